// Minified R8-merged holders in l1: foundation SpacerKt / ScrollKt bridges, material-icons getters
// and cached icon backing fields, and kotlin.collections helpers.
@file:Suppress("ClassName")

package l1

import D.runComposable
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowDownward
import androidx.compose.material.icons.rounded.ArrowUpward
import androidx.compose.material.icons.rounded.CloudDownload
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material.icons.rounded.Link
import androidx.compose.material.icons.rounded.Sync
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

object z {
    /** Spacer(modifier) */
    @JvmStatic fun g(composer: Composer, modifier: Modifier) = Spacer(modifier, composer, 0)
    /** backing field of Icons.Rounded.Delete */
    @JvmStatic var b: ImageVector? = null
    /** 上行 tile, 上传日志 */
    @JvmStatic fun E(): ImageVector = Icons.Rounded.ArrowUpward
    /** 直连节点 */
    @JvmStatic fun y(): ImageVector = Icons.Rounded.Link
    /** 拉取并导入 */
    @JvmStatic fun B(): ImageVector = Icons.Rounded.CloudDownload
}

object w_2 {
    /** rememberScrollState() */
    @JvmStatic fun I(composer: Composer): ScrollState = composer.runComposable { rememberScrollState() }
    /** verticalScroll(state) */
    @JvmStatic fun O(modifier: Modifier, state: ScrollState): Modifier = modifier.verticalScroll(state)
    /** backing field of Icons.Rounded.Timer */
    @JvmStatic var h: ImageVector? = null
    /** copy buttons */
    @JvmStatic fun r(): ImageVector = Icons.Rounded.ContentCopy
    /** 下行 tile */
    @JvmStatic fun s(): ImageVector = Icons.Rounded.ArrowDownward
    /** 同步节点, 立即更新全部订阅, 刷新用量 */
    @JvmStatic fun z(): ImageVector = Icons.Rounded.Sync
}

/** CollectionsKt */
object l_2 {
    /** firstOrNull() */
    @JvmStatic fun <T> C0(list: List<T>): T? = list.firstOrNull()
}
