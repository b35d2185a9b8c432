/*
 * Measures and positions FrameLayout tiles in one of four modes chosen by layoutMode. The two grid
 * modes compute each child's cell in this class, storing the rectangles in childRects during
 * onMeasure and applying them in onLayout. The flex and linear modes hand both passes to
 * FlexLayoutHelper or LinearLayoutHelper, which exist only after applyLayoutMode or
 * switchLayoutMode selects that mode. setShowMinItemCount sets a minimum tile count, and
 * getPrestrainItemCount and hasEnoughItems compare it with the current child count.
 */
package com.quanevan.tyty.inst.ui.live.ui.o2m;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.inst.ui.live.controller.LiveCarouselHelper;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.device.SizeUtils;
import logging.Logger2;

public class Live1VMoreTopView extends AutoLinearLayout {

    public Live1VMoreTopView(Context context) {
        this(context, null);
    }

    /**
     * Cell rectangles for the grid modes, indexed like the children; each grid measure trims or
     * grows the list to the child count.
     */
    private List<Rect> childRects = new ArrayList<>();

    /**
     * Children past the end of childRects stay where they were.
     */
    private void layoutChildrenByRects() {

        for (int i = 0; i < getChildCount(); i++) {
            View itemView = getChildAt(i);
            if (i < childRects.size()) {
                Rect rect = childRects.get(i);
                itemView.layout(rect.left, rect.top, rect.right, rect.bottom);
                Logger2.d("LayoutDoubleColumnList: left:%d top:%d right:%d bottom:%d", rect.left, rect.top, rect.right, rect.bottom);
            }
        }
    }

