/*
 * Draws two home-screen status cards chosen by part: the empty-plan notice with a refresh button
 * and the disabled-device notice with a resync button. Each exists as bare content or wrapped in a
 * GlassCard. The wrapping parts build a fresh StatusCardContent for the inner part and invoke it
 * with the card's scope and the current composer, so one class yields both layers. The buttons
 * call refreshPlans or sync on the view model.
 */
package app.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import app.compose.runComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.glass.GlassColors as TalviNo
import app.ui.util.GlassCard
import app.ui.util.IconTextButton as GlowButton
import com.talvino.control.AppViewModel

/**
 * 首页的两张状态卡：part 0 / 2 是卡片内部内容（套餐空态 / 设备停用），
 * part 1 / 3 是把它们包进 GlassCard 的 LazyColumn item。
 */
class StatusCardContent(
    private val viewModel: AppViewModel,
    private val part: Int,
) : Function3<Any?, Composer, Int, Unit> {

    /**
     * scope is never read, which is why its type is Any? and any receiver works; changed is
     * ignored too.
     */
    override fun invoke(scope: Any?, composer: Composer, changed: Int): Unit = composer.runComposable {
        // Only 0, 1 and 2 are matched; every other value, 3 included, lands in the else branch and
        // draws the disabled-device card.
        when (part) {
            0 -> {
                // 空态：没有上架的套餐
                Text(
                    "暂无上架套餐（右上「刷新」重试）",
                    color = TalviNo.TextSecondary,
                    fontSize = 11.sp,
                )
                Spacer(Modifier.height(10.dp))
                GlowButton(
                    "刷新套餐",
                    modifier = Modifier.fillMaxWidth(),
                    icon = Icons.Rounded.Refresh,
                    accentColor = TalviNo.Success,
                    primary = false,
                    onClick = { viewModel.refreshPlans() },
                )
            }
            // Part 1 is part 0 inside a card with 22dp corners and 16dp padding, given no border
            // colour argument.
            1 -> GlassCard(
                cornerRadius = 22.dp,
                contentPadding = PaddingValues(16.dp),
                content = { StatusCardContent(viewModel, 0)(this, currentComposer, 0) },
            )
            2 -> {
                // 设备被停用
                Text(
                    "此设备已被停用",
                    color = TalviNo.Danger,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    "已自动断开且无法再连接。" +
                        "如果是你在「用户工作台 → 我的设备」里自己停用的，" +
                        "去那里点「放行」即可；" +
                        "管理员封禁的需要联系管理员解除。",
                    color = TalviNo.Accent,
                    fontSize = 11.sp,
                    lineHeight = 16.sp,
                )
                Spacer(Modifier.height(10.dp))
                // Resync calls viewModel.sync() with no arguments; the text above tells the user
                // how each kind of block is lifted.
                GlowButton(
                    "重新同步状态",
                    modifier = Modifier.fillMaxWidth(),
                    icon = Icons.Rounded.Refresh,
                    primary = false,
                    onClick = { viewModel.sync() },
                )
            }
            else -> GlassCard(
                cornerRadius = 22.dp,
                borderColor = TalviNo.Danger,
                contentPadding = PaddingValues(16.dp),
                content = { StatusCardContent(viewModel, 2)(this, currentComposer, 0) },
            )
        }
    }
}
