package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talvino.control.AppViewModel
import com.talvino.control.core.AppSettings

// Text-field handler for a string setting: mirrors the input into local state and persists it.
internal fun settingTextChanged(
    field: Int,
    text: MutableState<String>,
    settings: State<AppSettings>,
    model: AppViewModel
): (String) -> Unit = { value ->
    text.value = value
    val updated = when (field) {
        // Field 0 sets the remote DNS, 1 the direct DNS, and any other value the update URL. copy
        // keeps every other setting unchanged.
        0 -> settings.value.copy(dns = value)
        1 -> settings.value.copy(dns = value)
        else -> settings.value.copy(updateUrl = value)
    }
    model.updateSettings(updated)
}
