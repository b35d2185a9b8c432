package com.quanevan.tyty.commonqp.customview.LayoutRadioButton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quanevan.tyty.common.customView.LayoutRadioButton.CustomLayoutRadioButton;

/**
 * The radio button of the phone's layouts (the portrait schedule screen): CustomLayoutRadioButton, which draws its
 * portrait indicator in the portrait app. A button that doesn't consume its touches leaves them to its parent (the
 * schedule screen turns a locked choice's taps into a tip).
 */
public class CustomLayoutRadioButtonPort extends CustomLayoutRadioButton {

    private boolean consumeEvent = true;

    public CustomLayoutRadioButtonPort(Context context) {
        super(context);
    }

    public CustomLayoutRadioButtonPort(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLayoutRadioButtonPort(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setConsumeEvent(boolean consumeEvent) {
        this.consumeEvent = consumeEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return consumeEvent && super.onTouchEvent(ev);
    }
}
