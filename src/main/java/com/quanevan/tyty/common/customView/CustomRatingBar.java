package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of five stars. A tap on a star sets that many, when the bar is clickable, and tells the
 * listener.
 */
public class CustomRatingBar extends LinearLayout {

    /** Told of a new rating; param is the bar's tag. */
    public interface OnRatingListener {
        void onRating(Object param, int rating);
    }

    private static final int STAR_COUNT = 5;
    private static final int ON_COLOR = Color.rgb(0xFF, 0xB4, 0x00);
    private static final int OFF_COLOR = Color.rgb(0xDD, 0xDD, 0xDD);

    private final TextView[] stars = new TextView[STAR_COUNT];
    private int rating;
    private OnRatingListener listener;

    public CustomRatingBar(Context context) {
        this(context, null);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            final int value = i + 1;
            TextView star = new TextView(context);
            star.setText("\u2605");
            star.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            star.setOnClickListener(v -> {
                if (isClickable()) {
                    setStar(value, true);
                }
            });
            stars[i] = star;
            addView(star);
        }
        setClickable(true);
        show();
    }

    public void setOnRatingListener(OnRatingListener listener) {
        this.listener = listener;
    }

    public int getStar() {
        return rating;
    }

    /** Shows the given number of stars; notify tells the listener. */
    public void setStar(int rating, boolean notify) {
        this.rating = Math.max(0, Math.min(STAR_COUNT, rating));
        show();
        if (notify && listener != null) {
            listener.onRating(getTag(), this.rating);
        }
    }

    private void show() {
        for (int i = 0; i < STAR_COUNT; i++) {
            stars[i].setTextColor(i < rating ? ON_COLOR : OFF_COLOR);
        }
    }
}
