/*
 * Routes HTTP requests through an HTTPDNS lookup. The MSDKDnsResolver library resolves the
 * hostname, the URL's host is replaced by the returned IP, and the original name is kept in the
 * Host request header. Because the connection then targets an IP, the HTTPS paths install a
 * hostname verifier that checks the certificate against the Host header instead of the IP. When no
 * IP comes back, openConnection2 and resolveHost fall back to the original hostname. init or init2
 * sets up the resolver, and resolveCachedIp returns null while DnsService.getDnsConfig() is null.
 */
package dns;

import android.content.Context;
import android.util.Log;

import com.tencent.msdk.dns.DnsConfig;
import com.tencent.msdk.dns.DnsService;
import com.tencent.msdk.dns.MSDKDnsResolver;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * DNS查询帮助类
 */
public class HttpDnsHelper {

    /**
     * Applies the TLS socket factory and hostname verifier to HTTPS connections
     * @param connection
     */
    private static void trustAllSsl(HttpURLConnection connection) {
        // Only HTTPS connections get a socket factory and verifier; plain HTTP connections are
        // left untouched.
        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection httpsConn = (HttpsURLConnection) connection;
            try {
                // TlsSocketFactory builds a TLS context from the platform's default trust
                // managers; its constructor throws checked exceptions, which land in the catch
                // below.
                httpsConn.setSSLSocketFactory(new TlsSocketFactory());
                httpsConn.setHostnameVerifier(requestHostVerifier(httpsConn));
            } catch (Exception e) {
                // On failure the connection keeps its default socket factory, and if the factory
                // constructor threw, the verifier line above was skipped too.
                e.printStackTrace();
            }

        }
    }

    private static void applySniSocketFactory(HttpURLConnection connection) {
        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection httpsConn = (HttpsURLConnection) connection;
            try {
                // Same pairing as trustAllSsl, but the socket factory is a LoadCallback built from
                // this connection.
                httpsConn.setSSLSocketFactory(new LoadCallback(httpsConn));
                httpsConn.setHostnameVerifier(requestHostVerifier(httpsConn));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private static HostnameVerifier requestHostVerifier(HttpsURLConnection connection) {
        // The Host request property holds the real hostname when the URL host was replaced by an
        // IP; a missing or empty value falls back to the URL's own host.
        String host = connection.getRequestProperty("Host");
        if (host == null || host.isEmpty()) {
            host = connection.getURL().getHost();
        }
        final String expectedHost = host;
        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // The hostname argument is ignored because it would be the IP from the URL; the
                // platform default verifier checks the session's certificate against the captured
                // host instead.
                return defaultVerifier.verify(expectedHost, session);
            }
        };
    }


    private static String resolveCachedIp(String hostname) {
        if (DnsService.getDnsConfig() == null) {
            return null;
        }

        // With retry starting at 1 the body runs once, because the post-decrement makes the second
        // test 0 > 0, which is false.
        int retry = 1;
        while (retry-- > 0) {
            String result = MSDKDnsResolver.getInstance().getAddrByName(hostname);
            // The result is read as two fields split on ';'. For example "A;B" yields "A", while
            // "0;B" or a string without ';' fails the check.
            String[] ipInfo = result.split(";");
            if (2 == ipInfo.length && !"0".equals(ipInfo[0])) {
                String ip = ipInfo[0];
                return ip;
            } else {
                try {
                    // A failed lookup still pauses 100 ms before the loop ends; an interrupt
                    // during the pause surfaces as a RuntimeException wrapping the
                    // InterruptedException.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        // Reached only when the lookup failed; callers treat null as a signal to use the hostname.
        return null;
    }



    // -------------------------------------------------------------------------------------------
    /**
     * Sets up HTTPDNS at start for the app's hosts (the server of AppGlobals and the user centre).
     */
    public static void init(Context ctx, String ... hosts){
        // Forwards to init2 with the same arguments.
        init2(ctx, hosts);
    }

    public static void init2(Context ctx, String ... hosts){
        // The given hosts become pre-lookup domains, so their addresses can be fetched before the
        // first request needs them.
        final DnsConfig config = new DnsConfig.Builder()
                .dnsId("YOUR_DNS_ID")
                .dnsKey("YOUR_DNS_KEY")
                .desHttp()
                .logLevel(Log.INFO)
                .preLookupDomains(hosts)
                .build();
        MSDKDnsResolver.getInstance().init(ctx, config);
    }

    public static HttpURLConnection openConnection2(String url) throws IOException {
        String hostname = new URL(url).getHost();
        String ip = resolveCachedIp(hostname);
        HttpURLConnection urlConnection;
        if(ip != null){
            String ipUrl = url.replaceFirst(hostname, ip);

            URL urlForRequest = new URL(ipUrl);
            urlConnection = (HttpURLConnection)urlForRequest.openConnection();
            // Keeps the server's virtual host and the verifier's expected name set to the real
            // hostname.
            urlConnection.setRequestProperty("Host", hostname);
            applySniSocketFactory(urlConnection);
        } else {
            // No IP came back: the URL is used as given, and HTTPS still gets TlsSocketFactory and
            // the Host-based verifier.
            URL urlForRequest = new URL(url);
            urlConnection = (HttpURLConnection)urlForRequest.openConnection();
            trustAllSsl(urlConnection);
        }

        // The connection is opened but not yet connected; the caller sets the method and reads the
        // response.
        return urlConnection;
    }

    public static HttpURLConnection openConnectionNoRedirect(String url, Map<String, String> requestProperties, String method, String range) throws IOException {
        String hostname = new URL(url).getHost();
        String ip = resolveCachedIp(hostname);
        // Stays null when no IP is resolved, so this method returns null in that case instead of
        // falling back to the hostname.
        HttpURLConnection urlConnection = null;
        if(ip != null){
            String ipUrl = url.replaceFirst(hostname, ip);
            System.out.println("connection URL: " + ipUrl);

            URL urlForRequest = new URL(ipUrl);
            urlConnection = (HttpURLConnection)urlForRequest.openConnection();

            if(requestProperties != null) {
                for(Map.Entry<String, String> entry: requestProperties.entrySet()){
                    urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // Set after the caller's properties, so it replaces any Host the caller supplied.
            urlConnection.setRequestProperty("Host", hostname);
            // Redirects are not followed, so a 3xx response is seen below instead of being chased
            // with the IP-based URL.
            urlConnection.setInstanceFollowRedirects(false);

            applySniSocketFactory(urlConnection);

            // getResponseCode sends the request, so any connection returned from here is already
            // connected.
            int responseCode = urlConnection.getResponseCode();
            // Redirects and 206 Partial Content both count as failures: the connection is dropped
            // and null returned, the same result as a failed lookup.
            if(isRedirectCode(responseCode) || (responseCode == 206)) {
                urlConnection.disconnect();
                return null;
            }
        }
        return urlConnection;
    }

    private static boolean isRedirectCode(int responseCode) {
        // Covers 300 through 399; for example 302 gives true and 400 gives false.
        return (responseCode >= 300) && (responseCode < 400);
    }


    public static String resolveHost(String hostname) {
        String ip = resolveCachedIp(hostname);
        if(ip != null){
            return ip;
        } else {
            // Without an HTTPDNS answer the hostname itself comes back, so a non-null argument
            // always yields a non-null result.
            return hostname;
        }
    }
}
