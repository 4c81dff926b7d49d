package app.tasks;

import com.talvino.control.AppViewModel;
import com.talvino.control.core.AppSettings;

import k1.k_2;
import p1.d_2;
import r1.i_2;
import y1.e_2;

import java.net.InetSocketAddress;
import java.net.Proxy;

public final class ProxyProbeTask extends i_2 implements e_2 {
   public final AppSettings $settings;
   public final String $url;
   public final AppViewModel $viewModel;

   public ProxyProbeTask(AppViewModel viewModel, String url, AppSettings settings, d_2 completion) {
      super(2, completion);
      this.$viewModel = viewModel;
      this.$url = url;
      this.$settings = settings;
   }

   @Override
   public final d_2 create(Object value, d_2 completion) {
      return new ProxyProbeTask(this.$viewModel, this.$url, this.$settings, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((ProxyProbeTask) this.create(scope, (d_2) completion)).invokeSuspend(k_2.a);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      q1.a_2 suspended = q1.a_2.COROUTINE_SUSPENDED;
      A1.a_2.s0(result);
      // Sends the probe through a SOCKS proxy at the loopback address. The port is read from
      // settings when the body runs; WaitPortTask uses the same port.
      Proxy p = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", this.$settings.getSocksPort()));
      return this.$viewModel.probeHttp(this.$url, p, 6000, 9000);
   }
}
