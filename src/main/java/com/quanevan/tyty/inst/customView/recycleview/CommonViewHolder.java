package com.quanevan.tyty.inst.customView.recycleview;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The row holder of CommonAdapter: finds a row's views by id once and keeps them; the setters
 * return the holder so that a row is filled in one chain.
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public CommonViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(@IdRes int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public CommonViewHolder setText(@IdRes int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    /** visibility is View.VISIBLE, View.INVISIBLE or View.GONE. */
    public CommonViewHolder setVisible(@IdRes int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }
}
