/*
 * Waits on a set of subtasks and calls one finish callback when every handle it gave out has
 * reported. newWaitHandle records a Slot for each WaitHandle; calling onFinish on a handle stops
 * its Tracker and reports through onResult, which marks the slot and, once no slot is left open,
 * passes the AND of all results to notifyFinish. setFinishCallback can be called before or after
 * the handles finish, because it checks again. The slots list also serves as the lock for
 * finishCallback and pendingHandle, and startPendingWait and cancelPending use one extra handle to
 * keep the wait open.
 */
package app.util;

import app.timing.Tracker;
import app.timing.TrackerSource;
import app.timing.TrackingSession;
import callback.BooleanFinishListener;
import callback.PairCallback;
import logging.Logger2;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public class TaskWaiter
implements PairCallback<Object, Boolean> {
    private final ArrayList<Slot> slots;
    /**
     * Labels the log lines; a null key becomes "NK".
     */
    private String key;
    private BooleanFinishListener finishCallback;
    final String tag = this.getClass().getSimpleName();
    private BooleanFinishListener pendingHandle = null;
    private final TrackerSource timeoutFactory;

    public TaskWaiter(String key) {
        slots = new ArrayList();
        if (key != null) {
            this.key = key;
        } else {
            this.key = "NK";
        }
        // Handles created with a tag get their Tracker from this session.
        timeoutFactory = new TrackingSession(this, key, 120000);
    }

    public TaskWaiter(TrackerSource timeoutFactory) {
        this.slots = new ArrayList();
        this.key = "NK";
        this.pendingHandle = null;
        if (timeoutFactory != null) {
            // With a source given, the key comes from its getName.
            this.key = timeoutFactory.getName();
            this.timeoutFactory = timeoutFactory;
        } else {
            this.key = "NK";
            this.timeoutFactory = new TrackingSession(this, this.key, 120000);
        }
    }

    /**
     * 清空所有等待对象
     */
    public void clear() {
        synchronized (slots) {
            // Slots are dropped without reporting. A handle given out earlier that reports later
            // finds no slots, so onResult sees everything as finished and reports success.
            slots.clear();
        }
    }

    public void cancelPending() {
        synchronized (slots) {
            if (this.pendingHandle != null) {
                // Finishing the pending handle as a success may complete the wait. The nested
                // onResult takes slots again on this thread, which Java's reentrant locks allow.
                this.pendingHandle.onFinish(true);
                this.pendingHandle = null;
            }
        }
    }

    public BooleanFinishListener newWaitHandle(String tag) {
        Tracker timeObj = null;
        // A Tracker is made only when both the source and the tag are non-null; it starts here and
        // is finished in WaitHandle.onFinish.
        if (this.timeoutFactory != null && tag != null) {
            timeObj = this.timeoutFactory.createTracker(tag);
            timeObj.start();
        }
        WaitHandle handle = new WaitHandle(this, timeObj);
        Logger2.debug("TAG:%s  threadId: %d key: %s all:0x%x newWaitingObj: 0x%x ,waitTag：%s", this.tag, Thread.currentThread().getId(), this.key, TaskWaiter.this.hashCode(), handle.hashCode(), tag);
        synchronized (slots) {
            Slot slot = new Slot(handle);
            slots.add(slot);
        }
        return handle;
    }
    /**
     * Runs the task on the executor under a handle taken here and finished once the task returns,
     * so the waiter stays open while the task takes handles of its own on that thread.
     */
    public void executeHeld(Executor executor, String tag, Runnable task) {
        // The handle is taken before execute, so the waiter cannot count as finished between
        // submitting the task and its start.
        BooleanFinishListener held = newWaitHandle(tag);
        executor.execute(() -> {
            try {
                task.run();
            } finally {
                // finally reports success even when the task throws, so this handle never reports
                // failure.
                held.onFinish(true);
            }
        });
    }

    /**
     * 子任务完成时回调
     *
     * @param handle      子任务句柄（必须与newWaitHandle返回的obj一致）
     * @param isSuccess 该子任务是否成功完成
     */
    @Override
    public void onResult(Object handle, Boolean isSuccess) {
        //设置该子任务已完成
        boolean allFinish = true;
        // Slots are matched by identity. Example: handles A, B and C, where A reports true and B
        // reports false; when C reports true, no slot is open and allSuccess is false. A repeated
        // report overwrites the slot's result, and an unknown handle adds no slot.
        boolean allSuccess = true;
        synchronized (slots) {
            for (Slot slot : slots) {
                if (slot.handle == handle) {
                    slot.done = true;
                    slot.result = isSuccess;
                    // isSuccess is unboxed here, so a null Boolean throws NullPointerException.
                    allSuccess = isSuccess && allSuccess;
                } else if (slot.done) {
                    allSuccess = slot.result && allSuccess;
                } else {
                    allFinish = false;
                }
            }

        }
        Logger2.debug("TAG:%s threadId: %d key: %s all:0x%x onFinish: 0x%x", tag, Thread.currentThread().getId(), key, this.hashCode(), handle.hashCode());
        // Called outside the lock; the callback may be gone already, in which case notifyFinish
        // only logs.
        if (allFinish)
            notifyFinish(allSuccess);
    }

    /**
     * With zero slots, allFinish stays true. Example: setting a callback on a new waiter that has
     * no handles calls it at once with true.
     */
    private void checkAllFinished() {
        boolean allFinish = true;
        boolean allSuccess = true;
        synchronized (slots) {
            for (Slot slot : slots) {
                if (slot.done) {
                    allSuccess = slot.result && allSuccess;
                } else {
                    allFinish = false;
                }
            }
        }
        if (allFinish)
            notifyFinish(allSuccess);
    }

    /**
     * The callback is taken and cleared under the lock before it is called, so a later completion
     * cannot report twice. Exceptions are only logged.
     */
    private void notifyFinish(boolean allSuccess) {
        Logger2.info(String.format("TAG:%s threadId: %d key: %s all:0x%x allFinish", tag, Thread.currentThread().getId(), key, TaskWaiter.this.hashCode()));
        BooleanFinishListener cb;
        synchronized (slots) {
            cb = this.finishCallback;
            // After the callback has fired, a new callback set through setFinishCallback fires at
            // once if every slot is still done.
            this.finishCallback = null;
        }
        if (cb != null) {
            try {
                cb.onFinish(allSuccess);
            } catch (Exception ex) {
                Logger2.error("app_exception, %s", ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

    public void setFinishCallback(BooleanFinishListener callback) {
        if (callback != null) {
            synchronized (slots) {
                this.finishCallback = callback;
            }
            // The check covers handles that all reported before the callback was set.
            this.checkAllFinished();
        } else {
            synchronized (slots) {
                // Clearing does not check the slots, so no report can come until a new callback is
                // set.
                this.finishCallback = null;
            }
        }
    }

    public void startPendingWait() {
        synchronized (slots) {
            // Repeated calls add no more slots while a pending handle exists; the non-null tag
            // gives it a Tracker when a source exists.
            if (this.pendingHandle == null) {
                this.pendingHandle = this.newWaitHandle("inWaitingProcess");
            }
        }
    }

    /**
     * result has meaning only once done is true.
     */
    private static class Slot {
        boolean result;
        Object handle;
        boolean done;

        Slot(Object handle) {
            this.handle = handle;
            this.done = false;
        }
    }

    /**
     * One per newWaitHandle call; its identity is the key onResult matches against the slots.
     */
    private static class WaitHandle
            implements BooleanFinishListener {
        Tracker timeoutHandle;
        private final PairCallback<Object, Boolean> callback;

        public WaitHandle(PairCallback<Object, Boolean> callback, Tracker timeObj) {
            this.callback = callback;
            this.timeoutHandle = timeObj;
        }

        @Override
        public void onFinish(boolean hasSuccess) {
            if (timeoutHandle != null) {
                timeoutHandle.finish();
            }
            // Passes itself so onResult can find its slot by identity.
            this.callback.onResult(this, hasSuccess);
        }
    }

}
