package com.quanevan.service.apppages.model;

public enum eApplyType {
    book,
    link,
    newLink,
    teaching,
    singleCategory
}
