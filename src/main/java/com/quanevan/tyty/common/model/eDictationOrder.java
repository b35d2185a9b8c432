package com.quanevan.tyty.common.model;

public enum eDictationOrder {
    sequence, random
}
