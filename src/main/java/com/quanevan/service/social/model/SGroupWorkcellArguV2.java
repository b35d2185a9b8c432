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

    public void setMultGroupInfoTypeData(List<SGroupInfo> multGroupInfoTypeData) {
        this.multGroupInfoTypeData = multGroupInfoTypeData;
    }
    public String singleGroupTypeData;
    public List<SGroupInfo> multGroupInfoTypeData;
    public UsersTypeData usersTypeData;

    /**
     * Assigns to the whole of one group.
     */
    public void setSingleGroupTypeData(String groupId) {
        this.singleGroupTypeData = groupId;
    }

    /**
     * Assigns to the given users of a group only.
     */
    public void setUsersTypeDataFromGroup(List<String> userIds, String groupId) {
        UsersTypeData data = new UsersTypeData();
        data.groupId = groupId;
        data.userIds = userIds;
        this.usersTypeData = data;
    }

    public static class UsersTypeData {
        public String groupId;
        public List<String> userIds;
    }
}
