// Minified androidx.compose.ui.platform name.
@file:Suppress("ClassName")

package k0

typealias d0_2 = androidx.compose.ui.platform.ClipboardManager
