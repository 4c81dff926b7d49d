/*
 * Reports a manually chosen node switch to the panel as a "switch" event and returns Unit. The
 * node name falls back to $toName when the node or its name is null, and the node's source falls
 * back to an empty string, so the payload is built even without a ProxyNode. The token is read
 * from the account Store holds when the body runs. Any Throwable is rethrown unchanged through
 * sneakyThrow.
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

public final class ManualSwitchEvent extends SuspendLambda implements Function2<Object, Object, Object> {
   public final AppViewModel $viewModel;
   public final String $from;
   public final String $toName;
   public final ProxyNode $toNode;

   public ManualSwitchEvent(AppViewModel viewModel, ProxyNode toNode, String toName, String from, Continuation completion) {
      super(2, completion);
      this.$viewModel = viewModel;
      this.$toNode = toNode;
      this.$toName = toName;
      this.$from = from;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new ManualSwitchEvent(this.$viewModel, this.$toNode, this.$toName, this.$from, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((ManualSwitchEvent) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      try {
         kotlin.ResultKt.throwOnFailure(result);
         PanelApi api = PanelApi.INSTANCE;
         String panelBase = this.$viewModel.getPanelBase();
         // A null current account value throws NullPointerException here, before the payload is
         // built.
         String token = ((Account) Store.INSTANCE.getAccount().getValue()).getToken();
         JSONObject p = new JSONObject();
         ProxyNode node = this.$toNode;
         String name;
         // Example: with $toNode null, $toName "B" and $from "A", the payload becomes
         // {"node":"B","ok":true,"extra":{"from":"A","manual":true,"source":""}}.
         if (node == null || (name = node.getName()) == null) {
            name = this.$toName;
         }

         p.put("node", name);
         p.put("ok", true);
         JSONObject extra = new JSONObject();
         extra.put("from", this.$from);
         extra.put("manual", true);
         String source;
         if (node == null || (source = node.getSource()) == null) {
            source = "";
         }

         extra.put("source", source);
         p.put("extra", extra);
         api.event(panelBase, token, "switch", p);
         // Returns Unit whatever api.event returns, unlike AutoSwitchEvent.
         return Unit.INSTANCE;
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
