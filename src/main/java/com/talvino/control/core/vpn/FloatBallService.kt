package com.talvino.control.core.vpn

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.PopupMenu
import android.widget.TextView
import androidx.compose.ui.graphics.toArgb
import app.ui.glass.GlassColors
import com.talvino.control.core.Store
import com.talvino.control.core.TunnelState
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/** 桌面悬浮球：在其它应用上方的小圆球，显示隧道状态；单击连接/断开，长按弹出节点选择，可拖动换位置。 */
class FloatBallService : Service() {
    companion object {
        /** floatBall 开着且有悬浮窗权限时显示悬浮球，否则收起（设置改变时、应用启动时）。 */
        fun sync(ctx: Context) {
            val i = Intent(ctx, FloatBallService::class.java)
            if (Store.settings.value.floatBall && Settings.canDrawOverlays(ctx)) ctx.startService(i) else ctx.stopService(i)
        }
    }

    private val scope = MainScope()
    private val windows by lazy { getSystemService(WINDOW_SERVICE) as WindowManager }
    private var ball: TextView? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        val size = (56 * resources.displayMetrics.density).toInt()
        @Suppress("DEPRECATION")
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE
        val params = WindowManager.LayoutParams(size, size, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT)
            .apply { gravity = Gravity.END or Gravity.CENTER_VERTICAL }
        val view = TextView(this).apply {
            gravity = Gravity.CENTER
            textSize = 11f
            setTextColor(Color.WHITE)
            setOnClickListener { QuickActions.toggle(context) }
            setOnLongClickListener { pickNode(it); true }
            setOnTouchListener(drag(params))
        }
        windows.addView(view, params)
        ball = view
        scope.launch {
            VpnBus.state.collect {
                val on = it == TunnelState.ON
                view.text = if (on) "已连接" else "未连接"
                view.background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor((if (on) GlassColors.Success else GlassColors.Accent).toArgb())
                }
            }
        }
    }

    /** 长按：节点列表（当前节点打勾）；选中的成为当前节点，运行中的隧道经它重连。 */
    private fun pickNode(anchor: View) {
        val nodes = Store.nodes.value
        val popup = PopupMenu(this, anchor)
        nodes.forEachIndexed { i, n -> popup.menu.add(0, i, i, n.name).isChecked = n.id == Store.activeNodeId.value }
        popup.menu.setGroupCheckable(0, true, true)
        popup.setOnMenuItemClickListener { item ->
            val id = nodes[item.itemId].id
            if (id != Store.activeNodeId.value) {
                Store.setActive(id)
                if (VpnBus.state.value == TunnelState.ON) scope.launch { QuickActions.reconnect(this@FloatBallService) }
            }
            true
        }
        popup.show()
    }

    /** 拖动：窗口位置跟着手指走；没有移动的按下仍是单击或长按。 */
    private fun drag(params: WindowManager.LayoutParams) = object : View.OnTouchListener {
        val slop = ViewConfiguration.get(this@FloatBallService).scaledTouchSlop
        var downX = 0f
        var downY = 0f
        var x0 = 0
        var y0 = 0
        var moving = false

        override fun onTouch(v: View, e: MotionEvent): Boolean {
            val dx = e.rawX - downX
            val dy = e.rawY - downY
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> { downX = e.rawX; downY = e.rawY; x0 = params.x; y0 = params.y; moving = false }
                MotionEvent.ACTION_MOVE -> if (moving || dx * dx + dy * dy > slop * slop) {
                    if (!moving) { moving = true; v.cancelLongPress(); v.isPressed = false }
                    // 贴右边缘放置：x 从右往左数
                    params.x = x0 - dx.toInt()
                    params.y = y0 + dy.toInt()
                    windows.updateViewLayout(v, params)
                }
            }
            return moving
        }
    }

    override fun onDestroy() {
        scope.cancel()
        ball?.let { windows.removeView(it) }
        super.onDestroy()
    }
}
