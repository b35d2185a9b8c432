/*
 * Frame layout that remeasures itself to a width-to-height ratio once that ratio is positive.
 * onMeasure first measures normally, then compares the target ratio with the measured one. Unless
 * they differ by at most one percent, it adjusts one side by the resize mode and measures again
 * with exact sizes. Each measure passes the ratios to an inner Runnable, which posts itself to the
 * view only when no run is already pending. The resize mode comes from XML or setResizeMode, and
 * changing either setting requests a new layout.
 */
package exoplayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.quanevan.common.R;
import com.zhy.autolayout.AutoFrameLayout;

public final class AspectRatioFrameLayout extends AutoFrameLayout {

    private float aspectRatio;
    private final RatioUpdater ratioUpdater;

    private int resizeMode = 0;

    public AspectRatioFrameLayout(Context context) {
        this(context,null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Zero or negative ratios leave the normal measurement untouched.
        if (aspectRatio <= 0) {
            return;
        }

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float viewAspectRatio = (float) width / height;
        // Relative gap between the target and measured ratios. Example: a 16/9 target (about
        // 1.778) in a 1000×1000 view gives 0.778. Mode 0 then sets height to (int)(1000 / 1.778) =
        // 562.
        float aspectDeformation = aspectRatio / viewAspectRatio - 1;
        if (Math.abs(aspectDeformation) <= 0.01f) {
            ratioUpdater.update( aspectRatio, viewAspectRatio, false);
            return;
        }

        // 0: fit, 1: fixed width, 2: fixed height, 4: zoom; other modes keep the measured size
        switch (resizeMode) {
            case 1:
                height = (int) (width / aspectRatio);
                break;
            case 2:
                width = (int) (height * aspectRatio);
                break;
            case 4:
                // A positive gap means the view is narrower than the target. Zoom widens it to the
                // height-derived width, while fit (case 0) instead shortens the height.
                if (aspectDeformation > 0) {
                    width = (int) (height * aspectRatio);
                } else {
                    height = (int) (width / aspectRatio);
                }
                break;
            case 0:
                if (aspectDeformation > 0) {
                    height = (int) (width / aspectRatio);
                } else {
                    width = (int) (height * aspectRatio);
                }
                break;
        }
        ratioUpdater.update( aspectRatio, viewAspectRatio, true);
        // The corrected size is passed as exact specs so the children are measured against the
        // adjusted bounds.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }

    public void setAspectRatio(float widthHeightRatio) {
        if (this.aspectRatio != widthHeightRatio) {
            this.aspectRatio = widthHeightRatio;
            requestLayout();
        }
    }

    public int getResizeMode() {
        return resizeMode;
    }

    public void setResizeMode(int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
    }

    public void setAspectRatioListener(AspectRatioListener listener) {
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AspectRatioFrameLayout, 0, 0);
            try {
                // Falls back to mode 0, fit, when the attribute is absent.
                resizeMode = a.getInt(R.styleable.AspectRatioFrameLayout_arf_resize_mode, 0);
            } finally {
                a.recycle();
            }
        }
        ratioUpdater = new RatioUpdater();
    }

    static AspectRatioListener getAspectRatioListener(AspectRatioFrameLayout This) {
        return null;
    }
    

    private final class RatioUpdater implements Runnable {

        private float targetRatio;
        private float actualRatio;

        private boolean animate;

        private boolean pending;

        public void update(float targetRatio, float actualRatio, boolean animate) {
            this.targetRatio = targetRatio;
            this.actualRatio = actualRatio;
            this.animate = animate;
            // The pending flag merges repeated measures into one posted run. Later calls before it
            // runs only overwrite the stored values.
            if (!pending) {
                pending = true;
                AspectRatioFrameLayout.this.post(this);
            }
        }

        @Override
        public void run() {
            // Cleared first, so the next update posts again.
            pending = false;
            AspectRatioFrameLayout.getAspectRatioListener(AspectRatioFrameLayout.this);
        }

    }

    public interface AspectRatioListener {
    }
}
