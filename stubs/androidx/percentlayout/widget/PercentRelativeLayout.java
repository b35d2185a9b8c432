// Stand-in for AndroidX percentlayout (not served): a RelativeLayout whose children may take a share of its size.
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A child whose params' percent info gives widthPercent or heightPercent (0 to 1) gets that
 * share of this layout's size; other children are laid out as in a RelativeLayout.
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
                PercentLayoutHelper.PercentLayoutInfo info = lp.getPercentLayoutInfo();
                if (info.widthPercent > 0) {
                    lp.width = Math.round(width * info.widthPercent);
                }
                if (info.heightPercent > 0) {
                    lp.height = Math.round(height * info.heightPercent);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams {

        private final PercentLayoutHelper.PercentLayoutInfo percentLayoutInfo = new PercentLayoutHelper.PercentLayoutInfo();

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public PercentLayoutHelper.PercentLayoutInfo getPercentLayoutInfo() {
            return percentLayoutInfo;
        }
    }
}
