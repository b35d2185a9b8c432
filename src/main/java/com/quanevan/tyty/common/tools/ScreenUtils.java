/*
 * Caches the display metrics of the application context in public static fields. They are filled
 * once when the class loads and refreshed by updateScreenMetrics. The static block reads
 * AppRuntime.instance.context, so if that context is null every field stays zero until a later
 * update, and getScreenHeight retries in that case. initScreenMetrics fills fewer fields than
 * updateScreenMetrics: maxScreenSize, statusBarHeight and navigationBarHeight stay zero until an
 * update runs.
 */
package com.quanevan.tyty.common.tools;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import com.quanevan.common.app.AppRuntime;

public class ScreenUtils {

    public static int screenWidth;
    public static int screenHeight;

    public static int minScreenSize;
    public static int maxScreenSize;
    public static float density;
    public static float scaledDensity;
    public static float xdpi;
    public static float ydpi;

    public static int densityDpi;

    public static int statusBarHeight;
    public static int navigationBarHeight;

    static {
        initScreenMetrics(AppRuntime.instance.context);
    }

    public static void updateScreenMetrics(Context context) {
        if (context == null) return;

        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Shorter and longer sides whatever the orientation; for example, 1080 by 2340 gives a
        // minimum of 1080 and a maximum of 2340.
        minScreenSize = (screenWidth > screenHeight) ? screenHeight : screenWidth;
        maxScreenSize = (screenWidth < screenHeight) ? screenHeight : screenWidth;

        density = dm.density;
        scaledDensity = dm.scaledDensity;
        xdpi = dm.xdpi;
        ydpi = dm.ydpi;

        densityDpi = dm.densityDpi;

        statusBarHeight = getStatusBarHeight(context);
        navigationBarHeight = getNavigationBarHeight(context);

        Log.d("Demo.ScreenUtil", "screenWidth=" + screenWidth + " screenHeight=" + screenHeight + " density=" + density);
    }

    public static int getScreenHeight() {
        // Zero means the metrics were never loaded, so it reloads them from the runtime context
        // first.
        if (screenHeight == 0) {
            updateScreenMetrics(AppRuntime.instance.context);
        }

        return screenHeight;
    }

    /**
     * Reads the platform's navigation_bar_height dimension without checking whether a bar is
     * shown; returns 0 when the resource is missing.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Gets the status_bar_height resource id by reflection on the platform's internal dimen class;
     * any failure is logged and gives 0.
     */
    public static int getStatusBarHeight(Context context) {
        int statusHeight = 0;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int resId = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    public static void initScreenMetrics(Context context) {
        if (context == null) return;

        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        minScreenSize = (screenWidth > screenHeight) ? screenHeight : screenWidth;

        density = dm.density;
        scaledDensity = dm.scaledDensity;
        xdpi = dm.xdpi;
        ydpi = dm.ydpi;

        densityDpi = dm.densityDpi;

        Log.d("Demo.ScreenUtil", "screenWidth=" + screenWidth + " screenHeight=" + screenHeight + " density=" + density);
    }

    public static boolean isTelevision(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 10 dp at density 2.75 is 27.5,
     * which becomes 28. While density is still unloaded every result is 0.
     */
    public static int dpToPx(float dpValue) {
        return (int) (dpValue * density + 0.5f);
    }
}
