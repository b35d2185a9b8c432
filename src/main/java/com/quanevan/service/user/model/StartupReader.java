package com.quanevan.service.user.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the `startup` reply: its base URLs, one name to one URL (the names are the fields of
 * ServiceUrls, e.g. SocialServiceBaseUrl), merged from the list of maps the server sends.
 */
public class StartupReader {
    public final StartupResponse response;
    private final Map<String, String> baseUrls = new HashMap<>();

    public StartupReader(StartupResponse response) {
        this.response = response;
        List<Map<String, String>> list = response.baseUrls;
        if (list != null) {
            for (Map<String, String> map : list) {
                if (map != null) {
                    baseUrls.putAll(map);
                }
            }
        }
    }

    public Map<String, String> getBaseUrls() {
        return baseUrls;
    }

    /** The URL under the name, or null when the reply has none. */
    public String getBaseUrl(String name) {
        return baseUrls.get(name);
    }

    public String getLoginServiceBaseUrl() {
        return response.loginServiceBaseUrl;
    }
}
