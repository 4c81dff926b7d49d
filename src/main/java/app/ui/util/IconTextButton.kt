package app.ui.util

import app.compose.isDefault
import app.compose.runComposable
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.glass.GlassColors
import app.ui.glass.colorOf

/**
 * The app's button: an optional icon and a one-line label in the button's colour, on a faint
 * wash of that colour with a border in it. Disabled, it is dimmed and ignores clicks.
 *
 * The colour comes from [color], or from [containerColor], [tint] or [accentColor], the names
 * other screens give it. [selected] fills the button more strongly and writes the label in white,
 * for the chosen one of a group. `filled = false`, `outlined = true` and `primary = false` each
 * drop the wash and leave the border, for secondary actions.
 */
@Composable
fun IconTextButton(
    text: String,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    color: Color = GlassColors.Accent,
    selected: Boolean = false,
    enabled: Boolean = true,
    onClick: () -> Unit,
    containerColor: Color? = null,
    tint: Color? = null,
    accentColor: Color? = null,
    filled: Boolean = true,
    outlined: Boolean = false,
    primary: Boolean = true,
) {
    val c = containerColor ?: tint ?: accentColor ?: color
    val washAlpha = when {
        selected -> 0.3f
        !filled || outlined || !primary -> 0f
        else -> 0.14f
    }
    val ink = if (selected) GlassColors.TextTitle else c
    val shape = RoundedCornerShape(14.dp)
    Row(
        modifier
            .alpha(if (enabled) 1f else 0.45f)
            .clip(shape)
            .background(c.copy(alpha = washAlpha))
            .border(1.dp, c.copy(alpha = if (selected) 0.9f else 0.45f), shape)
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(16.dp), tint = ink)
            Spacer(Modifier.width(6.dp))
        }
        Text(
            text,
            color = ink,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * A square icon-only button with rounded corners, tinted with [tint]. The icon is [vector], or
 * [icon] as other screens call it; [size] is the button's side and [iconSize] the icon's.
 */
@Composable
fun IconButton(
    vector: ImageVector? = null,
    tint: Color = GlassColors.TextSecondary,
    onClick: () -> Unit,
    icon: ImageVector? = null,
    size: Dp = 36.dp,
    iconSize: Dp = 18.dp,
) {
    val shape = RoundedCornerShape(size * 0.3f)
    Box(
        Modifier
            .size(size)
            .clip(shape)
            .background(tint.copy(alpha = 0.12f))
            .border(1.dp, tint.copy(alpha = 0.3f), shape)
            .clickable(role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        val image = vector ?: icon
        if (image != null) {
            Icon(image, contentDescription = null, modifier = Modifier.size(iconSize), tint = tint)
        }
    }
}

/**
 * [IconTextButton] from code that holds the composer explicitly (the compiled-Compose UI files):
 * the colour comes packed, and bit i of [default] set makes argument i take the widget's default.
 */
fun IconTextButton(
    text: String, modifier: Modifier?, icon: ImageVector?, color: Long, selected: Boolean, enabled: Boolean,
    onClick: () -> Any?, composer: Composer, changed: Int, default: Int,
) = composer.runComposable {
    IconTextButton(
        text,
        if (default.isDefault(1)) Modifier else modifier ?: Modifier,
        if (default.isDefault(2)) null else icon,
        if (default.isDefault(3)) GlassColors.Accent else colorOf(color),
        if (default.isDefault(4)) false else selected,
        if (default.isDefault(5)) true else enabled,
        onClick = { onClick() },
    )
}
