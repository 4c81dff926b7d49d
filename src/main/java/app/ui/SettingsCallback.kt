package app.ui

import c.Y
import B.W0_2

import D.f1_2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import com.talvino.control.AppViewModel
import com.talvino.control.core.AppSettings

import kotlin.jvm.internal.Ref

/**
 * One lambda class for several unrelated callbacks chosen by branch. The fields are untyped and
 * cast inside each branch, so passing the wrong kind of object throws ClassCastException.
 */
class SettingsCallback(
    val target: Any?,
    val context: Any?,
    val argument: Any?,
    val extra: Any?,
    val branch: Int
) : kotlin.jvm.internal.Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (branch) {
            0 -> {
                val enabled = p1 as Boolean
                val settingsState = extra as f1_2<*>
                val viewModel = target as AppViewModel
                // Turning the overlay off needs no permission check.
                if (!enabled) {
                    viewModel.updateSettings((settingsState.value as AppSettings).copy(overlayEnabled = false))
                } else {
                    val context = context as Context
                    if (Settings.canDrawOverlays(context)) {
                        viewModel.updateSettings((settingsState.value as AppSettings).copy(overlayEnabled = true))
                        viewModel.banner("悬浮球已开启，回到桌面即可看到")
                    } else {
                        // Overlay permission missing: open the system permission screen
                        val intent = Intent(
                            "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                            Uri.parse("package:" + context.packageName)
                        )
                        (argument as c.e_2).Y(intent)
                    }
                }
            }
            1 -> {
                val pointerInput = p1 as m.j_2
                val slot = target as m.c_2
                m.d_2.p(pointerInput, slot.c)
                val velocity = pointerInput.e
                val computed = slot.c(velocity.value)
                // If the computed value equals the current one, only the callback runs. Otherwise
                // both states get the new value, the run is stopped, and extra is set to true so
                // the caller can tell it ended early.
                if (computed == velocity.value) {
                    val onComplete = argument as ((Any?) -> Any?)?
                    onComplete?.invoke(slot)
                } else {
                    slot.c.j.value = computed
                    val revealState = (context as m.l_2).j
                    revealState.value = computed
                    val onComplete = argument as ((Any?) -> Any?)?
                    onComplete?.invoke(slot)
                    pointerInput.i.value = false
                    pointerInput.d.invoke()
                    (extra as Ref.BooleanRef).element = true
                }
            }
            2 -> {
                val frameNanos = (p1 as Number).toLong()
                val realTime = (target as D.f0_2<*>).value as f1_2<*>?
                val targetFrameTimeNanos = if (realTime != null) (realTime.value as Number).toLong() else frameNanos
                val continuation = context as m.I_2
                val startTime = continuation.c
                val currentRunnable = continuation.a
                val count = extra as H1.y_2
                val scaleRef = argument as Ref.FloatRef
                // Restart all animations when starting or when the duration scale changed
                if (startTime == Long.MIN_VALUE || scaleRef.element != m.d_2.k(count.r())) {
                    // Resets the start to this frame and marks every entry with o. Each entry then
                    // records its own start offset on its next tick.
                    continuation.c = frameNanos
                    val sz = currentRunnable.k
                    if (sz > 0) {
                        for (i in 0 until sz) {
                            (currentRunnable.i[i] as m.F_2).o = true
                        }
                    }
                    scaleRef.element = m.d_2.k(count.r())
                }
                val t = scaleRef.element
                var allFinished = true
                if (t != 0.0f) {
                    // Elapsed time is divided by the duration scale. For example, 32,000,000 ns
                    // elapsed at scale 2.0 gives 16,000,000 ns of play time. Division only happens
                    // when the scale is not zero.
                    val playTime = ((targetFrameTimeNanos - continuation.c) / t).toLong()
                    val sz = currentRunnable.k
                    if (sz > 0) {
                        for (i in 0 until sz) {
                            val frontNode = currentRunnable.i[i] as m.F_2
                            if (!frontNode.n) {
                                frontNode.q.b.value = false
                                if (frontNode.o) {
                                    frontNode.o = false
                                    frontNode.p = playTime
                                }
                                // Play time is measured from the entry's own start p, not from the
                                // shared start.
                                val localPlay = playTime - frontNode.p
                                frontNode.l.value = frontNode.m_3.d(localPlay)
                                frontNode.n = frontNode.m_3.c(localPlay)
                            }
                            if (!frontNode.n) {
                                allFinished = false
                            }
                        }
                    }
                    // Stays true while at least one entry has not finished.
                    continuation.d.value = !allFinished
                } else {
                    // Animations disabled: jump straight to the end values
                    val sz = currentRunnable.k
                    if (sz > 0) {
                        for (i in 0 until sz) {
                            val frontNode = currentRunnable.i[i] as m.F_2
                            val endVal = frontNode.m_3.d
                            frontNode.l.value = endVal
                            // Sets o so the entry restarts its timing if the scale becomes
                            // non-zero again.
                            frontNode.o = true
                        }
                    }
                }
            }
            3 -> {
                val pointerInput = p1 as m.j_2
                val flingBehavior = target as Ref.FloatRef
                // Only the change since the last seen value is passed on. The stored value is
                // updated before the check, so the same delta is never applied twice.
                val delta = (pointerInput.e.value as Number).toFloat() - flingBehavior.element
                val g = (context as o.l0).a(delta)
                flingBehavior.element = (pointerInput.e.value as Number).toFloat()
                val computed = (pointerInput.a.b.invoke(pointerInput.f) as Number).toFloat()
                (argument as Ref.FloatRef).element = computed
                // If the consumed amount differs from the requested delta by more than 0.5, the
                // run is stopped.
                if (kotlin.math.abs(delta - g) > 0.5f) {
                    pointerInput.i.value = false
                    pointerInput.d.invoke()
                }
            }
            else -> {
                val scope = p1 as D.M_2
                val adapter = target as x0.u?
                if (adapter != null) {
                    val composeView = context as w.s0_2
                    if (composeView.b()) {
                        val ref = Ref.ObjectRef<x0.y_2>()
                        // ref is passed in before newResult exists and is filled in below.
                        val config = W0_2(composeView.d, composeView.t, ref, 15)
                        val inputConnection = adapter.a
                        // All connection fields are set before StartInput is sent.
                        inputConnection.d = true
                        inputConnection.g = argument as x0.t_2
                        inputConnection.h = extra as x0.m_2
                        inputConnection.e = config
                        inputConnection.f = composeView.u
                        inputConnection.a(x0.v_2.StartInput)
                        val newResult = x0.y_2(adapter, inputConnection)
                        adapter.b.set(newResult)
                        ref.element = newResult
                        composeView.e = newResult
                    }
                }
                // Only this branch returns w.l_2(). The others return Unit.
                return w.l_2()
            }
        }
        return Unit
    }
}
