/*
 * Reads a WAV file's sample data in fixed-size chunks after skipping its 44-byte header. open must
 * succeed before readFrame is called, and close ends reading.
 */
package app.audio5;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PcmFileReader {
    private FileInputStream fs;
    private byte[] data;
    private int frameSize;

    public PcmFileReader(int frameSize) {
        this.frameSize = frameSize;
        data = new byte[frameSize];
    }

    /**
     * Returns a new frame on each call; at end of file the frame comes back with length 0.
     */
    public AudioFrame readFrame() {
        AudioFrame frame = new AudioFrame(frameSize);
        frame.fillFrom(fs);
        return frame;
    }

    public void close() {
        try {
            fs.close();
            fs = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean open(String file) {
        try {
            fs = new FileInputStream(file);
            fs.skip(44); // wav头长度
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean isEof() {
        try {
            // A closed or never-opened reader counts as finished, and so does a read error.
            return fs == null || fs.available() <= 0;
        } catch (IOException e) {
            e.printStackTrace();
            return true;
        }
    }
}
