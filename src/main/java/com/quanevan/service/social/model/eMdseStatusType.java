package com.quanevan.service.social.model;

public enum eMdseStatusType {
    unshelve,
    shelve;
}
