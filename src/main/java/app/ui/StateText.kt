package app.ui

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.runComposable
import app.ui.glass.GlassColors
import app.ui.glass.GlassFonts
import com.talvino.control.core.Account
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * [classId] 3 and 4: the title and the text of the kernel-log dialog (app.ui.ImportScreen action 2),
 * whose [state] holds the log lines; 5: the trailing part of the "套餐节点" section title
 * (app.tasks.AccountScreenContent kind 7), whose [state] holds the Account: when its nodes were
 * last synced.
 */
class StateText(private val state: State<*>, private val classId: Int) : Function2<Any?, Any?, Any?> {
    /** Run as a compiled content lambda (composableLambda): (composer, changed). */
    override fun invoke(composer: Any?, changed: Any?): Any? = (composer as Composer).runComposable { this() }

    @Composable
    operator fun invoke() {
        when (classId) {
            3 -> Text(
                "内核日志 · ${(state.value as List<*>).size} 行",
                color = GlassColors.TextTitle, fontSize = 16.sp, fontWeight = FontWeight.SemiBold,
            )
            4 -> {
                val lines = state.value as List<*>
                Text(
                    if (lines.isEmpty()) "暂无日志" else lines.joinToString("\n"),
                    Modifier.heightIn(max = 420.dp).verticalScroll(rememberScrollState()),
                    color = GlassColors.TextSecondary, fontSize = 10.sp, lineHeight = 14.sp, fontFamily = GlassFonts.Mono,
                )
            }
            else -> {
                val lastSync = (state.value as Account).lastSync
                Text(
                    if (lastSync > 0L) "同步于 " + SimpleDateFormat("HH:mm", Locale.ROOT).format(Date(lastSync)) else "未同步",
                    color = GlassColors.TextHint, fontSize = 10.sp,
                )
            }
        }
    }
}
