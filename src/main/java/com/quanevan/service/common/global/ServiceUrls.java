package com.quanevan.service.common.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanevan.service.user.model.StartupReader;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * The base URLs of every service and web page the app calls. BaseUrl is the server the build is
 * set up for (AppBootstrap.serverConfig.website, through AppGlobals.setBaseUrl); startUpBaseUrl is
 * the server of the user's institution, BaseUrl until a login or the startup reply names another.
 * Each URL field defaults to a path below startUpBaseUrl ("<name>/services/rest" for the
 * *ServiceBaseUrl fields, the moment page for MomentDetailUrl, the server itself for the others);
 * the `startup` reply sets the fields it names. The values are kept in the app's preferences by save() and read back by load().
 */
public class ServiceUrls {
    private static final String PREFS = "service_urls";
    private static final String KEY = "urls";

    private final transient SharedPreferences prefs;

    public String BaseUrl;
    public String startUpBaseUrl;

    public String UserServiceBaseUrl;
    public String SocialServiceBaseUrl;
    public String MediaServiceBaseUrl;
    public String AiServiceBaseUrl;
    public String CommentServiceBaseUrl;
    public String CommunityServiceBaseUrl;
    public String ConversionServiceBaseUrl;
    public String DictionaryServiceBaseUrl;
    public String EvaluationServiceBaseUrl;
    public String ExternalServiceBaseUrl;
    public String MallServiceBaseUrl;
    public String MessageServiceBaseUrl;
    public String OrderServiceBaseUrl;
    public String RecommendServiceBaseUrl;
    public String ResourceServiceBaseUrl;
    public String SignatureServiceBaseUrl;
    public String AppPagesBaseUrl;
    public String CampusServiceUrl;
    public String ManagementServiceUrl;
    public String StoreServiceUrl;
    public String MarsBaseUrl;
    public String XtBaseUrl;
    public String XtBaseUrlOrigin;
    public String ToolBaseUrl;
    public String OssBaseDomain;

    public String WeworkBaseUrl;
    public String MediaWebServerUrl;
    public String MediaWebServerUrlShare;
    public String MediaShareServerUrl;
    public String ActivityCenterUrl;
    public String MomentDetailUrl;
    public String DimWebUrl;
    public String MobileStationUrl;
    public String EvaluateHtmlUrl;
    public String SignUpForUrl;
    public String TaskTypeH5Url;
    public String SchoolWechatH5Url;
    public String WechatMallUrl;
    public String WechatMarketingUrl;
    public String WechatMarketingAdminUrl;
    public String WatermelonCourseMapWebUrl;
    public String WatermelonDissertationWebUrl;
    public String ShareStudyClockRecordUrl;
    public String ShareStudyClockRecordForiegnUrl;
    public String SharePunchCardProduction;
    public String SharePunchCardProductionForiegn;
    public String StudentUsingHelpUrl;
    public String TeacherUsingHelpUrl;
    public String SalesUsingHelpUrl;
    public String ManageUsingHelpUrl;

    public String AI_Match_Socket_Connect;
    public String AI_Match_Socket_Port;

    public ServiceUrls(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        load();
    }

    /** The URL fields: every public String field but the two servers. */
    private static Iterable<Field> urlFields() {
        java.util.List<Field> list = new java.util.ArrayList<>();
        for (Field f : ServiceUrls.class.getFields()) {
            if (f.getType() == String.class && !Modifier.isStatic(f.getModifiers())
                    && !f.getName().equals("BaseUrl") && !f.getName().equals("startUpBaseUrl")) {
                list.add(f);
            }
        }
        return list;
    }

    private static String withSlash(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /** The default of one field below the server: "<name>/services/rest" for the services. */
    private static String defaultUrl(String server, String name) {
        if (TextUtils.isEmpty(server)) {
            return null;
        }
        String s = withSlash(server);
        if (name.endsWith("ServiceBaseUrl")) {
            return s + name.substring(0, name.length() - "ServiceBaseUrl".length()).toLowerCase() + "/services/rest";
        }
        if (name.equals("MomentDetailUrl")) {
            // a page that UrlParams.buildMomentDetailUrl appends its "&name=value" parameters to
            return s + "#/momentDetail?";
        }
        if (name.startsWith("AI_Match_Socket_")) {
            return name.endsWith("Port") ? String.valueOf(portOf(s)) : Uri.parse(s).getHost();
        }
        return s.substring(0, s.length() - 1);
    }

    private static int portOf(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getPort() > 0) {
            return uri.getPort();
        }
        return "https".equals(uri.getScheme()) ? 443 : 80;
    }

