package com.quanevan.service.social.model.department;

public enum eDepartmentScope {
    all;
}
