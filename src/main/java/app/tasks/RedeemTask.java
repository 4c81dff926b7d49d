/*
 * Redeems a code for an account through PanelApi.redeem and returns its result. Like
 * BindInviteTask, it sends the request to the update URL from AppSettings with the captured
 * Account's token, not to the view model's panel base. create copies the settings, account and
 * code onto a new continuation, and invoke creates that copy and runs it straight away.
 */
package app.tasks;

import com.talvino.control.core.Account;
import com.talvino.control.core.AppSettings;
import com.talvino.control.core.net.PanelApi;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class RedeemTask extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Account $account;
   public final AppSettings $settings;
   public final String $code;

   public RedeemTask(AppSettings settings, Account account, String code, Continuation completion) {
      super(2, completion);
      this.$settings = settings;
      this.$account = account;
      this.$code = code;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new RedeemTask(this.$settings, this.$account, this.$code, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((RedeemTask) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      kotlin.ResultKt.throwOnFailure(result);
      PanelApi api = PanelApi.INSTANCE;
      String updateUrl = this.$settings.getUpdateUrl();
      String token = this.$account.getToken();
      // The code is passed as captured, with no trimming or null check here.
      return api.redeem(updateUrl, token, this.$code);
   }
}
