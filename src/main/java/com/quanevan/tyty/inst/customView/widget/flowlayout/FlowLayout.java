package com.quanevan.tyty.inst.customView.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The flow layout under the name the tag lists import: the common one (rows of children, a new row
 * where the next child doesn't fit).
 */
public class FlowLayout extends com.quanevan.tyty.common.customView.FlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
