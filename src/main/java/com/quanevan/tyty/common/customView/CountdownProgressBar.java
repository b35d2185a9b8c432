package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The bar above a dubbing page that shows how much of the recording time is used.
 */
public class CountdownProgressBar extends ProgressBar {

    public CountdownProgressBar(Context context) {
        this(context, null);
    }

    public CountdownProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
