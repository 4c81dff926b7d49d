package app.ui

/** A row of the proxy page's package-node list: a group [Header] or a [Node]. */
sealed interface ListItem
