package app.ui.util

import app.compose.isDefault
import app.compose.runComposable
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.glass.GlassColors

/**
 * The glass pane under every card and sheet: a dark translucent fill with rounded corners and a
 * thin light border.
 *
 * [tint] washes the fill faintly with a colour and draws the border in it. A [border] or
 * [borderBrush] brush replaces the border. [padding], when given, replaces [contentPadding].
 */
@Composable
fun GlassSurface(
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 24.dp,
    tint: Color? = null,
    contentPadding: PaddingValues = PaddingValues(16.dp),
    border: Brush? = null,
    borderBrush: Brush? = null,
    padding: PaddingValues? = null,
    content: @Composable BoxScope.() -> Unit,
) {
    val shape = RoundedCornerShape(cornerRadius)
    val edge = border ?: borderBrush ?: SolidColor(tint?.copy(alpha = 0.45f) ?: GlassColors.GlassBorder)
    Box(
        modifier
            .clip(shape)
            .background(GlassColors.Surface)
            .background(tint?.copy(alpha = 0.08f) ?: Color.Transparent)
            .border(1.dp, edge, shape)
            .padding(padding ?: contentPadding),
        content = content,
    )
}

/**
 * A [GlassSurface] holding a full-width column, optionally clickable as a whole.
 *
 * The colour arguments are the names different screens give the card's colour: [tint], [accent]
 * and [background] wash the card and colour its border; [highlight] marks a selected card with a
 * stronger border as well; [borderColor] colours the border alone; a [border] brush replaces the
 * border. [padding], when given, replaces [contentPadding].
 */
@Composable
fun GlassCard(
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 22.dp,
    tint: Color? = null,
    onClick: (() -> Unit)? = null,
    contentPadding: PaddingValues = PaddingValues(16.dp),
    padding: PaddingValues? = null,
    accent: Color? = null,
    background: Color? = null,
    highlight: Color? = null,
    borderColor: Color? = null,
    border: Brush? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    val wash = tint ?: accent ?: background ?: highlight
    val edge = border
        ?: highlight?.let { SolidColor(it.copy(alpha = 0.85f)) }
        ?: borderColor?.let { SolidColor(it.copy(alpha = 0.55f)) }
    val clickable = if (onClick != null) {
        Modifier.clip(RoundedCornerShape(cornerRadius)).clickable(onClick = onClick)
    } else {
        Modifier
    }
    GlassSurface(
        modifier = modifier.then(clickable),
        cornerRadius = cornerRadius,
        tint = wash,
        contentPadding = padding ?: contentPadding,
        border = edge,
    ) {
        Column(Modifier.fillMaxWidth(), content = content)
    }
}

/**
 * [GlassSurface] from code that holds the composer explicitly: the corner radius in dp as a Float,
 * the content a compiled content lambda run with the composer, and bit i of [default] set makes
 * argument i take the widget's default.
 */
fun GlassSurface(
    modifier: Modifier?, cornerRadius: Float, tint: Color?, contentPadding: PaddingValues?,
    content: Function3<BoxScope, Composer, Int, Any?>, composer: Composer, changed: Int, default: Int,
) = composer.runComposable {
    GlassSurface(
        if (default.isDefault(0)) Modifier else modifier ?: Modifier,
        if (default.isDefault(1)) 24.dp else cornerRadius.dp,
        if (default.isDefault(2)) null else tint,
        if (default.isDefault(3)) PaddingValues(16.dp) else contentPadding ?: PaddingValues(16.dp),
    ) { content(this, currentComposer, 0) }
}

/** [GlassCard] from code that holds the composer explicitly, in the form of the [GlassSurface] one. */
fun GlassCard(
    modifier: Modifier?, cornerRadius: Float, tint: Color?, onClick: (() -> Any?)?, contentPadding: PaddingValues?,
    content: Function3<ColumnScope, Composer, Int, Any?>, composer: Composer, changed: Int, default: Int,
) = composer.runComposable {
    val click = if (default.isDefault(3)) null else onClick
    GlassCard(
        if (default.isDefault(0)) Modifier else modifier ?: Modifier,
        if (default.isDefault(1)) 22.dp else cornerRadius.dp,
        if (default.isDefault(2)) null else tint,
        click?.let { { it(); Unit } },
        if (default.isDefault(4)) PaddingValues(16.dp) else contentPadding ?: PaddingValues(16.dp),
    ) { content(this, currentComposer, 0) }
}
