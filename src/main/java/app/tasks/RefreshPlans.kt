/*
 * Loads the available plans on the IO dispatcher and replaces the view model's plan list with the
 * result.
 */
package app.tasks

import com.talvino.control.AppViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RefreshPlans(private val model: AppViewModel) {
    suspend fun run() {
        model._plans.value = withContext(Dispatchers.IO, LoadPackagesTask(model, null) as suspend kotlinx.coroutines.CoroutineScope.() -> List<com.talvino.control.core.net.PanelApi.Plan>)
    }
}
