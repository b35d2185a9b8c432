/*
 * Organization-structure entry screen. initView, called once from onCreate, puts the institution
 * title from the current session in a custom header. It wires the back button and the
 * join-application button, which opens AccessApplicationListActivity_V. It also binds a reminder
 * view to the join_inst dot, which ApplicantListView clears after each load. The back key and the
 * back button both go through goBack.
 */
package com.quanevan.tyty.qpinst.ui.organizationSchema;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort;

import tracking.ClickTracker;

public class OrganizationSchemaActivity_V extends ViewBaseActivityPort {
    TextView titleView;

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, OrganizationSchemaActivity_V.class);
        activity.startActivity(intent);
    }

    /**
     * Protected so subclasses can extend the setup; OrganizationSchemaActivity_H calls this and
     * then hides the status bar.
     */
    protected void initView() {
        setHeaderLayout(R.layout.header_organization_schema_port);

        findViewById(R.id.back_btn).setOnClickListener(this::onBackClick);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(AppBootstrap.userSession.institution.title);

        findViewById(R.id.tv_join_apply).setOnClickListener(this::onJoinApplyClick);

        TextView reminderRDT = (TextView) findViewById(R.id.tv_reminder_rdt);
        AppBootstrap.appRuntime.messageCenter.dotManager.bindDot(eDotType.join_inst, reminderRDT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed through goBack, so overriding goBack changes
        // the key and the header button together.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void onBackClick(View btn) {
        ClickTracker.onClick(btn);
        goBack();
    }

    public void goBack() {
        finish();
    }

    private void onJoinApplyClick(View btn) {
        ClickTracker.onClick(btn);
        AccessApplicationListActivity_V.start(getHostActivity());
    }

}
