/*
 * Builds the proxy home screen: ProxyContent subscribes to the view model's flows as Compose
 * state, keeps a once-per-second clock and a log-sheet flag, and hands all of it to
 * DashboardContent as the content of a padded LazyColumn. StatusRow is a small centred icon, label
 * and value block, which StatusRowLambda re-invokes with fixed arguments. The State holders
 * themselves, not their current values, go to DashboardContent, so each is read where the
 * dashboard uses it.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.glass.GlassColors as TalviNo
import com.talvino.control.AppViewModel
import kotlinx.coroutines.delay

/**
 * 代理首页用到的 Composable。
 */
object ProxyComposables {

    /**
     * onOpenProxies and onToggleTunnel are not called here; they are only forwarded to
     * DashboardContent.
     */
    @Composable
    fun ProxyContent(
        vm: AppViewModel,
        onOpenProxies: () -> Unit,
        onToggleTunnel: () -> Unit,
    ) {
        // Each collectAsState subscribes to one view-model flow while ProxyContent stays in
        // composition, and each emission updates the returned State.
        val nodes = vm.nodes.collectAsState()
        val tunnel = vm.tunnel.collectAsState()
        val upSpeed = vm.upSpeed.collectAsState()
        val downSpeed = vm.downSpeed.collectAsState()
        val upTotal = vm.upTotal.collectAsState()
        val downTotal = vm.downTotal.collectAsState()
        val startedAt = vm.startedAt.collectAsState()
        val activeId = vm.activeNodeId.collectAsState()
        val logs = vm.logs.collectAsState()

        val egress = vm.egress.collectAsState()
        val tunnelError = vm.tunnelError.collectAsState()
        val update = vm.update.collectAsState()
        val account = vm.account.collectAsState()
        val settings = vm.settings.collectAsState()
        val failoverNote = vm.failoverNote.collectAsState()
        val apkUpdate = vm.apkUpdate.collectAsState()
        // activeNode is a plain value recomputed on each recomposition: the first node whose id
        // equals activeId, or null when none matches, such as for a null or stale id.
        val activeNode = nodes.value.firstOrNull { it.id == activeId.value }
        // remember keeps the clock and the sheet flag across recompositions; now starts at the
        // first composition's time and is then advanced by the effect below.
        val now = remember { mutableLongStateOf(System.currentTimeMillis()) }
        val context = LocalContext.current
        val showLogSheet = remember { mutableStateOf(false) }

        // startedAt 或隧道状态变化时重新启动，每秒刷新一次当前时间
        LaunchedEffect(startedAt.value, tunnel.value) {
            // The loop never exits by itself; it ends only when the effect is cancelled, either
            // because a key changed and it restarts, or because ProxyContent left composition.
            while (true) {
                now.longValue = System.currentTimeMillis()
                delay(1000)
            }
        }

        // The list pads 18dp at the sides, 8dp on top and 24dp at the bottom, with 14dp between
        // items. DashboardContent's arguments are positional, so their order must match its
        // constructor.
        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(start = 18.dp, top = 8.dp, end = 18.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            content = DashboardContent(
                tunnel, account, settings, activeNode, onToggleTunnel, failoverNote, tunnelError,
                downSpeed, upSpeed, startedAt, now, onOpenProxies, downTotal, upTotal, nodes, update,
                vm, apkUpdate, logs, egress, showLogSheet, context,
            ),
        )
    }

    /**
     * 小图标 + 标签一行，下面一行数值，整体水平居中。
     * 图标 13dp，标签 10.sp，数值 15.sp SemiBold 单行。
     */
    @Composable
    fun StatusRow(
        title: String,
        subtitle: String,
        icon: ImageVector,
        tint: Color,
    ) {
        // The column centres the icon and title row over the value line, and the value is kept to
        // one line.
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    icon,
                    contentDescription = null,
                    modifier = Modifier.size(13.dp),
                    tint = tint,
                )
                Spacer(Modifier.width(4.dp))
                Text(
                    title,
                    color = TalviNo.TextSecondary,
                    fontSize = 10.sp,
                )
            }
            Spacer(Modifier.height(4.dp))
            Text(
                subtitle,
                color = TalviNo.TextPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
            )
        }
    }

}
