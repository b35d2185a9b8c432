package com.quanevan.common.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * A colour theme the institution offers: its name, theme colour key, main colour and background
 * image. The chosen one is kept in preferences.
 */
public class SkinColor {

    private static final String PREFS = "SkinColor";
    private static final String KEY = "current";

    public String title;
    public String themeColor;
    public String color;
    public String backgroundUrl;
    public boolean isCheck;

    /** This theme is the one in use. */
    public boolean isCurrentThemeColor() {
        SkinColor current = AppEnvironment.instance.skinColor;
        return current != null && TextUtils.equals(current.themeColor, themeColor);
    }

    /** This theme is the one with the given theme colour key. */
    public boolean isCurrentThemeColor(String currentThemeColor) {
        return TextUtils.equals(currentThemeColor, themeColor);
    }

    /**
     * Keeps this theme as the chosen one, and makes it the one in use: the settings set it as currentSkinColor,
     * the theme manager as skinColor, and the screens read skinColor.
     */
    public void save() {
        AppEnvironment.instance.skinColor = AppEnvironment.instance.currentSkinColor = this;
        Context context = AppEnvironment.instance.getContext();
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString(KEY, new Gson().toJson(this)).apply();
        }
    }

    /** The theme chosen earlier, or null. */
    public static SkinColor load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String json = prefs.getString(KEY, null);
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, SkinColor.class);
    }
}
