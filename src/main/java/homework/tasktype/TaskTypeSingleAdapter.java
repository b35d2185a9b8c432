/*
 * Binds plain eTaskType values into TaskTypeViewHolder cells and highlights the value that matches
 * setTaskType, compared with ==. Both colours are chosen through VersionSwitch.pickIntByMode and
 * looked up once, when the adapter is built. In landscape the container background marks the
 * selection; in portrait the title's selected state does. getTaskType lets callers read back the
 * current choice.
 */
package homework.tasktype;

import android.view.ViewGroup;

import com.quanevan.service.media.model.eTaskType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.workcell.item.TaskTypeViewHolder;

import resource.SkinUtils;
import app.version.VersionSwitch;
import ui.paging.ViewHolderBinder;

public class TaskTypeSingleAdapter implements ViewHolderBinder<eTaskType, TaskTypeViewHolder> {

    private eTaskType taskType;
    private final int normalColor = SkinUtils.getColor(VersionSwitch.pickIntByMode(R.color.ls_color_grayish, R.color.ls_new_color_sub_main));
    private final int selectedColor = SkinUtils.getColor(VersionSwitch.pickIntByMode(R.color.ls_color_theme, R.color.ls_new_color_theme));

    public TaskTypeSingleAdapter() {
    }

    @Override
    public void bindHolder(TaskTypeViewHolder holder, int index, eTaskType tmpTaskType) {
        boolean isSelected = (tmpTaskType == taskType);
        if (!AppBootstrap.isPortraitApp()) {
            if (isSelected) {
                holder.container.setBackground(SkinUtils.getDrawable(R.drawable.task_type_view_select_background));
            } else {
                holder.container.setBackground(SkinUtils.getDrawable(R.drawable.task_type_view_normal_background));
            }
        } else {
            holder.titleText.setSelected(isSelected);
        }
        holder.titleText.setTextColor(isSelected ? selectedColor : normalColor);
        holder.titleText.setText(SkinUtils.getEnumText(tmpTaskType));

    }

    @Override
    public TaskTypeViewHolder createHolder(ViewGroup parentView, int viewType) {
        // Unlike the other task-type adapters, this one uses the two-argument holder constructor.
        return new TaskTypeViewHolder(parentView, viewType);
    }

    public eTaskType getTaskType() {
        return taskType;
    }

    public void setTaskType(eTaskType taskType) {
        this.taskType = taskType;
    }
}
