/*
 * Wraps an import or login step as a no-argument function for use as a click handler. The action
 * number picks the step: 0 imports text, 1 imports a URL, and any other value logs in to an
 * account. The two import steps then call setFlag with false on the dialog state.
 */
package app.ui

import androidx.compose.runtime.MutableState
import com.talvino.control.AppViewModel

@Suppress("UNCHECKED_CAST")
class ImportAction(
    val viewModel: AppViewModel,
    val textState: MutableState<*>,
    val dialogState: MutableState<*>,
    val action: Int
) : () -> Unit {
    override fun invoke() {
        when (action) {
            0 -> {
                viewModel.importText(textState.value as String)
                setFlag(dialogState as MutableState<Boolean>, false)
            }
            1 -> {
                // Only the URL is trimmed; in step 0 the pasted text goes to importText exactly as
                // typed.
                viewModel.importUrl((textState.value as String).trim())
                setFlag(dialogState as MutableState<Boolean>, false)
            }
            else -> viewModel.loginAccount((textState.value as String).trim(), dialogState.value as String)
        }
    }
}
