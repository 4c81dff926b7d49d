// Minified androidx.compose.ui.text.font name: FontWeight.Companion (the two weights the UI uses).
@file:Suppress("ClassName")

package w0

import androidx.compose.ui.text.font.FontWeight

/** FontWeight.Companion */
object l_2 {
    @JvmField val k: FontWeight = FontWeight.Bold
    @JvmField val m: FontWeight = FontWeight.SemiBold
}
