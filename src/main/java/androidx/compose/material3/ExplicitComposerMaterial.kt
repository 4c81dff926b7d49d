// material3 calls of the compiled-Compose UI files that pass the composer explicitly (the form the
// Compose compiler gives them): Text and Icon, with the call's changed flags and `$default` mask
// (bit i set: argument i is a placeholder and the composable's own default applies). The using
// files' import lines name them in this package.
@file:Suppress("UNUSED_PARAMETER")
@file:JvmName("ExplicitComposerMaterial")

package androidx.compose.material3

import D.isDefault
import D.runComposable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit

/** Text(text, modifier, color, fontSize, ..., minLines, onTextLayout, style) */
fun Text(
    text: String, modifier: Modifier?, color: Color, fontSize: TextUnit, fontStyle: FontStyle?,
    fontWeight: FontWeight?, fontFamily: FontFamily?, letterSpacing: TextUnit, textDecoration: TextDecoration?,
    textAlign: TextAlign?, lineHeight: TextUnit, overflow: TextOverflow, softWrap: Boolean, maxLines: Int, minLines: Int,
    onTextLayout: ((TextLayoutResult) -> Unit)?, style: TextStyle?,
    composer: Composer, changed: Int, changed1: Int, default: Int,
) = composer.runComposable {
    val d = default
    Text(
        text = text,
        modifier = if (d.isDefault(1)) Modifier else modifier ?: Modifier,
        color = if (d.isDefault(2)) Color.Unspecified else color,
        fontSize = if (d.isDefault(3)) TextUnit.Unspecified else fontSize,
        fontStyle = if (d.isDefault(4)) null else fontStyle,
        fontWeight = if (d.isDefault(5)) null else fontWeight,
        fontFamily = if (d.isDefault(6)) null else fontFamily,
        letterSpacing = if (d.isDefault(7)) TextUnit.Unspecified else letterSpacing,
        textDecoration = if (d.isDefault(8)) null else textDecoration,
        textAlign = if (d.isDefault(9)) null else textAlign,
        lineHeight = if (d.isDefault(10)) TextUnit.Unspecified else lineHeight,
        overflow = if (d.isDefault(11)) TextOverflow.Clip else overflow,
        softWrap = if (d.isDefault(12)) true else softWrap,
        maxLines = if (d.isDefault(13)) Int.MAX_VALUE else maxLines,
        minLines = if (d.isDefault(14)) 1 else minLines,
        onTextLayout = if (d.isDefault(15)) null else onTextLayout,
        style = if (d.isDefault(16)) LocalTextStyle.current else style ?: LocalTextStyle.current,
    )
}

/** Icon(imageVector, contentDescription, modifier, tint) */
fun Icon(
    imageVector: ImageVector, contentDescription: String?, modifier: Modifier?, tint: Color,
    composer: Composer, changed: Int, default: Int,
) = composer.runComposable {
    Icon(
        imageVector, contentDescription, if (default.isDefault(2)) Modifier else modifier ?: Modifier,
        if (default.isDefault(3)) LocalContentColor.current else tint,
    )
}
