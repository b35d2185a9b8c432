package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image button that shows another picture while it is pressed (setActionDownDrawable).
 */
public class DrawableFiltImageView extends AppCompatImageView {
    private Drawable normalDrawable;
    private Drawable actionDownDrawable;
    private Drawable statesDrawable;

    public DrawableFiltImageView(Context context) {
        super(context);
    }

    public DrawableFiltImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActionDownDrawable(Drawable drawable) {
        if (getDrawable() != statesDrawable) {
            normalDrawable = getDrawable();
        }
        actionDownDrawable = drawable;
        StateListDrawable states = new StateListDrawable();
        if (actionDownDrawable != null) {
            states.addState(new int[]{android.R.attr.state_pressed}, actionDownDrawable);
        }
        if (normalDrawable != null) {
            states.addState(new int[]{}, normalDrawable);
        }
        statesDrawable = states;
        super.setImageDrawable(states);
    }
}
