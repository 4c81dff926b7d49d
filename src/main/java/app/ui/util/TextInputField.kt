package app.ui.util

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.isDefault
import app.compose.runComposable
import app.ui.ClampLambda
import app.ui.NumericInputLambda
import app.ui.glass.GlassColors

/**
 * The app's text field: an outlined field across the available width with a floating [label],
 * light text and an accent outline while focused. A multi-line field ([singleLine] false) is at
 * least [minLines] high. A password keyboard in [keyboardOptions] also masks the text.
 */
@Composable
fun TextInputField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    placeholder: String? = null,
    singleLine: Boolean = true,
    minLines: Int = 1,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
) {
    val password = keyboardOptions.keyboardType == KeyboardType.Password ||
        keyboardOptions.keyboardType == KeyboardType.NumberPassword
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        textStyle = TextStyle(fontSize = 13.sp),
        label = { Text(label, fontSize = 11.sp) },
        placeholder = placeholder?.let { { Text(it, fontSize = 12.sp) } },
        visualTransformation = if (password) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = keyboardOptions,
        singleLine = singleLine,
        minLines = if (singleLine) 1 else minLines.coerceAtLeast(1),
        shape = RoundedCornerShape(14.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = GlassColors.TextPrimary,
            unfocusedTextColor = GlassColors.TextPrimary,
            disabledTextColor = GlassColors.TextMuted,
            focusedContainerColor = Color.Transparent,
            unfocusedContainerColor = Color.Transparent,
            cursorColor = GlassColors.Accent,
            focusedBorderColor = GlassColors.Accent,
            unfocusedBorderColor = GlassColors.GlassBorder,
            focusedLabelColor = GlassColors.Accent,
            unfocusedLabelColor = GlassColors.TextMuted,
            focusedPlaceholderColor = GlassColors.TextHint,
            unfocusedPlaceholderColor = GlassColors.TextHint,
        ),
    )
}

/**
 * [TextInputField] from code that holds the composer explicitly (the compiled-Compose UI files); bit i
 * of [default] set makes argument i take the widget's default. The widget has no use for [flag]
 * (false at every call site).
 */
fun TextInputField(
    value: String, onValueChange: (String) -> Unit, label: String, modifier: Modifier?, placeholder: String?,
    singleLine: Boolean, minLines: Int, flag: Boolean, keyboardOptions: KeyboardOptions?,
    composer: Composer, changed: Int, default: Int,
) = composer.runComposable {
    TextInputField(
        value, onValueChange, label, if (default.isDefault(3)) Modifier else modifier ?: Modifier,
        if (default.isDefault(4)) null else placeholder, if (default.isDefault(5)) true else singleLine,
        if (default.isDefault(6)) 1 else minLines,
        if (default.isDefault(8)) KeyboardOptions.Default else keyboardOptions ?: KeyboardOptions.Default,
    )
}

/**
 * A whole-number field for a setting that must stay within [min]..[max].
 *
 * Typing keeps at most six digits and reports a number at once only when it is in range
 * ([NumericInputLambda]); leaving the field clamps what was typed into range, writes it back and
 * reports it ([ClampLambda]). While the field is not focused it follows [value] when that changes
 * elsewhere.
 */
@Composable
fun NumberField(
    value: Int,
    onChange: (Int) -> Unit,
    label: String,
    min: Int,
    max: Int,
    modifier: Modifier = Modifier,
) {
    val text = remember { mutableStateOf(value.toString()) }
    val focused = remember { mutableStateOf(false) }
    LaunchedEffect(value) {
        // Typed text is left alone while the field has focus.
        if (!focused.value) text.value = value.toString()
    }
    TextInputField(
        value = text.value,
        onValueChange = NumericInputLambda(text, min, max, onChange),
        label = label,
        modifier = modifier.onFocusChanged(ClampLambda(value, min, max, onChange, focused, text)),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
    )
}

/**
 * [NumberField] from code that holds the composer explicitly (the compiled-Compose UI files); bit 5
 * of [default] set leaves the modifier at its default.
 */
@JvmName("NumberFieldWith") // the composable itself compiles to this signature
fun NumberField(
    value: Int, onChange: (Int) -> Unit, label: String, min: Int, max: Int, modifier: Modifier?,
    composer: Composer, changed: Int, default: Int,
) = composer.runComposable {
    NumberField(value, onChange, label, min, max, if (default.isDefault(5)) Modifier else modifier ?: Modifier)
}
