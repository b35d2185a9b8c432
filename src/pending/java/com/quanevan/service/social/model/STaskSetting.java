package com.quanevan.service.social.model;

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

public class STaskSetting extends ServiceResponse implements Serializable {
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

    public static STaskSetting createTask(eTaskType p0, String p1, String p2, String p3) { // DRAFT method src/pending/java/app/homework3/CustomTaskCreator.java:39
        return null;
    }

    public static STaskSetting createEmptyClassTask(eTaskType p0) { // DRAFT method src/pending/java/app/homework3/H5TaskCreator.java:191
        return null;
    }

    public static STaskSetting copy(STaskSetting p0) { // DRAFT method src/pending/java/app/homework3/TaskSettingPresenter2.java:221
        return null;
    }

    public static STaskSetting initTaskSetting(eTaskType p0) { // DRAFT method src/pending/java/app/homework3/TaskSettingPresenter2.java:782
        return null;
    }

    public static STaskSetting initTaskSetting(eTaskType p0, boolean p1) { // DRAFT method src/pending/java/app/homework3/TaskSettingPresenter2.java:782
        return null;
    }

    public boolean checkSTaskSettingLast() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/homework/AssignTaskOverviewActivity.java:1780
        return false;
    }

    public static STaskSetting getEmptyTaskSetting(eTaskType p0) { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/homework/AssignTaskOverviewPresenter.java:1429
        return null;
    }

    public static STaskSetting createSTaskSetting(SElmTask p0, SElement p1, String p2, eContentType p3) { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/homework/CreateCardByHandActivity.java:801
        return null;
    }

    public static STaskSetting createSTaskSetting(SElmTask p0, SElement p1, String p2, eContentType p3, String p4) { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/homework/CreateCardByHandActivity.java:801
        return null;
    }

    public boolean hasSubLessonTag() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/homework/CreateCardByHandActivity.java:1100
        return false;
    }

    public static void defaultCount(STaskSetting p0) { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/homework/CreateCardByHandActivity.java:1251
        
    }
}
