/*
 * Collects display fields for one task element: title, type label, work title, snapshot and
 * late-submission flag, all copied once in the constructor. A null element leaves every field null
 * or false and is reported by isElementMissing, while the two other checks return false for it.
 */
package task.element;

import com.quanevan.service.media.model.SElmTask;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelConfig;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

/**
 * 任务项信息
 */
public class TaskItemInfo {
    public String title;            // 标题
    public String typeName;         // 任务类型
    public String workcellTitle;    // 作品任务的 作品标题
    public String snapshotUrl;      // 任务的快照
    public boolean hasLateTask;     // 任务是否能被补

    public TaskElement element;

    public TaskItemInfo(TaskElement taskElement) {
        element = taskElement;
        if (element != null) {
            // 标题
            if (AppBootstrap.useTaskTitle()) {
                title = element.taskTitle;
            } else {
                title = element.task.title;
            }

            SElmTask task = element.task;

            snapshotUrl = task.snapShotUrl;     // 快照

            hasLateTask = element.hasSupportLateTask;

            workcellTitle = element.workcellTitle;

            // 任务类型
            if (task.taskType == eTaskType.custom) {
                final SubjectModelConfig subjectConfig = AppBootstrap.subjectModelConfig;
                if (subjectConfig.hasNewCustomTask) {
                    typeName = SkinUtils.getString(subjectConfig.isSimpleHomework() ? R.string.button_main_assign_task :  R.string.description_zdy);                            //自定义
                } else {
                    typeName = SkinUtils.getString( R.string.enum_etasktype_custom);                            //自定义
                }
            } else {
                typeName = eTaskType.getTypeName(task.taskType);
            }
        }
    }

    // 录音跟读是否有录音数据
    public boolean hasRecordAnswer() {
        // True only for record-type tasks whose answer content id is valid.
        return element != null
                && element.task.taskType == eTaskType.record
                && element.isAnswerContentIdValid();
    }

    public boolean isAnswerMissing() {
        return element != null && !element.isAnswerValid();
    }

    public boolean isElementMissing() {
        return element == null;
    }
}
