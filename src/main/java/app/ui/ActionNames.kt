package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talvino.control.AppViewModel
import com.talvino.control.core.AppSettings
import com.talvino.control.core.ProxyNode

// Other names the screens give the click and edit callbacks of this package; each builds the one
// class that does the work. Those that take a state accept it with any value type, as the
// compiled-level callers hold it, and hand it on with the type the class reads it as.

/** [ProxyUpdateLambda] for a text field writing into [state] ([kind] as there). */
@Suppress("UNCHECKED_CAST")
fun StateSetter(state: MutableState<*>, kind: Int) = ProxyUpdateLambda(state as MutableState<Any?>, kind)

@Suppress("UNCHECKED_CAST")
fun StateUpdater(state: MutableState<*>, kind: Int): (String) -> Unit =
    ProxyUpdateLambda(state as MutableState<Any?>, kind).let { update -> { text: String -> update(text); Unit } }

/** [SettingsUpdateAction]: the log-level buttons (mode 1). */
@Suppress("UNCHECKED_CAST")
internal fun SettingsStringUpdater(viewModel: AppViewModel, value: String, settings: State<*>, mode: Int) =
    SettingsUpdateAction(viewModel, value, settings as State<AppSettings>, mode)

/** [NodeItemActions] for the node detail sheet (0 sets the node current, 1 deletes it; both close the sheet). */
@Suppress("UNCHECKED_CAST")
fun NodeStateAction(viewModel: AppViewModel, node: ProxyNode, detail: MutableState<*>, action: Int) =
    NodeItemActions(viewModel, node, detail as MutableState<ProxyNode?>, action)

/** The detail sheet's 测速 (the sheet passes 2): measures [node]'s latency. */
fun NodeAction(viewModel: AppViewModel, node: ProxyNode, @Suppress("UNUSED_PARAMETER") kind: Int): () -> Unit =
    nodePingAction(viewModel, node)
