/*
 * Creates cell views, binds a data item to a cell of type CELL, and reports that type.
 */
package ui.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface CellFactory<CELL> {
    View createCell(LayoutInflater inflater, ViewGroup parent);
    void bindCell(int position, Object data, CELL view, boolean showSeparator);
    Class<CELL> getCellClass();
}
