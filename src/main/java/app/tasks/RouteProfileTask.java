/*
 * Fetches the route profile from the update URL in AppSettings and returns it, or null when the
 * fetch fails. create stores the value it is given in $scope on a fresh instance, and the body
 * reads that value back before the fetch.
 */
package app.tasks;

import com.talvino.control.core.AppSettings;
import com.talvino.control.core.net.PanelApi;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class RouteProfileTask extends SuspendLambda implements Function2<Object, Object, Object> {
   /**
    * Set only by create; the constructor leaves it null.
    */
   public Object $scope;
   public final AppSettings $settings;

   public RouteProfileTask(AppSettings settings, Continuation completion) {
      super(2, completion);
      this.$settings = settings;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      RouteProfileTask task = new RouteProfileTask(this.$settings, completion);
      task.$scope = value;
      return task;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((RouteProfileTask) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      kotlin.ResultKt.throwOnFailure(result);
      // This cast sits outside the try below, so a non-null value that is not a CoroutineScope
      // throws ClassCastException instead of yielding null.
      kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) this.$scope;
      AppSettings settings = this.$settings;
      Object profile;
      // Any failure while fetching yields null.
      try {
         // A throw from getUpdateUrl is caught as well, since the call sits inside the try. A null
         // returned by fetchRouteProfile also comes back as null, so it cannot be told apart from
         // a failure.
         profile = PanelApi.INSTANCE.fetchRouteProfile(settings.getUpdateUrl(), 6000);
      } catch (Throwable e) {
         // Every Throwable, errors included, becomes a failed Result instead of propagating.
         profile = kotlin.ResultKt.createFailure(e);
      }

      // A failed Result becomes null; anything else is returned as is.
      return profile instanceof kotlin.Result.Failure ? null : profile;
   }
}
