/*
 * Holds the activity classes and share-launcher hooks an app registers, and picks which activity
 * to open from AppBootstrap's mode flags. The fields are public and filled from outside. The
 * getters only read them and the flags, so a field left null is returned as null except where a
 * fallback is coded. The main-screen path runs through getMainActivity and then
 * getVersionedMainActivity. A QiPei build chooses between the versioned screen and wrapperActivity
 * through VersionSwitch.
 */
package com.quanevan.tyty.common.app;

import com.quanevan.service.utils.LSLogUtils;

import app.share3.ActivityOpenListener;
import app.share3.BookOpenLauncher;
import app.share3.ShareItemSender;
import app.share3.ShareItemWithFlagsSender;
import app.share3.ShareLauncher;
import app.version.VersionSwitch;

/**
 * 这个类的作用是控制哪个app使用哪些Activity。
 *
 */

public class ActivityRouter {
    public  Class<?> mainActivity;
    public  Class<?> mainActivityV2;
    public  Class<?> mainActivityV3;
    public  Class<?> homeActivity;
    public  Class<?> padHomeActivity;
    public  Class<?> padSecondaryActivity;
    public  Class<?> webActivity;
    public  Class<?> entryActivity;
    public  Class<?> alternateHomeActivity;
    public  Class<?> launchActivity;
    public  Class<?> wrapperActivity;
    public  Class<?> previewActivity;
    public  Class<?> debugActivity;
    public  Class<?> tabletActivity;
    public  Class<?> sideActivity;
    public  Class<?> fallbackActivity;
    /**
     * Hooks for sharing and for opening books, kept here for callers; nothing in this class calls
     * them.
     */
    public  ShareItemSender factory;
    public  ShareItemWithFlagsSender loader;
    public  ShareLauncher dataHandler;
    public  ActivityOpenListener logger;
    public  BookOpenLauncher eventHandler;
    public  Class<?> launchFallbackActivity;
    /** The screen that lists the chat conversations, opened from a chat message's notification. */
    public  Class<?> chatActivity;
    public String appKey;
    public String appSecret;
    /**
     *
     * @return 版本号
     */
    public String getVersion(){
        // Uses the same priority as getVersionedMainActivity: full access first, then the common
        // main UI, otherwise the oldest version.
        if (AppBootstrap.isFullAccess()) {
            return "3.1";
        }
        return AppBootstrap.isCommonMainUIEnabled() ? "3.0" : "2.0";
    }

    /**
     * 根据不同的需求获取首页。
     * @param isTablet 是否平板
     * @return 首页
     */
    public Class<?> getHomeActivity(boolean isTablet){
        // In restricted mode a non-tablet gets padSecondaryActivity, not homeActivity. Outside
        // restricted mode a non-tablet gets alternateHomeActivity.
        if(OfficialVersionGuard.isRestrictedMode()) {
                if (isTablet) {
                    return padHomeActivity;
                } else {
                    return padSecondaryActivity;
                }

        } else {
            if (isTablet) {
                return  homeActivity;
            } else {
                return alternateHomeActivity;
            }
        }
    }

    public Class<?> getMainActivity() {
        if(AppBootstrap.isQiPei()){
            return VersionSwitch.pickClassByVersion(getVersionedMainActivity(), wrapperActivity);
        }
        return getVersionedMainActivity();
    }

    /** {@link #getMainActivity} under the names the log-in and register screens call it by. */
    public Class<?> getMainActivityClass() {
        return getMainActivity();
    }

    public Class<?> getMainClass() {
        return getMainActivity();
    }

    public Class<?> getVersionedMainActivity() {
        Class<?> base = null;
        int v = -1;
        // v only feeds the log below. For example, full access with mainActivityV3 unset falls
        // back to mainActivity and logs v:1000.
        if (AppBootstrap.isFullAccess()) {
            base = mainActivityV3;
            v = 1000;
        } else if (AppBootstrap.isCommonMainUIEnabled()) {
            base = mainActivityV2;
            v = 100;
        } else {
            base = mainActivity;
            v = 10;
        }
        if (base == null) {
            base = mainActivity;
            LSLogUtils.d("当前版本 mainActivity v:" + v);
        }
        return base;
    }

    public Class<?> getEntryActivity(boolean useWebEntry){
        if (useWebEntry) {
            return webActivity;
        }
        return entryActivity;
    }

    public Class<?> getLaunchActivity(boolean useWebLaunch){

        // false gives launchFallbackActivity, which may itself be null.
        if (useWebLaunch) {
            return launchActivity;
        }
        return launchFallbackActivity;
    }

    /** The portrait portal's main screen: the QiPei one in QiPei builds. */
    public Class<?> getPortalActivity() {
        return AppBootstrap.isQiPei() ? wrapperActivity : fallbackActivity;
    }

    /** The chat screen, or the main screen when the app registers none. */
    public Class<?> getChatActivityClass() {
        return chatActivity != null ? chatActivity : getMainActivity();
    }

    public Class<?> getFallbackActivity() {
        return fallbackActivity;
    }
}
