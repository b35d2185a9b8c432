package com.quanevan.tyty.common.tools;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOutlineProvider;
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

    public static void onPressed(View view) {
        pressView(view);
    }

    public static void pressTextView(View view) {
        pressView(view);
    }

    public static void animatePress(View view) {
        pressView(view);
    }

    public static void onReleased(View view) {
        refreshView(view);
    }

    public static void releaseView(View view) {
        refreshView(view);
    }

    public static void animateRelease(View view) {
        refreshView(view);
    }

    public static void refresh(View view) {
        refreshView(view);
    }

    /**
     * Shows an image in grey scale, as for locked or unavailable content.
     */
    public static void applyGray(ImageView view) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    public static void clearGray(ImageView view) {
        view.clearColorFilter();
    }

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Clips the view to a rounded outline of the given radius in pixels.
     */
    public static void setCornerRadius(View view, final int radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
