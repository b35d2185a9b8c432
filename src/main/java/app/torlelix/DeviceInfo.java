/*
 * Static helpers that read device facts: the CPU hardware name from /proc/cpuinfo, the full
 * display width, and whether the screen size class is large or bigger, with isPhone as its
 * negation.
 */
package app.torlelix;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.quanevan.common.UI.activity.BaseActivity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class DeviceInfo {
    /**
     * Returns the text after the first colon of the first line containing "Hardware", leading
     * space included. Returns null when no such line exists or reading fails.
     */
    public static String getCpuHardware() {
        try (FileReader fr = new FileReader("/proc/cpuinfo");
             BufferedReader br = new BufferedReader(fr)) {
            String text = "";
            while ((text = br.readLine()) != null) {
                if (text.contains("Hardware")) {
                    String[] array = text.split(":");
                    return array[1];
                }
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getScreenWidth(BaseActivity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics measures the whole display, including the areas used by system bars.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    public static boolean isLargeScreen(Context context) {
        // True for the large and xlarge size classes.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isPhone(Context context) {
        return !isLargeScreen(context);
    }
}
