/*
 * This is a function object that a lazy list calls with its scope to emit the settings sections in
 * a fixed order, from header to footer. Each section extension receives only the states, dialogs,
 * launcher, context and view model it uses. Instances hold State references rather than values, so
 * each section reads the current values when it composes.
 */
package app.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talvino.control.AppViewModel

/**
 * 设置页的纵向列表内容：页头、各功能分节、诊断与自检、页尾，依次各占一个条目。
 */
class DiagnosisListContent(
    private val accountEmail: State<*>,
    private val accountPassword: State<*>,
    private val viewModel: AppViewModel,
    private val context: Context,
    private val accountDialog: State<*>,
    private val busy: State<*>,
    private val selectedSubscription: MutableIntState,
    private val subscriptionDialog: MutableState<*>,
    private val nodeFilter: State<*>,
    private val nodeSort: State<*>,
    private val backupLauncher: ManagedActivityResultLauncher<*, *>,
    private val deviceDialog: MutableState<*>,
    private val isDiagnosing: State<Boolean>,
    private val resultText: State<String>,
    private val reportLines: State<List<String>>,
    private val reportText: State<String>
) : (LazyListScope) -> Unit {
    /**
     * The call order here is the on-screen order of the list items. The same context passed to the
     * other sections also serves the diagnosis card as its appContext for the clipboard and share
     * sheet.
     */
    override operator fun invoke(scope: LazyListScope) {
        scope.headerSection()
        scope.accountSection(accountEmail, accountPassword, accountDialog, context, viewModel)
        scope.subscriptionSection(busy, viewModel, selectedSubscription, subscriptionDialog)
        scope.egressSection(busy, viewModel, nodeFilter)
        scope.nodeSection(nodeSort, busy, viewModel)
        scope.backupSection(context, busy, viewModel, backupLauncher)
        scope.kernelLogSection(viewModel, busy)
        scope.deviceSection(deviceDialog, busy, viewModel)
        scope.diagnosisSection(viewModel, isDiagnosing, resultText, reportLines, reportText, context)
        scope.footerSection()
    }
}
