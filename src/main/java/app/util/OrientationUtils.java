/*
 * Returns portValue when AppRuntime.instance.isPortraitApp is true and landValue otherwise,
 * reading the flag on each call.
 */
package app.util;

import com.quanevan.common.app.AppRuntime;

public class OrientationUtils {
    public static int pickByOrientation(int landValue, int portValue) {
        return AppRuntime.instance.isPortraitApp ? portValue : landValue;
    }
}
