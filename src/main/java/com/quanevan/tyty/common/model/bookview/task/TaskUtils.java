/*
 * Collects static helpers for book-view tasks: factories that turn a TaskElement into the task
 * object for its task type, status filters over task lists and sections, and lookups from workcell
 * type, label type and workcell status to drawables, strings and colors. The filters share
 * getStatusKey, which reduces an SElement to one status string; filterByStatus,
 * filterGroupsByStatus and filterTasks all compare against that string, and all handle the "done"
 * key specially. Most resource lookups fall back to a default for null or unlisted enum values.
 */
package com.quanevan.tyty.common.model.bookview.task;

import android.text.TextUtils;

import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskStatus;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.eWorkcellStatus;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.social.model.task.eLabelType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.tools.DateUtils;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

public class TaskUtils {

    /**
     * Returns a BookViewTaskElement, which narrows the choices compared with createForDisplay:
     * practice maps to ReadTask here, and examinationPaper yields null, so callers must check for
     * it. Lecture, custom, video, chatProduction, book and any other unlisted type fall through to
     * ReadTask.
     */
    public static BookViewTaskElement create(TaskElement taskElement) {

        switch (taskElement.task.taskType) {
            case listen: {//听
                return new ListenTask(taskElement);
            }
            case read://读
            case practice: {//读
                return new ReadTask(taskElement);
            }
            case watchVideo: {//看
                return new WatchVideoTask(taskElement);
            }
            case record: {//录
                return new BookViewRecordTask(taskElement);
            }
            case word://词
            case exam: {//测
                return new ExamTask(taskElement);
            }
            // An exam paper gets no element here; createForDisplay builds an ExamPaperTask for the
            // same type.
            case examinationPaper:
                return null;
            case dubbing: {//配
                return new DubbingTask(taskElement);
            }
            default: {
                return new ReadTask(taskElement);
            }
        }

    }

    /**
     * Builds the display object for every listed type. Unlike create, practice gets
     * BVStoryPractiseTask. Only the custom and video types use withContent.
     */
    public static BookViewTaskBase createForDisplay(TaskElement task, boolean withContent) {

        switch (task.task.taskType) {
            case listen: {//听
                return new ListenTask(task);
            }
            case read: {//读
                return new ReadTask(task);
            }
            case practice: {//读
                return new BVStoryPractiseTask(task);
            }
            case watchVideo: {//看
                return new WatchVideoTask(task);
            }
            case record: {//录
                return new BookViewRecordTask(task);
            }
            case word://词
            case exam: {//测
                return new ExamTask(task);
            }
            case lecture: {//lecture
                return new LectureTask(task);
            }
            case custom: {
                return new BVCustomTask(task, withContent);
            }
            case video: {
                return new BVCustomTask(task, withContent);
            }
            case examinationPaper: {
                return new ExamPaperTask(task);
            }
            case dubbing: {//配
                return new DubbingTask(task);
            }
            case chatProduction:
                return new AIChatTask(task);
            case book:
                return new BookTask(task);
            default: {
                return new ReadTask(task);
            }
        }

    }

    /**
     * 根据不同的状态分类
     *
     * @param key 状态
     */
    public static ArrayList<BookViewTaskBase> filterByStatus(final String key, final List<BookViewTaskBase> list) {
        // The input list is never changed; matches go into a new list in their original order. key
        // must not be null, since equals is called on it.
        ArrayList<BookViewTaskBase> lls = new ArrayList<>();
        for (BookViewTaskBase ll : list) {
            SElement task = ll.mElement;
            // A "done" key matches by isDone() and a false isRedo(), not by the status key. A
            // finished task sent back for redo is therefore left out, even if its stored status is
            // done.
            if (key.equals("done")) {
                if (task.isDone() && !task.isRedo()) {
                    lls.add(ll);
                }
            } else if (key.equals(getStatusKey(task)) || ("no_start".equals(key) && "wait_start".equals(getStatusKey(task)))) {
                lls.add(ll);
            }
        }
        return lls;
    }

