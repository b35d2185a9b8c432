/*
 * Generic RecyclerView adapter over a lazily created item list, where the view type reported for a
 * position is also the layout resource that gets inflated for it. Subclasses supply getItemType
 * and may override bindItem, which onBindViewHolder calls with the item looked up by position.
 * Every new holder gets click and long-click listeners that record the click and map the holder's
 * layout position through the list manager. That manager is created lazily around this adapter.
 */
package com.quanevan.treerecyclerview.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import adapter.list.AdapterListManager;
import adapter.list.BaseListManager;

import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    /**
     * Assigned only inside getData, so it is always the ArrayList created there once it is first
     * read.
     */
    private List<T> data;

    protected BaseListManager<T> itemHelper;

    /**
     * Creating the list on first access means getItemCount and getItem work on an empty adapter
     * without a null check.
     */
    public List<T> getData() {
        if (null == data) {
            data = new ArrayList<>();
        }
        return data;
    }

    public BaseListManager<T> getItemHelper() {
        if (null == itemHelper) {
            itemHelper = new AdapterListManager<T>(this);
        }
        return itemHelper;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemType, so it must be a layout resource id; an unknown id gives
        // a blank View from inflate2 instead of a crash.
        ViewHolder holder = ViewHolder.inflate2(parent, viewType);
        bindClickListeners(holder, holder.itemView);
        return holder;
    }

    public void bindClickListeners(@NonNull ViewHolder holder, View itemView) {
        // A listener is attached only when the layout has not set one already, so a click listener
        // defined by the item view itself is kept.
        if (!itemView.hasOnClickListeners()) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // getLayoutPosition is read at click time, not captured at creation, because
                    // recycled holders move between positions.
                    final int position = holder.getLayoutPosition();
                    getItemHelper().toDataPosition(position);
                }
            });
        }

        // setOnLongClickListener makes the view long-clickable, so this check also skips views
        // whose layout already enables long clicks.
        if (!itemView.isLongClickable()) {
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final int position = holder.getLayoutPosition();
                    getItemHelper().toDataPosition(position);
                    // Returning false leaves the long click unconsumed, under the Android listener
                    // contract.
                    return false;
                }
            });
        }
    }

    /**
     * A null list is ignored. Items are copied into the existing list, so passing getData() itself
     * empties it, because clear runs before addAll.
     */
    public void replaceData(List<T> data) {
        if (data != null) {
            getData().clear();
            getData().addAll(data);
        }
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    public int getItemKey(int position) {
        return getItemHelper().toDataPosition(position);
    }

    @Nullable
    public T getItem(int position) {
        // Negative positions give null; a position at or past the size throws
        // IndexOutOfBoundsException from the ArrayList.
        return position >= 0 ? getData().get(position) : null;
    }

    public abstract int getItemType(int position);

    public int getSpanSize2(int type, int position) {
        return position;
    }

    public interface OnItemClickListener {
    }

    public interface OnItemLongClickListener {
    }
    
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // getItem is passed the adapter position directly, so subclasses see the same index
        // RecyclerView uses.
        bindItem(holder, getItem(position), position);
    }

    public void bindItem(@NonNull ViewHolder holder, T item, int position) {
    }
}
