/*
 * Sends a report request for the account to the panel through PanelApi.report and returns its
 * result. The panel base comes from the view model and the token from the captured Account, both
 * read when invokeSuspend runs. create rebuilds the task from those two values on a new
 * continuation, and invoke chains create and invokeSuspend.
 */
package app.tasks;

import com.talvino.control.AppViewModel;
import com.talvino.control.core.Account;
import com.talvino.control.core.net.PanelApi;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ReportTask extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Account $account;
   public final AppViewModel $viewModel;

   public ReportTask(AppViewModel viewModel, Account account, Continuation completion) {
      super(2, completion);
      this.$viewModel = viewModel;
      this.$account = account;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new ReportTask(this.$viewModel, this.$account, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((ReportTask) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      kotlin.ResultKt.throwOnFailure(result);
      PanelApi api = PanelApi.INSTANCE;
      String panelBase = this.$viewModel.getPanelBase();
      String token = this.$account.getToken();
      return api.report(panelBase, token);
   }
}
