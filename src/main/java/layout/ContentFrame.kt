/*
 * Wraps every page in a dark Material theme over a vertical gradient backdrop. wrap is the entry
 * from an explicit composer and runs Frame inside it. Frame keeps two remembered phase values and
 * hands them, with 8, to ComposeLambda, which paints behind the content.
 */
package layout

import app.compose.runComposable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.draw.drawBehind
import app.ui.theme.ComposeLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import app.ui.glass.GlassColors

/** The app's frame: the dark theme and the backdrop under every page. */
object ContentFrame {
    /** From an explicit composer (app.tasks.MainContent variant 1). */
    fun wrap(content: Function2<Composer, Int, Any?>, composer: Composer, changed: Int) =
        composer.runComposable { Frame { content(androidx.compose.runtime.currentComposer, 0) } }

    @Composable
    fun Frame(content: @Composable () -> Unit) {
        // The remembered phases keep their values across recompositions instead of resetting to
        // 0.15 and 0.6.
        val phaseA = remember { mutableFloatStateOf(0.15f) }
        val phaseB = remember { mutableFloatStateOf(0.6f) }
        // Background and surface both take the top backdrop colour, so theme surfaces match the
        // upper edge of the gradient.
        MaterialTheme(colorScheme = darkColorScheme(primary = GlassColors.Accent, background = BACKDROP_TOP, surface = BACKDROP_TOP)) {
            // Both backdrop layers come before systemBarsPadding. They therefore cover the whole
            // screen, including behind the system bars, and only the content is inset.
            Box(
                Modifier.fillMaxSize()
                    .background(Brush.verticalGradient(listOf(BACKDROP_TOP, BACKDROP_BOTTOM)))
                    .drawBehind { ComposeLambda(phaseA, 8, phaseB)(this) } // the soft light blobs
                    .systemBarsPadding(),
            ) { content() }
        }
    }

    /**
     * The gradient runs from this darker top colour to the lighter bottom one.
     */
    private val BACKDROP_TOP = Color(0xFF0B1020)
    private val BACKDROP_BOTTOM = Color(0xFF161A33)
}
