/*
 * Shows a four-column grid of SelectObject items whose data and cells come from an
 * iGetSelectDataListener. That listener is made by an iLoadBooksCreaterListener read from the
 * intent. Taps flip each item's isSelected flag and keep selectedObjects in step with it. The
 * finish button hands that list back to the listener and closes the screen. Searches pass a
 * keyword into the listener's page requests. If the intent carries no creator, onCreate stops
 * after super and builds no UI.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.SearchButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.iLoadBooksCreaterListener;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.select.media.iListener.iGetSelectDataListener;

import app.session.ListCallback;
import ui.header.HeaderBarTitle;
import ui.header.HeaderBaseView;
import app.helper.ViewStyleHelper;
import ui.paging.CellModel;
import ui.paging.PagedListView;
import resource.SkinUtils;
import ui.cell.PositionListener;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class SelectObjectActivity extends ViewBaseActivity implements CellModel<SelectObject> {
    private ColorFiltImageView finishButton;
    private PagedListView<SelectObject, GridView> loader;
    private SearchButton searchButton;

    private iGetSelectDataListener selectDataListener;
    private iLoadBooksCreaterListener loadDataListener;
    private String title;
    /**
     * Items in the order they were picked, always matching the items whose isSelected flag is
     * true.
     */
    private List<SelectObject> selectedObjects = new ArrayList<>();
    /**
     * Null until the first search; set to an empty string after a search is cancelled; passed to
     * every page request.
     */
    private String searchKeyword;

    /**
     * The title falls back to a string resource, and selectDataListener stays null when the intent
     * has no creator extra.
     */
    private void initDataFromIntent() {
        loadDataListener = (iLoadBooksCreaterListener) getIntent().getSerializableExtra("loadDataListener");
        title = getIntent().getStringExtra("title");
        if (title == null) {
            title = SkinUtils.getString(R.string.title_xznr);
        }
        if (loadDataListener != null) {
            selectDataListener = loadDataListener.createFactory(this);
        }
    }

    /**
     * Flips the flag and adds or removes the item to match; removal relies on the item's equals.
     * The list is refreshed so the bound cells show the new state.
     */
    @Override
    public boolean onItemSelected(int position, SelectObject item) {
        if (item.isSelected) {
            item.isSelected = false;
            selectedObjects.remove(item);
        } else {
            item.isSelected = true;
            selectedObjects.add(item);
        }
        loader.onRefresh();
        return false;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        if (selectDataListener != null) {
            return selectDataListener.createCell(parent);
        }
        return null;
    }

    /**
     * getCellClass and bindCell call selectDataListener without a check; they are only reached
     * through the loader, which is created after onCreate's null check.
     */
    @Override
    public Class<?> getCellClass() {
        return selectDataListener.getCellClass();
    }

    @Override
    public void setCellVisible(View cell, boolean visible) {
    }

    @Override
    public void bindCell(int index, View cell, SelectObject model) {
        selectDataListener.fillCell(index, cell, model);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDataFromIntent();
        // Without a data listener there is no header, grid or loader, so loader stays null.
        if (selectDataListener == null) {
            return;
        }
        HeaderBaseView header = new HeaderBarTitle(title);
        setHeaderWithBinder(header);
        PullToRefreshGridView pullToRefresh = createPullToRefreshGrid();
        // Disabling the pull-to-refresh gesture does not stop paging, which the loader drives.
        pullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        GridView gridView = pullToRefresh.getRefreshableView();
        int padding = ViewStyleHelper.getScaledDimenPx(getHostActivity(), R.dimen.grid_cell_divider_height);
        gridView.setVerticalSpacing(padding);
        gridView.setNumColumns(4);
        loader = new PagedListView<>(this, this, pullToRefresh, 20);
        loader.loadNextPage();

        finishButton = header.addRightImageButton(R.drawable.ls_finish_btn);
        finishButton.setVisibility(View.VISIBLE);
        // Passes the collected selection to the listener, then closes without a transition
        // animation.
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracking.ClickTracker.onClick(v);
                selectDataListener.getSelectData(selectedObjects);
                finish();
                overridePendingTransition(0, 0);
            }
        });
        searchButton = getSearchButton();
        searchButton.setVisibility(View.VISIBLE);
        // Positions other than 0, 1 and 2 leave the button's visibility as it was.
        loader.setScrollListener(new PositionListener() {
            @Override
            public void onPositionChanged(int position) {
                // 位置为 1 或 2 时隐藏搜索按钮，为 0 时重新显示
                if (position == 1 || position == 2) {
                    searchButton.setVisibility(View.INVISIBLE);
                } else if (position == 0) {
                    searchButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // When a search is active, a click cancels it: the keyword becomes an empty string and the
        // grid reloads from page one. Otherwise a dialog asks for a keyword, and empty input only
        // shows a toast, so the previous results stay.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracking.ClickTracker.onClick(v);
                if (searchButton.isSearched) {
                    searchButton.setCancelSearch(R.drawable.ls_new_style_search_btn);
                    searchKeyword = "";
                    loader.resetAndLoad();
                } else {
                    InputDialog dialog = new InputDialog(getHostActivity(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrkbmc), new InputDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(String input) {
                            if (!TextUtils.isEmpty(input)) {
                                searchKeyword = input;
                                loader.resetAndLoad();
                                searchButton.setIsSearched(R.drawable.ls_new_style_search_btn);
                            } else {
                                showLongToast(SkinUtils.getString(R.string.message_tst_qsrssgjz));
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    @Override
    public void loadPage(int pageIndex, int pageSize, ListCallback<SelectObject> handler) {
        if (selectDataListener != null) {
            selectDataListener.requestData(searchKeyword, pageIndex, pageSize, handler);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
