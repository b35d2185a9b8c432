/*
 * Wraps a byte array as a window of length bytes starting at offset, and copies, appends, clears
 * or resizes that window for the audio pipeline.
 */
package app.audio;

import android.util.Log;

public class AudioBuffer {
    public byte[] data;
    public int offset;
    public int length;


    public AudioBuffer() {
    }

    /**
     * Copies the smallest of fromBuffer.length, srcCanReadLen and the space after offset into data
     * at offset, replacing length. With 100 bytes available, a limit of 60 and 50 bytes of space,
     * 50 bytes are copied.
     */
    public int fillFrom(AudioBuffer fromBuffer, int srcCanReadLen) {
        int len = fromBuffer.length > srcCanReadLen ? srcCanReadLen : fromBuffer.length;
        if (fromBuffer.length < srcCanReadLen) {
            Log.v("buffer", "fillDataBuffer");
        }
        int len2 = len > data.length - offset ? data.length
                - offset : len;

        System.arraycopy(fromBuffer.data, fromBuffer.offset, data, offset, len2);
        length = len2;
        return len2;
    }

    public void clear() {
        for (int i = this.offset; i < this.offset + length; i++) {
            data[i] = 0;
        }
    }

    public int append(AudioBuffer inBuffer, int len) {
        int len2 = inBuffer.length <= len ? inBuffer.length : len;
        System.arraycopy(inBuffer.data, inBuffer.offset, data, offset + length, len2);
        this.length += len2;
        return len2;
    }

    public void reset() {
        offset = 0;
        length = data.length;
    }

    public AudioBuffer(int size) {
        data = new byte[size];
        offset = 0;
        length = 0;
    }

    public boolean isValid() {
        if (data != null && data.length >= offset + length)
            return true;
        else {
            return false;
        }
    }


    /**
     * Free bytes after the end of the current window.
     */
    public int remaining() {
        return data.length - offset - length;
    }
}
