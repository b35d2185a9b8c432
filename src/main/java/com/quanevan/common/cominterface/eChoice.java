package com.quanevan.common.cominterface;

public enum eChoice {
    ok, cancel, no, yes, retry
}
