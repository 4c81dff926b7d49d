package com.talvino.control.core.net

import java.net.HttpURLConnection
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

/**
 * 面板连接的 TLS：面板多以 IP 直连、自签证书，校验证书链与主机名会失败，
 * 故面板请求（仅面板，第三方端点不经此处）接受其证书。明文 http 连接不做处理。
 */
object PanelTls {
    private val factory: SSLSocketFactory by lazy {
        val trustPanel = object : X509TrustManager {
            override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {}
            override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {}
            override fun getAcceptedIssuers(): Array<X509Certificate> = emptyArray()
        }
        SSLContext.getInstance("TLS").apply { init(null, arrayOf(trustPanel), SecureRandom()) }.socketFactory
    }

    fun apply(conn: HttpURLConnection) {
        if (conn !is HttpsURLConnection) return
        conn.sslSocketFactory = factory
        conn.hostnameVerifier = javax.net.ssl.HostnameVerifier { _, _ -> true }
    }
}
