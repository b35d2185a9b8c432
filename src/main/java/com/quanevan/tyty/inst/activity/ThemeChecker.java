/*
 * Checks hourly whether the theme color, or the base, extra or font language package, has changed
 * and downloads the new packages when it has. checkTheme asks ThemeManager for the current
 * packages, stores them as a snapshot, compares their versions with the locally stored versions
 * for the active language, and tells a listener whether a download succeeded.
 * schedulePeriodicCheck posts a self-rescheduling task on a Handler for the creating thread's
 * Looper; while the checker is disabled, the task only reschedules. release clears the snapshot
 * and the handler, which ends the cycle.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quanevan.common.app.eLan;
import com.quanevan.service.user.model.LanguagePackge;
import com.quanevan.tyty.common.app.AppBootstrap;

import app.helper.ThemeManager;
import callback.BooleanFinishListener;

/**
 * 皮肤检测工具
 */
public class ThemeChecker {
    private Context context;
    private final String tag = "ThemeCheckHelper";
    private Handler handler;
    /**
     * When false, the periodic task skips the check but still reschedules itself.
     */
    private boolean enabled = true;

    interface ThemeCheckCallback {
    }

    /**
     * Values from the last fetch, cleared before each fetch; a null package means none was
     * returned, and hasThemeChanged skips it.
     */
    private String themeColorSnapshot;
    private LanguagePackge basePackage;  // 基础包
    private LanguagePackge extraPackage;  // 额外包
    private LanguagePackge fontPackage;

    private Runnable periodicTask;

    /**
     * Created lazily once, so the same Runnable instance is both posted and later removed by
     * release.
     */
    private Runnable getPeriodicTask() {
        if (periodicTask == null) {
            periodicTask = new Runnable() {
                @Override
                public void run() {
                    if (!enabled) {
                        schedulePeriodicCheck();
                        return;
                    }
                    checkTheme(new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean isThemeUpdated) {
                            if (isThemeUpdated) {

                            }
                        }
                    });
                    schedulePeriodicCheck();
                }
            };
        }
        return periodicTask;
    }

    /**
     * The Handler binds to the calling thread's Looper, so construct this on a thread that has
     * one, such as the main thread.
     */
    public ThemeChecker(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.myLooper());
    }

    /**
     * True when the fetched color differs from the stored themeColor, or any fetched package
     * version differs from the local one: English compares with the enVar versions and every other
     * language with chVar. Base, extra and font packages are compared with the main, picture and
     * text versions.
     */
    private boolean hasThemeChanged() {
        if (themeColorSnapshot != null && !AppBootstrap.kidsSetting.themeColor.equals(themeColorSnapshot)) {
            return true;
        }

        if ((basePackage != null &&
                (AppBootstrap.kidsSetting.language != eLan.en ? basePackage.version != AppBootstrap.themeLocalVar.chVar.mainVersion : basePackage.version != AppBootstrap.themeLocalVar.enVar.mainVersion))
                || (extraPackage != null &&
                (AppBootstrap.kidsSetting.language != eLan.en ? extraPackage.version != AppBootstrap.themeLocalVar.chVar.pictureVersion : extraPackage.version != AppBootstrap.themeLocalVar.enVar.pictureVersion))
                || (fontPackage != null &&
                (AppBootstrap.kidsSetting.language != eLan.en ? fontPackage.version != AppBootstrap.themeLocalVar.chVar.textVersion : fontPackage.version != AppBootstrap.themeLocalVar.enVar.textVersion))
        ) {
            return true;
        }

        return false;
    }

    private void clearPackages() {
        themeColorSnapshot = null;
        basePackage = null;  // 基础包
        extraPackage = null;
        fontPackage = null;
    }

    /**
     * Reports true only when a change was detected and the download succeeded; no packages, a
     * fetch error, no change or a failed download all report false.
     */
    public void checkTheme(BooleanFinishListener listener) {
        clearPackages();

        ThemeManager.getInstance().fetchLanguagePackages(context, AppBootstrap.kidsSetting.language, AppBootstrap.kidsSetting.isComplexFont, new ThemeManager.ThemeLoadCallback() {
            @Override
            public void onNoPackages() {
                listener.onFinish(false);
            }

            @Override
            public void onFetchError() {
                listener.onFinish(false);
            }

            @Override
            public void onPackagesFetched(String skinColorCode, LanguagePackge languagePackge, LanguagePackge extraLanguagePackge, LanguagePackge fontLanguagePackge) {
                themeColorSnapshot = skinColorCode;
                basePackage = languagePackge;
                extraPackage = extraLanguagePackge;
                fontPackage = fontLanguagePackge;

                if (hasThemeChanged()) {
                    ThemeManager.getInstance().downloadPackages(context, skinColorCode,
                            AppBootstrap.kidsSetting.language,
                            languagePackge,
                            extraLanguagePackge,
                            fontLanguagePackge,
                            new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    if (success) {
                                        listener.onFinish(true);
                                    } else {
                                        listener.onFinish(false);
                                        Log.e(ThemeChecker.class.getSimpleName(), "检查到皮肤包更新，但是下载失败");
                                    }
                                }
                            });
                } else {
                    listener.onFinish(false);
                }
            }
        });
    }

    /**
     * Posts the task to run after 60 * 60 * 1000 ms, one hour; after release has nulled the
     * handler it does nothing, and each call posts a separate delay.
     */
    public void schedulePeriodicCheck() {
        if (handler != null) {
            long interval = 60 * 60 * 1000;
            handler.postDelayed(getPeriodicTask(), interval);
        }

    }

    /**
     * Clears the snapshot, drops the context, removes the pending task from this handler and from
     * the app's main handler, then nulls the handler so that later scheduling is skipped.
     */
    public void release() {
        // 移除定时检测回调
        clearPackages();
        context = null;
        if (handler != null && periodicTask != null) {
            handler.removeCallbacks(periodicTask);
        }
        handler = null;
        AppBootstrap.appRuntime.mainHandler.removeCallbacks(periodicTask);
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The main screen's names: start the hourly check, end it, and mark the screen (in)active. */
    public void start() {
        schedulePeriodicCheck();
    }

    /**
     * Same as release, so this instance cannot schedule again afterwards.
     */
    public void stop() {
        release();
    }

    /**
     * false pauses the checks while the hourly rescheduling continues.
     */
    public void setActive(boolean active) {
        setEnabled(active);
    }

}
