// Stand-in for ExoPlayer 2 (the API the code calls): one piece of subtitle text on screen.
package com.google.android.exoplayer2.text;

public class Cue {

    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
