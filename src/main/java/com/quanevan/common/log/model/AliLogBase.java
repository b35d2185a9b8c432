/*
 * Holds one log entry's topic, source and fields, and writes them into an Aliyun Log when
 * AliLogClient builds the group. The constructor records shared context (class name, store flag,
 * version, local time, subject), and subclasses or callers add more with addLog, addLogs and
 * addLogItem. fillLog then writes the user and device snapshot, the tag map and each item whose
 * shouldLog is true, all through one LogFieldWriter.
 */
package com.quanevan.common.log.model;

import android.text.TextUtils;

import com.aliyun.logsdk.Log;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.common.cominterface.iNoObfuscateClassName;
import com.quanevan.common.log.alilog.LogFieldWriter;
import com.quanevan.common.log.alilog.LogItemBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.storage2.FieldBinder;

public class AliLogBase implements iNoObfuscateClassName {
    /**
     * Created when the entry is constructed, so user and device details are taken at that moment,
     * not when the entry is sent.
     */
    private final LogItemCommon mCommonItem = new LogItemCommon();
    /**
     * Created lazily by addLog and addLogs; a later put with the same tag replaces the earlier
     * value.
     */
    private Map<String,String> mFieldLog;

    private final ArrayList<LogItemBase> mLogItems = new ArrayList<>();

    private eLogTopic mLogTopic;
    private String mSource;

    public void addLog(String tag,String value){
        if(mFieldLog == null){
            mFieldLog = new HashMap<>();
        }
        mFieldLog.put(tag,value);
    }

    public void addLogs(Map<String,String> map){
        if(mFieldLog == null){
            mFieldLog = new HashMap<>();
        }
        mFieldLog.putAll(map);
    }

    public AliLogBase(eLogTopic logTopic, String s){
        // A null topic falls back to error and a null source to an empty string, so getGroupKey
        // and the LogGroup never see null.
        mLogTopic = logTopic;
        if (mLogTopic == null) {
            mLogTopic = eLogTopic.error;
        }

        mSource = s;
        if(mSource == null){
            mSource = "";
        }

        // getClass() gives the runtime subclass, so a TimeTrackLog records "TimeTrackLog" here.
        addLog("logClass",this.getClass().getSimpleName());
        addLog("isAppStore",String.valueOf(AppRuntime.instance.appInfo.isAppStore));

        Long appVerInt = AppRuntime.instance.appInfo.versionCode;
        if(appVerInt != null){
            addLog("appVersionInt",appVerInt.toString());
        }

        // Uses the system clock and the default time zone, separate from the seconds timestamp
        // AliLogClient takes from AppRuntime's clock.
        Date day=new Date();
        SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss:SSS");
        addLog("time",df.format(day));
        if(!TextUtils.isEmpty(AppRuntime.instance.subjectName)) {
            addLog("subject", AppRuntime.instance.subjectName);
        }
    }

    public final void fillLog(Log log) {
        LogFieldWriter writer = new LogFieldWriter(log);
        FieldBinder.saveFields(mCommonItem, writer);
        // Tags whose value is null or empty are dropped by LogFieldWriter.setString.
        if(mFieldLog != null){
            for (Map.Entry<String, String> a : mFieldLog.entrySet()) {
                writer.setString(a.getKey(),a.getValue());
            }
        }

        for (LogItemBase item : mLogItems) {
            // Items that report false from shouldLog are kept but not written.
            if (item.shouldLog()) {
                FieldBinder.saveFields(item, writer);
            }
        }
    }

    public String getGroupKey() {
        // With the default enum toString, topic error and source "throwable" give
        // "error_throwable".
        return String.format("%s_%s", mLogTopic.toString(), mSource);
    }

    public void addLogItem(LogItemBase itemBase) {
        mLogItems.add(itemBase);
    }

    public eLogTopic getLogTopic() {
        return mLogTopic;
    }

    public String getSource() {
        return mSource;
    }

    protected void setSource(String source) {
        mSource = source;
    }
}
