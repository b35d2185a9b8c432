package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The experience bar of the profile page: how far the user's experience has come from the start
 * of the current level towards the next, with "Lv.n" and "Lv.n+1" at its ends.
 */
public class MyProfileProgressLayout extends LinearLayout {

    private static final int MAX = 1000;

    private final TextView levelText;
    private final ProgressBar progressBar;
    private final TextView nextLevelText;

    public MyProfileProgressLayout(Context context) {
        this(context, null);
    }

    public MyProfileProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        levelText = new TextView(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(MAX);
        nextLevelText = new TextView(context);
        addView(levelText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(progressBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(nextLevelText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * current is the user's experience, start and end the experience at which the level begins and
     * the next one begins; level is the current level.
     */
    public void setProgress(double current, double end, double start, double level) {
        double span = end - start;
        double fraction = span <= 0 ? 1 : (current - start) / span;
        fraction = Math.max(0, Math.min(1, fraction));
        progressBar.setProgress((int) Math.round(fraction * MAX));
        levelText.setText("Lv." + (int) level);
        nextLevelText.setText("Lv." + ((int) level + 1));
    }
}
