/*
 * Extends WorkcellView with further screen calls: opening a workcell, a centered toast from a
 * resource id, a task count and duration, and refreshes of the assign button and the list.
 */
package task;

import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.eWorkcellType;

public interface TaskView extends WorkcellView {
    void openWorkcell(eWorkcellType workcellType, eTaskType taskType, SWorkcell workcell, boolean isGroupTask, boolean isUpdate);

    void showCenterToast(int messageRes);

    void showTaskCount(int count);

    void setTaskDuration(int days);

    void refreshAssignButton();

    void refreshList();
}
