/*
 * Container that keeps at most one LSRadioButton child checked. A button click calls
 * requestCheckUpdate, which marks the group and requests layout. The next onLayout then runs
 * updateCheckState once and clears the mark.
 */
package com.quanevan.tyty.common.customView.LayoutRadioButton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.AutoLinearLayout;

public class LSRadioGroup extends AutoLinearLayout {

    private boolean needsCheckUpdate;

    public LSRadioGroup(Context context) {
        super(context);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
    }

    /**
     * Gives the check to the first button in child order with a pending request and clears every
     * other button. For example, if children 1 and 3 both request, child 1 is checked and child 3
     * is not. When no button requests, all are cleared; children that are not LSRadioButton are
     * skipped.
     */
    private void updateCheckState() {
        boolean checked = false;
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof LSRadioButton) {
                LSRadioButton radioButton = (LSRadioButton) v;
                if (radioButton.checked && !checked) {
                    checked = true;
                    radioButton.setCheckState(true);
                } else {
                    radioButton.setCheckState(false);
                }
            }
        }
    }

    protected void requestCheckUpdate() {
        needsCheckUpdate = true;
        // Several requests made before the next layout are resolved in a single pass.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (needsCheckUpdate) {
            updateCheckState();
            needsCheckUpdate = false;
        }
    }


    public LSRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LSRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
