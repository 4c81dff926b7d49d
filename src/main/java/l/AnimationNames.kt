// Minified androidx.compose.animation name.
@file:Suppress("ClassName")

package l

typealias i_2 = androidx.compose.animation.AnimatedVisibilityScope
