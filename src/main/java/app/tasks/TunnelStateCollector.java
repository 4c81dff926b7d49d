/*
 * Reacts to each emitted tunnel state: it asks QuickToggleTile to refresh for the application,
 * then uses TunnelStateOnOffMapping to pick an action. ON leads to checkEgress(2000L). OFF leads
 * to checkEgress(600L) only when the view model's switchingNode flag is false. Any other state
 * maps to 0, matches no case, and just returns Unit.
 */
package app.tasks;

import com.talvino.control.AppViewModel;
import com.talvino.control.core.TunnelState;
import com.talvino.control.core.vpn.QuickToggleTile;

import kotlinx.coroutines.flow.FlowCollector;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class TunnelStateCollector implements FlowCollector<Object> {
   public final AppViewModel $viewModel;

   public TunnelStateCollector(AppViewModel viewModel) {
      this.$viewModel = viewModel;
   }

   @Override
   public final Object emit(Object value, Continuation completion) {
      TunnelState state = (TunnelState) value;
      // The tile refresh runs before the switch, so it happens for every state, including ones
      // that trigger no egress check.
      QuickToggleTile.Companion.requestRefresh(this.$viewModel.getApplication());
      switch (TunnelStateOnOffMapping.$SwitchMap$com$talvino$control$core$TunnelState[state.ordinal()]) {
         case 1:
            this.$viewModel.checkEgress(2000L);
            break;
         case 2:
            if (!this.$viewModel.switchingNode) {
               this.$viewModel.checkEgress(600L);
               return Unit.INSTANCE;
            }
      }

      return Unit.INSTANCE;
   }
}
