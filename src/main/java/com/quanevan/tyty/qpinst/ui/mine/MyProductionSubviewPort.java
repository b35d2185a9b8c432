/*
 * Shows the signed-in user's own works of one book type as a paged, pull-to-refresh list and opens
 * a chosen work in the right viewer. `PagedListView` calls `loadPage` for each page.
 * `onPapersLoaded` and `convertPapers` turn server papers into cached, saved `BookRow`s wrapped as
 * `BookModel`s, and `bindCell` draws each row. The fragment holds a mode (`eStatus`) that decides
 * what a row tap does: open the book, open a folder, toggle selection for remove or share, or pass
 * the row to `actionListener` for collect. A more icon opens a popup or dialog listing the ways to
 * open the book, shown only when at least two ways apply. The list is built in `onRootViewReady`,
 * so methods that touch `listLoader` without a null check need that to have run first.
 */
package com.quanevan.tyty.qpinst.ui.mine;

import android.content.ClipData;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.billy.android.swipe.SwipeConsumerExclusiveGroup;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eFolderType;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.common.provider.table.BookRow;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSSheetMenuPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.SheetMenuPopupHelper.SheetMenuPopupBuilder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.FunctionButtonPanel;

import app.ui.fragment.RightBaseFragment2;

import java.util.ArrayList;
import java.util.List;

import app.obvarex.BookItemsProvider;
import app.obvarex.BookPageListener;

import app.category.EmptyCourseView;

import category.dialog.CourseInfoProvider;

import app.helper.ViewStyleHelper;

import app.bookopen.BookOpener;

import app.device.SizeUtils;

import resource.SkinUtils;

import app.version.VersionSwitch;

import app.selrotro.TextProvider;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import app.util.EventLogger;
import app.util.PermissionHelper;
import app.util.ToastUtils;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.SearchTypeProvider;
import app.session.ServiceResult;

import tracking.ClickTracker;

public class MyProductionSubviewPort extends RightBaseFragment2 implements SearchTypeProvider, PagedLoader<BookModel>, CellRenderer<BookModel> {

    /**
     * Sent to the server on every `loadPage` and used to pick the open options. `setBookType`
     * changes it, taking effect on the next load.
     */
    public eBookType bookType = eBookType.book;
    /**
     * One group shared by every inflated row holder, handed to `BooksItemHolder.inflate` in
     * `createCellView`.
     */
    public SwipeConsumerExclusiveGroup swipeHelper = new SwipeConsumerExclusiveGroup();
    /**
     * A copy of `selectionManager`'s items, refilled by `setSelectedItems` after each remove or
     * share tap. `bindHolder` matches rows to it by media id, not by object.
     */
    public List<BookModel> selectedItems = new ArrayList<>();
    private PagedListView<BookModel, ListView> listLoader;
    private PullToRefreshAdapterViewBase<ListView> pullToRefreshView;
    private String searchKeyword;
    private eSearchType searchType = eSearchType.book;
    /**
     * Current list mode. Set by the `enter*Mode` methods and put back to normal by `resetStatus`
     * and `reset`.
     */
    private eStatus status = eStatus.normal;
    private BookPageListener actionListener;
    private BookItemsProvider selectionManager;
    private ColorFiltButton filterButton;
    private EventLogger loadingDialog;
    private SearchTypeProvider searchTypeProvider;
    private boolean searchFlag;


    /**
     * Media ids here get the send icon in collect mode. Items are only added through
     * `addCollectedItem`; no method shown clears the list, so `reset` leaves it as is.
     */
    private List<BookModel> collectedItems = new ArrayList<BookModel>();

    private TextProvider dataProvider;


    public MyProductionSubviewPort(BaseActivity activity, TextProvider dataProvider, SearchTypeProvider searchTypeProvider, BookPageListener actionListener, BookItemsProvider selectionManager) {
        super(activity);
        this.actionListener = actionListener;
        this.selectionManager = selectionManager;
        this.dataProvider = dataProvider;
        this.searchTypeProvider = searchTypeProvider;
    }


