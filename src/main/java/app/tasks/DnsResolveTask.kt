package app.tasks

import java.net.InetAddress

/** The addresses [host] resolves to; null when it does not resolve. Blocks: call it off the main thread. */
internal fun DnsResolveTask(host: String): List<String>? =
    runCatching { InetAddress.getAllByName(host).map { it.hostAddress } }.getOrNull()
