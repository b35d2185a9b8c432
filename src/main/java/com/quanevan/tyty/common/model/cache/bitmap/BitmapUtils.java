package com.quanevan.tyty.common.model.cache.bitmap;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.util.FileUriUtils;

/**
 * Bitmap helpers of the share and comment screens: fetching an image, turning it by an eBitmapOrientation,
 * content URIs for files, and saving to the gallery.
 */
public class BitmapUtils {

    public interface BitmapCallback {
        /** Called on the main thread; bitmap is null when the image could not be had. */
        void onBitmap(Bitmap bitmap);
    }

    /** Fetches the image of url (a web address or a local path) off the main thread. */
    public static void loadBitmap(final String url, final BitmapCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(url);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBitmap(bitmap);
                    }
                });
            }
        }, "BitmapUtils.loadBitmap").start();
    }

    private static Bitmap decode(String url) {
        if (url == null) {
            return null;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return BitmapFactory.decodeFile(url);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** A URI other apps can read the file by (the app's file provider); null for no file. */
    public static Uri getFileUri(Context context, String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return FileUriUtils.getUri(new File(path), context);
    }

    public static Uri getUriForFile(Context context, String path) {
        return getFileUri(context, path);
    }

    /** Copies the image file into the gallery; the new entry's URI, or null when it failed. */
    public static Uri saveImageToGallery(Context context, String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, new File(path).getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, path.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(path);
             OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            if (out == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return uri;
        } catch (Exception e) {
            context.getContentResolver().delete(uri, null, null);
            return null;
        }
    }

    /** The orientation kept as an angle in degrees. */
    public static eBitmapOrientation toRotation(int degrees) {
        return eBitmapOrientation.fromValue(degrees);
    }

    public static eBitmapOrientation toRotationDegree(int degrees) {
        return toRotation(degrees);
    }

    /** current turned further by rotation. */
    public static eBitmapOrientation rotateOrientation(eBitmapOrientation current, eBitmapOrientation rotation) {
        int base = current != null ? current.getValue() : 0;
        int by = rotation != null ? rotation.getValue() : 0;
        return eBitmapOrientation.fromValue(base + by);
    }

    public static eBitmapOrientation combineOrientation(eBitmapOrientation current, eBitmapOrientation rotation) {
        return rotateOrientation(current, rotation);
    }

    /** A copy of bitmap turned clockwise by orientation (bitmap itself for none). */
    public static Bitmap rotateBitmap(Bitmap bitmap, eBitmapOrientation orientation) {
        if (bitmap == null || orientation == null || orientation.getValue() == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation.getValue());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The image file turned by orientation; null when the file can't be read. */
    public static Bitmap loadRotatedBitmap(String path, eBitmapOrientation orientation) {
        return rotateBitmap(BitmapFactory.decodeFile(path), orientation);
    }
}
