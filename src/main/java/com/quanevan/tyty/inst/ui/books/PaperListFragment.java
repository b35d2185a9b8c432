/*
 * Lists the user's papers in a pull-to-refresh list that loads pages of 20 from the lesson
 * service, optionally filtered by a keyword. A tap depends on showType. In normal mode the paper
 * goes to a ShareCallback picker, with combined courseware opening in a pushed CoursewareSelector,
 * or, with no picker, the paper opens directly. In delete or share mode the tap toggles the paper
 * in selectedPapers. Papers confirmed by a multi-select picker join chosenPapers and get a plus
 * mark, and search or clear changes keyword and searching and then reloads keeping the scroll
 * position.
 */
package com.quanevan.tyty.inst.ui.books;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.CoursewareCollectContentActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.courseware.CoursewareSelector;
import app.bookopen.BookOpener;
import app.search2.SearchBarHelper;
import app.search2.SearchListener;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.cell.BookItemHolder;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import app.callbacks2.ShareCallback;
import resource.SkinUtils;
import ui.listener.ChatStateListener;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import ui.subview.SubviewCollection;
import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own PagedLoader and CellRenderer for pagedLoader and as the search bar's
 * SearchListener. As a ChatStateListener, its onStateChanged pops the navigator's top subview.
 */
public class PaperListFragment extends RightBaseFragment2 implements PagedLoader<Paper>, CellRenderer<Paper>, ChatStateListener, SearchListener {
    PullToRefreshListView listView;
    public PagedListView<Paper, ListView> pagedLoader;

    /**
     * Starts as eNormal and is reset to it by onLayoutReady; bindCell and onPaperClicked read it
     * for every cell and tap.
     */
    private eShowType showType = eShowType.eNormal;
    /**
     * True while a keyword search is active; loadPage then marks the paged list as checked after
     * each reply.
     */
    private boolean searching;
    private String keyword;
    /**
     * Papers toggled in delete or share mode; isPaperSelected tests membership by contentId and
     * contentType.
     */
    private List<Paper> selectedPapers = new ArrayList<>();
    /**
     * Papers confirmed through a multi-select ShareCallback. They are only ever added, and
     * duplicates are kept out with contains, which goes by Paper.equals.
     */
    public List<Paper> chosenPapers = new ArrayList<>();

    private ShareCallback listener;
    /**
     * When set, it hears after each toggle whether any paper is selected, together with the
     * selected list.
     */
    private sharing.ListCallback<Paper> selectionListener;

    /**
     * Subview stack: openPaper pushes a CoursewareSelector onto it and onStateChanged pops it.
     */
    private SubviewCollection navigator;

    public PaperListFragment(BaseActivity baseActivity, ShareCallback listener, SubviewCollection navigator) {
        super(baseActivity);
        this.listener = listener;
        this.navigator = navigator;
    }

