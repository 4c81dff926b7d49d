package app.tasks;

import com.talvino.control.AppViewModel;
import com.talvino.control.core.Account;
import com.talvino.control.core.net.PanelApi;

import k1.k_2;
import p1.d_2;
import r1.i_2;
import y1.e_2;

/**
 * Removes a device by index at the panel base. The index is passed as given, with no range check
 * here.
 */
public final class RemoveDeviceTask extends i_2 implements e_2 {
   public final Account $a;
   public final int $deviceIndex;
   public final AppViewModel $viewModel;

   public RemoveDeviceTask(AppViewModel viewModel, Account account, int deviceIndex, d_2 completion) {
      super(2, completion);
      this.$viewModel = viewModel;
      this.$a = account;
      this.$deviceIndex = deviceIndex;
   }

   @Override
   public final d_2 create(Object value, d_2 completion) {
      return new RemoveDeviceTask(this.$viewModel, this.$a, this.$deviceIndex, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((RemoveDeviceTask) this.create(scope, (d_2) completion)).invokeSuspend(k_2.a);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      q1.a_2 suspended = q1.a_2.COROUTINE_SUSPENDED;
      A1.a_2.s0(result);
      PanelApi api = PanelApi.INSTANCE;
      String panelBase = this.$viewModel.getPanelBase();
      // The token comes from the captured account when the body runs.
      String token = this.$a.getToken();
      return api.removeDevice(panelBase, token, this.$deviceIndex);
   }
}
