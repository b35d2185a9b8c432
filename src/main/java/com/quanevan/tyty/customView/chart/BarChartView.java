package com.quanevan.tyty.customView.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar chart of groups of two bars (a total and the part of it done), scaled to the largest
 * total, with each group's label below and a legend naming the two bars on top.
 */
public class BarChartView extends View {
    private static final int TOTAL_COLOR = Color.rgb(0x4A, 0x90, 0xE2);
    private static final int DONE_COLOR = Color.rgb(0x7E, 0xD3, 0x21);

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<BarChartItem> items = new ArrayList<>();
    private final List<String> legendLabels = new ArrayList<>();
    private boolean showValues;

    public BarChartView(Context context) {
        this(context, null);
    }

    public BarChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24);
    }

    /**
     * Shows the given groups (none when null), with each bar's value above it when showValues is
     * set, and the legend labels of the two bars (total first, then done).
     */
    public void setChartData(@Nullable List<BarChartItem> chartItems, boolean showValues, @Nullable List<String> legendLabels) {
        items.clear();
        if (chartItems != null) {
            items.addAll(chartItems);
        }
        this.legendLabels.clear();
        if (legendLabels != null) {
            this.legendLabels.addAll(legendLabels);
        }
        this.showValues = showValues;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textHeight = textPaint.getTextSize();
        float top = legendLabels.isEmpty() ? textHeight : textHeight * 3;
        float bottom = getHeight() - textHeight * 2;
        drawLegend(canvas, textHeight);
        if (items.isEmpty() || bottom <= top) {
            return;
        }
        float max = 0;
        for (BarChartItem item : items) {
            max = Math.max(max, Math.max(item.total, item.done));
        }
        float groupWidth = (float) getWidth() / items.size();
        float barWidth = groupWidth / 4;
        for (int i = 0; i < items.size(); i++) {
            BarChartItem item = items.get(i);
            float left = i * groupWidth + barWidth;
            drawBar(canvas, left, barWidth, item.total, max, top, bottom, TOTAL_COLOR);
            drawBar(canvas, left + barWidth, barWidth, item.done, max, top, bottom, DONE_COLOR);
            if (item.label != null) {
                canvas.drawText(item.label, left + barWidth, bottom + textHeight * 1.5f, textPaint);
            }
        }
    }

    private void drawBar(Canvas canvas, float left, float width, float value, float max, float top, float bottom, int color) {
        float height = max > 0 ? (bottom - top) * value / max : 0;
        barPaint.setColor(color);
        canvas.drawRect(left, bottom - height, left + width, bottom, barPaint);
        if (showValues) {
            String text = value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
            canvas.drawText(text, left + width / 2, bottom - height - textPaint.getTextSize() / 3, textPaint);
        }
    }

    private void drawLegend(Canvas canvas, float textHeight) {
        int[] colors = {TOTAL_COLOR, DONE_COLOR};
        float x = textHeight;
        for (int i = 0; i < legendLabels.size() && i < colors.length; i++) {
            barPaint.setColor(colors[i]);
            canvas.drawRect(x, textHeight / 2, x + textHeight, textHeight * 1.5f, barPaint);
            String label = legendLabels.get(i);
            float labelWidth = textPaint.measureText(label);
            canvas.drawText(label, x + textHeight * 1.5f + labelWidth / 2, textHeight * 1.4f, textPaint);
            x += textHeight * 3 + labelWidth;
        }
    }
}
