/*
 * Binds each eTaskType in its list to an item_task_type row, showing the name that
 * eTaskType.getTypeName gives for it.
 */
package com.quanevan.tyty.qpinst.ui.task.dialog;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.tyty.inst.R;

import java.util.List;

public class TaskTypeAdapter extends BaseQuickAdapter<eTaskType, BaseViewHolder> {
    public TaskTypeAdapter(@Nullable List<eTaskType> data) {
        super(R.layout.item_task_type, data);
    }

    /**
     * Called for each row; only the name text is set.
     */
    @Override
    protected void convert(BaseViewHolder holder, eTaskType type) {
        holder.setText(R.id.task_type_tv, eTaskType.getTypeName(type));
    }
}
