// Stand-in for ExoPlayer 2 (the API the code calls): a decoded subtitle handed out by a decoder; release() gives it back.
package com.google.android.exoplayer2.text;

import java.util.List;

public abstract class SubtitleOutputBuffer implements Subtitle {

    public long timeUs;
    private Subtitle subtitle;
    private long subsampleOffsetUs;
    private int flags;

    public void setContent(long timeUs, Subtitle subtitle, long subsampleOffsetUs) {
        this.timeUs = timeUs;
        this.subtitle = subtitle;
        this.subsampleOffsetUs = subsampleOffsetUs == Long.MAX_VALUE ? timeUs : subsampleOffsetUs;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public boolean isEndOfStream() {
        return (flags & SubtitleInputBuffer.FLAG_END_OF_STREAM) != 0;
    }

    @Override
    public int getEventTimeCount() {
        return subtitle.getEventTimeCount();
    }

    @Override
    public long getEventTime(int index) {
        return subtitle.getEventTime(index) + subsampleOffsetUs;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        return subtitle.getNextEventTimeIndex(timeUs - subsampleOffsetUs);
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        return subtitle.getCues(timeUs - subsampleOffsetUs);
    }

    public void clear() {
        flags = 0;
        subtitle = null;
    }

    public abstract void release();
}
