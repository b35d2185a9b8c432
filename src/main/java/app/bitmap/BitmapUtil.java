/*
 * Decodes an image file, applies a mirror or rotation matrix, and writes the result as a
 * full-quality JPEG through saveBitmap. The source file can be deleted afterwards, but only after
 * a successful write. saveBitmap creates missing parent directories, reports the compress result,
 * and turns any I/O failure into false.
 */
package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.util.FileUtils;

public class BitmapUtil {

    /**
     * Mirrors the image left to right (x scaled by -1) and writes it as a JPEG to tempFileName.
     * The source is deleted only when deleteSrc is set and the image was saved.
     */
    public static void flipAndSave(String sourcePath, String tempFileName, boolean deleteSrc){
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath);
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        boolean saved = saveBitmap(bmp, tempFileName);

        if (deleteSrc && saved) {
            FileUtils.deleteFile(sourcePath);
        }
    }

    public static void rotateAndSave(int rotate, String file, String tempFileName, boolean deleteSrc) {
        Bitmap bitmap = BitmapFactory.decodeFile(file);
        Matrix matrix = new Matrix();
        // postRotate takes degrees, and createBitmap sizes the result to the rotated bounds, so
        // turning a 400x300 image by 90 gives a 300x400 bitmap.
        matrix.postRotate(rotate);
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        boolean saved = saveBitmap(bmp, tempFileName);

        // The source is removed only when requested and compress reported success, so a failed
        // save leaves the original in place.
        if (deleteSrc && saved) {
            FileUtils.deleteFile(file);
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String tempFileName) {
        boolean isSaved = false;
        try {
            // 获取目录
            File tFile = new File(tempFileName);
            File parent = tFile.getParentFile();
            // The directories are created before the stream is opened, because FileOutputStream
            // cannot create missing directories.
            if (!parent.exists()) {
                parent.mkdirs();
            }

            FileOutputStream fileOutputStream = new FileOutputStream(tFile);
            try {
                // Quality 100 is the highest JPEG quality. The flag returned by compress becomes
                // the method's result unless an IOException follows.
                isSaved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
            } finally {
                // close runs in finally, so the stream is released even when compress or flush
                // throws.
                fileOutputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            isSaved = false;
        }

        return isSaved;
    }
}
