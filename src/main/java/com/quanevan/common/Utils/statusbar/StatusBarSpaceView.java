package com.quanevan.common.Utils.statusbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import statusbar.StatusBarHelper;

/**
 * An empty view as tall as the status bar, put at the top of a screen that draws under the
 * status bar so that its content starts below it.
 */
public class StatusBarSpaceView extends View {

    public StatusBarSpaceView(Context context) {
        super(context);
    }

    public StatusBarSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = StatusBarHelper.getStatusBarHeight(getContext());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }
}
