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

    /**
     * Density-independent pixels to pixels, by the screen's density.
     */
    public int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

}
