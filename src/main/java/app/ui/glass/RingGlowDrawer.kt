/*
 * Draws a ring marker centred in its drawing area: up to three fading rings that sweep outward
 * with the phase state, then a filled disc with an outline on top. The rings appear only while
 * highlighted or pulsing. The disc and its outline scale with scaleState only while pulsing, and
 * highlighted changes both of their colours.
 */
package app.ui.glass

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

/**
 * Draws the ring glow: a filled inner circle with an outline, plus expanding pulse rings
 * while highlighted or pulsing.
 */
class RingGlowDrawer(
    val highlighted: Boolean,
    val pulsing: Boolean,
    val ringColor: Color,
    val phaseState: State<Float>,
    val scaleState: State<Float>
) : Function1<DrawScope, Unit> {
    override fun invoke(drawScope: DrawScope) {
        val center = Offset(drawScope.size.width / 2.0f, drawScope.size.height / 2.0f)
        // The disc takes 52% of half the shorter side, and the rings grow out to the full half.
        // For a 100 by 80 area, half the shorter side is 40, so the disc radius is 20.8 and the
        // rings span 20.8 to 40.
        val baseRadius = (drawScope.size.minDimension / 2.0f) * 0.52f
        val maxRadius = drawScope.size.minDimension / 2.0f
        val scale = if (pulsing) scaleState.value else 1.0f
        if (highlighted || pulsing) {
            for (i in 0..2) {
                // Adding i/3 places the rings a third of a cycle apart. With a phase of 0.5 their
                // progress values are 0.5, 0.833 and 0.167, and in the example above the 0.5 ring
                // has radius 30.4 and alpha 0.14.
                val progress = (i / 3.0f + phaseState.value) % 1.0f
                drawScope.drawCircle(
                    color = ringColor.copy(alpha = (1.0f - progress) * 0.28f),
                    radius = baseRadius + (maxRadius - baseRadius) * progress,
                    center = center,
                    style = Stroke(width = 1.2f)
                )
            }
        }
        // The fill and the outline share the radius baseRadius * scale; when not pulsing the scale
        // is 1, so both sit exactly at baseRadius.
        drawScope.drawCircle(
            color = if (highlighted) Color(0xFFECFDF5) else Color.White,
            radius = baseRadius * scale,
            center = center
        )
        drawScope.drawCircle(
            color = if (highlighted) ringColor.copy(alpha = 0.55f) else Color(0xFFE4E4E9),
            radius = baseRadius * scale,
            center = center,
            style = Stroke(width = 2.0f)
        )
    }
}
