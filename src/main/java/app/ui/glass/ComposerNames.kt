package app.ui.glass

import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi

// Composer members under the names that the layout code of the glass surface and the tab bar
// reads (an older Compose's names).

/** the composite key hash of the current group (Composer.compoundKeyHash) */
@OptIn(InternalComposeApi::class)
internal val Composer.compositeKeyHash: Int get() = compoundKeyHash
