package com.quanevan.service.social.model.remark;

import com.quanevan.service.social.model.course.SRemarkTemplate;

public class gson_TemplateArgu {
    public SRemarkTemplate TemplateArgu;

    public gson_TemplateArgu(SRemarkTemplate TemplateArgu) {
        this.TemplateArgu = TemplateArgu;
    }
}
