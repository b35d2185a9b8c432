/*
 * Shows read-only details of a shared check-in assignment: its cover image, title, date range with
 * total days, description and remark. onCreate sets the layout, then calls fillDetails, which also
 * looks up closeBtn, then bindListeners, which uses closeBtn. That order has to be kept. The close
 * button is the only control wired, and it goes through onClose from CommonDialog.
 */
package com.quanevan.tyty.inst.ui.homework.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SShareAssignment;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;

import app.helper.TimeUtils;
import app.helper.ViewStyleHelper;
import tracking.ClickTracker;
import resource.SkinUtils;

public class ClockinDetailsDialog extends CommonDialog {

    private BaseActivity activity;

    private ImageView closeBtn;
    /**
     * Read in fillDetails during onCreate, so it must be non-null by the time the dialog is
     * created.
     */
    private SShareAssignment assignment;

    public ClockinDetailsDialog(BaseActivity ownerActivity, SShareAssignment assignment) {
        super(ownerActivity);
        this.setOwnerActivity(ownerActivity);
        this.activity = ownerActivity;

        this.assignment = assignment;
    }

    private void fillDetails() {
        closeBtn = (ImageView) findViewById(R.id.dialog_class_sn_close_btn);
        ImageView ivCover = (ImageView) findViewById(R.id.iv_cover);

        // The cover comes from snapshotUrl, with a check-in cover drawable as the placeholder.
        ImageUtils.loadImageWithPlaceholder(assignment.snapshotUrl, 0,  R.drawable.ls_check_in_activity_cover, ivCover, activity);
        ((TextView) findView(R.id.tvName)).setText(assignment.title);
        ((TextView) findView(R.id.tvTime)).setText(TimeUtils.reformatDate(assignment.startDateTime, "yy.MM.dd") + "-" + TimeUtils.reformatDate(assignment.endDateTime, "yy.MM.dd") + " 共" + assignment.totalDays + SkinUtils.getString(R.string.description_tian));
        ((TextView) findView(R.id.tvDec)).setText(TextUtils.isEmpty(assignment.desc) ? SkinUtils.getString(R.string.description_wu) : assignment.desc);
        ((TextView) findView(R.id.tvRemark)).setText(TextUtils.isEmpty(assignment.remark) ? SkinUtils.getString(R.string.description_wu) : assignment.remark);
    }

    private void onCloseClick3(View v) {
        ClickTracker.onClick(v);
        this.onClose();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        int layoutId = R.layout.dialog_clockin_details_activity;
        setContentView(layoutId);

        ViewStyleHelper.setupDialogWindowDefault(this);

        fillDetails();

        bindListeners();
    }

    private void bindListeners() {
        // closeBtn is assigned in fillDetails, so this must run after it.
        closeBtn.setOnClickListener(v -> onCloseClick3(v));
    }
}
