// Stand-in for uCrop: the crop screen's picture, moved with one finger, scaled by pinching and turned with two
// fingers; it keeps the crop rectangle covered and cuts that rectangle out into the output Uri.
package com.yalantis.ucrop.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.NonNull;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.image2.UriLoadCallback;

public class GestureCropImageView extends TransformImageView {

    /** Tells the overlay the crop rectangle's ratio (width / height). */
    interface CropBoundsChangeListener {
        void onCropAspectRatioChanged(float aspectRatio);
    }

    private final RectF cropRect = new RectF();
    private float targetAspectRatio;
    private float maxScaleMultiplier = 10;
    private float maxScale = Float.MAX_VALUE;
    private long wrapCropBoundsAnimDuration = 500;
    private boolean scaleEnabled = true;
    private boolean rotateEnabled = true;
    private ValueAnimator wrapAnimator;
    private CropBoundsChangeListener cropBoundsChangeListener;

    private final ScaleGestureDetector scaleDetector;
    private int lastPointerCount;
    private float lastFocusX;
    private float lastFocusY;
    private float lastAngle;

    public GestureCropImageView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getCurrentScale();
                if (scale * factor > maxScale) {
                    factor = maxScale / scale;
                }
                postScale(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    void setCropBoundsChangeListener(CropBoundsChangeListener listener) {
        cropBoundsChangeListener = listener;
    }

    public void setMaxScaleMultiplier(float maxScaleMultiplier) {
        this.maxScaleMultiplier = maxScaleMultiplier;
    }

    public void setImageToWrapCropBoundsAnimDuration(long duration) {
        wrapCropBoundsAnimDuration = duration;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }

    /** Width / height of the crop rectangle; 0 takes the loaded picture's own ratio. */
    public void setTargetAspectRatio(float aspectRatio) {
        targetAspectRatio = aspectRatio;
        float ratio = aspectRatio > 0 ? aspectRatio : pictureAspectRatio();
        if (ratio > 0 && cropBoundsChangeListener != null) {
            cropBoundsChangeListener.onCropAspectRatioChanged(ratio);
        }
    }

    private float pictureAspectRatio() {
        if (bitmap == null) {
            return 0;
        }
        return exifRotation % 180 == 0 ? (float) bitmap.getWidth() / bitmap.getHeight()
                : (float) bitmap.getHeight() / bitmap.getWidth();
    }

    @Override
    protected void onImageLoaded() {
        setTargetAspectRatio(targetAspectRatio);
        fitImageToCropRect();
    }

    /** The overlay's crop rectangle, in this view's coordinates; fitImage starts the picture over. */
    void setCropRect(RectF rect, boolean fitImage) {
        cropRect.set(rect);
        if (fitImage) {
            fitImageToCropRect();
        } else {
            setImageToWrapCropBounds(true);
        }
    }

    /** Turns the picture upright, scales it to just cover the crop rectangle and centres it there. */
    private void fitImageToCropRect() {
        if (bitmap == null || cropRect.isEmpty()) {
            return;
        }
        cancelAllAnimations();
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        boolean turned = exifRotation % 180 != 0;
        float scale = Math.max(cropRect.width() / (turned ? height : width), cropRect.height() / (turned ? width : height));
        Matrix matrix = new Matrix();
        matrix.postRotate(exifRotation, width / 2, height / 2);
        matrix.postScale(scale, scale, width / 2, height / 2);
        matrix.postTranslate(cropRect.centerX() - width / 2, cropRect.centerY() - height / 2);
        maxScale = scale * maxScaleMultiplier;
        applyMatrix(matrix);
    }

    public void cancelAllAnimations() {
        if (wrapAnimator != null) {
            wrapAnimator.cancel();
            wrapAnimator = null;
        }
    }

    /** Enlarges and moves the picture, where needed, so that it covers the whole crop rectangle. */
    private void setImageToWrapCropBounds(boolean animate) {
        if (bitmap == null || cropRect.isEmpty()) {
            return;
        }
        cancelAllAnimations();
        Matrix target = new Matrix(currentImageMatrix);
        RectF bounds = cropBoundsInPicture(target);
        if (bounds == null) {
            return;
        }
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        float grow = Math.max(bounds.width() / width, bounds.height() / height);
        if (grow > 1) {
            target.postScale(grow, grow, cropRect.centerX(), cropRect.centerY());
            bounds = cropBoundsInPicture(target);
        }
        float dx = bounds.left < 0 ? bounds.left : bounds.right > width ? bounds.right - width : 0;
        float dy = bounds.top < 0 ? bounds.top : bounds.bottom > height ? bounds.bottom - height : 0;
        target.preTranslate(dx, dy);

        if (!animate || wrapCropBoundsAnimDuration <= 0) {
            applyMatrix(target);
            return;
        }
        final float[] from = new float[9];
        final float[] to = new float[9];
        currentImageMatrix.getValues(from);
        target.getValues(to);
        wrapAnimator = ValueAnimator.ofFloat(0, 1);
        wrapAnimator.setDuration(wrapCropBoundsAnimDuration);
        wrapAnimator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            float[] values = new float[9];
            for (int i = 0; i < 9; i++) {
                values[i] = from[i] + (to[i] - from[i]) * fraction;
            }
            Matrix step = new Matrix();
            step.setValues(values);
            applyMatrix(step);
        });
        wrapAnimator.start();
    }

    /** The box, in the picture's pixels, around the crop rectangle as the given matrix shows the picture. */
    private RectF cropBoundsInPicture(Matrix matrix) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return null;
        }
        float[] corners = {cropRect.left, cropRect.top, cropRect.right, cropRect.top,
                cropRect.right, cropRect.bottom, cropRect.left, cropRect.bottom};
        inverse.mapPoints(corners);
        RectF bounds = new RectF(corners[0], corners[1], corners[0], corners[1]);
        for (int i = 2; i < corners.length; i += 2) {
            bounds.union(corners[i], corners[i + 1]);
        }
        return bounds;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            cancelAllAnimations();
        }
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        int count = event.getPointerCount();
        float focusX = 0;
        float focusY = 0;
        for (int i = 0; i < count; i++) {
            focusX += event.getX(i) / count;
            focusY += event.getY(i) / count;
        }
        float angle = count > 1 ? (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0))) : 0;
        // A move with the same fingers as the last event drags the picture, and with two of them also turns it.
        if (action == MotionEvent.ACTION_MOVE && count == lastPointerCount) {
            postTranslate(focusX - lastFocusX, focusY - lastFocusY);
            if (rotateEnabled && count > 1) {
                float delta = angle - lastAngle;
                postRotate(delta > 180 ? delta - 360 : delta < -180 ? delta + 360 : delta, focusX, focusY);
            }
        }
        lastPointerCount = count;
        lastFocusX = focusX;
        lastFocusY = focusY;
        lastAngle = angle;
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setImageToWrapCropBounds(true);
        }
        return true;
    }

    /**
     * Cuts the crop rectangle out of the picture, at the picture's resolution, and saves it to the output Uri.
     * The callback gets the output Uri, the kind of the source Uri (0 a file, 1 any other), the cut's width and
     * height, and the output format (its CompressFormat ordinal); or the error.
     */
    public void cropAndSaveImage(@NonNull Bitmap.CompressFormat format, int quality, @NonNull UriLoadCallback callback) {
        cancelAllAnimations();
        setImageToWrapCropBounds(false);
        int width;
        int height;
        try {
            if (bitmap == null || cropRect.isEmpty() || imageOutputUri == null) {
                throw new IllegalStateException("Nothing to crop: no image, crop bounds or output Uri");
            }
            float scale = getCurrentScale();
            width = Math.max(1, Math.round(cropRect.width() / scale));
            height = Math.max(1, Math.round(cropRect.height() / scale));
            Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Matrix matrix = new Matrix(currentImageMatrix);
            matrix.postTranslate(-cropRect.left, -cropRect.top);
            matrix.postScale(1 / scale, 1 / scale);
            new Canvas(cropped).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
            try (OutputStream out = openOutput(imageOutputUri)) {
                if (!cropped.compress(format, quality, out)) {
                    throw new IOException("Cannot write the cropped image to " + imageOutputUri);
                }
            }
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        int sourceType = "file".equals(imageInputUri.getScheme()) ? 0 : 1;
        callback.onSuccess(imageOutputUri, sourceType, width, height, format.ordinal());
    }

    private OutputStream openOutput(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileOutputStream(uri.getPath());
        }
        OutputStream out = getContext().getContentResolver().openOutputStream(uri);
        if (out == null) {
            throw new IOException("Cannot open " + uri);
        }
        return out;
    }
}
