/*
 * Adapts the write side of ExtraStore onto one Aliyun Log entry, so code that saves fields into an
 * ExtraStore writes them as log key/value pairs instead. Every value is stored as text, and every
 * read method just returns a fixed default, so the object cannot be read back.
 */
package com.quanevan.common.log.alilog;

import android.text.TextUtils;

import com.aliyun.logsdk.Log;

import java.io.Serializable;

import app.storage2.ExtraStore;

public class LogFieldWriter implements ExtraStore {
    Log log;
    public LogFieldWriter(Log log) {
        this.log = log;
    }

    @Override
    public void setString(String key, String value) {
        // Null and empty strings are skipped, so no empty field is added to the entry.
        if(!TextUtils.isEmpty(value)) {
            log.PutContent(key, value);
        }
    }

    @Override
    public void setInt(String key, int value) {
        log.PutContent(key, String.valueOf(value));
    }

    @Override
    public void setLong(String key, long value) {
        log.PutContent(key, String.valueOf(value));
    }

    @Override
    public void putSerializable(String key, Serializable value) {
        // Unlike setString, a null value here is written as the text "null".
        log.PutContent(key, String.valueOf(value));
    }

    @Override
    public void putEnum(String key, Object value, Class<?> enumType) {
        // A null enum is skipped rather than written as "null".
        if (value != null) {
            log.PutContent(key, String.valueOf(value));
        }
    }

    /**
     * The getters and hasKey return fixed defaults (null, false, 0) because this adapter only
     * writes.
     */
    @Override
    public Serializable getSerializable(String key) {
        return null;
    }

    @Override
    public Object getEnum(String key, Class<?> enumType) {
        return null;
    }

    @Override
    public boolean hasKey(String key) {
        return false;
    }

    @Override
    public void putBoolean(String key, boolean value) {
        log.PutContent(key, String.valueOf(value));
    }

    @Override
    public boolean getBoolean(String key) {
        return false;
    }

    @Override
    public int getInt(String key) {
        return 0;
    }

    @Override
    public long getLong(String key) {
        return 0;
    }

    @Override
    public String getString(String key) {
        return null;
    }
}
