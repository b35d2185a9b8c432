/*
 * Creates cell views, binds data into them by position, reports the cell class, and toggles a
 * view's visibility.
 */
package ui.paging;

import android.view.View;
import android.view.ViewGroup;

public interface CellRenderer<TYPE> {

    void bindCell(int position, View cellView, TYPE data);

    View createCellView(ViewGroup parent);

    Class<?> getCellClass();

    void setCellVisible(View view, boolean isBackState);
}
