/*
 * Callable that carries the int value of a Priority, which PriorityThreadPool's comparator reads
 * when ordering queued tasks; call returns null unless a subclass overrides it.
 */
package com.quanevan.thread;

import java.util.concurrent.Callable;

  public abstract class PriorityCallable<V> implements Callable<V>, Comparable<PriorityCallable<V>> {

    int priority;

    private PriorityCallable() {
      this(Priority.low);
    }

    PriorityCallable(Priority priority) {
      this.priority = priority.priority;
    }

    /**
     * The natural order puts lower values first, but PriorityThreadPool's queue orders by its own
     * comparator instead.
     */
    @Override
    public int compareTo(PriorityCallable o) {
      return this.priority - o.priority;
    }

    @Override
    public V call() throws Exception {
      return null;
    }
  }
