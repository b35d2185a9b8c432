package com.quanevan.tyty.common.provider.table;

public enum eSelroTroType {
    EduShow, EduStory
}
