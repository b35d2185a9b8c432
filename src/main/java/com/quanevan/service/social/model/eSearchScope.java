/*
 * Limits a search to collections, library courseware, outside-library courseware, or all.
 */
package com.quanevan.service.social.model;

public enum eSearchScope {
    onlyCollection, //只搜索集合
    onlyTemplate,   //只搜索库课件
    onlyOutsideTemplate,   //只搜索院外库课件
    all
}
