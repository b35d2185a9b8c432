package com.quanevan.tyty.inst.app;

import android.content.Context;

import com.quanevan.common.config.ConfigBase;

/**
 * The institution a customized build belongs to, kept on this device: its code and its group (the
 * InstConfig.properties values institutionCode and IG, stored by AppInitializer.initApp).
 */
public class InstKidsSetting extends ConfigBase {

    public String institutionCode;
    public String institutionGroup;

    public InstKidsSetting(Context context) {
        super(context);
        load();
    }
}
