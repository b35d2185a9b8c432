/*
 * Adapts a plain list to AvatarAdapterBase by building and binding a new cell view through the
 * CellRenderer for each requested position. A null list is replaced by an empty ArrayList both in
 * the constructor and in setItems, so getItemCount and getItems always work on a non-null list.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;

import ui.adapter.AvatarAdapterBase;

import java.util.ArrayList;
import java.util.List;

import ui.paging.CellRenderer;

/**
 * 简单适配器
 */
public class ListAdapter<DATA_TYPE> extends AvatarAdapterBase {

    private List<DATA_TYPE> items2;
    private CellRenderer<DATA_TYPE> binder;

    public ListAdapter(List<DATA_TYPE> items,
                       CellRenderer<DATA_TYPE> binder) {
        super(null, null, false);
        this.items2 = items;
        if (items == null) {
            this.items2 = new ArrayList<>();
        }
        this.binder = binder;
    }

    @Override
    public int getItemCount() {
        return items2.size();
    }

    public List<DATA_TYPE> getItems() {
        return items2;
    }

    /**
     * Returns this so the caller can pass the result straight on, as in
     * setAdapter(adapter.setItems(...)).
     */
    public AvatarAdapterBase setItems(List<DATA_TYPE> items) {
        this.items2 = items;
        if (items == null) {
            this.items2 = new ArrayList<>();
        }
        return this;
    }

    @Override
    public View createItemView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; every call builds a fresh cell view before binding the item
        // at that position.
        View cellView = binder.createCellView(parent);
        binder.bindCell(position, cellView, items2.get(position));

        return cellView;
    }

}
