/*
 * Gives shared widgets the extra names some screens call them by: a button with filled and enabled
 * switches, a divider and a badge. Each one passes its arguments on to IconTextButton,
 * GlassDivider or StatusPill, so the look is set in one place.
 */
package app.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import app.ui.glass.GlassColors
import app.ui.glass.GlassDivider
import app.ui.glass.StatusPill

// Other names the screens give to shared widgets; each hands over to the one definition.

@Composable
fun GlassButton(
    text: String,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    color: Color = GlassColors.Accent,
    filled: Boolean = true,
    enabled: Boolean = true,
    onClick: () -> Unit,
) = IconTextButton(text, modifier, icon, color, enabled = enabled, onClick = onClick, filled = filled)

/**
 * Whatever colour comes in, GlassDivider still caps its alpha at 0.4.
 */
@Composable
fun Divider(color: Color = GlassColors.Divider) = GlassDivider(color)

/**
 * Despite the name, this draws a StatusPill badge without glow, not a label and value pair.
 */
@Composable
fun LabelValueRow(text: String, color: Color) = StatusPill(text, color)
