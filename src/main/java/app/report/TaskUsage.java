/*
 * Splits one SUsage record, which holds separate durations per activity, into a list of TaskUsage
 * rows, one per non-zero activity duration. Each row copies every SUsage field through copyFrom
 * and adds its own duration and eTaskType. splitTasks handles one record through addTask, with
 * special rules for the self-study duration, word practice and the word book. splitAllTasks
 * flattens a list of records and returns null when nothing is produced.
 */
package app.report;

import android.text.TextUtils;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.SUsage;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

/**
 * 任务用量
 */

public class TaskUsage extends SUsage {
    /**
     * The single duration this row represents, taken from one of the per-activity duration fields.
     */
    public int duration;
    /**
     * Identifies which per-activity duration was used to fill duration.
     */
    public eTaskType taskType;

    /**
     * Adds a row only when usage is non-null and duration is non-zero; negative values still pass.
     * Returns whether a row was added.
     */
    private static boolean addTask(List<TaskUsage> tasks, SUsage usage, int duration, eTaskType taskType) {
        if (usage != null && duration != 0) {
            if (tasks == null) {
                tasks = new ArrayList<>();
            }

            // Each row gets a full field copy, so callers can still read the other durations and
            // the lesson details from any row.
            TaskUsage task = new TaskUsage();
            task.copyFrom(usage);
            task.duration = duration;
            task.taskType = taskType;
            tasks.add(task);

            return true;
        }
        return false;
    }

    /**
     * usage must be non-null, because its duration fields are read here before addTask's null
     * check runs. Rows come out in the fixed call order below, which callers see as display order.
     */
    public static List<TaskUsage> splitTasks(SUsage usage) {
        List<TaskUsage> tasks = new ArrayList<>();
        addTask(tasks, usage, usage.listenDur, eTaskType.listen);
        addTask(tasks, usage, usage.readDur, eTaskType.read);
        addTask(tasks, usage, usage.recordDur, eTaskType.record);
        addTask(tasks, usage, usage.videoDur, eTaskType.video);
        addTask(tasks, usage, usage.examDur, eTaskType.exam);
        addTask(tasks, usage, usage.examinationPaperDur, eTaskType.examinationPaper);
        addTask(tasks, usage, usage.dubbingDur, eTaskType.dubbing);

        // 只有在没有练习任务的课本中才展示"自习"
        if (!AppBootstrap.subjectModelConfig.hasPractice) {
            addTask(tasks, usage, usage.agcDur, eTaskType.custom);
        } else {
            addTask(tasks, usage, usage.agcDur, eTaskType.practice);
        }

        // wordPracticeDur counts only for records whose contentType is WordPractice; for other
        // records it is ignored even when non-zero.
        if (usage.contentType == eContentType.WordPractice) {
            addTask(tasks, usage, usage.wordPracticeDur, eTaskType.word);
        }

        // 记忆单词为特殊判断，
        // 时间以SUsage中的统计为准，次数以LessonTitle为准
        if (usage.wordBookDur != 0) {
            TaskUsage task = new TaskUsage();
            task.copyFrom(usage);
            task.duration = usage.wordBookDur;
            task.taskType = eTaskType.workbook;

            // An empty or null title keeps the copied value unchanged.
            if (!TextUtils.isEmpty(usage.lessonTitle)) {
                // A title that is not all digits becomes "0" on the source usage, so
                // Integer.valueOf only parses digits. Example: "abc" is formatted as 0 and "12" as
                // 12.
                if (!AppUtils.isAllDigits(usage.lessonTitle)) {
                    usage.lessonTitle = "0";
                }
                task.lessonTitle = String.format(SkinUtils.getString(R.string.button_gates_count), Integer.valueOf(usage.lessonTitle));
            }
            tasks.add(task);
        }

        return tasks;
    }

    /**
     * A null input list is treated as empty.
     */
    public static List<TaskUsage> splitAllTasks(List<SUsage> usageList) {
        List<TaskUsage> tasks = new ArrayList<>();
        if (usageList != null) {
            for (SUsage s_usage :
                    usageList) {
                tasks.addAll(splitTasks(s_usage));
            }
        }
        // Returns null rather than an empty list when no record produced any row, so callers must
        // check for null.
        return tasks.size() <= 0 ? null : tasks;
    }

    /**
     * Copies SUsage fields one by one; a field missing from this list is left at its default on
     * the new row. duration and taskType are not touched here.
     */
    public void copyFrom(SUsage usage) {
        lessonId = usage.lessonId;
        bookId = usage.bookId;
        lessonTitle = usage.lessonTitle;
        bookTitle = usage.bookTitle;
        date = usage.date;
        listenDur = usage.listenDur;
        readDur = usage.readDur;
        recordDur = usage.recordDur;
        videoDur = usage.videoDur;
        examDur = usage.examDur;
        dubbingDur = usage.dubbingDur;
        agcDur = usage.agcDur;
        agcNum = usage.agcNum;
        contentId = usage.contentId;
        contentType = usage.contentType;
        examinationPaperDur = usage.examinationPaperDur;

        // 记忆单词
        wordBookDur = usage.wordBookDur;

        wordPracticeDur = usage.wordPracticeDur;
        wordPracticeNum = usage.wordPracticeNum;
        wordPracticeWords = usage.wordPracticeWords;
        wordPracticeQuestionNum = usage.wordPracticeQuestionNum;
    }
}
