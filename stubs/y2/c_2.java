// Stand-in for ExoPlayer 2 (under the names the code imports): the selected tracks (TrackSelectionArray).
package y2;

public final class c_2 {

    public final int length;

    public c_2(int length) {
        this.length = length;
    }
}
