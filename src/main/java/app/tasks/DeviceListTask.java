/*
 * Fetches the account's device list from the panel and returns the result of PanelApi.devices
 * unchanged. The panel base comes from the view model and the token from the captured Account, and
 * both are read only when invokeSuspend runs, not when the task is built. create copies both
 * captured values onto a new continuation, and invoke chains create and invokeSuspend.
 */
package app.tasks;

import com.talvino.control.AppViewModel;
import com.talvino.control.core.Account;
import com.talvino.control.core.net.PanelApi;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class DeviceListTask extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Account $account;
   public final AppViewModel $viewModel;

   public DeviceListTask(AppViewModel viewModel, Account account, Continuation completion) {
      super(2, completion);
      this.$viewModel = viewModel;
      this.$account = account;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new DeviceListTask(this.$viewModel, this.$account, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((DeviceListTask) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      kotlin.ResultKt.throwOnFailure(result);
      PanelApi api = PanelApi.INSTANCE;
      String panelBase = this.$viewModel.getPanelBase();
      String token = this.$account.getToken();
      return api.devices(panelBase, token);
   }
}
