package com.quanevan.service.social.model;

public class SProjectWorkcell {
    public String title;
    public String workcellStartDate;
    public String workcellEndDate;
    public String workcellId;
    public SProjectWorkcell.CreatedUser createdUser;
    public String snapshotPhoto;
    public eTrainWorkcellStatus trainWorkcellStatus;
    public String desc;
    public String publishedDate;

    public static class CreatedUser {
        public String userId;
        public String nickname;
    }
}