    @Override
    public void onRootViewReady() {
        super.onRootViewReady();

        // The search header appears only when the fragment serves as a picker for a ShareCallback.
        if (listener != null) {
            showInputDialog();
        }

        listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // Pages of 20; this fragment supplies both the page data and the cell views.
        pagedLoader = new PagedListView<>(getContext2(), this, this, listView, 20);
        pagedLoader.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_book_list), "");
        // Starts loading the first page as soon as the list exists.
        pagedLoader.loadNextPage();
    }

    private void showInputDialog() {
        HeaderTitleFragment inputDialog = new HeaderTitleFragment(SkinUtils.getString(R.string.title_xznr));
        addHeaderView(inputDialog);
        SearchBarHelper searchBarHelper = new SearchBarHelper();
        searchBarHelper.bindEmbeddedSearchBar(inputDialog, true, SkinUtils.getString(R.string.description_qsrkbmc), this);
    }

    @Override
    public void loadPage(int i, final int count, final ListCallback<Paper> listCallback) {
        ServiceRegistry.lessonService.listMyPapers(i, count, this.keyword, null, new ResponseCallback<PapersResponse>() {
            @Override
            public void onResult(PapersResponse s, Exception e) {
                // When the checker accepts the reply, its papers are passed on with no error;
                // otherwise null data goes back with the exception wrapped in a ServiceResult.
                if (ResponseChecker.handleErrorInActivity(s, e, SkinUtils.getString(R.string.description_hqkj))) {
                    listCallback.onDataLoaded(s.papers, null);
                } else {
                    listCallback.onDataLoaded(null, new ServiceResult(e));
                }
                // Runs after either outcome, so a search's list is marked checked even when the
                // request failed.
                if (searching) {
                    pagedLoader.setStateChecked(true);
                }
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        return BookItemHolder.class;
    }

    @Override
    public View createCellView(ViewGroup viewGroup) {
        return BookItemHolder.inflateView(getContext2().getLayoutInflater(), viewGroup, R.layout.book_item_layout_port);
    }

    @Override
    public void bindCell(int position, View cellView, final Paper item) {
        // Cells without a BookItemHolder tag are left untouched.
        final Object tag = cellView.getTag();
        if (tag instanceof BookItemHolder) {
            BookItemHolder holder = (BookItemHolder) tag;
            holder.bind(position, item, false);
            // The delete button shows only in eDelete mode and the collect button only in eShare
            // mode. Both use the send icon, filled when isPaperSelected matches the paper.
            holder.deleteBtn.setVisibility(showType == eShowType.eDelete ? View.VISIBLE : View.GONE);
            SkinUtils.setImageResource(holder.deleteBtn, isPaperSelected(item) ? R.drawable.ls_icon_send : R.drawable.ls_icon_send_n);
            holder.collectBtn.setVisibility(showType == eShowType.eShare ? View.VISIBLE : View.GONE);
            setViewBackground(holder.collectBtn, isPaperSelected(item) ? R.drawable.ls_icon_send : R.drawable.ls_icon_send_n);
            // In normal mode with a multi-select picker, the collect button marks papers already
            // in chosenPapers with a plus icon and stays hidden for the rest.
            if (showType == eShowType.eNormal) {
                if (listener != null && listener.isMultiSelect()) {
                    if (chosenPapers.contains(item)) {
                        setViewBackground(holder.collectBtn, R.drawable.ls_plus_btn);
                        holder.collectBtn.setVisibility(View.VISIBLE);
                    } else {
                        holder.collectBtn.setVisibility(View.GONE);
                    }
                }
            }
            // Rebinding replaces the listener, so a tap always goes to the paper the cell
            // currently shows.
            holder.childLayout.setOnClickListener(view -> onPaperClicked(item, view));
        }
    }

    @Override
    public void setCellVisible(View view, boolean visible) {

    }

    private void onPaperClicked(Paper item, View clickedView) {
        ClickTracker.onClick(clickedView);
        // A null showType is handled as eNormal; the switch below would throw on a null enum.
        if (showType == null || showType == eShowType.eNormal) {
            // With a picker listener the tap picks the paper. Without one, combined courseware
            // opens its content screen and anything else opens in the book viewer in Play mode
            // with no record.
            if (listener != null) {
                openPaper(item);
            } else if (item.isCoursewareGroup()) {
                CoursewareCollectContentActivity.CourswareParameter parameter = new CoursewareCollectContentActivity.CourswareParameter(item.contentId, item.title, item.snapshotUrl, false, false, true);
                CoursewareCollectContentActivity.launch(getContext2(), parameter, null);
            } else {
                BookOpener.openShareDefault(getContext2(), item.toShare(), eLoadStoryType.noRecord, eBVShowType.Play, null, null);
            }
        } else {
            // Delete and share modes use one toggle: a selected paper is removed, otherwise it is
            // added. The refresh then redraws its icon, and any other mode does nothing.
            switch (showType) {
                case eDelete:
                case eShare:
                    if (isPaperSelected(item)) {
                        selectedPapers.remove(item);
                    } else {
                        selectedPapers.add(item);
                    }
                    refreshView();
                    if (null != selectionListener) {
                        selectionListener.onLoaded(getSelectedPapers().size() > 0, getSelectedPapers());
                    }
                    break;
            }
        }

    }

    /**
     * Combined courseware goes into a CoursewareSelector pushed onto the navigator, with the
     * picker listener and this fragment passed in.
     */
    private void openPaper(Paper item) {
        if (item.isCoursewareGroup()) {
            // 如果是组合课件
            CoursewareSelector coursewareSelector = new CoursewareSelector(getContext2(), item.contentId, item.title, listener, this);
            navigator.pushSubview(coursewareSelector);
        } else if (listener != null && listener.isMultiSelect()) {
            // In multi-select mode the listener gets a confirmation callback; a true answer adds
            // the paper to chosenPapers and refreshes the list.
            listener.onShareToggled(item.toShare(), b -> addPaperIfConfirmed(item, b));
        } else {
            // Single-select pickers get the share with no callback.
            if (listener != null) {
                listener.onShareToggled(item.toShare(), null);
            }
        }
    }

    /**
     * A false answer changes nothing. A repeated true answer does not add the paper twice but
     * still refreshes.
     */
    private void addPaperIfConfirmed(Paper item, boolean b) {
        if (b) {
            if (!chosenPapers.contains(item)) {
                chosenPapers.add(item);
            }
            pagedLoader.onRefresh();
        }
    }

    /**
     * Compares contentId with equals and contentType by identity, so two Paper objects for the
     * same content count as one. Every selected paper must have a non-null contentId.
     */
    public boolean isPaperSelected(Paper paper) {
        boolean isSelected = false;
        for (Paper selectedPaper : selectedPapers) {
            if (selectedPaper.contentId.equals(paper.contentId) && selectedPaper.contentType == paper.contentType) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }

    @Override
    public void onStateChanged() {
        if (navigator != null) {
            navigator.popSubview();
        }
    }

    /**
     * Guarded because pagedLoader exists only after onRootViewReady.
     */
    public void reloadData() {
        if (pagedLoader != null) {
            pagedLoader.refreshKeepPosition();
        }
    }

    /**
     * Leaves delete or share mode and drops the selection. If a search was active, it also ends
     * the search and reloads keeping position. The else branch uses pagedLoader unguarded, so this
     * must run after onRootViewReady.
     */
    @Override
    public void onLayoutReady() {
        showType = eShowType.eNormal;
        if (selectedPapers != null) {
            selectedPapers.clear();
        }
        if (searching) {
            searching = false;
            keyword = null;
            reloadData();
        } else {
            pagedLoader.onRefresh();
        }
    }

    /**
     * Clearing the search box drops the keyword, so the next loads list all papers.
     */
    @Override
    public void onCleared() {
        keyword = null;
        searching = false;
        reloadData();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        if (pagedLoader != null) {
            pagedLoader.onRefresh();
        }
    }

    /**
     * The new keyword is used by every following loadPage call until cleared.
     */
    @Override
    public void onSearch(String content) {
        this.keyword = content;
        this.searching = true;
        reloadData();
    }

    /**
     * Returns the live list, not a copy, so callers see later toggles.
     */
    public List<Paper> getSelectedPapers() {
        return selectedPapers;
    }
}
