package app.tasks;

import com.talvino.control.core.AppSettings;
import com.talvino.control.core.net.PanelApi;

import k1.k_2;
import p1.d_2;
import r1.i_2;
import y1.e_2;

public final class RouteProfileTask extends i_2 implements e_2 {
   public Object $scope;
   public final AppSettings $settings;

   public RouteProfileTask(AppSettings settings, d_2 completion) {
      super(2, completion);
      this.$settings = settings;
   }

   @Override
   public final d_2 create(Object value, d_2 completion) {
      RouteProfileTask task = new RouteProfileTask(this.$settings, completion);
      // Only this task keeps the create argument, stored as $scope.
      task.$scope = value;
      return task;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((RouteProfileTask) this.create(scope, (d_2) completion)).invokeSuspend(k_2.a);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      q1.a_2 suspended = q1.a_2.COROUTINE_SUSPENDED;
      A1.a_2.s0(result);
      H1.y_2 scope = (H1.y_2) this.$scope;
      AppSettings settings = this.$settings;
      Object profile;
      // Any failure while fetching yields null.
      try {
         profile = PanelApi.INSTANCE.fetchRouteProfile(settings.getUpdateUrl(), 6000);
      } catch (Throwable e) {
         // Every Throwable, errors included, goes to A1.a_2.F instead of propagating.
         profile = A1.a_2.F(e);
      }

      // A k1.f_2 result becomes null; anything else is returned as is.
      return profile instanceof k1.f_2 ? null : profile;
   }
}
