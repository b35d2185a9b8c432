/*
 * Stores ModuleInfo settings in preferences by reflection: each declared field of this class is
 * saved as JSON under Name(), keyed by the field name, and read back into the same field. The
 * constructor calls load() after the field initializers have run, so manageVar starts as a default
 * oss_mobile ModuleInfo and is then replaced by any stored value. Changes to manageVar reach
 * preferences through save().
 */
package com.quanevan.tyty.common.ui.webview.main;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.quanevan.common.config.ConfigBase;
import com.quanevan.common.config.PreferenceHelper;

import app.home.contract.ModuleInfo;

import java.lang.reflect.Field;


public class WebLocalVar extends ConfigBase {
    public ModuleInfo manageVar = new ModuleInfo(ModuleTypeEnum.oss_mobile);

    public WebLocalVar(Context mContext) {
        super(mContext);
        load();
    }

    public ModuleInfo getLocalVar(ModuleTypeEnum typeEnum) {
        switch (typeEnum) {
            case oss_mobile:
                // Returns the live stored instance, so the next save() persists changes made to
                // it; other types get a fresh empty ModuleInfo on each call.
                return manageVar;
            case other:
                return new ModuleInfo(null);

            default:
                return new ModuleInfo(null);
        }
    }

    @Override
    public void load() {
        // Only fields declared in this class are visited, not those of ConfigBase.
        Field[] fields = WebLocalVar.class.getDeclaredFields();
        for (Field field : fields) {
            String json = PreferenceHelper.getStringValue(mContext, Name(), field.getName());
            // A missing or empty value keeps the current field value, and bad JSON is logged and
            // also leaves it unchanged.
            if (!TextUtils.isEmpty(json)) {
                try {

                    ModuleInfo moduleInfo = new Gson().fromJson(json, ModuleInfo.class);
                    field.setAccessible(true);
                    field.set(this, moduleInfo);
                } catch (Exception mE) {
                    Log.e("WebLocalVar", "load error: " + mE.getMessage());
                }
            }
        }


        Log.d("WebLocalVar", String.format("load result: main:%s", manageVar));
    }

    @Override
    public void save() {

        Field[] fields = WebLocalVar.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                // Fields whose value is null or not a ModuleInfo are skipped.
                if (field.get(this) instanceof ModuleInfo) {
                    ModuleInfo typeVar = (ModuleInfo) field.get(this);
                    String json = new Gson().toJson(typeVar);
                    PreferenceHelper.putStringValue(mContext, Name(), field.getName(), json);
                }
            } catch (Exception mE) {
                mE.printStackTrace();
                Log.e("WebLocalVar", "save error: " + mE.getMessage());
            }


        }

        Log.d("WebLocalVar", String.format("save result: main:%s", manageVar));
    }
}
