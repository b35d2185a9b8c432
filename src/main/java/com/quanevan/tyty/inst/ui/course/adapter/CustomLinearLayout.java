/*
 * A LinearLayout that measures normally, then measures its first child again. The first child may
 * take at most the width left after the second child's measured width and horizontal margins.
 */
package com.quanevan.tyty.inst.ui.course.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zhy.autolayout.AutoLinearLayout;

public class CustomLinearLayout extends AutoLinearLayout {
    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // With fewer than two children, the normal measurement stands.
        if (getChildCount() < 2) {
            return;
        }

        int linearSize = MeasureSpec.getSize(widthMeasureSpec);
        View secondChild = getChildAt(1);
        LayoutParams layoutParams = (LayoutParams) secondChild.getLayoutParams();
        // For example, a width spec of 720 and a 200-wide second child with margins of 10 and 10
        // give an AT_MOST limit of 500 for the first child.
        int spaceSize = linearSize - secondChild.getMeasuredWidth() - layoutParams.leftMargin - layoutParams.rightMargin;
        View firstChild = getChildAt(0);
        firstChild.measure(MeasureSpec.makeMeasureSpec(spaceSize, MeasureSpec.AT_MOST), heightMeasureSpec);
    }
}
