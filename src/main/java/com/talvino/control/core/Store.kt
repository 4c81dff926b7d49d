/*
 * Keeps the app's proxy nodes, settings, active node id and account in process-wide state flows,
 * and persists all four as one JSON file in the app's files directory. Call init before anything
 * else: until then load and save return without effect, while the mutators still change the
 * in-memory flows. Each mutator replaces a flow's value and then calls save, which rewrites the
 * whole file. Read and write errors are swallowed by runCatching.
 */
package com.talvino.control.core

import android.content.Context
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray
import org.json.JSONObject

object Store {
    private lateinit var file: File

    private val _nodes = MutableStateFlow<List<ProxyNode>>(emptyList())
    val nodes: StateFlow<List<ProxyNode>> = _nodes.asStateFlow()

    private val _settings = MutableStateFlow(AppSettings())
    val settings: StateFlow<AppSettings> = _settings.asStateFlow()

    private val _activeNodeId = MutableStateFlow<String?>(null)
    val activeNodeId: StateFlow<String?> = _activeNodeId.asStateFlow()

    private val _account = MutableStateFlow(Account())
    val account: StateFlow<Account> = _account.asStateFlow()

    fun init(ctx: Context) {
        // Repeat calls are ignored, so the file is read at most once per process.
        if (::file.isInitialized) return
        file = File(ctx.filesDir, "console.json")
        load()
    }

    private fun load() {
        if (!::file.isInitialized) return
        if (!file.exists()) return
        // Fields are assigned in order, so a parse failure partway through keeps the values
        // already set and leaves the later flows at their defaults.
        runCatching {
            val o = JSONObject(file.readText())
            _nodes.value = o.optJSONArray("nodes")?.toList(ProxyNode::fromJson) ?: emptyList()
            _settings.value = o.optJSONObject("settings")?.let(AppSettings::fromJson) ?: AppSettings()
            // 把缓存的 IP 直连地址 / http 地址改为域名 https
            val s = _settings.value
            var u = s.updateUrl
            if (u.contains("203.0.113.42")) u = u.replace("http://203.0.113.42:10213", "https://update.example")
                .replace("https://203.0.113.42:10213", "https://update.example")
            if (u.startsWith("http://")) u = u.replaceFirst("http://", "https://")
            // The flow is touched only when the URL changed. The rewritten URL reaches the file
            // only on the next save.
            if (u != s.updateUrl) _settings.value = s.copy(updateUrl = u)
            // optString returns an empty string for a missing key, and that maps to null, meaning
            // no active node.
            _activeNodeId.value = o.optString("activeNode").takeIf { it.isNotEmpty() }
            _account.value = o.optJSONObject("account")?.let(Account::fromJson) ?: Account()
        }
    }

    fun save() {
        if (!::file.isInitialized) return
        runCatching {
            val o = JSONObject()
            val arr = JSONArray()
            _nodes.value.forEach { arr.put(it.toJson()) }
            o.put("nodes", arr)
            o.put("settings", _settings.value.toJson())
            _activeNodeId.value?.let { o.put("activeNode", it) }
            o.put("account", _account.value.toJson())
            file.writeText(o.toString())
        }
    }

    fun addNodes(list: List<ProxyNode>): Int {
        val cur = _nodes.value
        // Every incoming node is marked "user" unless its type is "direct". Duplicates are matched
        // on type, host, port and name, not on id, and only against existing nodes, so repeats
        // inside list are all kept. For example, 3 inputs with 1 already stored returns 2.
        val normalized = list
            .map { it.copy(source = if (it.type == "direct") "direct" else "user") }
        val fresh = normalized.filter { n ->
            cur.none { it.type == n.type && it.host == n.host && it.port == n.port && it.name == n.name }
        }
        if (fresh.isNotEmpty()) {
            _nodes.value = cur + fresh
            if (_activeNodeId.value == null) _activeNodeId.value = fresh.first().id
            save()
        }
        return fresh.size
    }

    /** 移除包级 / 服务端用户级节点 */
    fun clearPackageNodes() {
        if (_nodes.value.any { it.source == "package" || it.source == "srvuser" }) {
            _nodes.value = _nodes.value.filter { it.source != "package" && it.source != "srvuser" }
            // If the active node was removed, this falls back to the first remaining node, or to
            // null when none remain.
            if (_nodes.value.none { it.id == _activeNodeId.value }) _activeNodeId.value = _nodes.value.firstOrNull()?.id
            save()
        }
    }

    /** 用服务端用户级节点列表替换本地的包级 / 服务端用户级节点（保留其它节点，如手动添加的） */
    fun replaceNodesFromServer(list: List<ProxyNode>) {
        val others = _nodes.value.filterNot { it.source == "package" || it.source == "srvuser" }
        val active = _activeNodeId.value
        // Server nodes come first, ahead of the retained nodes, and keep whatever source they
        // arrive with.
        _nodes.value = list.map { it.copy() } + others
        if (active != null && _nodes.value.any { it.id == active }) {
            save()
        } else {
            _activeNodeId.value = _nodes.value.firstOrNull()?.id
            save()
        }
    }

    fun removeNode(id: String) {
        // An unknown id leaves the list unchanged but still triggers a save.
        _nodes.value = _nodes.value.filterNot { it.id == id }
        if (_activeNodeId.value == id) _activeNodeId.value = _nodes.value.firstOrNull()?.id
        save()
    }

    fun updateNode(n: ProxyNode) {
        // Nodes are matched by id. If no node matches, the list keeps its contents.
        _nodes.value = _nodes.value.map { if (it.id == n.id) n else it }
        save()
    }

    fun setActive(id: String?) {
        // The id is not checked against the list; an id that matches no node makes activeNode
        // return null.
        _activeNodeId.value = id
        save()
    }

    fun updateSettings(s: AppSettings) {
        _settings.value = s
        save()
    }

    fun setAccount(a: Account) {
        _account.value = a
        save()
    }

    fun activeNode(): ProxyNode? = _nodes.value.find { it.id == _activeNodeId.value }
}
