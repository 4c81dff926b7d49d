package app.tasks;

import com.talvino.control.core.Account;
import com.talvino.control.core.net.PanelApi;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Uploads diagnostic text under a tag. The URL is fixed at construction, unlike tasks that read it
 * from settings, but the token is still read at run time.
 */
public final class UploadDiagTask extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Account $a;
   public final String $text;
   public final String $updateUrl;
   public final String $tag;

   public UploadDiagTask(String updateUrl, Account account, String tag, String text, Continuation completion) {
      super(2, completion);
      this.$updateUrl = updateUrl;
      this.$a = account;
      this.$tag = tag;
      this.$text = text;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new UploadDiagTask(this.$updateUrl, this.$a, this.$tag, this.$text, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((UploadDiagTask) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
      kotlin.ResultKt.throwOnFailure(result);
      return PanelApi.INSTANCE.uploadDiag(this.$updateUrl, this.$a.getToken(), this.$tag, this.$text);
   }
}
