// Stand-in for ExoPlayer 2 (under the names the code imports): a subtitle: its cues at each event time.
package text;

import java.util.List;

public interface Subtitle {

    /** The index of the first event after the time, or -1 when none. */
    int getNextEventTimeIndex(long timeUs);

    int getEventTimeCount();

    long getEventTime(int index);

    List<Cue> getCues(long timeUs);
}
