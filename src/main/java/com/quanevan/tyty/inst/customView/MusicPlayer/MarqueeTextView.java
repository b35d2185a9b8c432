package com.quanevan.tyty.inst.customView.MusicPlayer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line title that scrolls sideways while it is "focused" (setFocused(true)), whether or not
 * it has the input focus, so the playing item's long name can be read.
 */
public class MarqueeTextView extends AppCompatTextView {

    private boolean focused;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    /** Starts (true) or stops (false) the scrolling. */
    public void setFocused(boolean focused) {
        this.focused = focused;
        setSelected(focused);
    }

    @Override
    public boolean isFocused() {
        return focused || super.isFocused();
    }
}
