package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The cover of a locked item: a background filling the view (half-transparent black unless set) and the
 * lock's picture in the middle (getLockIv, also known as getCoverLockIv).
 */
public class LockView extends FrameLayout {
    private final ImageView backgroundIv;
    private final ImageView lockIv;

    public LockView(Context context) {
        this(context, null);
    }

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundIv = new ImageView(context);
        backgroundIv.setBackgroundColor(0x80000000);
        addView(backgroundIv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        lockIv = new ImageView(context);
        addView(lockIv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public ImageView getBackgroundIv() {
        return backgroundIv;
    }

    public ImageView getLockIv() {
        return lockIv;
    }

    public ImageView getCoverLockIv() {
        return lockIv;
    }

    /** The background's colour (0 for none). */
    public void setBackgroundFillColor(int color) {
        backgroundIv.setBackgroundColor(color == 0 ? Color.TRANSPARENT : color);
    }
}
