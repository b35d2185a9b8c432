/*
 * Static wrappers around SharedPreferences, keyed by file name. Every method first calls getPrefs,
 * which opens the private file once and caches the handle in a static map shared by all callers.
 * Readers return a fixed fallback for missing keys. Writers open an editor, make one change and
 * commit. loadObject and saveObject connect whole objects to a file through FieldBinder and
 * PrefsExtras.
 */
package com.quanevan.common.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import app.storage2.FieldBinder;
import app.storage2.PrefsExtras;

public class PreferenceHelper {

    /**
     * Maps file name to handle for the whole process; entries are never removed, and clearPrefs
     * empties a file but keeps its handle here.
     */
    private static Map<String, SharedPreferences> prefsCache = new HashMap<String, SharedPreferences>();

    public static void clearPrefs(Context context, String sharedName) {
        SharedPreferences prefs = PreferenceHelper.getPrefs(context,
                sharedName);
        // commit() writes synchronously on the calling thread, so the data is cleared by the time
        // this returns.
        prefs.edit().clear().commit();
    }

    public static boolean getBooleanValue(Context context, String sharedName,
                                          String key) {
        SharedPreferences prefs = PreferenceHelper.getPrefs(context,
                sharedName);
        return prefs.getBoolean(key, false);
    }

    public static boolean getBooleanWithDefault(Context context, String sharedName,
                                          String key, boolean defaultValue) {
        SharedPreferences prefs = PreferenceHelper.getPrefs(context,
                sharedName);
        return prefs.getBoolean(key, defaultValue);
    }

    public static int getIntValue(Context context, String sharedName,
                                  String key) {
        SharedPreferences prefs = PreferenceHelper.getPrefs(context,
                sharedName);
        // -1 is the marker for a missing key, so a stored -1 can't be told apart from a missing
        // key.
        return prefs.getInt(key, -1);
    }

    public static Long getLongValue(Context context, String sharedName,
                                    String key) {
        SharedPreferences prefs = PreferenceHelper.getPrefs(context,
                sharedName);
        // The int fallback -1 is widened to long and boxed, so the result is never null.
        return prefs.getLong(key, -1);
    }

    /**
     * A handle is opened once per name through the application context and then reused, whatever
     * context later callers pass.
     */
    public static SharedPreferences getPrefs(Context context, String sharedName) {

        SharedPreferences prefs = PreferenceHelper.prefsCache.get(sharedName);
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences(
                    sharedName, Context.MODE_PRIVATE);
            PreferenceHelper.prefsCache.put(sharedName, prefs);
        }

        return prefs;
    }

    public static String getStringValue(Context context, String sharedName,
                                        String key) {
        SharedPreferences prefs = PreferenceHelper.getPrefs(context,
                sharedName);

        // A missing key gives an empty string rather than null.
        return prefs.getString(key, "");
    }

    public static void loadObject(Context context,
                                  String sharedName, Object toObject) {

        SharedPreferences prefs = getPrefs(context, sharedName);

        // The fields that get filled, and how, are decided inside FieldBinder; this method only
        // supplies a PrefsExtras view over the file.
        FieldBinder.restoreFields(toObject, new PrefsExtras(prefs));

    }

    public static void removeKey(Context context, String sharedName, String key) {
        SharedPreferences prefs = PreferenceHelper.getPrefs(context,
                sharedName);
        prefs.edit().remove(key).commit();
    }

    public static void saveObject(Context context, String sharedName,
                                  Object fromObject) {
        SharedPreferences prefs = PreferenceHelper.getPrefs(context,
                sharedName);
        SharedPreferences.Editor editor = prefs.edit();

        // All fields go into one editor and are written by the single commit below, not one commit
        // per field.
        FieldBinder.saveFields(fromObject, new PrefsExtras(editor));

        editor.commit();
    }

    public static void putIntValue(Context context, String sharedName,
                                   String key, int value) {

        SharedPreferences prefs = PreferenceHelper.getPrefs(context,
                sharedName);
        prefs.edit().putInt(key, value).commit();

    }

    public static void putLongValue(Context context, String sharedName,
                                    String key, long value) {

        SharedPreferences prefs = PreferenceHelper.getPrefs(context,
                sharedName);
        prefs.edit().putLong(key, value).commit();

    }

    public static void putStringValue(Context context, String sharedName,
                                      String key, String value) {
        SharedPreferences prefs = PreferenceHelper.getPrefs(context,
                sharedName);

        prefs.edit().putString(key, value).commit();

    }

    public static void putBooleanValue(Context context, String sharedName,
                                      String key, boolean value) {
        SharedPreferences prefs = PreferenceHelper.getPrefs(context,
                sharedName);

        prefs.edit().putBoolean(key, value).commit();
    }


}
