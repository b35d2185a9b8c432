// Stand-in for ExoPlayer 2 (the API the code calls, some of it under the names the code imports): the timeline of what a player plays (Timeline), under the name the code imports.
package com.google.android.exoplayer2;

public abstract class c0_2 {

    public abstract int getWindowCount();
}
