/*
 * IssuerLookup that invokes a reflected method on the trust manager to find the trust anchor that
 * issued and signed a certificate, and returns that anchor's certificate.
 */
package ssl

import security.ca.IssuerLookup
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.security.cert.TrustAnchor
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager

data class CustomTrustRootIndex(
    val trustManager: X509TrustManager,
    val findByIssuerAndSignatureMethod: Method
) : IssuerLookup {

    override fun findByIssuerAndSignature(cert: X509Certificate): X509Certificate? {
        return try {
            val trustAnchor = findByIssuerAndSignatureMethod.invoke(trustManager, cert) as TrustAnchor
            trustAnchor.trustedCert
        } catch (e: IllegalAccessException) {
            // An access failure means the reflected method cannot be used at all, so it is raised
            // as an assertion instead of being reported as a missing issuer.
            throw AssertionError("unable to get issues and signature", e)
        } catch (e: InvocationTargetException) {
            // A failure thrown inside the invoked method is reported as no trusted issuer.
            null
        }
    }

}
