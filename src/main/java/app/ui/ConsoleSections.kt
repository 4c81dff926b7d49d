package app.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import app.tasks.AccountScreenContent
import app.tasks.UpdateInfo
import com.talvino.control.AppViewModel
import com.talvino.control.core.Account
import com.talvino.control.core.ProxyNode
import com.talvino.control.core.TunnelState
import com.talvino.control.core.net.ApkUpdater

// The console's list items (DashboardContent), each drawn by the piece that has its card.

/** The page title with the tunnel's state badge (AccountScreenContent kind 2). */
@Composable
internal fun LazyItemScope.HeaderSection(tunnel: State<TunnelState>) {
    AccountScreenContent(2, tunnel)(this, currentComposer, 0)
}

/** A metered account out of balance (AccountScreenContent kind 4). */
@Composable
internal fun LazyItemScope.BillingWarning(account: State<Account>) {
    AccountScreenContent(4, account)(this, currentComposer, 0)
}

/** Traffic near or at the quota (AccountScreenContent kind 6). */
@Composable
internal fun LazyItemScope.QuotaWarning(account: State<Account>) {
    AccountScreenContent(6, account)(this, currentComposer, 0)
}

/**
 * The tunnel card (TunnelCardContent variant 1): the dial ([onToggleTunnel]), the current node,
 * state, limits, failover note, error, rates and the duration counted against [now].
 */
@Composable
internal fun LazyItemScope.ProxyStatusSection(
    tunnel: State<TunnelState>,
    activeNode: ProxyNode?,
    onToggleTunnel: () -> Unit,
    account: State<Account>,
    failoverNote: State<String>,
    tunnelError: State<String>,
    downSpeed: State<Long>,
    upSpeed: State<Long>,
    startedAt: State<Long>,
    now: MutableLongState,
) {
    TunnelCardContent(
        tunnel, activeNode, onToggleTunnel, account, failoverNote, tunnelError, downSpeed, upSpeed, startedAt, now,
    )(this, currentComposer, 0)
}

/** The update card, shown while an update is offered (updateCardItem). */
@Composable
internal fun LazyItemScope.PanelSection(
    progress: State<ApkUpdater.Progress>,
    update: State<UpdateInfo>,
    viewModel: AppViewModel,
) {
    updateCardItem(progress, update, viewModel)(this)
}

/**
 * The kernel-log card with its dialog (ImportScreen's log branch): the last lines, the error
 * count, the egress address and 查看全部, which raises [showLog] to open the whole log.
 */
@Composable
internal fun LazyItemScope.FeedbackLink(
    logs: State<List<String>>,
    egress: State<String?>,
    showLog: MutableState<*>,
    context: Context,
    viewModel: AppViewModel,
) {
    ImportScreen(logs, egress, showLog, context, viewModel)(this)
}
