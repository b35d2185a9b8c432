package ui.paging;

import android.view.LayoutInflater;
import android.widget.AbsListView;

/**
 * Base class responsible for wiring data to a list/grid view and
 * propagating selection or refresh requests.
 *
 * @param <DATATYPE> the type of data managed by the adapter.
 * @param <LISTVIEW> the concrete {@link AbsListView} type hosting the adapter.
 */
public abstract class ListAdapterView<DATATYPE, LISTVIEW extends AbsListView> implements Refreshable<DATATYPE>, ItemSource2<DATATYPE> {

    /** Index of the currently selected element or {@code -1} when none. */
    protected int selectedPosition = -1;

    /** Backing adapter for the target list/grid view. */
    protected CellAdapter<DATATYPE> adapter;
    /** Data adapter providing the presenter logic. */
    protected CellRenderer<DATATYPE> adapterData;
    /** LayoutInflater used to instantiate views. */
    protected LayoutInflater inflater;

    /**
     * Creates the adapter view and attaches a new adapter to the list view.
     *
     * @param listView the hosting list/grid view; must not be {@code null}.
     * @param inflater inflater used by subclasses to build view components.
     * @param adapterData adapter used to feed view data.
     */
    protected ListAdapterView(LISTVIEW listView, LayoutInflater inflater, CellRenderer<DATATYPE> adapterData) {
        this.adapterData = adapterData;
        this.inflater = inflater;

        // The adapter keeps this object as its source, so counts and items come from subclass
        // overrides. Subclass fields are still unset while this constructor runs.
        this.adapter = new CellAdapter<DATATYPE>(this, this.adapterData);
        listView.setAdapter(adapter);
    }

    /** @return the item currently selected, or {@code null} if the list is empty or nothing is selected. */
    public DATATYPE getSelectedItem() {
        // An empty adapter yields null even if an older selection index is still stored.
        if (this.adapter.getCount() > 0) {
            return this.selectedPosition >= 0 && this.selectedPosition < this.adapter.getCount() ? getData(this.selectedPosition) : null;
        } else {
            return null;
        }
    }

    /**
     * Enables or disables recycling on the underlying adapter and refreshes the view.
     *
     * @param enabled whether ViewHolders should be recycled.
     */
    public void updateAdapterFlag(boolean enabled) {
        // Notifying makes existing rows rebind under the new recycling setting.
        this.adapter.setRecycleEnabled(enabled);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Defines the selected position and triggers optional hooks.
     *
     * @param i position inside the list.
     */
    public void selectPosition(int i) {
        this.selectedPosition = i;
        // The hook runs before the refresh, so subclasses update per-selection state before cells
        // redraw.
        onSelectionChangedHook();
        this.onRefresh();
    }

    /** Forces the adapter to refresh, typically after an external data mutation. */
    @Override
    public void onRefresh() {
        this.adapter.notifyDataSetChanged();
    }

    /** @return the position selected or {@code -1} if no selection. */
    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    /** Notifies the adapter that underlying data changed. */
    public void notifyChanged(){
        adapter.notifyDataSetChanged();
    }

    /** Does nothing by default. */
    public void onReady(){

    }

    /** Allows subclasses to react to selection changes. */
    protected void onSelectionChangedHook(){
    }
}
