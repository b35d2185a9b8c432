package com.quanevan.service.social.model.remark;

import com.quanevan.service.common.ServiceResponse;

public class gson_RemarkTeacherReponse extends ServiceResponse {
    public RemarkTeacherArgu RemarkTeacherReponse;

    public gson_RemarkTeacherReponse(RemarkTeacherArgu RemarkTeacherReponse) {
        this.RemarkTeacherReponse = RemarkTeacherReponse;
    }
}
