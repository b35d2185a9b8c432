/*
 * Sort directions; desc is declared first, so its ordinal is 0.
 */
package com.quanevan.service.social.model;

public enum eSortOrderType {
    desc,       // 降序
    asc         // 升序
}
