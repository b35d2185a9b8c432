package dns;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The TLS sockets of a request that HttpDnsHelper sends to a resolved IP address: the handshake names the host of the
 * request's "Host" header (SNI), so the server presents that host's certificate.
 */
public class LoadCallback extends SSLSocketFactory {
    private final SSLSocketFactory base = (SSLSocketFactory) SSLSocketFactory.getDefault();
    private final String host;

    /** Reads the connection's "Host" header (set before), or its URL's host. */
    public LoadCallback(HttpsURLConnection connection) {
        String h = connection.getRequestProperty("Host");
        host = h == null || h.isEmpty() ? connection.getURL().getHost() : h;
    }

    @Override
    public Socket createSocket(Socket plain, String address, int port, boolean autoClose) throws IOException {
        SSLSocket socket = (SSLSocket) base.createSocket(plain, host, port, autoClose);
        SSLParameters parameters = socket.getSSLParameters();
        parameters.setServerNames(Collections.singletonList(new SNIHostName(host)));
        socket.setSSLParameters(parameters);
        return socket;
    }

    @Override
    public Socket createSocket(String address, int port) throws IOException {
        return base.createSocket(address, port);
    }

    @Override
    public Socket createSocket(String address, int port, InetAddress localAddress, int localPort) throws IOException {
        return base.createSocket(address, port, localAddress, localPort);
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        return base.createSocket(address, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return base.createSocket(address, port, localAddress, localPort);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return base.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return base.getSupportedCipherSuites();
    }
}
