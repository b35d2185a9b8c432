/*
 * Loads build-time settings from four property files bundled under /assets when constructed:
 * general flags from config.properties, the UI skin's versions and theme colour from uiskin.cfg,
 * the package order from package.properties, and the background-music versions from
 * appBgm/main/appBgm.cfg. Every value is read once into a public field, falling back to the
 * default given beside its key when the key is absent.
 */
package com.quanevan.tyty.common.app;

import com.quanevan.common.app.eLan;
import com.quanevan.common.config.PropertiesReader;
import com.quanevan.common.config.ResourcePropertiesConfig;

public class AssetConfig {

    public boolean isDebug;

    public int maxCacheSize;

    public int logoVersion;

    public boolean disableQuickLogin;

    public int uiSkinCoreVersion;

    public int revision;
    public String themeColor;

    public int packageOrder;
    public int appBgmCoreVersion;
    public int appBgmJsonRevision;
    /** The UI skin's core version (uiSkinCoreVersion) and the background music's (appBgmCoreVersion), as the packages compare them. */
    public int coreVersion;
    public int appCoreVersion;
    /** The app's current language; AppBootstrap keeps it with the settings' language. */
    public eLan language = eLan.ch;

    /**
     * False once language is set to any other eLan.
     */
    public boolean isCh() {
        return language == eLan.ch;
    }



    public AssetConfig() {
        PropertiesReader propertiesReader = new ResourcePropertiesConfig("/assets/config.properties");
        isDebug = propertiesReader.getBooleanProperty("isDebug", false);

        // Defaults to 536870912, that is 512 × 1024 × 1024.
        maxCacheSize = propertiesReader.getIntProperty("maxCacheSize", 536870912);

        logoVersion = propertiesReader.getIntProperty("logoVersion", 0);

        disableQuickLogin = propertiesReader.getBooleanProperty("disableQuickLogin", false);

        PropertiesReader uiSkinPropertiesReader = new ResourcePropertiesConfig("/assets/uiskin.cfg");
        // Both uiskin.cfg and appBgm.cfg use the key "coreversion"; each reader sees only its own
        // file.
        uiSkinCoreVersion = uiSkinPropertiesReader.getIntProperty("coreversion", 0);
        revision = uiSkinPropertiesReader.getIntProperty("revision", 0);
        themeColor = uiSkinPropertiesReader.getStringProperty("themeColor", "");

        //package.properties
        PropertiesReader packagePropertiesReader = new ResourcePropertiesConfig("/assets/package.properties");
        packageOrder = packagePropertiesReader.getIntProperty("order", 0);

        //音乐配置版本
        PropertiesReader appBgmPropertiesReader = new ResourcePropertiesConfig("/assets/appBgm/main/appBgm.cfg");
        appBgmCoreVersion = appBgmPropertiesReader.getIntProperty("coreversion", 0);
        appBgmJsonRevision = appBgmPropertiesReader.getIntProperty("appBgmJson_revision", 0);

        // These two copies are taken last, after both readers have filled their sources.
        coreVersion = uiSkinCoreVersion;
        appCoreVersion = appBgmCoreVersion;
    }
}
