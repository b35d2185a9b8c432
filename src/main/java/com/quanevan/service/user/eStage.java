package com.quanevan.service.user;

public enum eStage {
    bookingAudition
}
