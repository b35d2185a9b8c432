/*
 * Records one timing measurement as an infoCollection entry with source "timetrack", with the
 * login code, tracking tag, total time and per-step timings as fields.
 */
package com.quanevan.common.tracking;

import com.quanevan.common.log.model.AliLogBase;
import com.quanevan.common.log.model.eLogTopic;

import java.util.ArrayList;

import app.timing.TimerEntry;

public class TimeTrackLog extends AliLogBase {
    public TimeTrackLog(String loginCode, String tracking, long useTimeMs, ArrayList<TimerEntry> items) {
        super(eLogTopic.infoCollection, "timetrack");

        addLog("time_logClass", loginCode);
        addLog("long_time_tracking", tracking);//本次日志的tag
        // Milliseconds become seconds as a decimal, e.g. 1500 becomes "1.5".
        addLog("useTime", String.valueOf(useTimeMs * 0.001));//本次日志的参数值

        // Each entry is followed by a newline inside braces, e.g. two entries give "{a\nb\n}" and
        // an empty list gives "{}".
        StringBuilder stringBuilder = new StringBuilder("{");
        for (TimerEntry item : items) {
            stringBuilder.append(item.toString());
            stringBuilder.append('\n');
        }
        stringBuilder.append('}');
        addLog("itemTimes", stringBuilder.toString());//本次日志的参数值
    }
}
