package app.ui.glass

import app.compose.isDefault
import app.compose.runComposable
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * One label/value line of a card: the muted label on the left, the value on the right in
 * [color]. A long value wraps inside its half instead of pushing the label away.
 */
@Composable
fun InfoRow(label: String, value: String, color: Color = GlassColors.TextPrimary) {
    Row(
        Modifier.fillMaxWidth().padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, color = GlassColors.TextMuted, fontSize = 12.sp, maxLines = 1)
        Spacer(Modifier.width(12.dp))
        Text(
            value,
            modifier = Modifier.weight(1f),
            color = color,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.End,
        )
    }
}

/**
 * A small rounded badge: [text] in [color] on a faint wash of the same colour. With [glow] the
 * wash is stronger and a dot in the colour leads the text, for a live state such as a running
 * tunnel.
 */
@Composable
fun StatusPill(text: String, color: Color, glow: Boolean = false) {
    val shape = RoundedCornerShape(50)
    Row(
        Modifier
            .clip(shape)
            .background(color.copy(alpha = if (glow) 0.22f else 0.12f))
            .border(1.dp, color.copy(alpha = if (glow) 0.6f else 0.32f), shape)
            .padding(horizontal = 8.dp, vertical = 3.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (glow) {
            Box(Modifier.size(6.dp).clip(CircleShape).background(color))
            Spacer(Modifier.width(5.dp))
        }
        Text(text, color = color, fontSize = 10.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
    }
}

/**
 * A 1 dp full-width rule. A strong colour such as the accent is toned down to at most 40 % alpha,
 * so the line stays a separator.
 */
@Composable
fun GlassDivider(color: Color = GlassColors.Divider) {
    Box(Modifier.fillMaxWidth().height(1.dp).background(color.copy(alpha = minOf(color.alpha, 0.4f))))
}

// From code that holds the composer explicitly (the compiled-Compose UI files): colours come
// packed, and bit i of the default mask set makes argument i take the widget's default.

/** [InfoRow] */
fun InfoRow(label: String, value: String, color: Long, composer: Composer, changed: Int, default: Int) =
    composer.runComposable { if (default.isDefault(2)) InfoRow(label, value) else InfoRow(label, value, colorOf(color)) }

/** [StatusPill] */
fun StatusPill(text: String, color: Long, glow: Boolean, composer: Composer, changed: Int, default: Int) =
    composer.runComposable { StatusPill(text, colorOf(color), if (default.isDefault(2)) false else glow) }

/** [GlassDivider] */
fun GlassDivider(color: Long, composer: Composer, changed: Int, default: Int) =
    composer.runComposable { if (default.isDefault(0)) GlassDivider() else GlassDivider(colorOf(color)) }
