// Stand-in for ExoPlayer 2 (the API the code calls): the timeline of what a player plays.
package com.google.android.exoplayer2;

public abstract class Timeline {

    public abstract int getWindowCount();
}
