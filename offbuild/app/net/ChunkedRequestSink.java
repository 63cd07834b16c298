/*
 * Writes a request body to the codec's sink d in chunked form: each write becomes a chunk framed
 * by the byte count, CRLF, the data and CRLF. close ends the body with the zero-length chunk,
 * detaches the forwarding timeout and sets codec.e to 3. After close, flush does nothing and A
 * throws IllegalStateException.
 */
package app.net;

import ee.h;
import ee.l_2;
import ee.v_2;
import ee.z_2;

import app.net.g_2;

public final class ChunkedRequestSink implements v_2 {
   public boolean closed;
   public final g_2 codec;
   public final l_2 timeout;
   
   public ChunkedRequestSink(g_2 codec) {
      this.codec = codec;
      this.timeout = new l_2(codec.d.timeout());
   }
   
   @Override // ee.v_2
   public final synchronized void close() {
      if (closed) return;
      closed = true;
      
      // terminating zero-length chunk
      codec.d.E("0\r\n\r\n");
      
      l_2 forwardingTimeout = this.timeout;
      z_2 delegate = forwardingTimeout.e;
      z_2 newDelegate = z_2.d;
      forwardingTimeout.e = newDelegate;
      delegate.a();
      delegate.b();
      
      codec.e = 3;
   }
   
   @Override // ee.v_2
   public final synchronized void flush() {
      if (closed) return;
      codec.d.flush();
   }
   
   @Override // ee.v_2
   public final z_2 timeout() {
      return this.timeout;
   }
   
   @Override // ee.v_2
   public final void A(ee.g_2 source, long byte_count) {
      h sink = codec.d;
      
      if (closed)
         throw new IllegalStateException("closed");
      
      // An empty write returns without writing anything, so only close ever sends the zero-length
      // chunk that ends the body.
      if (byte_count == 0L) return;
      
      sink.j(byte_count);
      sink.E("\r\n");
      sink.A(source, byte_count);
      sink.E("\r\n");
   }
}
