// Stand-in for RWidgetHelper: a CheckBox whose background (fill, border) is set through its helper.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.ruffian.library.widget.helper.RBaseHelper;

public class RCheckBox extends AppCompatCheckBox {

    private final RBaseHelper<RCheckBox> helper = new RBaseHelper<>(this);

    public RCheckBox(Context context) {
        super(context);
    }

    public RCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RBaseHelper<RCheckBox> getHelper() {
        return helper;
    }
}
