package com.quanevan.service.social.model;

public class gson_UsageArgu {
    public SUsageArgu UsageArgu;

    public gson_UsageArgu(SUsageArgu UsageArgu) {
        this.UsageArgu = UsageArgu;
    }
}
