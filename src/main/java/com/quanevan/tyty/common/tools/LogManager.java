package com.quanevan.tyty.common.tools;

import logging.Logger2;

/**
 * The app's log as the main screen starts it. The printers (console and log files) are installed
 * by AppRuntime at start-up; start() opens the main screen's part of that log, once per process.
 */
public class LogManager {

    private static final LogManager instance = new LogManager();

    private boolean started;

    public static LogManager getInstance() {
        return instance;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        Logger2.log("LogManager", "main screen started");
    }
}
