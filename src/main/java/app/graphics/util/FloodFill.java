/*
 * Paint-bucket fill on a Bitmap: the pixels are copied into an int array, filled by a scanline
 * algorithm driven by an explicit stack of seed points, then written back. fillScanline fills one
 * horizontal run per seed with countLeft and countRight, then pushSeeds queues one seed per
 * fillable run in the rows above and below. isSimilar decides which pixels belong to the region.
 * replaceColor and pickDistinctColor work on the returned pixel array.
 */
package app.graphics.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;

import java.util.Random;
import java.util.Stack;

public class FloodFill {

    private final int tolerance = 10;
    private boolean useFixedColor = false;
    private int fixedColor = Color.WHITE;

    private Stack<Point> seedStack = new Stack<>();
    private int currentFillColor;


    public FloodFill() {
    }


    /**
     * pushSeeds skips pixels already holding fillColor, so fillColor may equal originColor.
     */
    private void fillScanline(int[] pixels, int width, int height, int originColor, int fillColor, int x, int y) {
        // Stored before any seed is pushed because pushSeeds compares against it to skip pixels
        // this fill already painted.
        currentFillColor = fillColor;
        seedStack.push(new Point(x, y));
        Point seed;
        while (!seedStack.isEmpty()) {
            seed = seedStack.pop();
            // Seed x = 5 with left fills at 5, 4, 3 gives count 3 and xLeft = 5 - 3 + 1 = 3; right
            // fills at 6, 7 give xRight = 5 + 2 = 7, so rows y-1 and y+1 are scanned over columns
            // 3..7.
            int xLeft = countLeft(pixels, originColor, width, height, fillColor, seed.x, seed.y);
            int xRight = countRight(pixels, originColor, width, height, fillColor, seed.x + 1, seed.y);
            xLeft = seed.x - xLeft + 1;
            xRight += seed.x;
            if (seed.y - 1 >= 0)
                pushSeeds(pixels, originColor, width, height, seed.y - 1, xLeft, xRight);
            if (seed.y + 1 < height)
                pushSeeds(pixels, originColor, width, height, seed.y + 1, xLeft, xRight);
        }
    }

    /**
     * Paints matching pixels from x leftward until a non-matching pixel or column 0, returning how
     * many were painted; countRight mirrors this up to column width - 1.
     */
    private int countLeft(int[] pixels, int originColor, int width, int height, int fillColor, int x, int y) {
        int count = 0;
        int pos = x;
        while (pos >= 0) {
            int ind = width * y + pos;
            if (isSimilar(pixels, originColor, ind)) {
                pixels[ind] = fillColor;
                ++count;
            } else {
                break;
            }
            --pos;
        }
        return count;
    }


    private int countRight(int[] pixels, int originColor, int width, int height, int fillColor, int x, int y) {
        int count = 0;
        int pos = x;
        while (pos < width) {
            int ind = width * y + pos;
            if (isSimilar(pixels, originColor, ind)) {
                pixels[ind] = fillColor;
                ++count;
            } else {
                break;
            }
            ++pos;
        }
        return count;
    }

    private void pushSeeds(int[] pixels, int originColor, int width, int height, int y, int leftX, int rightX) {
        int leftI = width * y + leftX;
        int i = width * y + rightX;
        boolean spanAdded = false;
        // 从右向左扫描，每段连续的原色只压入一个种子点
        while (i >= leftI) {
            // Seeds take any similar pixel not yet holding the fill colour, matching how spans grow.
            if (isSimilar(pixels, originColor, i) && pixels[i] != currentFillColor) {
                if (!spanAdded) {
                    // Scanning right to left, each pushed seed is the rightmost pixel of its run;
                    // its column is recovered from the flat index with i % width.
                    seedStack.push(new Point(i % width, y));
                    spanAdded = true;
                }
            } else {
                spanAdded = false;
            }
            --i;
        }
    }


    /**
     * Outside fixed-colour mode a pixel matches when red, green and blue each differ from
     * originColor by less than tolerance (10); alpha is ignored, so origin (200,100,50) matches
     * (209,91,50) but not (210,100,50).
     */
    private boolean isSimilar(int[] pixels, int originColor, int ind) {
        boolean isSimi = true;

        if (useFixedColor) {
            //遇到固定色即视为边界
            isSimi = pixels[ind] != fixedColor;
        } else {
            int pixel = pixels[ind];
            if (Math.abs(Color.red(pixel) - Color.red(originColor)) >= tolerance ||
                    (Math.abs(Color.green(pixel) - Color.green(originColor)) >= tolerance) ||
                    (Math.abs(Color.blue(pixel) - Color.blue(originColor)) >= tolerance)) {
                isSimi = false;
            }
        }

        return isSimi;
    }

    private int randomColor() {
        Random random = new Random();
        return Color.argb(0xff, random.nextInt(256), random.nextInt(256), random.nextInt(256));
    }

    /**
     * 执行油漆桶填色
     *
     * @param bitmap     要填色的bitmap
     * @param centerPosX 要填色的坐标X
     * @param centerPosY 要填色的坐标Y
     * @param fillColor  填充的颜色
     * @param previousPixels 该坐标点已是此颜色时不填充
     */
    public int[] floodFill(Bitmap bitmap, int centerPosX, int centerPosY, int fillColor, int previousPixels) {
        // getPixel throws for coordinates outside the bitmap. Filling is skipped, returning null,
        // when the seed pixel equals Color.TRANSPARENT, equals fixedColor in fixed mode, or equals
        // the int passed as previousPixels, which is a single colour.
        int color = bitmap.getPixel(centerPosX, centerPosY);
        Log.e("FloodFill", " red " + Color.red(color) + " || green " + Color.green(color) + " blue " + Color.blue(color));
        if (color != Color.TRANSPARENT &&
                !(useFixedColor && (fixedColor == color)) &&
                color != previousPixels) {

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

            fillScanline(pixels, width, height, color, fillColor, centerPosX, centerPosY);

            // setPixels throws on an immutable bitmap, so the caller must pass a mutable one; the
            // returned array is the filled copy.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return pixels;
        } else {
            return null;
        }
    }



    public Bitmap replaceColor(Bitmap previousBitmap, int[] previousPixels, int maxColor, int replaceColor) {
        Bitmap result = Bitmap.createBitmap(previousBitmap.getWidth(), previousBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        int width = result.getWidth();
        int height = result.getHeight();
        for (int i = 0; i < previousPixels.length; i++) {
            // The colour test compares only red, green and blue, so alpha differences still count
            // as a match. The array is overwritten in place, and its length must cover width *
            // height for setPixels.
            if (previousPixels[i] == maxColor
                    || !(Color.red(previousPixels[i]) != Color.red(maxColor)) && !(Color.green(previousPixels[i]) != Color.green(maxColor)) && !(Color.blue(previousPixels[i]) != Color.blue(maxColor))) {
                previousPixels[i] = replaceColor;
            } else {
                previousPixels[i] = Color.TRANSPARENT;
            }
        }
        result.setPixels(previousPixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Draws random opaque colours until one is absent from pixels, retrying by recursion; a null
     * array accepts the first draw.
     */
    public int pickDistinctColor(int[] pixels) {
        int rand = randomColor();

        boolean existed = false;
        if (pixels != null) {
            for (int pixel : pixels) {
                if (pixel == rand) {
                    existed = true;
                    break;
                }
            }
        }
        if (existed) {
            return pickDistinctColor(pixels);
        }
        return rand;
    }
}
