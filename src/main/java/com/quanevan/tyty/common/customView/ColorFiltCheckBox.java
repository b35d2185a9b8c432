package com.quanevan.tyty.common.customView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CheckBox;

import com.quanevan.tyty.common.tools.ViewHelper;

/**
 * Check box with the colour-filter press feedback of the other buttons.
 */
public class ColorFiltCheckBox extends CheckBox {

    public ColorFiltCheckBox(Context context) {
        super(context);
    }

    public ColorFiltCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorFiltCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewHelper.pressView(this);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ViewHelper.refreshView(this);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
