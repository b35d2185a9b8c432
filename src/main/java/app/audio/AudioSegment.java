package app.audio;

/**
 * One piece of an audio export: the part of an input file from inStart to inEnd (ms), placed at
 * startMs in the output. playLength is where in the file playing starts; the mixer sets it.
 */
public class AudioSegment {
    public final String path;
    public final long startMs;
    public final long durationMs;
    public long playLength;

    public AudioSegment(String path, long inStart, long inEnd, long outStart) {
        this.path = path;
        this.startMs = outStart;
        this.durationMs = inEnd - inStart;
        this.playLength = inStart;
    }
}
