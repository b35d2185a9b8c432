// Stand-in for ExoPlayer 2 (the API the code calls): a subtitle: its cues at each event time.
package com.google.android.exoplayer2.text;

import java.util.List;

public interface Subtitle {

    /** The index of the first event after the time, or -1 when none. */
    int getNextEventTimeIndex(long timeUs);

    int getEventTimeCount();

    long getEventTime(int index);

    List<Cue> getCues(long timeUs);
}
