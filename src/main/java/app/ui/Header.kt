/*
 * Holds a section title and its count as one ListItem entry, alongside node entries in the same
 * list.
 */
package app.ui

data class Header(val title: String, val count: Int) : ListItem
