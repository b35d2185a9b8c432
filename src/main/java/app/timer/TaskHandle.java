/*
 * Lets a caller cancel a scheduled task. Holding the Runnable strongly keeps it alive while the
 * handle lives, and cancel clears both references so the scheduler drops the task on its next
 * pass.
 */
package app.timer;

public class TaskHandle implements ScheduledTask {
    private TimerTask2 task;
    private Runnable runnable;

    public TaskHandle(TimerTask2 task) {
        this.task = task;
        this.runnable = task.runnableRef.get();
    }

    @Override
    public synchronized void cancel() {
        runnable = null;
        task.runnableRef.clear();
    }
}
