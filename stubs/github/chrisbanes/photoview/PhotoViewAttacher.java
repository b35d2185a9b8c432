// Stand-in for PhotoView: the part that zooms and moves the picture with pinch, drag and double tap.
package github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The picture first fits the view (centered); the user's zoom, between minimum and maximum
 * scale, and moves are kept in a second matrix on top of that.
 */
public class PhotoViewAttacher {

    private final ImageView view;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    private float minScale = 1f;
    private float midScale = 1.75f;
    private float maxScale = 3f;
    private boolean scaleEnabled = true;
    private boolean tapSuppressed;
    private OnViewTapListener viewTapListener;
    private OnMatrixChangedListener matrixChangeListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.view = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!scaleEnabled || getScale() <= minScale) {
                    return false;
                }
                suppMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapSuppressed) {
                    tapSuppressed = false;
                    return true;
                }
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(view, e.getX(), e.getY());
                    return true;
                }
                return view.performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (scaleEnabled) {
                    setScale(getScale() < midScale ? midScale : minScale, e.getX(), e.getY());
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!scaleEnabled) {
                    return false;
                }
                float target = Math.max(minScale, Math.min(maxScale, getScale() * detector.getScaleFactor()));
                float factor = target / getScale();
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
    }

    /** Handles a touch on the view; true when it was used. */
    public boolean onTouch(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            tapSuppressed = false;
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        if (view.getParent() != null && getScale() > minScale) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled;
    }

    /** The current touch belongs to something drawn over the picture: no tap is reported for it. */
    void suppressTap() {
        tapSuppressed = true;
    }

    void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    void setOnViewTapListener(OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        this.matrixChangeListener = listener;
    }

    public float getMinimumScale() {
        return minScale;
    }

    /** The user's zoom: 1 when the picture just fits. */
    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    public void setScale(float scale) {
        setScale(scale, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    void setScale(float scale, float focusX, float focusY) {
        float target = Math.max(minScale, Math.min(maxScale, scale));
        suppMatrix.setScale(target, target, focusX, focusY);
        apply();
    }

    /** Fits the picture to the view again, dropping the user's zoom. */
    public void update() {
        Drawable drawable = view.getDrawable();
        baseMatrix.reset();
        suppMatrix.reset();
        int vw = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        int vh = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        if (drawable != null && vw > 0 && vh > 0 && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, vw, vh);
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private void apply() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        view.setImageMatrix(drawMatrix);
        Drawable drawable = view.getDrawable();
        if (drawable != null && matrixChangeListener != null) {
            displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(displayRect);
            matrixChangeListener.onMatrixChanged(new RectF(displayRect));
        }
    }
}
