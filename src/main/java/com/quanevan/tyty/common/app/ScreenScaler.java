package com.quanevan.tyty.common.app;

import android.content.res.Resources;

import app.scale.DualScaler;

/**
 * Turns sizes in design units into pixels for this screen, through the runtime's design-to-screen
 * ratio. scale and its other names scale along the width; the Y and height forms along the
 * height. Before the ratio is known, sizes pass through unchanged.
 */
public class ScreenScaler {

    private final AppRuntime runtime;

    public ScreenScaler(AppRuntime runtime) {
        this.runtime = runtime;
    }

    public int scaleX(int value) {
        DualScaler ratio = runtime.screenRatio;
        return ratio == null ? value : ratio.scaleX(value);
    }

    public int scaleY(int value) {
        DualScaler ratio = runtime.screenRatio;
        return ratio == null ? value : ratio.scaleY(value);
    }

    public int scale(int value) {
        return scaleX(value);
    }

    public int scaleWidth(int value) {
        return scaleX(value);
    }

    public int scaleHorizontal(int value) {
        return scaleX(value);
    }

    public int scaleHeight(int value) {
        return scaleY(value);
    }

    public int scaleH(int value) {
        return scaleY(value);
    }

    public int scaleVertical(int value) {
        return scaleY(value);
    }

    public int scaleSize(int value) {
        return scaleX(value);
    }

    public int scaleTextSize(int value) {
        return scaleX(value);
    }

    public int toSpacingPx(int value) {
        return scaleX(value);
    }

    public int toPx(int value) {
        return scaleX(value);
    }

    public int px(int value) {
        return scaleX(value);
    }

    public int toPixels(int value) {
        return scaleX(value);
    }

    public int toScaledPixels(int value) {
        return scaleX(value);
    }

    public int toScaledPx(int value) {
        return scaleX(value);
    }

    public int scalePx(int value) {
        return scaleX(value);
    }

    /**
     * Density-independent pixels to pixels, by the screen's density.
     */
    public int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public int dp(float dp) {
        return dpToPx(dp);
    }

    public int scape(int value) {
        return scaleX(value);
    }

    public int scaleOffset(int value) {
        return scaleX(value);
    }

    public int scaleInt(int value) {
        return scaleX(value);
    }

    public int scaleDp(int value) {
        return scaleX(value);
    }

    public int scaleW(int value) {
        return scaleX(value);
    }

    public int scaledWidth(int value) {
        return scaleX(value);
    }

    public int scaleUniform(int value) {
        return scaleX(value);
    }

    public int getDimen(int value) {
        return scaleX(value);
    }

    public int getGapInPixel(int value) {
        return scaleX(value);
    }

    public float scaleFloat(int value) {
        return scaleX(value);
    }

    public int scaledHeight(int value) {
        return scaleY(value);
    }

    public int dpToPxHeight(int value) {
        return scaleY(value);
    }
}
