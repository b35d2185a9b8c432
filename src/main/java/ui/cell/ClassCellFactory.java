/*
 * Builds cell views by reflectively creating a new instance of the given Cell class on each
 * createCell call and asking it for its view. It forwards binding to whichever Cell it is given.
 * If reflection throws, the trace is printed and createCell returns null.
 */
package ui.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ClassCellFactory<T extends Cell> implements CellFactory<T> {
    Class<T> cellClass;

    public ClassCellFactory(Class<T> cellClass) {
        this.cellClass = cellClass;
    }

    @Override
    public View createCell(LayoutInflater inflater, ViewGroup parent) {
        View view = null;
        try {
            // newInstance needs an accessible no-argument constructor on cellClass.
            view = cellClass.newInstance().createView(inflater, parent);

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void bindCell(int position, Object data, T cell, boolean showSeparator) {
        cell.bind(position, data, showSeparator);
    }

    @Override
    public Class<T> getCellClass() {
        return cellClass;
    }
}
