package app.tasks;

import com.talvino.control.AppViewModel;
import com.talvino.control.core.Account;
import com.talvino.control.core.net.PanelApi;

import k1.k_2;
import p1.d_2;
import r1.i_2;
import y1.e_2;

/**
 * Orders a plan by id at the panel base. The id is passed through unchecked.
 */
public final class OrderTask extends i_2 implements e_2 {
   public final Account $a;
   public final int $planId;
   public final AppViewModel $viewModel;

   public OrderTask(AppViewModel viewModel, Account account, int planId, d_2 completion) {
      super(2, completion);
      this.$viewModel = viewModel;
      this.$a = account;
      this.$planId = planId;
   }

   /**
    * The value argument is ignored; the view model, account and plan id carry over.
    */
   @Override
   public final d_2 create(Object value, d_2 completion) {
      return new OrderTask(this.$viewModel, this.$a, this.$planId, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((OrderTask) this.create(scope, (d_2) completion)).invokeSuspend(k_2.a);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      q1.a_2 suspended = q1.a_2.COROUTINE_SUSPENDED;
      A1.a_2.s0(result);
      PanelApi api = PanelApi.INSTANCE;
      String panelBase = this.$viewModel.getPanelBase();
      String token = this.$a.getToken();
      return api.order(panelBase, token, this.$planId);
   }
}
