package app.tasks;

import com.talvino.control.core.AppSettings;
import com.talvino.control.core.net.EgressProbe;

import k1.k_2;
import p1.d_2;
import r1.i_2;
import y1.e_2;

public final class WaitPortTask extends i_2 implements e_2 {
   public final AppSettings $settings;

   public WaitPortTask(AppSettings settings, d_2 completion) {
      super(2, completion);
      this.$settings = settings;
   }

   @Override
   public final d_2 create(Object value, d_2 completion) {
      return new WaitPortTask(this.$settings, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((WaitPortTask) this.create(scope, (d_2) completion)).invokeSuspend(k_2.a);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      q1.a_2 suspended = q1.a_2.COROUTINE_SUSPENDED;
      A1.a_2.s0(result);
      // The port is read from settings when the body runs. It is the same SOCKS port
      // ProxyProbeTask connects through.
      return EgressProbe.INSTANCE.waitPort(this.$settings.getSocksPort(), 6000);
   }
}
