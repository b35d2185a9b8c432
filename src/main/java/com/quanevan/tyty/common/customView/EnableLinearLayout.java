package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of controls that are enabled and disabled together: setEnabled reaches each view added with
 * addControlView.
 */
public class EnableLinearLayout extends LinearLayout {
    private final List<View> controlViews = new ArrayList<>();

    public EnableLinearLayout(Context context) {
        super(context);
    }

    public EnableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addControlView(View view) {
        if (view != null && !controlViews.contains(view)) {
            controlViews.add(view);
            view.setEnabled(isEnabled());
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (View view : controlViews) {
            view.setEnabled(enabled);
        }
    }
}
