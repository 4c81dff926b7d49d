/*
 * Hosts the home screen. It collects the view model's flows into Compose State and hands those
 * State objects, not their values, to HomeContent. The values are then read where each row is
 * built. A LaunchedEffect requests a refresh when the screen first enters composition and again
 * whenever the signed-in flag changes.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.unit.dp
import com.talvino.control.AppViewModel

object HomeScreen {
    @Composable
    fun Content(vm: AppViewModel, onOpenProxies: () -> Unit) {
        // Each collectAsState keeps the latest flow value as State for the rest of this
        // composition.
        val account = vm.account.collectAsState()
        val plans = vm.plans.collectAsState()
        val busy = vm.busy.collectAsState()
        vm.nodes.collectAsState()
        val devices = vm.devices.collectAsState()
        val deviceBlocked = vm.deviceBlocked.collectAsState()
        val invite = vm.invite.collectAsState()
        val subInfo = vm.subInfo.collectAsState()
        val clipboard = LocalClipboardManager.current

        // Keyed on `loggedIn` alone, so changes to other account fields do not re-run it. For
        // example, signing in flips false to true, which cancels the old effect and calls
        // `refresh()` once more.
        LaunchedEffect(account.value.loggedIn) { vm.refresh() }

        LazyColumn(
            Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(start = 18.dp, end = 18.dp, top = 8.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = HomeContent(
                account = account,
                deviceBlocked = deviceBlocked,
                viewModel = vm,
                busy = busy,
                onOpenProxies = onOpenProxies,
                invite = invite,
                clipboard = clipboard,
                subInfo = subInfo,
                devices = devices,
                plans = plans,
            ),
        )
    }
}
