/*
 * Binds TaskSection items into TaskTypeViewHolder cells and highlights an item by its position,
 * not by its content. selectedIndex starts at 0, so the first item is highlighted until
 * setSelectedIndex changes it. newStyle picks between two sets of background drawables and the
 * colour of items that are not selected. A hot icon appears only when the session does not hide
 * hot tags and the section has at least one hot lesson.
 */
package homework.tasktype;

import android.view.View;
import android.view.ViewGroup;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.task.TaskSection;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.workcell.item.TaskTypeViewHolder;

import resource.SkinUtils;
import ui.paging.ViewHolderBinder;

public class TaskTypeSelectAdapter implements ViewHolderBinder<TaskSection, TaskTypeViewHolder> {

    private int selectedIndex = 0;
    /**
     * The three colours are looked up once, when the adapter is built, not on each bind.
     */
    private final int normalColor = SkinUtils.getColor(R.color.ls_color_grayish);
    private final int uploadColor = SkinUtils.getColor(R.color.ls_color_task_re_upload);
    private final int selectedColor = SkinUtils.getColor(R.color.ls_new_color_sub_main);


    private boolean newStyle;

    public TaskTypeSelectAdapter() {
    }

    @Override
    public void bindHolder(TaskTypeViewHolder holder, int i, TaskSection item) {
        boolean isSelected = (i == selectedIndex);
        if (isSelected) {
            holder.container.setBackground(SkinUtils.getDrawable(newStyle ? R.drawable.task_type_view_select_new_background : R.drawable.task_type_view_select_background));
        } else {
            holder.container.setBackground(SkinUtils.getDrawable(newStyle ? R.drawable.task_type_view_normal_new_background : R.drawable.task_type_view_normal_background));
        }
        if (newStyle) {
            // Selected items always use uploadColor. When not selected, new style uses
            // selectedColor and old style uses normalColor.
            holder.titleText.setTextColor(isSelected ? uploadColor : selectedColor);
        } else {
            holder.titleText.setTextColor(isSelected ? uploadColor : normalColor);
        }
        holder.titleText.setText(item.getTitle());
        // The session setting overrides the count, so hot icons stay hidden even when
        // getHotLessonCount is above 0.
        if (AppBootstrap.userSession.shouldHideHotTag()) {
            holder.hotIcon.setVisibility(View.GONE);
        } else {
            holder.hotIcon.setVisibility(item.getHotLessonCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public TaskTypeViewHolder createHolder(ViewGroup parentView, int viewType) {
        return new TaskTypeViewHolder(parentView, viewType,true);
    }


    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setNewStyle(boolean newStyle) {
        this.newStyle = newStyle;
    }


}
