/*
 * Keeps a BgmLocalRecord in the preferences named by Name(), storing each field of this class as
 * JSON under that field's name. The constructor loads at once, so a new instance already holds
 * whatever save last wrote.
 */
package com.quanevan.tyty.common.ui.bgm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.quanevan.common.config.ConfigBase;
import com.quanevan.common.config.PreferenceHelper;

import java.lang.reflect.Field;

import app.bgm.BgmLocalRecord;

public class BgmLocalVar extends ConfigBase {

    public BgmLocalRecord bgmlocalVar = new BgmLocalRecord();

    public BgmLocalVar(Context context) {
        super(context);
        // Field initializers run before this line, so load replaces the default record only when a
        // stored value parses.
        load();
    }

    // 以字段名为 key，从配置中读取 JSON 并反射写回字段
    @Override
    public void load() {

        Field[] declaredFields = BgmLocalVar.class.getDeclaredFields();
        for (Field declaredField : declaredFields) {
            String key = declaredField.getName();
            String value = PreferenceHelper.getStringValue(mContext, Name(), key);
            // A missing or empty value leaves the field at its default. A value that fails to
            // parse is logged, and the field also keeps its default.
            if (!TextUtils.isEmpty(value)) {
                try {
                    BgmLocalRecord type = new Gson().fromJson(value, BgmLocalRecord.class);
                    declaredField.setAccessible(true);
                    declaredField.set(this, type);
                } catch (Exception e) {
                    Log.e("BgmLocalVar","load error: "+e.getMessage());
                }
            }
        }
    }

    // 以字段名为 key，把字段序列化为 JSON 写入配置
    @Override
    public void save() {
        Field[] declaredFields = BgmLocalVar.class.getDeclaredFields();
        for (Field declaredField : declaredFields) {
            try {
                // A null field fails the instanceof test and is not written, so the value stored
                // for it earlier stays as it was.
                if (declaredField.get(this) instanceof BgmLocalRecord) {
                    BgmLocalRecord emConfigVar = (BgmLocalRecord) declaredField.get(this);
                    String type = new Gson().toJson(emConfigVar);
                    PreferenceHelper.putStringValue(mContext, Name(), declaredField.getName(), type);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("BgmLocalVar","save error: "+e.getMessage());
            }
        }
    }

}
