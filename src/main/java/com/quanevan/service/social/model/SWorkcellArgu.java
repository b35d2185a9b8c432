package com.quanevan.service.social.model;

import com.quanevan.service.media.model.eTaskType;
import java.io.Serializable;

public class SWorkcellArgu implements Serializable {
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
    public STaskSetting taskSettingLast;

    public void setTaskSettingLast(STaskSetting taskSettingLast) {
        this.taskSettingLast = taskSettingLast;
    }

    public STaskSetting getTaskSettingLast() {
        return taskSettingLast;
    }
    public boolean checkIsSerialTask() {
        return workcellType == eWorkcellType.serial;
    }

    public boolean checkIsPlanTask() {
        return workcellType == eWorkcellType.plan;
    }

    /**
     * A workcell made by hand (custom model), as opposed to one built from a template.
     */
    public boolean checkIsCustom() {
        return "custom".equalsIgnoreCase(workcellModel);
    }

    public boolean checkIsNormal() {
        return workcellModel == null || workcellModel.isEmpty() || "normal".equalsIgnoreCase(workcellModel);
    }
}
