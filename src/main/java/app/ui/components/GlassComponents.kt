package app.ui.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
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

    fun latencyText(ms: Long?): String = formatLatency(ms)

    fun latencyColor(ms: Long?): Color = app.ui.glass.latencyColor(ms)

    fun sp(value: Int): TextUnit = app.ui.glass.sp(value)
}
