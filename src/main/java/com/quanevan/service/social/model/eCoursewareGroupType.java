package com.quanevan.service.social.model;

public enum eCoursewareGroupType {
    myFolder,
    schoolFolder;
}
