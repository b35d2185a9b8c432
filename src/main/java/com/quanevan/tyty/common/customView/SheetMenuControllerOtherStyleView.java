package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * The drop-down control of the search dialog: a {@link SheetMenuControllerView} that the dialog
 * styles itself (text colour, size and arrow icon).
 */
public class SheetMenuControllerOtherStyleView extends SheetMenuControllerView {

    public SheetMenuControllerOtherStyleView(Context context) {
        super(context);
    }

    public SheetMenuControllerOtherStyleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SheetMenuControllerOtherStyleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