    /**
     * Splits the space into columnCount columns and ceil(itemCount / columnCount) rows, ignoring
     * the rowCount field. itemCount and columnCount need to be positive because heightSize is
     * divided by the row count. Each cell is inset by padding plus a scaled one-unit margin on
     * every side. Example: 1000 by 1200 with 12 items in 2 columns gives 6 rows of 200, so child 3
     * (row 1, column 1) gets the cell from (500, 200) to (1000, 400) before insets.
     */
    private void measureGrid(int widthMeasureSpec, int heightMeasureSpec) {


        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int rowCount = (int) Math.ceil((float) itemCount / columnCount);


        // Drops rectangles left over from children that have since been removed.
        while (childRects.size() > getChildCount()) {
            childRects.remove(childRects.size() - 1);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View itemView = getChildAt(i);
            LayoutParams itemParam = new LayoutParams(widthSize / columnCount, heightSize / rowCount);
            int itemMargin = SizeUtils.scaleWidth(1);
            itemParam.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
            itemView.setLayoutParams(itemParam);

            if (childRects.size() <= i) {
                childRects.add(new Rect());
            }
            Rect rect = childRects.get(i);
            int row = i / columnCount;
            int col = i % columnCount;

            int leftInset = getPaddingLeft() + itemParam.leftMargin;
            int topInset = getPaddingTop() + itemParam.topMargin;
            int rightInset = getPaddingRight() + itemParam.rightMargin;
            int bottomInset = getPaddingBottom() + itemParam.bottomMargin;

            int widthUsed = leftInset + rightInset;

            int heightUsed = topInset + bottomInset;

            // Measures the child at exactly its cell's share of the spec size, minus the insets on
            // both sides.
            measureChild(itemView, widthMeasureSpec, widthUsed, 1f / columnCount, heightMeasureSpec, heightUsed, 1f / rowCount);
            rect.set(
                    (int) (col / (float) columnCount * widthSize) + leftInset,
                    (int) (row / (float) rowCount * heightSize) + topInset,
                    (int) ((col + 1) / (float) columnCount * widthSize) - rightInset,
                    (int) ((row + 1) / (float) rowCount * heightSize) - bottomInset
            );
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * column and row are the fractions of the spec's width and height that the child takes up. The
     * result is clamped at 0 so large insets can't produce a negative size. For example, width
     * 1000 with fraction 0.5 and 12 pixels of insets measures the child 488 wide.
     */
    protected void measureChild(View itemView, int widthMeasureSpec, int widthUsed, float column, int heightMeasureSpec, int heightUsed, float row) {

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int childWidthSize = Math.max(0, ((int) (widthSize * column)) - widthUsed);
        int childHeightSize = Math.max(0, ((int) (heightSize * row)) - heightUsed);

        final int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);

        itemView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }


    /**
     * Works like measureGrid, but takes rowCount from the field and gives the first child a block
     * of firstItemColumnSpan by firstItemRowSpan cells at the top-left. Every later child's index
     * is shifted by 3 so it starts in the cell after that block. With the default 2 columns and a
     * 2-by-2 span, child 1 becomes index 4, which is row 2, column 0.
     */
    private void measureGridSpeak(int widthMeasureSpec, int heightMeasureSpec) {


        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);


        while (childRects.size() > getChildCount()) {
            childRects.remove(childRects.size() - 1);
        }

        for (int i = 0; i < getChildCount(); i++) {
            View itemView = getChildAt(i);

            LayoutParams itemParam = null;
            if (i == 0) {
                itemParam = new LayoutParams(firstItemColumnSpan * widthSize / columnCount, firstItemRowSpan * heightSize / rowCount);
            } else {
                itemParam = new LayoutParams(widthSize / columnCount, heightSize / rowCount);
            }

            int itemMargin = SizeUtils.scaleWidth(1);
            itemParam.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
            itemView.setLayoutParams(itemParam);
            if (childRects.size() <= i) {
                childRects.add(new Rect());
            }
            Rect rect = childRects.get(i);

            int itemIndex = i;
            if (i > 0) {
                itemIndex += 3;
            }

            int row = itemIndex / columnCount;
            int col = itemIndex % columnCount;

            int leftInset = getPaddingLeft() + itemParam.leftMargin;
            int topInset = getPaddingTop() + itemParam.topMargin;
            int rightInset = getPaddingRight() + itemParam.rightMargin;
            int bottomInset = getPaddingBottom() + itemParam.bottomMargin;

            int widthUsed = leftInset + rightInset;

            int heightUsed = topInset + bottomInset;

            // The first child is measured full width and two rows high, which matches its
            // rectangle with the default spans in a two-column grid. At 1000 by 1000 with 5 rows,
            // its cell runs from (0, 0) to (1000, 400) before insets.
            if (itemIndex == 0) {//第一个特殊处理
                measureChild(itemView, widthMeasureSpec, widthUsed, 1f, heightMeasureSpec, heightUsed, 2f / rowCount);

                rect.set(
                        (int) (col / (float) columnCount * widthSize) + leftInset,
                        (int) (row / (float) rowCount * heightSize) + topInset,
                        (int) ((col + firstItemColumnSpan) / (float) columnCount * widthSize) - rightInset,
                        (int) ((row + firstItemRowSpan) / (float) rowCount * heightSize) - bottomInset
                );
            } else {

                measureChild(itemView, widthMeasureSpec, widthUsed, 1f / columnCount, heightMeasureSpec, heightUsed, 1f / rowCount);

                rect.set(
                        (int) (col / (float) columnCount * widthSize) + leftInset,
                        (int) (row / (float) rowCount * heightSize) + topInset,
                        (int) ((col + 1) / (float) columnCount * widthSize) - rightInset,
                        (int) ((row + 1) / (float) rowCount * heightSize) - bottomInset
                );
            }

        }

        setMeasuredDimension(widthSize, heightSize);

    }

    @Override
    public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {

        // Only FrameLayout children are accepted; any other view throws IllegalStateException.
        if (!(child instanceof FrameLayout)) {
            throw new IllegalStateException("只允许添加FrameLayout");
        }

        // A measured height of 0 is taken to mean that no measure has run yet. The add is posted
        // once and made on that later message-loop pass, whatever the height is then.
        if (this.getMeasuredHeight() == 0) {// 测量完成前延后添加
            // index and params are captured as given. Until the posted add runs, getChildCount and
            // the counts built on it leave this child out.
            post(new Runnable() {
                @Override
                public void run() {
                    Live1VMoreTopView.super.addView(child, index, params);
                }
            });
        } else {
            super.addView(child, index, params);
        }
    }

    /**
     * Returns how many more children are needed to reach mShowMinItemCount; a minimum of 6 with 4
     * children gives 2, and the result goes negative once the children outnumber the minimum.
     */
    public int getPrestrainItemCount() {
        int childCount = getChildCount();
        int prestrainCount = mShowMinItemCount - childCount;
        LSLogUtils.d("mShowMinItemCount ->mShowMinItemCount：%d,getChildCount:%d", mShowMinItemCount, childCount);
        return prestrainCount;
    }

