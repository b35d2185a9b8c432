/*
 * Fixed-size executor whose execute and submit overrides wrap each caller's task in a
 * PriorityRunnable or PriorityCallable stamped with the pool's Priority. Its work queue is a
 * PriorityBlockingQueue ordered by PriorityTaskComparator. AbstractExecutorService.submit builds a
 * FutureTask and passes it to the overridden execute, so what actually sits in the queue is a
 * PriorityRunnable wrapper. Each pool gets its own NamedThreadFactory.
 */
package com.quanevan.thread;

import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class PriorityThreadPool extends ThreadPoolExecutor {

    private final Priority priority;

    public PriorityThreadPool(Priority priority, int size) {
        // Core and maximum sizes are equal and the queue is unbounded, with 16 only its initial
        // capacity, so the pool never grows past size threads and extra tasks wait in the queue.
        super(size, size, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>(16, new PriorityTaskComparator()), new NamedThreadFactory());
        this.priority = priority;
    }

    @Override
    public Future<?> submit(final Runnable task) {
        return super.submit(new PriorityRunnable(priority) {
            @Override
            public void run() {
                super.run();
                task.run();
            }
        });
    }

    @Override
    public <T> Future<T> submit(final Callable<T> task) {
        return super.submit(new PriorityCallable<T>(priority) {
            @Override
            public T call() throws Exception {
                return task.call();
            }
        });
    }

    @Override
    public <T> Future<T> submit(final Runnable task, final T result) {
        return super.submit(new PriorityRunnable(priority) {
            @Override
            public void run() {
                task.run();
            }
        }, result);
    }

    @Override
    public void execute(final Runnable command) {
        super.execute(new PriorityRunnable(priority) {
            @Override
            public void run() {
                command.run();
            }
        });
    }

    public static class PriorityTaskComparator<T> implements Comparator<T> {

        @Override
        public int compare(T l, T r) {
            // 优先级值大的任务排在前面

            int leftPriority = 0;
            int rightPriority = 0;

            // PriorityRunnable
            if (l instanceof PriorityRunnable && r instanceof PriorityRunnable) {

                leftPriority = ((PriorityRunnable) l).priority;
                rightPriority = ((PriorityRunnable) r).priority;
            } else if (l instanceof PriorityCallable && r instanceof PriorityCallable) {

                leftPriority = ((PriorityCallable) l).priority;
                rightPriority = ((PriorityCallable) r).priority;
            } else {
                // Mixed or unrecognised task types compare equal, which leaves their relative
                // order to the queue.
                return 0;
            }

            // The reversed subtraction puts larger values first: with left 1 and right 3 the
            // result is 2, so the left task sorts after the right.
            return rightPriority - leftPriority;
        }
    }

}