    /**
     * A non-null `lessonId` on the row picks the lesson-aware opener, otherwise the default one.
     * Either close callback ends in `stopRefresh`, so the list reloads without jumping to the top.
     */
    private void openStory(BookModel bookModel, eBVShowType showType, eOpenType openType) {
        if (bookModel.getBookRow().lessonId != null) {
            BookOpener.openBookWithLesson(getActivity(), bookModel.getMediaId(), bookModel.getLessonCount(), eLoadStoryType.welveVia, showType, openType, this::onLessonStoryClosed, bookModel.getBookRow().lessonId);
        } else {
            BookOpener.openBookDefault(getActivity(), bookModel.getMediaId(), bookModel.getLessonCount(), eLoadStoryType.welveVia, showType, openType, this::onStoryClosed);
        }
    }

    private void onStoryClosed(boolean forced) {
        stopRefresh();
    }

    private void onLessonStoryClosed(boolean forced) {
        stopRefresh();
    }

    /**
     * Handlers for the landscape function dialog. Each opens the book in one show type and then
     * dismisses the dialog that created it.
     */
    private void onPlayClick(final BookModel bookModel, FunctionButtonPanel view, View button) {
        ClickTracker.onClick(button);
        openStory(bookModel, eBVShowType.Play, null);
        view.dismissDialog();
    }

    private void onRecordClick(final BookModel bookModel, FunctionButtonPanel view, View button) {
        ClickTracker.onClick(button);
        openStory(bookModel, eBVShowType.Record, null);
        view.dismissDialog();
    }

    private void onExamClick(final BookModel bookModel, FunctionButtonPanel view, View button) {
        ClickTracker.onClick(button);
        openStory(bookModel, eBVShowType.Exam, eOpenType.exam);
        view.dismissDialog();
    }

    private void onExamPlayClick(final BookModel bookModel, FunctionButtonPanel view, View button) {
        ClickTracker.onClick(button);
        openStory(bookModel, eBVShowType.Exam, eOpenType.play);
        view.dismissDialog();
    }

    private void onDubbingClick(final BookModel bookModel, FunctionButtonPanel view, View button) {
        ClickTracker.onClick(button);
        openStory(bookModel, eBVShowType.VideoDubbing, null);
        view.dismissDialog();
    }

    /**
     * Practice from the dialog opens the book but, unlike the other dialog handlers, does not call
     * `dismissDialog`.
     */
    private void onPractiseClick(final BookModel bookModel, View button) {
        ClickTracker.onClick(button);
        openStory(bookModel, eBVShowType.Practise, null);
    }

    /**
     * Handlers for the portrait popup menu. They mirror the dialog handlers but take no panel to
     * dismiss.
     */
    private void onExamPlayMenuClick(final BookModel bookModel, View button) {
        ClickTracker.onClick(button);
        openStory(bookModel, eBVShowType.Exam, eOpenType.play);
    }

    private void onRecordMenuClick(final BookModel bookModel, View button) {
        ClickTracker.onClick(button);
        openStory(bookModel, eBVShowType.Record, null);
    }

    private void onPlayMenuClick(final BookModel bookModel, View button) {
        ClickTracker.onClick(button);
        openStory(bookModel, eBVShowType.Play, null);
    }

    private void onExamMenuClick(final BookModel bookModel, View button) {
        ClickTracker.onClick(button);
        openStory(bookModel, eBVShowType.Exam, eOpenType.exam);
    }

    private void onDubbingMenuClick(final BookModel bookModel, View button) {
        ClickTracker.onClick(button);
        openStory(bookModel, eBVShowType.VideoDubbing, null);
    }

    private void onPractiseMenuClick(final BookModel bookModel, View button) {
        ClickTracker.onClick(button);
        openStory(bookModel, eBVShowType.Practise, null);
    }

