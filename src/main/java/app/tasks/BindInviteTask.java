/*
 * Binds an invite code for an account through PanelApi.bindInvite and returns its result. The call
 * goes to the update URL from AppSettings, not the view model's panel base, with the token of the
 * captured Account. create rebuilds the task from the three captured values, and invoke runs it at
 * once.
 */
package app.tasks;

import com.talvino.control.core.Account;
import com.talvino.control.core.AppSettings;
import com.talvino.control.core.net.PanelApi;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class BindInviteTask extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Account $account;
   public final String $code;
   public final AppSettings $settings;

   public BindInviteTask(AppSettings settings, Account account, String code, Continuation completion) {
      super(2, completion);
      this.$settings = settings;
      this.$account = account;
      this.$code = code;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new BindInviteTask(this.$settings, this.$account, this.$code, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((BindInviteTask) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // If the coroutine was resumed with a failed Result, this rethrows that failure before any
      // request is made.
      kotlin.ResultKt.throwOnFailure(result);
      PanelApi api = PanelApi.INSTANCE;
      String updateUrl = this.$settings.getUpdateUrl();
      String token = this.$account.getToken();
      return api.bindInvite(updateUrl, token, this.$code);
   }
}
