/*
 * A paged list whose rows are cells built by a CellFactory, with each row selection passed on to
 * the cell binder.
 */
package ui.paging;

import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.quanevan.common.UI.activity.BaseActivity;

import app.session.PagedLoader;
import ui.cell.Cell;
import ui.cell.CellActionListener;
import ui.cell.CellFactory;

public class CellPagedListView<DATATYPE, UITYPE extends AbsListView, CELL extends Cell> extends PagedListView<DATATYPE, UITYPE> {

    private CellBinder<DATATYPE, CELL> cellAdapter = null;

    public CellPagedListView(BaseActivity activity, PagedLoader<DATATYPE> dataLoader, CellFactory<CELL> factory, PullToRefreshAdapterViewBase<UITYPE> listView, int pageSize) {
        // The binder is created inline for the super constructor and then read back from the
        // inherited adapterData, because no field can be set before super returns.
        super(activity, dataLoader, new CellBinder<>(factory, activity.getLayoutInflater()), listView, pageSize);
        cellAdapter = (CellBinder<DATATYPE, CELL>) this.adapterData;
    }

    @Override
    protected void onSelectionChangedHook() {
        super.onSelectionChangedHook();


        // This runs after the base hook, so the binder gets the index the click handler has just
        // stored in selectedPosition.
        cellAdapter.setSelectedIndex(this.selectedPosition);
    }

    /** Shows every row as selected. */
    public void checkAll() {
        cellAdapter.setAllSelected(true);
        notifyDataSetChanged();
    }

    public void setCellListener(CellActionListener<DATATYPE, CELL> listener) {
        cellAdapter.setListener(listener);
    }
}
