package com.quanevan.service.social.model;

public enum eShowType {
    eNormal,
    eShare,
    eCollect,
    eDelete,
    eMove,
    eSort,
    eAssign,
    eEdit;
}
