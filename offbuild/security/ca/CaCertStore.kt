package security.ca

import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal

/**
 * An [IssuerLookup] backed by an in-memory list of trusted CA certificates.
 *
 *  1. Indexes the CA certificates by their certificate "subject" name
 *  2. For the certificate given to [findByIssuerAndSignature], looks up the CA certificates
 *     whose subject is that certificate's issuer (by index)
 *  3. Returns the first of them whose public key verifies the certificate (if any)
 */
class CaCertStore(vararg caCerts: X509Certificate) : IssuerLookup {
    @JvmField
    val certsBySubject = mutableMapOf<X500Principal, MutableSet<X509Certificate>>()

    init {
        for (cert in caCerts) {
            // Several CA certificates may share one subject name, so each subject maps to a set; a
            // duplicate certificate is stored only once.
            certsBySubject.getOrPut(cert.subjectX500Principal) { mutableSetOf() }.add(cert)
        }
    }

    public override fun findByIssuerAndSignature(certificate: X509Certificate): X509Certificate? {
        // Null when no CA has the issuer's name or none of their keys verifies the signature.
        return certsBySubject[certificate.issuerX500Principal]?.firstNotNullOfOrNull { current ->
            try {
                certificate.verify(current.publicKey)
                current
            } catch (ignore: Exception) {
                null
            }
        }
    }

    /**
     * Equal when both index the same certificates, whatever order they were passed in.
     */
    override fun equals(other: Any?) =
        other === this || (other is CaCertStore && other.certsBySubject == certsBySubject)

    override fun hashCode() = certsBySubject.hashCode()
}
