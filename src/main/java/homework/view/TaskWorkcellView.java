/*
 * Extends the base task view, inheriting its message, keyboard and loading calls. It adds
 * task-screen calls for name, description, step, count, due date, reply, feedback, progress,
 * status and opening a task.
 */
package homework.view;

import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.SWorkcell;

public interface TaskWorkcellView extends BaseTaskView {
    void showTaskName(String taskName);
    void showTaskDescription(String taskDescription);
    void setStep(int step);
    void setCount(int count);

    void showDueDate(String dueDateInfo);
    void showReply(String reply);
    void showFeedback(String feedback);

    void setProgressValue(int progressValue);
    void openTask(eTaskType taskType, SWorkcell workcell);

    void showStatus(String statusText);

    void refreshUi();
}