    public Live1VMoreTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Live1VMoreTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);

        // A default LayoutTransition animates children as they are added and removed.
        LayoutTransition layoutTransition = new LayoutTransition();
        setLayoutTransition(layoutTransition);

    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout has to follow a measure in the same mode, since it reuses the rectangles that
        // pass computed.
        switch (layoutMode) {
            case GridLayout:
            case GridSpeakLayout:
                layoutChildrenByRects();
                break;
            case FlexLayout:
                if (flexHelper != null) {
                    flexHelper.layoutChildren(changed, l, t, r, b);
                }
                break;
            case LinearLayout:
                if (linearHelper != null) {
                    linearHelper.layoutChildren(changed, l, t, r, b);
                }
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        switch (layoutMode) {
            case GridLayout:
                measureGrid(widthMeasureSpec, heightMeasureSpec);
                break;
            case GridSpeakLayout:
                measureGridSpeak(widthMeasureSpec, heightMeasureSpec);
                break;
            case FlexLayout:
                if (flexHelper != null) {
                    int[] windSize = flexHelper.measureLayout(widthMeasureSpec, heightMeasureSpec);
                    setMeasuredDimension(windSize[0], windSize[1]);
                }
                break;
            case LinearLayout:
                if (linearHelper != null) {
                    int[] windSize2 = linearHelper.measureLayout(widthMeasureSpec, heightMeasureSpec);
                    setMeasuredDimension(windSize2[0], windSize2[1]);
                }
                break;
        }
    }

    /**
     * Only measureGrid reads itemCount, to derive its row count.
     */
    private int itemCount = 12;

    private int linearColumnCount = 7;

    private int columnCount = 2;
    /**
     * Only the GridSpeakLayout measure reads rowCount.
     */
    private int rowCount = 5;
    private int firstItemColumnSpan = 2;
    private int firstItemRowSpan = 2;

    LiveCarouselHelper.eLayoutMode layoutMode = LiveCarouselHelper.eLayoutMode.GridSpeakLayout;

    /**
     * A nonpositive colCount keeps the current linear column count. Each call for flex or linear
     * mode builds a fresh helper, and the linear helper copies the column count at that moment. No
     * new layout is requested here.
     */
    public void applyLayoutMode(LiveCarouselHelper.eLayoutMode layoutMode, int itemCount, int colCount) {
        this.layoutMode = layoutMode;
        this.itemCount = itemCount;
        if (colCount > 0) {
            this.linearColumnCount = colCount;
        }
        if (layoutMode == LiveCarouselHelper.eLayoutMode.FlexLayout) {
            this.flexHelper = new FlexLayoutHelper(this);
        }
        if (layoutMode == LiveCarouselHelper.eLayoutMode.LinearLayout) {
            this.linearHelper = new LinearLayoutHelper(this, linearColumnCount);
        }
    }

    public LiveCarouselHelper.eLayoutMode getLayouMode() {
        return this.layoutMode;
    }

    public void setLayoutMode(LiveCarouselHelper.eLayoutMode layoutMode, int itemCount) {
        applyLayoutMode(layoutMode, itemCount, 0);
    }

    private FlexLayoutHelper flexHelper;
    private LinearLayoutHelper linearHelper;

    public boolean hasEnoughItems() {
        // True while the child count is no more than mShowMinItemCount.
        return mShowMinItemCount >= getChildCount();
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
    }

    /**
     * Unlike applyLayoutMode, this creates a helper only if none exists, so an existing linear
     * helper keeps the column count it was built with. It requests a layout pass so the new mode
     * takes effect.
     */
    public void switchLayoutMode(LiveCarouselHelper.eLayoutMode mode) {
        layoutMode = mode;

        if (layoutMode == LiveCarouselHelper.eLayoutMode.FlexLayout && flexHelper == null) {
            this.flexHelper = new FlexLayoutHelper(this);
        }
        if (layoutMode == LiveCarouselHelper.eLayoutMode.LinearLayout && linearHelper == null) {
            this.linearHelper = new LinearLayoutHelper(this, linearColumnCount);
        }
        requestLayout();
    }

    /**
     * Neither value triggers a new layout, and the row count only matters in GridSpeakLayout mode.
     */
    public void setGirdLayoutParam(int column, int row) {
        columnCount = column;
        rowCount = row;
    }

    private int mShowMinItemCount = 0;

    public void setShowMinItemCount(int showMinItemCount) {
        mShowMinItemCount = showMinItemCount;
    }
}
