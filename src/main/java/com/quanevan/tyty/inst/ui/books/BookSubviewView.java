/*
 * Shows a paged, pull-to-refresh list of Paper rows as a right-side fragment and routes row
 * actions to a BookSubviewPresenter, which holds the shared state: showType, selectedPapers,
 * selectedIds, lastPosition and the search fields. The presenter is created in the constructor, so
 * the constructor chain can set title, select mode and keyword before onRootViewReady builds the
 * header, the PagedListView and the BookActionHelper and requests the first page. Pages come back
 * through loadPage from the presenter, and bindCell styles each row from the presenter's current
 * state. An event-bus subscription feeds selection results into the presenter, and release2
 * cancels it and drops the views.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.SearchTypeDialog;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.LessonCover;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.VisibilityToggler;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.FunctionButtonPanel;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import callback.BooleanFinishListener;

import java.util.ArrayList;
import java.util.List;

import ui.listener.ChatStateListener;

import app.handler.Callback;
import app.handler.CallbackHandle;

import app.share.ShareUtils;

import app.search2.SearchBarHelper;
import app.search2.SearchListener;

import review.EventCodes;

import ui.subview.SubviewCollection;

import app.selrotro.BookCache;

import app.session.ListCallback;
import app.session.PagedLoader;

import app.data.NamedList;

import app.ui.cell.BookCell;

import ui.cell.Cell;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import app.callbacks2.ShareCallback;

import resource.SkinUtils;

import tracking.ClickTracker;

public class BookSubviewView extends RightBaseFragment2<BookShelfView, BookSubviewPresenter> implements PagedLoader<Paper>, CellRenderer<Paper>, ChatStateListener, BookShelfView, SearchListener {
    private HeaderTitleFragment headerFragment;
    public PagedListView<Paper, ListView> pagedListView;
    PullToRefreshListView pullListView;
    public ColorFiltButton filterButton;
    public SheetMenuControllerView sheetMenu;
    /**
     * Compared in refreshList against the sheet menu's current text to decide whether the menu
     * should be clicked again.
     */
    public String selectedSheetText;
    protected CallbackHandle callbackHandle;
    protected ShareCallback shareCallback;
    protected BookActionHelper actionHelper;
    private boolean searchEnabled;
    /**
     * Hidden during lesson-type searches and restored on clear; every use checks it for null
     * first.
     */
    private VisibilityToggler visibilityToggler;
    private SubviewCollection collection;
    private ChatStateListener stateListener;

    /**
     * ensurePresenter has to run first because the following lines and the chained constructors
     * write straight into presenter fields.
     */
    public BookSubviewView(BaseActivity context, String parentId, String title, boolean searchEnabled, ShareCallback callback, SubviewCollection collection, ChatStateListener listener) {
        super(context);
        this.ensurePresenter();
        this.presenter.title = title;
        this.searchEnabled = searchEnabled;
        this.shareCallback = callback;
        this.collection = collection;
        this.stateListener = listener;
    }

    /**
     * Adds select mode on top of the base constructor; in select mode the header gets an embedded
     * search bar without a type selector.
     */
    public BookSubviewView(BaseActivity context, String parentId, String title, boolean searchEnabled, boolean isSelectMode, ShareCallback callback, SubviewCollection collection, ChatStateListener listener) {
        this(context, parentId, title, searchEnabled, callback, collection, listener);
        this.presenter.isSelectMode = isSelectMode;
    }

    /**
     * Adds an initial keyword; CellClickListener uses this form to open a folder, passing the
     * folder's contentId as the keyword.
     */
    public BookSubviewView(BaseActivity context, String parentId, String title, boolean searchEnabled, boolean isSelectMode, ShareCallback callback, SubviewCollection collection, ChatStateListener listener, String keyword) {
        this(context, parentId, title, searchEnabled, isSelectMode, callback, collection, listener);
        this.presenter.keyword = keyword;
    }

    /**
     * Static accessor so CellClickListener can reach the private collection when it pushes a
     * nested subview.
     */
    static SubviewCollection getCollection(BookSubviewView view) {
        return view.collection;
    }

    /**
     * Adds a header only when the product is independent or search is enabled; with neither, no
     * header is added. An independent product with search off gets a title header but no search
     * bar.
     */
    private void showSelectDialog() {
        if (!AppBootstrap.isProduct7Independent() && !searchEnabled) {
            return;
        }

        headerFragment = new HeaderTitleFragment(presenter.title);
        addHeaderView(headerFragment);

        if (searchEnabled) {
            SearchBarHelper sb = new SearchBarHelper();
            if (presenter.isSelectMode) {
                sb.bindEmbeddedSearchBar(headerFragment, false, SkinUtils.getString(R.string.description_qsrkbmc), this);
            } else {
                // Outside select mode the search bar also offers a type selector, and each choice
                // is written to presenter.searchType, which onSearch later checks for lesson
                // searches.
                sb.bindSearchWithTypeSelector(getContext2(), true, headerFragment.getHeaderView(), SkinUtils.getString(R.string.description_qsrkbmc), SkinUtils.getString(R.string.description_qsrkbmc), this, new SearchTypeDialog.OnSearchTypeChangedListener() {
                    @Override
                    public void onSearchTypeChanged(eSearchType eSearchType) {
                        setSearchType(eSearchType);
                    }
                });
            }
        }
    }

    private void setSearchType(eSearchType searchType) {
        presenter.searchType = searchType;
    }

    @Override
    protected BookSubviewPresenter createPresenter() {
        return new BookSubviewPresenter();
    }

    /**
     * The header is set up before the content view is created, then the paged list is built on the
     * pull-to-refresh view with this object as both page loader and cell renderer, and the first
     * page is requested.
     */
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        showSelectDialog();

        PullToRefreshListView pullListView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        pullListView.setListPadding(32, 0, 32, 0);
        this.pullListView = pullListView;

        this.pagedListView = new PagedListView<>(getContext2(), this, this, pullListView, 20);
        this.pagedListView.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_book_list), "");

        actionHelper = new BookActionHelper(getContext2());
        pagedListView.loadNextPage();

        // Only a non-empty NamedList named "0" is handled, and the class of its first item picks
        // the handler. Each handler receives list.size() - 1 as its count, so a one-item list
        // gives 0, which is added rather than taking the reset path used for negative counts.
        callbackHandle = AppBootstrap.appRuntime.eventBus.subscribe(EventCodes.SELECT_RESULT, new Callback() {
            @Override
            public void onMessage(int what, Object obj) {
                // Messages that arrive after release2 has cleared the list are ignored.
                if (pagedListView == null || !(obj instanceof NamedList)) {
                    return;
                }
                NamedList nlist = (NamedList) obj;
                if (!nlist.name.equals("0")) {
                    return;
                }

                if (nlist.items == null || nlist.items.size() == 0) {
                    return;
                }

                if (nlist.items.get(0) instanceof SMedia) {
                    List<SMedia> list = nlist.items;
                    showMediaList(list, list.size() - 1);
                } else if(nlist.items.get(0) instanceof SShare){
                    List<SShare> list = nlist.items;
                    playShares(list);
                }else if(nlist.items.get(0) instanceof SOpus){
                    List<SOpus> list = nlist.items;
                    showOpuses(list, list.size() - 1);
                }
            }
        });
    }

    /**
     * Like the subscription handler, passes size - 1 as the count, so any non-null list is added
     * and never triggers a reset.
     */
    public void playShares(List<SShare> list) {
        if (list == null) {
            return;
        }
        showShares(list, list.size() - 1);
    }

    /**
     * Pops the top subview off the shared collection when a state change is reported; without a
     * collection this does nothing.
     */
    @Override
    public void onStateChanged() {
        if (collection != null) {
            collection.popSubview();
        }
    }

    @Override
    public void showPaperDetail(Paper paper) {
        AllMetrialsActivity.startWithFolder(getContext2(), paper.contentId, paper.title);
    }

    @Override
    public Class<?> getCellClass() {
        return BookCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return BookCell.inflateCell(getContext2().getLayoutInflater(), parent);
    }

    /**
     * A negative count resets the list and reloads it instead of adding items; otherwise the
     * progress dialog is shown and the presenter adds the shares. For example -1 reloads, while 0
     * adds a one-item list.
     */
    @Override
    public void showShares(List<SShare> nextPage, int totalCount) {
        if (pagedListView == null) {
            return;
        }

        if (totalCount < 0) {
            pagedListView.resetAndLoad();
            return;
        }

        AppBootstrap.appSettings.progressDialog.show();

        presenter.addShare(nextPage, totalCount);
    }

    /**
     * Follows the same rule as showShares: a negative count reloads the list, any other count
     * shows progress and hands the opuses to the presenter.
     */
    @Override
    public void showOpuses(List<SOpus> nextPage, int totalCount) {
        if (pagedListView == null) {
            return;
        }

        if (totalCount < 0) {
            pagedListView.resetAndLoad();
            return;
        }

        AppBootstrap.appSettings.progressDialog.show();

        presenter.addOpus(nextPage, totalCount);
    }

    /**
     * A list holding exactly one Agc paper is shared directly with that paper's own fields; any
     * other list is converted paper by paper into SShare-based ShareParamter entries and shared as
     * a book list.
     */
    @Override
    public void showPapers(List<Paper> shares) {
        if (shares != null && shares.size() == 1 && shares.get(0).contentType == eContentType.Agc) {
            Paper paper = shares.get(0);
            ShareUtils.shareWithoutFlags(getContext2(), paper.user.nickname, paper.contentType, paper.contentId, paper.title, paper.snapshotUrl, false, true, AppBootstrap.subjectModelConfig.hasShareToOther, false, paper.hasVideo, true, null);
            return;
        }

        List<ShareParamter> shareParamters = new ArrayList<>();
        for(Paper paper: shares){
            SShare paperShare = paper.toShare();
            shareParamters.add(new ShareParamter(paperShare));
        }
        ShareUtils.shareBookList(getContext2(),null,null,false,shareParamters,null);
    }

    /**
     * Same rule as showShares, applied to media items.
     */
    @Override
    public void showMediaList(List<SMedia> list, int totalCount) {
        if (pagedListView == null) {
            return;
        }

        if (totalCount < 0) {
            pagedListView.resetAndLoad();
            return;
        }

        AppBootstrap.appSettings.progressDialog.show();

        presenter.addMedia(list, totalCount);
    }

    /**
     * Redraws the rows from presenter state while keeping the scroll position, so selection
     * markers follow whatever the presenter now holds.
     */
    @Override
    public void clearSelection() {
        if (pagedListView != null) {
            pagedListView.refreshKeepPosition();
        }
    }

    @Override
    public void onLoadComplete() {
        if (pagedListView != null) {
            pagedListView.onRefresh();
        }
    }

    /**
     * Triggers the sheet menu's click handler only when its displayed text differs from
     * selectedSheetText; without a sheet menu nothing happens.
     */
    @Override
    public void refreshList() {
        if (sheetMenu != null) {
            if (!sheetMenu.getText().equals(selectedSheetText)) {
                sheetMenu.callOnClick();
            }
        }
    }

    /**
     * Shows a confirmation dialog rather than hiding anything; only the confirm button calls
     * presenter.deleteSelected.
     */
    @Override
    public void hideLoading() {
        MessageDialog dialog = new MessageDialog(getContext2());
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dialog.setMessageText(SkinUtils.getString(R.string.message_dia_delete_select_book));
        dialog.setNegativeText(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ButtonClickListener() {
            @Override
            public void onClick(View view) {
                presenter.deleteSelected();
            }
        });
        dialog.show();
    }

    /**
     * Works out which function buttons to show. Read and record both start from
     * share.showPlayRecord, given the AGC speech flag combined with the session's report
     * permission; a downloaded book then loses read if it has no pictures and loses record if the
     * user cannot record. Books not yet downloaded keep both.
     */
    public void showShareMenu(SShare share, View sender) {
        final BVStoryBook book = BookCache.toStoryBook(share);

        boolean hasPlayReportPermission = AppBootstrap.subjectModelConfig.isMeHasAgcSpeech();

        boolean hasTestReportPermission = share.showPlayRecord(hasPlayReportPermission && AppBootstrap.userSession.hasReportPermission());

        boolean visibleRead = hasTestReportPermission;
        if (visibleRead && book.isDownloaded() && !book.hasPictures()) {
            visibleRead = false;
        }
        boolean visibleRecord = hasTestReportPermission;
        if (visibleRecord && book.isDownloaded() && !book.canUserRecord()) {
            visibleRecord = false;
        }
        boolean visibleTest = share.showExam();
        boolean visibleVideo = BookCache.isVideoShareable(share, book);
        boolean visibleDubbing = BookCache.isDubbingShareable(share, book);

        showFunctionDialog(share, sender, book, visibleRead, visibleRecord, visibleTest, visibleVideo, visibleDubbing);
    }

    /**
     * Opens the panel at the sender's window coordinates, with its size passed through the
     * dimension scaler, then hides the practice entry when practice is configured but the user
     * lacks practice permission.
     */
    private void showFunctionDialog(final SShare share, View sender, final BVStoryBook book,
                                    boolean visibleRead, boolean visibleRecord, boolean visibleTest,
                                    boolean visibleVideo, boolean visibleDubbing) {
        int[] position = new int[2];
        sender.getLocationInWindow(position);
        final FunctionButtonPanel panel = new FunctionButtonPanel(visibleRead, visibleRecord, visibleTest, visibleVideo, visibleDubbing);
        panel.createDialog(getContext2(), R.layout.dialog_select_function, position[0], position[1], AppBootstrap.appRuntime.dimenScaler.scaleX(227), AppBootstrap.appRuntime.dimenScaler.scaleY(367));
        if (AppBootstrap.subjectModelConfig.hasPractice && !AppBootstrap.userSession.hasPracticePermission()) {
            panel.practiceContainer.setVisibility(View.GONE);
        }
        panel.setReadClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        // Repeats the download check at click time, so a downloaded book without
                        // pictures is not opened although the panel still closes.
                        if (!book.isDownloaded() || book.hasPictures()) {
                            actionHelper.openShareWithType(share, eBVShowType.Play, null);
                        }
                        panel.dismissDialog();
                    }
                }).setRecordClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Same click-time check as read, using canUserRecord instead of hasPictures.
                if (!book.isDownloaded() || book.canUserRecord()) {
                    actionHelper.openRecordedShare(share, eBVShowType.Record, null);
                }
                panel.dismissDialog();
            }
        }).setExamClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                actionHelper.openShareWithType(share, eBVShowType.Exam, eOpenType.exam);
                panel.dismissDialog();
            }
        }).setVideoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Video opens with show type Exam and open type play, whereas the exam button uses
                // open type exam.
                actionHelper.openShareWithType(share, eBVShowType.Exam, eOpenType.play);
                panel.dismissDialog();
            }
        }).setDubbingClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                actionHelper.openShareWithType(share, eBVShowType.VideoDubbing, null);
                panel.dismissDialog();
            }
        }).setPracticeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // When the book cannot judge completion, a new BVStoryBook is built from a
                // LessonCover of the share with noRecord loading, and the same flag is passed on
                // to openLessonBookForRecord; the result listener ignores whatever comes back.
                BVStoryBook bvBook = book;
                boolean canJudgeSmtDone = book.canJudgeSmtDone();
                if (!canJudgeSmtDone) {
                    LessonCover lessonCover = new LessonCover(share);
                    bvBook = new BVStoryBook(lessonCover, share.contentType, null,
                            eLoadStoryType.noRecord,
                            null, false);
                }

                BookActionHelper.openLessonBookForRecord(getContext2(), bvBook, share.mediaId, share.lessonId,
                        canJudgeSmtDone,new ActivityResultDispatcher.ResultListener() {
                    @Override
                    public void onResult(int requestCode, Intent data) {

                    }
                });
            }
        }).showDialog();
    }

    /**
     * Ignored before the list exists or for a null type; otherwise the new mode is stored in the
     * presenter and rows are redrawn in place so bindCell applies it.
     */
    @Override
    public void setShowType(eShowType showType) {
        if (pagedListView != null && showType != null) {
            presenter.setShowType(showType);
            pagedListView.refreshKeepPosition();
        }
    }

    /**
     * Rows are reused, so every visibility and icon is set on each bind instead of only when a
     * control is shown; otherwise a recycled row could keep the previous paper's state.
     */
    @Override
    public void bindCell(int i, View view, final Paper paper) {
        final BookCell cell = (BookCell) view.getTag();
        cell.bind(i, paper, false);
        cell.setEvaluateVisible(paper);
        // The exercise marker is changed only when a share callback exists and applyExamVisibility
        // allows it for the callback's select type.
        if (shareCallback != null && SelectBookActivity_H.applyExamVisibility(shareCallback.getSelectType(), cell.canTestView)) {
            cell.exerciseView.setVisibility(paper.hasExam ? View.VISIBLE : View.INVISIBLE);
        }
        // Folder rows never show delete, index or collect controls; book rows show delete in
        // eDelete mode, the index in eSort mode once lastPosition is known, and the collect button
        // in eCollect or eShare mode.
        if (!paper.isFolder()) {
            cell.deleteBtn.setVisibility(presenter.showType == eShowType.eDelete ? View.VISIBLE : View.INVISIBLE);
            cell.indexView.setVisibility(presenter.showType == eShowType.eSort && presenter.lastPosition != -1 ? View.VISIBLE : View.INVISIBLE);
            cell.collectBtn.setVisibility(presenter.showType == eShowType.eCollect || presenter.showType == eShowType.eShare ? View.VISIBLE : View.INVISIBLE);
            if (presenter.showType == eShowType.eCollect) {
                SkinUtils.setImageResource(cell.collectBtn, R.drawable.ls_plus_btn_portrait);
                // In collect mode the plus icon is the default, and a paper whose share id appears
                // in selectedIds gets the send icon instead.
                for (int j = 0; j < presenter.selectedIds.size(); j++) {
                    String contentId = paper.getShareId();
                    if (contentId.equals(presenter.selectedIds.get(j))) {
                        SkinUtils.setImageResource(cell.collectBtn, R.drawable.ls_icon_send_portrait);
                    }
                }
            } else if (presenter.showType == eShowType.eShare) {
                // Multi-select shows the collect button only for papers already in selectedPapers;
                // single select always shows it, switching from the plain send icon to the
                // portrait one for a selected paper.
                if(shareCallback != null && shareCallback.isMultiSelect()){
                    if(presenter.selectedPapers.contains(paper)){
                        SkinUtils.setImageResource(cell.collectBtn, R.drawable.ls_plus_btn_portrait);
                        cell.collectBtn.setVisibility(View.VISIBLE);
                    } else {
                        cell.collectBtn.setVisibility(View.INVISIBLE);
                    }
                } else {
                    SkinUtils.setImageResource(cell.collectBtn, R.drawable.ls_icon_send_n);
                    if(presenter.selectedPapers.contains(paper)){
                        SkinUtils.setImageResource(cell.collectBtn, R.drawable.ls_icon_send_portrait);
                    }
                }
            }
            if (presenter.showType == eShowType.eDelete) {
                if (presenter.selectedPapers.contains(paper)) {
                    SkinUtils.setImageResource(cell.deleteBtn, R.drawable.ls_icon_send_portrait);
                } else {
                    SkinUtils.setImageResource(cell.deleteBtn, R.drawable.ls_icon_send_n);
                }
            }
            // The number is counted from the first book row: with lastPosition 2, row 2 shows 1
            // and row 5 shows 4.
            cell.indexView.setText(String.valueOf(i - presenter.lastPosition + 1));
        }else{
            cell.deleteBtn.setVisibility(View.GONE);
            cell.indexView.setVisibility(View.GONE);
            cell.collectBtn.setVisibility(View.GONE);
        }
        // The more icon stays hidden in QiPei builds and is shown only in normal mode, with no
        // share callback, and when the presenter allows a menu for this paper's share.
        if (AppBootstrap.isQiPei()) {
            cell.moreIcon.setVisibility(View.GONE);
        }else if (presenter.showType == eShowType.eNormal && shareCallback == null && presenter.canShowMenu(paper.toShare())) {
            cell.moreIcon.setVisibility(View.VISIBLE);
        } else {
            cell.moreIcon.setVisibility(View.GONE);
        }
        cell.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showShareMenu(paper.toShare(), cell.childLayout);
            }
        });

        // Row taps go to a CellClickListener holding this paper and its position, which picks
        // between folder navigation, share toggling and the presenter's own click handling.
        cell.childLayout.setOnClickListener(new CellClickListener(this, paper, i));
    }

    /**
     * The presenter fetches the page and reports back through the given listener, which feeds the
     * paged list.
     */
    @Override
    public void loadPage(int page, int size, ListCallback<Paper> listener) {
        presenter.loadPapers(page, size, listener);
    }

    /**
     * Resets the search type to book. An active lesson search is ended by clearing the presenter's
     * keyword; otherwise the rows are only redrawn in place. Lesson-search mode is then switched
     * off and any hidden views come back.
     */
    @Override
    public void onCleared() {
        presenter.searchType = eSearchType.book;
        if (presenter.isLessonSearch) {
            presenter.setSearchKeyword(null);
        } else {
            clearSelection();
        }
        presenter.isLessonSearch = false;
        if (visibilityToggler != null) {
            visibilityToggler.restoreViews();
        }
    }

    /**
     * A search while a lesson search is active acts as a clear, so two calls in a row toggle
     * between searching and not searching. Empty queries are ignored. Outside select mode, views
     * are hidden only when the search type is lesson, and the filter button's text changes before
     * the keyword is set.
     */
    @Override
    public void onSearch(String query) {
        if (presenter.isLessonSearch) {
            onCleared();
        } else {
            if (presenter.isSelectMode) {
                if (!TextUtils.isEmpty(query)) {
                    presenter.isLessonSearch = true;
                    presenter.setSearchKeyword(query);
                }
            } else {
                if (!TextUtils.isEmpty(query)) {
                    presenter.isLessonSearch = true;
                    if (visibilityToggler != null && presenter.searchType == eSearchType.lesson) {
                        visibilityToggler.hideViews();
                    }
                    SkinUtils.setText(filterButton, R.string.button_q_xiao);
                    presenter.setSearchKeyword(query);
                }
            }
        }
    }

    /**
     * Cancels the event-bus subscription so later SELECT_RESULT messages no longer reach this
     * view, then drops the list, the pull view and the action helper; the pagedListView null
     * checks elsewhere rely on this.
     */
    @Override
    public void release2() {
        super.release2();

        if (callbackHandle != null) {
            callbackHandle.cancel();
            callbackHandle = null;
        }
        if (pagedListView != null) {
            pagedListView.onReady();
            pagedListView = null;
        }
        if (pullListView != null) {
            pullListView = null;
        }
        if (actionHelper != null) {
            actionHelper = null;
        }
    }

    /**
     * Fixes lastPosition once: while it is -1 and items exist, it becomes the index of the first
     * non-folder item. For example [folder, folder, book] gives 2. If every item is a folder it
     * stays -1, which keeps index views hidden in sort mode.
     */
    @Override
    public void showEmptyState() {
        if (presenter.lastPosition == -1 && pagedListView.getItems() != null && pagedListView.getItems().size() > 0) {
            for (int j = 0; j < pagedListView.getItems().size(); j++) {
                if (!pagedListView.getItems().get(j).isFolder()) {
                    presenter.lastPosition = j;
                    break;
                }
            }
        }
    }

    /**
     * Deletes the textbook through the action helper with progress shown. A failure clears
     * presenter.deleteSucceeded, but nothing here sets it back to true; the dialog is dismissed
     * and deleteSelected runs whether or not the delete succeeded.
     */
    @Override
    public void showShareDialog(final SShare share) {
        AppBootstrap.appSettings.progressDialog.show();
        actionHelper.deleteTextbook("0", share, new BookActionHelper.ResultCallback() {
            @Override
            public void onResult(boolean success) {
                if (!success) {
                    presenter.deleteSucceeded = false;
                }
                AppBootstrap.appSettings.progressDialog.dismiss();

                presenter.deleteSelected();
            }
        });
    }

    @Override
    public void openShareBook(final SShare share, final eBVShowType showType, final eOpenType openType) {
        actionHelper.openShareWithType(share, showType, openType);
    }

    /**
     * Passes an index relative to the first book row, e.g. currIndex 5 with lastPosition 2 gives
     * 3; the list refreshes only on success and only while it still exists.
     */
    @Override
    public void showMessage(String messageForReorder, final int currIndex) {
        actionHelper.showReorderDialog("0", messageForReorder, currIndex - presenter.lastPosition, new BookActionHelper.ResultCallback() {
            @Override
            public void onResult(boolean success) {
                if (success && pagedListView != null) {
                    pagedListView.onRefresh();
                }
            }
        });
    }

    /**
     * Only views whose tag is a Cell are changed; any other view is left as it is.
     */
    @Override
    public void setCellVisible(View cellView, boolean visible) {
        if (cellView.getTag() instanceof Cell) {
            ((Cell) cellView.getTag()).setSelectable(visible);
        }
    }

    /**
     * Passes the share and its new selection state straight to the action helper.
     */
    @Override
    public void updateShareState(SShare share, boolean isSelected) {
        actionHelper.openShare(share, isSelected);
    }

    /**
     * The listener is handed on to addToCollection, which reports the outcome.
     */
    @Override
    public void confirmShare(SShare share, BooleanFinishListener listener) {
        actionHelper.addToCollection(share, listener);
    }
}