    /** Sets every URL field to its default below startUpBaseUrl. */
    private void applyDefaults() {
        for (Field f : urlFields()) {
            try {
                f.set(this, defaultUrl(startUpBaseUrl, f.getName()));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The build's server; the startup server and every URL follow it. */
    public void setBaseUrl(String website) {
        BaseUrl = withSlash(website);
        startUpBaseUrl = BaseUrl;
        applyDefaults();
    }

    public boolean isBaseUrlValid() {
        return !TextUtils.isEmpty(BaseUrl) && Uri.parse(BaseUrl).getHost() != null;
    }

    /** The host (and port) of the build's server. */
    public String getServer() {
        return getUrlHost(BaseUrl);
    }

    /** The host (and port) of the startup server, sent to web pages as their `domain`. */
    public String getStartUpServer() {
        return getUrlHost(startUpBaseUrl);
    }

    public String getToolBaseUrl() {
        return ToolBaseUrl;
    }

    /** A server given as a bare domain takes the scheme of the build's server. */
    private String toServerUrl(String server) {
        if (TextUtils.isEmpty(server)) {
            return BaseUrl;
        }
        if (server.contains("://")) {
            return withSlash(server);
        }
        String scheme = BaseUrl != null && Uri.parse(BaseUrl).getScheme() != null ? Uri.parse(BaseUrl).getScheme() : "https";
        return withSlash(scheme + "://" + server);
    }

    /** Starts over from the given startup server, dropping what an earlier startup reply set. */
    public void reset(String startUp) {
        startUpBaseUrl = toServerUrl(startUp);
        applyDefaults();
    }

    /** Back to the build's server. */
    public void resetStartupServer() {
        reset(BaseUrl);
    }

    /** The user's institution is on the given server (a domain or a URL). */
    public void updateUserStartupServer(String useServer) {
        reset(useServer);
    }

    public void resetUserStartupServer() {
        resetStartupServer();
    }

    /** Takes the URLs that the startup reply names; the others keep their values. */
    public void initFromStartup(StartupReader startup, Object startupConfig, boolean skipSave) {
        for (Field f : urlFields()) {
            String url = startup.getBaseUrl(f.getName());
            if (!TextUtils.isEmpty(url)) {
                try {
                    f.set(this, url);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        if (!skipSave) {
            save();
        }
    }

    /** Before login: the user service of the startup reply, when it names one. */
    public void initLoginFromStartUp(StartupReader startup) {
        String login = startup.getLoginServiceBaseUrl();
        if (TextUtils.isEmpty(login)) {
            login = startup.getBaseUrl("UserServiceBaseUrl");
        }
        if (!TextUtils.isEmpty(login)) {
            UserServiceBaseUrl = login;
        }
    }

    /** Moves every URL to the given host (a domain, with or without a port), paths kept. */
    public void modifyHostForMark(String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        startUpBaseUrl = replaceHost(startUpBaseUrl, host);
        for (Field f : urlFields()) {
            try {
                f.set(this, replaceHost((String) f.get(this), host));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        if (!TextUtils.isEmpty(AI_Match_Socket_Connect) && !AI_Match_Socket_Connect.contains("://")) {
            AI_Match_Socket_Connect = Uri.parse("//" + host).getHost();
        }
    }

    private static String replaceHost(String url, String host) {
        String old = getUrlHost(url);
        if (old == null) {
            return url;
        }
        int i = url.indexOf(old);
        return url.substring(0, i) + host + url.substring(i + old.length());
    }

    /** "host" or "host:port" of the URL; null when it has none. */
    public static String getUrlHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri.getHost() == null) {
            return null;
        }
        return uri.getPort() > 0 ? uri.getHost() + ":" + uri.getPort() : uri.getHost();
    }

    /** "scheme://host[:port]" of the URL. */
    public static String getUrlProtocolHost(String url) {
        String host = getUrlHost(url);
        if (host == null) {
            return url;
        }
        return Uri.parse(url).getScheme() + "://" + host;
    }

    public void save() {
        Map<String, String> map = new HashMap<>();
        map.put("BaseUrl", BaseUrl);
        map.put("startUpBaseUrl", startUpBaseUrl);
        for (Field f : urlFields()) {
            try {
                map.put(f.getName(), (String) f.get(this));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        prefs.edit().putString(KEY, new Gson().toJson(map)).apply();
    }

    /** Reads back what save() kept; the fields it has no value for stay as they are. */
    public void load() {
        String json = prefs.getString(KEY, null);
        if (json == null) {
            return;
        }
        Map<String, String> map = new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
        if (map == null) {
            return;
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            try {
                ServiceUrls.class.getField(e.getKey()).set(this, e.getValue());
            } catch (NoSuchFieldException | IllegalAccessException ignored) {
                // a name of an older version
            }
        }
    }
}
