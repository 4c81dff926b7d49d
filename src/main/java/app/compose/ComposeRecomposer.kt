package app.compose

import androidx.compose.runtime.Composer

// The names the screen switch (app.tasks.ScreenContent) gives the Compose runtime's composer and
// its changed-flags helper.

typealias ComposeRecomposer = Composer

/**
 * The runtime's updateChangedFlags: the changed flags a composable hands on when it calls another
 * from its recompose scope ("different" arguments read as "same" again).
 */
fun updateChangedFlags(flags: Int): Int = ChangedFlags.update(flags)
