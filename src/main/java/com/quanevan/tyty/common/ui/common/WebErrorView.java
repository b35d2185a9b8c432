/*
 * Inflates an error page into this layout and wires its header button. On a click, the button
 * records the click through ClickTracker and then finishes the hosting activity.
 */
package com.quanevan.tyty.common.ui.common;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.quanevan.tyty.common.R;

import tracking.ClickTracker;

public class WebErrorView extends RelativeLayout {

    public WebErrorView(Context context) {
        this(context, null);
    }

    public WebErrorView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebErrorView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, R.layout.web_error_page_layout, this);

        View backBtn = view.findViewById(R.id.header_base_btn);
        backBtn.setOnClickListener(v -> {
            handleClick(context,v);
        });
    }

    private static void handleClick(Context context, View v) {
        ClickTracker.onClick(v);

        // Finishes only when the context is an Activity. In any other context the click is only
        // tracked.
        if (context instanceof Activity)
            ((Activity)context).finish();
    }
}
