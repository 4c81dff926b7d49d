package app.tasks;

import com.talvino.control.AppViewModel;
import com.talvino.control.core.Account;
import com.talvino.control.core.net.PanelApi;

import k1.k_2;
import p1.d_2;
import r1.i_2;
import y1.e_2;

/**
 * Reports upload and download counts to the panel base with the account's token.
 */
public final class TrafficReportTask extends i_2 implements e_2 {
   public final Account $a;
   public final long $dl;
   public final long $ul;
   public final AppViewModel $viewModel;

   /**
    * Upload comes before download here and in reportTraffic. Both are long, so swapping them would
    * still compile.
    */
   public TrafficReportTask(AppViewModel viewModel, Account account, long ul, long dl, d_2 completion) {
      super(2, completion);
      this.$viewModel = viewModel;
      this.$a = account;
      this.$ul = ul;
      this.$dl = dl;
   }

   @Override
   public final d_2 create(Object value, d_2 completion) {
      return new TrafficReportTask(this.$viewModel, this.$a, this.$ul, this.$dl, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((TrafficReportTask) this.create(scope, (d_2) completion)).invokeSuspend(k_2.a);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      q1.a_2 suspended = q1.a_2.COROUTINE_SUSPENDED;
      A1.a_2.s0(result);
      PanelApi api = PanelApi.INSTANCE;
      String panelBase = this.$viewModel.getPanelBase();
      String token = this.$a.getToken();
      return api.reportTraffic(panelBase, token, this.$ul, this.$dl);
   }
}
