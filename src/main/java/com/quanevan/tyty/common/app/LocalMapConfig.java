package com.quanevan.tyty.common.app;

import android.content.Context;

import com.quanevan.common.config.ConfigBase;

/**
 * Small values kept on this device only, such as the id of the last notice the user has seen.
 */
public class LocalMapConfig extends ConfigBase {

    public String noticeId;

    public LocalMapConfig(Context context) {
        super(context);
        load();
    }
}
