// Stand-in for Aliyun's VOD player-view demo module: the list of play speeds to pick from.
package com.aliyun.vodplayerview.view.speed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.vodplayerview.widget.AliyunScreenMode;

/**
 * One row a speed; the chosen one in the highlight color. A tap tells the listener, and so does
 * hiding the list.
 */
public class SpeedView extends LinearLayout {

    public enum SpeedValue {
        Half("0.5x"),
        HalfQuart("0.75x"),
        Normal("1.0x"),
        OneQuartern("1.25x"),
        OneHalf("1.5x"),
        Twice("2.0x");

        final String label;

        SpeedValue(String label) {
            this.label = label;
        }
    }

    public interface OnSpeedClickListener {
        void onSpeedClick(SpeedValue value);

        /** The list was hidden, after a pick or by the player. */
        void onHide();
    }

    private SpeedValue speed = SpeedValue.Normal;
    private int speedTextColor = 0xFFFFB831;
    private OnSpeedClickListener listener;

    public SpeedView(Context context) {
        this(context, null);
    }

    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        for (final SpeedValue value : SpeedValue.values()) {
            TextView row = new TextView(context);
            row.setText(value.label);
            row.setGravity(Gravity.CENTER);
            row.setTag(value);
            row.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSpeedClick(value);
                }
            });
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        setVisibility(GONE);
        paintRows();
    }

    public void setOnSpeedClickListener(OnSpeedClickListener listener) {
        this.listener = listener;
    }

    /** The color of the chosen speed. */
    public void setmSpeedTextColor(int color) {
        this.speedTextColor = color;
        paintRows();
    }

    public void setSpeed(SpeedValue speed) {
        this.speed = speed;
        paintRows();
    }

    public void show(AliyunScreenMode screenMode) {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
        if (listener != null) {
            listener.onHide();
        }
    }

    private void paintRows() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(child.getTag() == speed ? speedTextColor : 0xFFFFFFFF);
            }
        }
    }
}
