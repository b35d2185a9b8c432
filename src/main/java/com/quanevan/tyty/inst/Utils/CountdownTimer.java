/*
 * Counts down to an end-time string once per second on the shared scheduler and delivers each
 * formatted value to the listener through the main handler. start sets the remaining time from now
 * to the end, clamping past times to 0. The repeating task reads and lowers that value under the
 * instance lock.
 */
package com.quanevan.tyty.inst.Utils;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateUtils;

import app.timer.ScheduledTask;

public class CountdownTimer {
    private ScheduledTask timerHandle;
    private long remainingMillis;// 以毫秒为单位的计时时长

    /**
     * 启动倒计时定时任务
     *
     * @param bizEndTime 结束时间
     * @param listener   倒计时监听器
     */
    public void start(final String bizEndTime, final CountdownListener listener) {
        long millisBetween = DateUtils.getMillisDiff(DateUtils.getCurrentDateTime(), bizEndTime);
        if (millisBetween <= 0)// 校验时长正确性
            millisBetween = 0;
        synchronized (this) {
            this.remainingMillis = millisBetween;
        }
        // Only the first start schedules a task; later calls just reset the remaining time, and
        // ticks keep going to the first listener.
        if (timerHandle == null) {
            timerHandle = AppBootstrap.appSettings.scheduler.scheduleRepeating(new Runnable() {
                @Override
                public void run() {
                    final String milliString;
                    synchronized (CountdownTimer.this) {
                        milliString = DateUtils.formatMillisAsClock(remainingMillis);
                    }
                    // 切换到主线程回调
                    AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onTick(milliString);
                        }
                    });
                    synchronized (CountdownTimer.this) {
                        // The value is lowered after formatting, so the first tick shows the full
                        // span; with 2500 ms left, ticks read 2500, 1500, 500, then 0 repeatedly.
                        remainingMillis = Math.max(0, remainingMillis - 1000);//  每过1s，移动一次。
                    }
                }
            }, 1000, true);// 设置定时任务的间隔
        }
    }

    /**
     * 倒计时动作监听器
     */
    public interface CountdownListener {
        /**
         * 监听倒计时动作
         */
        void onTick(String millisString);
    }
}
