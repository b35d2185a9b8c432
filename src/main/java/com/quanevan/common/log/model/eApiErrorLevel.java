package com.quanevan.common.log.model;

public enum eApiErrorLevel {
    error, warning, success
}
