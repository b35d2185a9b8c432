package com.quanevan.service.social.model.course;

import com.quanevan.service.order.model.eGoodsSourceType;

import java.util.List;

/**
 * The body that asks for a student's orders of the given courses.
 */
public class SCourseOrderArgu {
    public String userId;
    public eAvailableOrder availableOrder;
    public List<String> courseIds;
    public eGoodsSourceType courseGoodsType;

    public SCourseOrderArgu(String userId, eAvailableOrder availableOrder, List<String> courseIds, eGoodsSourceType courseGoodsType) {
        this.userId = userId;
        this.availableOrder = availableOrder;
        this.courseIds = courseIds;
        this.courseGoodsType = courseGoodsType;
    }
}
