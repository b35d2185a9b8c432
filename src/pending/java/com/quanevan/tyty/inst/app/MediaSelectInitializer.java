package com.quanevan.tyty.inst.app;

import android.content.Context;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.ui.select.media.SelectMediaLauncher;

/**
 * Holds the media selector, which AppInitializer.initApp creates only for customized builds.
 */
public class MediaSelectInitializer {
    public SelectMediaLauncher mediaSelector;

    public void createMediaSelector(Context context) {
        mediaSelector = new SelectMediaLauncher();
    }

    /**
     * Passes the enabled state on to the shared runtime setting.
     */
    public void applyMediaSelectSetting(Context context, boolean enabled) {
        AppBootstrap.appRuntime.mediaSelectSetting.update(context, enabled);
    }

}
