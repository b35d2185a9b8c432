package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * A vertical layout that grows with its content up to a maximum height (none until one is set),
 * so that a long dialog message scrolls inside it instead of pushing the buttons off screen.
 */
public class MaxHeightView extends LinearLayout {

    private int maxHeight;

    public MaxHeightView(Context context) {
        super(context);
    }

    public MaxHeightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The largest height in pixels; 0 or less means no limit. */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            int size = View.MeasureSpec.getSize(heightMeasureSpec);
            int mode = View.MeasureSpec.getMode(heightMeasureSpec);
            int limit = mode == View.MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(size, maxHeight);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(limit, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
