package app.ui

import app.compose.runComposable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/** [ProxyComposables.StatusRow] from code that holds the composer explicitly (StatusRowLambda). */
fun ProxyComposables.StatusRow(title: String, subtitle: String, icon: ImageVector, tint: Color, composer: Composer, changed: Int) =
    composer.runComposable { StatusRow(title, subtitle, icon, tint) }
