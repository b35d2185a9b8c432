// Stand-in for ExoPlayer 2 (the API the code calls): a selection of tracks.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;

public interface TrackSelection {

    /** Keeps the track out for a while; false when it is the last one left. */
    boolean blacklist(int index, long blacklistDurationMs);

    Format getFormat(int index);
}
