package com.quanevan.service.social.model.course;

public enum eAssignType {
    inst,
    group,
    person;
}
