/*
 * Wraps one item view and caches its child views by id, so repeated lookups skip findViewById.
 */
package com.quanevan.treerecyclerview.base;

import android.content.res.Resources;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * Keyed by view id; a cached entry can be null for an id the item view lacks.
     */
    private SparseArray<View> views;

    public ViewHolder(View itemView) {
        super(itemView);
        views = new SparseArray<>();
    }

    public static ViewHolder wrap(View view) {
        return new ViewHolder(view);
    }


    public static ViewHolder inflate2(ViewGroup viewgroup, int layoutResId) {
        View view = null;
        try {
            // attachToRoot is false because RecyclerView adds the item view itself; a missing
            // layout id falls back to an empty View.
            view = LayoutInflater.from(viewgroup.getContext()).inflate(layoutResId, viewgroup, false);
        } catch (Resources.NotFoundException e) {
            view = new View(viewgroup.getContext());
        }
        return wrap(view);
    }

    // 通过控件的Id获取对于的控件，如果没有则加入views
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // A missing id stores null, so the next call searches again; a wrong target type fails
            // with ClassCastException at the caller.
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText2(int id, String s) {
        View view = findView(id);
        // The id must name a TextView inside itemView, otherwise the cast or setText throws.
        TextView textView = (TextView) view;
        textView.setText(s);
        return this;
    }
}
