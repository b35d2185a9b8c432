package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A two-part switch of the live room's settings: the "open" part is state 0, the "off" part state 1. Tapping
 * the part that is not selected switches, at once or, with an OnClickEnsureListener, once that listener
 * confirms. setSwitchState sets the state without telling the OnSwitchListener.
 */
public class LiveSwitchButtonView extends LinearLayout {

    public interface OnSwitchListener {
        void onSwitch(int state);
    }

    /** Asked before a tap switches to state; the switch happens when it calls listener.confirm(). */
    public interface OnClickEnsureListener {
        void onClickEnsure(int state, SwitchListener listener);
    }

    public interface SwitchListener {
        void confirm();
    }

    private final TextView mOpen;
    private final TextView mOff;
    private int state;
    private int selectedTextColor = Color.WHITE;
    private int normalTextColor = Color.GRAY;
    private boolean boldSelected;
    private Drawable selectedBackground;
    private Drawable normalBackground;
    private OnSwitchListener switchListener;
    private OnClickEnsureListener ensureListener;

    public LiveSwitchButtonView(Context context) {
        this(context, null);
    }

    public LiveSwitchButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOpen = createPart(context, 0);
        mOff = createPart(context, 1);
        addView(mOpen, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(mOff, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        refresh();
    }

    private TextView createPart(Context context, final int partState) {
        TextView part = new TextView(context);
        part.setGravity(Gravity.CENTER);
        part.setOnClickListener(v -> onPartClicked(partState));
        return part;
    }

    private void onPartClicked(final int target) {
        if (target == state) {
            return;
        }
        if (ensureListener != null) {
            ensureListener.onClickEnsure(target, () -> switchTo(target));
        } else {
            switchTo(target);
        }
    }

    private void switchTo(int target) {
        setSwitchState(target);
        if (switchListener != null) {
            switchListener.onSwitch(target);
        }
    }

    public TextView getmOpen() {
        return mOpen;
    }

    public TextView getmOff() {
        return mOff;
    }

    /** 0 lays the two parts side by side, any other style one above the other. */
    public void setSwitchStyle(int style) {
        setOrientation(style == 0 ? HORIZONTAL : VERTICAL);
        LayoutParams params = style == 0 ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                : new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        mOpen.setLayoutParams(params);
        mOff.setLayoutParams(new LayoutParams(params));
    }

    public void setTextColors(int selectedColor, int normalColor, boolean boldSelected) {
        this.selectedTextColor = selectedColor;
        this.normalTextColor = normalColor;
        this.boldSelected = boldSelected;
        refresh();
    }

    public void setBackgrounds(Drawable selected, Drawable normal) {
        this.selectedBackground = selected;
        this.normalBackground = normal;
        refresh();
    }

    public void setSwitchState(int state) {
        this.state = state;
        refresh();
    }

    public int getSwitchState() {
        return state;
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        this.switchListener = listener;
    }

    public void setOnClickEnSureListener(OnClickEnsureListener listener) {
        this.ensureListener = listener;
    }

    private void refresh() {
        style(mOpen, state == 0);
        style(mOff, state == 1);
    }

    private void style(TextView part, boolean selected) {
        part.setSelected(selected);
        part.setTextColor(selected ? selectedTextColor : normalTextColor);
        part.setTypeface(null, selected && boldSelected ? Typeface.BOLD : Typeface.NORMAL);
        Drawable background = selected ? selectedBackground : normalBackground;
        part.setBackground(background != null && background.getConstantState() != null
                ? background.getConstantState().newDrawable().mutate() : background);
    }
}
