/*
 * Fetches the account's client devices on the IO dispatcher and replaces the view model's device
 * list with the returned list.
 */
package app.tasks

import com.talvino.control.AppViewModel
import com.talvino.control.core.Account
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadDevices(private val model: AppViewModel, private val account: Account) {
    suspend fun run() {
        model._devices.value = withContext(Dispatchers.IO, DeviceListTask(model, account, null) as suspend kotlinx.coroutines.CoroutineScope.() -> List<com.talvino.control.core.net.PanelApi.ClientDevice>)
    }
}
