package app.tasks;

import com.talvino.control.core.Account;
import com.talvino.control.core.AppSettings;
import com.talvino.control.core.net.PanelApi;

import k1.k_2;
import p1.d_2;
import r1.i_2;
import y1.e_2;

/**
 * Binds an invite code at the settings' update URL, like RedeemTask, not at the panel base.
 */
public final class BindInviteTask extends i_2 implements e_2 {
   public final Account $a;
   public final String $code;
   public final AppSettings $settings;

   public BindInviteTask(AppSettings settings, Account account, String code, d_2 completion) {
      super(2, completion);
      this.$settings = settings;
      this.$a = account;
      this.$code = code;
   }

   @Override
   public final d_2 create(Object value, d_2 completion) {
      return new BindInviteTask(this.$settings, this.$a, this.$code, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((BindInviteTask) this.create(scope, (d_2) completion)).invokeSuspend(k_2.a);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      q1.a_2 suspended = q1.a_2.COROUTINE_SUSPENDED;
      A1.a_2.s0(result);
      PanelApi api = PanelApi.INSTANCE;
      // The URL and token are read when the body runs.
      String updateUrl = this.$settings.getUpdateUrl();
      String token = this.$a.getToken();
      return api.bindInvite(updateUrl, token, this.$code);
   }
}
