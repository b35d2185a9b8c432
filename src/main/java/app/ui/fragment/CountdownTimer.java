/*
 * Shows a running elapsed time in a TextView, refreshed once a second. start schedules a
 * single-thread tick that posts its work through the app event bus, so updateText runs there.
 * pause adds the time since the last start to elapsedMillis and stores a delay that realigns the
 * next tick. stop only halts the ticks.
 */
package app.ui.fragment;

import android.widget.TextView;

import com.quanevan.tyty.common.app.AppBootstrap;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CountdownTimer {

    private ScheduledExecutorService executor;
    /**
     * Cleared by pause and stop so that ticks already posted do not overwrite the text.
     */
    private boolean running = true;

    private TextView timeView;
    private String timeFormat;
    private long elapsedMillis;
    private Date startDate;
    private long tickOffset;

    public CountdownTimer(TextView textView, String timeFormat) {
        this.timeView = textView;
        this.timeFormat = timeFormat;
    }

    private void updateText() {
        Date nowDate = new Date();
        // Saved total plus the time since the last start; e.g. 3,725,000 ms gives 1 h, 2 min and 5
        // s, shown as 01:02:05.
        long currentElapsed = elapsedMillis + (nowDate.getTime() - startDate.getTime());

        long secs = (currentElapsed / 1000) % 60;
        long mins = (currentElapsed / (1000 * 60)) % 60;
        long hours = (currentElapsed / (1000 * 60 * 60)) % 24;
        // Replaces the constructor's format on every tick, so the hour field appears only once an
        // hour has passed; hours wrap at 24.
        timeFormat = hours > 0 ? "hms" : "ms";
        if (timeFormat.equalsIgnoreCase("hms")) {
            if (running)
                timeView.setText(String.format("%02d:%02d:%02d", hours, mins, secs));
        } else {
            if (running)
                timeView.setText(String.format("%02d:%02d", mins, secs));
        }
    }

    public void pause() {
        if (executor != null && !executor.isShutdown()) {
            running = false;
            executor.shutdown();
            executor = null;
            long currentElapsed = new Date().getTime() - startDate.getTime();
            // On resume the first tick waits until the next whole second; a 2,300 ms total gives 700 ms.
            tickOffset = 1000 - (elapsedMillis + currentElapsed) % 1000;
            elapsedMillis += currentElapsed;
        }
    }

    public void stop() {
        if (executor != null && !executor.isShutdown()) {
            running = false;
            executor.shutdown();
            executor = null;
        }
    }

    public void start() {
        executor = Executors.newSingleThreadScheduledExecutor();
        running = true;
        // Only the first start zeroes the total. Later starts resume from the total saved by
        // pause, and stop saves nothing.
        if (startDate == null) {
            elapsedMillis = 0;
            tickOffset = 1000;
        }
        startDate = new Date();
        executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // text updates must run on the UI thread
                AppBootstrap.appRuntime.eventBus.post(new Runnable() {
                    @Override
                    public void run() {
                        updateText();
                    }
                });
            }
        }, tickOffset, 1000, TimeUnit.MILLISECONDS);
    }
}
