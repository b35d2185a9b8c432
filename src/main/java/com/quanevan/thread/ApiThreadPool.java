/*
 * Holds one pool tagged Priority.dcpApi, built the first time getInstance loads the holder class,
 * with its thread count taken from the processor count.
 */
package com.quanevan.thread;

/**
 * 该线程池中的线程主要用来处理与api请求
 */


public class ApiThreadPool extends PriorityThreadPool {

    private ApiThreadPool(int size) {
        super(Priority.dcpApi, size);
    }

    public static ApiThreadPool getInstance() {
        return ApiPoolHolder.INSTANCE;
    }

    public static class ApiPoolHolder {
        private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
        private static final int MAX_POOL_SIZE = Math.round((int) (CPU_COUNT * 1.5));

        /**
         * With 8 processors, 8 * 1.5 = 12.0 truncates to 12, so the pool gets 13 threads; with 3
         * processors, 4.5 truncates to 4, giving 5.
         */
        private static final ApiThreadPool INSTANCE = new ApiThreadPool(MAX_POOL_SIZE + 1);
    }
}
