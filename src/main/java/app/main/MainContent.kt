package app.main

import app.compose.runComposable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.platform.LocalContext
import app.ui.ProxyComposables
import com.talvino.control.AppViewModel
import com.talvino.control.MainActivity

/** 首页：控制台。[onOpenProxies] switches to the 代理 tab; the dial asks for VPN consent when needed. */
@Composable
fun MainContent(vm: AppViewModel, onOpenProxies: () -> Unit = {}) {
    val activity = LocalContext.current as? MainActivity
    ProxyComposables.ProxyContent(vm, onOpenProxies) { activity?.toggleTunnel() }
}

/** From an explicit composer (app.tasks.ScreenContent). */
fun MainContent(vm: AppViewModel, composer: Composer, changed: Int) = composer.runComposable { MainContent(vm) }
