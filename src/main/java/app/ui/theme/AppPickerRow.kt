package app.ui.theme

import app.compose.runComposable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import app.ui.NodeRowContent

/**
 * The item content of the app picker's list (ComposeLambda case 10): row `index` of [apps], the
 * (name, package) pairs, with its checkbox on the [selected] packages, as [NodeRowContent] draws it.
 */
internal class AppPickerRow(
    private val apps: List<Pair<String, String>>,
    private val selected: MutableState<Set<String>>,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) =
        composer.runComposable { NodeRowContent(apps, selected, index) }
}
