package com.quanevan.service.user.model;

/**
 * A class to create or update: its institution, name, cover photo, the courses it binds and its
 * manager; an update also names the class by id.
 */
public class GroupArguV2 {
    public String id;
    public String institutionCode;
    public String title;
    public String photoUrl;
    public String[] courseIds;
    public String managerId;

    public GroupArguV2() {
    }

    public GroupArguV2(String institutionCode, String title, String photoUrl, String[] courseIds, String managerId) {
        this.institutionCode = institutionCode;
        this.title = title;
        this.photoUrl = photoUrl;
        this.courseIds = courseIds;
        this.managerId = managerId;
    }

    public GroupArguV2(String id, String institutionCode, String title, String photoUrl, String[] courseIds,
                       String managerId) {
        this(institutionCode, title, photoUrl, courseIds, managerId);
        this.id = id;
    }
}
