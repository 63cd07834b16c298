/*
 * Drives one HTTP exchange from request to response on the current chain. It writes the request,
 * sends a body only when the method check passes and a body exists, then builds the response from
 * builders read through the exchange. It stamps each builder with the request and the send and
 * receive times, then wraps the response body around the codec's source. A failure while sending
 * can be held back so that a response is still read; the held send failure wins if reading then
 * fails too.
 */
package app.network

import java.io.IOException
import java.net.ProtocolException

// NetworkInterceptor mode 1, moved here unchanged: it is a renamed copy of OkHttp's
// CallServerInterceptor (writes the request, reads the response), which okhttp3 runs itself.
// It stays out of the build; the rest of NetworkInterceptor is in src/main/java.
internal fun NetworkInterceptor.callServer(chain: ud.e_2): pd.h0_2 {
    when (mode) {
      else -> {
        val exchange = chain.d!!
        val call = exchange.a
        val codec = exchange.c
        val connection = exchange.f
        val request = chain.e
        val requestBody = request.d
        // Taken before anything is written, so it serves as the send time on every response
        // builder, including the builder for the response after an informational one.
        val sentRequestMillis = System.currentTimeMillis()
        var responseBuilder: pd.g0_2? = null
        var sendRequestException: IOException? = null
        try {
          try {
            codec.a(request)
          } catch (e: IOException) {
            exchange.d(e)
            throw e
          }
          if (!k3.a_2.h(request.b) || requestBody == null) {
            call.g(exchange, true, false, null)
          } else {
            // With Expect: 100-continue, a response builder is read before any body goes out. A
            // non-null result skips the body write entirely.
            if ("100-continue".equals(request.c.b("Expect"), ignoreCase = true)) {
              try {
                codec.d()
              } catch (e: IOException) {
                exchange.d(e)
                throw e
              }
              responseBuilder = exchange.c(true)
            }
            if (responseBuilder == null) {
              // The duplex sink is left open, while the non-duplex branch closes its buffered sink
              // once the body is written.
              if (requestBody.isDuplex()) {
                try {
                  codec.d()
                } catch (e: IOException) {
                  exchange.d(e)
                  throw e
                }
                val sink = exchange.b(request, true)
                requestBody.writeTo(ee.q_2(sink))
              } else {
                val sink = exchange.b(request, false)
                val bufferedSink = ee.q_2(sink)
                requestBody.writeTo(bufferedSink)
                bufferedSink.close()
              }
            } else {
              call.g(exchange, true, false, null)
              if (connection.g == null) {
                codec.h().k()
              }
            }
          }
          // Skipped for duplex bodies, whose sink was not closed above.
          if (requestBody == null || !requestBody.isDuplex()) {
            try {
              codec.c()
            } catch (e: IOException) {
              exchange.d(e)
              throw e
            }
          }
        } catch (e: IOException) {
          // wd.a_2 errors, and any error while exchange.e is false, end the call at once.
          // Otherwise the send error is kept so the server's response can still be read.
          if (e is wd.a_2) {
            throw e
          }
          if (!exchange.e) {
            throw e
          }
          sendRequestException = e
        }
        try {
          if (responseBuilder == null) {
            responseBuilder = exchange.c(false)!!
          }
          responseBuilder.a = request
          responseBuilder.e = connection.e
          responseBuilder.k = sentRequestMillis
          responseBuilder.l = System.currentTimeMillis()
          var response = responseBuilder.a()
          var code = response.d
          // skip informational responses and read the actual one
          if (code == 100 || code in 102..199) {
            val continueBuilder = exchange.c(false)!!
            continueBuilder.a = request
            continueBuilder.e = connection.e
            continueBuilder.k = sentRequestMillis
            continueBuilder.l = System.currentTimeMillis()
            response = continueBuilder.a()
            code = response.d
          }
          val finalBuilder = response.h()
          val body = try {
            val contentType = pd.h0_2.a("Content-Type", response)
            val contentLength = codec.b(response)
            val source = codec.e(response)
            val bodySource = td.d_2(exchange, source, contentLength)
            pd.j0_2(contentType, contentLength, ee.r_2(bodySource), 1)
          } catch (e: IOException) {
            exchange.d(e)
            throw e
          }
          finalBuilder.g = body
          val finalResponse = finalBuilder.a()
          // A Connection: close header on either the request or the response leads to
          // codec.h().k().
          if ("close".equals(finalResponse.a.c.b("Connection"), ignoreCase = true)
              || "close".equals(pd.h0_2.a("Connection", finalResponse), ignoreCase = true)) {
            codec.h().k()
          }
          // A 204 or 205 with a Content-Length of 5 throws. A null body or an unknown length (-1)
          // passes.
          if (code == 204 || code == 205) {
            if ((finalResponse.g?.contentLength() ?: -1L) > 0L) {
              throw ProtocolException("HTTP " + code + " had non-zero Content-Length: "
                  + finalResponse.g?.contentLength())
            }
          }
          return finalResponse
        } catch (e: IOException) {
          // When sending had already failed, that send error is thrown with the read error
          // attached as suppressed.
          if (sendRequestException != null) {
            sendRequestException.addSuppressed(e)
            throw sendRequestException
          }
          throw e
        }
      }
    }
}
