package ui.paging;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.util.List;

import app.session.DataList;
import app.session.DataSource2;
import app.session.ListCallback;
import app.session.ServiceResult;
import com.quanevan.tyty.common.app.AppBootstrap;
import tracking.ClickTracker;
import ui.cell.Cell;
import ui.cell.CellActionListener;
import ui.cell.CellFactory;
import ui.cell.CellFilter;

/**
 * A view that displays data in a grid or list layout,
 * providing functionality for loading, rendering and
 * interacting with cells.
 *
 * @param <DATATYPE> the data type.
 * @param <CELL>     the cell type.
 * @param <LISTVIEW> the list view type.
 */
public class GridListAdapterView<DATATYPE, CELL extends Cell, LISTVIEW extends AbsListView> extends ListAdapterView<DATATYPE, LISTVIEW> implements ListCallback<DATATYPE> {

    /** Registry used to populate the list with data. */
    private DataSource2<DATATYPE> registry;
    /** Listener invoked on cell interactions. */
    protected CellFilter<DATATYPE, CELL> cellListener;
    /** Listener allowing callers to react to empty data sets. */
    private VisibilityListener emptyStateListener;

    /** Factory responsible for creating cell instances. */
    protected CellFactory cellFactory;
    /** Collection currently bound to the adapter. */
    protected DataList<DATATYPE> dataList;
    /** Presenter responsible for binding data to cells. */
    protected CellBinder<DATATYPE, CELL> presenter = (CellBinder) adapterData;


    /**
     * Creates a new adapter view backed by the provided resources.
     *
     * @param listView      host {@link AbsListView} instance.
     * @param factory       factory used to build cell instances.
     * @param inflater      layout inflater.
     * @param registry      data registry providing the underlying data.
     */
    public GridListAdapterView(LISTVIEW listView, CellFactory factory, LayoutInflater inflater, DataSource2<DATATYPE> registry) {
        // The CellBinder passed to super becomes adapterData, which the presenter field
        // initializer casts back once super has returned.
        super(listView, inflater, new CellBinder<DATATYPE, CELL>(factory, inflater));
        this.cellFactory = factory;
        this.registry = registry;

        // Starts empty so getCount is 0 before the first load.
        this.dataList = new DataList<DATATYPE>();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int selectedPosition, long id) {
                ClickTracker.trackItemClick(adapterView, view, selectedPosition, id);
                // Qualified to set the outer field, which the parameter shadows.
                GridListAdapterView.this.selectedPosition = selectedPosition;
                // The presenter is updated before the listener runs, so cells redraw with the new
                // selection.
                presenter.setSelectedIndex(selectedPosition);
                // The click position is used directly as the dataList index.
                DATATYPE data = dataList.getItem(selectedPosition);
                onCellClicked(selectedPosition, data, view);
            }

        });
    }

    /** Handles incoming data and refreshes the adapter. */
    @Override
    public void onDataLoaded(List<DATATYPE> objects, ServiceResult serviceResult) {
        if (null != emptyStateListener) {
            emptyStateListener.setVisibleFlag(dataList.getSize() > 0);
        }

        // Items are replaced before notifying, so the redraw sees the new data.
        this.dataList.replaceAll(objects, serviceResult);
        this.adapter.notifyDataSetChanged();
    }

    /** Extends selection handling to keep the presenter aligned with changes. */
    @Override
    protected void onSelectionChangedHook(){
        super.onSelectionChangedHook();
        presenter.setSelectedIndex(selectedPosition);
    }

    /** Handles a click on any cell, delegating to the registered listener. */
    protected void onCellClicked(int cellIndex, DATATYPE clickedData, View cellView){
        if(null != cellListener){

            // The click sound plays only when a listener is set.
            AppBootstrap.soundManager.playClickSound();

            // CELL erases to Cell, so this cast fails only for a tag that is not a Cell at all.
            CELL cell = (CELL) cellView.getTag();
            boolean selectChanged = cellListener.accept(cellIndex, clickedData, cell);
            // Redraw only when the listener reports a selection change.
            if(selectChanged){
                adapter.notifyDataSetChanged();
            }
        }
    }

    /** @return the number of items currently held in the data list. */
    @Override
    public int getCount(){
        // The null check covers calls made while this object is still being constructed, before
        // dataList is set.
        return dataList != null ? dataList.getSize() : 0;
    }

    /** Retrieves the data at the supplied index. */
    @Override
    public DATATYPE getData(int i) {
        return dataList.getItem(i);
    }

    /** Triggers the underlying registry to load data. */
    public void register() {
        // Results arrive through onDataLoaded, since this object is the callback.
        this.registry.load(this);
    }

    /** Sets the cell listener callback. */
    public void setCellListener(CellFilter<DATATYPE, CELL> cellListener) {
        this.cellListener = cellListener;
    }

    /**
     * Allows callers to customize how items are bound to cells.
     *
     * @param cellBinder the custom binder.
     */
    public void setViewBinder(CellActionListener<DATATYPE, CELL> cellBinder) {
        presenter.setListener(cellBinder);
    }
}
