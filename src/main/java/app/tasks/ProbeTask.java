package app.tasks;

import com.talvino.control.AppViewModel;

import k1.k_2;
import p1.d_2;
import r1.i_2;
import y1.e_2;

public final class ProbeTask extends i_2 implements e_2 {
   public final String $url;
   public final AppViewModel $viewModel;

   public ProbeTask(AppViewModel viewModel, String url, d_2 completion) {
      super(2, completion);
      this.$viewModel = viewModel;
      this.$url = url;
   }

   @Override
   public final d_2 create(Object value, d_2 completion) {
      return new ProbeTask(this.$viewModel, this.$url, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((ProbeTask) this.create(scope, (d_2) completion)).invokeSuspend(k_2.a);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      q1.a_2 suspended = q1.a_2.COROUTINE_SUSPENDED;
      A1.a_2.s0(result);
      // Passes null where ProxyProbeTask passes a SOCKS proxy. The last argument is 8000 here and
      // 9000 there.
      return this.$viewModel.probeHttp(this.$url, null, 6000, 8000);
   }
}
