package com.quanevan.tyty.common.tools;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Drawable helpers for views.
 */
public class DrawableUtils {

    /** 设置视图背景 Drawable (the Drawable form of SkinUtils.setDrawable). */
    public static void setDrawable(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
