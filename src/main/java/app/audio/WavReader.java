/*
 * Reads raw bytes from a WAV file after handing the opened stream to WavParser, so reads continue
 * from wherever parsing left the stream.
 */
package app.audio;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import app.audio5.WavParser;

public class WavReader {
    private FileInputStream stream;
    private WavParser decoder;
    /**
     * Fills buffer.data from buffer.offset with up to buffer.length bytes and sets length to the
     * count read, which is -1 at end of stream. Also returns -1 on an I/O error.
     */
    public int readInto(AudioBuffer buffer) {
        try {
            int length = stream.read(buffer.data, buffer.offset, buffer.length);
            buffer.length = length;
            return length;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns false when the file is missing or parsing fails; a parse failure also closes the
     * stream.
     */
    public boolean open(String path) {
        try {
            stream = new FileInputStream(path);
            decoder = new WavParser();
            decoder.parse(stream);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                stream.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Reports the end when nothing was opened, when available() reports nothing left, or when the
     * check itself fails.
     */
    public boolean isEof() {
        try {
            return stream == null || stream.available() <= 0;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }
}
