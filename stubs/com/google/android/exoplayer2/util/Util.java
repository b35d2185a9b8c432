// Stand-in for ExoPlayer 2 (the API the code calls): small helpers.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.math.BigInteger;

public final class Util {

    /** The app's name and the library's. */
    public static String getUserAgent(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + android.os.Build.VERSION.RELEASE + ") ExoPlayerLib";
    }

    /** The stream type from the path's extension. */
    public static int inferContentType(Uri uri) {
        String path = uri.getLastPathSegment() == null ? "" : uri.getLastPathSegment().toLowerCase();
        if (path.endsWith(".mpd")) {
            return C.TYPE_DASH;
        } else if (path.endsWith(".m3u8")) {
            return C.TYPE_HLS;
        } else if (path.matches(".*\\.ism(l)?(/manifest(\\(.+\\))?)?")) {
            return C.TYPE_SS;
        }
        return C.TYPE_OTHER;
    }

    /** Closes the source, ignoring an error. */
    public static void closeQuietly(DataSource dataSource) {
        try {
            if (dataSource != null) {
                dataSource.close();
            }
        } catch (IOException ignored) {
            // nothing to do
        }
    }

    /** timestamp * multiplier / divisor without overflow. */
    public static long scaleLargeTimestamp(long timestamp, long multiplier, long divisor) {
        if (divisor >= multiplier && divisor % multiplier == 0) {
            return timestamp / (divisor / multiplier);
        } else if (divisor < multiplier && multiplier % divisor == 0) {
            return timestamp * (multiplier / divisor);
        }
        return BigInteger.valueOf(timestamp).multiply(BigInteger.valueOf(multiplier)).divide(BigInteger.valueOf(divisor)).longValue();
    }
}
