/*
 * Eight constants; custom sits last, beside fixed periods such as week and lastMonth.
 */
package com.quanevan.service.social.model;

//--聊天时间范围检索类型
public enum eTimeScope {
    all,
    week,
    month,
    newest,
    day,
    lastMonth,
    lastWeek,
    custom,
}
