/*
 * Sends log entries to a remote log store through the Aliyun LOG SDK, either on the caller's
 * thread (send) or on one background thread (enqueue). Each attempt turns an AliLogBase into a
 * one-entry LogGroup stamped with the current time, then posts it, retrying on LogException.
 * Nothing is posted until configure has created the client, so entries submitted before that are
 * dropped without error. The logInfo, logMessage and logThrowable helpers only build an entry and
 * hand it to enqueue.
 */
package com.quanevan.common.log.alilog;

import com.aliyun.logsdk.LOGClient;
import com.aliyun.logsdk.Log;
import com.aliyun.logsdk.LogException;
import com.aliyun.logsdk.LogGroup;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.common.log.model.AliLogBase;
import com.quanevan.common.log.model.ThrowableLogItem;
import com.quanevan.common.log.model.eLogTopic;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AliLogClient {
    /**
     * A single worker thread means queued entries are posted one at a time, in the order they were
     * enqueued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Volatile so a client set by configure on one thread is seen by the executor thread.
     */
    private volatile LOGClient client;
    private volatile String logStore;

    /**
     * Rebuilt on every attempt, so a retried entry carries the time of that attempt rather than of
     * the first one.
     */
    private LogGroup buildLogGroup(AliLogBase logItemBase){
        LogGroup logGroup = new LogGroup(logItemBase.getLogTopic().name(), logItemBase.getSource());
        Log log = new Log();
        // The clock is read in milliseconds and reduced to whole seconds, e.g. 1700000000123
        // becomes 1700000000.
        final int currentTimeInSecond = (int)(AppRuntime.instance.clock.now() / 1000);
        log.PutTime(currentTimeInSecond);
        logItemBase.fillLog(log);

        // A new SimpleDateFormat per call avoids sharing that non-thread-safe formatter between
        // the caller and executor threads.
        DateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        String strSDate = df.format(new Date(AppRuntime.instance.clock.now()));
        logGroup.date = strSDate;
        logGroup.PutLog(log);
        return logGroup;
    }

    // Posts the log, retrying on failure until the remaining count runs out
    private void postWithRetry(AliLogBase logItemBase, int retries) {
        // With the value 3 passed by send and enqueue, there are at most three attempts, and 0
        // means none; a negative count still gets one attempt because the retry below requires a
        // positive count.
        if (retries == 0) {
            return;
        }

        try {
            // With no client there is no exception, so the entry is dropped without retrying.
            if (client != null) {
                client.PostLog(buildLogGroup(logItemBase), logStore);
            }
        } catch (LogException e) {
            if (retries > 0) {
                postWithRetry(logItemBase, retries - 1);
            }
            // The trace prints after the nested retries return, so the last failure is printed
            // first.
            e.printStackTrace();
        }
    }

    public void configure(String akID, String akKey, String endpoint, String project, String logStore) {
        // logStore is written before client, so any thread that reads the new volatile client also
        // sees the matching store.
        this.logStore = logStore;
        client = new LOGClient(endpoint, akID, akKey, project);
    }

    public void logInfo(String s, String content) {
        logMessage(eLogTopic.infoCollection, s, content);
    }

    public void logMessage(eLogTopic logTopic, String s, String content) {
        MessageLog message = new MessageLog(logTopic, s);
        message.setMessage(content);
        enqueue(message);
    }

    public void logThrowable(Throwable throwable) {
        AliLogBase logItem = new AliLogBase(eLogTopic.error, "throwable");
        logItem.addLogItem(new ThrowableLogItem(throwable));
        enqueue(logItem);
    }

    public boolean isConfigured() {
        return client != null;
    }

    public void send(AliLogBase logItem) {
        // Runs on the calling thread and blocks it for up to three network attempts.
        postWithRetry(logItem, 3);
    }

    public void enqueue(final AliLogBase logItem) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                postWithRetry(logItem, 3);
            }
        });
    }
}
