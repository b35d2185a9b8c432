/*
 * Probes a URL for its size and modification time and hands a ProbeResult to the callback on the
 * running thread. URLs on the resource host or the storage host go to the upload dispatcher's
 * existence check under the resource host, and every other URL gets an HTTP HEAD request.
 */
package download2;

import java.net.HttpURLConnection;

import app.util.AppUtils;
import callback.BoolValueCallback;
import com.quanevan.common.app.AppRuntime;
import dns.HttpDnsHelper;

public class UrlHeadTask implements Runnable {

    private ResultCallback<ProbeResult> callback;
    private String url;

    public UrlHeadTask(String _url, ResultCallback<ProbeResult> _callback) {
        this.callback = _callback;
        this.url = _url;
    }

    private void probeHead(String url) {
        ProbeResult r = new ProbeResult();
        HttpURLConnection conn = null;
        try {
            // A failure in encoding or opening returns early with the exception as the error, so
            // disconnect runs only on an opened connection.
            url = AppUtils.encodeUrl(url);
            conn = HttpDnsHelper.openConnection2(url);
            conn.setUseCaches(false);
        } catch (Exception e) {
            e.printStackTrace();
            r.error = e;
            callback.onResult(false, r);
            return;
        }
        try {
            conn.setConnectTimeout(1 * 1000);
            conn.setReadTimeout(1 * 1000);
            conn.setRequestMethod("HEAD");
            // getContentLength sends the request, and a length of -1 (missing header) or 0 is
            // stored as 1.
            r.contentLength = conn.getContentLength();
            if (r.contentLength <= 0) {
                r.contentLength = 1;
            }
            // This is 0 when the header is absent, and md5 stays null on this path.
            r.lastModified = conn.getLastModified();
            callback.onResult(true, r);
        } catch (Throwable e) {
            e.printStackTrace();
            r.error = e;
            callback.onResult(false, r);
        } finally {
            conn.disconnect();
        }
    }

    @Override
    public void run() {
        if (url != null) {
            String resHost = "res.vendor.example";
            if (url.startsWith("http://" + resHost + "/")) {
                fetchViaResHost(resHost, url.substring(7 + resHost.length() + 1));
            } else if (url.startsWith("https://" + resHost + "/")) {
                fetchViaResHost(resHost, url.substring(8 + resHost.length() + 1));
            } else if (url.startsWith("http://media.oss-cn-region.storage.example/")) {
                // Storage-host URLs are also checked under the resource host, with the same key
                // extraction.
                fetchViaResHost(resHost, url.substring(42 + 1));
            } else if (url.startsWith("https://media.oss-cn-region.storage.example/")) {
                fetchViaResHost(resHost, url.substring(43 + 1));
            } else {
                probeHead(url);
            }
        } else {
            callback.onResult(false, null);
        }
    }

    private void fetchViaResHost(String resHost, String objectKey) {
        AppRuntime.instance.uploadDispatcher.checkExists(resHost
                , objectKey
                , new BoolValueCallback<ProbeResult>() {
                    @Override
                    public void onResult(boolean ok, ProbeResult result) {
                        callback.onResult(ok, result);
                    }
                });
    }
}
