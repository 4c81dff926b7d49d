package app.ui.util

import app.compose.runComposable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.glass.GlassColors
import app.ui.glass.colorOf

/** The figure tiles of the tunnel card (down, up, duration). */
object StatTiles {

    /**
     * A small [icon] in [color] beside [label], and [value] below in larger type, centred. A
     * long value stays on one line.
     */
    @Composable
    fun statTile(label: String, value: String, icon: ImageVector, color: Color) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The label beside the icon carries the meaning, so the icon has no description.
                Icon(icon, contentDescription = null, modifier = Modifier.size(13.dp), tint = color)
                Spacer(Modifier.width(4.dp))
                Text(label, color = GlassColors.TextSecondary, fontSize = 10.sp)
            }
            Spacer(Modifier.height(4.dp))
            Text(
                value,
                color = GlassColors.TextPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
            )
        }
    }

    /** [statTile] from code that holds the composer explicitly; the colour comes packed */
    fun statTile(label: String, value: String, icon: ImageVector, color: Long, composer: Composer, changed: Int) =
        composer.runComposable { statTile(label, value, icon, colorOf(color)) }
}
