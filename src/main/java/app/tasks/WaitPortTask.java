/*
 * Waits on the local SOCKS port from AppSettings through EgressProbe.waitPort, passing 6000 as the
 * second argument, and returns its result. The port is read only when invokeSuspend runs. create
 * copies the settings onto a new continuation, so each run starts from a fresh instance.
 */
package app.tasks;

import com.talvino.control.core.AppSettings;
import com.talvino.control.core.net.EgressProbe;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class WaitPortTask extends SuspendLambda implements Function2<Object, Object, Object> {
   public final AppSettings $settings;

   public WaitPortTask(AppSettings settings, Continuation completion) {
      super(2, completion);
      this.$settings = settings;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new WaitPortTask(this.$settings, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((WaitPortTask) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      kotlin.ResultKt.throwOnFailure(result);
      return EgressProbe.INSTANCE.waitPort(this.$settings.getSocksPort(), 6000);
   }
}
