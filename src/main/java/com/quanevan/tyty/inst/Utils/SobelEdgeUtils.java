package com.quanevan.tyty.inst.Utils;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Contour extraction for the contour drawing screen: a Sobel filter over the grey levels of the
 * source image. Edge pixels are drawn black; every other pixel gets the given background colour.
 */
public class SobelEdgeUtils {

    // Gradient magnitude from which a pixel counts as an edge.
    private static final int EDGE_THRESHOLD = 128;

    public static Bitmap detectEdges(Bitmap source, int backgroundColor) {
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);

        int[] grey = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            grey[i] = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
        }

        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = y * width + x;
                if (x == 0 || y == 0 || x == width - 1 || y == height - 1) {
                    out[index] = backgroundColor;
                    continue;
                }
                int tl = grey[index - width - 1];
                int t = grey[index - width];
                int tr = grey[index - width + 1];
                int l = grey[index - 1];
                int r = grey[index + 1];
                int bl = grey[index + width - 1];
                int b = grey[index + width];
                int br = grey[index + width + 1];
                int gx = (tr + 2 * r + br) - (tl + 2 * l + bl);
                int gy = (bl + 2 * b + br) - (tl + 2 * t + tr);
                int magnitude = (int) Math.sqrt(gx * gx + gy * gy);
                out[index] = magnitude >= EDGE_THRESHOLD ? Color.BLACK : backgroundColor;
            }
        }

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, width, 0, 0, width, height);
        return result;
    }
}
