package com.quanevan.tyty.inst.activity.main.adapter.viewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Home-page area of the word-memorizing plan. The page that shows the area hands in how the area
 * loads its plan; refresh loads it again, as the home page does when the plan changes (event 172).
 */
public class MemorizeWordsViewHolder extends RecyclerView.ViewHolder {

    /** Loads the plan into the area's views. */
    public interface PlanLoader {
        void load(MemorizeWordsViewHolder holder);
    }

    private final PlanLoader loader;

    public MemorizeWordsViewHolder(View itemView, PlanLoader loader) {
        super(itemView);
        this.loader = loader;
        refresh();
    }

    public void refresh() {
        if (loader != null) {
            loader.load(this);
        }
    }
}
