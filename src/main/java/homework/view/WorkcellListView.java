/*
 * List counterpart of the task view: progress, step, count, refresh and opening a task, on top of
 * the base task view calls.
 */
package homework.view;

import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.SWorkcell;

public interface WorkcellListView extends BaseTaskView {
    void setListProgress(int progressValue);
    void refreshList();
    void setListStep(int step);
    void openListTask(eTaskType taskType, SWorkcell workcell);
    void setListCount(int count);
}
