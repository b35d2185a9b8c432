// Stand-in for the Markers drawing classes (com.google.android.apps.brushes): a color wheel to pick a pen color from.
package com.google.android.apps.brushes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hue goes round the wheel and saturation out from its white center; a touch picks the color
 * under the finger and tells the listener.
 */
public class ColorPickView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    /** An OnColorChangedListener whose callers implement it as a(int). */
    public interface a_2 extends OnColorChangedListener {
        void a(int color);

        @Override
        default void onColorChanged(int color) {
            a(color);
        }
    }

    private static final int[] HUES = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};

    private final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangedListener listener;

    public ColorPickView(Context context) {
        this(context, null);
    }

    public ColorPickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float r = Math.max(1f, Math.min(w, h) / 2f);
        huePaint.setShader(new SweepGradient(w / 2f, h / 2f, HUES, null));
        whitePaint.setShader(new RadialGradient(w / 2f, h / 2f, r, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius();
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, huePaint);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, whitePaint);
    }

    /** The color at a point of the wheel (a point outside takes the nearest edge color). */
    int colorAt(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (hue < 0) {
            hue += 360f;
        }
        float r = radius();
        float saturation = r > 0 ? Math.min(1f, (float) Math.hypot(dx, dy) / r) : 0f;
        return Color.HSVToColor(new float[]{hue, saturation, 1f});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onColorChanged(colorAt(event.getX(), event.getY()));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
