/*
 * Converts an ARGB Bitmap into a YUV 4:2:0 byte buffer for an H.264 encoder, in one of two
 * layouts. getColorFormat scans the color formats of the first AVC encoder that listColorFormats
 * finds, preferring planar when isProduct17 holds and semi-planar otherwise, and falls back to
 * that choice if it is not listed. convertBitmap reads the pixels, with bmpSize.group as the row
 * width and bmpSize.index as the row count. It writes Y for every pixel and one U/V pair per 2×2
 * block.
 */
package app.media4;

import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Log;

import com.quanevan.tyty.common.app.AppBootstrap;
import app.session.ItemKey;

public class YuvConverter {

    private static final String TAG = "b";

    // NV12
    private static void fillYuv420SemiPlanar(byte[] yuv, int[] argb, ItemKey bmpSize) {
        // Y plane comes first at width×height bytes, then interleaved U,V pairs right after it.
        // For a 4×2 image, Y fills bytes 0..7 and two UV pairs fill bytes 8..11.
        int y_index = 0;
        int u_index = bmpSize.group * bmpSize.index;

        long nStart = System.currentTimeMillis();
        for (int i = 0; i < bmpSize.index; i++) {
            // Chroma is taken from the top-left pixel of each 2×2 block, on even rows and columns,
            // without averaging.
            boolean uv_row = (i & 1) == 0;

            for (int j = 0; j < bmpSize.group; j++) {
                boolean uv_column = (j & 1) == 0;

                int R = (argb[i * bmpSize.group + j] >> 16) & 0xFF;
                int G = (argb[i * bmpSize.group + j] >> 8) & 0xFF;
                int B = (argb[i * bmpSize.group + j]) & 0xFF;
                int Y, U, V;
                // White (255, 255, 255) gives Y = ((220·255 + 128) >> 8) + 16 = 235, and U = V =
                // 128 because the chroma weights sum to zero.
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                Y = (Y < 0) ? 0 : ((Y > 255) ? 255 : Y);
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                yuv[y_index++] = (byte) Y;

                if (uv_row && uv_column) {
                    U = (U < 0) ? 0 : ((U > 255) ? 255 : U);
                    V = (V < 0) ? 0 : ((V > 255) ? 255 : V);
                    yuv[u_index++] = (byte) U;
                    yuv[u_index++] = (byte) V;
                }
            }
        }

        long nEnd = System.currentTimeMillis();
        Log.v(TAG, String.format("process frame time %d", nEnd - nStart));
    }

    private static void fillYuv420Planar(byte[] yuv, int[] argb, ItemKey bmpSize) {
        int y_index = 0;
        int u_index = bmpSize.group * bmpSize.index;
        // U plane follows Y and is a quarter of its size, and the V plane follows U. For a 4×2
        // image, Y fills 0..7, U fills 8..9 and V fills 10..11.
        int v_index = u_index / 4 + u_index;

        long nStart = System.currentTimeMillis();

        for (int i = 0; i < bmpSize.index; i++) {
            boolean uv_row = (i % 2 == 0);
            for (int j = 0; j < bmpSize.group; j++) {
                boolean uv_column = (j % 2 == 0);

                int R = (argb[i * bmpSize.group + j] >> 16) & 0xFF;
                int G = (argb[i * bmpSize.group + j] >> 8) & 0xFF;
                int B = (argb[i * bmpSize.group + j]) & 0xFF;

                int Y, U, V;
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                Y = (Y < 0) ? 0 : ((Y > 255) ? 255 : Y);

                yuv[y_index++] = (byte) Y;

                if (uv_row && uv_column) {
                    // Unlike the semi-planar path, U and V are computed only for the sampled
                    // pixels.
                    U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                    V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
                    U = (U < 0) ? 0 : ((U > 255) ? 255 : U);
                    V = (V < 0) ? 0 : ((V > 255) ? 255 : V);

                    yuv[u_index++] = (byte) U;
                    yuv[v_index++] = (byte) V;
                }
            }
        }

        long nEnd = System.currentTimeMillis();
        Log.v(TAG, String.format("process frame time %d ", nEnd - nStart));
    }

    public static int getColorFormat() {
        int colorFormat = 0;
        int[] cfArray = listColorFormats();

        // The first supported format that matches the preferred layout is taken.
        for (int cf : cfArray) {
            if (AppBootstrap.isProduct17()) {
                if (cf == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                    colorFormat = cf;
                    break;
                }
            } else {
                if (cf == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                    colorFormat = cf;
                    break;
                }
            }
        }

        // If the encoder does not list the preferred layout, it is returned anyway.
        if (colorFormat <= 0) {
            colorFormat = AppBootstrap.isProduct17() ? MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar : MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        }

        return colorFormat;
    }

    public static int[] listColorFormats() {
        int numCodecs = MediaCodecList.getCodecCount();
        MediaCodecInfo codecInfo = null;

        // The loop stops at the first encoder whose supported types include video/avc; decoders
        // are skipped.
        for (int i = 0; i < numCodecs && codecInfo == null; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder()) {
                continue;
            }

            boolean isFound = false;
            for (String type : info.getSupportedTypes()) {
                if (type.equals("video/avc")) {
                    isFound = true;
                    break;
                }
            }

            if (isFound) {
                codecInfo = info;
            }
        }

        Log.d(TAG, "found" + codecInfo.getName() + "supporting " + "video/avc");

        // Find a color profile that the codec supports
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType("video/avc");

        return capabilities.colorFormats;
    }

    public static byte[] convertBitmap(int colorFormat, ItemKey bmpSize, Bitmap bitmap, byte[] reuseYuv) {
        // A new argb array is allocated on every call. reuseYuv is used as given, so it must hold
        // at least width×height×3/2 bytes, the size of a freshly allocated buffer.
        int[] argb = new int[bmpSize.group * bmpSize.index];
        byte[] yuv = null;
        if (null != reuseYuv) {
            yuv = reuseYuv;
        } else {
            yuv = new byte[bmpSize.group * bmpSize.index * 3 / 2];
        }
        // Reads the full frame from the top-left corner with a stride equal to the width.
        bitmap.getPixels(argb, 0, bmpSize.group, 0, 0, bmpSize.group, bmpSize.index);

        switch (colorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                fillYuv420Planar(yuv, argb, bmpSize);
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                fillYuv420SemiPlanar(yuv, argb, bmpSize);
                break;
            // Packed formats, and any format not listed here, are not converted; the buffer is
            // returned unchanged, all zeros when newly allocated.
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
                Log.d(TAG, "getNV12: encodeYUV420PP pass");
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
                Log.d(TAG, "getNV12: encodeYUV420PSP pass");
                break;
        }

        return yuv;
    }
}
