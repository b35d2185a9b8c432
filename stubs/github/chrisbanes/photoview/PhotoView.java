// Stand-in for PhotoView (under the package the code imports): an ImageView whose picture can be zoomed and moved.
package github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A scale type set from outside is kept for when zoom is off; with zoom on the picture is fitted
 * and moved by the attacher.
 */
public class PhotoView extends AppCompatImageView {

    private PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attacher = new PhotoViewAttacher(this);
    }

    public PhotoViewAttacher getAttacher() {
        return attacher;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // the attacher draws with its own matrix
        super.setScaleType(attacher == null ? scaleType : ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        attacher.update();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isEnabled() && attacher.onTouch(event) || super.onTouchEvent(event);
    }

    public float getScale() {
        return attacher.getScale();
    }

    public void setScale(float scale) {
        attacher.setScale(scale);
    }

    public float getMinimumScale() {
        return attacher.getMinimumScale();
    }

    public void setScaleEnable(boolean enabled) {
        attacher.setScaleEnabled(enabled);
    }

    /** The touch now going on was on a point drawn over the picture: it is not a tap on the picture. */
    public void setPointNoTouch() {
        attacher.suppressTap();
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        attacher.setOnMatrixChangeListener(listener);
    }
}
