package com.quanevan.tyty.common.app;

import com.quanevan.common.config.PropertiesReader;
import com.quanevan.common.config.ResourcePropertiesConfig;

/**
 * The built-in server the app starts with, read from /assets/server.properties: the website that
 * becomes the base URL, the server id, the share and media web addresses and the institution code.
 * A missing key leaves an empty value.
 */
public class ServerConfig {

    public String website;
    public String serverId;
    public String serverIdUser;
    public String institutionCode;
    public String shareUrl;
    public String MediaWebServerUrl;
    /** The map service that turns a location into an address (GeocoderService). */
    public String geocoderUrl;

    public ServerConfig() {
        PropertiesReader reader = new ResourcePropertiesConfig("/assets/server.properties");
        website = reader.getStringProperty("website", "");
        serverId = reader.getStringProperty("serverId", "");
        serverIdUser = reader.getStringProperty("serverIdUser", serverId);
        institutionCode = reader.getStringProperty("institutionCode", "");
        shareUrl = reader.getStringProperty("shareUrl", website);
        MediaWebServerUrl = reader.getStringProperty("MediaWebServerUrl", website);
        geocoderUrl = reader.getStringProperty("geocoderUrl", "http://api.map.baidu.com");
    }
}
