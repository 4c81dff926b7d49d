/*
 * Draws an app-picker panel. Slot 0 lays out a header with a selected-over-total count and a save
 * button, a search field, select-all and clear buttons, and a capped scrolling list of rows. Any
 * other slot wraps that same slot-0 layout in a glass surface with an accent border. The selection
 * lives in the shared `selected` state: the buttons here and each NodeRowContent row read and
 * replace it. Saving hands the current set to onFilterChange and then calls onSave, in that order.
 * Typing writes to the shared `query` state, but the list always renders `items` exactly as passed
 * in.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.util.ComposeUtils
import app.ui.glass.GlassColors
import androidx.compose.ui.text.font.FontWeight

class AppSelectionContent(
    private val onFilterChange: (Set<String>) -> Unit,
    private val onSave: () -> Unit,
    private val apps: List<Pair<String, String>>,
    private val selected: MutableState<Set<String>>,
    private val query: MutableState<String>,
    private val items: List<Pair<String, String>>,
    private val slot: Int
) {
    @Composable
    fun invoke() {
        when (slot) {
            0 -> Column(Modifier.fillMaxWidth()) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1.0f)) {
                        Text("\u9009\u62e9\u5e94\u7528", color = GlassColors.TextTitle, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                        // Shows selected.value.size against apps.size, for example 3 of 40.
                        // Because it reads selected.value, the header recomposes whenever the
                        // selection changes.
                        Text("\u5df2\u9009 " + selected.value.size + " / " + apps.size, color = GlassColors.TextSecondary, fontSize = 11.sp)
                    }
                    // The click lambda is remembered with onFilterChange and onSave as keys, so it
                    // is rebuilt only when those change. It reads selected.value when clicked, so
                    // it passes the newest set rather than the set from first composition.
                    ComposeUtils.IconTextButton(
                        "\u4fdd\u5b58",
                        containerColor = GlassColors.Success,
                        onClick = remember(onFilterChange, onSave) {
                            {
                                onFilterChange(selected.value)
                                onSave()
                            }
                        }
                    )
                }
                Spacer(Modifier.height(10.dp))
                val localString = query
                // onValueChange is remembered with no keys, so it keeps writing to the query state
                // captured on first composition.
                ComposeUtils.TextInputField(
                    value = localString.value,
                    onValueChange = remember { { value: String -> localString.value = value } },
                    label = "\u641c\u7d22\u5e94\u7528",
                    placeholder = "\u5fae\u4fe1 / Chrome / \u2026",
                    singleLine = true
                )
                Spacer(Modifier.height(8.dp))
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Select-all builds its set from the second element of every pair in apps, not
                    // items, so entries missing from the shown list are selected too.
                    ComposeUtils.IconTextButton(
                        "\u5168\u9009",
                        Modifier.weight(1.0f),
                        containerColor = GlassColors.Accent,
                        filled = false,
                        onClick = { selected.value = apps.map { it.second }.toSet() }
                    )
                    // Clearing replaces the selection with an empty set, so the header count drops
                    // to 0.
                    ComposeUtils.IconTextButton(
                        "\u6e05\u7a7a",
                        Modifier.weight(1.0f),
                        containerColor = GlassColors.Danger,
                        filled = false,
                        onClick = remember { { selected.value = emptySet() } }
                    )
                }
                Spacer(Modifier.height(8.dp))
                // The 460dp height cap makes the list scroll inside the panel instead of growing
                // with the number of rows.
                LazyColumn(Modifier.fillMaxWidth().heightIn(max = 460.dp)) {
                    // Each row gets the whole list, the shared selection state and its own index,
                    // and reads its entry by that index.
                    items(items.size) { i -> NodeRowContent(items, selected, i) }
                }
            }

            else -> ComposeUtils.GlassSurface(
                cornerRadius = 30.dp,
                borderBrush = SolidColor(GlassColors.Accent),
                contentPadding = PaddingValues(20.dp, 20.dp, 20.dp, 20.dp)
            ) {
                // Builds a fresh instance with slot 0 and the same arguments, so both branches
                // share one layout; slot 0 is the only value that draws the layout directly.
                AppSelectionContent(onFilterChange, onSave, apps, selected, query, items, 0).invoke()
            }
        }
    }
}
