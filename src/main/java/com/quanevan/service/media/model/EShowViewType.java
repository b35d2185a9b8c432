package com.quanevan.service.media.model;

public enum EShowViewType {
    left,
    right
}
