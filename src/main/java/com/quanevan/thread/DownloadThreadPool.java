/*
 * Holds one download pool, built the first time getInstance loads the holder class, with about
 * half the processors plus one thread.
 */
package com.quanevan.thread;

/**
 * 该线程池主要用来下载资源
 */

public class DownloadThreadPool extends PriorityThreadPool {

    private DownloadThreadPool(int size) {
        super(Priority.download, size);
    }

    public static DownloadThreadPool getInstance() {
        return DownloadPoolHolder.INSTANCE;
    }

    private static class DownloadPoolHolder {
        private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
        private static final int POOL_SIZE = (int) Math.floor(CPU_COUNT * 0.5);
        /**
         * With 8 processors this gives 4 + 1 = 5 threads; with 1 processor, 0.5 floors to 0, so
         * the + 1 keeps one thread.
         */
        private static final DownloadThreadPool INSTANCE = new DownloadThreadPool(POOL_SIZE + 1);
    }
}
