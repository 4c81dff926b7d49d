/*
 * Removes the device at position $deviceIndex from the account through PanelApi.removeDevice and
 * returns its result. The request uses the view model's panel base and the captured Account's
 * token. create copies the view model, account and index onto a new continuation. No bounds check
 * is done here, so the index reaches the panel call as given, negative or not.
 */
package app.tasks;

import com.talvino.control.AppViewModel;
import com.talvino.control.core.Account;
import com.talvino.control.core.net.PanelApi;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class RemoveDeviceTask extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Account $account;
   public final int $deviceIndex;
   public final AppViewModel $viewModel;

   public RemoveDeviceTask(AppViewModel viewModel, Account account, int deviceIndex, Continuation completion) {
      super(2, completion);
      this.$viewModel = viewModel;
      this.$account = account;
      this.$deviceIndex = deviceIndex;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new RemoveDeviceTask(this.$viewModel, this.$account, this.$deviceIndex, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((RemoveDeviceTask) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      kotlin.ResultKt.throwOnFailure(result);
      PanelApi api = PanelApi.INSTANCE;
      String panelBase = this.$viewModel.getPanelBase();
      String token = this.$account.getToken();
      return api.removeDevice(panelBase, token, this.$deviceIndex);
   }
}