    /**
     * Decides whether a row shows the more icon. It builds the same option flags as `onMoreClick`
     * and returns true when at least two options apply. QiPei builds never show it. A null
     * `bookType` or more than one lesson leaves every flag but practice false, and one flag alone
     * yields false, so `onMoreClick` is reached only with a non-null `bookType`.
     */
    private boolean isActionAvailable(final BookModel bookModel) {
        if (AppBootstrap.isQiPei()) {
            return false;
        }

        boolean show_read_slide = false;
        boolean show_record = false;
        boolean show_exam = false;
        boolean show_exam_play = false;
        boolean show_dubbing = false;


        // Only single-lesson books get per-type options. Multi-lesson books open through the
        // lesson list in `openDefault`.
        if (bookModel.getLessonCount() <= 1 && bookType != null) {
            switch (bookType) {
                case dubbing_video:
                    show_exam = bookModel.hasExtraFlag();
                    show_exam_play = true;
                    show_dubbing = true;
                    break;
                // For slides, read and record are offered when covers are incomplete or the first
                // cover has pictures. Play is added when the first cover has video.
                case slide:
                    if (!bookModel.hasCompleteCovers() || bookModel.getFirstCover().hasPictures()) {
                        show_read_slide = true;
                    }
                    if (!bookModel.hasCompleteCovers() || bookModel.getFirstCover().hasPictures()) {
                        show_record = true;
                    }
                    if (bookModel.hasCompleteCovers() && bookModel.getFirstCover().hasVideo()) {
                        show_exam_play = true;
                    }

                    show_exam = bookModel.hasExtraFlag();
                    break;
                case video:
                case audio:
                    show_exam = bookModel.hasExtraFlag();
                    show_exam_play = true;
                    break;
                default:
                    break;
            }
        }
        // The flags are passed in a different order from the parameter names. Only the count of
        // true values matters, so the order does not change the result.
        return hasMultipleOptions(show_read_slide, show_record, show_exam_play, show_exam, show_dubbing, AppBootstrap.subjectModelConfig.hasPractice && !AppBootstrap.userSession.isLecturer());
    }

    /**
     * Landscape chooser: a `FunctionButtonPanel` dialog placed at the parent's window position.
     * Its 250×367 size is scaled by the app's dimension scaler. Every button handler is wired, and
     * the flags decide which buttons the panel shows.
     */
    private void showFunctionDialog(View parent, final BookModel bookModel, boolean show_read_slide, boolean show_record, boolean show_exam, boolean show_exam_play, boolean show_dubbing) {
        int[] location = new int[2];
        parent.getLocationInWindow(location);// 获取在当前窗口内的绝对坐标

        FunctionButtonPanel view = new FunctionButtonPanel(show_read_slide, show_record, show_exam, show_exam_play, show_dubbing);
        view.createDialog(getActivity(), R.layout.dialog_select_function, location[0], location[1], AppBootstrap.appRuntime.dimenScaler.scaleX(250), AppBootstrap.appRuntime.dimenScaler.scaleY(367));
        view.setReadClickListener(v -> onPlayClick(bookModel, view, v))
                .setRecordClickListener(v -> onRecordClick(bookModel, view, v))
                .setExamClickListener(v -> onExamClick(bookModel, view, v))
                .setVideoClickListener(v -> onExamPlayClick(bookModel, view, v))
                .setDubbingClickListener(v -> onDubbingClick(bookModel, view, v))
                .setPracticeClickListener(v -> onPractiseClick(bookModel, v)).showDialog();
    }

    /**
     * Portrait chooser: a sheet menu anchored to `parent`, with items added in the order read,
     * play, record, exercise, dub, practice. Labels change for science users, and the record label
     * changes for lecturers.
     */
    private void showPopupMenu(View parent, final BookModel bookModel, boolean show_read_slide, boolean show_record, boolean show_exam, boolean show_exam_play, boolean show_dubbing) {
        SheetMenuPopupBuilder menuBuilder = new SheetMenuPopupBuilder();
        if (show_read_slide) {
            int resid = AppBootstrap.subjectModelConfig.isScienceClassify() && AppBootstrap.userSession.isScienceUser() ? R.string.cell_button_study : R.string.button_y_du;
            menuBuilder.addItemResource(resid, v -> onPlayMenuClick(bookModel, v));
        }
        if (show_exam_play) {
            menuBuilder.addItemResource(R.string.button_play, v -> onExamPlayMenuClick(bookModel, v));
        }
        if (show_record) {
            int resid = AppBootstrap.userSession.isLecturer() ? R.string.button_jiang_jie : R.string.button_ly;
            menuBuilder.addItemResource(resid, v -> onRecordMenuClick(bookModel, v));
        }
        if (show_exam) {
            int resid = AppBootstrap.subjectModelConfig.isScienceClassify() && AppBootstrap.userSession.isScienceUser() ? R.string.cell_button_make_dowork : R.string.button_cell_bottom_exercise;
            menuBuilder.addItemResource(resid, v -> onExamMenuClick(bookModel, v));
        }
        if (show_dubbing) {
            menuBuilder.addItemResource(R.string.button_dub, v -> onDubbingMenuClick(bookModel, v));
        }
        // Practice needs practice enabled, a non-lecturer user, non-sync material and no dubbing
        // option. `hasMultipleOptions` counts practice without the last two conditions.
        if (AppBootstrap.subjectModelConfig.hasPractice && !AppBootstrap.userSession.isLecturer()) {
            if (!AppBootstrap.subjectModelConfig.isSyncMaterial && !show_dubbing) {
                menuBuilder.addItemResource(R.string.button_practice, v -> onPractiseMenuClick(bookModel, v));
            }
        }
        menuBuilder.setStyle(LSSheetMenuPort.Style.itemStyle);
        // English labels are longer, so the anchor width grows from 220 to 260.
        menuBuilder.setAnchorWidth(AppBootstrap.kidsSetting.language == eLan.en ? 260 : 220);
        menuBuilder.setActivityAndAnchor(this.getActivity(), parent);
        menuBuilder.showDefault();
    }

