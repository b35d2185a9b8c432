package com.quanevan.tyty.common.model.bookview;

public enum eEvalutionType {
    notSuport, support
}
