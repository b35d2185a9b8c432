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
    // The clock-in filters a smart task card is filed under (the titles the filter lists offer).
    public String difficultyLevel;
    public String age;
    public String courseType;
    public String gradeRange;
    public String textbook;
    public int inCollectorWorkcellCount;
    public String photoUrl;

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setTaskSettingLast(STaskSetting taskSettingLast) {
        this.taskSettingLast = taskSettingLast;
    }
    public int itemType;

    public int getItemType() {
        return itemType;
    }
}