    /**
     * Recomputes the option flags for the tapped book, then picks the chooser by orientation.
     * `parent` is the whole row view, so the anchor is looked up inside it: the more icon in
     * portrait, the content container in landscape. With fewer than two options nothing is shown.
     */
    private void onMoreClick(final BookModel bookModel, View parent) {
        boolean show_read_slide = false;
        boolean show_record = false;
        boolean show_exam = false;
        boolean show_exam_play = false;
        boolean show_dubbing = false;

        if (bookModel.getLessonCount() <= 1) {
            // Switching on a null `bookType` would throw. This is reached only through the more
            // icon, which `isActionAvailable` hides when `bookType` is null.
            switch (bookType) {
                case dubbing_video:
                    show_exam = bookModel.hasExtraFlag();
                    show_exam_play = true;
                    show_dubbing = true;
                    break;
                case slide:
                    if (!bookModel.hasCompleteCovers() || bookModel.getFirstCover().hasPictures()) {
                        show_read_slide = true;
                    }
                    if (!bookModel.hasCompleteCovers() || bookModel.getFirstCover().hasPictures()) {
                        show_record = true;
                    }
                    if (bookModel.hasCompleteCovers() && bookModel.getFirstCover().hasVideo()) {
                        show_exam_play = true;
                    }

                    show_exam = bookModel.hasExtraFlag();
                    break;
                case video:
                case audio:
                    show_exam = bookModel.hasExtraFlag();
                    show_exam_play = true;
                    break;
                default:
                    break;
            }
        }

        boolean hasMultipleView = BookOpener.hasMultipleOptions(show_read_slide, show_record, show_exam_play, show_exam, show_dubbing, AppBootstrap.subjectModelConfig.hasPractice && !AppBootstrap.userSession.isLecturer());
        if (hasMultipleView) {
            if (AppBootstrap.isPortraitApp()) {
                parent = parent.findViewById(R.id.more_icon);
                showPopupMenu(parent, bookModel, show_read_slide, show_record, show_exam, show_exam_play, show_dubbing);
            } else {
                parent = parent.findViewById(R.id.base_simple_item_content_container);
                showFunctionDialog(parent, bookModel, show_read_slide, show_record, show_exam, show_exam_play, show_dubbing);
            }
        }
    }

    /**
     * Wired in `bindHolder` with the whole row view as `container`, so `onMoreClick` can find its
     * anchors.
     */
    private void onMoreIconClick(final BookModel bookModel, View container, View button) {
        ClickTracker.onClick(button);
        onMoreClick(bookModel, container);
    }

    private void onItemMenuClick(int position, final BookModel bookModel, View button) {
        ClickTracker.onClick(button);
        handleItemClick(position, bookModel);
    }

    /**
     * Tapping the row's corner button counts as a row tap, so a tap toggles selection or collects
     * in the same way.
     */
    private void onFolderClick(int position, final BookModel bookModel, View button) {
        ClickTracker.onClick(button);
        handleItemClick(position, bookModel);
    }

    /**
     * EduBooks and multi-lesson books open with no show type, letting the opener choose. A
     * single-lesson book opens straight into Play.
     */
    private void openDefault(final BookModel bookModel) {
        if (bookModel.getContentType() == eContentType.EduBook) {
            openStory(bookModel, null, null);
        } else if (bookModel.getLessonCount() > 1) {
            openStory(bookModel, null, null);
        } else {
            openStory(bookModel, eBVShowType.Play, null);
        }
    }

