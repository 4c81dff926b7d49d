package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** ProxySectionContent under the name the kernel-log card calls it by, with the card's scope. */
@Suppress("UNCHECKED_CAST")
fun SectionContent(source: Any?, outboundIp: Any?, onAction: MutableState<*>, caseIndex: Int) =
    ProxySectionContent(source, outboundIp, onAction as MutableState<Boolean>, caseIndex)

@Composable
operator fun ProxySectionContent.invoke(@Suppress("UNUSED_PARAMETER") scope: Any) = invoke()
