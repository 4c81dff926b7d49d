/*
 * Gives the import sheet's widget names as thin composables, each forwarding to one shared widget
 * in app.ui.util or app.ui.glass and adding no state or layout of its own. Every default declared
 * here is passed on explicitly, so these values, not the shared widgets' own defaults, apply to
 * callers of these names.
 */
package app.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.glass.GlassColors
import app.ui.util.IconTextButton
import app.ui.util.TextInputField

// The import sheet's names for the shared widgets; each hands over to the one definition.

@Composable
fun GlassButton(
    text: String,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    color: Color = GlassColors.Accent,
    outlined: Boolean = false,
    enabled: Boolean = true,
    onClick: () -> Unit,
) = IconTextButton(text, modifier, icon, color, enabled = enabled, onClick = onClick, outlined = outlined)

/**
 * The 22.dp corner and 16.dp padding reach app.ui.util.GlassCard even when the caller omits them.
 */
@Composable
fun GlassCard(
    cornerRadius: Dp = 22.dp,
    contentPadding: PaddingValues = PaddingValues(16.dp),
    content: @Composable ColumnScope.() -> Unit,
) = app.ui.util.GlassCard(cornerRadius = cornerRadius, contentPadding = contentPadding, content = content)

@Composable
fun GlassDivider(color: Color = GlassColors.Divider) = app.ui.glass.GlassDivider(color)

/**
 * Named arguments carry border and contentPadding to the right parameters whatever order
 * app.ui.util.GlassSurface declares them in.
 */
@Composable
fun GlassSurface(
    cornerRadius: Dp = 24.dp,
    border: Brush? = null,
    contentPadding: PaddingValues = PaddingValues(16.dp),
    content: @Composable BoxScope.() -> Unit,
) = app.ui.util.GlassSurface(cornerRadius = cornerRadius, contentPadding = contentPadding, border = border, content = content)

/**
 * The first three arguments go to TextInputField by position, and the rest by name.
 */
@Composable
fun GlassTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    placeholder: String? = null,
    singleLine: Boolean = true,
    minLines: Int = 1,
) = TextInputField(value, onValueChange, label, placeholder = placeholder, singleLine = singleLine, minLines = minLines)

@Composable
fun SectionTitle(text: String) = app.ui.util.SectionTitle(text)
