package com.quanevan.service.social.model;

import com.quanevan.service.order.model.eGoodsSourceType;

public class CheckCourseCardArgu {
    public String courseCardId;
    public eGoodsSourceType category;

    public CheckCourseCardArgu(String courseCardId, eGoodsSourceType category) {
        this.courseCardId = courseCardId;
        this.category = category;
    }
}
