package com.quanevan.tyty.common.model.bookview;

public enum eOpenType {
    play, exam, open
}
