// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): an item that can open to show its sub-items (IExpandable).
package com.chad.library.adapter.base.entity;

import java.util.List;

/**
 * An expandable item: whether it is open, its sub-items and its depth in the list.
 */
public interface IExpandable<T> {

    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
