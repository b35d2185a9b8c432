package com.quanevan.tyty.commonqp.customview;

public enum eTabStyle {
    Secondary, Normal
}
