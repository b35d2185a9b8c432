// Stand-in for ExoPlayer 2 (the API the code calls, some of it under the names the code imports): the selection that adapts to the bandwidth (AdaptiveTrackSelection), under the name the code imports.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public final class a_2 {

    /** Its factory (AdaptiveTrackSelection.Factory). */
    public static final class a_3 {

        private final DefaultBandwidthMeter bandwidthMeter;

        public a_3(DefaultBandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }
    }
}
