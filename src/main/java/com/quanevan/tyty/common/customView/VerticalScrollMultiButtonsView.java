/*
 * Lays items out as a scrolling grid. addItemView appends each inflated view to the current
 * horizontal row and starts a new row once it holds lineCount views, with all rows stacked in one
 * vertical LinearLayout that is the ScrollView's only child. Every cell gets width 0 and weight 1
 * against a row weightSum of lineCount, so a short last row keeps its cells aligned with the rows
 * above. Items stay in insertion order.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;

import com.quanevan.tyty.common.R;

public class VerticalScrollMultiButtonsView extends ScrollView {

    private LinearLayout layout;
    /**
     * This row receives the next item; it persists across calls so rows fill in order.
     */
    private LinearLayout currentRow;
    private boolean canScroll = true;
    /**
     * Items per row, taken from the lineCount attribute with a default of 2.
     */
    private int lineCount = 2;

    public VerticalScrollMultiButtonsView(Context context) {
        this(context, null);
    }

    public VerticalScrollMultiButtonsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalScrollMultiButtonsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerticalScrollMultiButtonsView);
        lineCount = typedArray.getInteger(R.styleable.VerticalScrollMultiButtonsView_lineCount, 2);
        typedArray.recycle();
        setupScrollView();
    }

    /**
     * 设置ScrollView的固定属性
     */
    private void setupScrollView() {
        setSaveEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    public LinearLayout getLayout() {
        return layout;
    }

    public FrameLayout getScrollView() {
        return this;
    }

    public TabViewHolderBase createGroupButton(Context context, String title, @DrawableRes int iconRes) {
        View rootView = addItemView(context, R.layout.layout_group_main_left_button);
        ItemViewHolder holder = new ItemViewHolder(rootView);
        holder.setItemContent(title, iconRes);
        return holder;
    }

    public View addItemView(Context context, @LayoutRes int layoutId) {
        if (layout == null) {
            layout = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(params);

            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.TOP);
            addView(layout);
        }

        // Example with lineCount 2 and five items: the rows hold 2, 2 and 1 views, and the lone
        // fifth view takes half the width because that row's weightSum is still 2.
        if (currentRow == null || currentRow.getChildCount() == lineCount) {
            //创建新行
            currentRow = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            currentRow.setLayoutParams(params);

            currentRow.setOrientation(LinearLayout.HORIZONTAL);
            currentRow.setWeightSum(lineCount);
            currentRow.setGravity(Gravity.TOP);
            layout.addView(currentRow);
        }

        View richTextView = LayoutInflater.from(context).inflate(layoutId, currentRow, false);
        // Replaces the XML layout params, margins included, so every cell is an equal share of the
        // row and fills its height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        richTextView.setLayoutParams(params);
        currentRow.addView(richTextView);

        return richTextView;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With scrolling off, returning false leaves drag events unconsumed.
        return true == canScroll ? super.onTouchEvent(ev) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return super.onInterceptTouchEvent(ev);
    }
}
