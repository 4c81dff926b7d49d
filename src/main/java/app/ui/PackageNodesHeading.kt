package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import app.tasks.AccountScreenContent
import com.talvino.control.core.Account

/**
 * [classId] 7: the node list's "套餐节点" heading (app.ui.NodeListContent), the same item as
 * AccountScreenContent kind 7 over the [account] state.
 */
class PackageNodesHeading(private val account: State<Account>, private val classId: Int) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        AccountScreenContent(classId, account)(scope, currentComposer, 0)
    }
}
