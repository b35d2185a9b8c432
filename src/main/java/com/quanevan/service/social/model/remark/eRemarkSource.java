package com.quanevan.service.social.model.remark;

public enum eRemarkSource {
    defaultRemark;
}
