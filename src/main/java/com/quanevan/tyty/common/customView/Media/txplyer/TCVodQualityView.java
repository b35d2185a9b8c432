package com.quanevan.tyty.common.customView.Media.txplyer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.player3.BitrateOption;
import tracking.ClickTracker;

/**
 * 清晰度选择: lists the stream's qualities, one row each, and marks the selected one. Built in code.
 */
public class TCVodQualityView extends LinearLayout {

    public interface QualityViewCallback {
        void onQualitySelected(BitrateOption quality);
    }

    private static final int SELECTED_COLOR = Color.parseColor("#FFB831");

    private QualityViewCallback callback;
    private final List<BitrateOption> qualities = new ArrayList<>();
    private int selectedIndex = -1;

    public TCVodQualityView(Context context) {
        this(context, null);
    }

    public TCVodQualityView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.argb(0xcc, 0, 0, 0));
        setVisibility(GONE);
    }

    public void setCallback(QualityViewCallback callback) {
        this.callback = callback;
    }

    /**
     * @param index the row to mark, in the order of the list
     */
    public void setDefaultSelectedQuality(int index) {
        selectedIndex = index;
        refreshRows();
    }

    public void setVideoQualityList(List<BitrateOption> list) {
        qualities.clear();
        if (list != null) {
            qualities.addAll(list);
        }
        refreshRows();
    }

    private void refreshRows() {
        removeAllViews();
        for (int i = 0; i < qualities.size(); i++) {
            final int index = i;
            final BitrateOption quality = qualities.get(i);
            TextView row = new TextView(getContext());
            row.setGravity(Gravity.CENTER);
            row.setPadding(0, 16, 0, 16);
            row.setText(quality.label != null ? quality.label : quality.code);
            row.setTextColor(i == selectedIndex ? SELECTED_COLOR : Color.WHITE);
            row.setOnClickListener(v -> {
                ClickTracker.onClick(v);
                selectedIndex = index;
                refreshRows();
                if (callback != null) {
                    callback.onQualitySelected(quality);
                }
            });
            addView(row);
        }
    }
}
