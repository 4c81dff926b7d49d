package app.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.glass.GlassColors
import app.ui.theme.ComposeLambda
import app.ui.util.GlassCard
import app.ui.util.SubtitleText
import com.talvino.control.AppViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 设置：更新、隧道参数、路由、订阅、流量、应用、内核与内核日志、诊断、关于。 */
@Composable
fun SettingsScreen(vm: AppViewModel) {
    val ctx = LocalContext.current
    val settings = vm.settings.collectAsState()
    val account = vm.account.collectAsState()
    val busy = vm.busy.collectAsState()
    val update = vm.update.collectAsState()
    val apk = vm.apkUpdate.collectAsState()
    val checking = vm.checkingUpdate.collectAsState()
    val logs = vm.logs.collectAsState()
    val diagBusy = vm.diagBusy.collectAsState()
    val diagStep = vm.diagStep.collectAsState()
    val report = vm.selfTest.collectAsState()
    val reportText = vm.diagText.collectAsState()
    val coreVersion = remember { mutableStateOf("") }
    val appScan = remember { mutableIntStateOf(-1) }
    val appPicker = remember { mutableStateOf(false) }
    val logDialog = remember { mutableStateOf(false) }
    val logVisible = remember { mutableStateOf(true) }
    // 悬浮球权限：系统页面返回后 ComposeLambda 11 复查并保存
    val overlay = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { ComposeLambda(ctx, 11, vm)(it) }
    LaunchedEffect(Unit) { withContext(Dispatchers.IO) { CoreVersionLoader(ctx, coreVersion).load() } }
    LaunchedEffect(settings.value.bypassCn) { BypassStatusLoader(settings, ctx, appScan).load() }

    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 18.dp, end = 18.dp, top = 8.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item { Text("设置", color = GlassColors.TextTitle, fontSize = 24.sp) }
        item { UpdateSectionContent(update, apk, checking, ctx, vm)(this) }
        item {
            SubtitleText("隧道参数")
            GlassCard { SettingsSection(settings, vm, 0)(this, currentComposer, 0) }
        }
        item { GlassCard { SettingsSection(settings, vm, 1)(this, currentComposer, 0) } }
        item { RouteSettingsSection(settings, vm, appScan, appPicker) }
        item { SubscriptionContent(settings, busy, vm, 1)(this, currentComposer, 0) }
        item { SubscriptionContent(account, settings, vm, 3)(this, currentComposer, 0) }
        item { HomeScreenLambda(ctx, settings, vm, overlay, 1)(this, currentComposer, 0) }
        item { LogSettingsLambda(1, coreVersion, settings, vm)(this, currentComposer, 0) }
        item { ImportScreen(logs, logVisible, logDialog, ctx, vm)(this) }
        diagnosisSection(vm, diagBusy, diagStep, report, reportText, ctx)
        item {
            SubtitleText("关于")
            GlassCard { Text("版本 3.0.32 · 内核 ${coreVersion.value}", color = GlassColors.TextSecondary, fontSize = 12.sp) }
        }
    }
}
