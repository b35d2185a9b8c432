/*
 * Bundles a task type with its settings list, a count of those settings, and a sample count and
 * pass rate held as strings.
 */
package task;

import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;

import java.util.List;

public class TaskParams {
    public eTaskType taskType;
    public List<STaskSetting> taskSettings;
    public int settingCount;
    /**
     * The defaults "3" and "80" stay in place unless the four-argument constructor replaces them.
     */
    public String sampleCount = String.valueOf(3);
    public String passRate = String.valueOf(80);

    public TaskParams() {
    }

    /**
     * settingCount is read once here, so later changes to the list do not update it. taskSettings
     * must be non-null.
     */
    public TaskParams(eTaskType taskType, List<STaskSetting> taskSettings) {
        this.taskType = taskType;
        this.taskSettings = taskSettings;
        this.settingCount = taskSettings.size();
    }

    public TaskParams(eTaskType taskType, List<STaskSetting> taskSettings, String sampleCount, String passRate) {
        this.taskType = taskType;
        this.taskSettings = taskSettings;
        this.settingCount = taskSettings.size();
        this.sampleCount = sampleCount;
        this.passRate = passRate;
    }
}
