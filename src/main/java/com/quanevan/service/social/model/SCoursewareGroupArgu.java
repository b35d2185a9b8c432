package com.quanevan.service.social.model;

public class SCoursewareGroupArgu {
    public String title;
    public String desc;
    public String snapshoturl;
    public eCategoryType categoryType;
    public eCoursewareGroupType coursewareGroupType;
    public boolean coursePublic;
    public String id;
}
