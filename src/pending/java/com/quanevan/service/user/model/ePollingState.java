package com.quanevan.service.user.model;

public enum ePollingState {
    DONE,
    SUCCESS
}
