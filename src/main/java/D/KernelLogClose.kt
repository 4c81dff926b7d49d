// An app composable that R8 merged into a lambda-group class (gaps/minified-names.tsv, D.q_2); the
// first commit has the call but not the body, so it is written from the call site.
@file:Suppress("ClassName")

package D

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.ui.util.IconTextButton

/** [classId] 6: the confirm button of the kernel-log dialog (app.ui.ImportScreen action 2), which closes it through its [flag]. */
class q_2(private val classId: Int, private val flag: MutableState<*>) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        IconTextButton("关闭", filled = false, onClick = { (flag as MutableState<Boolean>).value = false })
    }
}
