/*
 * Task setting list calls: show or clear the settings, check one by index, set two switches, and
 * open a task picker for a position with a header cache. Loading is forwarded to BaseView's own
 * calls.
 */
package homework.view;

import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.social.model.STaskSetting;

import java.util.ArrayList;

import app.homework2.TaskHeaderCache;

public interface TaskSettingView extends BaseView {
    void showTaskSettings(ArrayList<STaskSetting> settings);
    void clearTasks();
    void setTaskChecked(int index, boolean isChecked);
    void setSwitches(boolean isFirstSwitchChecked, boolean isSecondSwitchChecked);
    void showTaskPicker(String taskTitle, final int taskPosition, TaskHeaderCache taskHeaderCache);

    // The loading display under the names the presenters use.
    default void showLoading() {
        showLoading2();
    }

    default void hideLoading() {
        dismissLoading2();
    }
}
