package com.quanevan.tyty.common.customView.ShadowLayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.zhy.autolayout.AutoFrameLayout;

/**
 * A card: its children on a rounded background of one colour, with an optional outline and a
 * shadow that can be hidden. A selected card draws its outline in the accent colour.
 */
public class AutoShadowLayout extends AutoFrameLayout {

    private static final float SHADOW_ELEVATION_DP = 4;
    private static final int STROKE_COLOR = Color.rgb(0xDD, 0xDD, 0xDD);
    private static final int SELECTED_STROKE_COLOR = Color.rgb(0x1E, 0x88, 0xE5);

    private final GradientDrawable background = new GradientDrawable();
    private int strokeWidth;
    private boolean shadowHidden;

    public AutoShadowLayout(Context context) {
        this(context, null);
    }

    public AutoShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        background.setColor(Color.WHITE);
        setBackground(background);
        setClipToOutline(true);
        applyShadow();
    }

    public void setLayoutBackground(int color) {
        background.setColor(color);
    }

    public void setCornerRadius(int radius) {
        background.setCornerRadius(radius);
        invalidateOutline();
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        applyStroke();
    }

    public void setShadowHidden(boolean hidden) {
        shadowHidden = hidden;
        applyShadow();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        applyStroke();
    }

    private void applyStroke() {
        int width = isSelected() ? Math.max(strokeWidth, 2) : strokeWidth;
        background.setStroke(width, isSelected() ? SELECTED_STROKE_COLOR : STROKE_COLOR);
    }

    private void applyShadow() {
        setElevation(shadowHidden ? 0 : SHADOW_ELEVATION_DP * getResources().getDisplayMetrics().density);
    }
}
