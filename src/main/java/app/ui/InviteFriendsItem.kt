/*
 * Builds the invite-friends section as a subtitle over a glass card whose whole body is handed to
 * InviteCard. The invite and busy values are passed on as State holders rather than read here, so
 * they are first read inside InviteCard.
 */
package app.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.unit.dp
import app.ui.glass.GlassColors
import app.ui.util.GlassCard
import app.ui.util.SubtitleText
import com.talvino.control.AppViewModel
import com.talvino.control.core.net.PanelApi

/** 邀请好友卡片。 */
@Composable
fun InviteFriendsItem(
    invite: State<PanelApi.InviteInfo?>,
    busy: State<Boolean>,
    viewModel: AppViewModel,
    clipboard: ClipboardManager,
) {
    SubtitleText("邀请好友")
    GlassCard(cornerRadius = 22.dp, tint = GlassColors.TextPrimary, contentPadding = PaddingValues(16.dp)) {
        InviteCard(invite, clipboard, viewModel, busy)
    }
}
