package com.quanevan.service.social.model;

public enum eUserShareRankType {
    latest,
    flower;
}
