package com.quanevan.tyty.inst.ui.homework;

import android.app.Activity;
import android.content.Intent;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.model.bookview.task.BookViewTaskBase;
import com.quanevan.tyty.common.model.task.DailyTask;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.Utils.CacheManager2;

/**
 * The preview of a workcell's tasks before it is assigned (the homework library, the plan and the
 * serial workcells). It is the task preview of PreviewAndDoTaskActivity, opened under its own name
 * so the class pickers that assign the workcell can find it on the stack and close it.
 */
public class TaskViewActivity extends PreviewAndDoTaskActivity {

    public static final int TITLE_RES = PreviewAndDoTaskActivity.titleRes;
    public static final int TITLE_RES_ID = PreviewAndDoTaskActivity.titleRes;

    /**
     * How often a lesson of a task was played, on which day of the workcell.
     */
    public static class LessonPlayRecord {
        public String lessonId;
        public int dayIndex;
        public int playCount;

        public LessonPlayRecord(String lessonId, int dayIndex, int playCount) {
            this.lessonId = lessonId;
            this.dayIndex = dayIndex;
            this.playCount = playCount;
        }
    }

    private static Intent previewIntent(Activity activity, HomeworkAssignHelper helper, DailyTask task, String workcellId,
                                        eWorkcellType workcellType, boolean isAssigned) {
        Intent intent = new Intent(activity, TaskViewActivity.class);
        CacheManager2.getInstance().put("DailyTask", task);
        intent.putExtra("IsPreviewMode", true);
        intent.putExtra(".WorkcellId", workcellId);
        if (workcellType != null) {
            intent.putExtra("workCellType", workcellType.name());
        }
        intent.putExtra("kIsAsigned", isAssigned);
        intent.putExtra("isNeedAssign", !isAssigned);
        AppUtils.putJsonExtra(intent, helper);
        return intent;
    }

    /**
     * A workcell of the homework library (a plan when isPlan), shown from its home page; workcellType
     * is null for an ordinary workcell.
     */
    public static void startAutoPreview(Activity activity, boolean isPlan, HomeworkAssignHelper helper, DailyTask task,
                                        String workcellId, int typeArg, boolean syncCurriculum, boolean isAssigned) {
        Intent intent = previewIntent(activity, helper, task, workcellId, isPlan ? eWorkcellType.plan : null, isAssigned);
        intent.putExtra("IsHomePage", true);
        activity.startActivity(intent);
    }

    public static void startPreview(Activity activity, HomeworkAssignHelper helper, DailyTask task, String workcellId,
                                    String shareId, eWorkcellType workcellType, boolean isPlan, boolean isAssigned) {
        Intent intent = previewIntent(activity, helper, task, workcellId, workcellType, isAssigned);
        intent.putExtra(".ShareId", shareId);
        activity.startActivity(intent);
    }

    /**
     * A serial workcell: its fields come with argu, so it is not fetched again.
     */
    public static void startSerialPreview(Activity activity, HomeworkAssignHelper helper, DailyTask task, String workcellId,
                                          int typeArg, String shareId, boolean isAssigned, boolean syncCurriculum,
                                          SWorkcellArgu workcellArgu) {
        Intent intent = previewIntent(activity, helper, task, workcellId, eWorkcellType.serial, isAssigned);
        intent.putExtra(".ShareId", shareId);
        if (workcellArgu != null) {
            intent.putExtra("KsworkcellArgu", workcellArgu);
            intent.putExtra("PrevieTitle", workcellArgu.title);
            intent.putExtra("kNeedRequestWorkcell", false);
        }
        activity.startActivity(intent);
    }

    /**
     * A practised task's result (a lecture marked done) updates the task's row.
     */
    static void onPracticeResultOf(TaskViewActivity activity, BookViewTaskBase task, eContentType contentType, int resultCode, Intent data) {
        activity.onPracticeResult(task, contentType, resultCode, data);
    }
}