    /**
     * Changes the given sections in place: each kept section has its items replaced by the
     * filtered subset. Sections with no matching items are dropped from the returned list but keep
     * their original items.
     */
    public static List<TaskSection> filterGroupsByStatus(final String key, final List<TaskSection> list) {
        List<TaskSection> lls = new ArrayList<>();
        for (TaskSection ll : list) {
            ArrayList<BookViewTaskBase> items = filterByStatus(key, ll.getItems());
            if (items.size() > 0) {
                ll.setItems(items);
                lls.add(ll);
            }
        }
        return lls;
    }

    /**
     * A serial workcell gets the blue tag background. Null and every other type get orange.
     */
    public static int workcellTypeTagBgRes(eWorkcellType workcellType) {
        if (workcellType == null)
            return R.drawable.workcell_type_tag_orange_bg;
        switch (workcellType) {
            case serial:
                return R.drawable.workcell_type_tag_blue_bg;
            default:
                return R.drawable.workcell_type_tag_orange_bg;
        }
    }

    /**
     * The ai label gets the green tag. Null and every other label get blue.
     */
    public static int labelTypeTagBgRes(eLabelType labelType) {
        if (labelType == null)
            return R.drawable.tasktype_tag_blue_bg;
        switch (labelType) {
            case ai:
                return R.drawable.tasktype_tag_green_bg;
            default:
                return R.drawable.tasktype_tag_blue_bg;
        }
    }

    /**
     * Uses the same serial-blue, otherwise-orange rule as workcellTypeTagBgRes, but for the dot
     * drawable.
     */
    public static int workcellTypeDotRes(eWorkcellType workcellType) {
        if (workcellType == null)
            return R.drawable.workcell_type_tag_orange_dot;
        switch (workcellType) {
            case serial:
                return R.drawable.workcell_type_tag_blue_dot;
            default:
                return R.drawable.workcell_type_tag_orange_dot;
        }
    }

    public static int labelTypeDotRes(eLabelType labelType) {
        if (labelType == null)
            return R.drawable.tasktype_tag_blue_dot;
        switch (labelType) {
            case ai:
                return R.drawable.tasktype_tag_green_dot;
            default:
                return R.drawable.tasktype_tag_blue_dot;
        }
    }

    /**
     * The ai label gets the aidl portrait icon. Null and every other label get the nxkc portrait
     * icon.
     */
    public static int labelTypeIconRes(eLabelType labelType) {
        if (labelType == null)
            return R.drawable.img_task_type_tag_nxkc_portrait;
        switch (labelType) {
            case ai:
                return R.drawable.img_task_type_tag_aidl_portrait;
            default:
                return R.drawable.img_task_type_tag_nxkc_portrait;
        }
    }

    /**
     * Null gives an empty string. Unlike the other branches, it does not read the skin's "dan"
     * string.
     */
    public static String workcellTypeText(eWorkcellType workcellType) {
        if (workcellType == null)
            return "";
        switch (workcellType) {
            case serial:
                return SkinUtils.getString(R.string.description_djd_duo);
            default:
                return SkinUtils.getString(R.string.description_djd_dan);
        }
    }

    /**
     * The ai label gets the chat-production task-type text. Every other label, except null, gets
     * the read task-type text.
     */
    public static String labelTypeText(eLabelType labelType) {
        if (labelType == null)
            return "";
        int textId;
        switch (labelType) {
            case ai:
                textId = R.string.enum_etasktype_chatproduction;
                break;
            default:
                textId = R.string.enum_etasktype_read;
                break;
        }
        return SkinUtils.getString(textId);
    }

    /**
     * Returns a color value already resolved through SkinUtils. Null resolves the same yellow as
     * the default branch.
     */
    public static int workcellTypeColor(eWorkcellType workcellType) {
        if (workcellType == null)
            return SkinUtils.getColor(R.color.ls_new_color_yellow);

        int colorId;
        switch (workcellType) {
            case serial:
                colorId = R.color.ls_color_theme_blue;
                break;
            default:
                colorId = R.color.ls_new_color_yellow;
                break;
        }
        return SkinUtils.getColor(colorId);
    }

