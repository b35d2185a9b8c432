/*
 * Wraps one private SharedPreferences file and picks the typed getter or setter from the runtime
 * type of the value passed in, committing after every put.
 */
package com.quanevan.tyty.common.tools;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SharedPrefsHelper {
    private SharedPreferences prefs;
    /**
     * Created once in the constructor and reused by every put.
     */
    private SharedPreferences.Editor editor;

    public SharedPrefsHelper(@NonNull Context context, String name) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
    }

    /**
     * The type of defaultValue picks the getter, so it must match the stored type: get("k", 0)
     * reads an int. A null or other-typed default reads a String with null as the fallback.
     */
    @Nullable
    public Object get(String key, Object defaultValue) {
        if (defaultValue instanceof String) {
            return this.prefs.getString(key, (String)defaultValue);
        } else if (defaultValue instanceof Integer) {
            return this.prefs.getInt(key, (Integer)defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return this.prefs.getBoolean(key, (Boolean)defaultValue);
        } else if (defaultValue instanceof Float) {
            return this.prefs.getFloat(key, (Float)defaultValue);
        } else if (defaultValue instanceof Long) {
            return this.prefs.getLong(key, (Long)defaultValue);
        } else {
            return this.prefs.getString(key, null);
        }
    }

    /**
     * Values other than String, Integer, Boolean, Float and Long are stored as their toString
     * text.
     */
    public void put(String key, Object value) {
        if (value instanceof String) {
            this.editor.putString(key, (String)value);
        } else if (value instanceof Integer) {
            this.editor.putInt(key, (Integer)value);
        } else if (value instanceof Boolean) {
            this.editor.putBoolean(key, (Boolean)value);
        } else if (value instanceof Float) {
            this.editor.putFloat(key, (Float)value);
        } else if (value instanceof Long) {
            this.editor.putLong(key, (Long)value);
        } else {
            this.editor.putString(key, value.toString());
        }

        // commit writes synchronously on the calling thread before put returns.
        this.editor.commit();
    }
}
