/*
 * Places an order for the plan with id $planId and returns the result of PanelApi.order. The
 * request uses the view model's panel base and the captured Account's token, both read when
 * invokeSuspend runs. create copies the view model, account and plan id onto a new continuation,
 * and invoke creates and runs that copy in one step. The plan id goes through as a plain int with
 * no check on its value.
 */
package app.tasks;

import com.talvino.control.AppViewModel;
import com.talvino.control.core.Account;
import com.talvino.control.core.net.PanelApi;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class OrderTask extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Account $account;
   public final int $planId;
   public final AppViewModel $viewModel;

   public OrderTask(AppViewModel viewModel, Account account, int planId, Continuation completion) {
      super(2, completion);
      this.$viewModel = viewModel;
      this.$account = account;
      this.$planId = planId;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new OrderTask(this.$viewModel, this.$account, this.$planId, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((OrderTask) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      kotlin.ResultKt.throwOnFailure(result);
      PanelApi api = PanelApi.INSTANCE;
      String panelBase = this.$viewModel.getPanelBase();
      String token = this.$account.getToken();
      return api.order(panelBase, token, this.$planId);
   }
}
