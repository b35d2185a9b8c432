package com.quanevan.scanning.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scanner's overlay: the screen darkened outside a centred square, where the code is to be held, with the
 * square's frame drawn.
 */
public class ViewfinderView extends View {
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.GREEN);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
    }

    /** The square the code is read in: 5/8 of the view's shorter side, centred. */
    public Rect getFramingRect() {
        int side = Math.min(getWidth(), getHeight()) * 5 / 8;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        frame.set(left, top, left + side, top + side);
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect rect = getFramingRect();
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, rect.top, maskPaint);
        canvas.drawRect(0, rect.top, rect.left, rect.bottom, maskPaint);
        canvas.drawRect(rect.right, rect.top, width, rect.bottom, maskPaint);
        canvas.drawRect(0, rect.bottom, width, height, maskPaint);
        canvas.drawRect(rect, framePaint);
    }
}
