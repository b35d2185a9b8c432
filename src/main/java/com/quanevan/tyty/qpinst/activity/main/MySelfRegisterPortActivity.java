/*
 * Opens a portrait screen with a header bar and an InstRegistrationSettingsView in a weighted
 * frame container. The first time it is opened, it also sets the stored hasUseOpenRegistration
 * flag and marks the result RESULT_OK for the caller of start.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort;

import app.inst.settings.InstRegistrationSettingsView;

import resource.SkinUtils;

import ui.header.HeaderBarTitle;

public class MySelfRegisterPortActivity extends ViewBaseActivityPort {

    /**
     * Launches through startActivityWithCallback, so the callback receives the result that
     * onCreate sets.
     */
    public static void start(BaseActivity activity, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, MySelfRegisterPortActivity.class);
        activity.startActivityWithCallback(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only while the stored flag is false. The save, RESULT_OK and event 140 therefore
        // happen once per saved setting, and later opens return Android's default RESULT_CANCELED.
        if (!AppBootstrap.kidsSetting.hasUseOpenRegistration){
            AppBootstrap.kidsSetting.hasUseOpenRegistration = true;
            AppBootstrap.kidsSetting.save();
            setResult(RESULT_OK);
            AppBootstrap.appRuntime.eventBus.post(140);
        }
        // region 初始化定制标题栏
        setHeaderWithBinder(new HeaderBarTitle(SkinUtils.getString(R.string.title_yhzc), true));
        // endregion
        new InstRegistrationSettingsView(getHostActivity()).createViewIn(createFrameContainerWeighted());
    }
}
