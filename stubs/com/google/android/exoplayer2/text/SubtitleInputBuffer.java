// Stand-in for ExoPlayer 2 (the API the code calls): encoded subtitle data waiting to be decoded, with its time and flags.
package com.google.android.exoplayer2.text;

import java.nio.ByteBuffer;

public class SubtitleInputBuffer {

    public static final int FLAG_DECODE_ONLY = 0x80000000;
    public static final int FLAG_END_OF_STREAM = 4;

    public ByteBuffer data;
    public long timeUs;
    public long subsampleOffsetUs;
    private int flags;

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public boolean isEndOfStream() {
        return (flags & FLAG_END_OF_STREAM) != 0;
    }

    public boolean isDecodeOnly() {
        return (flags & FLAG_DECODE_ONLY) != 0;
    }

    public void clear() {
        flags = 0;
        timeUs = 0;
        subsampleOffsetUs = 0;
        if (data != null) {
            data.clear();
        }
    }
}
