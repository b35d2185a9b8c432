package com.quanevan.tyty.inst.ui.homework.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One entry of the task type grid: the type's icon with its name below and an optional "NEW"
 * tag over the icon's corner. A disabled entry is drawn dimmed but stays clickable, so the
 * dialog can explain why it cannot be chosen.
 */
public class WorkTypeItem extends LinearLayout {

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView newTagView;
    private boolean enable = true;

    public WorkTypeItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        FrameLayout iconFrame = new FrameLayout(context);
        iconView = new ImageView(context);
        iconFrame.addView(iconView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        newTagView = new TextView(context);
        newTagView.setText("NEW");
        newTagView.setTextColor(Color.WHITE);
        newTagView.setBackgroundColor(Color.RED);
        newTagView.setVisibility(View.GONE);
        iconFrame.addView(newTagView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        addView(iconFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setImageResource(int resId) {
        iconView.setImageResource(resId);
    }

    public void setTextView(String title) {
        titleView.setText(title);
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        setAlpha(enable ? 1f : 0.4f);
    }

    public boolean getEnable() {
        return enable;
    }

    public void setNewTag(boolean show) {
        newTagView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
