// Stand-in for ExoPlayer 2 (the API the code calls): the track groups of a source; there are none here.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {

    public static final TrackGroupArray EMPTY = new TrackGroupArray();

    public final int length = 0;
}
