/*
 * Sends the captured $tag and $text through PanelApi.uploadDiag to the captured update URL and
 * returns its result. Unlike the other update-URL tasks, it takes the URL as a string fixed at
 * construction, not from AppSettings. The token is still read from the captured Account when the
 * body runs. create copies all four values onto a new continuation.
 */
package app.tasks;

import com.talvino.control.core.Account;
import com.talvino.control.core.net.PanelApi;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class UploadDiagTask extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Account $account;
   public final String $text;
   public final String $updateUrl;
   public final String $tag;

   public UploadDiagTask(String updateUrl, Account account, String tag, String text, Continuation completion) {
      super(2, completion);
      this.$updateUrl = updateUrl;
      this.$account = account;
      this.$tag = tag;
      this.$text = text;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new UploadDiagTask(this.$updateUrl, this.$account, this.$tag, this.$text, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((UploadDiagTask) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      kotlin.ResultKt.throwOnFailure(result);
      return PanelApi.INSTANCE.uploadDiag(this.$updateUrl, this.$account.getToken(), this.$tag, this.$text);
   }
}
