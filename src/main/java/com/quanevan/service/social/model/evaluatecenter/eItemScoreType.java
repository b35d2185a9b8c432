package com.quanevan.service.social.model.evaluatecenter;

public enum eItemScoreType {
    numberInteger;
}
