/*
 * Gathers the widgets the console and settings pages use: the tunnel's connect dial, a selection
 * dot and a title row with an action button are drawn here. Every other member passes its
 * arguments to the one definition in app.ui.util or app.ui.glass. Compose code calls the
 * @Composable members. Code that holds the composer itself calls the overloads that take composer,
 * changed and default. Those overloads turn packed Long colours back into Color with colorOf, read
 * the default mask with isDefault, and run the composable through runComposable.
 */
package app.ui.util

import app.compose.isDefault
import app.compose.runComposable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PowerSettingsNew
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.glass.GlassColors
import app.ui.glass.GlassDivider
import app.ui.glass.RingGlowDrawer
import app.ui.glass.StatusPill
import app.ui.glass.colorOf
import com.talvino.control.core.TunnelState

/**
 * The shared widgets under the names the console and settings pages call them by. The dial, the
 * selection dot and the labelled action row are defined here; every other member hands over to
 * the one definition of its widget or formatter.
 */
object ComposeUtils {

    /**
     * The tunnel's connect dial: a white disc with a power icon and the state's label, ringed in
     * the state's colour (accent when off, amber while starting or stopping, green when on, red
     * after an error). Pulse rings spread out while the state changes and while connected
     * ([RingGlowDrawer] draws them); a tap calls [onClick].
     */
    @Composable
    fun ConnectDial(state: TunnelState, modifier: Modifier = Modifier, onClick: () -> Unit) {
        // With no else branch, a new TunnelState value must get a colour here, and a label below,
        // before this compiles.
        val ringColor = when (state) {
            TunnelState.ON -> GlassColors.Success
            TunnelState.STARTING, TunnelState.STOPPING -> GlassColors.Warning
            TunnelState.ERROR -> GlassColors.Danger
            TunnelState.OFF -> GlassColors.Accent
        }
        // ERROR and OFF both ask for a tap, because the Box below stays clickable in every state,
        // including STARTING and STOPPING.
        val label = when (state) {
            TunnelState.ON -> "已连接"
            TunnelState.STARTING -> "连接中…"
            TunnelState.STOPPING -> "断开中…"
            TunnelState.ERROR -> "点击重试"
            TunnelState.OFF -> "点击连接"
        }
        // One transition drives both animations and runs in every state. The highlighted and
        // pulsing flags handed to RingGlowDrawer say which state is shown.
        val pulse = rememberInfiniteTransition(label = "dial")
        // Goes from 0 to 1 linearly over 2400 ms. infiniteRepeatable restarts by default, so each
        // cycle jumps back to 0 instead of running in reverse.
        val phase = pulse.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(tween(2400, easing = LinearEasing)),
            label = "phase",
        )
        // Goes from 0.94 to 1 in 900 ms and back again (Reverse), so one full swell takes 1800 ms.
        val scale = pulse.animateFloat(
            initialValue = 0.94f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(tween(900), RepeatMode.Reverse),
            label = "scale",
        )
        // The State objects go to the drawer rather than their current values, so it reads them
        // when it draws. highlighted is set only for ON and pulsing only for STARTING or STOPPING;
        // ERROR and OFF set neither.
        val drawer = RingGlowDrawer(
            highlighted = state == TunnelState.ON,
            pulsing = state == TunnelState.STARTING || state == TunnelState.STOPPING,
            ringColor = ringColor,
            phaseState = phase,
            scaleState = scale,
        )
        // The caller's modifier comes first, outside the dial's own 168 dp size. clip comes before
        // clickable, so the press ripple stays inside the circle.
        Box(
            modifier
                .size(168.dp)
                .clip(CircleShape)
                .clickable(role = Role.Button, onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            // Declared before the Column, so the rings are painted underneath the icon and label.
            Canvas(Modifier.fillMaxSize(), onDraw = drawer)
            // The disc is near white, so its icon and label take darker inks.
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // The icon has no contentDescription because the label below already names the
                // state.
                Icon(
                    Icons.Rounded.PowerSettingsNew,
                    contentDescription = null,
                    modifier = Modifier.size(28.dp),
                    tint = lerp(ringColor, Color.Black, 0.35f),
                )
                // The tint mixes the ring colour 35 % of the way toward black, so it stays
                // readable on the light disc: Success green when ON, red after an error.
                Spacer(Modifier.height(2.dp))
                // A fixed dark ink, not a palette entry, because the disc behind it is light in
                // every state.
                Text(label, color = Color(0xFF1E2433), fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }

    /** A round marker: a ring in [color] with a dot inside when [selected], a muted ring otherwise. */
    @Composable
    fun SelectionIndicator(selected: Boolean, color: Color) {
        // color shows only when selected; an unselected marker always gets the muted ring,
        // whatever colour is passed.
        val ring = if (selected) color else GlassColors.TextMuted
        // An 18 dp circle with a 1.5 dp border. The 8 dp dot inside leaves a gap between dot and
        // ring.
        Box(
            Modifier.size(18.dp).border(1.5.dp, ring, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            if (selected) {
                Box(Modifier.size(8.dp).clip(CircleShape).background(color))
            }
        }
    }

    /** A row with [title] and [subtitle] on the left and an action button ([label], [icon], [color]) on the right. */
    @Composable
    fun LabeledValue(
        title: String,
        subtitle: String,
        label: String,
        color: Color,
        icon: ImageVector,
        modifier: Modifier = Modifier,
        onClick: () -> Unit,
    ) {
        Row(modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the text column only the width left after the button and spacer, so
            // a long title wraps instead of pushing the button off the row.
            Column(Modifier.weight(1f)) {
                Text(title, color = GlassColors.TextPrimary, fontSize = 13.sp, fontWeight = FontWeight.Medium)
                // With an empty subtitle there is no second line, and the title alone sits centred
                // against the button.
                if (subtitle.isNotEmpty()) {
                    Text(subtitle, color = GlassColors.TextHint, fontSize = 10.sp, lineHeight = 14.sp)
                }
            }
            Spacer(Modifier.width(10.dp))
            // The button keeps IconTextButton's defaults for filled and enabled; only label, icon,
            // colour and click are passed.
            IconTextButton(label, icon = icon, color = color, onClick = onClick)
        }
    }

    /**
     * The first five arguments are passed by position, so they must stay in the same order as
     * app.ui.util.GlassCard's parameters.
     */
    @Composable
    fun GlassCard(
        modifier: Modifier = Modifier,
        cornerRadius: Dp = 22.dp,
        tint: Color? = null,
        onClick: (() -> Unit)? = null,
        contentPadding: PaddingValues = PaddingValues(16.dp),
        background: Color? = null,
        border: Brush? = null,
        content: @Composable ColumnScope.() -> Unit,
    ) = app.ui.util.GlassCard(
        modifier, cornerRadius, tint, onClick, contentPadding,
        background = background, border = border, content = content,
    )

    /**
     * This name takes no modifier or tint, so the target's defaults apply to both; the rest is
     * passed by name.
     */
    @Composable
    fun GlassSurface(
        cornerRadius: Dp = 24.dp,
        borderBrush: Brush? = null,
        contentPadding: PaddingValues = PaddingValues(16.dp),
        content: @Composable BoxScope.() -> Unit,
    ) = app.ui.util.GlassSurface(
        cornerRadius = cornerRadius, contentPadding = contentPadding, borderBrush = borderBrush, content = content,
    )

    /**
     * containerColor and filled pass straight through, so callers can choose either the container
     * colour or the filled style.
     */
    @Composable
    fun IconTextButton(
        text: String,
        modifier: Modifier = Modifier,
        icon: ImageVector? = null,
        color: Color = GlassColors.Accent,
        enabled: Boolean = true,
        onClick: () -> Unit,
        containerColor: Color? = null,
        filled: Boolean = true,
    ) = app.ui.util.IconTextButton(
        text, modifier, icon, color, enabled = enabled, onClick = onClick,
        containerColor = containerColor, filled = filled,
    )

    @Composable
    fun TextInputField(
        value: String,
        onValueChange: (String) -> Unit,
        label: String,
        placeholder: String? = null,
        singleLine: Boolean = true,
    ) = app.ui.util.TextInputField(value, onValueChange, label, placeholder = placeholder, singleLine = singleLine)

    @Composable
    fun SubtitleText(text: String) = app.ui.util.SubtitleText(text)

    /**
     * Unlike the glass InfoRow, this name has no default colour, so callers must pass one.
     */
    @Composable
    fun InfoRow(label: String, value: String, color: Color) = app.ui.glass.InfoRow(label, value, color)

    /**
     * A StatusPill without glow. The packed overload below passes mask 0b100, which sets bit 2 so
     * glow takes its default of false.
     */
    @Composable
    fun StatusChip(text: String, color: Color) = StatusPill(text, color)

    @Composable
    fun HintText(text: String, color: Color = GlassColors.TextHint) = app.ui.util.HintText(text, color)

    @Composable
    fun Divider(color: Color = GlassColors.Divider) = GlassDivider(color)

    /**
     * The same divider as Divider, but the colour is required. Its packed overload passes mask 0,
     * so the given colour is always used, still capped at 0.4 alpha.
     */
    @Composable
    fun ColoredDivider(color: Color) = GlassDivider(color)

    /**
     * percent is passed to UsageBar as it is.
     */
    @Composable
    fun UsageBar(percent: Int, color: Color) = app.ui.util.UsageBar(percent, color)

    // From code that holds the composer explicitly (the compiled-Compose UI files): colours come
    // packed, and bit i of the default mask set makes argument i take the widget's default.

    /** [ConnectDial] */
    @JvmName("ConnectDialWith") // the composable itself compiles to this signature
    fun ConnectDial(state: TunnelState, modifier: Modifier?, onClick: () -> Unit, composer: Composer, changed: Int, default: Int) =
        composer.runComposable { ConnectDial(state, if (default.isDefault(1)) Modifier else modifier ?: Modifier, onClick) }

    /** [SelectionIndicator]; it has no defaults, so the mask is not read */
    fun SelectionIndicator(selected: Boolean, color: Long, composer: Composer, changed: Int, default: Int) =
        composer.runComposable { SelectionIndicator(selected, colorOf(color)) }

    /** [LabeledValue] */
    fun LabeledValue(
        title: String, subtitle: String, label: String, color: Long, icon: ImageVector, modifier: Modifier?,
        onClick: () -> Unit, composer: Composer, changed: Int, default: Int,
    ) = composer.runComposable {
        // Bit 5 of the mask is modifier, the sixth parameter. So default = 0b100000 (32) gives a
        // plain Modifier, and a null modifier with that bit clear gives one too.
        LabeledValue(title, subtitle, label, colorOf(color), icon, if (default.isDefault(5)) Modifier else modifier ?: Modifier, onClick)
    }

    /** [GlassCard], the content a compiled content lambda */
    fun GlassCard(
        modifier: Modifier?, cornerRadius: Float, tint: Color?, onClick: (() -> Any?)?, contentPadding: PaddingValues?,
        content: ComposableLambda, composer: Composer, changed: Int, default: Int,
    ) = app.ui.util.GlassCard(modifier, cornerRadius, tint, onClick, contentPadding, content, composer, changed, default)

    /** [StatusChip] */
    fun StatusChip(text: String, color: Long, composer: Composer, changed: Int, default: Int) =
        StatusPill(text, color, false, composer, changed, 0b100)

    /** [HintText] */
    fun HintText(text: String, color: Long, composer: Composer, changed: Int, default: Int) =
        app.ui.util.HintText(text, color, composer, changed, default)

    /** [Divider] */
    fun Divider(color: Long, composer: Composer, changed: Int, default: Int) = GlassDivider(color, composer, changed, default)

    /** [ColoredDivider] */
    fun ColoredDivider(color: Long, composer: Composer, changed: Int, default: Int) = GlassDivider(color, composer, changed, 0)

    /**
     * Binary units: 1536 gives 1536 / 1024 = 1.5, so "1.5 KB". 102400 gives 100.0, which is 100 or
     * more, so no decimal: "100 KB".
     */
    fun formatBytes(bytes: Long): String = app.ui.glass.formatBytes(bytes)

    /**
     * Appends "/s" to formatBytes: 1536 gives "1.5 KB/s".
     */
    fun formatRate(bytesPerSecond: Long): String = app.ui.glass.formatRate(bytesPerSecond)

    /**
     * 3723000 ms is 3723 s, so h = 1, m = 2, s = 3, giving "1:02:03". 59000 has no hours and gives
     * "00:59".
     */
    fun formatDuration(millis: Long): String = app.ui.glass.formatDuration(millis)

    /**
     * Returns TextUnit's packed form, with the Sp type in the upper 32 bits and the Float's bits
     * below. sp(12) gives 0x1_4140_0000, since 12f is 0x41400000.
     */
    fun sp(value: Int): Long = app.ui.glass.sp(value)
}
