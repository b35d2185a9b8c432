/*
 * Adapter that forwards data, view types, span sizes, view holder creation, binding, click setup,
 * attach callbacks and data replacement to the adapter held in wrapped. A subclass can then
 * override only the calls it wants to change. Any method not overridden here runs its inherited
 * code on the wrapper itself.
 */
package com.quanevan.treerecyclerview.adpater.wrapper;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import adapter.list.BaseListManager;

import com.quanevan.treerecyclerview.base.BaseRecyclerAdapter;
import com.quanevan.treerecyclerview.base.ViewHolder;

import java.util.List;

public class BaseWrapper<T> extends BaseRecyclerAdapter<T> {

    /**
     * Must be set, by a subclass or its caller, before any forwarding method runs, because every
     * forwarding method dereferences it.
     */
    protected BaseRecyclerAdapter<T> wrapped;

    @Override
    public List<T> getData() {
        return wrapped.getData();
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    @Override
    public T getItem(int position) {
        return wrapped.getItem(position);
    }

    @Override
    public BaseListManager<T> getItemHelper() {
        return wrapped.getItemHelper();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Forwarding this lets the wrapped adapter add its own decoration and span lookup to the
        // RecyclerView; a TreeRecyclerAdapter installs a lookup that queries itself, not the
        // wrapper.
        wrapped.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getSpanSize2(int position, int spanCount) {
        return wrapped.getSpanSize2(position, spanCount);
    }

    @Override
    public int getItemType(int position) {
        return wrapped.getItemType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        wrapped.onBindViewHolder(holder, position);
    }

    @Override
    public void bindItem(@NonNull ViewHolder holder, T item, int position) {
        wrapped.bindItem(holder, item, position);
    }

    @Override
    public void bindClickListeners(@NonNull ViewHolder holder, View v) {
        wrapped.bindClickListeners(holder, v);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void replaceData(List<T> items) {
        wrapped.replaceData(items);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        wrapped.onViewAttachedToWindow(holder);
    }
}
