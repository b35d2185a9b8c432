// Stand-in for Tencent AAI (cloud speech recognition): joins PCM recordings (16 kHz, mono, 16-bit) into one WAV file.
package com.tencent.aai.audio.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class PcmToWav {

    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNELS = 1;
    private static final int BITS = 16;

    /** Writes the WAV header and then each PCM file in order; false if a file cannot be read or written. */
    public static boolean mergePCMFilesToWAVFile(List<String> pcmPaths, String wavPath) {
        long dataLength = 0;
        for (String path : pcmPaths) {
            File file = new File(path);
            if (!file.isFile()) {
                return false;
            }
            dataLength += file.length();
        }
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(wavPath))) {
            writeHeader(out, dataLength);
            byte[] buffer = new byte[8192];
            for (String path : pcmPaths) {
                try (InputStream in = new FileInputStream(path)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void writeHeader(OutputStream out, long dataLength) throws IOException {
        int byteRate = SAMPLE_RATE * CHANNELS * BITS / 8;
        out.write(new byte[]{'R', 'I', 'F', 'F'});
        writeInt(out, (int) (dataLength + 36));
        out.write(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
        writeInt(out, 16);
        writeShort(out, 1);
        writeShort(out, CHANNELS);
        writeInt(out, SAMPLE_RATE);
        writeInt(out, byteRate);
        writeShort(out, CHANNELS * BITS / 8);
        writeShort(out, BITS);
        out.write(new byte[]{'d', 'a', 't', 'a'});
        writeInt(out, (int) dataLength);
    }

    private static void writeInt(OutputStream out, int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
        out.write((value >> 16) & 0xff);
        out.write((value >> 24) & 0xff);
    }

    private static void writeShort(OutputStream out, int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }
}
