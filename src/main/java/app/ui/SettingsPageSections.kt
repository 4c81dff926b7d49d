package app.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.platform.LocalContext
import app.tasks.UpdateInfo
import com.talvino.control.AppViewModel
import com.talvino.control.core.AppSettings
import com.talvino.control.core.net.ApkUpdater
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The settings page's sections as DiagnosisListContent lays them out, each one list item drawn by
// the piece that has its card. The page holds its states with any value type; each section hands
// them on with the type its card reads.

/** "设置" with its subtitle. */
internal fun LazyListScope.headerSection() {
    item(content = PageSections.settingsHeaderItem)
}

/** 软件更新: versions, the download, and the button that checks, downloads, pauses or installs. */
@Suppress("UNCHECKED_CAST")
internal fun LazyListScope.accountSection(
    update: State<*>,
    apkUpdate: State<*>,
    checkingUpdate: State<*>,
    context: Context,
    viewModel: AppViewModel,
) {
    val card = UpdateSectionContent(
        update as State<UpdateInfo>, apkUpdate as State<ApkUpdater.Progress>, checkingUpdate as State<Boolean>,
        context, viewModel,
    )
    item { card(this) }
}

/** 路由分流: modes, AI routing, domain reports, China direct, the app picker ([appPicker]) and the rules. */
@Suppress("UNCHECKED_CAST")
internal fun LazyListScope.subscriptionSection(
    settings: State<*>,
    viewModel: AppViewModel,
    domesticApps: MutableIntState,
    appPicker: MutableState<*>,
) {
    item { RouteSettingsSection(settings as State<AppSettings>, viewModel, domesticApps, appPicker as MutableState<Boolean>) }
}

/** 订阅: the subscription addresses, auto-update and 立即更新全部订阅, disabled while [updating]. */
internal fun LazyListScope.egressSection(settings: State<*>, viewModel: AppViewModel, updating: State<*>) {
    item { SubscriptionContent(settings, viewModel, updating, 1)(this, currentComposer, 0) }
}

/** 流量: the usage against the quota, the warning threshold and 刷新用量. */
internal fun LazyListScope.nodeSection(account: State<*>, settings: State<*>, viewModel: AppViewModel) {
    item { SubscriptionContent(account, settings, viewModel, 3)(this, currentComposer, 0) }
}

/** 应用: start at boot, connect at launch, and the float ball, which asks through [overlayLauncher]. */
internal fun LazyListScope.backupSection(
    context: Context,
    settings: State<*>,
    viewModel: AppViewModel,
    overlayLauncher: ManagedActivityResultLauncher<*, *>,
) {
    item { AppSettingsCard(context, settings, viewModel, overlayLauncher, 1)(this, currentComposer, 0) }
}

/** 隧道参数: the presets, MTU, DNS, ports and switches. */
internal fun LazyListScope.kernelLogSection(viewModel: AppViewModel, settings: State<*>) {
    item { SettingsSection(viewModel, settings, 1)(this, currentComposer, 0) }
}

/**
 * 内核: log level, the core's version (read into [coreVersion] when the card first shows), and
 * clearing and uploading the core's log.
 */
@Suppress("UNCHECKED_CAST")
internal fun LazyListScope.deviceSection(coreVersion: MutableState<*>, settings: State<*>, viewModel: AppViewModel) {
    item {
        val context = LocalContext.current
        LaunchedEffect(Unit) {
            withContext(Dispatchers.IO) { CoreVersionLoader(context, coreVersion as MutableState<String>).load() }
        }
        LogSettingsLambda(1, coreVersion, settings, viewModel)(this, currentComposer, 0)
    }
}

/** 关于. */
internal fun LazyListScope.footerSection() {
    item(content = PageSections.aboutItem)
}
