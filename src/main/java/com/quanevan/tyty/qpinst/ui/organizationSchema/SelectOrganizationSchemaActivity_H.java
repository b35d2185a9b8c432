/*
 * Variant of SelectOrganizationSchemaActivity_V that hides the status bar after the parent's
 * initView. start stores the config under the "selectConfig" key that the parent's onCreate reads
 * back, and launches with a result callback.
 */
package com.quanevan.tyty.qpinst.ui.organizationSchema;

import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;

/**
 * 选择机构人员的Activity
 */

public class SelectOrganizationSchemaActivity_H extends SelectOrganizationSchemaActivity_V {

    public static void start(BaseActivity activity, OrganizationSchemaSelectConfig selectConfig, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, SelectOrganizationSchemaActivity_H.class);
        intent.putExtra("selectConfig", selectConfig);
        activity.startActivityWithCallback(intent, callback);
    }

    @Override
    protected void initView() {
        super.initView();

        hideStatusBar();
    }
}
