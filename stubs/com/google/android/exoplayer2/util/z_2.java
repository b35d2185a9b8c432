// Stand-in for ExoPlayer 2 (the API the code calls, some of it under the names the code imports): small helpers (Util), under the name the code imports.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.net.Uri;

public final class z_2 {

    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    /** getUserAgent: the app's name and the library's. */
    public static String B(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + android.os.Build.VERSION.RELEASE + ") ExoPlayerLib";
    }

    /** inferContentType: the stream type from the path's extension. */
    public static int D(Uri uri) {
        String path = uri.getLastPathSegment() == null ? "" : uri.getLastPathSegment().toLowerCase();
        if (path.endsWith(".mpd")) {
            return TYPE_DASH;
        } else if (path.endsWith(".m3u8")) {
            return TYPE_HLS;
        } else if (path.matches(".*\\.ism(l)?(/manifest(\\(.+\\))?)?")) {
            return TYPE_SS;
        }
        return TYPE_OTHER;
    }
}
