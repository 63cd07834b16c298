/*
 * Maps a protocol identifier string to the Protocol constant whose protocol field equals it. The
 * match is exact, and any unmatched string raises IOException naming it.
 */
package http

import java.io.IOException

object Protocols {
    @JvmStatic
    @Throws(IOException::class)
    fun parse(protocol: String): Protocol = when (protocol) {
        Protocol.HTTP_1_0.protocol -> Protocol.HTTP_1_0
        Protocol.HTTP_1_1.protocol -> Protocol.HTTP_1_1
        Protocol.H2_PRIOR_KNOWLEDGE.protocol -> Protocol.H2_PRIOR_KNOWLEDGE
        Protocol.HTTP_2.protocol -> Protocol.HTTP_2
        Protocol.SPDY_3.protocol -> Protocol.SPDY_3
        Protocol.QUIC.protocol -> Protocol.QUIC
        else -> throw IOException("Unexpected protocol: $protocol")
    }
}
