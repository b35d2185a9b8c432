package com.quanevan.tyty.inst.Utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import app.util.FileUtils;

/**
 * Saves the page on screen as a picture (a long press on the institution's home page or report)
 * into the pictures folder, and tells the user whether it was saved.
 */
public class ImageSaveUtils {

    /**
     * The activity's page as a JPEG in the pictures folder; shows successMessage or failMessage.
     * Returns the saved path, or null.
     */
    public static String saveWithMessages(Activity activity, String successMessage, String failMessage) {
        String path = null;
        View page = activity.getWindow().getDecorView();
        if (page.getWidth() > 0 && page.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
            page.draw(new Canvas(bitmap));
            File folder = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (folder != null) {
                path = FileUtils.saveBitmap(bitmap, new File(folder, "page_" + System.currentTimeMillis() + ".jpg").getPath(), 90);
            }
            bitmap.recycle();
        }
        Toast.makeText(activity, path != null ? successMessage : failMessage, Toast.LENGTH_SHORT).show();
        return path;
    }

    public static String saveImage(Activity activity, String successMessage, String failMessage) {
        return saveWithMessages(activity, successMessage, failMessage);
    }

    public static String saveImageWithFeedback(Activity activity, String successMessage, String failMessage) {
        return saveWithMessages(activity, successMessage, failMessage);
    }
}
