package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.ui.util.IconTextButton

/** [classId] 6: the confirm button of the kernel-log dialog (app.ui.ImportScreen action 2), which closes it through its [flag]. */
class KernelLogCloseButton(private val classId: Int, private val flag: MutableState<*>) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        IconTextButton("关闭", filled = false, onClick = { (flag as MutableState<Boolean>).value = false })
    }
}
