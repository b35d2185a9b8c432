// Stand-in for RWidgetHelper: a TextView whose background (fill, border) is set through its helper.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ruffian.library.widget.helper.RBaseHelper;

public class RTextView extends AppCompatTextView {

    private final RBaseHelper<RTextView> helper = new RBaseHelper<>(this);

    public RTextView(Context context) {
        super(context);
    }

    public RTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RBaseHelper<RTextView> getHelper() {
        return helper;
    }
}
