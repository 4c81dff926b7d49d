package app.tasks;

import com.talvino.control.AppViewModel;
import com.talvino.control.core.Account;
import com.talvino.control.core.net.PanelApi;

import k1.k_2;
import p1.d_2;
import r1.i_2;
import y1.e_2;

/**
 * Sends a report to the panel base with the account's token.
 */
public final class ReportTask extends i_2 implements e_2 {
   public final Account $a;
   public final AppViewModel $viewModel;

   public ReportTask(AppViewModel viewModel, Account account, d_2 completion) {
      super(2, completion);
      this.$viewModel = viewModel;
      this.$a = account;
   }

   @Override
   public final d_2 create(Object value, d_2 completion) {
      return new ReportTask(this.$viewModel, this.$a, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((ReportTask) this.create(scope, (d_2) completion)).invokeSuspend(k_2.a);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      q1.a_2 suspended = q1.a_2.COROUTINE_SUSPENDED;
      A1.a_2.s0(result);
      PanelApi api = PanelApi.INSTANCE;
      // The panel base and token are read when the body runs, not at construction.
      String panelBase = this.$viewModel.getPanelBase();
      String token = this.$a.getToken();
      return api.report(panelBase, token);
   }
}
