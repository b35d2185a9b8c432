/*
 * Keeps a settings object in a private SharedPreferences file named after its runtime class, so
 * each subclass gets its own file. Single-key reads and writes delegate to PreferenceHelper under
 * that name. load and save pass the whole object to PreferenceHelper's field binding, and clear
 * empties the file.
 */
package com.quanevan.common.config;

import android.content.Context;

import java.io.Serializable;

public class ConfigBase implements Serializable {

    protected Context mContext;

    protected ConfigBase(Context context)
    {
        this.mContext = context;
    }

    /**
     * A missing key reads as false; use the two-argument overload for another default.
     */
    public boolean getBooleanValueByKey(String key)
    {
        return PreferenceHelper.getBooleanValue(this.mContext, Name(), key);
    }
    public void saveByKey(String key,String value)
    {
        PreferenceHelper.putStringValue(this.mContext, Name(), key, value);
    }

    public boolean getBooleanValueByKey(String key,boolean defaultValue)
    {
        return PreferenceHelper.getBooleanWithDefault(this.mContext, Name(), key,defaultValue);
    }

    public void saveByKey(String key,boolean value)
    {
        PreferenceHelper.putBooleanValue(this.mContext, Name(), key,value);
    }

    public void saveByKey(String key,int value)
    {
        PreferenceHelper.putIntValue(this.mContext, Name(), key,value);
    }

    /**
     * Every method uses this name, which is the runtime class's fully qualified name, so renaming
     * or moving a subclass points it at a new, empty file.
     */
    protected String Name() {
        return getClass().getName();
    }

    public void clear()
    {
        PreferenceHelper.clearPrefs(this.mContext,Name());
    }

    /**
     * Returns -1 for a missing key, so a stored -1 looks the same as no value.
     */
    public int geIntValueByKey(String key)
    {
        return PreferenceHelper.getIntValue(this.mContext, Name(), key);
    }
    public String getStringValueByKey(String key)
    {
        return PreferenceHelper.getStringValue(this.mContext, Name(), key);
    }

    public void load() {

        PreferenceHelper.loadObject(this.mContext, Name(), this);
    }

    public void removeByKey(String key)
    {
        PreferenceHelper.removeKey(this.mContext, Name(), key);
    }

    public void save() {

        PreferenceHelper.saveObject(this.mContext, Name(), this);
    }
}
