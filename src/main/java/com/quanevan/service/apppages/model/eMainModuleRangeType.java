package com.quanevan.service.apppages.model;

public enum eMainModuleRangeType {
    eduAffairs,
    sell,
    teach
}
