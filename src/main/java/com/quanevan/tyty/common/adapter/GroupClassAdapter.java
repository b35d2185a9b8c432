package com.quanevan.tyty.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;
import com.quanevan.tyty.inst.ui.adapter.cell.UserGridCell;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of users (or groups) that can be added to a group: each cell shows the photo and
 * name, with an add button until the user is added.
 */
public class GroupClassAdapter extends BaseAdapter {

    /** One user or group of the grid, and whether it has been added. */
    public static class Item {
        public Object data;
        /** The class name of data, as the caller gave it. */
        public String type;
        public boolean added;

        public Item(Object data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    /** The objects as items of the given type, none added yet; an empty list for null. */
    public static List<Item> toItems(List<?> objects, String type) {
        List<Item> items = new ArrayList<>();
        if (objects != null) {
            for (Object object : objects) {
                items.add(new Item(object, type));
            }
        }
        return items;
    }

    private final Context context;
    /** The eGroupType name of the group the users are added to. */
    public final String groupType;
    private List<Item> items;
    /** In read mode the cells show no add button. */
    private final boolean readMode;

    public GroupClassAdapter(Context context, String groupType, List<Item> items, boolean readMode) {
        this.context = context;
        this.groupType = groupType;
        this.items = items != null ? items : new ArrayList<Item>();
        this.readMode = readMode;
    }

    public void setItems(List<Item> items) {
        this.items = items != null ? items : new ArrayList<Item>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null || !(view.getTag() instanceof UserGridCell)) {
            view = UserGridCell.createCellView(LayoutInflater.from(context), parent);
        }
        UserGridCell cell = (UserGridCell) view.getTag();
        Item item = items.get(position);
        cell.bind(position, item.data, readMode);
        if (!readMode) {
            cell.showActionButton(item.added ? PhotoWithActionCell.eActionType.none : PhotoWithActionCell.eActionType.add);
        }
        return view;
    }
}
