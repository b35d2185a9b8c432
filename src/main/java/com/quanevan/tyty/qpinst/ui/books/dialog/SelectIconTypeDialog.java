/*
 * Shows a bottom sheet that asks where a custom category icon should come from. The image and text
 * of each option report the same type, 0 for the first pair and 1 for the second, and then the
 * sheet closes. The close button closes the sheet without reporting anything, and a missing
 * listener just skips the report.
 */
package com.quanevan.tyty.qpinst.ui.books.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;
import tracking.ClickTracker;

/**
 * 选择自定义图标来源
 */
public class SelectIconTypeDialog extends BottomSheetDialog implements View.OnClickListener {
    public SelectIconTypeDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Both the image and the text view of each option go to the same handler, so tapping either
     * one works.
     */
    private void initView() {
        findViewById(R.id.dialog_close_btn).setOnClickListener(this);
        findViewById(R.id.iv_task_assign).setOnClickListener(this);
        findViewById(R.id.tv_task_assign).setOnClickListener(this);
        findViewById(R.id.iv_task_assign_to_model).setOnClickListener(this);
        findViewById(R.id.tv_task_assign_to_model).setOnClickListener(this);
    }

    public interface IconTypeListener {
       public void onIconTypeSelected(int type);//0机构自带图标
    }

    private IconTypeListener listener;
    public void setListener(IconTypeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);
        int vId = view.getId();
        if (vId == R.id.dialog_close_btn) {
            dismiss();
        }else if(vId == R.id.iv_task_assign  || vId == R.id.tv_task_assign){
            if (listener != null) {
                listener.onIconTypeSelected(0);
            }
            dismiss();
        }else if(vId == R.id.iv_task_assign_to_model  || vId == R.id.tv_task_assign_to_model){
            if (listener != null) {
                listener.onIconTypeSelected(1);
            }
            dismiss();
        }
    }

    /**
     * The views exist only after setContentView, so initView must run after it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_select_icon_type_dialog);
        ViewStyleHelper.setupDialogWindowDefault(this);
        initView();
    }
}
