// A1.a_2 is an R8 merge of kotlin/Compose helpers and the app's own composables. The composables
// are bridged here: each runs from code that holds the composer explicitly and decodes the call's
// `$default` mask (bit i set: argument i is a placeholder and the widget's default applies).
// Content lambdas arrive as ComposableLambda (L.h_2.b) and are run with the composer explicitly:
// a Kotlin cast of one to a function type of another arity fails its arity check.
// The app widgets are being written in another branch (app.ui.glass); until that lands, each
// bridge calls a stand-in private composable below, marked TODO(widgets), so forwarding is a
// one-line change per widget. Colours and text units travel as packed Longs.
@file:Suppress("ClassName", "FunctionName", "UNCHECKED_CAST", "UNUSED_PARAMETER")

package A1

import D.runComposable
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import java.util.Locale

private fun Int.isDefault(bit: Int) = this and (1 shl bit) != 0

private fun color(packed: Long) = Color(packed.toULong())

/** TextUnit's packed value for `value`.sp: unit type Sp in the upper 32 bits, the Float below. */
private fun packedSp(value: Float): Long = 0x1_0000_0000L or (value.toRawBits().toLong() and 0xFFFF_FFFFL)

// Widget defaults that the masks fall back to (the stand-ins' defaults; check them against the
// widgets when forwarding).
private val DefaultCardPadding = PaddingValues(16.dp)
private val DefaultSurfacePadding = PaddingValues(16.dp)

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
    ) = composer.runComposable {
        IconTextButton(
            text, if (default.isDefault(1)) Modifier else modifier ?: Modifier, if (default.isDefault(2)) null else icon,
            color(color), if (default.isDefault(4)) false else selected, if (default.isDefault(5)) true else enabled,
        ) { onClick() }
    }

    /** GlassCard(modifier, cornerRadius, tint = null, onClick = null, contentPadding, content: ColumnScope.() -> Unit) */
    @JvmStatic fun h(
        modifier: Modifier?, cornerRadius: Float, tint: Color?, onClick: (() -> Any?)?, contentPadding: PaddingValues?,
        content: ComposableLambda, composer: Composer, changed: Int, default: Int,
    ) = composer.runComposable {
        GlassCard(
            if (default.isDefault(0)) Modifier else modifier ?: Modifier, cornerRadius.dp,
            if (default.isDefault(2)) null else tint,
            if (default.isDefault(3)) null else onClick?.let { { it(); Unit } },
            if (default.isDefault(4)) DefaultCardPadding else contentPadding ?: DefaultCardPadding,
        ) { content(this, currentComposer, 0) }
    }

    /** TextInputField(value, onValueChange, label, modifier, placeholder, singleLine = true, minLines = 1, flag = false, keyboardOptions) */
    @JvmStatic fun j(
        value: String, onValueChange: (String) -> Unit, label: String, modifier: Modifier?, placeholder: String?,
        singleLine: Boolean, minLines: Int, flag: Boolean, keyboardOptions: KeyboardOptions?,
        composer: Composer, changed: Int, default: Int,
    ) = composer.runComposable {
        TextInputField(
            value, onValueChange, label, if (default.isDefault(3)) Modifier else modifier ?: Modifier,
            if (default.isDefault(4)) null else placeholder, if (default.isDefault(5)) true else singleLine,
            if (default.isDefault(6)) 1 else minLines, if (default.isDefault(7)) false else flag,
            if (default.isDefault(8)) KeyboardOptions.Default else keyboardOptions ?: KeyboardOptions.Default,
        )
    }

    /** status badge (text, color, active = false) */
    @JvmStatic fun l(text: String, color: Long, active: Boolean, composer: Composer, changed: Int, default: Int) =
        composer.runComposable { StatusBadge(text, color(color), if (default.isDefault(2)) false else active) }

    /** GlassSurface(modifier, cornerRadius, tint, contentPadding, content: BoxScope.() -> Unit) */
    @JvmStatic fun m(
        modifier: Modifier?, cornerRadius: Float, tint: Color?, contentPadding: PaddingValues?, content: ComposableLambda,
        composer: Composer, changed: Int, default: Int,
    ) = composer.runComposable {
        GlassSurface(
            if (default.isDefault(0)) Modifier else modifier ?: Modifier, cornerRadius.dp,
            if (default.isDefault(2)) null else tint,
            if (default.isDefault(3)) DefaultSurfacePadding else contentPadding ?: DefaultSurfacePadding,
        ) { content(this, currentComposer, 0) }
    }

    /** InfoRow(label, value, valueColor = Unspecified) */
    @JvmStatic fun o(label: String, value: String, valueColor: Long, composer: Composer, changed: Int, default: Int) =
        composer.runComposable { InfoRow(label, value, if (default.isDefault(2)) Color.Unspecified else color(valueColor)) }

    /** SectionTitle(title, trailing = null) */
    @JvmStatic fun s(title: String, trailing: Any?, composer: Composer, changed: Int, default: Int) =
        composer.runComposable {
            SectionTitle(title, if (default.isDefault(1)) null else trailing as (@Composable () -> Unit)?)
        }

    /** SwitchSetting(label, hint, value, onToggle) */
    @JvmStatic fun v(label: String, hint: String, value: Boolean, onToggle: (Boolean) -> Any?, composer: Composer, changed: Int) =
        composer.runComposable { SwitchSetting(label, hint, value) { onToggle(it) } }
}

