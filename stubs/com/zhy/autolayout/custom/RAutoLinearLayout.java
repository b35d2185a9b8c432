// Replacement for the AutoLayout library's custom views (com.zhy.autolayout.custom), which no registry here serves: an AutoLinearLayout with an RWidgetHelper background.
package com.zhy.autolayout.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.ruffian.library.widget.helper.RBaseHelper;
import com.zhy.autolayout.AutoLinearLayout;

/**
 * An AutoLinearLayout whose background (fill, border) is set through its helper.
 */
public class RAutoLinearLayout extends AutoLinearLayout {

    private final RBaseHelper<RAutoLinearLayout> helper = new RBaseHelper<>(this);

    public RAutoLinearLayout(Context context) {
        super(context);
    }

    public RAutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RAutoLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RBaseHelper<RAutoLinearLayout> getHelper() {
        return helper;
    }
}
