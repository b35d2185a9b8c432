/*
 * Keeps a BaseRecyclerAdapter's own data list in step with inserts, removals and replacements,
 * editing the list from getData in place and then notifying the adapter. When the manager reports
 * itself attached, insert and replace send ranged notices; otherwise, and always for remove, the
 * whole data set is refreshed.
 */
package adapter.list;

import com.quanevan.treerecyclerview.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * Applies list changes to the data of a BaseRecyclerAdapter and notifies the adapter.
 */

public class AdapterListManager<T> extends BaseListManager<T> {

    public AdapterListManager(BaseRecyclerAdapter<T> adapter) {
        super(adapter);
    }

    @Override
    public int indexOf2(T t) {
        return getItems().indexOf(t);
    }

    @Override
    public void insert(int pos, List<T> items) {
        // Items go in before the element now at pos, so pos must lie between 0 and the list size;
        // the ranged notice maps that pos through toAdapterPosition.
        getItems().addAll(pos, items);
        if (!isAttached()) {
            notifyDataChanged();
        } else {
            getAdapter().notifyItemRangeInserted(toAdapterPosition(pos), items.size());
        }
    }

    @Override
    public void remove(List<T> items) {
        // removeAll drops every element equal to any given item, duplicates included, so the count
        // removed can differ from items.size(); a full refresh covers that.
        getItems().removeAll(items);
        notifyDataChanged();
    }

    @Override
    public void replace(List<T> items) {
        setItems(items);
        if (!isAttached()) {
            notifyDataChanged();
        } else {
            getAdapter().notifyItemRangeChanged(0, getItems().size());
        }
    }

    protected List<T> getItems() {
        return getAdapter().getData();
    }

    protected void setItems(List<T> items) {
        getAdapter().replaceData(items);
    }
}
