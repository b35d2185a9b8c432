/*
 * Runnable that carries the int value of a Priority for queue ordering; its run does nothing, so
 * subclasses supply the work.
 */
package com.quanevan.thread;

  public class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {

    int priority;

    private PriorityRunnable() {
      this(Priority.low);
    }

    PriorityRunnable(Priority priority) {
      this.priority = priority.priority;
    }

    /**
     * Ascending by value; PriorityThreadPool's queue ignores this and orders highest first through
     * its comparator.
     */
    @Override
    public int compareTo(PriorityRunnable o) {
      return this.priority - o.priority;
    }

    @Override
    public void run() {
    }

  }
