/*
 * Probes the captured URL through a SOCKS proxy on the local port from AppSettings and returns the
 * result of AppViewModel.probeHttp. The port is read from settings only when the body runs, not
 * when the task is built. create copies the view model, URL and settings onto a new continuation.
 */
package app.tasks;

import com.talvino.control.AppViewModel;
import com.talvino.control.core.AppSettings;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import java.net.InetSocketAddress;
import java.net.Proxy;

public final class ProxyProbeTask extends SuspendLambda implements Function2<Object, Object, Object> {
   public final AppSettings $settings;
   public final String $url;
   public final AppViewModel $viewModel;

   public ProxyProbeTask(AppViewModel viewModel, String url, AppSettings settings, Continuation completion) {
      super(2, completion);
      this.$viewModel = viewModel;
      this.$url = url;
      this.$settings = settings;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new ProxyProbeTask(this.$viewModel, this.$url, this.$settings, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((ProxyProbeTask) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      kotlin.ResultKt.throwOnFailure(result);
      Proxy p = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", this.$settings.getSocksPort()));
      return this.$viewModel.probeHttp(this.$url, p, 6000, 9000);
   }
}
