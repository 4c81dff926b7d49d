/*
 * Builds the settings page. It collects the view model's flows as states and remembers the page's
 * own states (the app picker flag, the domestic app count and an empty string). It hands them all
 * to DiagnosisListContent, which lays out the LazyColumn's sections. When AppPickerDialog returns
 * true, the page draws nothing else.
 */
package app.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.ui.theme.ComposeLambda
import com.talvino.control.AppViewModel

/** 设置：DiagnosisListContent lays out the page's sections, each drawn by the card that has it. */
@Composable
fun SettingsScreen(vm: AppViewModel) {
    val ctx = LocalContext.current
    val settings = vm.settings.collectAsState()
    // 悬浮球权限：系统页面返回后 ComposeLambda 11 复查并保存
    val overlay = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { ComposeLambda(ctx, 11, vm)(it) }
    // The routing section sets this flag, and AppPickerDialog reads it.
    val appPicker = remember { mutableStateOf(false) }
    // 国内直连：应用层识别到的国内 App 数，开关变化时重新扫描
    val domesticApps = remember { mutableIntStateOf(-1) }
    // Keying on bypassCn cancels a running load and starts a new one whenever the switch flips.
    LaunchedEffect(settings.value.bypassCn) { BypassStatusLoader(settings, ctx, domesticApps).load() }
    // This runs after the launcher and the effect are set up, so they stay in the composition
    // while the list is skipped.
    if (AppPickerDialog(vm, settings, appPicker)) return
    // DiagnosisListContent takes its states by position, so any new state must match its parameter
    // order.
    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 18.dp, end = 18.dp, top = 8.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        content = DiagnosisListContent(
            vm.update.collectAsState(), vm.apkUpdate.collectAsState(), vm, ctx, vm.checkingUpdate.collectAsState(),
            settings, domesticApps, appPicker,
            vm.busy.collectAsState(), vm.account.collectAsState(), overlay, remember { mutableStateOf("") },
            vm.diagBusy.collectAsState(), vm.diagStep.collectAsState(), vm.selfTest.collectAsState(), vm.diagText.collectAsState(),
        ),
    )
}
