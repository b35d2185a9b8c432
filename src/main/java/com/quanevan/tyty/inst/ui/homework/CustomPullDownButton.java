package com.quanevan.tyty.inst.ui.homework;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A filter button that opens a drop-down menu: its text and an arrow that points down while the
 * menu is closed and up while it is open (setButtonStatus).
 */
public class CustomPullDownButton extends LinearLayout {

    private final TextView textView;
    private final TextView arrowView;

    public CustomPullDownButton(Context context) {
        this(context, null);
    }

    public CustomPullDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        textView = new TextView(context);
        textView.setSingleLine(true);
        textView.setEllipsize(android.text.TextUtils.TruncateAt.END);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        arrowView = new TextView(context);
        arrowView.setText("\u25BC");
        arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        arrowView.setPadding(6, 0, 0, 0);
        addView(arrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setButtonText(String text) {
        textView.setText(text);
    }

    public void setButtonTextColor(int color) {
        textView.setTextColor(color);
        arrowView.setTextColor(color);
    }

    /** Text size in pixels. */
    public void setButtonTextSize(float size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setButtonMaxEms(int ems) {
        textView.setMaxEms(ems);
    }

    /** open true while the button's menu is shown: the arrow then points up. */
    public void setButtonStatus(boolean open) {
        if (arrowImage) {
            // A drawable arrow is drawn pointing down and turned over while open.
            arrowView.setRotation(open ? 180f : 0f);
        } else {
            arrowView.setText(open ? "\u25B2" : "\u25BC");
        }
        setSelected(open);
    }

    private boolean arrowImage;

    /** Shows the given drawable as the arrow in place of the glyph, padding pixels from the text. */
    public void setRightArrow(android.graphics.drawable.Drawable arrow, int padding) {
        arrowImage = arrow != null;
        arrowView.setText(arrowImage ? "" : "\u25BC");
        arrowView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
        arrowView.setPadding(padding, 0, 0, 0);
    }

    public void setButtonEnabled(boolean enabled) {
        setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }
}
