package com.quanevan.service.social.model;

public enum eQueryType {
    all,
    noSaleAndStudent,
    groupMember;
}
