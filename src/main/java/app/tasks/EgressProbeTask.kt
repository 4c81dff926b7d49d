package app.tasks

import com.talvino.control.core.AppSettings
import com.talvino.control.core.net.Egress
import com.talvino.control.core.net.EgressProbe
import com.talvino.control.core.net.PanelApi

/** The exit address seen through the tunnel (the core's local SOCKS port of [settings]); null when no probe answers. */
internal suspend fun EgressProbeTask(settings: AppSettings): Egress? =
    runCatching { EgressProbe.detect(PanelApi.baseUrl(settings.updateUrl), settings.socksPort) }.getOrNull()
