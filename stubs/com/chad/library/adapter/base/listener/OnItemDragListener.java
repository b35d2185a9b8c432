// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): its item drag listener (OnItemDragListener).
package com.chad.library.adapter.base.listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when a row is picked up, moved and dropped. Positions are positions in the adapter's data.
 */
public interface OnItemDragListener {

    void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos);

    /** The row passed another one; nothing to do unless overridden. */
    default void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
    }

    void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos);
}
