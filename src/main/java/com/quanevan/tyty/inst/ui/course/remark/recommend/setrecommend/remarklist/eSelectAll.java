package com.quanevan.tyty.inst.ui.course.remark.recommend.setrecommend.remarklist;

/**
 * Selection state of a list: all, some or none of its items.
 */
public enum eSelectAll {
    all,
    part,
    none
}
