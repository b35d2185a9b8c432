/*
 * An AutoLinearLayout that runs its own AutoLayoutHelper before measuring outside edit mode and
 * measures with the height spec for both width and height.
 */
package com.zhy.autolayout;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import app.device.AutoLayoutHelper;

public class SquareAutoLayout extends AutoLinearLayout {

    private Paint paint = new Paint();
    private RectF rect = new RectF();

    /**
     * Bound to this view at construction and used only from onMeasure.
     */
    private final AutoLayoutHelper autoHelper = new AutoLayoutHelper(this);

    public SquareAutoLayout(Context context) {
        super(context);
    }

    public SquareAutoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareAutoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Skipped in the layout preview; applyLayout runs before super.onMeasure so its changes
        // count in this pass.
        if (!isInEditMode()) {
            autoHelper.applyLayout();
        }
        // The height spec is used for both sides to keep the layout square.
        //noinspection SuspiciousNameCombination
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }

}
