// Stand-in for AndroidX percentlayout (not served): a RelativeLayout whose children may take a share of its size.
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A child whose params give widthPercent or heightPercent (0 to 1) gets that share of this
 * layout's size; other children are laid out as in a RelativeLayout.
 */
public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getLayoutParams() instanceof LayoutParams) {
                LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
                if (lp.widthPercent > 0) {
                    lp.width = Math.round(width * lp.widthPercent);
                }
                if (lp.heightPercent > 0) {
                    lp.height = Math.round(height * lp.heightPercent);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams {

        /** The share of the layout's width, 0 for none. */
        public float widthPercent;
        /** The share of the layout's height, 0 for none. */
        public float heightPercent;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