// ---- stand-ins until the app widgets land ----

// TODO(widgets): forward to app.ui.glass formatBytes
private fun formatBytes(bytes: Long): String {
    val units = arrayOf("B", "KB", "MB", "GB", "TB")
    var v = bytes.toDouble()
    var i = 0
    while (v >= 1024 && i < units.lastIndex) { v /= 1024; i++ }
    return if (i == 0) "$bytes B" else String.format(Locale.ROOT, "%.1f %s", v, units[i])
}

// TODO(widgets): forward to app.ui.glass.IconTextButton
@Composable
private fun IconTextButton(
    text: String, modifier: Modifier, icon: ImageVector?, color: Color, selected: Boolean, enabled: Boolean, onClick: () -> Unit,
) = TextButton(onClick, modifier, enabled) {
    if (icon != null) Icon(icon, null, tint = color)
    Text(text, color = color)
}

// TODO(widgets): forward to app.ui.glass.GlassCard
@Composable
private fun GlassCard(
    modifier: Modifier, cornerRadius: Dp, tint: Color?, onClick: (() -> Unit)?, contentPadding: PaddingValues,
    content: @Composable ColumnScope.() -> Unit,
) = Column(
    modifier.fillMaxWidth().clip(RoundedCornerShape(cornerRadius)).background((tint ?: Color.White).copy(alpha = 0.08f))
        .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier).padding(contentPadding),
    content = content,
)

// TODO(widgets): forward to app.ui.glass.TextInputField
@Composable
private fun TextInputField(
    value: String, onValueChange: (String) -> Unit, label: String, modifier: Modifier, placeholder: String?,
    singleLine: Boolean, minLines: Int, flag: Boolean, keyboardOptions: KeyboardOptions,
) = OutlinedTextField(
    value, onValueChange, modifier.fillMaxWidth(), label = { Text(label) },
    placeholder = placeholder?.let { { Text(it) } }, keyboardOptions = keyboardOptions,
    singleLine = singleLine, minLines = minLines,
)

// TODO(widgets): forward to app.ui.glass status badge
@Composable
private fun StatusBadge(text: String, color: Color, active: Boolean) = Text(text, color = color)

// TODO(widgets): forward to app.ui.glass.GlassSurface
@Composable
private fun GlassSurface(
    modifier: Modifier, cornerRadius: Dp, tint: Color?, contentPadding: PaddingValues, content: @Composable BoxScope.() -> Unit,
) = Box(
    modifier.clip(RoundedCornerShape(cornerRadius)).background((tint ?: Color.White).copy(alpha = 0.08f)).padding(contentPadding),
    content = content,
)

// TODO(widgets): forward to app.ui.glass.InfoRow
@Composable
private fun InfoRow(label: String, value: String, valueColor: Color) = Row(Modifier.fillMaxWidth()) {
    Text(label)
    Spacer(Modifier.weight(1f))
    Text(value, color = valueColor)
}

// TODO(widgets): forward to app.ui.glass.SectionTitle
@Composable
private fun SectionTitle(title: String, trailing: (@Composable () -> Unit)?) = Row(Modifier.fillMaxWidth()) {
    Text(title, Modifier.weight(1f))
    trailing?.invoke()
}

// TODO(widgets): forward to app.ui.glass.SwitchSetting
@Composable
private fun SwitchSetting(label: String, hint: String, value: Boolean, onToggle: (Boolean) -> Unit) =
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) { Text(label); Text(hint) }
        Switch(value, onToggle)
    }
