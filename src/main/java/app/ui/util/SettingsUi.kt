package app.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The settings page's names for the shared number field and hint. */
object SettingsUi {
    @Composable
    fun NumberField(value: Int, onChange: (Int) -> Unit, label: String, min: Int, max: Int, modifier: Modifier = Modifier) =
        app.ui.util.NumberField(value, onChange, label, min, max, modifier)

    @Composable
    fun HintText(text: String) = app.ui.util.HintText(text)
}

/** The traffic section's name for the shared number field. */
object NumberFieldKt {
    @Composable
    fun NumberField(value: Int, onChange: (Int) -> Unit, label: String, min: Int, max: Int, modifier: Modifier = Modifier) =
        app.ui.util.NumberField(value, onChange, label, min, max, modifier)
}
