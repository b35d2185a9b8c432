package com.quanevan.service.social.model.course;

public interface IClassHourCommodity {
    Object getCommodityId();
    Object getCommoditySourceType();
}
