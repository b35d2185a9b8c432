package com.quanevan.service.social.model.remark;

public class gson_RemarkDelArgu {
    public RemarkDelArgu RemarkDelArgu;

    public gson_RemarkDelArgu(RemarkDelArgu RemarkDelArgu) {
        this.RemarkDelArgu = RemarkDelArgu;
    }
}
