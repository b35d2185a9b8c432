/*
 * A grid of papers loaded page by page, 20 at a time, from lessonService.listInstPapers, with an
 * optional keyword search and three modes held in showType: normal, share and delete.
 * PagedListView calls loadPage for data and getCellClass, createCellView and bindCell for cells,
 * so changes to mode or selection appear only after refreshView reloads the grid. In normal mode a
 * tap shares the paper when a share handler exists and opens it otherwise. In share or delete mode
 * a tap toggles the paper in selectedPapers and notifies the selection listener.
 */
package com.quanevan.tyty.inst.ui.books;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import app.bookopen.BookOpener;
import app.courseware.CoursewareSelector;
import app.callbacks2.ShareCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.cell.BookItemHolder;
import app.ui.fragment.HeaderBar;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.CoursewareCollectContentActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import tracking.ClickTracker;

import resource.SkinUtils;

import sharing.ListCallback;

import java.util.ArrayList;
import java.util.List;

import ui.listener.ChatStateListener;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import ui.subview.SubviewCollection;

/**
 * Paper Grid View
 */
public class PaperGridPanel extends RightBaseFragment2 implements PagedLoader<Paper>, CellRenderer<Paper>, ChatStateListener {
    /**
     * True while a keyword search is active; startSearch sets it and toggleSearch and
     * onLayoutReady clear it.
     */
    private boolean searching;
    /**
     * Passed to every listInstPapers request; null when no search is active.
     */
    private String searchKeyword;
    PullToRefreshGridView refreshGrid;
    public PagedListView<Paper, GridView> pagedLoader;
    private eShowType showType = eShowType.eNormal;
    /**
     * Papers picked in share or delete mode. isPaperSelected matches entries by contentId and
     * contentType.
     */
    private List<Paper> selectedPapers = new ArrayList<Paper>();
    /**
     * Papers confirmed through a multi-select share. In normal mode their cells show the plus icon
     * on collectBtn.
     */
    public List<Paper> addedPapers = new ArrayList<Paper>();
    public ColorFiltButton searchButton;
    /**
     * When non-null, normal-mode taps share papers instead of opening them, and onRootViewReady
     * adds a header with its own search button.
     */
    private ShareCallback shareHandler;
    /**
     * View stack that a CoursewareSelector is pushed onto for group papers; onStateChanged pops it
     * with goBack.
     */
    private SubviewCollection contentHost;
    private ListCallback<Paper> selectionListener;

    public void setSelectionListener(ListCallback<Paper> listener) {
        this.selectionListener = listener;
    }

    public eShowType getShowType() {
        return this.showType;
    }

    public List<Paper> getSelectedPapers() {
        return selectedPapers;
    }

    public PaperGridPanel(BaseActivity activity,
                          ColorFiltButton searchButton) {
        super(activity);
        this.searchButton = searchButton;
    }

    public PaperGridPanel(BaseActivity activity,
                          ShareCallback shareHandler, SubviewCollection contentHost,
                          boolean compactMode) {
        super(activity, compactMode);
        this.shareHandler = shareHandler;
        this.contentHost = contentHost;
    }

    public PaperGridPanel(BaseActivity activity,
                          ShareCallback shareHandler, SubviewCollection contentHost) {
        super(activity);
        this.shareHandler = shareHandler;
        this.contentHost = contentHost;
    }

    /*
     * ################### 用于实现基类方法
     */
    // lifecycle methods

