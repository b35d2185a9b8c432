package com.quanevan.service.social.model.course;

public enum eExceedPeriodStatus {
    noExceed,
    handle,
    unHandle;
}
