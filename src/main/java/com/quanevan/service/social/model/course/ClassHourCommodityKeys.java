package com.quanevan.service.social.model.course;

public final class ClassHourCommodityKeys {

    // Key made of the commodity id and its source type, e.g. "id-sourceType"
    public static String buildKey(IClassHourCommodity commodity) {
        // Null parts become the text "null". A null commodity throws NullPointerException.
        return commodity.getCommodityId() + "-" + commodity.getCommoditySourceType();
    }

}
