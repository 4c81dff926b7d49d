package app.ui

import androidx.compose.runtime.MutableState

/** The kernel-log dialog's name for [FlagSetAction] (its dismiss writes false: mode 2). */
@Suppress("UNCHECKED_CAST")
fun DismissAction(state: MutableState<*>, mode: Int) = FlagSetAction(state as MutableState<Any?>, mode)
