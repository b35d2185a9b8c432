/*
 * Works on 16-bit little-endian PCM held in AudioBuffers. mix sums two streams with a gain that
 * limits clipping, and resample converts only between equal rates or from 16000 to 48000 Hz.
 * readShort and writeShort convert between bytes and samples.
 */
package app.audio;

import android.util.Log;

public class AudioUtils {

    static int maxSample = 32767;
    static int minSample = -32768;
    public static void mix(final AudioBuffer buf1, AudioBuffer buf2,
                           AudioBuffer bufout){

        // 找最短长度
        int len1 = buf1.length;
        int len2 = buf2.length;
        int len = len1 < len2? len1 : len2;
        // The output length is the shortest of the three buffers; mismatched lengths are only
        // logged.
        len = len > bufout.length ? bufout.length : len;

        if (len1 != len2 || len2 != bufout.length) {
            Log.v("audio", "wrong merge audio");
        }
        double gain = 1.0; //增益
        for (int i=0; i<len; i += 2) {
            int v = readShort(buf1.data[i+buf1.offset], buf1.data[i+buf1.offset+1], false) + readShort(buf2.data[i+buf2.offset], buf2.data[i+buf2.offset+1],false);
            v = (int) ((double)v * gain);
            // On overflow the gain is set so this sample lands exactly on the limit: a sum of
            // 40000 gives gain 32767 / 40000 ≈ 0.819. The gain then rises back toward 1.0 by a
            // 32nd of the gap on each sample, reaching about 0.825 after this one.
            if (v > maxSample) {
                gain = ((double)maxSample)/(double)v;
                v = maxSample;
            } else if (v < minSample) {
                gain = ((double)minSample)/(double)v;
                v = minSample;
            }
            if (gain < 1.0) {
                gain += ((1.0 - gain) / (32.0));
            }
            writeShort(bufout.data, bufout.offset + i, (short)v, false);
        }
        bufout.length = len;
    }

    public static int resample(AudioBuffer srcAb, int srcRate,
                               AudioBuffer destAb,
                               int destRate){
        int len = 0;
        if (srcRate == destRate) {
            len = destAb.fillFrom(srcAb, destAb.length);
            return len;
        }
        // Repeats each 4-byte frame three times. destI steps frames by 12 bytes and keeps the
        // byte's place within its frame, so source byte 5 lands at 13, 17 and 21.
        if (srcRate == 16000 && destRate == 48000) {
            len =srcAb.length;
            // 暂时按这种来处理
            int destLen = destAb.length;
            // Caps the source bytes at a third of the destination space.
            if (len * 3 > destLen) {
                len = destLen / 3;
            }
            int srcI, destI;
            for (int i=0; i<len; ++i) {
                srcI = srcAb.offset +  i;
                destI = destAb.offset
                        + (i & ~3)*3 + (i & 3);
                destAb.data[destI] = srcAb.data[srcI];
                destAb.data[destI+4] = srcAb.data[srcI];
                destAb.data[destI+8] = srcAb.data[srcI];
            }
            return len * 3;
        }
        // Any other rate pair writes nothing and returns 0.
        return 0;
    }
    static public void writeShort(byte[] destArray, int offset,
                                   short data, boolean bigEnding) {
        int maskBot = 0xFF;
        int maskTop = 0xFF00;
        int bot = data & maskBot;
        int top = 0;
        top = (data & maskTop) >> 8;
        if (bigEnding) {
            destArray[offset] = (byte) top;
            destArray[offset+1] = (byte) bot;
        } else {
            destArray[offset] = (byte) bot;
            destArray[offset+1] = (byte) top;
        }
    }

    /**
     * b1 is the low byte unless bigEnding is true, so readShort(0x34, 0x12, false) gives 0x1234.
     */
    static public short readShort(byte b1, byte b2, boolean bigEnding) {
        short mask = (short) 0xFF;
        short bot = (short) (b1 & mask);
        short top = (short) (b2 & mask);
        short res = 0;
        if (bigEnding) {
            bot <<= 8;
            res = (short)(bot + top);
        } else {
            top <<= 8;
            res = (short)(top + bot);
        }
        return res;
    }
}
