package com.quanevan.tyty.common.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.quanevan.tyty.common.app.AppBootstrap;

import java.io.File;

/**
 * Saves what a view shows as a JPEG in the app's temporary folder, for sharing.
 */
public class ScreenshotUtils {

    private ScreenshotUtils() {
    }

    /**
     * Draws view (laid out or not) on a white background and saves it; returns the file's path,
     * or null when the view has no size or the file could not be written.
     */
    public static String capture(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
            view.layout(0, 0, width, height);
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        String dir = AppBootstrap.appRuntime != null && AppBootstrap.appRuntime.tempDir != null
                ? AppBootstrap.appRuntime.tempDir : view.getContext().getCacheDir().getPath();
        File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".jpg");
        boolean saved = ImageUtils.saveBitmap(file, bitmap, Bitmap.CompressFormat.JPEG);
        bitmap.recycle();
        return saved ? file.getPath() : null;
    }

    public static String captureView(View view) {
        return capture(view);
    }

    public static String saveViewAsImage(View view) {
        return capture(view);
    }
}
