// Stand-in for uCrop: an image view that loads a picture from a Uri and shows it through a matrix that can be
// scaled, rotated and moved, telling its listener about the load and each change.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TransformImageView extends ImageView {

    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(@NonNull Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    protected final Matrix currentImageMatrix = new Matrix();
    protected Bitmap bitmap;
    /** Clockwise degrees the picture's EXIF orientation asks for. */
    protected int exifRotation;
    protected Uri imageInputUri;
    protected Uri imageOutputUri;
    private int maxBitmapSize;
    private TransformImageListener transformImageListener;

    public TransformImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        transformImageListener = listener;
    }

    /** The longest side a loaded picture may keep; 0 means the screen's diagonal. */
    public void setMaxBitmapSize(int maxBitmapSize) {
        this.maxBitmapSize = maxBitmapSize;
    }

    private int getMaxBitmapSize() {
        if (maxBitmapSize > 0) {
            return maxBitmapSize;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) Math.hypot(metrics.widthPixels, metrics.heightPixels);
    }

    /** Loads the picture of inputUri (sampled down to the max bitmap size); the crop is later saved to outputUri. */
    public void setImageUri(@NonNull Uri inputUri, Uri outputUri) {
        imageInputUri = inputUri;
        imageOutputUri = outputUri;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = openInput(inputUri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int max = getMaxBitmapSize();
            options.inSampleSize = 1;
            while (options.outWidth / options.inSampleSize > max || options.outHeight / options.inSampleSize > max) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap decoded;
            try (InputStream in = openInput(inputUri)) {
                decoded = BitmapFactory.decodeStream(in, null, options);
            }
            if (decoded == null) {
                throw new IOException("Cannot decode an image from " + inputUri);
            }
            exifRotation = readExifRotation(inputUri);
            decoded.setDensity(Bitmap.DENSITY_NONE);
            bitmap = decoded;
            setImageBitmap(decoded);
            onImageLoaded();
            if (transformImageListener != null) {
                transformImageListener.onLoadComplete();
            }
        } catch (Exception e) {
            if (transformImageListener != null) {
                transformImageListener.onLoadFailure(e);
            }
        }
    }

    /** Called once a picture is in place, before the listener hears of it. */
    protected void onImageLoaded() {
    }

    protected InputStream openInput(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        return in;
    }

    private int readExifRotation(Uri uri) {
        try (InputStream in = openInput(uri)) {
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    public float getCurrentScale() {
        float[] values = new float[9];
        currentImageMatrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    public float getCurrentAngle() {
        float[] values = new float[9];
        currentImageMatrix.getValues(values);
        return (float) -Math.toDegrees(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]));
    }

    protected void applyMatrix(Matrix matrix) {
        currentImageMatrix.set(matrix);
        setImageMatrix(currentImageMatrix);
    }

    protected void postScale(float deltaScale, float px, float py) {
        if (deltaScale != 1) {
            currentImageMatrix.postScale(deltaScale, deltaScale, px, py);
            setImageMatrix(currentImageMatrix);
            if (transformImageListener != null) {
                transformImageListener.onScale(getCurrentScale());
            }
        }
    }

    protected void postRotate(float deltaAngle, float px, float py) {
        if (deltaAngle != 0) {
            currentImageMatrix.postRotate(deltaAngle, px, py);
            setImageMatrix(currentImageMatrix);
            if (transformImageListener != null) {
                transformImageListener.onRotate(getCurrentAngle());
            }
        }
    }

    protected void postTranslate(float deltaX, float deltaY) {
        if (deltaX != 0 || deltaY != 0) {
            currentImageMatrix.postTranslate(deltaX, deltaY);
            setImageMatrix(currentImageMatrix);
        }
    }
}
