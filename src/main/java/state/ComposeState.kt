package state

/** The settings updater's name for a Compose [androidx.compose.runtime.State] of any value type. */
typealias ComposeState = androidx.compose.runtime.State<*>
