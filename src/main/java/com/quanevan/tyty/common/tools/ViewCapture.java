package com.quanevan.tyty.common.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quanevan.tyty.common.app.AppBootstrap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws a view into a PNG file of the app's temporary folder, for sharing it as a picture.
 */
public class ViewCapture {

    /** The file's path, or null when the view has no size or the file can't be written. */
    public static String captureToFile(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        String dir = AppBootstrap.appRuntime.tempDir != null ? AppBootstrap.appRuntime.tempDir
                : view.getContext().getCacheDir().getAbsolutePath() + File.separator;
        File file = new File(dir, "capture_" + System.currentTimeMillis() + ".png");
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file.getAbsolutePath() : null;
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
    }

    public static String capture(View view) {
        return captureToFile(view);
    }
}
