/*
 * Shows a bottom sheet offering two ways to assign a task, each reachable from an icon or its
 * label. Tapping a choice passes a flag to the AssignListener, 0 for the task assign pair and 1
 * for the assign-to-model pair, then dismisses the sheet; the close button only dismisses. The
 * listener is read at click time, so setListener may be called any time before a tap.
 */
package com.quanevan.tyty.qpinst.ui.task.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;

import tracking.ClickTracker;

public class SelectAssignTaskDialog extends BottomSheetDialog implements View.OnClickListener {
    private AssignListener listener;

    private void initView() {
        findViewById(R.id.dialog_close_btn).setOnClickListener(this);
        findViewById(R.id.iv_task_assign).setOnClickListener(this);
        findViewById(R.id.tv_task_assign).setOnClickListener(this);
        findViewById(R.id.iv_task_assign_to_model).setOnClickListener(this);
        findViewById(R.id.tv_task_assign_to_model).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        // The listener hears the choice before dismiss, and with no listener the callback is
        // skipped and the sheet still closes.
        int i = v.getId();
        if (i == R.id.dialog_close_btn) {
            dismiss();
        } else if (i == R.id.iv_task_assign || i == R.id.tv_task_assign) {
            if(listener != null) listener.onAssignChosen(0);
            dismiss();
        } else if (i == R.id.iv_task_assign_to_model || i == R.id.tv_task_assign_to_model) {
            if(listener != null) listener.onAssignChosen(1);
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_select_task_dialog);
        ViewStyleHelper.setupDialogWindowDefault(this);
        initView();
    }

    public SelectAssignTaskDialog(@NonNull Context context) {
        super(context);
    }

    public void setListener(AssignListener listener) { this.listener = listener;}

    /**
     * flag is 0 or 1, as set in onClick.
     */
    public interface AssignListener {
        void onAssignChosen(int flag);
    }
}
