package com.quanevan.tyty.inst.ui.common.header;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Title text of a header or a panel: a single line of text that layouts declare by this name.
 */
public class HeaderTextview extends AppCompatTextView {

    public HeaderTextview(Context context) {
        this(context, null);
    }

    public HeaderTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    /** Whether the caller styles the text itself (a spanned title): the header then leaves its look alone. */
    private boolean isCustomStyle;

    public void setIsCustomStyle(boolean isCustomStyle) {
        this.isCustomStyle = isCustomStyle;
    }

    public boolean isCustomStyle() {
        return isCustomStyle;
    }
}
