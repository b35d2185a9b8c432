package com.quanevan.service.social.model;

public enum eRankType {
    flower,
    star,
    thumb,
    task;
}
