/*
 * Refreshes the view model's invite and subscription info from the update URL and returns Unit.
 * The body runs two PanelApi fetches in sequence and writes each result straight into the view
 * model's _invite and _subInfo state flows. Observers of those flows therefore see the new invite
 * before the subscription info request starts.
 */
package app.tasks;

import com.talvino.control.AppViewModel;
import com.talvino.control.core.Account;
import com.talvino.control.core.AppSettings;
import com.talvino.control.core.net.PanelApi;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class RefreshInviteTask extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Account $account;
   public final AppSettings $settings;
   public final AppViewModel $viewModel;

   public RefreshInviteTask(AppViewModel viewModel, AppSettings settings, Account account, Continuation completion) {
      super(2, completion);
      this.$viewModel = viewModel;
      this.$settings = settings;
      this.$account = account;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new RefreshInviteTask(this.$viewModel, this.$settings, this.$account, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((RefreshInviteTask) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      kotlin.ResultKt.throwOnFailure(result);
      PanelApi api = PanelApi.INSTANCE;
      String updateUrl = this.$settings.getUpdateUrl();
      String token = this.$account.getToken();
      ((MutableStateFlow) this.$viewModel._invite).setValue(api.fetchInvite(updateUrl, token));
      // The URL and token are read again rather than reused, so the second request uses whatever
      // the settings and account report at this point.
      updateUrl = this.$settings.getUpdateUrl();
      token = this.$account.getToken();
      ((MutableStateFlow) this.$viewModel._subInfo).setValue(api.fetchSubInfo(updateUrl, token));
      return Unit.INSTANCE;
   }
}
