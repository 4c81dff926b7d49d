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
import android.view.WindowManager
import android.widget.TextView
import androidx.compose.ui.graphics.toArgb
import app.ui.glass.GlassColors
import com.talvino.control.MainActivity
import com.talvino.control.core.Store
import com.talvino.control.core.TunnelState
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/** 桌面悬浮球：在其它应用上方的小圆球，显示隧道状态，点一下打开主界面。 */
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
        val view = TextView(this).apply {
            gravity = Gravity.CENTER
            textSize = 11f
            setTextColor(Color.WHITE)
            setOnClickListener { startActivity(Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
        }
        @Suppress("DEPRECATION")
        val type = if (Build.VERSION.SDK_INT >= 26) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE
        val params = WindowManager.LayoutParams(size, size, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT)
            .apply { gravity = Gravity.END or Gravity.CENTER_VERTICAL }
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

    override fun onDestroy() {
        scope.cancel()
        ball?.let { windows.removeView(it) }
        super.onDestroy()
    }
}
