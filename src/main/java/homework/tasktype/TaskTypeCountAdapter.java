/*
 * Binds task-type and count pairs into TaskTypeViewHolder cells and highlights the pair whose type
 * matches the one set with setTaskType. Types are compared with ==, so while no type is set only a
 * pair with a null type would match. In landscape the container background marks the selection; in
 * portrait the title's selected state does. The title reads as the type's text followed by the
 * count in brackets, for example "(3)" for a count of 3.
 */
package homework.tasktype;

import android.view.ViewGroup;

import com.quanevan.service.media.model.eTaskType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.workcell.item.TaskTypeViewHolder;

import resource.SkinUtils;
import ui.paging.ViewHolderBinder;

public class TaskTypeCountAdapter implements ViewHolderBinder<TaskTypeCountAdapter.TaskTypeCount, TaskTypeViewHolder> {

    /**
     * The type currently highlighted. It stays null until setTaskType is called.
     */
    private eTaskType taskType;

    public TaskTypeCountAdapter() {
    }

    @Override
    public void bindHolder(TaskTypeViewHolder holder, int index, TaskTypeCount taskTypeCount) {
        int noSelectedColor = SkinUtils.getColor(R.color.ls_color_light);
        int selectedColor = SkinUtils.getColor(R.color.ls_color_theme);
        boolean isSelected = (taskTypeCount.taskType == taskType);
        if (!AppBootstrap.isPortraitApp()) {
            if (isSelected) {
                holder.container.setBackground(SkinUtils.getDrawable(R.drawable.task_type_view_select_new_background));
            } else {
                holder.container.setBackground(SkinUtils.getDrawable(R.drawable.task_type_view_light_new_bg));
            }
        } else {
            holder.titleText.setSelected(isSelected);
        }
        holder.titleText.setTextColor(isSelected ? selectedColor : noSelectedColor);
        holder.titleText.setText(SkinUtils.getEnumText(taskTypeCount.taskType) + "(" + taskTypeCount.count + ")");

    }

    @Override
    public TaskTypeViewHolder createHolder(ViewGroup parentView, int viewType) {
        // The third argument true matches TaskTypeSelectAdapter, while TaskTypeSingleAdapter uses
        // the two-argument constructor.
        return new TaskTypeViewHolder(parentView, viewType,true);
    }

    public void setTaskType(eTaskType taskType) {
        this.taskType = taskType;
    }

    public static class TaskTypeCount {
        public eTaskType taskType;
        public int count;

        public TaskTypeCount(eTaskType taskType, int count) {
            this.taskType = taskType;
            this.count = count;
        }


    }
}
