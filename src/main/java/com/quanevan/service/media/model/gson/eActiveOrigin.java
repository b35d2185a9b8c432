package com.quanevan.service.media.model.gson;

public enum eActiveOrigin {
    baseLearnArea,
    bookMark,
    course,
    favoriteOpus,
    group,
    listenTrain,
    other,
    paidBook,
    workcell
}
