/*
 * Click listener that reports every click to ClickTracker, including dropped ones, and passes a
 * click on to onSingleClick only when more than 1000 ms have gone by since the last click that was
 * passed on.
 */
package app.util;

import android.view.View;

import java.util.Calendar;

import tracking.ClickTracker;

public abstract class DebouncedClickListener implements View.OnClickListener {

    private long lastClickTime = 0;

    public abstract void onSingleClick(View v);

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();
        // 去除小于1秒的连续点击
        if (currentTime - lastClickTime > 1000) {
            // Only clicks that are passed on move the window, so a burst of dropped clicks does
            // not push the next accepted click further back.
            lastClickTime = currentTime;
            onSingleClick(v);
        }
    }
}
