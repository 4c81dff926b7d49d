/*
 * Click handler that writes one string field into the app settings through the view model,
 * choosing the field by an integer code.
 */
package app.ui

import androidx.compose.runtime.State
import com.talvino.control.AppViewModel
import com.talvino.control.core.AppSettings

internal class SettingsUpdateAction(
    val viewModel: AppViewModel,
    val value: String,
    val settingsState: State<AppSettings>,
    val action: Int,
) : () -> Unit {
    override fun invoke() {
        // Code 0 sets scenario, and every other code sets logLevel. The settings are read from
        // settingsState when the click happens, so the copy starts from the current values.
        when (action) {
        0 ->
        viewModel.updateSettings(settingsState.value.copy(scenario = value))

        else ->
        viewModel.updateSettings(settingsState.value.copy(logLevel = value))
    }
    }
}
