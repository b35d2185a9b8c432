package com.quanevan.service.common.global;

import android.content.Context;

import content.cache.AgcContentCache;
import content.cache.StoryCache;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.service.user.model.StartupReader;
import lesson.LessonLoader;
import app.media.MediaRepository;
import show.ShowCache;

public class AppGlobals {

    public static StoryCache sessionHelper = new StoryCache();
    public static AgcContentCache pageHelper = new AgcContentCache();
    public static ShowCache cacheHelper = new ShowCache();
    public static MediaRepository dataHelper = new MediaRepository();
    public static LessonLoader networkHelper = new LessonLoader();
    /**
     * Copied from AppRuntime.instance when this class loads. A later assignment there is not seen
     * here.
     */
    public static AppRuntime app = AppRuntime.instance;

    /**
     * Null until initServiceUrls runs. Every method below dereferences it.
     */
    public static ServiceUrls serviceUrls;
    /** serviceUrls under the name the help pages read the server addresses by; set with it. */
    public static ServiceUrls serverConfig, serverUrls;

    public static void resetServiceUrls(String startUp) {
        serviceUrls.reset(startUp);
        serviceUrls.save();
    }


    public static void resetUserServer() {
        serviceUrls.resetUserStartupServer();
        serviceUrls.save();
    }

    /**
     * With skipSave true, the change exists only in memory.
     */
    public static void updateUserServer(String useServer, boolean skipSave) {
        serviceUrls.updateUserStartupServer(useServer);

        if (!skipSave) {
            serviceUrls.save();
        }
    }


    private static String token;

    public static String getToken() {
        return token;
    }

    public static void initUrlsFromStartup(StartupReader startup, boolean skipSave) {
        serviceUrls.initFromStartup(startup, app.startupConfig, skipSave);
    }

    public static void initServiceUrls(Context xx) {
        serviceUrls = serverConfig = serverUrls = new ServiceUrls(xx);
    }

    /**
     * Unlike resetServiceUrls and resetUserServer, this does not call save().
     */
    public static void resetStartupUrls() {
        serviceUrls.resetStartupServer();
    }

    public static void initLoginUrls(StartupReader startup) {
        serviceUrls.initLoginFromStartUp(startup);
    }

    public static void setToken(String Token) {
        token = Token;
    }

    /** The server the build is set up for: every service URL follows it. */
    public static void setBaseUrl(String website) {
        serviceUrls.setBaseUrl(website);
        serviceUrls.save();
    }

    /** Switches the app to another server (the server switch dialog). */
    public static void initUrlsWithBaseUrl(String baseUrl) {
        setBaseUrl(baseUrl);
    }

    /** On logout: back to the build's server, and no token. */
    public static void reset() {
        resetUserServer();
        token = null;
    }
}
