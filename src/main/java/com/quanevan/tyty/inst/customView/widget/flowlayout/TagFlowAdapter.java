package com.quanevan.tyty.inst.customView.widget.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the tags of a TagFlowLayout: one view per item, and the look of a tag when it is
 * tapped on (onSelected) or off (onUnselected).
 */
public abstract class TagFlowAdapter<T> {

    private final List<T> items;
    /** The layout that shows the tags; set when the adapter is given to it. */
    private TagFlowLayout layout;

    public TagFlowAdapter(List<T> items) {
        this.items = items != null ? items : new ArrayList<>();
    }

    public int getCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T item);

    public void onSelected(int position, View view) {
    }

    public void onUnselected(int position, View view) {
    }

    void attachTo(TagFlowLayout layout) {
        this.layout = layout;
    }

    /** Builds the layout's tags again from the items, after the list has changed. */
    public void notifyDataChanged() {
        if (layout != null) {
            layout.setAdapter(this);
        }
    }
}
