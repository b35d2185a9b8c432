/*
 * Portrait variant that bypasses the class selector. For any clickType, it builds a fresh homework
 * for an empty examination-paper class task and feeds it every fetched share. It then opens the
 * task-assignment screen with homework's parameter. Replacing the inherited homework field also
 * changes what the add-to-homework flow later returns.
 */
package com.quanevan.tyty.inst.ui.books;

import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.inst.ui.select.media.SelectBookCreateHomework;
import com.quanevan.tyty.qpinst.ui.task.AssignTaskMainActivity;

import java.util.List;

public class ExamPapersSelectH5PortActivity extends ExamPapersSelectH5ParentActivity {
    @Override
    public void openClassSelector(List<SShare> shares, int clickType) {
        eTaskType taskType = eTaskType.examinationPaper;

        STaskSetting taskSetting = STaskSetting.createEmptyClassTask(taskType);
        homework = (SelectBookCreateHomework) SelectBookCreateHomework.createParameter(eWorkcellType.plan, taskSetting, taskType, true).create(getHostActivity2());

        for (int i = 0; i < shares.size(); i++) {
            SShare share = shares.get(i);
            if (homework != null) {
                // The created homework is null-checked before use, so a null result skips feeding
                // and launching.
                homework.onShareToggled(share, ExamPapersSelectH5PortActivity::ignoreResultPort);
            }
        }

        if (homework != null) {
            // 发布 任务 进入
            AssignTaskMainActivity.launch(getHostActivity() ,  homework.getParameter());
        }
    }

    private static void ignoreResultPort(boolean skipEmptyHomework) {
    }
}
