/*
 * Adapts a ui.cell CellFactory to the CellRenderer calls CellAdapter makes. It inflates cells
 * through a weakly held LayoutInflater, recovers each cell from its view's tag, and forwards
 * binding with a selected flag derived from selectedIndex or allSelected. After each bind it
 * notifies the optional CellActionListener.
 */
package ui.paging;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import ui.cell.Cell;
import ui.cell.CellActionListener;
import ui.cell.CellFactory;

public class CellBinder<DATATYPE, CELL extends Cell> implements CellRenderer<DATATYPE> {
    protected CellFactory<CELL> cellFactory;
    /**
     * Held weakly; once the inflater has been collected, createCellView returns null.
     */
    protected WeakReference<LayoutInflater> inflaterRef;
    protected int selectedIndex = -1;
    /** Every row is bound as selected. */
    protected boolean allSelected = false;
    private CellActionListener<DATATYPE, CELL> listener;

    public CellBinder(CellFactory<CELL> cellFactory, LayoutInflater layoutInflater) {
        this.cellFactory = cellFactory;
        inflaterRef = new WeakReference<>(layoutInflater);
    }

    @Override
    public void bindCell(int position, View view, DATATYPE dataItem) {
        @SuppressWarnings("unchecked")
        CELL cell = (CELL) view.getTag();
        // The row equal to selectedIndex is bound as selected, or every row once all are
        // selected. The default of -1 selects none.
        cellFactory.bindCell(position, dataItem, cell, allSelected || position == selectedIndex);
        if (listener != null) {
            listener.onCellAction(position, dataItem, cell);
        }
    }

    @Override
    public View createCellView(ViewGroup parent) {
        LayoutInflater inflater = inflaterRef.get();
        if (inflater != null) {
            return cellFactory.createCell(inflater, parent);
        }
        return null;
    }

    @Override
    public void setCellVisible(View cellView, boolean val) {
        // The flag is passed to setSelectable, and the cell decides what it means.
        CELL cell = (CELL) cellView.getTag();
        cell.setSelectable(val);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }

    public void setListener(CellActionListener<DATATYPE, CELL> listener) {
        this.listener = listener;
    }

    @Override
    public Class<?> getCellClass() {
        return cellFactory.getCellClass();
    }
}
