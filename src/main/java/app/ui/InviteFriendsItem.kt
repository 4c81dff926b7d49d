package app.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.unit.dp
import app.ui.glass.GlassColors
import app.ui.util.GlassCard
import app.ui.util.SubtitleText
import com.talvino.control.AppViewModel

/** 邀请好友卡片。 */
@Composable
fun InviteFriendsItem(
    countState: MutableState<Long>,
    listState: MutableState<Long>,
    viewModel: AppViewModel,
    clipboard: ClipboardManager,
) {
    // Emits the title and the card as two siblings, so the caller's layout decides how they are
    // arranged.
    SubtitleText("邀请好友")
    GlassCard(cornerRadius = 22.dp, tint = GlassColors.primaryText, contentPadding = PaddingValues(16.dp)) {
        InviteFriendsCardContent(countState, listState, viewModel, clipboard)
    }
}
