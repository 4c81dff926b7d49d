/*
 * Holds the fixed pieces of several screens as composable lambdas, each built once when the
 * singleton initialises and reused by every caller. Most come in pairs: a body lambda for
 * ColumnScope or BoxScope, and a LazyItemScope wrapper that puts that body in a GlassCard or
 * GlassSurface with 16dp padding on all sides. Lazy lists pass the item lambdas straight in as
 * item content. The two RowScope labels have no wrapper and fit any Row-shaped slot, such as a
 * button's content.
 */
package app.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.SelfImportPreview as myNodesHeaderTrailing
import app.ui.glass.GlassColors
import app.ui.icons.appLogoIcon
import app.ui.icons.loginIcon
import app.ui.util.EmptyState
import app.ui.util.GlassCard
import app.ui.util.GlassSurface
import app.ui.util.SubtitleText

// Static composable contents shared by the nodes, settings, about and package pages.
internal object PageSections {

    @JvmField
    val closeLabel: @Composable RowScope.() -> Unit = {
        Text("关闭")
    }

    @JvmField
    val copyAllLabel: @Composable RowScope.() -> Unit = {
        Text("复制全部")
    }

    @JvmField
    val loginHint: @Composable ColumnScope.() -> Unit = {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The null content description marks the icon as decorative, so accessibility services
            // skip it and read only the text next to it.
            Icon(loginIcon(), null, Modifier.size(15.dp), GlassColors.Accent)
            Spacer(Modifier.width(8.dp))
            Text(
                "登录「用户中心」后可同步套餐节点",
                color = GlassColors.TextSecondary,
                fontSize = 11.sp
            )
        }
    }

    /**
     * loginHint is read only when this item composes, not when the object initialises. Reordering
     * the declarations in this object therefore cannot leave content null.
     */
    @JvmField
    val loginHintItem: @Composable LazyItemScope.() -> Unit = {
        GlassCard(
            cornerRadius = 22.dp,
            padding = PaddingValues(16.dp, 16.dp, 16.dp, 16.dp),
            content = loginHint
        )
    }

    /**
     * Shown by emptyPackageItem in the same 22dp-corner card as the login hint, so the two
     * messages look alike in the list.
     */
    @JvmField
    val emptyPackageHint: @Composable ColumnScope.() -> Unit = {
        Text(
            "暂无套餐节点，点下方「同步」拉取",
            color = GlassColors.TextSecondary,
            fontSize = 11.sp
        )
    }

    @JvmField
    val emptyPackageItem: @Composable LazyItemScope.() -> Unit = {
        GlassCard(
            cornerRadius = 22.dp,
            padding = PaddingValues(16.dp, 16.dp, 16.dp, 16.dp),
            content = emptyPackageHint
        )
    }

    /**
     * The imported myNodesHeaderTrailing is passed as SubtitleText's second argument, next to the
     * heading text.
     */
    @JvmField
    val myNodesHeaderItem: @Composable LazyItemScope.() -> Unit = {
        SubtitleText("我的节点", myNodesHeaderTrailing)
    }

    /**
     * EmptyState takes a title followed by a longer detail line that lists the accepted link
     * schemes.
     */
    @JvmField
    val noCustomNodesItem: @Composable LazyItemScope.() -> Unit = {
        EmptyState(
            "还没有自建节点",
            "点击右上角 + 粘贴 vless:// vmess:// trojan:// ss:// 链接或订阅地址"
        )
    }

    @JvmField
    val usageNotes: @Composable BoxScope.() -> Unit = {
        Column {
            Text(
                "使用说明",
                color = GlassColors.Accent,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold
            )
            Spacer(Modifier.height(8.dp))
            // Each note gets a bullet prefix and 2dp above and below. The four notes therefore add
            // 4 × 4 = 16dp of height beyond the text itself.
            listOf(
                "套餐节点由管理员分配，只读：可切换、可复制链接，不能修改或删除",
                "自建节点随意增删改，但流量不计入套餐额度",
                "只有走套餐节点时才会统计用量，避免自建节点被计费",
                "测速为 TCP 握手延迟，反映节点可达性"
            ).forEach { line ->
                Text(
                    "· " + line,
                    Modifier.padding(horizontal = 0.dp, vertical = 2.dp),
                    color = GlassColors.TextSecondary,
                    fontSize = 11.sp
                )
            }
        }
    }

    /**
     * Unlike aboutItem, this surface is given fillMaxWidth, so it spans the list width whatever
     * the length of its text.
     */
    @JvmField
    val usageNotesItem: @Composable LazyItemScope.() -> Unit = {
        GlassSurface(
            Modifier.fillMaxWidth(),
            padding = PaddingValues(16.dp, 16.dp, 16.dp, 16.dp),
            content = usageNotes
        )
    }

    @JvmField
    val settingsHeaderItem: @Composable LazyItemScope.() -> Unit = {
        Column {
            // The negative letter spacing of -0.5sp tightens the large 30sp title. Later Text
            // calls in this object keep default spacing.
            Text(
                "设置",
                color = GlassColors.TextPrimary,
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = (-0.5).sp
            )
            Spacer(Modifier.height(3.dp))
            Text(
                "更新 · 隧道 · 内核",
                color = GlassColors.TextSecondary,
                fontSize = 11.sp
            )
        }
    }

    @JvmField
    val aboutContent: @Composable BoxScope.() -> Unit = {
        Column(Modifier.fillMaxWidth()) {
            Row {
                Icon(appLogoIcon(), null, Modifier.height(16.dp), GlassColors.Accent)
                // The gap is a fraction of the Row's incoming maximum width, not a fixed size. On
                // a 360dp-wide row it comes to 0.04 × 360 = 14.4dp, so it grows with the screen.
                Spacer(Modifier.fillMaxWidth(0.04f))
                Text(
                    "琉璃",
                    color = GlassColors.TextPrimary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            Spacer(Modifier.height(6.dp))
            Text(
                "内置 Xray 内核与 tun2socks，全部连接在本机完成；不上传任何访问内容（域名统计可在「路由分流」关闭）。",
                color = GlassColors.TextSecondary,
                fontSize = 11.sp
            )
            Spacer(Modifier.height(4.dp))
            // Smaller monospace text sets the library and licence line apart from the privacy
            // sentence above it.
            Text(
                "libxray.so 来源 XTLS/Xray-core (MPL-2.0)；libhev-socks5-tunnel.so 来源 heiher/hev-socks5-tunnel (GPL-3.0)。",
                color = GlassColors.TextSecondary,
                fontSize = 10.sp,
                fontFamily = FontFamily.Monospace
            )
        }
    }

    /**
     * No modifier is passed, so the surface's width comes from GlassSurface's own default, not
     * from a fill.
     */
    @JvmField
    val aboutItem: @Composable LazyItemScope.() -> Unit = {
        GlassSurface(
            padding = PaddingValues(16.dp, 16.dp, 16.dp, 16.dp),
            content = aboutContent
        )
    }

    @JvmField
    val balanceHint: @Composable ColumnScope.() -> Unit = {
        Text(
            "用余额购买，余额不足请先到用户工作台用兑换码充值。",
            color = GlassColors.TextSecondary,
            fontSize = 11.sp
        )
    }

    /**
     * The section heading and the balance card are emitted together in one lazy item, so they
     * always scroll into view together.
     */
    @JvmField
    val packageHeaderItem: @Composable LazyItemScope.() -> Unit = {
        SubtitleText("套餐")
        GlassCard(
            cornerRadius = 22.dp,
            padding = PaddingValues(16.dp, 16.dp, 16.dp, 16.dp),
            content = balanceHint
        )
    }
}
