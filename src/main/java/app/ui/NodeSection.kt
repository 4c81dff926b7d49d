/*
 * Provides two cards for the node area of a lazy list. Each card is a GlassCard with explanatory
 * text and one full-width button that calls the onImport callback given by the caller. NodeSection
 * points the user to the subscription address for importing nodes. GuestNodeSection explains use
 * without signing in and leads to manual import. Both are LazyItemScope extensions, so they can
 * only be emitted inside a lazy list item.
 */
package app.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.glass.GlassColors
import app.ui.util.GlassCard
import app.ui.util.IconTextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun LazyItemScope.NodeSection(onImport: () -> Unit) {
    GlassCard(cornerRadius = 22.dp, padding = PaddingValues(16.dp)) {
        Text("节点由面板分配，导入方式用上面的「订阅地址」一键同步；不再单独复制每个节点的链接，避免链接外流后被长期滥用。", color = GlassColors.TextMuted, fontSize = 10.sp, lineHeight = 15.sp)
        Spacer(modifier = Modifier.height(10.dp))
        IconTextButton("管理 / 导入节点", Modifier.fillMaxWidth(), Icons.Rounded.CheckCircle, GlassColors.Accent, false, onClick = { onImport() })
    }
}

@Composable
internal fun LazyItemScope.GuestNodeSection(onImport: () -> Unit) {
    GlassCard(cornerRadius = 22.dp, padding = PaddingValues(16.dp)) {
        Text("不登录也能用", fontSize = 14.sp, fontWeight = FontWeight.SemiBold, color = GlassColors.TextPrimary)
        Spacer(modifier = Modifier.height(6.dp))
        // The three bullets are a single Text split by newline characters, so lineHeight sets the
        // spacing between them.
        Text("· 在「代理」页粘贴 vless / vmess / trojan / ss 链接或订阅地址即可使用\n· 不登录不会被统计流量，也没有额度与套餐\n· 需要购买套餐或跨设备同步时再登录", fontSize = 11.sp, lineHeight = 17.sp, color = GlassColors.TextSecondary)
        Spacer(modifier = Modifier.height(12.dp))
        IconTextButton("去手动导入节点", Modifier.fillMaxWidth(), Icons.Rounded.CheckCircle, GlassColors.Accent, false, onClick = { onImport() })
    }
}
