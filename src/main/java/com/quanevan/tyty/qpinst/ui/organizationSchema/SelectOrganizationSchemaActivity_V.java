/*
 * Hosts an OrganizationSchemaSelectView configured by an OrganizationSchemaSelectConfig passed
 * through the intent. onCreate reads the config, sets the title, then calls initView, which builds
 * the view with both and fills the content area. The close request goes to the view's goBack
 * instead of finishing directly. onDestroy releases the view before the activity is torn down.
 */
package com.quanevan.tyty.qpinst.ui.organizationSchema;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.commonqp.ui.base.SubviewSplitActivityPort;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

/**
 * 选择机构人员的Activity
 */

public class SelectOrganizationSchemaActivity_V extends SubviewSplitActivityPort {
    TextView titleView;
    OrganizationSchemaSelectConfig selectConfig;
    private OrganizationSchemaSelectView selectView;

    public static void start(BaseActivity activity, OrganizationSchemaSelectConfig selectConfig, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, SelectOrganizationSchemaActivity_V.class);
        intent.putExtra("selectConfig", selectConfig);
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * Leaves closing to the select view. Once onDestroy has cleared selectView this does nothing.
     */
    @Override
    public void closeActivity() {
        if (selectView != null)
            selectView.goBack();
    }

    protected void initView() {
        // Removes the left pane and the content padding so the select view fills the activity.
        hideLeftLayout();

        selectView = new OrganizationSchemaSelectView(getHostActivity(), titleView, selectConfig);
        setContentPage(selectView);

        getSubviewController().setContentPadding(0, 0, 0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before initView, which passes both selectConfig and titleView into the select
        // view.
        selectConfig = (OrganizationSchemaSelectConfig) getIntent().getSerializableExtra("selectConfig");
        // TextUtils.isEmpty covers both null and "", so either one falls back to the default
        // organization-schema title.
        String title = TextUtils.isEmpty(selectConfig.title) ? SkinUtils.getString(R.string.title_organization_schema) : selectConfig.title;
        titleView = setPlainTitle(title);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy so the view is cleaned up while the activity is still
        // valid; nulling it stops closeActivity from reaching it afterwards.
        if (selectView != null) {
            selectView.release();
            selectView = null;
        }
        super.onDestroy();
    }
}
