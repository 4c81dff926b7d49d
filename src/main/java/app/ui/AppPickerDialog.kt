package app.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import com.talvino.control.AppViewModel
import com.talvino.control.core.AppSettings

/**
 * The app picker of 路由分流 (选择应用): while [open] holds it takes the page's place (back closes it),
 * lists the installed apps (name, package) in [AppSelectionContent] and saves the ticked packages as
 * routeApps, comma-joined. Returns whether it is shown.
 */
@Composable
fun AppPickerDialog(vm: AppViewModel, settings: State<AppSettings>, open: MutableState<Boolean>): Boolean {
    if (!open.value) return false
    val ctx = LocalContext.current
    val apps = remember { installedApps(ctx) }
    val selected = remember { mutableStateOf(settings.value.routeApps.split(',').filter { it.isNotBlank() }.toSet()) }
    val query = remember { mutableStateOf("") }
    val q = query.value.trim()
    val items = apps.filter { q.isEmpty() || it.first.contains(q, true) || it.second.contains(q, true) }
    BackHandler { open.value = false }
    Box(Modifier.fillMaxSize().padding(18.dp)) {
        AppSelectionContent(
            { picked -> vm.updateSettings(settings.value.copy(routeApps = picked.sorted().joinToString(","))) },
            { open.value = false }, apps, selected, query, items, 1,
        ).invoke()
    }
    return true
}

/** (label, package) of every installed app but this one, by label. */
internal fun installedApps(ctx: Context): List<Pair<String, String>> {
    val pm = ctx.packageManager
    return pm.getInstalledApplications(0).filter { it.packageName != ctx.packageName }
        .map { it.loadLabel(pm).toString() to it.packageName }.sortedBy { it.first.lowercase() }
}
