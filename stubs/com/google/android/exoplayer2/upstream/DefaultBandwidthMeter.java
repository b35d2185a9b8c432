// Stand-in for ExoPlayer 2 (the API the code calls): estimates the bandwidth; nothing is measured here.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {

    /** The estimate, in bits per second; none without transfers. */
    public long getBitrateEstimate() {
        return 0;
    }
}