    /**
     * Unlike workcellTypeColor, this returns the color resource ID, not a resolved color. Callers
     * must resolve it themselves.
     */
    public static int labelTypeTitleColor(eLabelType labelType) {
        if (labelType == null)
            return R.color.ls_tasktype_bluetitle_color;
        switch (labelType) {
            case ai:
                return R.color.ls_tasktype_greentitle_color;
            default:
                return R.color.ls_tasktype_bluetitle_color;
        }
    }

    /**
     * workcellStatus must not be null, because a switch on a null enum throws
     * NullPointerException. Any status other than ongoing, done or expired falls out of the switch
     * to the publishing background.
     */
    public static int statusLabelBgRes(eWorkcellStatus workcellStatus) {
        switch (workcellStatus) {
            case ongoing:
                return R.drawable.shape_task_ongoing_label_bg;
            case done:
                return R.drawable.shape_task_done_label_bg;
            case expired:
                return R.drawable.shape_task_expired_label_bg;
        }
        return R.drawable.shape_task_publishing_label_bg;
    }

    /**
     * Uses the same status-to-color scheme as the label background: ongoing is theme, done is
     * green, expired is red, and everything else is yellow. workcellStatus must not be null.
     */
    public static int statusColor(eWorkcellStatus workcellStatus) {
        int colorId;
        switch (workcellStatus) {
            case ongoing:
                colorId = R.color.ls_new_color_theme;
                break;
            case done:
                colorId = R.color.ls_new_color_green;
                break;
            case expired:
                colorId = R.color.ls_new_color_red;
                break;
            default:
                colorId = R.color.ls_new_color_yellow;
        }
        return SkinUtils.getColor(colorId);
    }


    /**
     * Combines a category filter with the status rules of filterByStatus. A null or empty list
     * gives an empty result. Any exception during filtering is printed, and the tasks collected so
     * far are returned.
     */
    public static List<BookViewTaskBase> filterTasks(List<BookViewTaskBase> list, eTaskType filterCategory,
                                                     String filterStatus) {
        List<BookViewTaskBase> tasks = new ArrayList<>();
        try {
            if (list != null && !list.isEmpty()) {
                for (BookViewTaskBase ll : list) {
                    // A null category or eTaskType.all lets every task pass. Otherwise the task
                    // type must equal the category exactly.
                    if (filterCategory == null || filterCategory == eTaskType.all || ll.getTaskType() == filterCategory) {
                        // An empty status or "all" keeps every task that passed the category
                        // check, with no status test.
                        if (TextUtils.isEmpty(filterStatus) || filterStatus.equals("all")) {
                            tasks.add(ll);
                            continue;
                        } else {
                            SElement task = ll.mElement;
                            if (filterStatus.equals("done")) {
                                if (task.isDone() && !task.isRedo()) {
                                    tasks.add(ll);
                                }
                            } else if (filterStatus.equals(getStatusKey(task))
                                    || ("no_start".equals(filterStatus) && "wait_start".equals(getStatusKey(task)))) {
                                tasks.add(ll);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tasks;
    }

    /**
     * Each later check overwrites the key set before it, so precedence runs wait_start > redo >
     * review > check > done > no_start. Returns null when none apply. Example: a done task that is
     * marked redo and can be reviewed gives "redo"; if its start time is still in the future, it
     * gives "wait_start" instead.
     */
    public static String getStatusKey(SElement elmTask) {
        String resKey = null;
        if (elmTask.taskStatus == eTaskStatus.no_start) {
            resKey = "no_start";
        }
        if (elmTask.taskStatus == eTaskStatus.done) {
            resKey = "done";
        }
        if (elmTask.isCheck()) {
            resKey = "check";
        }
        // Review and redo only count when the task allows review. Redo outranks review when both
        // hold.
        if (elmTask.canReview()) {
            if (elmTask.hasReview()) {
                resKey = "review";
            }
            if (elmTask.isRedo()) {
                resKey = "redo";
            }
        }

        // Comparing now against the task's start time overrides every earlier state while the task
        // has not started yet.
        if (DateUtils.dateMinuteFormatter.isBefore(DateUtils.dateMinuteFormatter.getTodayDateTime(), elmTask.task.startDateTime)) {
            resKey = "wait_start";
        }

        return resKey;
    }
}
