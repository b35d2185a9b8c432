/*
 * A filter control that inflates a layout holding a title text and an arrow icon. It plays the
 * app's release sound when a touch lifts, and turns its icon to show whether its options menu is
 * open. Every constructor ends in the three-argument one, which inflates the layout and looks up
 * both child views, so the setters work only after construction.
 */
package com.quanevan.tyty.inst.ui.memorizeWords.userWordsList.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.helper.ViewStyleHelper;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class FilterButton extends AutoRelativeLayout {

    private TextView titleView;
    private ImageView iconView;

    private boolean expand = false;

    public FilterButton(Context context) {
        this(context, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getActionMasked drops the pointer index, so the sound plays on a lift whichever pointer
        // it came from; the event still goes to super so clicks keep firing.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            AppBootstrap.soundManager.onTouchReleased();
        }

        return super.onTouchEvent(event);
    }

    public void setButtonStatus(boolean expand) {
        this.expand = expand;
        // Open turns the icon to 180 degrees and closed resets it to 0. The rotation is absolute,
        // so repeating a call with the same value changes nothing.
        if (expand) {
            iconView.setRotation(180);
        } else {
            iconView.setRotation(0);
        }
    }

    public FilterButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.filter_button_layout, this);

        this.titleView = this.findViewById(R.id.tv_title);
        this.iconView = this.findViewById(R.id.iv_icon);
    }

    public void setBg(int color, int radius) {
        ViewStyleHelper.setSolidGradientBackground(this, color, radius);
    }

    public void setFilterTitle(String title){
        titleView.setText(title);
    }
}