    /**
     * Routes a row tap by kind and mode. Folder rows open the folder screen only in normal mode
     * and are ignored in other modes. In remove and share mode the tap goes to `selectionManager`,
     * and its full list is then copied back here. The filter button is enabled only while
     * something is selected. Collect mode hands the row to `actionListener.onNextPage`. Normal
     * mode opens the book.
     */
    private boolean handleItemClick(int position, final BookModel bookModel) {
        if (bookModel.getFolderType() != null) {
            if (this.status == eStatus.normal) {
                SelfMadeFolderBookActivity.start(getActivity(), bookModel.getMediaId(), this.bookType, bookModel.getTitle());
            }
            return false;
        }

        if (this.status == eStatus.remove) {
            // The tap is passed to `selectionManager` as one item, and the list is then read back.
            // The fragment keeps no toggle logic of its own.
            selectionManager.setBookItems(getItem(position));
            setSelectedItems(selectionManager.getBookItems());
            ViewStyleHelper.setViewEnabledState(filterButton, selectedItems.size() > 0);
            return false;
        }

        if (this.status == eStatus.share) {
            if (!canShare()) {
                return false;
            }
            selectionManager.setBookItems(getItem(position));
            setSelectedItems(selectionManager.getBookItems());
            ViewStyleHelper.setViewEnabledState(filterButton, selectedItems.size() > 0);
            return false;
        }

        if (this.status == eStatus.collect) {
            actionListener.onNextPage(position, getItem(position));
            return false;
        }

        openDefault(bookModel);

        return false;
    }


    /**
     * `ErrorHandler.handleResponse` decides success and shows its own message. Success converts
     * the page and hands it to the pager. Failure hands back a null list with the exception
     * wrapped in `ServiceResult`.
     */
    private void onPapersLoaded(int position, ListCallback<BookModel> callback, PapersResponse response, Exception ex) {
        boolean success = ErrorHandler.handleResponse(getActivity(), response, ex, SkinUtils.getString(com.quanevan.tyty.common.R.string.message_tst_get_book), false, true);
        if (success) {
            // The page number is passed as the starting show order for the items.
            List<BookModel> generatedList = convertPapers(response.papers, position);
            callback.onDataLoaded(generatedList, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(ex));
        }
    }

    /**
     * Turns each paper into a `BookRow`, reusing the cached row for the same content id when there
     * is one, then saves it and caches it again. With null papers it returns null, which reaches
     * the pager as a null list with no error. Show order counts up from `showOrder` one per paper:
     * starting at 2 with three papers gives 2, 3 and 4.
     */
    private ArrayList<BookModel> convertPapers(List<Paper> papers, int showOrder) {
        ArrayList<BookModel> list = null;
        if (papers != null) {
            list = new ArrayList<BookModel>(papers.size());
            for (Paper paper : papers) {
                String mediaId = paper.contentId;
                BookRow book = AppBootstrap.dataManager.getBookCache().get(mediaId);
                if (book == null) {
                    book = new BookRow();
                } else {
                    // A cached row whose nonzero version differs from the paper's is removed from
                    // the data manager. The same row object is still refilled from the paper below
                    // and put back in the cache.
                    if (book.book_version != 0 && book.book_version != paper.bookVersion) {
                        AppBootstrap.dataManager.removeBook(mediaId);
                    }
                }

                AppBootstrap.dataManager.getIdMap().put(paper.contentId, mediaId);
                book.fromPaper(paper);
                book.userId = AppBootstrap.userSession.profile.userId;
                book.order_on_server = showOrder;
                book.booktype = paper.bookType;
                showOrder++;
                // The row is saved before it goes back in the cache, so both hold the refreshed
                // fields for this user.
                book.saveToDB();
                AppBootstrap.dataManager.getBookCache().put(mediaId, book);
                BookModel bookModel = new BookModel(book, paper.contentId);
                list.add(bookModel);
            }
        }

        return list;
    }

    @Override
    public void loadPage(int pageRequired, int pageSize, ListCallback<BookModel> callback) {
        ServiceRegistry.questionService.getMinePapers(bookType, pageRequired, pageSize,
                dataProvider.getLabel(), searchTypeProvider == null ? eSearchType.book : searchTypeProvider.getSearchType(),
                (response, ex) -> onPapersLoaded(pageRequired, callback, response, ex));
    }

    /**
     * Swipe actions close the row's swipe before passing the row to `actionListener`: action one
     * goes to `onPreviousPage`, action two to `onNextPage`.
     */
    private void onActionOneClick(BooksItemHolder holder, int position, final BookModel bookModel, View button) {
        ClickTracker.onClick(button);
        holder.swipeConsumer.close();
        actionListener.onPreviousPage(position, bookModel);
    }

