/*
 * Renders one row of a node list: a checkbox showing whether the node's display id is in a shared
 * selection set, beside the node's name and id. Toggling the checkbox replaces the set with a copy
 * that has the id added or removed.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import app.ui.glass.GlassColors
import app.ui.glass.GlassFonts

@Composable
fun NodeRowContent(nodes: List<Pair<String, String>>, selectedIds: MutableState<Set<String>>, index: Int) {
    // Each pair is read as (name, displayId); an index outside the list throws.
    val n = nodes[index]
    val name = n.first
    val displayId = n.second
    // Selection is keyed by display id, so two rows sharing an id check and uncheck together.
    val checked = displayId in selectedIds.value
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 0.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Remembered per displayId, so the lambda is rebuilt when the row shows another node; it
        // reads selectedIds.value when called rather than capturing the set.
        val onToggle = remember(displayId) {
            { on: Boolean ->
                selectedIds.value = if (on) selectedIds.value + displayId else selectedIds.value - displayId
            }
        }
        Checkbox(
            checked = checked,
            onCheckedChange = onToggle,
            colors = CheckboxDefaults.colors(checkedColor = GlassColors.Accent, uncheckedColor = GlassColors.Outline),
        )
        // weight(1f) gives the text column the width left after the checkbox.
        Column(modifier = Modifier.weight(1f)) {
            Text(name, color = GlassColors.TextPrimary, fontSize = 13.sp, maxLines = 1)
            Text(displayId, color = GlassColors.TextMuted, fontSize = 9.sp, fontFamily = GlassFonts.Mono, maxLines = 1)
        }
    }
}
