package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The dressed-up head picture of the home screen; the same view as DisguiseImageView.
 */
public class HomeDisguiseImageView extends DisguiseImageView {

    public HomeDisguiseImageView(Context context) {
        super(context);
    }

    public HomeDisguiseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
