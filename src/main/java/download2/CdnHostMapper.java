/*
 * Rewrites download URLs between main-site hosts and their CDN hosts. Two inverse maps hold the
 * host pairs, and a third map, used as a set, holds study hosts. The constructor seeds three fixed
 * pairs, and updateMappings discards all of them and rebuilds them from download records. Each
 * lookup takes the text between "//" and the next "/", trims and lowercases it, and then either
 * tests membership or swaps in the mapped host, keeping the scheme, path and query.
 */
package download2;

import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主站到CDN站点URL之间的替换映射。
 */
public class CdnHostMapper {

    /**
     * Keyed by CDN host with the main host as value; toMainUrl and isCdnHost read it.
     */
    private Map<String, String> mainByCdn = new HashMap<String, String>();
    private Map<String, String> cdnByMain = new HashMap<String, String>();
    private Map<String, String> hostSet = new HashMap<>();

    public CdnHostMapper() {
        addDefaultMappings();
    }

    private void registerHosts(String mainHost, String cdnHost, String studyHost) {
        mainByCdn.put(cdnHost, mainHost);
        cdnByMain.put(mainHost, cdnHost);
        // The default pairs pass null here, so only hosts added by updateMappings can make
        // isKnownHost true.
        hostSet.put(studyHost, studyHost);
    }

    private String replaceHost(String url, Map<String, String> hosts) {
        int p0 = url.indexOf("//") + 2;
        String prefix = url.substring(0, p0);
        int p1 = url.indexOf('/', p0);
        if (p1 > p0 && p1 < url.length() - 1) {
            String host = url.substring(p0, p1).trim().toLowerCase();
            String host2 = hosts.get(host);
            if (host2 != null) {
                url = prefix + host2 + url.substring(p1);
            }
        }
        return url;
    }

    /**
     * 添加主机名转CDN主机名的映射
     */
    private void addDefaultMappings() {
        registerHosts("res.vendor.example", "cdnws.vendor.example", null);
        registerHosts("gcs.vendor.example", "dnsgs.vendor.example", null);
        registerHosts("bj.vendor.example", "bjres.vendor.example", null );
    }

    /**
     * Returns the host as written, without trimming or lowercasing, or null when no path follows
     * it, so callers normalize it before any lookup.
     */
    public String extractHost(String url) {
        int p0 = url.indexOf("//") + 2;
        int p1 = url.indexOf('/', p0);
        if (p1 > p0 && p1 < url.length() - 1) {
            return url.substring(p0, p1);
        }
        return null;
    }

    /**
     * A null list keeps the current mappings, while an empty list clears even the defaults. Each
     * record's path gives the main host, md5 the CDN host and url the study host. A record with
     * any unparseable URL is logged and skipped as a whole.
     */
    public void updateMappings(List<DownloadRecord> resources) {
        if (resources != null) {
            mainByCdn.clear();
            cdnByMain.clear();
            hostSet.clear();
            for (DownloadRecord resource : resources) {
                try {
                    String mainHost = new URL(resource.path).getHost();
                    String cdnHost = new URL(resource.md5).getHost();
                    String studyHost = new URL(resource.url).getHost();
                    registerHosts(mainHost, cdnHost, studyHost);
                } catch (MalformedURLException e) {
                    Log.e("OSSInitializer", "updateSDK: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean isCdnHost(String url) {
        String host = extractHost(url);
        return host != null && mainByCdn.containsKey(host.trim().toLowerCase());
    }

    public boolean isMainHost(String url) {
        String host = extractHost(url);
        return host != null && cdnByMain.containsKey(host.trim().toLowerCase());
    }

    public boolean isKnownHost(String url) {
        String host = extractHost(url);
        return host != null && hostSet.containsKey(host.trim().toLowerCase());
    }

    private String applyHostMap(String url, Map<String, String> hostMap) {
        return replaceHost(url, hostMap);
    }

    public boolean isMappedUrl(String url) {
        // Any URL carrying a query string counts as unmapped.
        return url.indexOf('?') == -1 && (isMainHost(url) || isCdnHost(url) || isKnownHost(url));
    }

    public String toCdnUrl(String url) {
        return applyHostMap(url, cdnByMain);
    }

    public String toMainUrl(String url) {
        return applyHostMap(url, mainByCdn);
    }
}
