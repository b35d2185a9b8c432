package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view with rounded corners (a tenth of its shorter side), for cover cards.
 */
public class RndImageView extends AppCompatImageView {

    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public RndImageView(Context context) {
        super(context);
    }

    public RndImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        float radius = Math.min(getWidth(), getHeight()) / 10f;
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
