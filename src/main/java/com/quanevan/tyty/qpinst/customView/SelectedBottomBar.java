package com.quanevan.tyty.qpinst.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;

import resource.SkinUtils;
import tracking.ClickTracker;

/**
 * The bar under a picker: how many items are picked and their names; tapping it opens the picked
 * list, the button confirms the pick. The member and department bars tell their own listeners.
 */
abstract class SelectedBottomBar extends LinearLayout {

    private final TextView summaryView;

    SelectedBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        summaryView = new TextView(context);
        summaryView.setSingleLine(true);
        summaryView.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            onDetailClick();
        });
        addView(summaryView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        Button confirmButton = new Button(context);
        confirmButton.setText(SkinUtils.getString(R.string.button_q_ren));
        confirmButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            onConfirmClick();
        });
        addView(confirmButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    abstract void onDetailClick();

    abstract void onConfirmClick();

    /** Shows the count of picked items and their names, those without a name left out. */
    void showPicked(int count, Iterable<String> names) {
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            if (name == null || name.isEmpty()) {
                continue;
            }
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(name);
        }
        summaryView.setText(SkinUtils.getString(R.string.title_yxz) + " (" + count + ") " + text);
    }
}
