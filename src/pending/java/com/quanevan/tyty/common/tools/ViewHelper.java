package com.quanevan.tyty.common.tools;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Pressed-state feedback shared by the colour-filter views: a grey filter over the view's
 * background and image while it is down, cleared again on lift.
 */
public class ViewHelper {

    private static final int PRESSED_FILTER = Color.rgb(200, 200, 200);

    /**
     * Darkens the view's background and image while it is pressed.
     */
    public static void pressView(View view) {
        Drawable background = view.getBackground();
        if (background != null) {
            background.setColorFilter(PRESSED_FILTER, PorterDuff.Mode.MULTIPLY);
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            ((ImageView) view).getDrawable().setColorFilter(PRESSED_FILTER, PorterDuff.Mode.MULTIPLY);
        }
        view.invalidate();
    }

    /**
     * Clears the pressed filter, restoring the view's resting look.
     */
    public static void refreshView(View view) {
        Drawable background = view.getBackground();
        if (background != null) {
            background.clearColorFilter();
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            ((ImageView) view).getDrawable().clearColorFilter();
        }
        view.invalidate();
    }
}
