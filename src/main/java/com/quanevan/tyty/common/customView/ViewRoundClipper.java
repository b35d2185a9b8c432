/*
 * Rounds a view's corners by making the view clip to an outline built from the given radius. This
 * needs API 21 or later, because it uses View.setClipToOutline and setOutlineProvider.
 */
package com.quanevan.tyty.common.customView;

import android.os.Build;
import android.view.View;

import androidx.annotation.RequiresApi;

/**
 * 设置View的圆角角度
 * <p>
 * 1. Target API 21+
 */
public class ViewRoundClipper {


    private View view;

    public ViewRoundClipper(View view) {
        this.view = view;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setRadius(float radius) {
        view.setClipToOutline(true);
        view.setOutlineProvider(new RoundOutlineProvider(radius));
    }
}
