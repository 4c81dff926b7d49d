/*
 * Reports an automatic node switch to the panel as a "switch" event and returns whatever
 * PanelApi.event returns. When the coroutine runs, the body takes the panel base from the view
 * model and the token from the account Store holds at that moment. It then builds the payload from
 * the captured node, latency and $bad values. create copies those four values into a fresh
 * instance on a new continuation, and invoke chains create with invokeSuspend.
 */
package app.tasks;

import com.talvino.control.AppViewModel;
import com.talvino.control.core.Account;
import com.talvino.control.core.ProxyNode;
import com.talvino.control.core.Store;
import com.talvino.control.core.net.PanelApi;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

public final class AutoSwitchEvent extends SuspendLambda implements Function2<Object, Object, Object> {
   public final String $bad;
   public final Long $latency;
   public final AppViewModel $viewModel;
   public final ProxyNode $toNode;

   public AutoSwitchEvent(AppViewModel viewModel, ProxyNode toNode, Long latency, String bad, Continuation completion) {
      super(2, completion);
      this.$viewModel = viewModel;
      this.$toNode = toNode;
      this.$latency = latency;
      this.$bad = bad;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new AutoSwitchEvent(this.$viewModel, this.$toNode, this.$latency, this.$bad, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((AutoSwitchEvent) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      try {
         kotlin.ResultKt.throwOnFailure(result);
         PanelApi api = PanelApi.INSTANCE;
         String panelBase = this.$viewModel.getPanelBase();
         // A null current account value makes this line throw NullPointerException, which the
         // catch below rethrows unchanged.
         String token = ((Account) Store.INSTANCE.getAccount().getValue()).getToken();
         JSONObject p = new JSONObject();
         p.put("node", this.$toNode.getName());
         p.put("ok", true);
         // Unboxing throws NullPointerException if $latency is null; for node "n1" and latency 120
         // the payload reads
         // {"node":"n1","ok":true,"latency_ms":120,"extra":{"auto":true,"bad":...}}.
         p.put("latency_ms", this.$latency.longValue());
         JSONObject extra = new JSONObject();
         extra.put("auto", true);
         extra.put("bad", this.$bad);
         p.put("extra", extra);
         return api.event(panelBase, token, "switch", p);
      } catch (Throwable thrown) {
         // Every Throwable, checked or not, leaves invokeSuspend as it is, with no wrapping.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows checked JSON exceptions without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
