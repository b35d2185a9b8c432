/*
 * Reads and writes string values in the private SharedPreferences file named by prefName. getPref
 * delegates to getPrefOrDefault with a null default, and savePref commits synchronously and
 * returns whether the write succeeded.
 */
package resource;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存放皮肤路径的 SharedPreferences
 */
public class SkinPrefs {

    /**
     * Reassigning this redirects every later read and write to a different preferences file, and
     * values saved under the old name are no longer seen.
     */
    public static String prefName = "example_skin_pref";

    /** 获取 Value, 如果不存在返回 defValue */
    public static String getPrefOrDefault(Context context, String key, String defValue) {
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return pref.getString(key, defValue);
    }

    public static boolean savePref(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static String getPref(Context context, String key) {
        return getPrefOrDefault(context, key, null);
    }
}
