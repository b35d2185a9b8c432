package com.quanevan.tyty.inst.customView.blure;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * A frosted-glass panel: it shows a blurred copy of the window behind it, under a light tint. The
 * copy is taken by updateBlur (the window drawn small, then box-blurred); setCanDraw(false) stops the
 * panel drawing it, for instance while the panel is folded away.
 */
public class RealtimeBlurView extends View {

    private static final int DOWNSAMPLE = 8;
    private static final int RADIUS = 3;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect source = new Rect();
    private final Rect target = new Rect();
    private Bitmap blurred;
    private boolean canDraw = true;
    private boolean capturing;
    private int overlayColor = Color.argb(0x66, 0xff, 0xff, 0xff);

    public RealtimeBlurView(Context context) {
        super(context);
    }

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
        invalidate();
    }

    public void setOverlayColor(int color) {
        overlayColor = color;
        invalidate();
    }

    /** Takes a new blurred copy of the window behind the panel. */
    public void updateBlur() {
        View root = getRootView();
        if (root == null || root.getWidth() <= 0 || root.getHeight() <= 0) {
            return;
        }
        int width = Math.max(1, root.getWidth() / DOWNSAMPLE);
        int height = Math.max(1, root.getHeight() / DOWNSAMPLE);
        Bitmap small = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        canvas.scale(1f / DOWNSAMPLE, 1f / DOWNSAMPLE);
        capturing = true;
        try {
            root.draw(canvas);
        } finally {
            capturing = false;
        }
        blurred = boxBlur(small, RADIUS);
        invalidate();
    }

    /** Two box-blur passes (rows, then columns) over the small copy. */
    static Bitmap boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] out = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        blurLine(pixels, out, w, h, radius, true);
        blurLine(out, pixels, w, h, radius, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void blurLine(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                out[index] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (capturing) {
            return;
        }
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!canDraw) {
            return;
        }
        if (blurred != null) {
            int[] location = new int[2];
            getLocationInWindow(location);
            source.set(location[0] / DOWNSAMPLE, location[1] / DOWNSAMPLE,
                    (location[0] + getWidth()) / DOWNSAMPLE, (location[1] + getHeight()) / DOWNSAMPLE);
            target.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(blurred, source, target, paint);
        }
        canvas.drawColor(overlayColor);
    }
}
