/*
 * Builds download-failure entries and hands them to the service registry's log service.
 */
package com.quanevan.common.log.model;

import com.quanevan.common.app.AppRuntime;

public class LogUtils {
    public static void logDownloadFail(String source, long startTime, boolean isSd, Throwable throwable, int code) {
        DownloadLog log = new DownloadLog(source, isSd);
        log.setError(throwable, isSd);
        // Elapsed time is recorded only for a positive start time, e.g. a start time of 0 leaves
        // it unset.
        if (startTime > 0) {
            log.setTime(AppRuntime.instance.clock.now() - startTime);
        }
        com.quanevan.service.common.ServiceRegistry.logService.report(log);
    }

    public static void logDownloadWrongMd5(String source) {
        // Marks an MD5 mismatch with the download tag, with no error or duration attached.
        AliLogBase logItem = new DownloadLog(source, false);
        logItem.addLog(AliLogTag.kDownloadTag, AliLogTag.kMd5CheckFail);
        com.quanevan.service.common.ServiceRegistry.logService.report(logItem);
    }
}
