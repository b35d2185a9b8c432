// Stand-in for ExoPlayer 2 (the API the code calls): reads numbers and strings from a byte array, big-endian.
package com.google.android.exoplayer2.util;

import java.nio.charset.StandardCharsets;

public final class ParsableByteArray {

    private final byte[] data;
    private final int limit;
    private int position;

    public ParsableByteArray(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
    }

    public int getPosition() {
        return position;
    }

    /** The text up to the next zero byte (or the end), which is skipped. */
    public String readNullTerminatedString() {
        int start = position;
        while (position < limit && data[position] != 0) {
            position++;
        }
        String text = new String(data, start, position - start, StandardCharsets.UTF_8);
        if (position < limit) {
            position++;
        }
        return text;
    }

    public long readUnsignedInt() {
        long value = (data[position] & 0xFFL) << 24 | (data[position + 1] & 0xFFL) << 16
                | (data[position + 2] & 0xFFL) << 8 | (data[position + 3] & 0xFFL);
        position += 4;
        return value;
    }
}
