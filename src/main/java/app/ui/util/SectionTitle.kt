package app.ui.util

import app.compose.isDefault
import app.compose.runComposable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.glass.GlassColors
import app.ui.glass.InfoRow
import app.ui.glass.colorOf

/** The heading above a card, with an optional [trailing] slot at the right end of its row. */
@Composable
fun SectionTitle(text: String, trailing: (@Composable () -> Unit)? = null) {
    Row(
        Modifier.fillMaxWidth().padding(start = 4.dp, top = 6.dp, end = 4.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text,
            modifier = Modifier.weight(1f),
            color = GlassColors.TextSecondary,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.6.sp,
        )
        trailing?.invoke()
    }
}

/**
 * A section heading like [SectionTitle]; given a [value] it is instead a label/value line
 * ([InfoRow]) with the value in [color].
 */
@Composable
fun SubtitleText(
    key: String,
    trailing: (@Composable () -> Unit)? = null,
    value: String? = null,
    color: Color = GlassColors.TextPrimary,
) {
    if (value == null) {
        SectionTitle(key, trailing)
    } else {
        InfoRow(key, value, color)
    }
}

/** A small hint under a control, or a short tag, in [color]. */
@Composable
fun HintText(text: String, color: Color = GlassColors.TextHint) {
    Text(text, color = color, fontSize = 10.sp, lineHeight = 15.sp)
}

/** A centred title and message where a list has no entries yet. */
@Composable
fun EmptyState(title: String, message: String) {
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 28.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(title, color = GlassColors.TextSecondary, fontSize = 13.sp, fontWeight = FontWeight.Medium)
        Spacer(Modifier.height(6.dp))
        Text(
            message,
            color = GlassColors.TextHint,
            fontSize = 11.sp,
            lineHeight = 16.sp,
            textAlign = TextAlign.Center,
        )
    }
}

// The headings from code that holds the composer explicitly (the compiled-Compose UI files):
// colours come packed, and bit i of the default mask set makes argument i take the default.

/** [SectionTitle]; [trailing], when given, is a compiled content lambda run with the composer. */
@Suppress("UNCHECKED_CAST")
fun SectionTitle(text: String, trailing: Any?, composer: Composer, changed: Int, default: Int) = composer.runComposable {
    val slot = if (default.isDefault(1)) null else trailing as Function2<Composer, Int, Any?>?
    SectionTitle(text, slot?.let { { it(currentComposer, 0) } })
}

/** [SubtitleText] as a label/value line */
fun SubtitleText(key: String, value: String, color: Long, composer: Composer, changed: Int, mask: Int) =
    composer.runComposable {
        if (mask.isDefault(2)) SubtitleText(key, value = value) else SubtitleText(key, value = value, color = colorOf(color))
    }

/** [HintText] */
fun HintText(text: String, color: Long, composer: Composer, changed: Int, default: Int) = composer.runComposable {
    if (default.isDefault(1)) HintText(text) else HintText(text, colorOf(color))
}
