/*
 * Probes the captured URL through AppViewModel.probeHttp without a proxy and returns its result.
 * It differs from ProxyProbeTask only in passing null as the second argument and 8000 as the last.
 * create copies the view model and URL onto a new continuation.
 */
package app.tasks;

import com.talvino.control.AppViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ProbeTask extends SuspendLambda implements Function2<Object, Object, Object> {
   public final String $url;
   public final AppViewModel $viewModel;

   public ProbeTask(AppViewModel viewModel, String url, Continuation completion) {
      super(2, completion);
      this.$viewModel = viewModel;
      this.$url = url;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new ProbeTask(this.$viewModel, this.$url, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((ProbeTask) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      kotlin.ResultKt.throwOnFailure(result);
      return this.$viewModel.probeHttp(this.$url, null, 6000, 8000);
   }
}
