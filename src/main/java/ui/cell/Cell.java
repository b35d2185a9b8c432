package ui.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * createView builds the view; bind fills it for one position and data item.
 */
public interface Cell {
    View createView(LayoutInflater inflater, ViewGroup parent);

    /**
     * Each cell defines either bind or onBind, the same step under two names; each calls the other.
     */
    default void bind(int position, Object data, boolean showSeparator) {
        onBind(position, data, showSeparator);
    }

    default void onBind(int position, Object data, boolean showSeparator) {
        bind(position, data, showSeparator);
    }

    /**
     * Each cell defines either setSelectable or setDeletable, the same switch under two names; each
     * calls the other.
     */
    default void setSelectable(boolean selectable) {
        setDeletable(selectable);
    }

    default void setDeletable(boolean deletable) {
        setSelectable(deletable);
    }

    /**
     * Told when the list scrolls the cell's view in or out of sight; a cell with nothing to start
     * or stop ignores it.
     */
    default void setVisible(boolean visible) {
    }
}
