/*
 * A RecyclerView that reads a max_height attribute, scaled by the width scaler, and measures its
 * own height from its children. The width comes straight from the width spec size. The height is
 * the vertical padding plus the measured heights of at most the first four children.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.inst.R;

import app.device.SizeUtils;

public class MaxHeightRecyclerView extends RecyclerView {

    private int maxHeight = 0;

    public MaxHeightRecyclerView(Context context) {
        this(context, null);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // Defaults to 0 when the attribute is absent, and the value is then passed through the
        // width scaler.
        maxHeight = a.getInt(R.styleable.MaxHeightRecyclerView_max_height, 0);
        maxHeight = SizeUtils.scaleWidth(maxHeight);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int childCount = getChildCount();
        // With no children the super measure runs, but the lines after it still run and replace
        // the height with the padding sum alone.
        if (childCount ==0)
            super.onMeasure(widthSpec, heightSpec);

        int width = MeasureSpec.getSize(widthSpec);
        // Starts from the vertical padding. For example, six 50px children with 10px top and
        // bottom padding measure 20 + 4 × 50 = 220.
        int height = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < childCount; i++) {
            if (i < 4) {        //只取前4个子项的高度
                View view = getChildAt(i);
                // Each child is measured against the parent's own specs before its height is read.
                measureChild(view, widthSpec, heightSpec);
                height += view.getMeasuredHeight();
            }else {
                break;
            }
        }
        setMeasuredDimension(width, height);
    }

    public void setMaxHeight(int maxHeight) {
        // Scales the new value in the same way as the attribute, then requests a new layout.
        this.maxHeight = SizeUtils.scaleWidth(maxHeight);
        requestLayout();
    }
}
