package com.quanevan.service.social.model;

public enum eActionType {
    recordFlower,
    flower;
}
