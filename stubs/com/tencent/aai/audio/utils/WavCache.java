// Stand-in for Tencent AAI (cloud speech recognition): writes recorded 16-bit PCM samples to a file, and finds it again.
package com.tencent.aai.audio.utils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WavCache {

    /** Opens (creating the folder) the PCM file of that name; null if it cannot be made. */
    public static DataOutputStream creatPmcFileByPath(String folder, String fileName) {
        try {
            File dir = new File(folder);
            dir.mkdirs();
            return new DataOutputStream(new BufferedOutputStream(new FileOutputStream(new File(dir, fileName))));
        } catch (IOException e) {
            return null;
        }
    }

    /** Appends the first length samples, little-endian, as the WAV format wants them. */
    public static void savePcmData(DataOutputStream stream, short[] samples, int length) {
        if (stream == null || samples == null) {
            return;
        }
        try {
            for (int i = 0; i < length && i < samples.length; i++) {
                stream.writeByte(samples[i] & 0xff);
                stream.writeByte((samples[i] >> 8) & 0xff);
            }
        } catch (IOException ignored) {
            // the recording is lost; the caller learns it when the file is missing
        }
    }

    public static void closeDataOutputStream(DataOutputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** The path of the recorded PCM file, or null when there is none. */
    public static String pcmToWavFile(String folder, String fileName) throws IOException {
        File file = new File(folder, fileName);
        return file.isFile() ? file.getAbsolutePath() : null;
    }
}
