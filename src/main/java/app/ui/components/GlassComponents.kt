package app.ui.components

import app.compose.isDefault
import app.compose.runComposable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.glass.GlassColors
import app.ui.glass.StatusPill
import app.ui.glass.formatLatency
import app.ui.util.IconTextButton

/** The node detail sheet's names for the shared widgets; each hands over to the one definition. */
object GlassComponents {
    @Composable
    fun Tag(text: String, color: Color) = StatusPill(text, color)

    @Composable
    fun LatencyBadge(text: String, color: Color, glow: Boolean = false) = StatusPill(text, color, glow)

    @Composable
    fun InfoRow(label: String, value: String, color: Color = GlassColors.TextPrimary) = app.ui.glass.InfoRow(label, value, color)

    @Composable
    fun GlassButton(
        text: String,
        modifier: Modifier = Modifier,
        icon: ImageVector? = null,
        color: Color = GlassColors.Accent,
        selected: Boolean = false,
        enabled: Boolean = true,
        onClick: () -> Unit,
    ) = IconTextButton(text, modifier, icon, color, selected, enabled, onClick)

    @Composable
    fun GlassSurface(
        modifier: Modifier = Modifier,
        cornerRadius: Dp = 24.dp,
        tint: Color? = null,
        contentPadding: PaddingValues = PaddingValues(16.dp),
        content: @Composable BoxScope.() -> Unit,
    ) = app.ui.util.GlassSurface(modifier, cornerRadius, tint, contentPadding, content = content)

    // From code that holds the composer explicitly (the node detail sheet's compiled code):
    // colours come packed, and bit i of the default mask set makes argument i take its default.

    /** [Tag] */
    fun Tag(text: String, color: Long, composer: Composer, changed: Int, default: Int) =
        StatusPill(text, color, false, composer, changed, 0b100)

    /** [LatencyBadge]; the colour comes from [latencyColor] */
    @JvmName("LatencyBadgeWith") // the composable itself compiles to this signature
    fun LatencyBadge(text: String, color: Color, glow: Boolean, composer: Composer, changed: Int, default: Int) =
        composer.runComposable { LatencyBadge(text, color, if (default.isDefault(2)) false else glow) }

    /** [InfoRow] */
    fun InfoRow(label: String, value: String, color: Long, composer: Composer, changed: Int, default: Int) =
        app.ui.glass.InfoRow(label, value, color, composer, changed, default)

    /** [GlassButton] */
    fun GlassButton(
        text: String, modifier: Modifier?, icon: ImageVector?, color: Long, selected: Boolean, enabled: Boolean,
        onClick: () -> Any?, composer: Composer, changed: Int, default: Int,
    ) = IconTextButton(text, modifier, icon, color, selected, enabled, onClick, composer, changed, default)

    /** [GlassSurface], the content a compiled content lambda */
    fun GlassSurface(
        modifier: Modifier?, cornerRadius: Float, tint: Color?, contentPadding: PaddingValues?, content: ComposableLambda,
        composer: Composer, changed: Int, default: Int,
    ) = app.ui.util.GlassSurface(modifier, cornerRadius, tint, contentPadding, content, composer, changed, default)

    fun latencyText(ms: Long?): String = formatLatency(ms)

    fun latencyColor(ms: Long?): Color = app.ui.glass.latencyColor(ms)

    fun sp(value: Int): Long = app.ui.glass.sp(value)
}
