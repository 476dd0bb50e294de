/*
 * Lets a layered scheme socket factory be used where the older layered socket factory interface is
 * expected. The superclass is built from the same factory, and layering a socket over an existing
 * one is handed straight to it.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;

import org.apache.http.conn.scheme.LayeredSchemeSocketFactory;
import org.apache.http.conn.scheme.LayeredSocketFactory;

/**
 * Adapts a {@link LayeredSchemeSocketFactory} to {@link LayeredSocketFactory}.
 */
@Deprecated
@SuppressWarnings("deprecation")
public class LayeredSocketFactoryAdapter3 extends LegacySocketFactory
    implements LayeredSocketFactory {

    public final LayeredSchemeSocketFactory schemeFactory;

    public LayeredSocketFactoryAdapter3(final LayeredSchemeSocketFactory factory) {
        super(factory);
        this.schemeFactory = factory;
    }

    @Override
    public Socket createSocket(
            final Socket socket, final String host, final int port, final boolean autoClose)
                    throws IOException {

        // The call is delegated unchanged, so autoClose still decides whether closing the layered
        // socket also closes the socket passed in.
        return this.schemeFactory.createLayeredSocket(socket, host, port, autoClose);
    }

}
