package ui.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * createView builds the view; bind fills it for one position and data item.
 */
public interface Cell {
    View createView(LayoutInflater inflater, ViewGroup parent);

    void bind(int position, Object data, boolean showSeparator);

    void setSelectable(boolean selectable);

    /**
     * Told when the list scrolls the cell's view in or out of sight; a cell with nothing to start
     * or stop ignores it.
     */
    default void setVisible(boolean visible) {
    }
}
