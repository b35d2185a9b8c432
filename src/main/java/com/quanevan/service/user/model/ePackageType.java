package com.quanevan.service.user.model;

public enum ePackageType {
    main,
    pic,
    text
}
