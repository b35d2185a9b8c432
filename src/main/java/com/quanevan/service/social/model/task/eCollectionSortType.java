/*
 * Tells which kind of id a sort request's sortId carries.
 */
package com.quanevan.service.social.model.task;

public enum eCollectionSortType {
    collection,         //表示传递整个收藏集id
    template,           //表示传递模板id
}
