/*
 * Shows a bottom sheet listing task types in a RecyclerView and reports the tapped type through
 * TypeSelectListener before dismissing. The list starts from the types array, six types by
 * default, which setTypes can replace before or after the sheet is created. initView runs from
 * onCreate once the layout is set and copies the array into a new list for TaskTypeAdapter.
 */
package com.quanevan.tyty.qpinst.ui.task.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.widget.DefDividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.device.SizeUtils;

import app.helper.ViewStyleHelper;

public class SelectTaskTypeListDialog extends BottomSheetDialog implements View.OnClickListener {
    private TaskTypeAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Default types and their order, shown unless setTypes replaces them.
     */
    eTaskType[] types = {
            eTaskType.read, eTaskType.watchVideo, eTaskType.chatProduction, eTaskType.exam, eTaskType.examinationPaper, eTaskType.book};

    private TypeSelectListener listener;

    public SelectTaskTypeListDialog(@NonNull Context context) {
        super(context);
    }

    private void initView() {
        findViewById(R.id.dialog_close_btn).setOnClickListener(this);
        recyclerView = findViewById(R.id.task_type_list);

        // Arrays.asList gives a fixed-size view over the array, so it is copied into an ArrayList
        // to give the adapter a resizable list of its own.
        List<eTaskType> list = new ArrayList<>(Arrays.asList(types));

        DefDividerItemDecoration decoration = new DefDividerItemDecoration(getContext(), SkinUtils.getColor(R.color.ls_new_color_line), 1);
        decoration.setInsets(SizeUtils.scaleHeight(32), 0, 0, 0);
        adapter = new TaskTypeAdapter(list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The callback's own adapter parameter shadows the field, so the field is reached
                // through SelectTaskTypeListDialog.this.
                eTaskType type = (eTaskType) SelectTaskTypeListDialog.this.adapter.getData().get(position);
                if(listener != null) listener.onTypeSelected(type);
                dismiss();
            }
        });
    }

    /**
     * Before onCreate only the array is stored, and initView later builds the list from it; once
     * the adapter exists the shown list is replaced as well.
     */
    public void setTypes(eTaskType[] types) {
        this.types = types;
        if(adapter != null){
            List<eTaskType> list = new ArrayList<>(Arrays.asList(this.types));
            adapter.setNewData(list);
        }
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        int i = v.getId();
        if (i == R.id.dialog_close_btn) {
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_select_tasktype_list_dialog);
        ViewStyleHelper.setupDialogWindowDefault(this);
        initView();
    }

    public void setListener(TypeSelectListener listener) {
        this.listener = listener;
    }

    public interface TypeSelectListener {
        void onTypeSelected(eTaskType type);
    }
}
