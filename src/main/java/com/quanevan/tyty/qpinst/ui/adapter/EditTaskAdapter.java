package com.quanevan.tyty.qpinst.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.TaskSettingActionListener;

import java.util.List;

import tracking.ClickTracker;

/**
 * The phone's list of a task card's tasks (EditTaskActivityNew_V, CreateCardByHandActivityNew_V): each row's number,
 * cover, title and type, with delete and modify buttons unless the list is read-only; rows can be dragged into a new
 * order. What a row's buttons do is the listener's.
 */
public class EditTaskAdapter extends BaseItemDraggableAdapter<STaskSetting, BaseViewHolder> {

    private final boolean readOnly;
    private final TaskSettingActionListener callback;

    public EditTaskAdapter(List<STaskSetting> data, boolean readOnly, TaskSettingActionListener callback) {
        super(R.layout.item_not_fast_task_edit, data);
        this.readOnly = readOnly;
        this.callback = callback;
    }

    @Override
    protected void convert(BaseViewHolder helper, STaskSetting taskSetting) {
        int index = helper.getAdapterPosition() - getHeaderLayoutCount();
        helper.setText(R.id.index_tv, String.valueOf(index + 1));
        helper.setText(R.id.item_task_edit_lesson_title_tv, taskSetting.taskTitle);
        helper.setText(R.id.item_task_check_btn, eTaskType.getTypeName(taskSetting.taskType));
        AppBootstrap.contentObserver.loadWithPlaceholder(taskSetting.taskSanpShotUrl, (ImageView) helper.getView(R.id.iv_cover),
                eTaskType.getDefaultImageId(taskSetting.taskType));
        helper.F(R.id.item_task_edit_delete_btn, !readOnly);
        helper.F(R.id.item_task_edit_modify_btn, !readOnly);
        helper.F(R.id.select_item_checkBox, false);

        helper.setOnClickListener(R.id.item_task_edit_delete_btn, v -> {
            ClickTracker.onClick(v);
            callback.onSettingRemove(taskSetting, v, positionOf(taskSetting));
        });
        helper.setOnClickListener(R.id.item_task_edit_modify_btn, v -> {
            ClickTracker.onClick(v);
            callback.onSettingCopy(taskSetting, v, positionOf(taskSetting));
        });
        helper.setOnClickListener(R.id.index_tv, v -> {
            ClickTracker.onClick(v);
            callback.onSettingEdit(taskSetting, v, positionOf(taskSetting));
        });
        helper.setOnClickListener(R.id.task_content_container, v -> {
            ClickTracker.onClick(v);
            callback.onSettingSelected(taskSetting);
        });
    }

    /** The setting's place in the data at the time of the click (rows move when dragged). */
    private int positionOf(STaskSetting taskSetting) {
        return getData().indexOf(taskSetting);
    }
}
