/*
 * Generic RecyclerView adapter base that keeps its own item list, replaced in full by setItems,
 * and sends clicks from its BaseViewHolder to the overridable onItemClick hook along with the
 * holder's adapter position.
 */
package com.quanevan.tyty.inst.ui.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;

public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<T> items = new ArrayList<>();

    /**
     * Returns null instead of throwing for any position outside 0..size-1, so a click that reports
     * NO_POSITION (-1) resolves to null.
     */
    public T getItem(int position) {
        if (items == null)
            return null;
        if (position < 0 || position >= items.size())
            return null;
        return items.get(position);
    }

    public void onItemClick(View view, BaseRecyclerAdapter adapter, int position) {

    }

    /**
     * Copies the given elements into the adapter's own list after clearing it, so a null or empty
     * argument leaves the adapter empty; every row is then redrawn.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        if (items != null && !items.isEmpty())
            this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        BaseRecyclerAdapter adapter;

        protected BaseViewHolder(View itemView) {
            super(itemView);
            adapter = BaseRecyclerAdapter.this;
        }

        @Override
        public void onClick(View view) {
            ClickTracker.onClick(view);
            // getAdapterPosition can be -1 for a holder that is being removed; getItem turns that
            // value into null.
            adapter.onItemClick(view, adapter, this.getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