    @Override
    public void onRootViewReady() {
        super.onRootViewReady();

        if (shareHandler != null) {
            initSearchButton();
        }

        // Builds the pull-to-refresh grid and a PagedListView with this panel as both loader and
        // renderer and a page size of 20. The first page is requested at once; the empty-state
        // image and text appear when no papers come back.
        refreshGrid = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        pagedLoader = new PagedListView<>(getBaseActivity(), this, this, refreshGrid, 20);
        pagedLoader.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_book_list), "");

        pagedLoader.loadNextPage();
    }

    /**
     * Leaves the grid in normal mode with an empty selection. An active search is cancelled and
     * reloaded with its position kept; otherwise the list is refreshed, so either way the grid
     * reloads once.
     */
    @Override
    public void onLayoutReady() {
        this.showType = eShowType.eNormal;
        if (this.selectedPapers != null) {
            this.selectedPapers.clear();
        }

        if (this.searching) {
            this.searching = false;
            this.searchKeyword = null;
            SkinUtils.setText(this.searchButton, R.string.button_s_suo);
            this.searchButton.applyFilter();
            this.reloadGrid();
        } else {
            pagedLoader.onRefresh();
        }
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // pagedLoader is created only in onRootViewReady, so earlier calls skip the reload.
        if (pagedLoader != null) {
            pagedLoader.onRefresh();
        }
    }

    @Override
    public void onStateChanged() {
        if (contentHost != null) {
            contentHost.goBack();
        }
    }

    // page view methods

    @Override
    public void loadPage(int fromIndex, int pageSize, final app.session.ListCallback<Paper> callback) {
        // PagedListView supplies fromIndex and pageSize. The keyword is read at request time, so a
        // new search affects only pages requested after startSearch sets it.
        ServiceRegistry.lessonService.listInstPapers(fromIndex, pageSize, searchKeyword, null, (papersResponse, exception) -> {
            handlePapersResponse(callback, papersResponse, exception);
        });
    }

    private void handlePapersResponse(final app.session.ListCallback<Paper> callback, PapersResponse papersResponse, Exception exception) {
        // When the error check passes, the page's papers go to the callback. Otherwise the
        // callback gets null data and a ServiceResult built from the exception.
        if (ErrorHandler.handleErrorInActivity(papersResponse, exception, SkinUtils.getString(R.string.description_hqkj))) {
            callback.onDataLoaded(papersResponse.papers, null);
        } else
            callback.onDataLoaded(null, new ServiceResult(exception));

        // During a search this runs after every response, whether it succeeded or failed.
        if (searching) {
            pagedLoader.setStateChecked(true);
        }
    }

    // cell view methods

    @Override
    public Class<?> getCellClass() {
        return BookItemHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return BookItemHolder.createDefaultView(getBaseActivity().getLayoutInflater(), parent);
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {

    }

    @Override
    public void bindCell(int index, View cellView, final Paper courseware) {

        // Cells whose tag is not a BookItemHolder are left unbound.
        Object tag = cellView.getTag();
        if (tag instanceof BookItemHolder) {
            BookItemHolder holder = (BookItemHolder) tag;
            holder.bind(index, courseware, false);

            // Each mode shows one button: deleteBtn in delete mode and collectBtn in share mode.
            // Both use the filled send icon for selected papers and the hollow one for the rest.
            holder.deleteBtn.setVisibility(this.showType == eShowType.eDelete ? View.VISIBLE : View.GONE);
            SkinUtils.setImageResource(holder.deleteBtn, isPaperSelected(courseware) ? R.drawable.ls_icon_send : R.drawable.ls_icon_send_n);

            holder.collectBtn.setVisibility(showType == eShowType.eShare ? View.VISIBLE : View.GONE);
            SkinUtils.setImageResource(holder.collectBtn, isPaperSelected(courseware) ? R.drawable.ls_icon_send : R.drawable.ls_icon_send_n);

            // In normal mode with a multi-select share handler, collectBtn marks papers already
            // added, showing the plus icon, and is hidden for all others.
            if (showType == eShowType.eNormal) {
                if (shareHandler != null && shareHandler.isMultiSelect()) {
                    if (addedPapers.contains(courseware)) {
                        SkinUtils.setImageResource(holder.collectBtn, R.drawable.ls_plus_btn);
                        holder.collectBtn.setVisibility(View.VISIBLE);
                    } else {
                        holder.collectBtn.setVisibility(View.GONE);
                    }
                }
            }

            // The lambda captures this cell's paper; rebinding a recycled cell replaces the
            // listener.
            holder.childLayout.setOnClickListener(v -> {
                onPaperClicked(courseware, v);
            });
        }
    }

    /**
     * A null showType is handled like normal mode.
     */
    private void onPaperClicked(Paper paper, View view) {
        ClickTracker.onClick(view);
        if (this.showType == null || this.showType == eShowType.eNormal) {
            if (shareHandler != null) {
                sendPaper(paper);
                return;
            }

            // Without a share handler, group papers open the collected-content screen and other
            // papers open in play mode without a record.
            if (paper.isCoursewareGroup()) {
                CoursewareCollectContentActivity.CourswareParameter parameter = new CoursewareCollectContentActivity.CourswareParameter(paper.contentId, paper.title, paper.snapshotUrl, false, false, true);
                CoursewareCollectContentActivity.launch(getBaseActivity(),parameter,null);
            } else {
                BookOpener.openShareDefault(getBaseActivity(), paper.toShare(), eLoadStoryType.noRecord, eBVShowType.Play, null, null);
            }
            return;
        }

        // Only share and delete toggle selection. For example, removing the last selected paper
        // reports false with an empty list.
        switch (this.showType) {
            case eShare:
            case eDelete:
                if (isPaperSelected(paper)) {
                    this.selectedPapers.remove(paper);
                } else {
                    this.selectedPapers.add(paper);
                }

                // Reloads the grid so the send icons match the new selection.
                this.refreshView();

                if (this.selectionListener != null) {
                    this.selectionListener.onLoaded(this.getSelectedPapers().size() > 0, this.getSelectedPapers());
                }

                break;
        }
    }

    /**
     * Groups push a selector onto contentHost with this panel as its listener; its later
     * onStateChanged call goes back.
     */
    private void sendPaper(final Paper paper) {
        if (paper.isCoursewareGroup()) {
            CoursewareSelector selector = new CoursewareSelector(getBaseActivity(), paper.contentId, paper.title, shareHandler, this);
            contentHost.pushView(selector);
        } else {
            // With multi-select, the share handler calls back with a flag that decides whether the
            // paper is recorded as added. With single select, no callback is passed.
            if (shareHandler != null && shareHandler.isMultiSelect()) {
                shareHandler.onShareToggled(paper.toShare(), isCopy -> {
                    addPaperIfConfirmed(paper, isCopy);
                });
            } else if (shareHandler != null) {
                shareHandler.onShareToggled(paper.toShare(), null);
            }
        }
    }

    /**
     * An unconfirmed share changes nothing. A confirmed one adds the paper once, since contains
     * blocks duplicates, and refreshes so the plus icon shows.
     */
    private void addPaperIfConfirmed(Paper paper, boolean confirmed) {
        if (confirmed) {
            if (!addedPapers.contains(paper)) {
                addedPapers.add(paper);
            }
            pagedLoader.onRefresh();
        }
    }

    /*
     * ########################### 用于public内部方法或public-callback的实现
     *
     */

    private void initSearchButton() {
        // The header's button replaces any searchButton given to a constructor, and its click
        // toggles search.
        HeaderBar headerBar = new HeaderTitleFragment(SkinUtils.getString(R.string.title_xznr), false, compactMode);
        addHeaderView(headerBar);

        this.searchButton = headerBar.addTextButton(SkinUtils.getString(R.string.button_s_suo));
        this.searchButton.setOnClickListener(this::onSearchClick);
    }

    private void onSearchClick(View view) {
        ClickTracker.onClick(view);
        this.toggleSearch();
    }

    public void reloadGrid() {
        if (this.pagedLoader != null) {
            this.pagedLoader.refreshKeepPosition();
        }
    }

    /**
     * A second call returns to normal mode. The selection is not cleared, so it survives the
     * toggle.
     */
    public void toggleShareMode() {
        if (this.showType == eShowType.eShare) {
            this.showType = eShowType.eNormal;
        } else {
            this.showType = eShowType.eShare;
        }

        this.refreshView();
    }

    /**
     * While searching, this cancels the search and reloads. Otherwise it asks for a keyword in an
     * InputDialog and searches with the entered value. The button label switches between the
     * search and cancel strings to match.
     */
    public void toggleSearch() {
        if (this.searching) {
            this.searchKeyword = null;
            this.searching = false;
            SkinUtils.setText(this.searchButton, R.string.button_s_suo);
            this.searchButton.applyFilter();
            this.reloadGrid();
        } else {
            InputDialog dialog = new InputDialog(getBaseActivity(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrkbmc), value -> {
                this.startSearch(value);
            });
            dialog.show();
        }
    }

    /**
     * The cancel of a selecting (share or delete) mode: the grid goes back to its normal mode. The
     * current selection is kept.
     */
    public void toggleSelectMode() {
        this.showType = eShowType.eNormal;
        this.refreshView();
    }

    /**
     * Does not refresh, so cell icons keep their old state until the next refresh.
     */
    public void clearSelectedPapers() {
        if (this.selectedPapers != null) {
            this.selectedPapers.clear();
        }
    }

    /**
     * Works like toggleShareMode but for delete mode; the current selection is kept.
     */
    public void toggleDeleteMode() {
        if (this.showType == eShowType.eDelete) {
            this.showType = eShowType.eNormal;
        } else {
            this.showType = eShowType.eDelete;
        }

        this.refreshView();
    }

    /**
     * The keyword is set before the reload so the requests made by the reload carry it.
     */
    private void startSearch(String keyword) {
        searchKeyword = keyword;
        searching = true;
        SkinUtils.setText(searchButton, R.string.button_q_xiao);
        this.searchButton.applyFilter();
        this.reloadGrid();
    }

    /**
     * Papers match on contentId and contentType together, checked by a linear scan of
     * selectedPapers.
     */
    public boolean isPaperSelected(Paper paper) {
        boolean result = false;

        for (Paper selectedPaper : this.selectedPapers) {
            if (selectedPaper.contentId.equals(paper.contentId)
                    && selectedPaper.contentType == paper.contentType) {
                result = true;
                break;
            }
        }

        return result;
    }
}
