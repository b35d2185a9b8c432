package com.quanevan.common.log.model;

public enum eLogTopic {
    infoCollection, error, crash, logicError, apiError
}
