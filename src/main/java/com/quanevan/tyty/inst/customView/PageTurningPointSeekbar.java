package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The progress row (TimeSeekBar) of the page-turning and recording-review screens, under the name
 * their layouts use: the page-turning points are placed over its bar by the screen.
 */
public class PageTurningPointSeekbar extends TimeSeekBar {

    public PageTurningPointSeekbar(Context context) {
        super(context);
    }

    public PageTurningPointSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
