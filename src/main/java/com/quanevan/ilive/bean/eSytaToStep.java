package com.quanevan.ilive.bean;

public enum eSytaToStep {
    unknown
}
