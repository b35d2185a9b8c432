package com.quanevan.service.social.model;

// 用于评论与打分 按照 今日评论 昨日评论排序
public enum eComRateOrderItem {
    /**
     * Only two buckets. There is no value for older comments.
     */
    today,  //今天
    yesterday   //昨天
}
