package com.quanevan.common.app;

public enum eLan {
    ch, en, jp
}
