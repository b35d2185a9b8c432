/*
 * ExtraStore over SharedPreferences that stores every value, ints, longs, booleans and enums
 * included, as a string. Writes go to the Editor and reads to the SharedPreferences, and each
 * constructor sets only one of them, so an instance serves either saving or restoring; the
 * editor's changes persist only once the caller commits or applies it. Serializable values are not
 * stored: put does nothing and get returns null.
 */
package app.storage2;

import android.content.SharedPreferences;

import java.io.Serializable;

public class PrefsExtras implements ExtraStore {

    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    public PrefsExtras(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public PrefsExtras(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    @Override
    public void setString(String key, String value) {
        editor.putString(key, value);
    }

    @Override
    public void setInt(String key, int value) {
        // Stored as text, so 42 becomes "42" and getInt parses it back.
        editor.putString(key, String.valueOf(value));
    }

    @Override
    public void setLong(String key, long value) {
        editor.putString(key, String.valueOf(value));
    }

    @Override
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    @Override
    public int getInt(String key) {
        String intStr = prefs.getString(key, "");
        // A missing key reads as 0; text that is not a number makes parseInt throw
        // NumberFormatException, an IllegalArgumentException that FieldBinder catches and prints.
        return intStr.equals("") ? 0 : Integer.parseInt(intStr);
    }

    @Override
    public long getLong(String key) {
        String longStr = prefs.getString(key, "");
        return longStr.equals("") ? 0L : Long.parseLong(longStr);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        editor.putString(key, String.valueOf(value));
    }

    @Override
    public boolean getBoolean(String key) {
        String boolStr = prefs.getString(key, "false");
        // Only the exact text "true" reads as true; a missing key or any other text gives false.
        return boolStr.equals("true");
    }

    @Override
    public boolean hasKey(String key) {
        return prefs.contains(key);
    }

    @Override
    public void putEnum(String key, Object value, Class<?> enumCls) {
        if (value != null)
            editor.putString(key, value.toString());
    }

    @Override
    public Object getEnum(String key, Class<?> enumCls) {
        return FieldBinder.toEnum(prefs.getString(key, ""), enumCls);
    }

    @Override
    public void putSerializable(String key, Serializable value) {

    }

    @Override
    public Serializable getSerializable(String key) {
        return null;
    }
}
