package com.quanevan.tyty.inst.ui.evaluatecenter;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.evaluatecenter.adapter.FilterItem;

import java.util.List;

import resource.SkinUtils;
import tracking.ClickTracker;

/**
 * The filter panel of the evaluation report lists: one row per item the listener gives (a teacher,
 * a date range), a clear button that reverts the choices and a confirm button that saves them.
 */
public class FilterPopup {

    public interface FilterListener {
        void onReverted();

        List<FilterItem> getFilterItems();

        void onSaved();
    }

    private final BaseActivity activity;
    private final FilterListener listener;
    private final LinearLayout rowsLayout;
    private final PopupWindow popupWindow;

    public FilterPopup(BaseActivity activity, FilterListener listener) {
        this.activity = activity;
        this.listener = listener;

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(SkinUtils.getColor(R.color.white));
        rowsLayout = new LinearLayout(activity);
        rowsLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(rowsLayout);

        LinearLayout buttons = new LinearLayout(activity);
        Button clearButton = new Button(activity);
        clearButton.setText(SkinUtils.getString(R.string.button_clear));
        clearButton.setOnClickListener(this::onClearClick);
        Button confirmButton = new Button(activity);
        confirmButton.setText(SkinUtils.getString(R.string.button_q_ding));
        confirmButton.setOnClickListener(this::onConfirmClick);
        buttons.addView(clearButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
    }

    /** Shows the listener's current choices at the top of parent's window. */
    public void show(View parent) {
        bindItems();
        popupWindow.showAtLocation(parent, Gravity.TOP, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    private void onClearClick(View v) {
        ClickTracker.onClick(v);
        listener.onReverted();
        bindItems();
    }

    private void onConfirmClick(View v) {
        ClickTracker.onClick(v);
        listener.onSaved();
        dismiss();
    }

    private void bindItems() {
        rowsLayout.removeAllViews();
        for (FilterItem item : listener.getFilterItems()) {
            LinearLayout row = new LinearLayout(activity);
            row.setGravity(Gravity.CENTER_VERTICAL);
            if (item.isDateRange) {
                TextView startView = addText(row, item.startDate, SkinUtils.getString(R.string.description_ksrq));
                addText(row, SkinUtils.getString(R.string.description_zhi), null);
                TextView endView = addText(row, item.endDate, SkinUtils.getString(R.string.description_jsrq));
                startView.setOnClickListener(v -> {
                    ClickTracker.onClick(v);
                    item.dateClickListener.onStartClick(startView);
                });
                endView.setOnClickListener(v -> {
                    ClickTracker.onClick(v);
                    item.dateClickListener.onEndClick(endView);
                });
            } else {
                addText(row, item.title, null);
                TextView valueView = addText(row, item.value, item.hint);
                if (!item.fixed && item.teacherClickListener != null) {
                    valueView.setOnClickListener(v -> {
                        ClickTracker.onClick(v);
                        item.teacherClickListener.onClick(valueView);
                    });
                }
            }
            rowsLayout.addView(row);
        }
    }

    /**
     * An empty text shows the placeholder in the light color; a chosen value is in the theme color.
     */
    private TextView addText(LinearLayout row, String text, String placeholder) {
        TextView textView = new TextView(activity);
        int padding = 20;
        textView.setPadding(padding, padding, padding, padding);
        if (TextUtils.isEmpty(text)) {
            textView.setText(placeholder);
            SkinUtils.setTextColor(textView, R.color.ls_color_light);
        } else {
            textView.setText(text);
            SkinUtils.setTextColor(textView, placeholder == null ? R.color.ls_color_black : R.color.ls_color_theme);
        }
        row.addView(textView);
        return textView;
    }
}
