/*
 * Shows a bottom sheet of fixed task type choices, each an icon with a label, and reports the
 * chosen eTaskType through the list dialog's TypeSelectListener. The listener comes from the
 * public constructor and is read on each click. onCreate sets the layout, then initView attaches
 * the click handler and may hide the AI practice row. Each choice notifies the listener and then
 * dismisses; the close button only dismisses.
 */
package com.quanevan.tyty.qpinst.ui.task.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.tyty.inst.R;

import app.flag.FeatureFlags;

import app.helper.ViewStyleHelper;

import app.permission.Permissions;

import tracking.ClickTracker;

public class SelectTaskTypeDialog extends BottomSheetDialog implements View.OnClickListener {
    private SelectTaskTypeListDialog.TypeSelectListener listener;

    private void initView() {
        findViewById(R.id.dialog_close_btn).setOnClickListener(this);
        findViewById(R.id.iv_read).setOnClickListener(this);
        findViewById(R.id.tv_read).setOnClickListener(this);
        findViewById(R.id.iv_aidl).setOnClickListener(this);
        findViewById(R.id.tv_aidl).setOnClickListener(this);
        findViewById(R.id.iv_exam).setOnClickListener(this);
        findViewById(R.id.tv_exam).setOnClickListener(this);
        findViewById(R.id.iv_examination_paper).setOnClickListener(this);
        findViewById(R.id.tv_examination_paper).setOnClickListener(this);

        // The AI practice row (aidl_ll) is hidden when the third flag is on or AI practice is not
        // permitted; its icon and label keep their handlers, but a gone view cannot be tapped.
        if (FeatureFlags.getThirdFlag() || !Permissions.canUseAiPractice()) {
            findViewById(R.id.aidl_ll).setVisibility(View.GONE);
        }
    }

    protected SelectTaskTypeDialog() {
        super(null);
    }

    public SelectTaskTypeDialog(Context context, SelectTaskTypeListDialog.TypeSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        // Each icon and label pair maps to one type: read, chatProduction for the aidl pair, exam,
        // and examinationPaper.
        int i = v.getId();
        if (i == R.id.dialog_close_btn) {
            dismiss();
        } else if (i == R.id.iv_read || i == R.id.tv_read) {
            if(listener != null) listener.onTypeSelected(eTaskType.read);
            dismiss();
        } else if (i == R.id.iv_aidl || i == R.id.tv_aidl) {
            if(listener != null) listener.onTypeSelected(eTaskType.chatProduction);
            dismiss();
        } else if (i == R.id.iv_exam || i == R.id.tv_exam) {
            if(listener != null) listener.onTypeSelected(eTaskType.exam);
            dismiss();
        } else if (i == R.id.iv_examination_paper || i == R.id.tv_examination_paper) {
            if(listener != null) listener.onTypeSelected(eTaskType.examinationPaper);
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_select_tasktype_dialog);
        ViewStyleHelper.setupDialogWindowDefault(this);
        initView();
    }
}
