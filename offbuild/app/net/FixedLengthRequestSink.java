/*
 * Passes request body bytes unchanged to the codec's sink d, with no framing. close writes
 * nothing; it only detaches the forwarding timeout and sets codec.e to 3. After close, flush does
 * nothing and A throws IllegalStateException.
 */
package app.net;

import ee.l_2;
import ee.v_2;
import ee.z_2;

import app.net.g_2;

public final class FixedLengthRequestSink implements v_2 {
   public boolean closed;
   public final g_2 codec;
   public final l_2 timeout;
   
   public FixedLengthRequestSink(g_2 codec) {
      this.codec = codec;
      this.timeout = new l_2(codec.d.timeout());
   }
   
   @Override // ee.v_2
   public final void close() {
      if (closed) return;
      closed = true;
      
      l_2 forwardingTimeout = this.timeout;
      z_2 delegate = forwardingTimeout.e;
      z_2 newDelegate = z_2.d;
      forwardingTimeout.e = newDelegate;
      delegate.a();
      delegate.b();
      
      codec.e = 3;
   }
   
   @Override // ee.v_2
   public final void flush() {
      if (closed) return;
      codec.d.flush();
   }
   
   @Override // ee.v_2
   public final z_2 timeout() {
      return this.timeout;
   }
   
   @Override // ee.v_2
   public final void A(ee.g_2 source, long byte_count) {
      if (this.closed)
         throw new IllegalStateException("closed");
      
      long size = source.b;
      byte[] bytes = qd.b_2.a_4;
      // byte_count must lie between 0 and source.b, and source.b must not be negative; for
      // example, b 10 with byte_count 12 throws ArrayIndexOutOfBoundsException.
      if (!((byte_count < 0 || 0 > size || size < byte_count))) {
         codec.d.A(source, byte_count);
         return;
      }
      throw new ArrayIndexOutOfBoundsException();
   }
}
