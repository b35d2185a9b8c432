/*
 * Supplies screen and design sizes for scaling. The design size comes from manifest meta-data,
 * either a fixed phone width and height or, in pad mode, a pad width paired with a height derived
 * from the screen's aspect ratio. getScreenSize gives the display size with or without the
 * navigation bar. The pad mode stored by setPadMode decides which design getDesignSize returns,
 * and the tablet and large-screen checks help callers choose it.
 */
package app.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.math.BigDecimal;

public class ScreenHelper {

    //这两个值是用来计算在平板上面的设计尺寸，如果设计尺寸是按照手机尺寸的出的设计稿，那么按照比例未必准确
    private static int smallerSide, largerSide;

    /**
     * Defaults to false, so getDesignSize reads the phone design until setPadMode(true) is called.
     */
    private static boolean padMode;//支持手机和PAD两套设计！

    /**
     * 读取设置的设计稿尺寸
     *
     * @param padMode true 返回 平板设计尺寸  false 返回手机设计尺寸
     */
    public static int[] readDesignSize(Context context, boolean padMode) {
        // Stays {0, 0} when the app info or its meta-data is missing; a missing key also gives 0
        // through Bundle.getInt.
        int[] designSize = new int[2];
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {

                Bundle bundle = appInfo.metaData;
                if (bundle != null) {
                    if (padMode) {
                        designSize[0] = bundle.getInt("design_width_pad");
                        //按屏幕宽高比例计算平板的设计高度
                        int[] screenSize = getScreenSize(context, false);
                        int width = screenSize[0];
                        int height = screenSize[1];
                        smallerSide = width > height ? height : width;
                        largerSide = width > height ? width : height;
                        // The product is divided as integers before BigDecimal sees it, so the
                        // height is truncated: pad width 1024 on a 1200x1920 screen gives
                        // 1024*1920/1200 = 1638.
                        designSize[1] = new BigDecimal(designSize[0] * largerSide / smallerSide).intValue();
                    } else {
                        designSize[0] = bundle.getInt("design_width");
                        designSize[1] = appInfo.metaData.getInt("design_height");
                    }

                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is turned into an unchecked exception, so callers cannot carry on
            // without a design size.
            throw new RuntimeException("you must set design_width and design_height  in your manifest file.", e);
        }
        AutoLayoutLog.log(" designWidth =" + designSize[0] + " , designHeight = " + designSize[1]);
        return designSize;
    }

    /**
     * With hasnav false the DisplayMetrics size is returned, which on devices with on-screen bars
     * excludes them; with hasnav true the real display size is tried first.
     */
    public static int[] getScreenSize(Context context, boolean hasnav) {
        int screenWidth = 0;
        int screenHeight = 0;
        int[] screenSize = new int[2];
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        if (!hasnav)//size without the navigation bar
        {
            screenSize[0] = screenWidth;
            screenSize[1] = screenHeight;
            return screenSize;
        }
        try {
            Point point = new Point();
            // getRealSize is looked up by reflection; if it is absent or fails, the DisplayMetrics
            // values read above are returned instead.
            Display.class.getMethod("getRealSize", Point.class).invoke(display, point);
            screenWidth = point.x;
            screenHeight = point.y;
        } catch (Exception e) {
            // keep the DisplayMetrics size
        }
        screenSize[0] = screenWidth;
        screenSize[1] = screenHeight;
        return screenSize;
    }


    public static boolean isTablet() {
        String value = SystemPropertyUtils.get("ro.build.characteristics", "default");
        // True only when the build characteristics property equals "tablet" in any case; the
        // "default" fallback and any other value give false.
        return (null != value) && value.equalsIgnoreCase("tablet");
    }


    public static int[] getDesignSize(Context context) {
        return readDesignSize(context, ScreenHelper.padMode);
    }

    public static boolean isLargeScreen(Context context) {
        // Masks the size bits of screenLayout, so both LARGE and XLARGE layouts count as large.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Affects only later calls to getDesignSize; values read earlier are not updated.
     */
    public static void setPadMode(boolean enabled) {
        padMode = enabled;
    }
}
