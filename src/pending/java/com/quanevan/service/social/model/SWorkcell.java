package com.quanevan.service.social.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;
import java.util.List;

public class SWorkcell extends SWorkcellArgu implements MultiItemEntity, Serializable {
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
    public String photoUrl;

    public void setPhotoUrl(String p0) {
        this.photoUrl = p0;
    }

    public void setTaskSettingLast(STaskSetting p0) {
        this.taskSettingLast = p0;
    }
    public int itemType;

    public int getItemType() {
        return itemType;
    }
}
