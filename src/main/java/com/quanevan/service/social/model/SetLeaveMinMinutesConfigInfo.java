package com.quanevan.service.social.model;

public class SetLeaveMinMinutesConfigInfo {

    public SetLeaveMinMinutesConfigInfo(int p0) { // DRAFT ctor
    }
}
