/*
 * Portrait screen with a header titled by the button_s_zhi string and a SystemSettingSubview
 * placed in a weighted frame container.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort;
import com.quanevan.tyty.qpinst.ui.SystemSettingSubview;

import ui.header.HeaderBarTitle;

import resource.SkinUtils;

public class SystemSettingPortActivity extends ViewBaseActivityPort {

    /**
     * Launches through startActivityWithCallback so the callback receives the screen's result.
     * This class itself never calls setResult.
     */
    public static void start(BaseActivity activity, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, SystemSettingPortActivity.class);
        activity.startActivityWithCallback(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // region 初始化定制标题栏

        setHeaderWithBinder(new HeaderBarTitle(SkinUtils.getString(R.string.button_s_zhi), true));
        // endregion

        new SystemSettingSubview(getHostActivity()).createViewIn(createFrameContainerWeighted());
    }
}
