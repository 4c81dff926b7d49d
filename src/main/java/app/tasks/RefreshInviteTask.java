package app.tasks;

import com.talvino.control.AppViewModel;
import com.talvino.control.core.Account;
import com.talvino.control.core.AppSettings;
import com.talvino.control.core.net.PanelApi;

import K1.J_2;
import k1.k_2;
import p1.d_2;
import r1.i_2;
import y1.e_2;

/**
 * Refreshes invite and subscription info from the update URL in two calls, one after the other.
 */
public final class RefreshInviteTask extends i_2 implements e_2 {
   public final Account $a;
   public final AppSettings $settings;
   public final AppViewModel $viewModel;

   public RefreshInviteTask(AppViewModel viewModel, AppSettings settings, Account account, d_2 completion) {
      super(2, completion);
      this.$viewModel = viewModel;
      this.$settings = settings;
      this.$a = account;
   }

   @Override
   public final d_2 create(Object value, d_2 completion) {
      return new RefreshInviteTask(this.$viewModel, this.$settings, this.$a, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((RefreshInviteTask) this.create(scope, (d_2) completion)).invokeSuspend(k_2.a);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      q1.a_2 suspended = q1.a_2.COROUTINE_SUSPENDED;
      A1.a_2.s0(result);
      PanelApi api = PanelApi.INSTANCE;
      String updateUrl = this.$settings.getUpdateUrl();
      String token = this.$a.getToken();
      ((J_2) this.$viewModel._invite).j(api.fetchInvite(updateUrl, token));
      // The URL and token are read again, so a change during the first call is used here. If
      // fetchInvite throws, _subInfo stays untouched.
      updateUrl = this.$settings.getUpdateUrl();
      token = this.$a.getToken();
      ((J_2) this.$viewModel._subInfo).j(api.fetchSubInfo(updateUrl, token));
      return k_2.a;
   }
}
