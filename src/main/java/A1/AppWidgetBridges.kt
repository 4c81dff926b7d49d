// A1.a_2 is an R8 merge of kotlin/Compose helpers and the app's own composables. The composables
// are bridged here, from code that holds the composer explicitly, to the explicit-composer
// overloads next to the app's one definition of each widget (app.ui.util / app.ui.glass), which
// decode the call's `$default` mask (bit i set: argument i is a placeholder and the widget's default
// applies). Content lambdas arrive as ComposableLambda (L.h_2.b) and are run with the composer
// explicitly: a Kotlin cast of one to a function type of another arity fails its arity check.
// Colours and text units travel as packed Longs.
@file:Suppress("ClassName", "FunctionName", "UNUSED_PARAMETER")

package A1

import D.isDefault
import D.runComposable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import app.ui.glass.InfoRow
import app.ui.glass.StatusPill
import app.ui.glass.formatBytes
import app.ui.glass.packedSp
import app.ui.util.GlassCard
import app.ui.util.GlassSurface
import app.ui.util.IconTextButton
import app.ui.util.SectionTitle
import app.ui.util.SwitchSetting
import app.ui.util.TextInputField

object a_2 {
    /** Modifier.clip(shape) */
    @JvmStatic fun E(modifier: Modifier, shape: Shape): Modifier = modifier.clip(shape)

    /** Double.sp, packed */
    @JvmStatic fun T(value: Double): Long = packedSp(value.toFloat())

    /** Int.sp, packed */
    @JvmStatic fun U(value: Int): Long = packedSp(value.toFloat())

    /** the app's formatBytes(bytes) */
    @JvmStatic fun M(bytes: Long): String = formatBytes(bytes)

    /** IconTextButton(text, modifier, icon, color, selected = false, enabled = true, onClick) */
    @JvmStatic fun g(
        text: String, modifier: Modifier?, icon: ImageVector?, color: Long, selected: Boolean, enabled: Boolean,
        onClick: () -> Any?, composer: Composer, changed: Int, default: Int,
    ) = IconTextButton(text, modifier, icon, color, selected, enabled, onClick, composer, changed, default)

    /** GlassCard(modifier, cornerRadius, tint = null, onClick = null, contentPadding, content: ColumnScope.() -> Unit) */
    @JvmStatic fun h(
        modifier: Modifier?, cornerRadius: Float, tint: Color?, onClick: (() -> Any?)?, contentPadding: PaddingValues?,
        content: ComposableLambda, composer: Composer, changed: Int, default: Int,
    ) = GlassCard(modifier, cornerRadius, tint, onClick, contentPadding, content, composer, changed, default)

    /**
     * TextInputField(value, onValueChange, label, modifier, placeholder, singleLine = true, minLines = 1, flag = false,
     * keyboardOptions); the widget has no use for the flag (false at every call site).
     */
    @JvmStatic fun j(
        value: String, onValueChange: (String) -> Unit, label: String, modifier: Modifier?, placeholder: String?,
        singleLine: Boolean, minLines: Int, flag: Boolean, keyboardOptions: KeyboardOptions?,
        composer: Composer, changed: Int, default: Int,
    ) = composer.runComposable {
        TextInputField(
            value, onValueChange, label, if (default.isDefault(3)) Modifier else modifier ?: Modifier,
            if (default.isDefault(4)) null else placeholder, if (default.isDefault(5)) true else singleLine,
            if (default.isDefault(6)) 1 else minLines,
            if (default.isDefault(8)) KeyboardOptions.Default else keyboardOptions ?: KeyboardOptions.Default,
        )
    }

    /** status badge: StatusPill(text, color, glow = false) */
    @JvmStatic fun l(text: String, color: Long, active: Boolean, composer: Composer, changed: Int, default: Int) =
        StatusPill(text, color, active, composer, changed, default)

    /** GlassSurface(modifier, cornerRadius, tint, contentPadding, content: BoxScope.() -> Unit) */
    @JvmStatic fun m(
        modifier: Modifier?, cornerRadius: Float, tint: Color?, contentPadding: PaddingValues?, content: ComposableLambda,
        composer: Composer, changed: Int, default: Int,
    ) = GlassSurface(modifier, cornerRadius, tint, contentPadding, content, composer, changed, default)

    /** InfoRow(label, value, valueColor = the widget's default) */
    @JvmStatic fun o(label: String, value: String, valueColor: Long, composer: Composer, changed: Int, default: Int) =
        InfoRow(label, value, valueColor, composer, changed, default)

    /** SectionTitle(title, trailing = null) */
    @JvmStatic fun s(title: String, trailing: Any?, composer: Composer, changed: Int, default: Int) =
        SectionTitle(title, trailing, composer, changed, default)

    /** SwitchSetting(label, hint, value, onToggle) */
    @JvmStatic fun v(label: String, hint: String, value: Boolean, onToggle: (Boolean) -> Any?, composer: Composer, changed: Int) =
        SwitchSetting(label, hint, value, onToggle, composer, changed)
}
