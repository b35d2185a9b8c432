package com.quanevan.tyty.common.app;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quanevan.common.app.eLan;
import com.quanevan.common.config.ConfigBase;
import com.quanevan.common.config.PreferenceHelper;

/**
 * The versions of the theme packages installed on this device, one ThemeVersion per language.
 * Each is stored as JSON under its field name.
 */
public class ThemeLocalVar extends ConfigBase {

    public ThemeVersion chVar;
    public ThemeVersion enVar;
    public ThemeVersion jpVar;

    public ThemeLocalVar(Context context) {
        super(context);
        load();
    }

    /**
     * The versions for a language; Japanese and English have their own, every other language
     * uses the Chinese ones. Never null.
     */
    public ThemeVersion getLocalVar(eLan lan) {
        if (lan == eLan.en) {
            if (enVar == null) {
                enVar = new ThemeVersion("", eLan.en);
            }
            return enVar;
        }
        if (lan == eLan.jp) {
            if (jpVar == null) {
                jpVar = new ThemeVersion("", eLan.jp);
            }
            return jpVar;
        }
        if (chVar == null) {
            chVar = new ThemeVersion("", eLan.ch);
        }
        return chVar;
    }

    /**
     * The installed main package version for the language, or 0 when the installed theme has
     * another colour.
     */
    public int getMainVersion(eLan lan, String color) {
        ThemeVersion version = getLocalVar(lan);
        return TextUtils.equals(version.color, color) ? version.mainVersion : 0;
    }

    public int getPicVersion(eLan lan, String color) {
        ThemeVersion version = getLocalVar(lan);
        return TextUtils.equals(version.color, color) ? version.pictureVersion : 0;
    }

    public int getTextVersion(eLan lan, String color) {
        ThemeVersion version = getLocalVar(lan);
        return TextUtils.equals(version.color, color) ? version.textVersion : 0;
    }

    @Override
    public void load() {
        chVar = read("chVar");
        enVar = read("enVar");
        jpVar = read("jpVar");
    }

    private ThemeVersion read(String key) {
        String json = PreferenceHelper.getStringValue(mContext, Name(), key);
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, ThemeVersion.class);
    }

    @Override
    public void save() {
        write("chVar", chVar);
        write("enVar", enVar);
        write("jpVar", jpVar);
    }

    private void write(String key, ThemeVersion version) {
        if (version != null) {
            PreferenceHelper.putStringValue(mContext, Name(), key, new Gson().toJson(version));
        }
    }
}
