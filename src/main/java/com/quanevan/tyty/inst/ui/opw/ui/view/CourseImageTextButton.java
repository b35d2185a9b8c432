package com.quanevan.tyty.inst.ui.opw.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

/**
 * A button of the lesson's bottom menu: an icon above its label on a rounded background. It can be
 * toggled (a listen or read mode that is on), made active, and enabled or disabled; a disabled
 * button is half transparent and not clickable. Which corners are rounded depends on whether it
 * stands alone or at the left or right end of a group.
 */
public class CourseImageTextButton extends LinearLayout {

    private static final int COLOR_NORMAL = Color.parseColor("#33000000");
    private static final int COLOR_ON = Color.parseColor("#8030A0F0");

    private ImageView iconView;
    private TextView textView;
    private boolean leftRadius = true;
    private boolean rightRadius = true;
    private boolean toggled;

    public CourseImageTextButton(Context context, String text, Drawable icon) {
        super(context);
        init();
        textView.setText(text);
        iconView.setImageDrawable(icon);
    }

    public CourseImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        if (attrs != null) {
            int textRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
            textView.setText(textRes != 0 ? context.getString(textRes) : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
        }
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = dp(6);
        setPadding(padding * 2, padding, padding * 2, padding);
        iconView = new ImageView(getContext());
        addView(iconView, new LayoutParams(dp(28), dp(28)));
        textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setClickable(true);
        updateBackground();
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private void updateBackground() {
        float r = dp(8);
        float left = leftRadius ? r : 0;
        float right = rightRadius ? r : 0;
        GradientDrawable background = new GradientDrawable();
        background.setColor(toggled ? COLOR_ON : COLOR_NORMAL);
        background.setCornerRadii(new float[]{left, left, right, right, right, right, left, left});
        setBackground(background);
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextAndIcon(int textRes, int iconRes) {
        textView.setText(SkinUtils.getString(textRes));
        iconView.setImageDrawable(SkinUtils.getDrawable(iconRes));
    }

    /** Round all corners (true) or none (false). */
    public void setIsNeedRadius(boolean need) {
        leftRadius = need;
        rightRadius = need;
        updateBackground();
    }

    /** The left end of a group: only the left corners are rounded. */
    public void setIsNeedLeftRadius(boolean need) {
        leftRadius = need;
        rightRadius = false;
        updateBackground();
    }

    /** The right end of a group: only the right corners are rounded. */
    public void setIsNeedRightRadius(boolean need) {
        rightRadius = need;
        leftRadius = false;
        updateBackground();
    }

    public void setToggled(boolean toggled) {
        this.toggled = toggled;
        setSelected(toggled);
        updateBackground();
    }

    public boolean isToggled() {
        return toggled;
    }

    public void setActive(boolean active) {
        setActivated(active);
        textView.setAlpha(active ? 1f : 0.8f);
    }

    /** The label, which the exit button carries as the current lesson's id text. */
    public String getExitButtonText() {
        return textView.getText() == null ? "" : textView.getText().toString();
    }

    private void setButtonEnabled(boolean enable) {
        setClickable(enable);
        setEnabled(enable);
        setAlpha(enable ? 1f : 0.5f);
    }

    public void setPreButtonClickEnable(boolean enable) {
        setButtonEnabled(enable);
    }

    public void setNextButtonClickEnable(boolean enable) {
        setButtonEnabled(enable);
    }

    /** Enables or disables the button; with resetToNext it also shows "next page" again. */
    public void setButtonClickEnable(boolean enable, boolean resetToNext) {
        if (resetToNext) {
            setButtonNextText();
        }
        setButtonEnabled(enable);
    }

    /** On the last whiteboard page the next button adds a page. */
    public void setButtonDrawableAdd() {
        setTextAndIcon(R.string.button_x_zeng, R.drawable.common_app_add_icon);
    }

    public void setButtonNextText() {
        setTextAndIcon(R.string.ls_course_btn_next_page_str, R.drawable.btn_course_next_page_img_new);
    }
}
