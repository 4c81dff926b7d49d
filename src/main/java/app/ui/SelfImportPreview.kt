/*
 * Provides a stored composable lambda that draws one small hint-coloured text label.
 */
package app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import app.ui.glass.GlassColors

internal val SelfImportPreview: @Composable () -> Unit = {
    Text(
        "自己导入",
        color = GlassColors.TextHint,
        fontSize = 10.sp,
    )
}
