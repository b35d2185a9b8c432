/*
 * Holds a byte array with a read position and a valid length. It is filled from a file for PCM
 * input to the encoder, or set whole for encoded output.
 */
package app.audio5;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class AudioFrame {
    private byte[] data;
    private int position = 0;
    private int length;

    /**
     * Meant for a fresh frame: it writes at position yet adds to length, and one read may fill
     * less than the free space. End of file or an I/O error leaves length unchanged.
     */
    public void fillFrom(FileInputStream fs) {
        int freeSpace = data.length - position;
        try {
            int bytesRead = fs.read(data, position, freeSpace);
            if (bytesRead > 0) {
                length += bytesRead;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public AudioFrame(int frameSize) {
        data = new byte[frameSize];
    }

    /**
     * Leaves data null until setData is called.
     */
    public AudioFrame() { }

    public void setData(byte[] data) {
        this.data = data;
        this.length = data.length;
    }

    public void setDataWithLength(byte[] data, int validLength) {
        this.data = data;
        length = Math.min(validLength, data.length);
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Copies the smaller of remaining and the buffer's free space: with 5000 left and 4096 free it
     * writes 4096 and leaves 904.
     */
    public int writeTo(ByteBuffer buffer) {
        int byteCount = remaining();
        if (remaining() > buffer.remaining()) {
            byteCount = buffer.remaining();
        }

        buffer.put(data, position, byteCount);
        position += byteCount;
        return byteCount;
    }

    public int remaining() {
        return length - position;
    }

    public boolean hasRemaining() {
        return remaining() > 0;
    }

    public int getLength() {
        return length;
    }
}
