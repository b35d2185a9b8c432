package com.quanevan.tyty.inst.ui.common;

/**
 * Kinds of content area: pull-to-refresh or simple, each as grid or list.
 */
public enum iRightBaseViewListener$eContentStyle {

    ePullToRefreshGrid,

    ePullToRefreshList,

    eSimpleGrid,

    eSimpleList
}
