package config;

import android.content.Context;

import com.quanevan.service.user.model.SCdnConfigPair;
import com.quanevan.service.user.model.SDownloadConfig;
import com.quanevan.service.user.model.SLogConfig;
import com.quanevan.service.user.model.StartupReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The settings the server hands over at startup: its base URLs, CDN host pairs, download hosts and
 * log settings. The runtime keeps one, and the startup load fills it.
 */
public class AppConfigs {
    public final Context context;
    public final Map<String, String> baseUrls = new HashMap<>();
    public final List<SCdnConfigPair> cdnUrls = new ArrayList<>();
    public final List<SDownloadConfig> downloadUrls = new ArrayList<>();
    public SLogConfig logConfig;

    public AppConfigs(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Keeps the base URLs of the startup reply. */
    public void applyStartup(StartupReader startupReader) {
        baseUrls.clear();
        if (startupReader != null && startupReader.getBaseUrls() != null) {
            baseUrls.putAll(startupReader.getBaseUrls());
        }
    }

    /** Keeps the CDN pairs, download hosts and log settings of the startup reply. */
    public void applyUrls(List<SCdnConfigPair> cdnUrls, List<SDownloadConfig> dlUrls, SLogConfig logConfig) {
        this.cdnUrls.clear();
        if (cdnUrls != null) {
            this.cdnUrls.addAll(cdnUrls);
        }
        downloadUrls.clear();
        if (dlUrls != null) {
            downloadUrls.addAll(dlUrls);
        }
        this.logConfig = logConfig;
    }

    public String getBaseUrl(String name) {
        return baseUrls.get(name);
    }
}
