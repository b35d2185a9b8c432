package com.quanevan.service.social.model;

import com.quanevan.service.media.model.eTaskType;
import java.io.Serializable;

public class SWorkcellArgu implements Serializable {
    public STaskSetting taskSettingLast;
    public String desc;
    public String title;
    public eWorkcellType workcellType;
    public String workcellId;
    public String snapshotUrl;
    public String workcellModel;
    public boolean hasModifyTitle;
    public String shareId;
    public String draftId;
    public String remark;
    public int duration;
    public eTaskType taskType;
    public boolean complete;
    public ePubTempStatus pubTempStatus;
    public ePubTempTypeEnum pubTempTypeEnum;

    public boolean checkIsSerialTask() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/homework/CreateCardByHandPresenter.java:159
        return false;
    }

    public void setTaskSettingLast(STaskSetting p0) {
        this.taskSettingLast = p0;
    }

    public STaskSetting getTaskSettingLast() {
        return taskSettingLast;
    }

    public boolean checkIsPlanTask() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/homework/WorkcellLauncher.java:125
        return false;
    }
}
