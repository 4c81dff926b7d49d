// Minified androidx.compose.foundation.text.selection name.
@file:Suppress("ClassName")

package y

typealias M_2 = androidx.compose.foundation.text.selection.TextSelectionColors
