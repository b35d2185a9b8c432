// Stand-in for ExoPlayer 2: one piece of subtitle text on screen.
package com.google.android.exoplayer2.text;

public class Cue {

    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
