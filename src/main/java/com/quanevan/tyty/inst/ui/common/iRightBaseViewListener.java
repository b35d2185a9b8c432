package com.quanevan.tyty.inst.ui.common;

/**
 * Listener side of a right-hand panel; holds the kinds of content area a panel can build.
 */
public interface iRightBaseViewListener {

    /**
     * Kinds of content area: pull-to-refresh or simple, each as grid or list.
     */
    enum eContentStyle {

        ePullToRefreshGrid,

        ePullToRefreshList,

        eSimpleGrid,

        eSimpleList
    }
}
