package app.skin.core;

import android.os.Build;

/**
 * Whether a skin can colour the status bar: windows can set its colour from Android 5.0 on.
 */
public final class SkinStatusBar {

    private SkinStatusBar() {
    }

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
