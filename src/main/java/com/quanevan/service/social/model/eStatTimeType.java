/*
 * Eleven constants: recency and hottest variants alongside calendar periods such as week and
 * lastMonth.
 */
package com.quanevan.service.social.model;

//--排行中时间类型
public enum eStatTimeType {
    newest,
    hottest,
    weekHottest,
    monthHottest,
    all,
    week,
    month,
    day,
    lastWeek,
    lastMonth,
    yesterday,
}
