/*
 * Holds a client's configuration as public mutable properties with no methods. Each property
 * starts at a default, and callers change a setting by assigning to the field directly. The two
 * interceptor lists cannot be replaced, but items can be added to them.
 */
package http

import dispatch.Dispatcher
import events.EventListenerFactory
import io.sentry.cache.g_2
import routing.RouteDatabase
import tls.CertificateChainCleaner
import verifier.DefaultHostnameVerifier
import java.net.ProxySelector
import javax.net.SocketFactory
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

class ClientBuilder {
    var dispatcher: Dispatcher = Dispatcher(13)
    var connectionPool: g_2 = g_2(14)
    /**
     * The list reference cannot be reassigned, so interceptors are added to it. Its elements are
     * typed Any?, which permits entries of any type, including null.
     */
    val interceptors: ArrayList<Any?> = ArrayList()
    val networkInterceptors: ArrayList<Any?> = ArrayList()
    var eventListenerFactory: EventListenerFactory = EventListenerFactory(4)
    var retryOnConnectionFailure: Boolean = true
    var authenticator: Authenticator = Authenticator.NONE
    var followRedirects: Boolean = true
    var followSslRedirects: Boolean = true
    var cookieJar: Authenticator = Authenticator.NO_COOKIES
    var dns: Authenticator = Authenticator.SYSTEM_DNS
    /**
     * proxySelector, sslSocketFactory, trustManager, certificateChainCleaner and routeDatabase all
     * start as null, and nothing in this class assigns them.
     */
    var proxySelector: ProxySelector? = null
    var proxyAuthenticator: Authenticator = Authenticator.NONE
    var socketFactory: SocketFactory = SocketFactory.getDefault()
    var sslSocketFactory: SSLSocketFactory? = null
    var trustManager: X509TrustManager? = null
    var connectionSpecs: List<*> = HttpClient.DEFAULT_CONNECTION_SPECS
    var protocols: List<*> = HttpClient.DEFAULT_PROTOCOLS
    var hostnameVerifier: HostnameVerifier = DefaultHostnameVerifier.INSTANCE
    var certificatePinner: CertificatePinner = CertificatePinner.DEFAULT
    var certificateChainCleaner: CertificateChainCleaner? = null
    var connectTimeout: Int = 10000
    var readTimeout: Int = 10000
    var writeTimeout: Int = 10000
    var minWebSocketMessageToCompress: Long = 1024L
    var routeDatabase: RouteDatabase? = null
}
