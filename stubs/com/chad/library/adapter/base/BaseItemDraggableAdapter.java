// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): an adapter whose rows can be dragged to a new place with an ItemTouchHelper.
package com.chad.library.adapter.base;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import com.chad.library.adapter.base.listener.OnItemDragListener;

/**
 * With enableDragItem, touching a row's toggle view (or long-pressing it) starts a drag;
 * ItemDragAndSwipeCallback reports the drag back here, which moves the item in the data and
 * tells the OnItemDragListener.
 */
public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private ItemTouchHelper itemTouchHelper;
    private int toggleViewId;
    private boolean dragOnLongPress;
    private boolean itemDraggable;
    private OnItemDragListener onItemDragListener;

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public BaseItemDraggableAdapter(List<T> data) {
        super(data);
    }

    public void enableDragItem(ItemTouchHelper itemTouchHelper) {
        enableDragItem(itemTouchHelper, 0, true);
    }

    /**
     * @param toggleViewId the view that starts the drag; 0 for the whole row
     * @param dragOnLongPress start on a long press of it, else as soon as it is touched
     */
    public void enableDragItem(ItemTouchHelper itemTouchHelper, int toggleViewId, boolean dragOnLongPress) {
        this.itemDraggable = true;
        this.itemTouchHelper = itemTouchHelper;
        this.toggleViewId = toggleViewId;
        this.dragOnLongPress = dragOnLongPress;
        notifyDataSetChanged();
    }

    public void disableDragItem() {
        this.itemDraggable = false;
        this.itemTouchHelper = null;
        notifyDataSetChanged();
    }

    public boolean isItemDraggable() {
        return itemDraggable;
    }

    public void setOnItemDragListener(OnItemDragListener listener) {
        this.onItemDragListener = listener;
    }

    /** setOnItemDragListener, under the name the group list calls. */
    public void setItemDragListener(OnItemDragListener listener) {
        setOnItemDragListener(listener);
    }

    /** enableDragItem(itemTouchHelper), under the name the group list calls. */
    public void attachItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        enableDragItem(itemTouchHelper);
    }

    @Override
    public void onBindViewHolder(final K holder, int position) {
        super.onBindViewHolder(holder, position);
        int viewType = holder.getItemViewType();
        if (viewType == HEADER_VIEW || viewType == FOOTER_VIEW || viewType == EMPTY_VIEW) {
            return;
        }
        View toggle = toggleViewId != 0 ? holder.getView(toggleViewId) : holder.itemView;
        if (toggle == null) {
            return;
        }
        if (!itemDraggable || itemTouchHelper == null) {
            toggle.setOnTouchListener(null);
            if (toggle != holder.itemView) {
                toggle.setOnLongClickListener(null);
            }
            return;
        }
        if (dragOnLongPress) {
            toggle.setOnLongClickListener(v -> {
                if (itemTouchHelper != null && itemDraggable) {
                    itemTouchHelper.startDrag(holder);
                }
                return true;
            });
        } else {
            toggle.setOnTouchListener((v, event) -> {
                if (event.getActionMasked() == android.view.MotionEvent.ACTION_DOWN && itemTouchHelper != null && itemDraggable) {
                    itemTouchHelper.startDrag(holder);
                    return true;
                }
                return false;
            });
        }
    }

    private int dataPosition(RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition() - getHeaderLayoutCount();
    }

    private boolean inData(int position) {
        return position >= 0 && position < mData.size();
    }

    public void onItemDragStart(RecyclerView.ViewHolder holder) {
        if (onItemDragListener != null && itemDraggable) {
            onItemDragListener.onItemDragStart(holder, dataPosition(holder));
        }
    }

    /** Moves the dragged item to the target's place, one step at a time. */
    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = dataPosition(source);
        int to = dataPosition(target);
        if (inData(from) && inData(to)) {
            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(mData, i, i + 1);
                }
            } else {
                for (int i = from; i > to; i--) {
                    Collections.swap(mData, i, i - 1);
                }
            }
            notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        }
        if (onItemDragListener != null && itemDraggable) {
            onItemDragListener.onItemDragMoving(source, from, target, to);
        }
    }

    public void onItemDragEnd(RecyclerView.ViewHolder holder) {
        if (onItemDragListener != null && itemDraggable) {
            onItemDragListener.onItemDragEnd(holder, dataPosition(holder));
        }
    }
}
