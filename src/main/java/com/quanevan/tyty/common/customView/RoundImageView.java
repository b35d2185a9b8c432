package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

/**
 * Image view drawn with rounded corners (type TYPE_ROUND) or as a circle (TYPE_CIRCLE), with an
 * optional fill colour behind the image and a stroke around it.
 */
public class RoundImageView extends ColorFiltImageView {

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius = 12;
    private int type = TYPE_ROUND;
    private boolean filled;
    private float strokeWidth;
    private final Paint grayPaint = new Paint();
    private boolean coverGray;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setBorderRadius(int radius) {
        setRadius(radius);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    /**
     * Fills the shape with color and strokes it with the colour resource strokeColorRes,
     * strokeWidth pixels wide.
     */
    public void setBackgroundAndStokeColor(int color, int strokeColorRes, int strokeWidth) {
        filled = true;
        fillPaint.setColor(color);
        strokePaint.setColor(ContextCompat.getColor(getContext(), strokeColorRes));
        strokePaint.setStrokeWidth(strokeWidth);
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    /**
     * Draws the whole cover, image, fill and stroke, without colour while gray is true.
     */
    public void setCoverGray(boolean gray) {
        if (gray && grayPaint.getColorFilter() == null) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            grayPaint.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
        coverGray = gray;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int grayLayer = coverGray ? canvas.saveLayer(null, grayPaint) : -1;
        float inset = strokeWidth / 2f;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        clipPath.reset();
        if (type == TYPE_CIRCLE) {
            clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(bounds.width(), bounds.height()) / 2f, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(clipPath);
        if (filled) {
            canvas.drawPath(clipPath, fillPaint);
        }
        super.onDraw(canvas);
        canvas.restore();
        if (strokeWidth > 0) {
            canvas.drawPath(clipPath, strokePaint);
        }
        if (grayLayer != -1) {
            canvas.restoreToCount(grayLayer);
        }
    }
}
