/*
 * Builds two web addresses for the activity and event pages by appending query pairs, read from
 * global app state at call time, to a base address. buildActivityCenterUrl starts from the
 * configured activity-center URL as it is. buildEventCenterUrl keeps only getUrlProtocolHost of
 * that URL and adds a fixed hash route. Every helper returns one "&name=value" fragment except
 * instIdParam, which opens the query with "?", so it has to be appended first. AppBootstrap's
 * session and settings and AppGlobals' service URLs and user config must be set before either
 * builder runs.
 */
package com.quanevan.tyty.inst.activity;

import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.global.ServiceUrls;
import com.quanevan.tyty.common.app.AppBootstrap;

import app.util2.UrlCodec;

public class EventCenterUrlBuilder {
    /**
     * The result has the form base?instId=..&token=..&..&DeviceUniqueId=.., with instIdParam
     * supplying the only "?".
     */
    public static String buildActivityCenterUrl() {
        StringBuilder ub = new StringBuilder();
        ub.append(AppGlobals.serviceUrls.ActivityCenterUrl);
        // 组装参数
        ub.append(instIdParam());
        ub.append(tokenParam());
        ub.append(coreVersionParam());
        ub.append(languageParam());
        ub.append(roleParam());
        ub.append(domainParam());
        ub.append(originParam());
        ub.append(appTypeParam());
        ub.append(serverIdParam());
        ub.append(subjectParam());
        ub.append(colorParam());

        // coreVersionQuery and languageQuery build exactly the same pairs as coreVersionParam and
        // languageParam, so coreversion and language each appear twice in the result.
        ub.append(coreVersionQuery());
        ub.append(languageQuery());
        ub.append(deviceIdParam());
        return ub.toString();
    }

    public static String buildEventCenterUrl() {
        ServiceUrls serviceUrls = AppGlobals.serviceUrls;
        StringBuilder ub = new StringBuilder();
        // Everything after "#" in the route, including all the parameters appended below, is a URL
        // fragment and is read by the page's script rather than sent to the server.
        ub.append(serviceUrls.getUrlProtocolHost(serviceUrls.ActivityCenterUrl));
        ub.append("/student/#/eventCenterLandscape");
        // 组装参数
        ub.append(instIdParam());
        ub.append(tokenParam());
        ub.append(coreVersionParam());
        ub.append(languageParam());
        ub.append(roleParam());
        ub.append(domainParam());
        ub.append(originParam());
        ub.append(appTypeParam());
        // This builder adds nickname, username and instCode to the activity-center set.
        ub.append(nicknameParam());
        ub.append(usernameParam());
        ub.append(serverIdParam());
        ub.append(instCodeParam());
        ub.append(subjectParam());
        ub.append(colorParam());

        ub.append(coreVersionQuery());
        ub.append(languageQuery());
        ub.append(deviceIdParam());
        return ub.toString();
    }

    private static String appTypeParam() {
        StringBuilder ub = new StringBuilder();
        ub.append("&appType=").append(AppBootstrap.getProductType());
        return ub.toString();
    }

    private static String coreVersionParam() {
        StringBuilder ub = new StringBuilder();
        ub.append("&coreversion=").append(AppBootstrap.appConfig.coreVersion);
        return ub.toString();
    }

    private static String deviceIdParam() {
        StringBuilder ub = new StringBuilder();
        ub.append("&DeviceUniqueId=").append(AppBootstrap.kidsSetting.deviceId);
        return ub.toString();
    }

    private static String domainParam() {
        StringBuilder ub = new StringBuilder();
        // The domain is taken from the service URLs' start-up server, not from the user session.
        ub.append("&domain=").append(AppGlobals.serviceUrls.getStartUpServer());
        return ub.toString();
    }

    private static String instCodeParam() {
        StringBuilder ub = new StringBuilder();
        ub.append("&instCode=").append(AppBootstrap.userSession.institution.code);
        return ub.toString();
    }

    /**
     * This must be the first parameter appended because it is the only one that starts with "?".
     */
    private static String instIdParam() {
        StringBuilder ub = new StringBuilder();
        ub.append("?instId=").append(AppBootstrap.userSession.profile.instId);
        return ub.toString();
    }

    private static String languageParam() {
        StringBuilder ub = new StringBuilder();
        ub.append("&language=").append(AppBootstrap.kidsSetting.language);
        return ub.toString();
    }

    private static String nicknameParam() {
        StringBuilder ub = new StringBuilder();
        // The nickname is the only value passed through UrlCodec.encode. All other values are
        // appended as they are.
        ub.append("&nickname=").append(UrlCodec.encode(AppBootstrap.userSession.profile.nickname));
        return ub.toString();
    }

    private static String originParam() {
        StringBuilder ub = new StringBuilder();
        // This is a constant pair and does not read any state.
        ub.append("&origin=android");
        return ub.toString();
    }

    private static String roleParam() {
        StringBuilder ub = new StringBuilder();
        ub.append("&role=").append(AppBootstrap.userSession.profile.role);
        return ub.toString();
    }

    private static String tokenParam() {
        StringBuilder ub = new StringBuilder();
        // The token and serverId come from AppGlobals.app.userConfig, while most other values come
        // from AppBootstrap.
        ub.append("&token=").append(AppGlobals.app.userConfig.token);
        return ub.toString();
    }

    private static String usernameParam() {
        StringBuilder ub = new StringBuilder();
        ub.append("&username=").append(AppBootstrap.userSession.profile.username);
        return ub.toString();
    }

    private static String colorParam() {
        StringBuilder ub = new StringBuilder();
        ub.append("&color=").append(AppBootstrap.kidsSetting.themeColor);
        return ub.toString();
    }

    private static String coreVersionQuery() {
        StringBuilder ub = new StringBuilder();
        ub.append("&coreversion=").append(AppBootstrap.appConfig.coreVersion);
        return ub.toString();
    }

    private static String languageQuery() {
        StringBuilder ub = new StringBuilder();
        ub.append("&language=").append(AppBootstrap.kidsSetting.language);
        return ub.toString();
    }

    private static String serverIdParam() {
        StringBuilder ub = new StringBuilder();
        ub.append("&serverId=").append(AppGlobals.app.userConfig.serverIdUser);
        return ub.toString();
    }

    private static String subjectParam() {
        StringBuilder ub = new StringBuilder();
        ub.append("&subject=").append(AppBootstrap.appSettings.subjectName);
        return ub.toString();
    }

}
