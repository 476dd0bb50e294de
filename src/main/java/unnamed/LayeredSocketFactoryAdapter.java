/*
 * Adapts a LayeredSchemeSocketFactory to the SchemeLayeredSocketFactory interface of the Apache
 * HTTP client by forwarding each call to the wrapped delegate. Connecting, plain socket creation
 * and isSecure pass their arguments through unchanged.
 */
package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.apache.http.conn.scheme.LayeredSchemeSocketFactory;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.params.HttpParams;

@Deprecated
public class LayeredSocketFactoryAdapter implements SchemeLayeredSocketFactory {

  public final LayeredSchemeSocketFactory delegate;

  public LayeredSocketFactoryAdapter(LayeredSchemeSocketFactory delegate) {
    this.delegate = delegate;
  }

  @Override
  public Socket connectSocket(Socket sock,
                              InetSocketAddress remoteAddress,
                              InetSocketAddress localAddress,
                              HttpParams params)
      throws IOException {
    return delegate.connectSocket(sock, remoteAddress, localAddress, params);
  }

  @Override
  public Socket createLayeredSocket(Socket socket, String target, int port,
                                    HttpParams params) throws IOException {
    // The HttpParams are dropped and autoClose is passed as true, so closing the layered socket
    // also closes the underlying plain socket.
    return delegate.createLayeredSocket(socket, target, port, true);
  }

  @Override
  public Socket createSocket(HttpParams params) throws IOException {
    return delegate.createSocket(params);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isSecure(Socket socket) {
    return delegate.isSecure(socket);
  }

}
