/*
 * A CardView that runs AutoLayoutHelper.applyLayout before every measure pass and gives children
 * inflated from XML AutoFrameLayout.LayoutParams.
 */
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import app.device.AutoLayoutHelper;

/**
 * Auto CardView.
 */
public class AutoCardView extends CardView {

    private final AutoLayoutHelper autoHelper = new AutoLayoutHelper(this);

    public AutoCardView(Context context) {
        super(context);
    }

    public AutoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // isInEditMode is true in the layout preview, so the helper is skipped there; outside it,
        // applyLayout runs before super.onMeasure so whatever it changes counts in this same pass.
        if (!isInEditMode()) {
            autoHelper.applyLayout();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public AutoFrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new AutoFrameLayout.LayoutParams(getContext(), attrs);
    }

}
