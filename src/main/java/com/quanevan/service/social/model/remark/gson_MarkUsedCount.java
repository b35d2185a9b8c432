package com.quanevan.service.social.model.remark;

public class gson_MarkUsedCount {
    public MarkUsedCount MarkUsedCount;

    public gson_MarkUsedCount(MarkUsedCount MarkUsedCount) {
        this.MarkUsedCount = MarkUsedCount;
    }
}
