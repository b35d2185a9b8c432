package com.quanevan.tyty.customView.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import cell.CellMetrics;

/**
 * A pie chart: one slice per CellMetrics, whose width is the slice's share (shares are taken
 * relative to their sum), painted with the color of the same index; slices start at 12 o'clock
 * and run clockwise. Slices past the end of the colors are grey.
 */
public class PieView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final List<Integer> colors = new ArrayList<>();
    private final List<CellMetrics> slices = new ArrayList<>();

    public PieView(Context context) {
        this(context, null);
    }

    public PieView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColors(List<Integer> colors) {
        this.colors.clear();
        if (colors != null) {
            this.colors.addAll(colors);
        }
        invalidate();
    }

    public void setData(List<CellMetrics> data) {
        slices.clear();
        if (data != null) {
            slices.addAll(data);
        }
        for (int i = 0; i < slices.size(); i++) {
            slices.get(i).setIndex(i);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = 0;
        for (CellMetrics slice : slices) {
            total += Math.max(0, slice.getWidth());
        }
        if (total <= 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(width, height);
        float left = getPaddingLeft() + (width - diameter) / 2f;
        float top = getPaddingTop() + (height - diameter) / 2f;
        bounds.set(left, top, left + diameter, top + diameter);

        float start = -90f;
        for (int i = 0; i < slices.size(); i++) {
            float sweep = Math.max(0, slices.get(i).getWidth()) / total * 360f;
            paint.setColor(i < colors.size() ? colors.get(i) : Color.LTGRAY);
            canvas.drawArc(bounds, start, sweep, true, paint);
            start += sweep;
        }
    }
}
