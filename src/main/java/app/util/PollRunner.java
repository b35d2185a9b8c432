/*
 * Runs a task repeatedly on the Handler of the thread that built the runner, in one of two ways.
 * startDelayed reposts itself through postDelayed after each run until stop sets cancelled.
 * startCountdown drives the task from CountDownTimer ticks and restarts the timer each time it
 * finishes. Both modes share task and cancelled: stop sets the flag and drops the task, while
 * cancel and release only remove what is waiting on the Handler.
 */
package app.util;

import android.os.CountDownTimer;
import android.os.Handler;

public class  PollRunner {
    private Handler handler;
    private boolean cancelled  = false;
    private Runnable task = null;

    private CountDownTimer countDownTimer;

    public PollRunner() {
       // The no-argument Handler binds to the current thread's Looper and throws if that thread
       // has none, so build the runner on a Looper thread such as the main thread.
       handler = new Handler();
    }

    private void startCountdownPolling(long seconds, boolean repeat) {
        // Cancelling the old timer keeps a single countdown ticking at a time.
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
        // CountDownTimer takes a 60000 ms span and a tick interval in milliseconds, so the value
        // passed as seconds is used as milliseconds.
        countDownTimer = new CountDownTimer(60000, seconds) {
            int count = 0;
            @Override
            public void onTick(long millisUntilFinished) {
                // After stop has cleared task, the next tick cancels this timer.
                if(task == null) {
                    this.cancel();
                } else {
                    task.run();
                }

            }
            @Override
            public void onFinish() {
                // startCountdown always passes repeat as true, so the timer restarts for another
                // span unless cancelled was set.
                if (cancelled || !repeat) {
                    cancelled = true;
                    handler.removeCallbacks(task);
                    task = null;
                } else {
                    this.cancel();
                    this.start();
                }
            }
        };
        countDownTimer.start();
    }



    public void stop() {
        // cancelled is set first so that a run already under way will not repost;
        // removeCallbacksAndMessages(null) drops every post waiting on this Handler.
        cancelled  = true;
        handler.removeCallbacksAndMessages(null);
        task = null;
    }


    public void startDelayed(Runnable task, long seconds) {
        this.task = task;
        cancelled = false;
        // The first run comes after one delay, not at once. Example: startDelayed(task, 5000)
        // first runs about 5 s later.
        repostTask(seconds, true);
    }



    /** Runs task every period milliseconds, the first time after one period; see startDelayed. */
    public void start(Runnable task, long period) {
        startDelayed(task, period);
    }

    /** Drops the runs still pending; see release. */
    public void cancel() {
        // Unlike stop, this leaves cancelled and task as they are, and it does not touch the
        // countdown timer, which does not post through this Handler.
        release();
    }

    public void startCountdown(Runnable task, long seconds) {
        this.task = task;
        cancelled = false;
        startCountdownPolling(seconds, true);
    }

    private void repostTask(final long seconds, final boolean repeat) {
        handler.postDelayed(new Runnable() {
            int count = 0;
            @Override
            public void run() {
                if (!cancelled) {
                    try {
                        // An exception from the task is printed and polling goes on.
                        task.run();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (!cancelled && repeat) {
                        // The repost is made after the run, so the gap between starts is the delay
                        // plus the task's run time.
                        repostTask(seconds, repeat);
                    } else {
                        // Reached when stop was called during the run: the task is dropped and
                        // nothing is reposted.
                        cancelled = true;
                        handler.removeCallbacks(task);
                        task = null;
                    }
                }
            }
        }, seconds);
    }

    public void release() {
        // Removes every callback and message waiting on this Handler.
        this.handler.removeCallbacksAndMessages(null);
    }
}
