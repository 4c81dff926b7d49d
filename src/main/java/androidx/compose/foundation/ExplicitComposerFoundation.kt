// Foundation calls of the compiled-Compose UI files in the form the Compose compiler gives them
// (the composer passed explicitly, the modifier as the first argument); the using files' import
// lines name them in this package.
@file:JvmName("ExplicitComposerFoundation")

package androidx.compose.foundation

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.compose.runComposable

/** rememberScrollState() */
fun rememberScrollState(composer: Composer): ScrollState = composer.runComposable { rememberScrollState() }

/** modifier.verticalScroll(state) */
fun verticalScroll(modifier: Modifier, state: ScrollState): Modifier = modifier.verticalScroll(state)
