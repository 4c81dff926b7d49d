// An app composable that R8 merged into a lambda-group class (gaps/minified-names.tsv, f1.x0_2); the
// first commit has the call but not the body, so it is written from the call site.
@file:Suppress("ClassName")

package f1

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
class x0_2(private val account: State<Account>, private val classId: Int) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        AccountScreenContent(classId, account)(scope, currentComposer, 0)
    }
}
