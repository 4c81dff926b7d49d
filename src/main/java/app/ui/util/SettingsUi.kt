package app.ui.util

import app.compose.isDefault
import app.compose.runComposable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.glass.GlassColors

/** The settings page's names for the shared number field and hint, and its preset card. */
object SettingsUi {
    @Composable
    fun NumberField(value: Int, onChange: (Int) -> Unit, label: String, min: Int, max: Int, modifier: Modifier = Modifier) =
        app.ui.util.NumberField(value, onChange, label, min, max, modifier)

    @Composable
    fun HintText(text: String) = app.ui.util.HintText(text)

    /** A small card for one preset of the tunnel parameters: [title] above a one-line [subtitle]; a tap applies it. */
    @Composable
    fun RecommendCard(title: String, subtitle: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
        GlassCard(modifier, 16.dp, onClick = onClick, contentPadding = PaddingValues(horizontal = 12.dp, vertical = 10.dp)) {
            Text(title, color = GlassColors.TextPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
            Spacer(Modifier.height(2.dp))
            Text(subtitle, color = GlassColors.TextHint, fontSize = 10.sp, maxLines = 1)
        }
    }

    // From code that holds the composer explicitly (the compiled-Compose UI files); bit i of the
    // default mask set makes argument i take its default.

    /** [NumberField] */
    @JvmName("NumberFieldWith") // the composable itself compiles to this signature
    fun NumberField(
        value: Int, onChange: (Int) -> Unit, label: String, min: Int, max: Int, modifier: Modifier?,
        composer: Composer, changed: Int, default: Int,
    ) = app.ui.util.NumberField(value, onChange, label, min, max, modifier, composer, changed, default)

    /** [HintText] */
    @JvmName("HintTextWith") // the composable itself compiles to this signature
    fun HintText(text: String, composer: Composer, changed: Int) = composer.runComposable { HintText(text) }

    /** [RecommendCard] */
    @JvmName("RecommendCardWith") // the composable itself compiles to this signature
    fun RecommendCard(
        title: String, subtitle: String, modifier: Modifier?, onClick: () -> Unit, composer: Composer, changed: Int, default: Int,
    ) = composer.runComposable {
        RecommendCard(title, subtitle, if (default.isDefault(2)) Modifier else modifier ?: Modifier, onClick)
    }
}

/** The traffic section's name for the shared number field. */
object NumberFieldKt {
    @Composable
    fun NumberField(value: Int, onChange: (Int) -> Unit, label: String, min: Int, max: Int, modifier: Modifier = Modifier) =
        app.ui.util.NumberField(value, onChange, label, min, max, modifier)

    /** [NumberField] from code that holds the composer explicitly */
    @JvmName("NumberFieldWith") // the composable itself compiles to this signature
    fun NumberField(
        value: Int, onChange: (Int) -> Unit, label: String, min: Int, max: Int, modifier: Modifier?,
        composer: Composer, changed: Int, default: Int,
    ) = app.ui.util.NumberField(value, onChange, label, min, max, modifier, composer, changed, default)
}
