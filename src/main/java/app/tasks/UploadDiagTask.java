package app.tasks;

import com.talvino.control.core.Account;
import com.talvino.control.core.net.PanelApi;

import k1.k_2;
import p1.d_2;
import r1.i_2;
import y1.e_2;

/**
 * Uploads diagnostic text under a tag. The URL is fixed at construction, unlike tasks that read it
 * from settings, but the token is still read at run time.
 */
public final class UploadDiagTask extends i_2 implements e_2 {
   public final Account $a;
   public final String $text;
   public final String $updateUrl;
   public final String $tag;

   public UploadDiagTask(String updateUrl, Account account, String tag, String text, d_2 completion) {
      super(2, completion);
      this.$updateUrl = updateUrl;
      this.$a = account;
      this.$tag = tag;
      this.$text = text;
   }

   @Override
   public final d_2 create(Object value, d_2 completion) {
      return new UploadDiagTask(this.$updateUrl, this.$a, this.$tag, this.$text, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((UploadDiagTask) this.create(scope, (d_2) completion)).invokeSuspend(k_2.a);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      q1.a_2 suspended = q1.a_2.COROUTINE_SUSPENDED;
      A1.a_2.s0(result);
      return PanelApi.INSTANCE.uploadDiag(this.$updateUrl, this.$a.getToken(), this.$tag, this.$text);
   }
}
