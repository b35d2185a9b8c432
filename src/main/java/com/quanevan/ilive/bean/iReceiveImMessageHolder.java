package com.quanevan.ilive.bean;

public interface iReceiveImMessageHolder {
    void release();
}
