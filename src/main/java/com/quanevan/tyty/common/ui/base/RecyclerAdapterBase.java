package com.quanevan.tyty.common.ui.base;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ui.paging.ViewHolderBinder;

/**
 * RecyclerView adapter over a list of items: the ViewHolderBinder creates and fills the holders,
 * and the listeners hear item clicks, long clicks and binds.
 */
public class RecyclerAdapterBase<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener<T, VH extends RecyclerView.ViewHolder> {
        void onItemClick(VH holder, int position, T item);
    }

    public interface Listener<T, VH extends RecyclerView.ViewHolder> extends OnItemClickListener<T, VH> {
    }

    public interface ItemClickListener<T, VH extends RecyclerView.ViewHolder> extends Listener<T, VH> {
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView.ViewHolder holder, int position);
    }

    public interface OnItemBindListener<T, VH extends RecyclerView.ViewHolder> {
        void onItemBind(VH holder, int position, T item);
    }

    public interface OnBindListener<T, VH extends RecyclerView.ViewHolder> {
        void onBind(VH holder, int position, T item);
    }

    public interface BindListener<T, VH extends RecyclerView.ViewHolder> extends OnBindListener<T, VH> {
    }

    public interface ItemCallback<T, VH extends RecyclerView.ViewHolder> extends OnBindListener<T, VH> {
    }

    protected final List<T> items;
    protected ViewHolderBinder<T, VH> holderBinder;
    private OnItemClickListener<T, VH> onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnItemBindListener<T, VH> onItemBindListener;
    private OnBindListener<T, VH> onBindListener;

    public RecyclerAdapterBase(List<T> items, ViewHolderBinder<T, VH> holderBinder) {
        this.items = items != null ? items : new ArrayList<>();
        this.holderBinder = holderBinder;
    }

    public void setOnItemClickListener(OnItemClickListener<T, VH> listener) {
        this.onItemClickListener = listener;
    }

    public OnItemClickListener<T, VH> getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public void setItemBindListener(OnItemBindListener<T, VH> listener) {
        this.onItemBindListener = listener;
    }

    public void setOnBindListener(OnBindListener<T, VH> listener) {
        this.onBindListener = listener;
    }

    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void setItems(List<T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return holderBinder.createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int position) {
        final T item = items.get(position);
        // the OnBindListener's callers (day and sync pickers) take it for a tap on the row; set before the bind, so that a
        // row listener the holder binder gives replaces it
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(holder, pos, items.get(pos));
            }
            if (onBindListener != null && pos != RecyclerView.NO_POSITION) {
                onBindListener.onBind(holder, pos, items.get(pos));
            }
        });
        holder.itemView.setOnLongClickListener(v -> onItemLongClickListener != null
                && onItemLongClickListener.onItemLongClick(holder, holder.getAdapterPosition()));
        holderBinder.bindHolder(holder, position, item);
        if (onItemBindListener != null) {
            onItemBindListener.onItemBind(holder, position, item);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
