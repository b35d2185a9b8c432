package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * The on/off switch of a dubbing page: a tap slides it over, and the listener is told the new
 * state together with the switch.
 */
public class ClickSlideSwitch extends Switch {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(ClickSlideSwitch view, boolean checked);
    }

    public ClickSlideSwitch(Context context) {
        super(context);
    }

    public ClickSlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        if (listener == null) {
            super.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) null);
        } else {
            super.setOnCheckedChangeListener((button, checked) -> listener.onCheckedChanged(this, checked));
        }
    }
}
