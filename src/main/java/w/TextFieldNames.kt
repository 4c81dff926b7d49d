// Minified androidx.compose.foundation.text name: KeyboardOptions, built by its synthetic
// constructor with only the keyboard type set (the mask marks every other argument as default).
@file:Suppress("FunctionName", "UNUSED_PARAMETER")

package w

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.input.KeyboardType

/** KeyboardOptions(keyboardType = keyboardType): 1 Text .. 5 Uri, 6 Email, 7 Password, 8 NumberPassword, 9 Decimal */
fun T_2(keyboardType: Int, defaultMask: Int): KeyboardOptions = KeyboardOptions(
    keyboardType = when (keyboardType) {
        1 -> KeyboardType.Text
        2 -> KeyboardType.Ascii
        3 -> KeyboardType.Number
        4 -> KeyboardType.Phone
        5 -> KeyboardType.Uri
        6 -> KeyboardType.Email
        7 -> KeyboardType.Password
        8 -> KeyboardType.NumberPassword
        9 -> KeyboardType.Decimal
        else -> KeyboardType.Unspecified
    }
)
