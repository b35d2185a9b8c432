// Stand-in for ExoPlayer 2 (the API the code calls, some of it under the names the code imports): small helpers.
package com.google.android.exoplayer2.util;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.math.BigInteger;

public final class Util {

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
