/*
 * Wraps a TLS socket factory so that each socket it returns has only protocols whose names lack
 * "SSL" enabled. That list is computed once, at class load, from the platform default factory's
 * supported protocols. Each createSocket overload delegates to a factory built from the given
 * trust manager and then applies the list when the result is an SSLSocket.
 */
package download2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class TlsSocketFactory extends SSLSocketFactory {

    /**
     * Stays null if the default factory returned no socket, in which case sockets keep the
     * delegate's default protocols.
     */
    static String[] protocols = null;
    private SSLSocketFactory delegate;

    static {
        try {
            SSLSocket socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket();
            if (socket != null) {
                List<String> prots = new LinkedList<>();
                for (String prot : socket.getSupportedProtocols()) {
                    // The check ignores case, so for example SSLv3 is dropped and TLSv1.2 is kept.
                    if (!prot.toUpperCase().contains("SSL"))
                        prots.add(prot);
                }
                protocols = prots.toArray(new String[prots.size()]);
                // The socket is never connected; it is only read and then closed.
                socket.close();
            }
        } catch (IOException e) {
            // An IOException here makes class initialization fail, so the class cannot be used at
            // all.
            throw new RuntimeException(e);
        }
    }

    public TlsSocketFactory(X509TrustManager tm) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null trust manager passes null to init, which selects the platform's default trust
            // managers.
            sslContext.init(null, tm != null ? new X509TrustManager[]{tm} : null, null);
            delegate = sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // Failure to get or initialize the context becomes an unchecked error, so the
            // constructor declares no checked exception.
            throw new AssertionError();
        }
    }

    private void applyProtocols(SSLSocket s) {
        if (protocols != null)
            s.setEnabledProtocols(protocols);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }


    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // This overload layers TLS over an existing socket; like the others, it applies the
        // filtered protocols only to an SSLSocket result.
        Socket socket = delegate.createSocket(s, host, port, autoClose);
        if (socket instanceof SSLSocket) {
            applyProtocols((SSLSocket) socket);
        }
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        Socket socket = delegate.createSocket(host, port);
        if (socket instanceof SSLSocket) {
            applyProtocols((SSLSocket) socket);
        }
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException, UnknownHostException {
        Socket socket = delegate.createSocket(host, port, localHost, localPort);
        if (socket instanceof SSLSocket) {
            applyProtocols((SSLSocket) socket);
        }
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket socket = delegate.createSocket(host, port);
        if (socket instanceof SSLSocket) {
            applyProtocols((SSLSocket) socket);
        }
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        Socket socket = delegate.createSocket(address, port, localAddress, localPort);
        if (socket instanceof SSLSocket) {
            applyProtocols((SSLSocket) socket);
        }
        return socket;
    }
}
