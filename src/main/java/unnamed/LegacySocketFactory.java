/*
 * Adapts a SchemeSocketFactory to the older SocketFactory interface. connectSocket turns the host
 * name and port arguments into socket addresses and hands them to the wrapped factory.
 * createSocket supplies an empty parameter set. Equality and hash code are both taken from the
 * wrapped factory.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.apache.http.conn.scheme.SchemeSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * SchemeSocketFactory 를 SocketFactory 로 사용할 수 있도록 감싸는 Delegate 클래스.
 */
@Deprecated
public class LegacySocketFactory implements SocketFactory {

    private final SchemeSocketFactory factory;

    public LegacySocketFactory(final SchemeSocketFactory factory) {
        this.factory = factory;
    }

    @Override
    public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress,
            int localPort, HttpParams params) throws IOException {

        InetSocketAddress local;
        // A local bind is requested when either a local address is given or the port is positive.
        // For example, null address with port -1 gives no bind, while a given address with port -1
        // binds that address on port 0.
        if (localAddress != null || localPort > 0) {
            // we need to bind explicitly
            if (localPort < 0) {
                localPort = 0; // indicates "any"
            }
            local = new InetSocketAddress(localAddress, localPort);
        }
        else {
            local = null;
        }

        // Resolves the host by name; an UnknownHostException is an IOException and propagates to
        // the caller.
        InetAddress remoteAddress = InetAddress.getByName(host);
        InetSocketAddress remote = new InetSocketAddress(remoteAddress, port);
        return factory.connectSocket(sock, remote, local, params);
    }

    @Override
    public Socket createSocket() throws IOException {
        // A fresh, empty parameter set, so the wrapped factory receives no caller settings when
        // creating the socket.
        HttpParams params = new BasicHttpParams();
        return factory.createSocket(params);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;

        if (this == obj)
            return true;

        if (obj instanceof LegacySocketFactory) {
            LegacySocketFactory f = (LegacySocketFactory) obj;
            return factory.equals(f.factory);
        }
        else {
            // Compares the wrapped factory with the other object directly, so a wrapper can equal
            // the raw factory it wraps if that factory's equals agrees.
            return factory.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Matches equals for wrapper-to-wrapper comparisons, since both use the wrapped factory.
        return factory.hashCode();
    }

    @Override
    public boolean isSecure(Socket sock) {
        return factory.isSecure(sock);
    }
}
