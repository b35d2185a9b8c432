package com.quanevan.service.social.model;

public enum eCrowdScope {
    friends,
    all,
    group,
    students;
}
