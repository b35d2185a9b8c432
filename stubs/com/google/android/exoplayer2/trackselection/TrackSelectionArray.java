// Stand-in for ExoPlayer 2 (the API the code calls): the selected tracks.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {

    public final int length;

    public TrackSelectionArray(int length) {
        this.length = length;
    }
}
