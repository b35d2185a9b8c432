package com.quanevan.ilive.bean;

import com.quanevan.service.utils.LSLogUtils;
import com.tencent.imsdk.v2.V2TIMLogListener;

/**
 * Writes the IM SDK's log lines to the app's log, tagged with the app's name.
 */
public class LSTIMLoger extends V2TIMLogListener {
    private final String appName;

    public LSTIMLoger(String appName) {
        this.appName = appName;
    }

    @Override
    public void onLog(int logLevel, String logContent) {
        LSLogUtils.dTim("%s [%d] %s", appName, logLevel, logContent);
    }
}
