package com.quanevan.service.social.model;

import java.io.Serializable;
import java.util.List;

public class SProjectDetail implements Serializable {
    public String workcellId;
    public String title;
    public eWorkcellType workcellType;
    public String dateCreated;
    public String workcellEndDate;
    public SProjectDetail.CreatedUser createdUser;
    public String workcellStartDate;
    public int workcellUserCount;
    public int workcellUserDoneCount;
    public List<SProjectTaskSetting> taskSettings;

    public static class CreatedUser implements Serializable {
        public String username;
    }
}
