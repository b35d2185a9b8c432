package com.quanevan.service.social.model;

import java.io.Serializable;
import java.util.List;

public class SProjectDetail implements Serializable {
    public String workcellId;
    public String title;
    public eWorkcellType workcellType;
    public String dateCreated;
    public String workcellEndDate;
    public Object createdUser; // DRAFT type None
    public String workcellStartDate;
    public int workcellUserCount;
    public int workcellUserDoneCount;
    public List<SProjectTaskSetting> taskSettings;
}
