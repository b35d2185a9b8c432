/*
 * Shows the user's favorited books in a pull-to-refresh list and lets the user search, open and
 * remove them. onRootViewReady picks an online or local favorites PagedListLoader, builds the
 * list, adapter and empty view over its dataList, adds the bottom bar and requests the first page.
 * Later pages load when scrolling stops on the last row, and searching, clearing the search and
 * leaving delete mode reload from page one through refreshData. A click toggles selection in
 * remove mode, sends paid books to their own activities, or opens the book or an action menu
 * through BookOpener. Removal is either single, through a confirm dialog, or batched in delete
 * mode, where the selected positions are removed one remote call at a time, highest first.
 */
package com.quanevan.tyty.qpinst.ui.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eBindType;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eMyMediaQueryType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.adapter.BookShelfAdapter;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSSheetMenuPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.SheetMenuPopupHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.EmptyStateMessages;
import com.quanevan.tyty.inst.ui.books.HaiMaBookActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.ngbook.NGMainActivity_V2;
import com.quanevan.tyty.qpinst.ui.books.BooksActivityPort;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import app.util.EventLogger;
import app.util.ToastUtils;
import app.helper.ViewStyleHelper;
import app.bookopen.BookOpener;
import app.selrotro.TextProvider;
import app.search2.SearchBarHelper;
import app.search2.SearchListener;
import app.session.PagedListLoader;
import app.session.StateListener;
import ui.paging.GridListDefaultView;
import callback.BooleanFinishListener;
import dialog.MessageDialog;
import tracking.ClickTracker;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MyBooksSubviewPort extends RightBaseFragment2 implements SearchListener {

    /**
     * Mode held in operaStatus; confirmDelete acts only while it is delete, and resetMode puts it
     * back to normal.
     */
    public enum eOperaStatus {
        share,
        delete,
        normal,;
    }

    /**
     * Empty-view helper attached to the list's parent in initListView; release2 releases it and
     * sets it to null.
     */
    private GridListDefaultView listHelper;
    /**
     * Built once per initListView over the loader's items; later changes reach the rows through
     * notifyDataSetChanged.
     */
    public BookShelfAdapter bookAdapter;

    /**
     * Confirm/cancel bar, hidden from initBottomBar until enterDeleteMode shows it.
     */
    private ViewStub bottomBarStub;
    /**
     * Enabled only while at least one row is selected in remove mode.
     */
    private ColorFiltButton confirmButton;

    private PullToRefreshListView pullListView;

    /**
     * Null until onRootViewReady; every row is read by position through its dataList.
     */
    PagedListLoader<BookModel> dataSource;

    public eOperaStatus operaStatus = eOperaStatus.normal;

    /**
     * These three lists are only cleared together, in clearSelections during release2.
     */
    ArrayList<ShareParamter> shareItems = new ArrayList<ShareParamter>();
    ArrayList<ShareParamter> selectedItems = new ArrayList<ShareParamter>();
    List<ShareParamter> pendingItems = new ArrayList<>();

    /**
     * Sends adapter clicks to onItemClick and per-row delete requests to the single-delete dialog;
     * onItemAction has no effect.
     */
    private BookShelfAdapter.OnItemActionListener itemListener = new BookShelfAdapter.OnItemActionListener() {

        @Override
        public void onItemClick(int pos, View view) {
            MyBooksSubviewPort.this.onItemClick(pos, view);
        }

        @Override
        public void onItemDelete(int pos) {
            showDeleteDialog(pos);
        }

        @Override
        public void onItemAction(int pos, BookModel data, View view) {
        }
    };

    /**
     * Search term that the loader reads through the TextProvider built in onRootViewReady; null
     * means no filter.
     */
    private String keyword = null;
    /**
     * True whenever keyword is non-null, including an empty string.
     */
    private boolean hasKeyword;

    /**
     * Read once in onRootViewReady, so setShowTip has an effect only if called before that.
     */
    private boolean showTip = true;
    /**
     * Set back to true at the start of each batch and set to false by any failed deletion; it
     * picks the final toast.
     */
    public boolean deleteSucceeded = true;//判断删除是否成功
    /**
     * Comes from setHeaderView or setTitleView; in the shown code its click listener is the only
     * way into delete mode.
     */
    private TextView headerText;
    /**
     * Created on the first onRootViewReady; showDeleteDialog reports through it.
     */
    private EventLogger tracker;

    /**
     * Order matters here. dataSource must exist before initListView, which builds the adapter from
     * dataSource.dataList and binds the empty view to it. listHelper must exist before initListView
     * attaches it. The first page is requested only after the list and bottom bar are ready.
     */
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        if (headerText != null){
            headerText.setOnClickListener(this::onEditClick);
        }

        // The TextProvider reads keyword each time it is called, so onSearch only has to store the
        // new term and reload.
        StateListener stateListener = this::onCollectLoaded;
        TextProvider text = () -> {
            return getKeyword();
        };

        // Both loaders query all book types with the favorites query; only the source differs
        // between online and offline mode.
        if (AppBootstrap.appSettings.isOnlineMode()) {
            this.dataSource = AppBootstrap.dataManager.createOnlineFavoritesLoader(getContext2(), stateListener, eBookType.all, eMyMediaQueryType.favorites, text);
        } else {
            this.dataSource = AppBootstrap.dataManager.createLocalFavoritesLoader(getContext2(), stateListener, eBookType.all, eMyMediaQueryType.favorites, text);
        }

        listHelper = new GridListDefaultView(getContext2(), false);
        initListView();

        if (showTip) {
            showIntroTip();
        }

        initBottomBar();

        // The tracker is created only when it is still null, so the favorite label is reported
        // once per instance even if the root view is built again.
        dataSource.loadNextPage();
        if (tracker == null) {
            tracker = EventLogger.forContext(getContext2());
            tracker.reportLabel(ToolStrings.favoriteTextbook);
        }
    }

    public MyBooksSubviewPort(BaseActivity activity) {
        super(activity);
    }

    /**
     * Clearing the search drops the keyword and reloads from the first page.
     */
    @Override
    public void onCleared() {
        keyword = null;
        hasKeyword = false;
        refreshData();
    }

    /**
     * Only a null keyword leaves hasKeyword false; the list is reloaded from the first page with
     * the new term.
     */
    @Override
    public void onSearch(String keyword) {
        this.keyword = keyword;
        hasKeyword = keyword != null;
        refreshData();
    }

    /**
     * Setting listHelper to null makes a second release skip it; selections are cleared before the
     * base class releases.
     */
    @Override
    public void release2() {
        if (listHelper != null) {
            listHelper.release2();
            listHelper = null;
        }

        clearSelections();

        super.release2();
    }

    /**
     * Called by the loader after each page. On success the adapter redraws and favoritesRefresh is
     * posted.
     */
    private void onCollectLoaded(boolean isOk, boolean isFirst) {
        // Called by the loader after each page; on failure only a toast is shown and the list is
        // not redrawn.
        if (isOk) {
            bookAdapter.notifyDataSetChanged();
            AppBootstrap.appRuntime.eventBus.post(review.EventCodes.favoritesRefresh, null);
        } else {
            String message = SkinUtils.getString(R.string.message_tst_get_my_collect_fail);
            ToastUtils.makeToast(getContext2(), message, Toast.LENGTH_SHORT).show();
        }

        // Runs on success and on failure, so the pull-to-refresh indicator is dismissed either
        // way.
        pullListView.onRefreshComplete();
    }

    /**
     * Passed to BookOpener.openBookDefault as its callback; any call reloads the list from the
     * first page, whatever the flag.
     */
    private void onKeywordChanged(boolean arg) {
        refreshData();
    }

    /**
     * Only in online mode, adds a header title with an embedded search bar.
     */
    private void showIntroTip() {
        if (AppBootstrap.appSettings.isOnlineMode()) {
            String title = SkinUtils.getString(AppBootstrap.appSettings.isOnlineMode() ? R.string.title_scnr_shou : R.string.title_yxznr);
            HeaderTitleFragment headerTitle = new HeaderTitleFragment(title);
            addHeaderView(headerTitle);
            showTipDialog(headerTitle);
        }
    }


    /**
     * Registers this fragment as the SearchListener, so typing and clearing reach onSearch and
     * onCleared.
     */
    private void showTipDialog(HeaderTitleFragment headerTitle) {
        new SearchBarHelper().bindEmbeddedSearchBar(headerTitle, true, SkinUtils.getString(R.string.description_qsrkbmc), MyBooksSubviewPort.this);
    }


    /**
     * Items are added in a fixed order: read, play, record, exercise, dub, practice. The read and
     * exercise labels change in science-classify study mode, and the record label changes for
     * teachers. Practice is added only when practice is enabled, the user is not a teacher, the
     * material is not synced and no dub item was added. The menu is 260 wide for English and 220
     * otherwise.
     */
    private void showItemMenu(View anchor, BookModel data, boolean canRead, boolean canRecord, boolean canExercise, boolean canExam, boolean canDub) {
        SheetMenuPopupHelper.SheetMenuPopupBuilder builder = new SheetMenuPopupHelper.SheetMenuPopupBuilder();

        if (canRead) {
            int labelRsId = (AppBootstrap.subjectModelConfig.isScienceClassify() && AppBootstrap.userSession.isStudyMode()) ? R.string.cell_button_study : R.string.button_y_du;
            builder.addItemResource(labelRsId, pos -> {
                playBook(data, pos);
            });
        }

        if (canExam) {
            builder.addItemResource(R.string.button_play, pos -> {
                examPlay(data, pos);
            });
        }

        if (canRecord) {
            int labelRsId = (!AppBootstrap.userSession.isTeacherRole()) ? R.string.button_ly : R.string.button_jiang_jie;
            builder.addItemResource(labelRsId, pos -> {
                recordBook(data, pos);
            });
        }

        if (canExercise) {
            int labelRsId = (AppBootstrap.subjectModelConfig.isScienceClassify() && AppBootstrap.userSession.isStudyMode()) ? R.string.cell_button_make_dowork : R.string.button_cell_bottom_exercise;
            builder.addItemResource(labelRsId, pos -> {
                doExercise(data, pos);
            });
        }
        if (canDub) {
            builder.addItemResource(R.string.button_dub, pos -> {
                videoDub(data, pos);
            });

        }

        if (AppBootstrap.subjectModelConfig.hasPractice && !AppBootstrap.userSession.isTeacherRole()) {
            if (!AppBootstrap.subjectModelConfig.isSyncMaterial) {
                if (!canDub) {
                    builder.addItemResource(R.string.button_practice, pos -> {
                        practise(data, pos);
                    });
                }
            }

        }

        builder.setStyle(LSSheetMenuPort.Style.itemStyle);
        int width = (AppBootstrap.kidsSetting.language == eLan.en) ? 260 : 220;
        builder.setAnchorWidth(width);
        builder.setActivityAndAnchor(getContext2(), anchor);
        builder.showDefault();
    }

    /**
     * Returns 0 before dataSource exists, so onItemClick treats any position as past the end.
     */
    private int getCount() {
        return (dataSource != null) ? dataSource.dataList.getSize() : 0;
    }

    /**
     * No bounds check; callers pass adapter positions or check pos against getCount first.
     */
    private BookModel getBook(int pos) {
        return dataSource.dataList.getItem(pos);
    }

    private String getKeyword() {
        return keyword;
    }

    /**
     * Media id and title are read when the dialog is built, and the confirm button deletes by that
     * position and id.
     */
    void showDeleteDialog(int selectedIndex) {
        String currentMediaId = getBook(selectedIndex).getCurrentMediaId();
        String title = getBook(selectedIndex).getTitle();
        MessageDialog msgbox = buildDeleteDialog(selectedIndex, currentMediaId, title);
        msgbox.show();
        tracker.reportLabel(ToolStrings.removeTextbook);
    }

    /**
     * Passes a null listener, so onDeleteBook updates the list itself instead of reporting back.
     */
    private void deleteBook(int i, String mediaId, View v) {
        deleteBookRemote(i, mediaId, null);
    }

    /**
     * A position at or past the book count opens BooksActivityPort, whose result is ignored.
     */
    private void onItemClick(int pos, View view) {
        if (pos < getCount()) {
            // In remove mode a click only toggles selection, and the confirm button follows
            // whether anything is selected.
            if (bookAdapter.showType == BookShelfAdapter.SHOW_TYPE.remove) {
                bookAdapter.toggleRemoveSelection(pos);

                if (confirmButton != null) {
                    ViewStyleHelper.setViewEnabledState(confirmButton, bookAdapter.selectedPositions.size() > 0);
                }
            } else if (bookAdapter.showType == BookShelfAdapter.SHOW_TYPE.share) {
                bookAdapter.toggleSelected(pos);
            } else {
                BookModel data = getBook(pos);
                // Only books with open type open and a non-empty paid book type go to a dedicated
                // screen; all others go to showItemOptions.
                if (data.getOpenType() == com.quanevan.service.social.model.eOpenType.open) {

                    String paidBookType = data.getPaidBookType();

                    if (!TextUtils.isEmpty(paidBookType)) {
                        // Champion_Book and Hulala_Book open through openBookWithBind with the
                        // matching bind type; the result flag is ignored.
                        if (paidBookType.equals("Champion_Book") || paidBookType.equals("Hulala_Book")) {
                            BookOpener.openBookWithBind(getContext2(), data.getMediaId(), 0, eLoadStoryType.noRecord, null, null, true, MyBooksSubviewPort::ignoreFlag, data.getPaidBookType(), "Champion_Book".equals(data.getPaidBookType()) ? eBindType.Champion_Book : eBindType.Hulala_Book);
                        } else if (paidBookType.equals("Hmketang_Book")) {
                            HaiMaBookActivity.startWithMediaId(activity, data.getMediaId(), eContentType.EduBook, eActiveOrigin.favoriteOpus, MyBooksSubviewPort::ignoreResult);
                        } else {
                            // ClownReadingHouse opens through the NationalGeographic entry
                            String bookId;
                            // Any paid type other than those two is passed on unchanged as the
                            // book id, for example "X" stays "X".
                            switch (paidBookType) {
                                case "NationalGeographic":
                                case "ClownReadingHouse":
                                    bookId = "NationalGeographic";
                                    break;

                                default:
                                    bookId = paidBookType;
                                    break;
                            }

                            NGMainActivity_V2.startActivityForContent(getContext2(), data.getMediaId(), eContentType.EduBook, null, eActiveOrigin.favoriteOpus, bookId, data.getTitle(), null);
                        }
                    } else {
                        //正常打开指定book
                        showItemOptions(view.findViewById(R.id.base_simple_item_content_container), data);
                    }
                } else {
                    //正常打开指定book
                    showItemOptions(view.findViewById(R.id.base_simple_item_content_container), data);
                }
            }

        } else {
            Intent intent = new Intent(getContext2(), BooksActivityPort.class);
            startActivityForResult(intent, MyBooksSubviewPort::ignoreActivityResult);
        }
    }

    private static void ignoreActivityResult(int requestCode, Intent result) {

    }

    /**
     * All flags stay false unless extraValue is at most 1 and the book type is set. Slide books
     * depend on their covers, video and audio books always allow play, and dubbing videos also
     * allow dub. Exercise follows hasExtraFlag for all three kinds. In QiPei builds dub, exercise
     * and record are cleared. BookOpener.hasMultipleOptions decides between the menu, anchored on
     * the row's more_icon, and opening the book at once with no show type.
     */
    private void showItemOptions(View anchor, BookModel data) {

        boolean canRead = false;
        boolean canRecord = false;
        boolean canExercise = false;
        boolean canExam = false;
        boolean canDub = false;

        if (data.getExtraValue() <= 1 && data.getBookType() != null) {
            switch (data.getBookType()) {
                case slide: {
                    // For example, a slide book without complete covers allows read and record;
                    // one whose first cover has no pictures allows neither.
                    canRead = (!data.hasCompleteCovers()) || data.getFirstCover().hasPictures();
                    canRecord = (!data.hasCompleteCovers()) || data.getFirstCover().hasPictures();
                    canExam = data.hasCompleteCovers()&&data.getFirstCover().hasVideo();
                    canExercise= data.hasExtraFlag();
                }
                break;
                case video:
                case audio: {
                    canExercise= data.hasExtraFlag();
                    canExam = true;
                }
                break;
                case dubbing_video: {
                    canExercise= data.hasExtraFlag();
                    canDub = true;
                    canExam = true;
                }
                break;
                default: {

                }
                break;
            }
        }
        // canPractise only affects the menu-or-open choice; showItemMenu makes its own practice
        // check.
        boolean canPractise = !AppBootstrap.isQiPei() && AppBootstrap.subjectModelConfig.hasPractice && !AppBootstrap.userSession.isTeacherRole();
        if (AppBootstrap.isQiPei()){
            canDub = canExercise = canRecord = false;
        }


        if (BookOpener.hasMultipleOptions(canRead, canRecord, canExam, canExercise, canDub, canPractise)) {
            View anchorview = anchor.findViewById(R.id.more_icon);
            showItemMenu(anchorview, data, canRead, canRecord, canExercise, canExam, canDub);
        } else {
            openBook(data, null, null);
        }

    }

    private void clearSelections() {
        selectedItems.clear();
        shareItems.clear();
        pendingItems.clear();
    }


    /**
     * Used after a batch delete and on cancel: hides the bar, clears the adapter's selection,
     * disables confirm and reloads from page one.
     */
    public void resetMode() {
        operaStatus = eOperaStatus.normal;
        bookAdapter.showType = BookShelfAdapter.SHOW_TYPE.normal;
        setViewShown(bottomBarStub, false);

        bookAdapter.clearSelected();
        ViewStyleHelper.setViewEnabledState(confirmButton, false);
        bookAdapter.notifyDataSetChanged();
        refreshData();
    }


    /**
     * With an empty selection only a hint is shown; otherwise the confirmation is shown only while
     * in delete mode.
     */
    public void confirmDelete() {

        List<Integer> selectedList = bookAdapter.selectedPositions;

        if (selectedList != null && selectedList.size() == 0) {
            ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.description_please_select_content));
        } else {
            if (operaStatus == eOperaStatus.delete) {
                confirmDeleteSelected(selectedList);
            }
        }
    }


    /**
     * The remove show type makes onItemClick toggle selection instead of opening books.
     */
    private void enterDeleteMode() {
        setViewShown(bottomBarStub, true);

        operaStatus = eOperaStatus.delete;
        bookAdapter.showType = BookShelfAdapter.SHOW_TYPE.remove;

        bookAdapter.notifyDataSetChanged();
    }


    private void onConfirmClick(View v) {
        ClickTracker.onClick(v);
        confirmDelete();
    }

    private void onCancelClick(View v) {
        ClickTracker.onClick(v);
        resetMode();
    }

    /**
     * Clicks while already in delete mode do nothing.
     */
    private void onEditClick(View v) {

        ClickTracker.onClick(v);
        if (operaStatus != eOperaStatus.delete) {
            enterDeleteMode();
        }
    }

    /**
     * Must run before resetMode or enterDeleteMode, which use bottomBarStub and confirmButton; the
     * bar starts hidden with confirm disabled.
     */
    protected void initBottomBar() {

        bottomBarStub = inflateBottomStub(R.layout.include_commom_bottom_btn_layout);
        confirmButton = (ColorFiltButton) findView3(R.id.btn_confirm);
        ColorFiltButton cancelButton = (ColorFiltButton) findView3(R.id.btn_cancel);
        confirmButton.setOnClickListener(this::onConfirmClick);
        cancelButton.setOnClickListener(this::onCancelClick);
        bottomBarStub.setVisibility(View.GONE);
        ViewStyleHelper.setViewEnabledState(confirmButton, false);
    }


    /**
     * Relies on dataSource and listHelper already existing, as set up in onRootViewReady.
     */
    private void initListView() {
        pullListView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        pullListView.getRefreshableView().setDividerHeight(1);
        setAdapter(false);
        pullListView.setBackgroundColor(SkinUtils.getColor(R.color.ls_new_color_bg));

        //listHelper is used to enable Empty View.
        listHelper.attachTo((ViewGroup) pullListView.getParent());
        listHelper.setEmptyViewEnabled(true);
        dataSource.setRefreshCallback(listHelper);

        listHelper.setEmptyIcon(R.drawable.ls_default_collection_icon);

        // The empty message differs between online favorites and offline downloaded content.
        if (AppBootstrap.appSettings.isOnlineMode()) {
            listHelper.setEmptyMessage(EmptyStateMessages.noFavoriteHeader());
        } else {
            listHelper.setEmptyMessage(SkinUtils.getString(R.string.nodata_message_header_no_downloaded_content_yet));
        }

        // Pulling down resets the loader and requests page one; pulling up does nothing, because
        // paging is driven by the scroll listener.
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    dataSource.reset();
                    dataSource.loadNextPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // For example, with 20 loaded books the next page is requested when scrolling
                    // stops with position 19 as the last visible row.
                    if (scrollState == SCROLL_STATE_IDLE && pullListView.getRefreshableView().getLastVisiblePosition() == getCount() - 1) {
                        dataSource.loadNextPage();
                    }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void setAdapter(Boolean isHasNetWork) {
        bookAdapter = new BookShelfAdapter(dataSource.dataList.getItems(), getContext2(), itemListener);
        pullListView.setAdapter(bookAdapter);
    }

    private void practise(BookModel data, View v) {
        ClickTracker.onClick(v);
        openBook(data, eBVShowType.Practise, null);
    }

    /**
     * Entry point of a batch delete, reached only from the confirm dialog in
     * confirmDeleteSelected.
     */
    private void deleteSelected(List<Integer> selectedList, View v) {
        // Highest positions first, so removing a row does not shift the positions still to come.
        List<Integer> orderedList = new ArrayList<>(selectedList);
        // For selected positions [2, 7, 4] the order becomes [7, 4, 2]; sorting a copy leaves the
        // adapter's selectedPositions as they were.
        Collections.sort(orderedList, Collections.reverseOrder());
        Iterator<Integer> iterator = orderedList.iterator();
        deleteSucceeded = true;
        deleteNext(iterator);
    }


    /**
     * Deletes one position per call and continues from the delete callback, so remote calls run
     * one after another. When the iterator is empty it shows a full-success or partial-failure
     * toast and resets the mode, which also reloads the list.
     */
    public void deleteNext(Iterator<Integer> iterator) {
        if (iterator.hasNext()) {
            int i = iterator.next();
            BookModel book = getBook(i);
            AppBootstrap.appSettings.loadingDialog.show();
            deleteBookRemote(i, book.getCurrentMediaId(), (isOk) -> onDeleteNextResult(iterator, isOk));
        } else {
            ToastUtils.showToast(getContext2(), SkinUtils.getString(deleteSucceeded ? R.string.message_alt_delete_book_success : R.string.message_alt_delete_some_book_failed));
            resetMode();
        }
    }

    /**
     * Moves the chain on to the next position and records any failure in deleteSucceeded.
     */
    private void onDeleteNextResult(Iterator<Integer> iterator, boolean isOk) {
        deleteNext(iterator);

        if (!isOk)
            deleteSucceeded = false;
    }

    /**
     * Same as setHeaderView: the given view becomes the edit trigger once onRootViewReady runs.
     */
    protected void setTitleView(TextView searchTitle) {
        setHeaderView(searchTitle);
    }

    /**
     * Nothing is deleted unless the confirm button is pressed; it passes the list captured here to
     * deleteSelected.
     */
    private void confirmDeleteSelected(List<Integer> finalSelectedList) {
        MessageDialog sharedialog = new MessageDialog(getContext2());
        sharedialog.setTitleVisibility(View.GONE);
        sharedialog.setMessage(SkinUtils.getString(R.string.message_dia_delete_select_content));
        sharedialog.addDefaultButton(SkinUtils.getString(R.string.button_q_xiao));
        sharedialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), v -> deleteSelected(finalSelectedList, v));
        sharedialog.show();
    }

    /**
     * Errors reported to the error callback are ignored; the result goes to onDeleteBook together
     * with the position and media id.
     */
    private void deleteBookRemote(int pos, String mediaId, BooleanFinishListener listener) {
        AppBootstrap.dataManager.removeCollectedMedia(mediaId, false, true, MyBooksSubviewPort::ignoreError, (isOk) -> onDeleteBook(pos, listener, mediaId, isOk));
    }

    private static void ignoreError(boolean isOk, ServiceResponse response) {

    }

    /**
     * On failure the listener, if any, is called with false. Online mode also
     * removes the favorite through questionService before dropping the row. Offline mode drops it
     * at once.
     */
    private void onDeleteBook(int pos, BooleanFinishListener listener, String mediaId, boolean isOk) {
        if (isOk) {
            if (AppBootstrap.appSettings.isOnlineMode()) {
                ServiceRegistry.questionService.updateFavorite(mediaId, (result, error) -> {
                    onDeleteFinished(pos, listener, result, error);
                });
            } else {
                // With no listener (single delete) the rows are redrawn here; in a batch the list
                // is redrawn later by resetMode.
                dataSource.dataList.removeAt(pos);
                if (listener != null) {
                    listener.onFinish(true);
                } else {
                    bookAdapter.notifyDataSetChanged();
                }
            }
        } else if (listener != null) {
            listener.onFinish(false);
        }
    }

    private void onDeleteFinished(int pos, BooleanFinishListener listener, ServiceResponse result, Exception errorInfo) {
        // A true result from ErrorHandler.handleErrorWithMessage is taken as success and removes
        // the row.
        if (ErrorHandler.handleErrorWithMessage(getContext2(), result, errorInfo, SkinUtils.getString(R.string.message_delete_collect_book))) {
            dataSource.dataList.removeAt(pos);

            if (listener != null) {
                listener.onFinish(true);
            } else {
                // A single delete also reloads from page one, in addition to redrawing the current
                // rows.
                refreshData();
                bookAdapter.notifyDataSetChanged();
            }
        } else if (listener != null) {
            listener.onFinish(false);
        }
    }

    /**
     * Does nothing before onRootViewReady creates dataSource; a search made earlier only stores
     * the keyword.
     */
    public void refreshData() {

        if (dataSource != null) {
            dataSource.reset();
            dataSource.loadNextPage();
        }
    }

    /**
     * Passes the book's extra value and the noRecord load type, and reloads this list through
     * onKeywordChanged when BookOpener calls back.
     */
    private void openBook(BookModel data, eBVShowType type, eOpenType openType) {
        BookOpener.openBookDefault(getContext2(), data.getMediaId(), data.getExtraValue(), eLoadStoryType.noRecord, type, openType, this::onKeywordChanged);
    }

    private static void ignoreFlag(boolean isOk) {

    }

    /**
     * The message template is filled with the book title through String.format.
     */
    private MessageDialog buildDeleteDialog(int selectedIndex, String currentMediaId, String title) {
        MessageDialog msgbox = new MessageDialog(getContext2());
        msgbox.setTitleVisibility(View.GONE);
        String msg = SkinUtils.getString(R.string.message_dig_delete_enq_s);
        msg = String.format(msg, title);
        msgbox.setMessage(msg);
        msgbox.addDefaultButton(SkinUtils.getString(R.string.button_q_xiao));
        msgbox.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), v -> deleteBook(selectedIndex, currentMediaId, v));

        return msgbox;
    }

    private static void ignoreResult(boolean isOk) {

    }

    private void playBook(BookModel data, View view) {
        ClickTracker.onClick(view);
        openBook(data, eBVShowType.Play, null);
    }


    private void recordBook(BookModel data, View view) {
        ClickTracker.onClick(view);
        openBook(data, eBVShowType.Record, null);
    }

    /**
     * Both this and examPlay use the Exam show type; exercise opens with eOpenType.exam, play with
     * eOpenType.play.
     */
    private void doExercise(BookModel data, View view) {
        ClickTracker.onClick(view);
        openBook(data, eBVShowType.Exam, eOpenType.exam);
    }

    private void videoDub(BookModel data, View view) {
        ClickTracker.onClick(view);
        openBook(data, eBVShowType.VideoDubbing, null);
    }

    private void examPlay(BookModel data, View view) {
        ClickTracker.onClick(view);
        openBook(data, eBVShowType.Exam, eOpenType.play);
    }

    public void setHeaderView(TextView headerView) {
        this.headerText = headerView;
    }

    public boolean hasKeywordSet() {
        return hasKeyword;
    }

    /**
     * Must be called before onRootViewReady to change whether the intro header is added.
     */
    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
    }
}
