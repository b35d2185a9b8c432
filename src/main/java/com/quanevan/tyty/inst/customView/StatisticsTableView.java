package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar chart of percentages: a title over the value axis, then one bar per entry from left to
 * right, each with its label under it and its value (0 to 100) over it. Bars are indexed in the
 * order they are added.
 */
public class StatisticsTableView extends View {

    /** The colour a bar is filled with. */
    public static class BarColor {
        public final int color;

        public BarColor(int color) {
            this.color = color;
        }
    }

    private static class Bar {
        final String label;
        final BarColor color;
        float value;

        Bar(String label, BarColor color, float value) {
            this.label = label;
            this.color = color;
            this.value = value;
        }
    }

    private final List<Bar> bars = new ArrayList<>();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String yTitle;

    public StatisticsTableView(Context context) {
        this(context, null);
    }

    public StatisticsTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24);
        axisPaint.setColor(Color.LTGRAY);
        axisPaint.setStrokeWidth(2);
    }

    public void setYTitle(String yTitle) {
        this.yTitle = yTitle;
        invalidate();
    }

    public void addBar(String label, BarColor color, float value) {
        bars.add(new Bar(label, color, Math.max(0, Math.min(100, value))));
        invalidate();
    }

    /** The value of the bar at index, a percentage; values outside 0 to 100 are clamped. */
    public void setBarValue(int index, float value) {
        if (index < 0 || index >= bars.size()) {
            return;
        }
        bars.get(index).value = Math.max(0, Math.min(100, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textHeight = textPaint.getTextSize();
        float top = getPaddingTop() + textHeight * 2;
        float bottom = getHeight() - getPaddingBottom() - textHeight * 1.5f;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        if (yTitle != null) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(yTitle, left, getPaddingTop() + textHeight, textPaint);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
        canvas.drawLine(left, bottom, right, bottom, axisPaint);
        if (bars.isEmpty() || bottom <= top) {
            return;
        }
        float slot = (right - left) / bars.size();
        float barWidth = slot / 2;
        for (int i = 0; i < bars.size(); i++) {
            Bar bar = bars.get(i);
            float centerX = left + slot * i + slot / 2;
            float barTop = bottom - (bottom - top) * bar.value / 100f;
            barPaint.setColor(bar.color == null ? Color.GRAY : bar.color.color);
            canvas.drawRect(centerX - barWidth / 2, barTop, centerX + barWidth / 2, bottom, barPaint);
            canvas.drawText((int) bar.value + "%", centerX, barTop - textHeight / 3, textPaint);
            if (bar.label != null) {
                canvas.drawText(bar.label, centerX, bottom + textHeight * 1.2f, textPaint);
            }
        }
    }
}
