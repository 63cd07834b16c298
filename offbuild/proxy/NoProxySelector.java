/*
 * A ProxySelector whose select rejects a null URI and otherwise builds its answer from
 * Proxy.NO_PROXY, while connectFailed ignores every reported failure.
 */
package proxy;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

public final class NoProxySelector extends ProxySelector {

  public static final NoProxySelector INSTANCE = new NoProxySelector();

  @Override
  public final List select(URI uri) {
    // ProxySelector's contract calls for IllegalArgumentException on a null URI.
    if (uri == null) {
      throw new IllegalArgumentException("uri must not be null");
    }

    return io.sentry.config.a_2.e(Proxy.NO_PROXY);
  }

  @Override
  public final void connectFailed(URI uri, SocketAddress sa, IOException ioe) {}
}
