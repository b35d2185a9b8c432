package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view drawn inside a circle (avatars).
 */
public class CircleImageView extends ColorFiltImageView {

    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Turns clicks (and the enabled state) on or off and keeps the image fully opaque. */
    public void setClickableWithOutAlpha(boolean clickable) {
        super.setClickable(clickable);
        setEnabled(clickable);
        setFocusableInTouchMode(clickable);
        setAlpha(1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
