/*
 * Decides whether screen recording can run here, at what size and frame rate, and renders a View
 * into a Bitmap of a given size. detectSupport probes once and caches the outcome in static
 * fields. It renders the view at each candidate size from smallest to largest, times the YUV
 * conversion, keeps the largest size converted within 200 ms, and derives frameRate from that
 * time. getSelectedSize and getFrameRate report the result, with fallbacks when no size was
 * chosen. ItemKey carries a width in group and a height in index.
 */
package app.recorder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;

import app.media4.YuvConverter;
import app.session.ItemKey;
import com.quanevan.tyty.common.R;
import resource.SkinUtils;

import java.util.ArrayList;

public class ScreenCapture {
    private static final String TAG = "j";

    private static ArrayList<ItemKey> candidateSizes;
    private static ItemKey selectedSize;

    private static int supportState = -1;

    private static int frameRate = 10;
    private static int cpuCores = -1;

    /**
     * Fits a vw by vh video inside an mw by mh bound, swapping the bound for portrait video, and
     * rounds both sides down to a multiple of 4. For 1920x1080 in 1280x720 the width is capped to
     * 1280 and the height becomes 1280*1080/1920 = 720. For 1000x562 nothing is capped, but 562
     * rounds down to 560.
     */
    public static ItemKey fitSize(int vw, int vh, int mw, int mh) {
        ItemKey size = new ItemKey();

        if (vw < vh) {
            int tmp;
            tmp = mw;
            mw = mh;
            mh = tmp;
        }

        if (vw > mw) {
            size.group = mw;
            size.index = size.group * vh / vw;
        } else {
            size.group = vw;
            size.index = vh;
        }

        if (size.index > mh) {
            if (vw < vh) {
                size.group = mh;
                size.index = size.group * vh / vw;
            } else {
                size.index = mh;
                size.group = size.index * vw / vh;
            }
        }

        size.group = size.group & 0xfffffffc; // make multiple of 4
        size.index = size.index & 0xfffffffc;

        return size;
    }

    /**
     * Walks the candidates in order and stops at the first whose conversion takes over 200 ms, so
     * the choice is the last one within that limit. frameRate becomes 2000 divided by that time,
     * at most 15: 180 ms gives 11 and 100 ms gives 20, capped to 15. Returns null and leaves
     * frameRate unchanged when even the first candidate is too slow.
     */
    private static ItemKey chooseProbeSize(View view, ArrayList<ItemKey> candidates) {
        int encoderId = YuvConverter.getColorFormat();
        long timeUse = 200;
        int chosen = -1;

        for (int i = 0; i < candidates.size(); i++) {
            ItemKey size = candidates.get(i);
            Bitmap bitmap = captureView(view, size);

            long start = System.currentTimeMillis();
            YuvConverter.convertBitmap(encoderId, size, bitmap, null);
            long end = System.currentTimeMillis();
            Log.v(TAG, String.format("process %d use time %d", size.group, end - start));

            if (end - start > 200) {
                break;
            } else {
                timeUse = end - start;
                chosen = i;
            }
        }

        if (chosen != -1) {
            frameRate = (int) (2000 / timeUse);
            if (frameRate > 15) {
                frameRate = 15;
            }
        }
        return chosen != -1 ? candidates.get(chosen) : null;
    }

    /**
     * After the first call, returns the cached result. It is 0 when a size was chosen, 2 when
     * every candidate was too slow, and 3 when getCpuCores reports zero or less. supportState is
     * -1 only until then.
     */
    public static int detectSupport(View view) {
        if (supportState != -1) {
            return supportState;
        }

        if (getCpuCores() <= 0) {
            supportState = 3;
            return supportState;
        }

        selectedSize = chooseProbeSize(view, getCandidateSizes());
        if (selectedSize != null) {
            supportState = 0;
            Log.v(TAG, String.format("Surpport size %d: %d", selectedSize.group, selectedSize.index));
        } else {
            supportState = 2;
            Log.v(TAG, String.format("Do not support screen record for performance"));
        }
        return supportState;
    }

    /**
     * Caches the value from YuvConverter.getColorFormat and asks again while it is zero or less.
     */
    private static int getCpuCores() {
        if (cpuCores <= 0) {
            cpuCores = YuvConverter.getColorFormat();
        }
        return cpuCores;
    }

    /**
     * Built once, in order from smallest to largest; chooseProbeSize relies on that order to stop
     * at the first size that is too slow.
     */
    private static ArrayList<ItemKey> getCandidateSizes() {
        if (candidateSizes == null) {
            ArrayList<ItemKey> list = new ArrayList<>();

            ItemKey size = new ItemKey(640, 360);
            list.add(size);
            size = new ItemKey(720, 404);
            list.add(size);
            size = new ItemKey(960, 540);
            list.add(size);
            size = new ItemKey(1280, 720);
            list.add(size);

            candidateSizes = list;
        }

        return candidateSizes;
    }

    /**
     * Draws the view at its own size onto white in RGB_565, then scales to the target when the
     * sizes differ; a 1080x1920 view drawn for 360x640 scales by 1/3 on both axes. Returns null if
     * drawing throws, after recycling the bitmap.
     */
    public static Bitmap captureView(View view, ItemKey size) {
        Bitmap bitmap;

        int width = view.getWidth();
        int height = view.getHeight();

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bitmap);

        c.drawColor(Color.WHITE); // white background

        try {
            view.draw(c);
        }
        catch (Exception e) {
            e.printStackTrace();
            bitmap.recycle();
            return null;
        }

        if (width != size.group || height != size.index) {
            Matrix matrix = new Matrix();
            float sx = (float) size.group / width;
            float sy = (float) size.index / height;
            matrix.setScale(sx, sy);

            // The filtered, scaled copy replaces the full-size bitmap, which is recycled at once.
            Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            bitmap = scaledBitmap;
        }

        return bitmap;
    }

    /**
     * The reason code does not change the text; every reason gets the same message.
     */
    public static String getNotSupportedMessage(int supportReason) {
        return SkinUtils.getString(R.string.message_device_not_support_recording_video);
    }

    public static int getFrameRate() {
        return frameRate;
    }

    /**
     * Falls back to the smallest candidate, 640x360, when no probe chose a size.
     */
    public static ItemKey getSelectedSize() {
        return selectedSize == null ? getCandidateSizes().get(0) : selectedSize;
    }
}
