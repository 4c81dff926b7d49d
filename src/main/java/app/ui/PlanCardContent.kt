/*
 * Draws the inside of one plan card: a row with the plan's name, quota line and optional note on
 * the left and its price on the right, then a full-width buy button. The body runs through
 * runComposable on the given composer. The button's click goes to BuyPlanAction, which orders by
 * plan id.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ShoppingCart
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import app.compose.runComposable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.glass.GlassColors as TalviNo
import app.ui.util.IconTextButton as GlowButton
import com.talvino.control.AppViewModel
import com.talvino.control.core.net.PanelApi

/**
 * 套餐卡 content：左侧名称、流量/天数/限速和备注，右侧价格，下面是购买按钮。
 */
class PlanCardContent(
    private val viewModel: AppViewModel,
    private val plan: PanelApi.Plan,
) : Function3<ColumnScope, Composer, Int, Unit> {
    /**
     * The scope and flag arguments are not read; everything drawn comes from plan, and viewModel
     * is only handed on to the button.
     */
    override fun invoke(scope: ColumnScope, c: Composer, fl: Int): Unit = c.runComposable {
        Row(
            Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives this column all the row width left after the price column is
            // measured, so a long name squeezes the text side, not the price.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    plan.name, color = TalviNo.TextPrimary,
                    fontSize = 15.sp, fontWeight = FontWeight.Bold,
                )
                Spacer(Modifier.height(3.dp))
                // The speed suffix appears only for a positive limit: speedKbps 512 adds " · 限速
                // 512kbps", while 0 or a negative value adds nothing.
                val limit = if (plan.speedKbps > 0) " · 限速 ${plan.speedKbps}kbps" else ""
                Text(
                    "+${plan.gb.toInt()}GB · +${plan.days}天$limit",
                    color = TalviNo.Accent,
                    fontSize = 11.sp,
                )
                // An empty note skips this line entirely; a non-empty note is capped at two lines.
                if (plan.note.isNotEmpty()) Text(
                    plan.note, color = TalviNo.TextSecondary,
                    fontSize = 10.sp,
                    maxLines = 2,
                )
            }
            Column(horizontalAlignment = Alignment.End) {
                Text(
                    "¥${plan.price}", color = TalviNo.Warning,
                    fontSize = 18.sp, fontWeight = FontWeight.Bold,
                )
            }
        }
        Spacer(Modifier.height(12.dp))
        GlowButton(
            "购买", onClick = BuyPlanAction(viewModel, plan),
            icon = Icons.Rounded.ShoppingCart,
            modifier = Modifier.fillMaxWidth(),
            accentColor = TalviNo.Warning,
        )
    }
}
