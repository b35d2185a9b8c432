package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether another app is installed on the device.
 */
public final class PackageUtils {

    private PackageUtils() {
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }
}
