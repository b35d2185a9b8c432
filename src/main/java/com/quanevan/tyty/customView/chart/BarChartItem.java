package com.quanevan.tyty.customView.chart;

/**
 * One group of the bar chart: its label under the bars, the total (first bar) and the part of it
 * that is done (second bar).
 */
public class BarChartItem {
    public final String label;
    public final float total;
    public final float done;

    public BarChartItem(String label, float total, float done) {
        this.label = label;
        this.total = total;
        this.done = done;
    }
}
