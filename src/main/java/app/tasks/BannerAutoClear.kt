package app.tasks

import androidx.compose.runtime.State
import com.talvino.control.AppViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Clears the transient banner 2.4s after it appears.
 */
suspend fun CoroutineScope.BannerAutoClear(viewModel: AppViewModel, bannerFlow: State<String?>) {
    if (bannerFlow.value != null) {
        delay(2400)
        viewModel.clearBanner()
    }
}
