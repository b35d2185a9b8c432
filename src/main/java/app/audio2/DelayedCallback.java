/*
 * Runs a finish listener with true after a delay on the shared scheduler and returns the
 * ScheduledFuture, so a caller can cancel it before it fires; a null listener makes the task do
 * nothing.
 */
package app.audio2;

import callback.BooleanFinishListener;

import com.quanevan.thread.ThreadPools;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class DelayedCallback {
    public static ScheduledFuture<?> scheduleCallback(int delayMs, BooleanFinishListener callback){
        return ThreadPools.getScheduler().schedule(()->{
            notifyFinish(callback);
        }, delayMs, TimeUnit.MILLISECONDS);
    }

    private static void notifyFinish(BooleanFinishListener callback){
        if(callback != null){
            callback.onFinish(true);
        }
    }
}
