/*
 * Same screen as OrganizationSchemaActivity_V, but initView also hides the status bar after the
 * parent setup, and start launches this class.
 */
package com.quanevan.tyty.qpinst.ui.organizationSchema;

import android.content.Intent;

import com.quanevan.common.UI.activity.BaseActivity;

public class OrganizationSchemaActivity_H extends OrganizationSchemaActivity_V {
    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, OrganizationSchemaActivity_H.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();

        hideStatusBar();
    }
}
