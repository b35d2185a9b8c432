/*
 * Task setting editor calls: show the name, description and title errors, set progress, show, edit
 * or delete one setting, and save all of them.
 */
package homework.view;

import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.social.model.STaskSetting;

public interface TaskSettingEditView extends BaseView {
    void showDescription(String description);
    void showName(String name);
    void showTitleError(String message);
    void setProgress(int progress);
    void showTaskDetail(STaskSetting task);

    void editTask(STaskSetting task);

    void deleteTask(STaskSetting task);

    void saveTasks();
}
