package statusbar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * Status bar helpers. A window set up here draws behind a transparent status bar; its reported
 * status bar colour is then 0, which callers take as the sign to give the host activity a solid
 * colour instead.
 */
public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    // ---- a transparent status bar with the content laid out behind it ----

    public static void setTransparent(Window window) {
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
    }

    // ---- what the window's status bar shows ----

    @ColorInt
    public static int getStatusBarColor(Window window) {
        return window == null ? 0 : window.getStatusBarColor();
    }

    /** The status bar's height in pixels, or 0 when the system gives none. */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Window window) {
        return window == null ? 0 : getStatusBarHeight(window.getContext());
    }

    // ---- colours ----

    /** Gives the activity's status bar the colour of the resource. */
    public static void setStatusBarColor(Activity activity, @ColorRes int colorRes) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /** Gives the activity's status bar the colour value. */
    public static void setColor(Activity activity, @ColorInt int color) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Sets the status bar and navigation bar colours; lightIcons asks for dark icons on a light
     * status bar.
     */
    public static void setColor(Activity activity, @ColorInt int statusColor, boolean lightIcons,
                                @ColorInt int navigationColor) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        setColor(activity, statusColor);
        window.setNavigationBarColor(navigationColor);
        if (lightIcons) {
            setLightMode(window);
        } else {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** Dark status bar icons, for a light status bar. */
    public static void setLightMode(Window window) {
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

}
