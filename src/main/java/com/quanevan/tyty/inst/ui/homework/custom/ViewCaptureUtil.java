/*
 * Draws a laid-out view into a bitmap, saves it as a JPEG under a random UUID file name, and
 * returns the absolute path. captureView draws into a bitmap of caller-given size without scaling.
 * captureScaled draws at the view's own size and then scales to the requested size. The two dir
 * helpers call captureScaled at the view's size, so no scaling happens. Each returns null when the
 * view's width or height is zero, for example before layout.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.ImageUtils;

import java.io.File;
import java.util.UUID;

public class ViewCaptureUtil {
    public static String captureView(View targetView, int width, int height, String fileNamePrefix) {
        int firstW = targetView.getWidth();
        int firstH = targetView.getHeight();
        if (firstW != 0 && firstH != 0) {
            // The view draws at its own size into a width-by-height bitmap, so a smaller bitmap
            // crops the view and a larger one leaves empty area.
            Bitmap editBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(editBitmap);
            targetView.draw(canvas);
            File file = new File(AppBootstrap.appRuntime.imageDir, fileNamePrefix + UUID.randomUUID().toString() + ".jpg");
            String filePath = file.getAbsolutePath();
            // A UUID name makes a clash unlikely, but an existing file is removed first anyway.
            if (file.exists()) {
                file.delete();
            }

            ImageUtils.saveBitmap(file, editBitmap, Bitmap.CompressFormat.JPEG);
            return filePath;
        } else {
            return null;
        }
    }

    public static String captureScaled(View targetView, int scaledW, int scaledH, String dir, String fileNamePrefix) {
        int firstW = targetView.getWidth();
        int firstH = targetView.getHeight();
        if (firstW != 0 && firstH != 0) {
            Bitmap bitmap = Bitmap.createBitmap(targetView.getWidth(), targetView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            targetView.draw(canvas);
            // createScaledBitmap can return the source itself when the sizes match, as with the
            // two dir helpers. The source is recycled only when a new copy was made, so editBitmap
            // stays valid.
            Bitmap editBitmap = Bitmap.createScaledBitmap(bitmap, scaledW, scaledH, true);
            if (editBitmap != bitmap) {
                bitmap.recycle();
            }

            Log.i("SaveBitmapHelper", "width:" + editBitmap.getWidth() + "/" + firstW + "height:" + editBitmap.getHeight() + "/" + firstH);
            // A null or empty dir falls back to the app image directory.
            File file = new File(TextUtils.isEmpty(dir) ? AppBootstrap.appRuntime.imageDir : dir, fileNamePrefix + UUID.randomUUID().toString() + ".jpg");
            String filePath = file.getAbsolutePath();
            if (file.exists()) {
                file.delete();
            }

            ImageUtils.saveBitmap(file, editBitmap, Bitmap.CompressFormat.JPEG);
            // The saved bitmap is recycled here, so callers receive only the file path.
            editBitmap.recycle();
            return filePath;
        } else {
            return null;
        }
    }

    public static String captureToDefaultDir(View targetView, String fileNamePrefix) {
        return captureScaled(targetView, targetView.getWidth(), targetView.getHeight(), AppBootstrap.appRuntime.imageDir, fileNamePrefix);
    }

    public static String captureToDir(View targetView, String dir, String fileNamePrefix) {
        return captureScaled(targetView, targetView.getWidth(), targetView.getHeight(), dir, fileNamePrefix);
    }

}
