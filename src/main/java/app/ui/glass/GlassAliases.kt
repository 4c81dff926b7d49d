package app.ui.glass

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import app.ui.util.IconTextButton

// The glass names of widgets defined in app.ui.util; each hands over to that one definition.

@Composable
fun GlassButton(
    text: String,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    color: Color = GlassColors.Accent,
    onClick: () -> Unit,
) = IconTextButton(text, modifier, icon, color, onClick = onClick)

/** The card with its corner radius given as a whole number of dp. */
@Composable
fun GlassCard(
    cornerRadius: Int = 22,
    padding: PaddingValues = PaddingValues(16.dp),
    content: @Composable ColumnScope.() -> Unit,
) = app.ui.util.GlassCard(cornerRadius = cornerRadius.dp, contentPadding = padding, content = content)

@Composable
fun SectionTitle(text: String) = app.ui.util.SectionTitle(text)
