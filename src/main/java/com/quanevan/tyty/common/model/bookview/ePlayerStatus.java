package com.quanevan.tyty.common.model.bookview;

public enum ePlayerStatus {
    Playing, Stop, Pause
}
