package com.quanevan.common.app;

public enum eIndustryType {
    Education, EnterpriseTraining, All
}
