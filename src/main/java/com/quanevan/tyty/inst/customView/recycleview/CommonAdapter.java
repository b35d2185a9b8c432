package com.quanevan.tyty.inst.customView.recycleview;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter whose rows all come from one layout; a subclass fills a row from its
 * item in convert.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {

    protected List<T> items = new ArrayList<>();
    @LayoutRes
    protected int layoutId;

    public abstract void convert(CommonViewHolder holder, T item);

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        convert(holder, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
