package com.quanevan.service.social.model.remark;

public enum eRemarkType {
    unRecommend;
}
