package com.quanevan.tyty.inst.customView.recycleview;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager for lists whose data is swapped while they lay out (rows that build a new
 * inner list on every bind): a layout pass that finds the adapter changed under it is dropped and
 * logged instead of ending the app; the next pass lays out the new data.
 */
public class WrapLinearLayoutManager extends LinearLayoutManager {

    public WrapLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("WrapLinearLayoutManager", "layout skipped: the adapter changed during layout", e);
        }
    }
}
