package app.tasks;

import com.talvino.control.AppViewModel;
import com.talvino.control.core.Account;
import com.talvino.control.core.ProxyNode;
import com.talvino.control.core.Store;
import com.talvino.control.core.net.PanelApi;

import k1.k_2;
import p1.d_2;
import r1.i_2;
import y1.e_2;

import org.json.JSONObject;

/**
 * Reports an automatic node switch. The token comes from the Store's current account when the body
 * runs.
 */
public final class AutoSwitchEvent extends i_2 implements e_2 {
   public final String $bad;
   public final Long $latency;
   public final AppViewModel $viewModel;
   public final ProxyNode $toNode;

   public AutoSwitchEvent(AppViewModel viewModel, ProxyNode toNode, Long latency, String bad, d_2 completion) {
      super(2, completion);
      this.$viewModel = viewModel;
      this.$toNode = toNode;
      this.$latency = latency;
      this.$bad = bad;
   }

   @Override
   public final d_2 create(Object value, d_2 completion) {
      return new AutoSwitchEvent(this.$viewModel, this.$toNode, this.$latency, this.$bad, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((AutoSwitchEvent) this.create(scope, (d_2) completion)).invokeSuspend(k_2.a);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      try {
         q1.a_2 suspended = q1.a_2.COROUTINE_SUSPENDED;
         A1.a_2.s0(result);
         PanelApi api = PanelApi.INSTANCE;
         String panelBase = this.$viewModel.getPanelBase();
         String token = ((Account) Store.INSTANCE.getAccount().getValue()).getToken();
         JSONObject p = new JSONObject();
         // $toNode and $latency must be non-null. Both are dereferenced directly, and unboxing a
         // null Long throws.
         p.put("node", this.$toNode.getName());
         p.put("ok", true);
         p.put("latency_ms", this.$latency.longValue());
         JSONObject extra = new JSONObject();
         // Unlike the manual event, extra has no from or source keys.
         extra.put("auto", true);
         extra.put("bad", this.$bad);
         p.put("extra", extra);
         // Returns what api.event returns.
         return api.event(panelBase, token, "switch", p);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows checked JSON exceptions without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
