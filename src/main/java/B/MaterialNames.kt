// Minified androidx.compose.material3 names: bridges that run the real composables from code that
// holds the composer explicitly. Colours and text units come as packed Longs (Color.value,
// TextUnit's packed value); a bit set in the `$default` mask marks a placeholder argument, which
// falls back to the composable's own default.
@file:Suppress("ClassName", "UNUSED_PARAMETER")

package B

import D.isDefault
import D.runComposable
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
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
import app.ui.glass.colorOf

/** TextUnit from its packed value: unit type in the upper 32 bits (1 sp, 2 em), the Float below. */
private fun textUnit(packed: Long): TextUnit = when (packed and 0xFF_0000_0000L) {
    0x1_0000_0000L -> TextUnit(Float.fromBits(packed.toInt()), TextUnitType.Sp)
    0x2_0000_0000L -> TextUnit(Float.fromBits(packed.toInt()), TextUnitType.Em)
    else -> TextUnit.Unspecified
}

/** material3 TextKt */
object q2 {
    /** Text(text, modifier, color, fontSize, ..., minLines, onTextLayout, style) with packed colour and text units */
    @JvmStatic fun b(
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
            color = if (d.isDefault(2)) ProgressIndicatorDefaults.linearColor else colorOf(color),
            trackColor = if (d.isDefault(3)) ProgressIndicatorDefaults.linearTrackColor else colorOf(trackColor),
            strokeCap = if (d.isDefault(4)) ProgressIndicatorDefaults.LinearStrokeCap else when (strokeCap) {
                1 -> StrokeCap.Round
                2 -> StrokeCap.Square
                else -> StrokeCap.Butt
            },
        )
    }
}
