package com.quanevan.service.social.model.course;

public interface IClassHourCommodity {
    String getCommodityId();

    String getCommoditySourceType();
}
