/*
 * A CardView that runs AutoLayoutHelper.applyLayout before measuring outside edit mode, then
 * measures with the height spec on both axes so the card is sized square from its height. XML
 * children get AutoFrameLayout.LayoutParams.
 */
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import app.device.AutoLayoutHelper;

/**
 * It's a square card.
 */
public class SquareAutoCardView extends CardView {

    private final AutoLayoutHelper autoHelper = new AutoLayoutHelper(this);

    public SquareAutoCardView(Context context) {
        super(context);
    }

    public SquareAutoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareAutoCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The width spec the parent offers is dropped; e.g. an exact 300px height spec is passed for
     * both sides, asking for 300x300 whatever width the parent allowed.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isInEditMode()) {
            autoHelper.applyLayout();
        }
        //noinspection SuspiciousNameCombination
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }

    @Override
    public AutoFrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new AutoFrameLayout.LayoutParams(getContext(), attrs);
    }

}
