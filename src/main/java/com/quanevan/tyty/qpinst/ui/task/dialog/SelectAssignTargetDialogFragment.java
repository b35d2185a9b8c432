/*
 * Shows a bottom sheet with a close button and group and member choices, each as an icon and a
 * label. onCreate sets the layout first, then initView looks up those views and attaches the click
 * handler. Every handled click logs it through ClickTracker and then dismisses the sheet; no
 * choice is passed to any caller.
 */
package com.quanevan.tyty.qpinst.ui.task.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.quanevan.tyty.inst.R;

import tracking.ClickTracker;

import app.helper.ViewStyleHelper;

public class SelectAssignTargetDialogFragment extends BottomSheetDialog implements View.OnClickListener {
    /**
     * Must run after setContentView, since findViewById searches the content view.
     */
    private void initView() {
        findViewById(R.id.dialog_close_btn).setOnClickListener(this);
        findViewById(R.id.iv_group).setOnClickListener(this);
        findViewById(R.id.tv_group).setOnClickListener(this);
        findViewById(R.id.iv_member).setOnClickListener(this);
        findViewById(R.id.tv_member).setOnClickListener(this);
    }

    protected SelectAssignTargetDialogFragment() {
        super(null);
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        int i = v.getId();
        if (i == R.id.dialog_close_btn) {
            dismiss();
        } else if (i == R.id.iv_group || i == R.id.tv_group) {
            dismiss();
        } else if (i == R.id.iv_member || i == R.id.tv_member) {
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_select_target_dialog);
        ViewStyleHelper.setupDialogWindowDefault(this);
        initView();
    }
}
