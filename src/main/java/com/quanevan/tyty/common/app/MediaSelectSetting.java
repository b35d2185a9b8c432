package com.quanevan.tyty.common.app;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * The runtime's media-select setting: whether the screen in front lets its music list be filled
 * from the media selector, and that screen. Screens apply it when they show their player.
 */
public class MediaSelectSetting {
    private boolean enabled;
    private WeakReference<Context> screen = new WeakReference<>(null);

    public synchronized void update(Context context, boolean enabled) {
        this.enabled = enabled;
        this.screen = new WeakReference<>(context);
    }

    public synchronized boolean isEnabled() {
        return enabled && screen.get() != null;
    }

    public synchronized Context getScreen() {
        return screen.get();
    }
}
