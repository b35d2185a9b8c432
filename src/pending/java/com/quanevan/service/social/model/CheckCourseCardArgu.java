package com.quanevan.service.social.model;

import com.quanevan.service.order.model.eGoodsSourceType;

public class CheckCourseCardArgu {
    public eGoodsSourceType category;
    public String courseCardId;

    public CheckCourseCardArgu(String courseCardId, eGoodsSourceType category) {
        this.courseCardId = courseCardId;
        this.category = category;
    }
}
