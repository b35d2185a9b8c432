// Stand-in for ExoPlayer 2 (the API the code calls, some of it under the names the code imports): makes players (ExoPlayerFactory), under the name the code imports.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class i_2 {

    /** newSimpleInstance. */
    public static b0_2 a(Context context, DefaultTrackSelector trackSelector) {
        return new b0_2();
    }
}
