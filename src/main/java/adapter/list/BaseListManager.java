/*
 * Holds the adapter a manager edits and converts between data-list positions and adapter positions
 * by passing the value through each PositionMapper in list order; with no mappers the position
 * comes back unchanged. Subclasses supply the list edits and use notifyDataChanged as their full
 * refresh.
 */
package adapter.list;

import com.quanevan.treerecyclerview.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for managers that change a recycler adapter's data and map data positions to adapter positions.
 */
public abstract class BaseListManager<T> {

    private BaseRecyclerAdapter<T> adapter;
    private boolean attached;
    private ArrayList<PositionMapper> mappers;

    public interface PositionMapper {
        int toAdapterPosition(int dataPosition);

        int toDataPosition(int adapterPosition);
    }

    public BaseListManager(BaseRecyclerAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public BaseRecyclerAdapter<T> getAdapter() {
        return adapter;
    }

    /**
     * Each mapper receives the previous mapper's output; for example, a mapper adding 1 for a
     * leading row turns data position 0 into adapter position 1.
     */
    public int toAdapterPosition(int dataPosition) {
        if (mappers != null) {
            for (PositionMapper wrapper : mappers) {
                dataPosition = wrapper.toAdapterPosition(dataPosition);
            }
        }
        return dataPosition;
    }

    /**
     * Walks the mappers in the same order as toAdapterPosition, not in reverse.
     */
    public int toDataPosition(int adapterPosition) {
        if (mappers != null) {
            for (PositionMapper wrapper : mappers) {
                adapterPosition = wrapper.toDataPosition(adapterPosition);
            }
        }
        return adapterPosition;
    }

    public abstract int indexOf2(T t);

    public abstract void insert(int pos, List<T> items);

    public abstract void remove(List<T> items);

    public abstract void replace(List<T> items);

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    public boolean isAttached() {
        return attached;
    }

}
