package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A constraint layout whose content is clipped to rounded corners (8dp).
 */
public class RoundConvertSizeConstraintLayout extends ConstraintLayout {

    public RoundConvertSizeConstraintLayout(Context context) {
        this(context, null);
    }

    public RoundConvertSizeConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float radius = 8 * context.getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
