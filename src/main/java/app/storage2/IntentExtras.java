/*
 * ExtraStore backed by an Intent's extras, keeping each value under its own extra type; getters
 * fall back to null, 0, 0L or false.
 */
package app.storage2;

import android.content.Intent;

import java.io.Serializable;

public class IntentExtras implements ExtraStore {

    Intent intent;
    public IntentExtras(Intent intent) {
        this.intent = intent;
    }
    @Override
    public void setString(String key, String value) {
        intent.putExtra(key, value);
    }

    @Override
    public void setInt(String key, int value) {
        intent.putExtra(key, value);
    }

    @Override
    public void setLong(String key, long value) {
        intent.putExtra(key, value);
    }

    @Override
    public String getString(String key) {
        return intent.getStringExtra(key);
    }

    @Override
    public int getInt(String key) {
        // An extra stored under another type, such as a long, also yields the default 0 rather
        // than a converted value.
        return intent.getIntExtra(key, 0);
    }

    @Override
    public long getLong(String key) {
        return intent.getLongExtra(key, 0L);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        intent.putExtra(key, value);
    }

    @Override
    public boolean getBoolean(String key) {
        return intent.getBooleanExtra(key, false);
    }

    @Override
    public boolean hasKey(String key) {
        return intent.hasExtra(key);
    }

    @Override
    public void putEnum(String key, Object value, Class<?> enumCls) {
        // A null enum writes nothing, so on restore hasKey is false and the field keeps its value.
        if (value != null)
            intent.putExtra(key, value.toString());
    }

    @Override
    public Object getEnum(String key, Class<?> enumCls) {
        // A missing extra gives null here, and toEnum then returns null.
        return FieldBinder.toEnum(intent.getStringExtra(key), enumCls);
    }

    @Override
    public void putSerializable(String key, Serializable value) {
        intent.putExtra(key, value);
    }

    @Override
    public Serializable getSerializable(String key) {
        // FieldBinder then requires the returned object's class to equal the field type exactly.
        return intent.getSerializableExtra(key);
    }
}
