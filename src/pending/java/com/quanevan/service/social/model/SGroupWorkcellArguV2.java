package com.quanevan.service.social.model;

import java.util.List;

public class SGroupWorkcellArguV2 {
    public boolean hasSupportLateTask;
    public boolean autoCheck;
    public boolean autoEvaluate;
    public String shareId;
    public String workcellId;
    public String title;
    public String startDate;
    public String endDate;
    public boolean timingPush;
    public String desc;
    public String remark;
    public String snapshotUrl;
    public Object singleGroupTypeData; // DRAFT type None
    public Object multGroupInfoTypeData; // DRAFT type None

    public void setSingleGroupTypeData(String p0) {
        this.singleGroupTypeData = p0;
    }

    public void setUsersTypeDataFromGroup(List<String> p0, String p1) { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/homework/AssignTaskOverviewPresenter.java:494
        
    }

    public void setMultGroupInfoTypeData(List<SGroupInfo> p0) {
        this.multGroupInfoTypeData = p0;
    }
}
