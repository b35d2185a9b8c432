package com.quanevan.service.community.model;

import com.quanevan.service.common.ServiceResponse;

public enum eTargetType {
    inst_class,
    institution,
    user
}
