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
 * Reports a manually chosen node switch as a "switch" event. The token comes from the Store's
 * current account, not from a captured one.
 */
public final class ManualSwitchEvent extends i_2 implements e_2 {
   public final AppViewModel $viewModel;
   public final String $from;
   public final String $toName;
   public final ProxyNode $toNode;

   public ManualSwitchEvent(AppViewModel viewModel, ProxyNode toNode, String toName, String from, d_2 completion) {
      super(2, completion);
      this.$viewModel = viewModel;
      this.$toNode = toNode;
      this.$toName = toName;
      this.$from = from;
   }

   @Override
   public final d_2 create(Object value, d_2 completion) {
      return new ManualSwitchEvent(this.$viewModel, this.$toNode, this.$toName, this.$from, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((ManualSwitchEvent) this.create(scope, (d_2) completion)).invokeSuspend(k_2.a);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Any throwable, including checked JSON errors, leaves this method unchanged.
      try {
         q1.a_2 suspended = q1.a_2.COROUTINE_SUSPENDED;
         A1.a_2.s0(result);
         PanelApi api = PanelApi.INSTANCE;
         String panelBase = this.$viewModel.getPanelBase();
         String token = ((Account) Store.INSTANCE.getAccount().getValue()).getToken();
         JSONObject p = new JSONObject();
         ProxyNode node = this.$toNode;
         String name;
         // A null node, or a node without a name, falls back to the given name.
         if (node == null || (name = node.getName()) == null) {
            name = this.$toName;
         }

         p.put("node", name);
         p.put("ok", true);
         JSONObject extra = new JSONObject();
         extra.put("from", this.$from);
         extra.put("manual", true);
         String source;
         // A missing source is sent as an empty string, so the key is always present.
         if (node == null || (source = node.getSource()) == null) {
            source = "";
         }

         extra.put("source", source);
         p.put("extra", extra);
         api.event(panelBase, token, "switch", p);
         // Returns k_2.a whatever api.event returns, unlike AutoSwitchEvent.
         return k_2.a;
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
