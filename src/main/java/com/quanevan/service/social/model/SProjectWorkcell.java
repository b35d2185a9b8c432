package com.quanevan.service.social.model;

public class SProjectWorkcell {
    public String title;
    public String workcellStartDate;
    public String workcellEndDate;
    public String workcellId;
    public Object createdUser; // DRAFT type None
    public Object snapshotPhoto; // DRAFT type None
    public eTrainWorkcellStatus trainWorkcellStatus;
    public String desc;
    public String publishedDate;
}
