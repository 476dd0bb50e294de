/*
 * Adapts a LayeredSocketFactory to the SchemeLayeredSocketFactory interface. createLayeredSocket
 * forwards to createSocket with autoClose set to true and ignores the HttpParams.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.params.HttpParams;

@Deprecated
public class LayeredSocketFactoryAdapter2 extends SocketFactoryAdapter implements SchemeLayeredSocketFactory {
    public final LayeredSocketFactory socketFactory;

    public LayeredSocketFactoryAdapter2(LayeredSocketFactory socketFactory) {
        super(socketFactory);
        this.socketFactory = socketFactory;
    }

    @Override
    public Socket createLayeredSocket(Socket socket, String target, int port, HttpParams params) throws IOException {
        return this.socketFactory.createSocket(socket, target, port, true);
    }
}
