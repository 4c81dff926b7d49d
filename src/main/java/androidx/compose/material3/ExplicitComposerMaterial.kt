// material3 calls of the compiled-Compose UI files that pass the composer explicitly (the form the
// Compose compiler gives them): Text, Icon and LinearProgressIndicator, with the call's changed
// flags and `$default` mask (bit i set: argument i is a placeholder and the composable's own default
// applies). Colours and text units come either as their types or as packed Longs (Color.value,
// TextUnit's packed value). The using files' import lines name them in this package.
@file:Suppress("UNUSED_PARAMETER")
@file:JvmName("ExplicitComposerMaterial")

package androidx.compose.material3

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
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
import androidx.compose.ui.unit.TextUnitType
import app.compose.isDefault
import app.compose.runComposable
import app.ui.glass.colorOf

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

/** TextUnit from its packed value: unit type in the upper 32 bits (1 sp, 2 em), the Float below. */
private fun textUnit(packed: Long): TextUnit = when (packed and 0xFF_0000_0000L) {
    0x1_0000_0000L -> TextUnit(Float.fromBits(packed.toInt()), TextUnitType.Sp)
    0x2_0000_0000L -> TextUnit(Float.fromBits(packed.toInt()), TextUnitType.Em)
    else -> TextUnit.Unspecified
}

/** Text(text, modifier, color, fontSize, ..., minLines, onTextLayout, style) with packed colour and text units */
fun Text(
    text: String, modifier: Modifier?, color: Long, fontSize: Long, fontStyle: FontStyle?,
    fontWeight: FontWeight?, fontFamily: FontFamily?, letterSpacing: Long, textDecoration: TextDecoration?,
    textAlign: TextAlign?, lineHeight: Long, overflow: Int, softWrap: Boolean, maxLines: Int, minLines: Int,
    onTextLayout: ((TextLayoutResult) -> Unit)?, style: TextStyle?,
    composer: Composer, changed: Int, changed1: Int, default: Int,
) = Text(
    text, modifier, colorOf(color), textUnit(fontSize), fontStyle, fontWeight, fontFamily, textUnit(letterSpacing),
    textDecoration, textAlign, textUnit(lineHeight),
    when (overflow) {
        2 -> TextOverflow.Ellipsis
        3 -> TextOverflow.Visible
        else -> TextOverflow.Clip
    },
    softWrap, maxLines, minLines, onTextLayout, style, composer, changed, changed1, default,
)

/** LinearProgressIndicator(progress, modifier, color, trackColor, strokeCap) with packed colours */
@Suppress("DEPRECATION")
fun LinearProgressIndicator(
    progress: Float, modifier: Modifier?, color: Long, trackColor: Long, strokeCap: Int,
    composer: Composer, changed: Int, default: Int,
) = composer.runComposable {
    val d = default
    LinearProgressIndicator(
        progress = progress,
        modifier = if (d.isDefault(1)) Modifier else modifier ?: Modifier,
        color = if (d.isDefault(2)) ProgressIndicatorDefaults.linearColor else colorOf(color),
        trackColor = if (d.isDefault(3)) ProgressIndicatorDefaults.linearTrackColor else colorOf(trackColor),
        strokeCap = if (d.isDefault(4)) ProgressIndicatorDefaults.LinearStrokeCap else when (strokeCap) {
            1 -> StrokeCap.Round
            2 -> StrokeCap.Square
            else -> StrokeCap.Butt
        },
    )
}
