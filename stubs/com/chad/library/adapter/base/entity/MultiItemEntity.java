// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): an item that names its row type.
package com.chad.library.adapter.base.entity;

/**
 * BaseMultiItemQuickAdapter picks the row layout by getItemType().
 */
public interface MultiItemEntity {

    int getItemType();
}
