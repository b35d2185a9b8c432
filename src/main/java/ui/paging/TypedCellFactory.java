/*
 * Adds per-position view types to CellViewFactory and creates the view for a given type.
 */
package ui.paging;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface TypedCellFactory<T> extends CellViewFactory<T> {

    int getCellType(int position);

    View createCellView(int type, LayoutInflater inflater, ViewGroup parent);
}
