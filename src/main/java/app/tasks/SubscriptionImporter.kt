package app.tasks

import com.talvino.control.AppViewModel
import com.talvino.control.core.net.Net
import kotlinx.coroutines.CoroutineScope

/**
 * Fetches a subscription address while the busy flag is set and imports the fetched text;
 * shows a banner when nothing could be fetched.
 */
suspend fun CoroutineScope.SubscriptionImporter(viewModel: AppViewModel, url: String) {
    // The busy flag brackets only the fetch, so it is already false when the banner or import
    // runs.
    viewModel._busy.value = true
    val text = Net.fetchSubscription(url)
    viewModel._busy.value = false
    // A null result is the only failure signal. Any non-null text, even empty, goes to importText.
    if (text == null) {
        viewModel.banner("订阅拉取失败，请检查地址或网络")
    } else {
        viewModel.importText(text)
    }
}
