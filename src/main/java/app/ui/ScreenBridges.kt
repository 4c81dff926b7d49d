/*
 * Runs the proxy and settings pages from a composer held explicitly; each wraps its composable
 * page in runComposable.
 */
package app.ui

import app.compose.runComposable
import androidx.compose.runtime.Composer
import com.talvino.control.AppViewModel

// The pages from an explicit composer (app.tasks.ScreenContent).

fun ProxyScreen(vm: AppViewModel, composer: Composer, changed: Int) = composer.runComposable { ProxyScreen(vm) }

fun SettingsScreen(vm: AppViewModel, composer: Composer, changed: Int) = composer.runComposable { SettingsScreen(vm) }
