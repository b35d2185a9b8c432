/*
 * The shared operations that CustomTaskCreator and H5TaskCreator both implement, so a caller can
 * create, edit, configure or copy tasks without knowing which screen backs them.
 */
package app.homework3;

import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.tyty.qpinst.ui.task.TaskSettingConfig;

public interface TaskSettingActions {
    void createTask(eTaskType type);
    void editTask(STaskSetting task);
    void configureTask(TaskSettingConfig config);
    void onSettingSaved(STaskSetting setting);
    /** Adds a copy of the task beside it. */
    void copyTask(STaskSetting task);
}
