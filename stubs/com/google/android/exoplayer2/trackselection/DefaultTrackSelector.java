// Stand-in for ExoPlayer 2 (the API the code calls, some of it under the names the code imports): picks the tracks to play.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {

    private final a_2.a_3 adaptiveTrackSelectionFactory;

    public DefaultTrackSelector(a_2.a_3 adaptiveTrackSelectionFactory) {
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }
}
