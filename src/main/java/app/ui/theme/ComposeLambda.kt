/*
 * Dispatches invoke by switchId to one of four bodies, casting the argument and both captured
 * values to what that body needs: 8 paints three drifting radial-gradient blobs, 9 toggles a key
 * in a set state, 10 fills a lazy list, and 11 enables a setting when overlay permission is
 * granted and shows a banner. If an instance is built with captured values that don't match its
 * switchId, a cast fails.
 */
package app.ui.theme

import androidx.compose.foundation.lazy.LazyListScope
import android.content.Context
import android.provider.Settings
import android.view.Choreographer
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State as ComposeState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import app.ui.NodeRowContent
import com.talvino.control.AppViewModel
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlin.math.cos
import kotlin.math.sin
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.currentComposer

/** One-argument lambda shared by several call sites; [switchId] selects the body that runs. */
class ComposeLambda(
    val capturedA: Any?,
    val switchId: Int,
    val capturedB: Any?,
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    override fun invoke(arg: Any?): Any? {
        return when (switchId) {
            8 -> {
                val ds = arg as DrawScope

                val w = ds.size.width
                val h = ds.size.height

                // 6.2832 is about 2π, so a state running from 0 to 1 gives one full wave; at value
                // 0.25 phase is 1, shifting the first blob right by 0.06w.
                val phase = sin((capturedA as ComposeState<Float>).value * 6.2832f)
                val phase2 = cos((capturedB as ComposeState<Float>).value * 6.2832f)
                // All radii scale with width only, so the circles stay round and can reach well
                // past the canvas edges.
                val r1 = w * 0.70f
                val r2 = w * 0.66f
                val r3 = w * 0.74f

                fun drawBlob(cx: Float, cy: Float, r: Float, base: Color, alpha: Float) {
                    val center = Offset(cx, cy)
                    // Opacity falls from alpha to 55% of alpha and then to transparent at the rim,
                    // so no circle shows a hard edge.
                    val brush = Brush.radialGradient(
                        colors = listOf(
                            base.copy(alpha = alpha),
                            base.copy(alpha = alpha * 0.55f),
                            Color.Transparent,
                        ),
                        center = center,
                        radius = r,
                    )
                    ds.drawCircle(
                        brush = brush,
                        radius = r,
                        center = center,
                    )
                }

                // With w = 1000 and phase = 1, this blob centres at x = 160; the second blob
                // drifts the opposite way using phase2.
                drawBlob(cx = w * 0.10f + phase * w * 0.06f, cy = h * 0.04f, r = r1, base = Color(0xFFBFC4D4), alpha = 0.10f)
                drawBlob(cx = w * 0.95f - phase2 * w * 0.06f, cy = h * 0.18f, r = r2, base = Color(0xFFC7CBE0), alpha = 0.10f)
                drawBlob(cx = w * 0.42f, cy = h * 0.62f + phase * h * 0.04f, r = r3, base = Color(0xFFD2D5E3), alpha = 0.07f)
                Unit
            }

            9 -> {
                val selected = arg as Boolean
                val key = capturedA as String
                val state = capturedB as MutableState<Set<String>>
                val newSet: Set<String>
                if (selected) {
                    newSet = state.value + key
                } else {
                    // drops only the first matching entry
                    newSet = state.value - key
                }
                // A new set is assigned instead of mutating the old one, so the state receives a
                // changed value.
                state.value = newSet
                Unit
            }

            10 -> {
                val scope = arg as LazyListScope
                val labels = capturedA as List<String>
                val count = labels.size

                val contentType = null
                val content = AppPickerRow(capturedA as List<Pair<String, String>>, capturedB as MutableState<Set<String>>)
                val itemContent = composableLambdaInstance(-632812321, true, content)
                // Null keys mean items are identified by position, and every item reports the same
                // null content type.
                scope.items(count, null, { contentType }) { index -> itemContent(this, index, currentComposer, 0) }
                Unit
            }

            11 -> {
                // Permission is read at call time, so the setting is enabled only while drawing
                // over other apps is allowed.
                val allowed = Settings.canDrawOverlays(capturedA as Context)
                val viewModel = capturedB as AppViewModel
                val msg = if (allowed) {
                    // copy leaves every other setting as it was and changes only floatBall.
                    viewModel.updateSettings(viewModel.settings.value.copy(floatBall = true))
                    "悬浮球已开启"
                } else {
                    "未授予「显示在其他应用上层」权限"
                }
                // A banner is shown in both branches, with a message that depends on the outcome.
                viewModel.banner(msg)
                Unit
            }

            else -> {
                throw IllegalArgumentException("switchId $switchId") // the other switch ids were library lambdas
            }
        }
    }
}
