package app.ui.theme

import r.a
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

/** One-argument lambda shared by several call sites; [switchId] selects the body that runs. */
class ComposeLambda(
    val capturedA: Any?,
    val switchId: Int,
    val capturedB: Any?,
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    /**
     * Builds the case-17 lambda and captures the given two-argument block as capturedA.
     */
    constructor(block: Function2<Any?, Any?, Any?>) : this(
        block,
        17,
        m.i0_2.a,
    )

    /**
     * Each branch casts capturedA, capturedB and arg to the types that branch expects. Pairing a
     * switchId with captures of other types throws ClassCastException at invoke time.
     */
    override fun invoke(arg: Any?): Any? {
        return when (switchId) {
            0 -> {
                val window = capturedA as B.D0_2
                val params = window.v
                window.u.addView(window, params)
                window.h(capturedB as D0.m_2)
                B.X0_2(0, window)
            }

            1 -> {
                val clock = capturedA as D.g_2
                val lock = clock.j
                val awaiterRef = capturedB as Ref.ObjectRef<*>
                // The awaiter is removed from clock.l while clock.j is held, so that list is only
                // changed under its lock.
                synchronized(lock) {
                    val awaiters = clock.l
                    val awaiter = awaiterRef.element
                    // An unset awaiter reference throws here, while still holding the lock, and
                    // nothing is removed.
                    if (awaiter == null) {
                        throw UninitializedPropertyAccessException("lateinit property awaiter has not been initialized")
                    }
                    awaiters.remove(awaiter)
                }
                Unit
            }

            2 -> {
                val latch = capturedA as D.W_2
                val lock = latch.a
                val continuation = capturedB as H1.f_2
                synchronized(lock) {
                    latch.b.remove(continuation)
                }
                Unit
            }

            3 -> {
                val cause = arg as Throwable?
                val owner = capturedA as D.E0_2
                val lock = owner.b
                val captured = capturedB as Throwable?
                synchronized(lock) {
                    // The close cause is null when nothing was captured and the captured throwable
                    // when arg is null. Otherwise arg is attached to the captured throwable as
                    // suppressed, unless arg is a CancellationException, and the captured
                    // throwable is still returned.
                    val closeCause =
                        if (captured == null) {
                            null
                        } else if (cause == null) {
                            captured
                        } else {
                            if (cause !is CancellationException) {
                                cause
                            } else {
                                null
                            }.let { suppressed ->
                                if (suppressed != null) {
                                    captured.addSuppressed(suppressed)
                                }
                            }
                            captured
                        }
                    // The close cause is stored before the ShutDown state is published, and both
                    // happen under owner.b.
                    owner.d = closeCause
                    owner.r.j(D.y0_2.ShutDown)
                }
                Unit
            }

            4 -> {
                (capturedA as D.y_2).z(arg)
                (capturedB as F.d_2?)?.run {
                    // The second receiver is optional and is skipped when null. The first one
                    // always gets arg.
                    add(arg)
                    Unit
                }
                Unit
            }

            5 -> {
                val popup = capturedA as G0.A_2
                popup.setPositionProvider(capturedB as G0.E_2)
                popup.m()
                G0.l_2()
            }

            6 -> {
                (capturedA as I1.e_2).k.removeCallbacks(capturedB as Runnable)
                Unit
            }

            7 -> {
                val scope = arg as ui.layout.M_2
                val layerBlock = (capturedB as V.K_2).L
                ui.layout.M_2.i(scope, capturedA as ui.layout.N_2, 0, 0, layerBlock, 4)
                Unit
            }

            8 -> {
                val ds = arg as DrawScope

                val w = ds.size.width
                val h = ds.size.height

                // Multiplying by 6.2832 (about 2π) maps a 0..1 state value onto one full sine or
                // cosine period, so the phases stay within -1..1.
                val phase = sin((capturedA as ComposeState<Float>).value * 6.2832f)
                val phase2 = cos((capturedB as ComposeState<Float>).value * 6.2832f)
                // The radii scale with width only. For w = 1000 they are 700, 660 and 740.
                val r1 = w * 0.70f
                val r2 = w * 0.66f
                val r3 = w * 0.74f

                // The gradient fades from alpha at the center to 0.55 × alpha, then to transparent
                // at radius r. For alpha 0.10 the middle stop is 0.055.
                fun drawBlob(cx: Float, cy: Float, r: Float, base: Color, alpha: Float) {
                    val center = Offset(cx, cy)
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

                // With w = 1000, this blob's center x swings between 40 and 160 as phase moves
                // over -1..1.
                drawBlob(cx = w * 0.10f + phase * w * 0.06f, cy = h * 0.04f, r = r1, base = Color(0xFFBFC4D4), alpha = 0.10f)
                drawBlob(cx = w * 0.95f - phase2 * w * 0.06f, cy = h * 0.18f, r = r2, base = Color(0xFFC7CBE0), alpha = 0.10f)
                // This blob moves vertically, by up to ±4% of the height.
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
                // A new set is assigned even when adding a present key or removing an absent one
                // leaves the contents equal.
                state.value = newSet
                Unit
            }

            10 -> {
                val scope = arg as r.g_2
                val labels = capturedA as List<String>
                val count = labels.size

                // The row count equals labels.size, so an empty list produces no items.
                val contentType = SelectionItems(labels, 4)
                val content = NodeRowContent(labels, capturedB as MutableState<Set<String>>)
                val itemContent = L.c_2(-632812321, true, content)
                scope.a.c(count, r.e_2(null, contentType, itemContent))
                Unit
            }

            11 -> {
                // The overlay setting is enabled only when the permission check passes. A banner
                // is shown in both cases.
                val allowed = Settings.canDrawOverlays(capturedA as Context)
                val viewModel = capturedB as AppViewModel
                val msg = if (allowed) {
                    viewModel.updateSettings(viewModel.settings.value.copy(overlayEnabled = true))
                    "悬浮球已开启"
                } else {
                    "未授予「显示在其他应用上层」权限"
                }
                viewModel.banner(msg)
                Unit
            }

            12 -> {
                val context = capturedA as Context
                val applicationContext = context.applicationContext
                val callbacks = capturedB as k0.S_2
                applicationContext.registerComponentCallbacks(callbacks)
                k0.Q_2(context, 0, callbacks)
            }

            13 -> {
                val clock = capturedA as k0.X_2
                val callback = capturedB as Choreographer.FrameCallback
                // Removal from clock.o is done under clock.m.
                synchronized(clock.m) {
                    clock.o.remove(callback)
                }
                Unit
            }

            14 -> {
                ((capturedA as D.p0_2).j as Choreographer)
                    .removeFrameCallback(capturedB as Choreographer.FrameCallback)
                Unit
            }

            15 -> {
                val ownerState = arg as k0.n_2
                val composition = capturedA as k0.g1_2
                // Nothing runs once composition.k is set.
                if (!composition.k) {
                    val lifecycle = ownerState.a.b()

                    val content = capturedB as Function2<Any?, Any?, Any?>
                    composition.m = content

                    // first call only observes the lifecycle; later calls set the content once it is created
                    if (composition.l == null) {
                        // The lifecycle is stored before observation starts, so later calls take
                        // the else branch.
                        composition.l = lifecycle
                        lifecycle.a(composition)
                    } else if (lifecycle.c.compareTo(androidx.lifecycle.o_2.CREATED) >= 0) {
                        val contentLambda = k0.f1_2(composition, content, 1)
                        val composable = L.c_2(-2000640158, true, contentLambda)
                        composition.j.d(composable)
                    }
                }
                Unit
            }

            16 -> {
                val holder = capturedA as m.I_2
                val registry = holder.a
                val listener = capturedB as m.F_2
                registry.b(listener)
                holder.b.setValue(true)
                k0.Q_2(holder, 1, listener)
            }

            17 -> {
                val scope = arg as m.j_2
                val value = scope.e.getValue()
                val velocity = (capturedB as m.h0_2).b.invoke(scope.f)
                (capturedA as Function2<Any?, Any?, Any?>).invoke(value, velocity)
                Unit
            }

            18 -> {
                val owner = capturedA as m.f0_2
                val children = owner.i
                val child = capturedB as m.f0_2
                children.add(child)
                k0.Q_2(owner, 2, child)
            }

            19 -> {
                k0.Q_2(capturedA as m.f0_2, 3, capturedB as m.a0_2)
            }

            20 -> {
                val owner = capturedA as m.f0_2
                val items = owner.h
                val item = capturedB as m.c0_2
                items.add(item)
                k0.Q_2(owner, 4, item)
            }

            21 -> {
                val scope = arg as ContentDrawScope
                scope.drawContent()
                scope.drawPath(capturedA as Path, capturedB as Brush)
                Unit
            }

            22 -> {
                (capturedA as e0.h_2).a.l(capturedB as o.m_2)
                Unit
            }

            23 -> {
                // Worked example: when reversed, a delta of (3, -2) is dispatched as (-3, 2), and
                // a consumed (-1, 1) is returned as (1, -1).
                val delta = (arg as U.c_2).a_3
                val logic = capturedA as o.H0_2
                // reversed direction flips the offset before and after dispatch
                val adjusted = if (logic.d) U.c_2.h(delta, -1.0f) else delta
                val consumed = logic.a(capturedB as o.l0, adjusted, 2)
                val result = if (logic.d) U.c_2.h(consumed, -1.0f) else consumed
                U.c_2(result)
            }

            24 -> {
                val owner = capturedA as o.i1
                val pending = owner.e
                // The pending value is cleared before the callback runs, so it is delivered only
                // once even if the callback reenters or throws.
                owner.e = 0.0f
                (capturedB as Function1<Float, Any?>).invoke(pending)
                Unit
            }

            25 -> {
                val holder = capturedA as q.V_2
                val count = holder.s
                val view = capturedB as View
                // the listener is attached only for the first user
                if (count == 0) {
                    // The listener is attached only when the counter is 0, but the counter is
                    // incremented on every call.
                    val listener = holder.t
                    Q0.n_2.u(view, listener)
                    // Insets are requested right away only for an already attached view. A
                    // detached view relies on the attach listener added next.
                    if (view.isAttachedToWindow) {
                        view.requestApplyInsets()
                    }
                    view.addOnAttachStateChangeListener(listener)
                    Q0.u.a(view, listener)
                }
                holder.s++
                k0.Q_2(holder, 5, view)
            }

            26 -> {
                val registry = capturedA as s.C_2
                val entries = registry.c
                val entry = capturedB
                entries.remove(entry)
                k0.Q_2(registry, 6, entry)
            }

            27 -> {
                val keyEvent = (arg as c0.b_2).a
                var handled = false
                // The event is consumed only in Selection state when both checks match. Otherwise
                // false lets it propagate.
                if ((capturedA as w.s0_2).a() == w.I_2.Selection && keyEvent.keyCode == 4 &&
                    A1.a_2.K(c0.c_2.P(keyEvent), 1)
                ) {
                    (capturedB as y.G_2).g(null)
                    handled = true
                }
                handled
            }

            28 -> {
                val keyEvent = (arg as c0.b_2).a
                val device = keyEvent.device
                // Events from a missing device, a device without this source, or a virtual device
                // return false and are not handled here.
                if (device == null || !device.supportsSource(513)) {
                    return false
                }
                if (device.isVirtual) {
                    return false
                }
                if (!A1.a_2.K(c0.c_2.P(keyEvent), 2)) {
                    return false
                }
                // D-pad arrows move focus, the center key shows the keyboard
                val isUp = w.Q_2.i(keyEvent, 19)
                val focusManager = capturedA as T.d_2
                when {
                    isUp -> (focusManager as T.e_2).b(5)
                    w.Q_2.i(keyEvent, 20) -> (focusManager as T.e_2).b(6)
                    w.Q_2.i(keyEvent, 21) -> (focusManager as T.e_2).b(3)
                    w.Q_2.i(keyEvent, 22) -> (focusManager as T.e_2).b(4)
                    // This key reports handled even when there is no session or nothing to show a
                    // keyboard for.
                    w.Q_2.i(keyEvent, 23) -> {
                        val session = (capturedB as w.s0_2).c
                        if (session != null) {
                            val service = (session as k0.j0_2).a
                            // The keyboard request is sent only while service.b holds a value.
                            if (service.b.get() != null) {
                                service.a.a(x0.v_2.ShowKeyboard)
                            }
                        }
                        true
                    }
                    else -> false
                }
            }

            else -> {
                k0.Q_2(capturedA as MutableState<*>, 7, capturedB as p.l_2)
            }
        }
    }
}
