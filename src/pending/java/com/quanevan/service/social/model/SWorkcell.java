package com.quanevan.service.social.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;
import java.util.List;

public class SWorkcell extends SWorkcellArgu implements MultiItemEntity, Serializable {
    public STaskSetting taskSettingLast;
    public String photoUrl;
    public int index;
    public List<STaskSetting> taskSettings;
    public ePubWorkcellTypeEnum pubWorkcellType;
    public int workcellCount;
    public String resourceId;
    public String workcellCollectorId;
    public boolean isEditWeorkcell;
    public int taskSettingsCount;
    public int days;
    public int validDays;
    public boolean hasTemplate;
    public String collectionId;
    public boolean checked;
    public String grade;
    public int inCollectorWorkcellCount;

    public void setPhotoUrl(String p0) {
        this.photoUrl = p0;
    }

    public boolean checkIsCustom() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/course/remark/RemarkWorkcellFragment.java:143
        return false;
    }

    public boolean checkIsNormal() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/homework/AssignTaskOverviewActivity.java:667
        return false;
    }

    public boolean checkIsSerialTask() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/homework/AssignTaskOverviewActivity.java:1780
        return false;
    }

    public void setTaskSettingLast(STaskSetting p0) {
        this.taskSettingLast = p0;
    }

    public boolean checkIsPlanTask() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/homework/EditTaskModelActivity_H.java:53
        return false;
    }
}
