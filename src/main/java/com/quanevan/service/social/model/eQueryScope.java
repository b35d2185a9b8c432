package com.quanevan.service.social.model;

public enum eQueryScope {
    sameClass,
    onlyMyself;
}
