/*
 * Switches a search result list on and off beside an empty view, and supplies the list's data from
 * the current query. The button toggles the search open or closed, and a search or enter key on
 * the input opens it. Both paths store the input text in query and register the adapter. The
 * adapter is built with this controller as its DataSource2, and load passes query to the
 * DataLoader given in the constructor.
 */
package ui.paging;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.tyty.common.R;

import resource.SkinUtils;

import app.session.DataSource2;
import app.session.ListCallback;
import ui.cell.Cell;
import ui.cell.CellFactory;
import ui.cell.CellFilter;
import tracking.ClickTracker;

public class SearchController<DATATYPE, CELL extends Cell> implements DataSource2<DATATYPE> {
    private EditText searchInput;
    private GridListAdapterView<DATATYPE, CELL, ListView> adapter;
    private CellFilter<DATATYPE, CELL> dataSource;
    private View emptyView;
    private ListView listView;

    /**
     * True while the result list is shown. The button flips it.
     */
    private boolean searchOpen;
    private Button searchButton;
    /**
     * Text of the last search. Closing clears the input but not this field.
     */
    private String query = null;
    private DataLoader<DATATYPE> searchListener;


    public SearchController(EditText input, Button btn, ListView lsvContent, DataLoader<DATATYPE> listRenderer, CellFactory<CELL> factory, LayoutInflater inflater, View emptyView) {
        this.searchListener = listRenderer;

        this.searchInput = input;
        this.searchButton = btn;

        this.listView = lsvContent;
        // The result list starts hidden, and setSearchOpen shows it.
        listView.setVisibility(View.GONE);
        this.adapter = new GridListAdapterView<>(listView, factory, inflater, this);
        adapter.setCellListener(this.dataSource);

        this.emptyView = emptyView;

        searchOpen = false;
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                // The state is toggled first, so the query is read only when this click opened the
                // search. A closing click only resets the views.
                setSearchOpen(!searchOpen);
                if (searchOpen) {
                    query = searchInput.getText().toString();
                    adapter.register();
                }
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_NONE and the enter key's IME_NULL (key down only) are accepted as well, so a plain enter key also searches.
                // Returning false leaves the event to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_NONE
                        || (actionId == EditorInfo.IME_NULL && event != null && event.getAction() == KeyEvent.ACTION_DOWN)) { // 搜索按键action
                    // load reads query, so query is set before the adapter is registered.
                    query = v.getText().toString();
                    adapter.register();
                    // The search opens even when it is already open, so a repeated search keeps
                    // the list visible.
                    setSearchOpen(true);
                }
                return false;
            }
        });
    }

    /**
     * Opening hides the empty view and shows the list. Closing also empties the input. Each state
     * swaps the button label.
     */
    void setSearchOpen(boolean searchOpen) {
        this.searchOpen = searchOpen;
        if (searchOpen) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            searchButton.setText(SkinUtils.getString(R.string.button_q_xiao));
        } else {
            searchInput.setText("");
            searchButton.setText(SkinUtils.getString(R.string.button_s_suo));
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the filter and hands it to the adapter, which exists from the constructor on.
     */
    public void setDataSource(CellFilter<DATATYPE, CELL> dataSource) {
        this.dataSource = dataSource;

        if (this.adapter != null)
            this.adapter.setCellListener(this.dataSource);
    }

    @Override
    public void load(ListCallback<DATATYPE> callback) {
        searchListener.loadData(query, callback);
    }
}
