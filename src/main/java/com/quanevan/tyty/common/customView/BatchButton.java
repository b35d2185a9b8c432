package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The "batch" action button of the management lists; a click on it reports the button's own id.
 */
public class BatchButton extends ColorFiltButton {

    public BatchButton(Context context) {
        super(context);
    }

    public BatchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BatchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The id a click listener sees for a tap on this button. */
    public int getClickViewId() {
        return getId();
    }
}