    private void onActionTwoClick(BooksItemHolder holder, int position, final BookModel bookModel, View button) {
        ClickTracker.onClick(button);
        holder.swipeConsumer.close();
        actionListener.onNextPage(position, bookModel);
    }

    private BookModel getItem(int position) {
        return listLoader.getData(position);
    }

    /**
     * Creates the pager with this class as both loader and cell renderer and 20 items per page,
     * then starts the first load. This must run before `setupCopyAddress`, which sets a header on
     * `listLoader`.
     */
    private void initListView() {
        pullToRefreshView = (PullToRefreshAdapterViewBase<ListView>) (getContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList));
        pullToRefreshView.getRefreshableView().setPadding(SizeUtils.scaleHeight(32), 0, 0, 0);
        pullToRefreshView.getRefreshableView().setBackgroundColor(SkinUtils.getColor(R.color.ls_color_white));
        listLoader = new PagedListView<>(getActivity(), this, this, pullToRefreshView, 20);
        listLoader.loadNextPage();
    }

    /**
     * Reloads but keeps the scroll position. Used when a viewer closes, and does nothing before
     * the list exists.
     */
    public void stopRefresh() {
        if (listLoader != null) {
            this.listLoader.refreshKeepPosition();
        }
    }

    /**
     * Clears the loaded pages and loads again from the first page. Does nothing before the list
     * exists.
     */
    public void startRefresh() {
        if (listLoader != null) {
            this.listLoader.resetAndLoad();
        }
    }

    /**
     * Redraws only when the mode actually changes, so calling it in normal mode costs nothing. It
     * needs `listLoader`, as do `setSelectedItems`, the `enter*Mode` methods, `reset` and
     * `selectPosition`.
     */
    public void resetStatus() {
        if (this.status != eStatus.normal) {
            this.status = eStatus.normal;
            listLoader.onRefresh();
        }
    }

    public enum eStatus {
        normal,
        collect,
        remove,
        share
    }

    /**
     * Stores the search inputs and restarts paging from the first page.
     */
    public void setSearchCondition(String keyword, eSearchType type, boolean isCurrentSelect) {
        searchKeyword = keyword;
        searchType = type;
        searchFlag = isCurrentSelect;
        startRefresh();
    }

    /**
     * Copies the given items rather than keeping the caller's list, then redraws rows so the
     * selection icons follow.
     */
    public void setSelectedItems(List<BookModel> selects) {
        selectedItems.clear();
        selectedItems.addAll(selects);
        listLoader.onRefresh();
    }

    /**
     * Each mode switch only redraws rows. The mode is read in `bindHolder` and `handleItemClick`.
     */
    public void enterRemoveMode() {
        status = eStatus.remove;
        listLoader.onRefresh();
    }

    public void enterCollectMode() {
        status = eStatus.collect;
        listLoader.onRefresh();
    }

    public void enterShareMode() {
        status = eStatus.share;
        listLoader.onRefresh();
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        initListView();
        setupCopyAddress();
    }

    /**
     * Adds a header view whose title joins a message with the OSS base domain. Its action copies
     * that domain to the clipboard as plain text labelled "url" and shows a toast. It also creates
     * the `EventLogger` once and reports a label with it.
     */
    private void setupCopyAddress() {
        EmptyCourseView emptyview = new EmptyCourseView(getActivity(), new CourseInfoProvider() {
            @Override
            public String getTitle() {
                return SkinUtils.getString(R.string.description_notdata_message_zzjc) + AppGlobals.serviceUrls.OssBaseDomain;
            }

            @Override
            public String getSubtitle() {
                return SkinUtils.getString(R.string.sale_button_copyaddress);
            }

            @Override
            public int getCount() {
                return SkinUtils.getColor(R.color.ls_color_gray);
            }

            @Override
            public void onRefresh() {
                android.content.ClipboardManager cmb = (android.content.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("url", AppGlobals.serviceUrls.OssBaseDomain));
                ToastUtils.showToast(getActivity(), SkinUtils.getString(R.string.message_tst_copy_success));
            }
        });
        emptyview.setVisibleFlag(true);
        listLoader.setHeaderView(emptyview);

        if (loadingDialog == null) {
            loadingDialog = EventLogger.forContext(getActivity());
            loadingDialog.reportLabel(ToolStrings.customContent);
        }
    }

    @Override
    public eSearchType getSearchType() {
        return searchType;
    }

    /**
     * Ignored until the list exists. Otherwise the item is remembered and rows redrawn so its icon
     * changes.
     */
    public void addCollectedItem(BookModel bookModel) {
        if (listLoader != null) {
            this.collectedItems.add(bookModel);
            listLoader.onRefresh();
        }
    }

    /**
     * Clears the keyword, mode and selection, then reloads from the first page. `collectedItems`
     * is left untouched.
     */
    public void reset() {
        searchKeyword = null;
        status = eStatus.normal;
        clearSelected();
        listLoader.resetAndLoad();
    }

    /**
     * Also stores the button whose enabled state follows the selection count in `handleItemClick`.
     */
    public void setBookType(eBookType type, ColorFiltButton filterButton) {
        this.bookType = type;
        this.filterButton = filterButton;
    }

    public void reload() {
        if (listLoader != null) {
            listLoader.onRefresh();
        }
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // Every row holder gets the shared `swipeHelper`.
        return BooksItemHolder.inflate(getContext().getLayoutInflater(), parent, R.layout.books_item_layout_sliding_port, swipeHelper);
    }

    @Override
    public void bindCell(int position, View layoutView, BookModel bindingData) {
        // Rows whose tag is not a `BooksItemHolder` are left unbound.
        if (layoutView.getTag() instanceof BooksItemHolder) {
            BooksItemHolder holder = (BooksItemHolder) layoutView.getTag();
            bindHolder(position, layoutView, holder, bindingData);
        }
    }

    /**
     * Fills a recycled row. Every view whose state depends on the row is set on both branches, and
     * every listener is reassigned, so nothing from an earlier row remains.
     */
    private void bindHolder(int position, View layoutView, BooksItemHolder holder, BookModel bindingData) {
        // Inject data into view
        eFolderType folderType = bindingData.getFolderType();

        if (folderType != null) {
            holder.swipeConsumer.k();
        } else {
            holder.swipeConsumer.q();
        }

        // The corner button is hidden in normal mode and on folders. Otherwise its icon reflects
        // the mode: a plus or star in collect mode, changed to send when the media id is in
        // `collectedItems`, and a filled or empty send or delete icon in share or remove mode
        // depending on whether the row is in `selectedItems`.
        if (this.status == eStatus.normal || folderType != null) {
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
            if (this.status == eStatus.collect) {
                SkinUtils.setImageResource(holder.deleteButton, VersionSwitch.pickIntByMode(R.drawable.ls_plus_btn, R.drawable.icon_corner_star));
                if (collectedItems.size() > 0) {
                    for (BookModel cBookModel : collectedItems) {
                        if (bindingData.getMediaId().equals(cBookModel.getMediaId())) {
                            SkinUtils.setImageResource(holder.deleteButton, R.drawable.ls_icon_send_portrait);
                            break;
                        }
                    }
                }
            } else {
                if (this.status == eStatus.share && !canShare()) {
                    holder.deleteButton.setVisibility(View.GONE);
                }

                SkinUtils.setImageResource(holder.deleteButton, R.drawable.ls_icon_send_n);
                boolean selected = false;
                for (BookModel selectedItem : this.selectedItems) {
                    if (bindingData.getMediaId().equals(selectedItem.getMediaId())) {
                        selected = true;
                        break;
                    }
                }
                if (this.status == eStatus.share) {
                    SkinUtils.setImageResource(holder.deleteButton, selected ? VersionSwitch.pickIntByMode(R.drawable.ls_icon_send, R.drawable.ls_icon_send_portrait) : R.drawable.ls_icon_send_n);
                } else if (this.status == eStatus.remove) {
                    SkinUtils.setImageResource(holder.deleteButton, selected ? R.drawable.ls_icon_material_delete : R.drawable.ls_icon_material_delete_n);
                }
            }
        }
        holder.cover.setVisibility(View.VISIBLE);
        holder.contentLayout.setVisibility(View.VISIBLE);
        holder.topTitle.setVisibility(View.VISIBLE);
        holder.actionLayout.setVisibility(View.VISIBLE);

        // The can-test label needs voice assessment allowed for the user, evaluation allowed for
        // the institution, and the book's voice assess state ok.
        holder.canTestText.setVisibility(AppBootstrap.userSession.canAssessVoice() && AppBootstrap.userSession.institution.canEvaluate() && eVoiceAssessType.ok == bindingData.getBookRow().getVoiceAssess() ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(bindingData.getDesc())) {
            holder.descText.setText(String.format(SkinUtils.getString(R.string.description_sui_enq_s), bindingData.getDesc()));
            holder.descText.setVisibility(View.VISIBLE);
        } else {
            holder.descText.setVisibility(View.GONE);
        }

        // Folder rows leave the bottom title as it was, so only book rows set or hide it.
        if (holder.bottomTitle != null && folderType == null) {
            if (!TextUtils.isEmpty(bindingData.getSubtitle())) {
                holder.bottomTitle.setText(bindingData.getSubtitle());
                holder.bottomTitle.setVisibility(View.VISIBLE);
            } else {
                holder.bottomTitle.setVisibility(View.GONE);
            }
        }

        // The cover reloads only when the tag differs from the cover URL. The tag is stored only
        // with storage permission, so without it the cover reloads on every bind. Folder rows tag
        // with the folder type name instead of the URL, so the check does not match for them and
        // their cover loads again on each bind.
        if (holder.cover.getTag() == null || !holder.cover.getTag().equals(bindingData.getCoverUrl())) {
            String tag;
            if (bindingData.getFolderType() != null) {
                AppBootstrap.contentObserver.loadFolderCover(bindingData.getCoverUrl(), holder.cover, false);
                tag = bindingData.getFolderType().toString();
            } else {
                AppBootstrap.contentObserver.loadCover(bindingData.getCoverUrl(), holder.cover, false);
                tag = bindingData.getCoverUrl();
            }

            if (PermissionHelper.instance.hasStoragePermission(getActivity())) {
                holder.cover.setTag(tag);
            }
        }

        holder.contentFlag.setVisibility(folderType != null ? View.VISIBLE : View.GONE);
        holder.topTitle.setText(bindingData.getBookRow().title);
        holder.lectureTotal.setText(String.format(SkinUtils.getString(R.string.description_lecture_count), bindingData.getLessonCount()));
        // The lecture count is shown only for non-folder EduBooks.
        holder.lectureTotal.setVisibility(folderType != null || bindingData.getContentType() != eContentType.EduBook ? View.GONE : View.VISIBLE);

        // Listeners capture this bind's position and data, which is why they are reset on every
        // bind.
        holder.deleteButton.setOnClickListener(v -> onFolderClick(position, bindingData, v));
        holder.collectAction.setOnClickListener((v) -> onActionOneClick(holder, position, bindingData, v));
        holder.deleteAction.setOnClickListener(v -> onActionTwoClick(holder, position, bindingData, v));
        holder.contentLayout.setOnClickListener(v -> onItemMenuClick(position, bindingData, v));

        // The more icon needs a non-folder row with at least two open options and a hidden corner
        // button. In practice that means normal mode.
        boolean action_available = folderType == null && isActionAvailable(bindingData) && holder.deleteButton.getVisibility() == View.GONE;
        holder.moreIcon.setVisibility(action_available ? View.VISIBLE : View.GONE);

        holder.moreIcon.setOnClickListener(v -> onMoreIconClick(bindingData, layoutView, v));
    }

    @Override
    public void setCellVisible(View layoutView, boolean visible) {


    }

    @Override
    public Class<?> getCellClass() {
        return BooksItemHolder.class;
    }

    @Override
    public void release2() {
        super.release2();
    }

    private boolean canShare() {
        return true;
    }

    /**
     * Counts the true flags and reports whether there are at least two. With only exam and
     * exam-play true the count is 2, so the result is true. With only practice true the count is
     * 1, so it is false.
     */
    public boolean hasMultipleOptions(boolean readSlide, boolean record, boolean exam, boolean examPlay, boolean dubbing, boolean practice) {
        int count = 0;
        if (readSlide) {
            count += 1;
        }
        if (record) {
            count += 1;
        }
        if (exam) {
            count += 1;
        }
        if (examPlay) {
            count += 1;
        }
        if (dubbing) {
            count += 1;
        }
        if (practice) {
            count += 1;
        }
        return count >= 2;
    }

    /**
     * Clears only the local copy. `selectionManager` keeps its items, and no redraw is triggered.
     */
    public void clearSelected() {
        selectedItems.clear();
    }

    /**
     * Removes the row at that position from the pager's data.
     */
    public void selectPosition(int position) {
        listLoader.removeItem(position);
    }
}
