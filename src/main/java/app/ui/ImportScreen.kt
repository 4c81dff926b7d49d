/*
 * Draws one of three composable pieces, picked by action. Action 0 is the import form: a node-link
 * field with parse and direct-node buttons, then a subscription URL field with a fetch button.
 * Action 1 builds a new instance with action 0 and draws it inside a glass surface. Any other
 * action draws the kernel log card and its alert dialog. All states are untyped and cast where
 * they are used, so each action needs its own value types. For 0 and 1, the input and URL states
 * hold Strings and loadingState holds a Boolean; for the log, inputState holds a Boolean.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.components.GlassButton
import app.components.GlassCard
import app.components.GlassDivider
import app.components.GlassSurface
import app.components.GlassTextField
import app.components.SectionTitle
import app.ui.glass.GlassColors
import com.talvino.control.AppViewModel
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CloudDownload
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Link

/**
 * Each state is cast at the point of use, so a state holding the wrong type throws
 * ClassCastException during composition or inside a click handler.
 */
class ImportScreen {
    /**
     * 0 is the form, 1 is the form inside a surface, and anything else is the kernel log section;
     * the second constructor always sets it to 2.
     */
    val action: Int
    val inputState: MutableState<*>
    val viewModel: AppViewModel
    /**
     * For actions 0 and 1 this is cast to MutableState and given to click handlers as the flag
     * they reset; for the log section it is only passed on to SectionContent.
     */
    val visibleState: State<*>
    // Subscription URL state for the import sheet, Context for the kernel log item
    val urlOrContext: Any
    /**
     * In the form this Boolean labels and enables the fetch button; in the log section it feeds
     * SectionContent, StateText and the copy button.
     */
    val loadingState: State<*>

    constructor(
        inputState: MutableState<*>,
        viewModel: AppViewModel,
        visibleState: MutableState<*>,
        urlState: MutableState<*>,
        loadingState: State<*>,
        action: Int
    ) {
        this.action = action
        this.inputState = inputState
        this.viewModel = viewModel
        this.visibleState = visibleState
        // Branch 0 casts this field back to MutableState to read and edit the subscription URL.
        this.urlOrContext = urlState
        this.loadingState = loadingState
    }

    constructor(
        loadingState: State<*>,
        visibleState: State<*>,
        inputState: MutableState<*>,
        context: Context,
        viewModel: AppViewModel
    ) {
        // Fixed at 2, so an instance built this way only ever reaches the else branch of invoke,
        // where the stored Context is used.
        this.action = 2
        this.loadingState = loadingState
        this.visibleState = visibleState
        this.inputState = inputState
        this.urlOrContext = context
        this.viewModel = viewModel
    }

    @Composable
    operator fun invoke(scope: Any) {
        when (action) {
            0 -> {
                // The height cap of 620dp together with vertical scrolling keeps the sheet
                // bounded; anything taller scrolls inside it.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = 620.dp)
                        .verticalScroll(rememberScrollState())
                ) {
                    Text("导入我自己节点", color = GlassColors.TextPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(4.dp))
                    Text(
                        "支持分享链接、整段订阅文本、base64 订阅；导入后归入「我的节点」",
                        color = GlassColors.TextMuted,
                        fontSize = 11.sp
                    )
                    Spacer(Modifier.height(14.dp))
                    // remember keeps one StateUpdater across recompositions, holding the
                    // inputState it captured on first composition; mode 1 is passed to it.
                    GlassTextField(
                        inputState.value as String,
                        remember { StateUpdater(inputState, 1) },
                        "节点链接",
                        placeholder = "vless://uuid@host:443?security=reality&pbk=…#名称",
                        singleLine = false,
                        minLines = 4
                    )
                    Spacer(Modifier.height(10.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // Both handlers get the same visibleState; after importing or adding a
                        // direct node, each calls setFlag on it with false.
                        GlassButton(
                            "解析导入",
                            Modifier.weight(1f),
                            Icons.Rounded.CheckCircle,
                            onClick = ImportAction(viewModel, inputState, visibleState as MutableState<*>, 0)
                        )
                        GlassButton(
                            "直连节点",
                            icon = Icons.Rounded.Link,
                            color = GlassColors.Accent,
                            outlined = false,
                            onClick = NodeActions(viewModel, visibleState as MutableState<*>, 0)
                        )
                    }
                    Spacer(Modifier.height(18.dp))
                    GlassDivider(GlassColors.GlassBorder)
                    Spacer(Modifier.height(14.dp))
                    // Only the first constructor can reach this branch, directly or through branch
                    // 1, so the shared field holds a MutableState here.
                    val urlState = urlOrContext as MutableState<*>
                    GlassTextField(
                        urlState.value as String,
                        remember { StateUpdater(urlState, 2) },
                        "订阅地址",
                        placeholder = "https://example.com/sub",
                        singleLine = true
                    )
                    Spacer(Modifier.height(10.dp))
                    // While loadingState is true, the label shows the fetching text and the button
                    // is disabled, so a second fetch cannot start; ImportAction mode 1 trims the
                    // URL before importing.
                    GlassButton(
                        if (loadingState.value as Boolean) "拉取中…" else "拉取并导入",
                        Modifier.fillMaxWidth(),
                        Icons.Rounded.CloudDownload,
                        GlassColors.Accent,
                        enabled = !(loadingState.value as Boolean),
                        onClick = ImportAction(viewModel, urlState, visibleState as MutableState<*>, 1)
                    )
                    Spacer(Modifier.height(6.dp))
                }
            }
            1 -> {
                GlassSurface(
                    cornerRadius = 30.dp,
                    border = SolidColor(GlassColors.GlassBorder),
                    contentPadding = PaddingValues(20.dp)
                ) {
                    // A new instance with action 0 is built on every recomposition and invoked
                    // with the surface's content scope, so branch 1 reuses the form without
                    // copying it.
                    ImportScreen(
                        inputState,
                        viewModel,
                        visibleState as MutableState<*>,
                        urlOrContext as MutableState<*>,
                        loadingState,
                        0
                    )(this)
                }
            }
            else -> {
                SectionTitle("内核日志")
                GlassCard(cornerRadius = 22.dp, contentPadding = PaddingValues(14.dp)) {
                    // SectionContent mode 0 receives loadingState, visibleState and inputState in
                    // that order.
                    SectionContent(loadingState, visibleState, inputState, 0)(this)
                }
                // Here inputState is a Boolean that shows the dialog; DismissAction mode 2 and the
                // close button receive the same state. The title and text both read loadingState
                // through StateText modes 3 and 4, and the copy button gets the Context.
                if (inputState.value as Boolean) {
                    AlertDialog(
                        onDismissRequest = remember { DismissAction(inputState, 2) },
                        confirmButton = { KernelLogCloseButton(6, inputState)() },
                        dismissButton = { KernelLogCopyButton(urlOrContext as Context, viewModel, loadingState, 1)() },
                        title = { StateText(loadingState, 3)() },
                        text = { StateText(loadingState, 4)() }
                    )
                }
            }
        }
    }
}
