package com.quanevan.service.social.model;

import com.google.gson.Gson;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.ExtendConfig;
import com.quanevan.service.media.model.PagePointReadItemArgus;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.SElmTask;
import com.quanevan.service.media.model.WordItem;
import com.quanevan.service.media.model.eTaskType;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class STaskSetting extends ServiceResponse implements Cloneable, Serializable {
    public String id;
    public String taskTitle;
    public String endLessonTitle;
    public String mediaTitle;
    public int taskCount;
    public eTaskType taskType;
    public int lessonCount;
    public int lessonPos;
    public int period;
    public String days;
    public String taskSanpShotUrl;
    public String contentId;
    public String title;
    public eExamType examType;
    public String openUrl;
    public String lessonTitle;
    public int cycle;
    public List<ExtendConfig> extendConfigs;
    public boolean pageAssign;
    public ArrayList<WordItem> wordItems;
    public String wordbookId;
    public String lessonId;
    public String endLessonId;
    public int mStartLessonIndex;
    public int mEndLessonIndex;
    public String photoUrl;
    public boolean isAuto;
    public String chapterId;
    public boolean isEmpty;
    public eContentType contentType;
    public String examUrl;
    public boolean isSelectedDel;
    public eWorkcellType workcellType;
    public String dayIndex;
    public int duration;
    public String paidBookType;
    public String sourceContentId;
    public eContentType sourceContentType;
    public boolean enabled;
    public Integer[] contentIndexs;
    public String mediaId;
    public ArrayList<PagePointReadItemArgus> workReadItems;
    public boolean subLessonTag;

    public boolean hasSubLessonTag() {
        return subLessonTag;
    }
    public static STaskSetting initTaskSetting(eTaskType taskType, boolean isAuto) {
        STaskSetting setting = new STaskSetting();
        setting.taskType = taskType;
        setting.taskCount = 1;
        setting.period = 1;
        setting.isAuto = isAuto;
        return setting;
    }

    public static STaskSetting initTaskSetting(eTaskType taskType) {
        return initTaskSetting(taskType, false);
    }

    public static STaskSetting createTask(eTaskType taskType, String title, String taskTitle, String contentId) {
        STaskSetting setting = initTaskSetting(taskType);
        setting.title = title;
        setting.taskTitle = taskTitle;
        setting.contentId = contentId;
        return setting;
    }

    /**
     * A setting of the given type with no content chosen yet.
     */
    public static STaskSetting getEmptyTaskSetting(eTaskType taskType) {
        STaskSetting setting = initTaskSetting(taskType);
        setting.isEmpty = true;
        return setting;
    }

    public static STaskSetting createEmptyClassTask(eTaskType taskType) {
        return getEmptyTaskSetting(taskType);
    }

    public static STaskSetting createSTaskSetting(SElmTask task, SElement element, String contentId, eContentType contentType, String taskTitle) {
        STaskSetting setting = initTaskSetting(task.taskType);
        setting.contentId = contentId;
        setting.contentType = contentType;
        setting.title = setting.lessonTitle = element.title;
        setting.taskTitle = taskTitle;
        setting.lessonId = task.lessonId;
        setting.examUrl = task.examUrl;
        setting.cycle = task.cycle;
        setting.sourceContentId = task.sourceContentId;
        setting.sourceContentType = task.sourceContentType;
        setting.paidBookType = element.paidBookType;
        setting.mediaId = element.mediaId;
        return setting;
    }

    public static STaskSetting createSTaskSetting(SElmTask task, SElement element, String contentId, eContentType contentType) {
        return createSTaskSetting(task, element, contentId, contentType, element.taskTitle);
    }

    /**
     * A copy that shares nothing with the original, made through its JSON form.
     */
    public static STaskSetting copy(STaskSetting setting) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(setting), STaskSetting.class);
    }

    /**
     * Whether the setting runs up to the last lesson of its book.
     */
    public boolean checkSTaskSettingLast() {
        return lessonCount > 0 && mEndLessonIndex >= lessonCount - 1;
    }

    /**
     * Gives a setting without a count the count of one.
     */
    public static void defaultCount(STaskSetting setting) {
        if (setting.taskCount <= 0) {
            setting.taskCount = 1;
        }
    }

    /**
     * A shallow copy: the fields are copied, the objects they point to are shared.
     */
    @Override
    public STaskSetting clone() {
        try {
            return (STaskSetting) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
