package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The cut text with a "more" mark (TxtMoreView) under the name the homework headers' layouts use.
 */
public class TextMoreView extends TxtMoreView {

    public TextMoreView(Context context) {
        super(context);
    }

    public TextMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
