/*
 * Classifies the device as a phone or a tablet from the physical screen diagonal computed from
 * display metrics. When those metrics look unreliable, it falls back to the build characteristics
 * property and the configured screen size.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.quanevan.service.utils.LSLogUtils;

import app.device.SystemProperties;

public class ScreenUtils {

    public static boolean isPhone(Activity activity) {
        int sizeClass = getScreenSizeClass(activity);
        // With an unknown size class, the device counts as a phone only if neither the property
        // nor the screen layout says tablet.
        if (sizeClass < 0) {
            int count = 0;
            if(isPad()){
                ++count;
            }
            if(isTablet(activity)){
                ++count;
            }
            return count <= 0;
        }
        else{
            return sizeClass != 1;
        }
    }

    public static boolean isPad() {
        String characteristics = SystemProperties.get("ro.build.characteristics", "default");
        boolean isPad =  characteristics != null && characteristics.equalsIgnoreCase("tablet");
        LSLogUtils.d("ScreenUtils","isPad:"+isPad);
        return isPad;
    }

    //-1：未知  0:phone  1：pad
    public static int getScreenSizeClass(Activity activity) {
        int sizeClass;

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        Point point = new Point();

        activity.getWindowManager().getDefaultDisplay().getRealSize(point);


        // A gap of 160 or more between the density bucket and the measured x or y dpi is treated
        // as bad metrics and gives -1.
        if (Math.abs((float) dm.densityDpi - dm.xdpi) >= 160.0F || Math.abs((float) dm.densityDpi - dm.ydpi) >= 160.0F) {
            LSLogUtils.d("ScreenUtils","densityDpi："+dm.densityDpi);
            LSLogUtils.d("ScreenUtils","DisplayMetrics1："+dm.toString());
            sizeClass = -1;
        } else {
            // Real pixel size divided by dpi gives inches per side: 1080x2340 at 400 dpi is 2.7 by
            // 5.85, about 6.44 inches diagonal, so class 0.
            double diagonalInches = Math.sqrt(Math.pow((double) ((float) point.x / dm.xdpi), 2.0D) + Math.pow((double) ((float) point.y / dm.ydpi), 2.0D));
            LSLogUtils.d("ScreenUtils","获取设备物理尺寸1："+diagonalInches);
            if (diagonalInches > 7.0D) {
                sizeClass = 1;
            }
            else {
                sizeClass = 0;
            }

        }

        return sizeClass;
    }

    // 屏幕尺寸为 large 及以上时视为平板
    public static boolean isTablet(Context context) {
        // The low four bits hold the screen size bucket, where 3 is large and 4 is xlarge.
        boolean isTablet =  (context.getResources().getConfiguration().screenLayout & 15) >= 3;
        LSLogUtils.d("ScreenUtils","isTablet:"+isTablet);
        return isTablet;
    }

}
