/*
 * Android implementation of Platform that chooses TLS socket adapters and certificate chain
 * cleaners. Each instance builds its adapter list once. Both configureTls and selectProtocol hand
 * the socket to the first adapter in that list that matches it. Chain cleaning prefers the Android
 * trust manager extensions and falls back to an issuer-lookup cleaner.
 */
package ssl

import adapter.Android22SocketAdapter
import adapter.Android29SocketAdapter
import adapter.AndroidCertificateChainCleaner
import adapter.ConscryptSocketAdapter
import adapter.DeferredSocketAdapter
import adapter.WrappedSocketAdapter
import android.net.http.X509TrustManagerExtensions
import android.security.NetworkSecurityPolicy
import cert.CharUtil
import platform.PlatformSupport
import security.ca.IssuerChainCleaner
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager

class AndroidPlatform : Platform() {

    /**
     * The order of this list matters, because callers take the first adapter that matches. The
     * Android29 entry is null when PlatformSupport reports no support, and the filter then drops
     * it together with every adapter whose isSupported() is false.
     */
    val providers = listOf(
        if (PlatformSupport.isSupported()) Android29SocketAdapter() else null,
        Android22SocketAdapter(ConscryptSocketAdapter.packageName),
        Android22SocketAdapter(WrappedSocketAdapter.packageName),
        Android22SocketAdapter(DeferredSocketAdapter.packageName)
    ).filter { it?.isSupported() == true }.filterNotNull()

    override fun createCertificateChainCleaner(x509TrustManager: X509TrustManager): CharUtil {
        val trustManagerExt = try {
            X509TrustManagerExtensions(x509TrustManager)
        } catch (nsae: IllegalArgumentException) {
            null
        }
        val realCleaner = trustManagerExt?.let {
            AndroidCertificateChainCleaner(x509TrustManager, it)
        }
        // The fallback cleaner walks issuers itself, through the lookup built from the same trust
        // manager.
        return realCleaner ?: IssuerChainCleaner(buildIssuerLookup(x509TrustManager))
    }

    override fun configureTls(sslSocket: SSLSocket, hostname: String?, protocols: List<*>) {
        // When no adapter matches the socket, it is left unconfigured and no error is raised.
        providers.firstOrNull { p -> p.matchesSocket(sslSocket) }?.run {
            configureTls(sslSocket, hostname, protocols)
        }
    }

    /**
     * Returns null when no adapter matches or the matching adapter reports no protocol.
     */
    override fun selectProtocol(sslSocket: SSLSocket) = providers.firstOrNull { adapter ->
        adapter.matchesSocket(sslSocket)
    }?.getSelectedProtocol(sslSocket)

    override fun isCleartextPermitted(hostname: String): Boolean {
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname)
    }

    companion object {
        /**
         * This is evaluated once, when the class is initialised, so later changes in support are
         * not seen.
         */
        @JvmField
        val platformSupported = PlatformSupport.isSupported()
    }

}
