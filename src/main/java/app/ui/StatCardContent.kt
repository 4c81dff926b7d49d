/*
 * Lays out the body of a statistic card as two stacked rows. The first row is a small label line
 * with an optional tinted icon before the title. The second row is a large bold value with an
 * optional muted caption beside it. Each field is fixed at construction, and invoke only reads
 * them.
 */
package app.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.glass.GlassColors

/**
 * The icon may be null. The caption may be empty, and an empty caption is left out.
 */
internal class StatCardContent(
    val icon: ImageVector?,
    val iconTint: Color,
    val title: String,
    val value: String,
    val caption: String,
) {
    @Composable
    operator fun invoke(scope: BoxScope) {
    Column {
        // ── 标签行：图标 + Label ──────────────────────────────────────────
        Row(verticalAlignment = Alignment.CenterVertically) {
            // With no icon, the icon and its 6.dp spacer are both skipped, so the title starts at
            // the row's left edge.
            if (icon != null) {
                Icon(
                    icon,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = iconTint,
                )
                Spacer(Modifier.width(6.dp))
            }
            // The title is limited to one line, so a long title cannot push the value row down.
            Text(
                title,
                color = GlassColors.TextSecondary,
                fontSize = 11.sp,
                maxLines = 1,
            )
        }

        Spacer(Modifier.height(8.dp))

        // Bottom alignment lines up the 11.sp caption with the foot of the 22.sp value, rather
        // than centering it.
        Row(verticalAlignment = Alignment.Bottom) {
            Text(
                value,
                color = GlassColors.TextPrimary,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
            )

            // The spacer and caption are drawn only for a non-empty caption, so an empty string
            // leaves no trailing 4.dp gap.
            if (caption.isNotEmpty()) {
                Spacer(Modifier.width(4.dp))
                // The bottom padding raises the caption 3.dp above the row's bottom edge.
                Text(
                    caption,
                    modifier = Modifier.padding(bottom = 3.dp),
                    color = GlassColors.TextMuted,
                    fontSize = 11.sp,
                )
            }
        }
    }
}
}
