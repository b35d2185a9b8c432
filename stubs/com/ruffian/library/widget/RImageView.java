// Stand-in for RWidgetHelper: an ImageView whose background (fill, border) is set through its helper.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ruffian.library.widget.helper.RBaseHelper;

public class RImageView extends AppCompatImageView {

    private final RBaseHelper<RImageView> helper = new RBaseHelper<>(this);

    public RImageView(Context context) {
        super(context);
    }

    public RImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RBaseHelper<RImageView> getHelper() {
        return helper;
    }
}
