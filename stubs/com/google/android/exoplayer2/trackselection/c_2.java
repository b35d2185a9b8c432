// Stand-in for ExoPlayer 2 (the API the code calls, some of it under the names the code imports): a selection of tracks (TrackSelection), under the name the code imports.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;

public interface c_2 {

    /** blacklist: keeps the track out for a while; false when it is the last one left. */
    boolean g(int index, long blacklistDurationMs);

    /** getFormat. */
    Format h(int index);
}
