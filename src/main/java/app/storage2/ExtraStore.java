/*
 * Key-value contract that FieldBinder reads and writes fields through; implementations back it
 * with Intent extras, SharedPreferences or a read-only config, and may ignore writes they cannot
 * store.
 */
package app.storage2;

import java.io.Serializable;

public interface ExtraStore {

    void setString(String key, String value);
    void setInt(String key, int value);
    void setLong(String key, long value);
    String getString(String key);
    int getInt(String key);
    long getLong(String key);

    void putBoolean(String key, boolean value);
    boolean getBoolean(String key);
    boolean hasKey(String key);

    void putEnum(String key, Object enumConst, Class<?> enumCls);
    Object getEnum(String key, Class<?> enumCls);

    void putSerializable(String key, Serializable value);
    Serializable getSerializable(String key);
}
