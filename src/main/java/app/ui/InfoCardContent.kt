/*
 * Draws a centered title above a subtitle in one of two styles chosen by variant. Variant 0 gives
 * a full-width column with a 14sp title, a 6dp gap and an 11sp subtitle. Any other value gives a
 * compact column with a 13sp semi-bold title and a 9sp subtitle.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.glass.GlassColors
import androidx.compose.ui.text.font.FontWeight

class InfoCardContent(
    private val title: String,
    private val subtitle: String,
    private val variant: Int
) {
    @Composable
    fun invoke() {
        when (variant) {
            0 -> {
                Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(title, color = GlassColors.TextPrimary, fontSize = 14.sp)
                    Spacer(Modifier.height(6.dp))
                    Text(subtitle, color = GlassColors.TextSecondary, fontSize = 11.sp)
                }
            }

            else -> {
                // Without fillMaxWidth this column is only as wide as its widest text, so
                // centering is relative to that width.
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(title, color = GlassColors.TextTitle, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    // maxLines = 1 cuts off longer subtitles so the compact card keeps a
                    // single-line height.
                    Text(subtitle, color = GlassColors.TextSecondary, fontSize = 9.sp, maxLines = 1)
                }
            }
        }
    }
}
