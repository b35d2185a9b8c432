// Stand-in for MobSDK's tools: where its files are cached.
package com.mob.tools.utils;

import android.content.Context;

import java.io.File;

public class ResHelper {

    /** The folder of the given name under the app's cache, made if missing. */
    public static String getCachePath(Context context, String name) {
        File dir = new File(context.getCacheDir(), "mob" + File.separator + name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
