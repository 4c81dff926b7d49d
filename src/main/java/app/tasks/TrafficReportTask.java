/*
 * Reports the captured $ul and $dl counts for the account through PanelApi.reportTraffic and
 * returns its result. The panel base comes from the view model and the token from the captured
 * Account, both read when the body runs. create copies all four captured values onto a new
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

public final class TrafficReportTask extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Account $account;
   public final long $dl;
   public final long $ul;
   public final AppViewModel $viewModel;

   public TrafficReportTask(AppViewModel viewModel, Account account, long ul, long dl, Continuation completion) {
      super(2, completion);
      this.$viewModel = viewModel;
      this.$account = account;
      this.$ul = ul;
      this.$dl = dl;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new TrafficReportTask(this.$viewModel, this.$account, this.$ul, this.$dl, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((TrafficReportTask) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      kotlin.ResultKt.throwOnFailure(result);
      PanelApi api = PanelApi.INSTANCE;
      String panelBase = this.$viewModel.getPanelBase();
      String token = this.$account.getToken();
      // $ul goes before $dl, the same order as in the constructor, so swapping the two at a call
      // site swaps them in the report.
      return api.reportTraffic(panelBase, token, this.$ul, this.$dl);
   }
}
