// Stand-in for ExoPlayer 2 (under the names the code imports): one piece of subtitle text on screen.
package text;

public class Cue {

    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
