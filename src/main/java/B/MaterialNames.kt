// Minified androidx.compose.material3 names: bridges that run the real composables from code that
// holds the composer explicitly. Colours and text units come as packed Longs (Color.value,
// TextUnit's packed value); a bit set in the `$default` mask marks a placeholder argument, which
// falls back to the composable's own default.
@file:Suppress("ClassName", "UNUSED_PARAMETER")

package B

import D.runComposable
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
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

private fun Int.isDefault(bit: Int) = this and (1 shl bit) != 0

private fun color(packed: Long) = Color(packed.toULong())

/** TextUnit from its packed value: unit type in the upper 32 bits (1 sp, 2 em), the Float below. */
private fun textUnit(packed: Long): TextUnit = when (packed and 0xFF_0000_0000L) {
    0x1_0000_0000L -> TextUnit(Float.fromBits(packed.toInt()), TextUnitType.Sp)
    0x2_0000_0000L -> TextUnit(Float.fromBits(packed.toInt()), TextUnitType.Em)
    else -> TextUnit.Unspecified
}

/** material3 TextKt */
object q2 {
    /** Text(text, modifier, color, fontSize, ..., minLines, onTextLayout, style) */
    @JvmStatic fun b(
        text: String, modifier: Modifier?, color: Long, fontSize: Long, fontStyle: FontStyle?,
        fontWeight: FontWeight?, fontFamily: FontFamily?, letterSpacing: Long, textDecoration: TextDecoration?,
        textAlign: TextAlign?, lineHeight: Long, overflow: Int, softWrap: Boolean, maxLines: Int, minLines: Int,
        onTextLayout: ((TextLayoutResult) -> Unit)?, style: TextStyle?,
        composer: Composer, changed: Int, changed1: Int, default: Int,
    ) = composer.runComposable {
        val d = default
        Text(
            text = text,
            modifier = if (d.isDefault(1)) Modifier else modifier ?: Modifier,
            color = if (d.isDefault(2)) Color.Unspecified else color(color),
            fontSize = if (d.isDefault(3)) TextUnit.Unspecified else textUnit(fontSize),
            fontStyle = if (d.isDefault(4)) null else fontStyle,
            fontWeight = if (d.isDefault(5)) null else fontWeight,
            fontFamily = if (d.isDefault(6)) null else fontFamily,
            letterSpacing = if (d.isDefault(7)) TextUnit.Unspecified else textUnit(letterSpacing),
            textDecoration = if (d.isDefault(8)) null else textDecoration,
            textAlign = if (d.isDefault(9)) null else textAlign,
            lineHeight = if (d.isDefault(10)) TextUnit.Unspecified else textUnit(lineHeight),
            overflow = if (d.isDefault(11)) TextOverflow.Clip else when (overflow) {
                2 -> TextOverflow.Ellipsis
                3 -> TextOverflow.Visible
                else -> TextOverflow.Clip
            },
            softWrap = if (d.isDefault(12)) true else softWrap,
            maxLines = if (d.isDefault(13)) Int.MAX_VALUE else maxLines,
            minLines = if (d.isDefault(14)) 1 else minLines,
            onTextLayout = if (d.isDefault(15)) null else onTextLayout,
            style = if (d.isDefault(16)) LocalTextStyle.current else style ?: LocalTextStyle.current,
        )
    }
}

/** material3 ProgressIndicatorKt */
object y1_2 {
    /** LinearProgressIndicator(progress, modifier, color, trackColor, strokeCap) */
    @Suppress("DEPRECATION")
    @JvmStatic fun a(
        progress: Float, modifier: Modifier?, color: Long, trackColor: Long, strokeCap: Int,
        composer: Composer, changed: Int, default: Int,
    ) = composer.runComposable {
        val d = default
        LinearProgressIndicator(
            progress = progress,
            modifier = if (d.isDefault(1)) Modifier else modifier ?: Modifier,
            color = if (d.isDefault(2)) ProgressIndicatorDefaults.linearColor else color(color),
            trackColor = if (d.isDefault(3)) ProgressIndicatorDefaults.linearTrackColor else color(trackColor),
            strokeCap = if (d.isDefault(4)) ProgressIndicatorDefaults.LinearStrokeCap else when (strokeCap) {
                1 -> StrokeCap.Round
                2 -> StrokeCap.Square
                else -> StrokeCap.Butt
            },
        )
    }
}
