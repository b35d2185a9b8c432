package com.quanevan.service.social.model.remark;

public class gson_RemarkUserReq {
    public RemarkUserReq RemarkUserReq;

    public gson_RemarkUserReq(RemarkUserReq RemarkUserReq) {
        this.RemarkUserReq = RemarkUserReq;
    }
}
