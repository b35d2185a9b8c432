/*
 * Receives results from the creators: a list after creating or copying, and a single task after
 * editing.
 */
package app.homework3;

import com.quanevan.service.social.model.STaskSetting;

import java.util.List;

public interface TaskSettingListener {
    void onTasksCreated(List<STaskSetting> tasks);
    void onTaskEdited(STaskSetting task);
}
