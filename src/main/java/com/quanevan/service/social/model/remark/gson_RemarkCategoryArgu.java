package com.quanevan.service.social.model.remark;

public class gson_RemarkCategoryArgu {
    public RemarkCategoryArgu RemarkCategoryArgu;

    public gson_RemarkCategoryArgu(RemarkCategoryArgu RemarkCategoryArgu) {
        this.RemarkCategoryArgu = RemarkCategoryArgu;
    }
}
