/*
 * Shows one owner's books in a paged list, with search and a multi-select publish mode.
 * onRootViewReady builds the header, footer button, bottom bar and a PagedListView of page size
 * 20, then starts loading. PagedListView calls loadPage; the service reply goes through
 * onPapersResponse and toBookItems, which caches and saves each row before bindCell draws it. The
 * mode field decides what a tap does: 0 opens the book or an action menu, and 2 toggles the book
 * in selectedBooks. Confirm calls publishSelected, which fills allParams and nonDubbingParams and
 * then shares directly or asks where to publish, possibly loading or creating categories first.
 */
package com.quanevan.tyty.qpinst.ui.mine;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.CategoryResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.SearchTypeDialog;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.common.provider.table.BookRow;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSSheetMenuPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.SheetMenuPopupHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.FunctionButtonPanel;
import com.quanevan.tyty.qpinst.ui.books.dialog.SelectCategoryDialogFragment;

import app.ui.fragment.HeaderBar;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import callback.ValueCallback2;

import java.util.ArrayList;
import java.util.List;

import app.ui.cell.BookCell;

import app.obvarex.ShareDubbingOption;

import app.bookmark.PublishPlaceCallback;

import resource.SkinUtils;

import app.share.MultiShare;
import app.share.ShareUtils;

import app.search2.SearchBarHelper;
import app.search2.SearchListener;

import app.helper.ViewStyleHelper;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import app.device.SizeUtils;

import app.bookopen.BookOpener;

import tracking.ClickTracker;

/**
 * The fragment passes itself to PagedListView both as the page loader (loadPage) and as the cell
 * renderer. As a SearchListener it receives onSearch and onCleared from the portrait search bar.
 */
public class BookListFragment extends RightBaseFragment2 implements PagedLoader<BookModel>, CellRenderer<BookModel>, SearchListener {

    /**
     * Created in onRootViewReady and null before then. setMode and the refresh callbacks check it
     * for null.
     */
    PagedListView<BookModel, ListView> pagedListView;
    /**
     * Either supplied by the constructor or created in the header when the constructor got null.
     * In mode 0 a click on it enters selection mode.
     */
    private ColorFiltButton footerButton;
    private ColorFiltButton confirmButton;
    private ColorFiltButton cancelButton;
    private TextView searchButton;
    private View bottomBar;
    private String ownerId;
    private eBookType bookType;
    /**
     * 0 is normal browsing and 2 is selection. The click handlers and bindCell treat no other
     * value specially.
     */
    private int mode;
    /**
     * Rebuilt on every publish. Its contents depend on which fill method ran:
     * fillParamsHasDubbingVideo puts the books that are not dubbing_video here, and
     * fillParamsAllDubbingVideo puts the dubbing_video books here.
     */
    private List<ShareParamter> nonDubbingParams = new ArrayList<>();
    private List<ShareParamter> allParams = new ArrayList<>();
    /**
     * Created in onRootViewReady. Books are matched by getCurrentMediaId, not by object identity.
     */
    private List<BookModel> selectedBooks;
    /**
     * The query sent to getPapers, null when no search is active. initialKeyword only sets the
     * header title.
     */
    private String keyword;
    private String initialKeyword;
    /**
     * When true, toggleSearch clears the search instead of opening the dialog.
     */
    private boolean searching;
    /**
     * Sent with every page request and reset to book by onCleared.
     */
    private eSearchType searchType = eSearchType.book;

    /**
     * button may be null, in which case onRootViewReady adds a footer button to the header.
     */
    public BookListFragment(BaseActivity activity, String ownerId, eBookType bookType, String keyword, ColorFiltButton button) {
        super(activity);
        this.ownerId = ownerId;
        this.bookType = bookType;
        this.initialKeyword = keyword;
        footerButton = button;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // A null initialKeyword gives an empty title.
        HeaderBar headerTitleFragment = new HeaderTitleFragment(initialKeyword == null ? "" : initialKeyword);
        addHeaderView(headerTitleFragment);

        // There are three header variants. In the QiPei build there is no search UI, and
        // searchButton stays null so toggleSearch does nothing. The portrait build gets a search
        // bar whose type selector updates searchType. Every other build gets a text button that
        // opens SearchTypeDialog.
        if (AppBootstrap.isQiPei()) {
            searchButton = null;
        } else if (AppBootstrap.isPortraitApp()) {
            SearchBarHelper searchBarHelper = new SearchBarHelper();
            searchBarHelper.bindSearchWithTypeSelector(getContext2(), true, headerTitleFragment.addSearchView(),
                    SkinUtils.getString(R.string.description_qsrkbmc),
                    SkinUtils.getString(R.string.description_qsrkbmc),
                    this, searchType -> onSearchTypeChanged(searchType));
        } else {
            searchButton = headerTitleFragment.addTextButtonWithSize(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w);
            searchButton.setOnClickListener(view -> onSearchClick(view));
        }

        // A footer button is created only when the constructor was not given one.
        if (footerButton == null) {
            footerButton = headerTitleFragment.addTextButtonWithSize(SkinUtils.getString(R.string.button_f_bu), R.dimen.spinner_2_length_w);
        }

        // 学生答卷模式下隐藏发布按钮
        boolean studentHasTestMode = AppBootstrap.subjectModelConfig.hasMyContent ? false : AppBootstrap.userSession.institution.isAnswerMode;
        // studentHasTestMode is always false when hasMyContent is set. Otherwise it follows the
        // institution's answer mode, and only the eBookType.book list hides the footer. onCleared
        // repeats this same test.
        if (bookType == eBookType.book && studentHasTestMode) {
            setViewShown(footerButton, false);
        } else {
            setViewShown(footerButton, true);
        }

        // Must exist before any cell is bound, because bindCell and toggleSelection both read it.
        selectedBooks = new ArrayList<>();
        footerButton.setOnClickListener(view -> onFooterClick(view));

        // Runs before the list is created, so confirmButton exists before setMode or
        // toggleSelection touch it.
        initBottomBar();

        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        pullToRefreshListView.getRefreshableView().setDividerHeight(1);
        // A 1-pixel divider and a left inset scaled from 32, the same value initBottomBar uses for
        // its margins.
        pullToRefreshListView.getRefreshableView().setPadding(SizeUtils.scaleHeight(32),0,0,0);
        // Each page request asks for 20 items. The loader and renderer arguments are both this
        // fragment.
        pagedListView = new PagedListView<>(getContext2(), this, this, pullToRefreshListView, 20);
        // The request goes out through loadPage asynchronously; the empty-state content below is
        // set right after it is sent.
        pagedListView.loadNextPage();

        // Sets the icon and the two texts PagedListView shows as its empty state.
        pagedListView.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon_portrait,
                SkinUtils.getString(R.string.nodata_message_header_no_content_teacher_share),
                SkinUtils.getString(R.string.nodata_message_content_no_own_made_textbook_yet)
        );

    }

    @Override
    public void loadPage(int _offset, int _offsetCount, ListCallback<BookModel> callback) {
        // The current keyword and searchType go with every page, so resetAndLoad after changing
        // either refetches filtered results. _offset is passed on so toBookItems can number rows
        // by their server position.
        ServiceRegistry.questionService.getPapers(ownerId, _offset, _offsetCount, keyword, searchType,
                (response, exception) -> onPapersResponse(callback, _offset, response, exception));
    }

    @Override
    public Class<?> getCellClass() {
        return BookCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // The BookCell holder is kept in the view's tag, which bindCell reads back.
        return BookCell.inflateCell(getLayoutInflater2(), parent);
    }

    @Override
    public void setCellVisible(View view, boolean visible) {

    }

    @Override
    public void bindCell(int i, View view, BookModel item) {

        BookCell cell = (BookCell) view.getTag();

        // The assessment badge shows only when the session allows evaluation, the institution can
        // evaluate and the book's voice assess state is ok.
        cell.canTestView.setVisibility(AppBootstrap.userSession.isEvaluateEnabled()
                && AppBootstrap.userSession.institution.canEvaluate()
                && eVoiceAssessType.ok == item.getBookRow().getVoiceAssess() ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(item.getAge())) {
            // The age is formatted into a localized template, and the label is hidden when the age
            // is empty.
            cell.ageRangeText.setText(String.format(SkinUtils.getString(com.quanevan.tyty.common.R.string.description_sui_enq_s), item.getAge()));
            cell.ageRangeText.setVisibility(View.VISIBLE);
        } else {
            cell.ageRangeText.setVisibility(View.GONE);
        }

        // The image view's tag remembers the last cover URL. The cover is reloaded only when a
        // reused cell switches to a different URL, so rebinding the same row does not reload it.
        // Folder items go through loadFolderCover instead of displayImage.
        if (!(cell.imageView.getTag() != null && cell.imageView.getTag().equals(item.getCoverUrl()))) {
            if (item.getFolderType() != null) {
                AppBootstrap.contentObserver.loadFolderCover(item.getCoverUrl(), cell.imageView);
            } else {
                AppBootstrap.contentObserver.displayImage(item.getCoverUrl(), cell.imageView, false);
            }
            cell.imageView.setTag(item.getCoverUrl());
        }

        cell.title.setText(item.getBookRow().title);

        // lectureCount may be absent from the inflated layout. When present it shows getExtraValue
        // and is hidden for folder items.
        if (cell.lectureCount != null) {
            cell.lectureCount.setText(String.format(SkinUtils.getString(R.string.description_lecture_count), item.getExtraValue()));
            cell.lectureCount.setVisibility(item.getFolderType() == null ? View.VISIBLE : View.GONE);
        }

        // In selection mode the send icon is shown and then swapped for the checked icon if a
        // selected book has the same current media id. The scan is linear over selectedBooks.
        if (mode == 2) {
            cell.collectBtn.setVisibility(View.VISIBLE);
            SkinUtils.setImageResource(cell.collectBtn, com.quanevan.tyty.common.R.drawable.ls_icon_send_n);
            boolean alreadyChecked = false;
            for (BookModel b : selectedBooks) {
                if (b.getCurrentMediaId().equals(item.getCurrentMediaId())) {
                    alreadyChecked = true;
                    break;
                }
            }
            if (alreadyChecked) {
                SkinUtils.setImageResource(cell.collectBtn, com.quanevan.tyty.common.R.drawable.ls_icon_send_portrait);
            }
        } else {
            cell.collectBtn.setVisibility(View.GONE);
        }

        // Listeners are rebound on every bind, so they capture the item now shown in this reused
        // cell.
        cell.collectBtn.setOnClickListener(v -> onSendClick(item, v));
        cell.childLayout.setOnClickListener(v -> onCellMoreClick(cell, item, v));
    }

    private void onSearchClick(View view) {
        ClickTracker.onClick(view);
        toggleSearch();
    }

    /**
     * Used only by the text-button header. The first call opens SearchTypeDialog; a type chosen
     * there sets searchType before the text arrives in onSearchInput. A call while searching
     * restores the button label and clears the search.
     */
    public void toggleSearch() {
        if (searchButton == null) {
            return;
        }

        if (searching) {
            SkinUtils.setText(searchButton, R.string.button_s_suo);
            onCleared();
        } else {
            SearchTypeDialog d = new SearchTypeDialog(getContext2(),
                    SkinUtils.getString(R.string.button_s_suo),
                    "",
                    SkinUtils.getString(R.string.description_qsrkbmc),
                    text -> onSearchInput(text));
            d.setSearchTypeListener(type -> onSearchTypeSelected(type));
            d.show();
        }
    }

    /**
     * Only stores the type and does not reload. The next search or page request uses it.
     */
    private void onSearchTypeChanged(eSearchType type) {
        searchType = type;
    }

    private void onSearchTypeSelected(eSearchType type) {
        searchType = type;
    }

    /**
     * Empty input returns early, so searching, the keyword and the button label stay as they were.
     */
    private void onSearchInput(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        searching = true;
        this.keyword = keyword;
        SkinUtils.setText(searchButton, R.string.button_q_xiao);

        // A lesson search hides the footer button. onCleared shows it again unless the list is in
        // selection mode or is an answer-mode book list.
        if (searchType == eSearchType.lesson) {
            footerButton.setVisibility(View.GONE);
        }

        pagedListView.resetAndLoad();
    }

    /**
     * In mode 0 this enters selection mode: the footer is hidden, the bottom bar is shown, and
     * confirm stays disabled until a book is picked. In mode 2 onLayoutReady leaves selection
     * mode.
     */
    private void onFooterClick(final View view) {
        ClickTracker.onClick(view);
        if (mode == 0) {
            setMode(2);
            setViewShown(footerButton, false);
            setViewShown(bottomBar, true);
            ViewStyleHelper.setViewEnabledState(confirmButton, false);
        } else if (mode == 2) {
            onLayoutReady();
        }

    }

    /**
     * In mode 0 the menu anchors to the cell's more icon in portrait builds and to the whole row
     * otherwise. In mode 2 a tap on the row toggles the selection just like the send icon does.
     */
    private void onCellMoreClick(BookCell cell, BookModel item, View view) {
        ClickTracker.onClick(view);
        if (this.mode == 0) {
            // 普通点击
            View anchorView = AppBootstrap.isPortraitApp()
                    ? cell.moreIcon : cell.childLayout;
            handleItemClick(anchorView, item);
        } else if (mode == 2) {
            // 勾选

            toggleSelection(item);
            pagedListView.notifyChanged();
        }

    }

    /**
     * Builds the set of offered actions from the book type. For example, a slide whose covers are
     * complete, with pictures in the first cover but no video, gets play and record but not
     * exam-play. dubbing_video has no break, so it falls into the video/audio case and gets
     * exam-play plus sound dubbing. Any other book type leaves every flag false.
     */
    private void handleItemClick(View view, BookModel item) {

        boolean hasPractice = AppBootstrap.subjectModelConfig.hasPractice && !AppBootstrap.userSession.isExplainMode();

        boolean hasPlay = false, hasRecord = false, hasExam = false, hasExamPlay = false, hasSoundDubbing = false;

        if (item.getExtraValue() <= 1) {
            switch (bookType) {
                case slide:
                    hasPlay = !item.hasCompleteCovers() || item.getFirstCover().hasPictures();
                    hasRecord = !item.hasCompleteCovers() || item.getFirstCover().hasPictures();
                    hasExamPlay = item.hasCompleteCovers() && item.getFirstCover().hasVideo();
                    hasExam = item.hasExtraFlag();
                    break;
                case dubbing_video:
                    hasSoundDubbing = true;
                case video:
                case audio:
                    hasPlay = false;
                    hasRecord = false;
                    hasExamPlay = true;
                    hasExam = item.hasExtraFlag();
                    break;
            }
        }

        // Items whose extra value is above 1 open directly, with null show and open types, and
        // skip the action menu.
        if (item.getExtraValue() > 1) {
            this.openBook(item, null, null);
        } else {
            // QiPei builds never offer exam or dubbing, even when the type switch set them.
            if (AppBootstrap.isQiPei()) {
                hasExam = false;
                hasSoundDubbing = false;
            }
            // When BookOpener reports that there is nothing to choose from, the book opens
            // straight in Play mode.
            if (!BookOpener.hasMultipleOptions(hasPlay, hasRecord, hasExamPlay, hasExam, hasSoundDubbing, hasPractice)) {
                this.openBook(item, eBVShowType.Play, eOpenType.play);
            } else if (AppBootstrap.isPortraitApp()) {
                showSheetMenu(view, item, hasPlay, hasRecord, hasExam, hasExamPlay, hasSoundDubbing);
            } else {
                showFunctionDialog(view, item, hasPlay, hasRecord, hasExam, hasExamPlay, hasSoundDubbing);
            }
        }
    }

    /**
     * Items are added in this order: read or study, play, record or explain, exercise, dub,
     * practice. The practice entry is decided here again, and it is also left out for sync
     * material and for books that offer dubbing. The anchor width is 260 for English and 160
     * otherwise.
     */
    private void showSheetMenu(View view, BookModel item, boolean hasPlay, boolean hasRecord, boolean hasExam, boolean hasExamPlay, boolean hasSoundDubbing) {
        SheetMenuPopupHelper.SheetMenuPopupBuilder builder = new SheetMenuPopupHelper.SheetMenuPopupBuilder();
        if (hasPlay) {
            int playText = AppBootstrap.subjectModelConfig.isScienceClassify() && AppBootstrap.userSession.isScienceEnabled()
                    ? R.string.cell_button_study : R.string.button_y_du;
            builder.addItemResource(playText, view1 -> onPlayClick(item, view1));
        }
        if (hasExamPlay) {
            builder.addItemResource(R.string.button_play, view1 -> onPlayExamClick(item, view1));
        }
        if (hasRecord) {
            int recordText = AppBootstrap.userSession.isExplainMode() ? R.string.button_jiang_jie : R.string.button_ly;
            builder.addItemResource(recordText, view1 -> onRecordClick(item, view1));
        }
        if (hasExam) {
            int examText = AppBootstrap.subjectModelConfig.isScienceClassify() && AppBootstrap.userSession.isScienceEnabled()
                    ? R.string.cell_button_make_dowork : R.string.button_cell_bottom_exercise;
            builder.addItemResource(examText, view1 -> onExamClick(item, view1));
        }
        if (hasSoundDubbing) {
            builder.addItemResource(R.string.button_dub, view1 -> onDubClick(item, view1));
        }
        if (AppBootstrap.subjectModelConfig.hasPractice && !AppBootstrap.userSession.isExplainMode()
                && !AppBootstrap.subjectModelConfig.isSyncMaterial && !hasSoundDubbing) {
            builder.addItemResource(R.string.button_practice, view1 -> onPractiseButtonClick(item, view1));
        }
        builder.setStyle(LSSheetMenuPort.Style.itemStyle);
        builder.setAnchorWidth(AppBootstrap.kidsSetting.language == eLan.en ? 260 : 160);
        builder.setActivityAndAnchor(getContext2(), view);
        builder.showDefault();
    }

    @Override
    public void onSearch(String s) {
        this.keyword = s;
        searching = true;
        pagedListView.resetAndLoad();
    }

    @Override
    public void onLayoutReady() {
        selectedBooks.clear();
        setMode(0);
        SkinUtils.setText(footerButton, R.string.button_f_bu);
        setViewShown(footerButton, true);
        setViewShown(bottomBar, false);
        ViewStyleHelper.setViewEnabledState(confirmButton, false);
    }

    /**
     * The mode changes only once the list exists, so a call before onRootViewReady does nothing.
     * onRefresh makes cells rebind with or without send icons.
     */
    public void setMode(int currMode) {
        if (pagedListView != null) {
            this.mode = currMode;
            pagedListView.onRefresh();
        }
    }

    @Override
    public void onCleared() {
        keyword = null;
        searching = false;
        boolean studentHasTestMode = AppBootstrap.subjectModelConfig.hasMyContent ? false : AppBootstrap.userSession.institution.isAnswerMode;
        if (mode != 2 && !(bookType == eBookType.book && studentHasTestMode)) {
            footerButton.setVisibility(View.VISIBLE);
        }
        searchType = eSearchType.book;
        pagedListView.setStateEnabled(true);
        pagedListView.resetAndLoad();
    }

    private void onCancelClick(View view) {
        ClickTracker.onClick(view);
        onLayoutReady();
    }

    private void onConfirmClick(View view) {
        ClickTracker.onClick(view);
        publishSelected();
    }

    /**
     * The panel is placed at the anchor's window position and sized 250 by 367, scaled. The panel
     * is built without a practice flag, yet its practice listener is always wired.
     */
    private void showFunctionDialog(final View view, final BookModel item, boolean hasPlay, boolean hasRecord, boolean hasExam, boolean hasExamPlay, boolean hasSoundDubbing) {
        final int[] location = new int[2];
        view.getLocationInWindow(location);

        FunctionButtonPanel functionButtonPanel = new FunctionButtonPanel(hasPlay, hasRecord, hasExam, hasExamPlay, hasSoundDubbing);
        functionButtonPanel.createDialog(getContext2(), R.layout.dialog_select_function,
                location[0], location[1],
                AppBootstrap.appRuntime.dimenScaler.scaleX(250), AppBootstrap.appRuntime.dimenScaler.scaleY(367));
        functionButtonPanel.setReadClickListener(view1 -> onPlayItemClick(item, functionButtonPanel, view1))
                .setRecordClickListener(view1 -> onRecordItemClick(item, functionButtonPanel, view1))
                .setExamClickListener(view1 -> onExamItemClick(item, functionButtonPanel, view1))
                .setVideoClickListener(view1 -> onExamPlayItemClick(item, functionButtonPanel, view1))
                .setDubbingClickListener(view1 -> onVideoDubbingItemClick(item, functionButtonPanel, view1))
                .setPracticeClickListener(view1 -> onPractiseMenuClick(item, view1))
                .showDialog();
    }

    /**
     * The dialog handlers below each log the click and open the book in one mode, then dismiss the
     * panel.
     */
    private void onPlayItemClick(BookModel item, FunctionButtonPanel dialog, View view) {
        ClickTracker.onClick(view);
        openBook(item, eBVShowType.Play, null);
        dialog.dismissDialog();
    }

    private void onRecordItemClick(BookModel item, FunctionButtonPanel dialog, View view) {
        ClickTracker.onClick(view);
        openBook(item, eBVShowType.Record, null);
        dialog.dismissDialog();
    }

    private void onExamItemClick(BookModel item, FunctionButtonPanel dialog, View view) {
        ClickTracker.onClick(view);
        openBook(item, eBVShowType.Exam, eOpenType.exam);
        dialog.dismissDialog();
    }

    private void onExamPlayItemClick(BookModel item, FunctionButtonPanel dialog, View view) {
        ClickTracker.onClick(view);
        openBook(item, eBVShowType.Exam, eOpenType.play);
        dialog.dismissDialog();
    }

    private void onVideoDubbingItemClick(BookModel item, FunctionButtonPanel dialog, View view) {
        ClickTracker.onClick(view);
        openBook(item, eBVShowType.VideoDubbing, null);
        dialog.dismissDialog();
    }

    /**
     * 打开课件
     */
    private void openBook(BookModel item, eBVShowType bvShowType, eOpenType openType) {
        // Books tied to a lesson open with their lessonId and refresh through refreshAfterPlay;
        // the rest refresh through refreshAfterLesson. Both callbacks reload the list, so the list
        // is refetched once the opener calls them.
        if (item.getBookRow().lessonId != null) {
            BookOpener.openBookWithLesson(getContext2(),
                    item.getMediaId(),
                    item.getExtraValue(), eLoadStoryType.noRecord, bvShowType, openType,
                    (param) -> refreshAfterPlay(param), item.getBookRow().lessonId
            );
        } else {
            BookOpener.openBookDefault(getContext2(),
                    item.getMediaId(),
                    item.getExtraValue(), eLoadStoryType.noRecord, bvShowType, openType, (param) -> refreshAfterLesson(param)
            );
        }
    }

    /**
     * These sheet-menu handlers mirror the dialog handlers but have no dialog to dismiss.
     */
    private void onPlayClick(BookModel item, View view) {
        ClickTracker.onClick(view);
        openBook(item, eBVShowType.Play, null);
    }

    private void onRecordClick(BookModel item, View view) {
        ClickTracker.onClick(view);
        openBook(item, eBVShowType.Record, null);
    }

    private void onExamClick(BookModel item, View view) {
        ClickTracker.onClick(view);
        openBook(item, eBVShowType.Exam, eOpenType.exam);
    }

    private void onPlayExamClick(BookModel item, View view) {
        ClickTracker.onClick(view);
        openBook(item, eBVShowType.Exam, eOpenType.play);
    }

    private void onDubClick(BookModel item, View view) {
        ClickTracker.onClick(view);
        openBook(item, eBVShowType.VideoDubbing, null);
    }

    private void onPractiseButtonClick(BookModel item, View view) {
        ClickTracker.onClick(view);
        openBook(item, eBVShowType.Practise, null);
    }

    private void onPractiseMenuClick(BookModel item, View view) {
        ClickTracker.onClick(view);
        openBook(item, eBVShowType.Practise, null);
    }

    private void onSendClick(BookModel item, View view) {
        ClickTracker.onClick(view);
        toggleSelection(item);
        pagedListView.notifyChanged();
    }

    /**
     * Scans backwards so that removing by index does not skip the next element, and removes every
     * entry with the same media id. The book is added only if nothing was removed. For example,
     * with [A, B] selected, tapping B leaves [A], and then tapping C gives [A, C]. Confirm is
     * enabled only while the list is not empty.
     */
    private void toggleSelection(BookModel item) {
        boolean hasFound = false;
        for (int i = selectedBooks.size() - 1; i >= 0; i--) {
            BookModel bookModel = selectedBooks.get(i);
            if (item.getCurrentMediaId().equals(bookModel.getCurrentMediaId())) {
                selectedBooks.remove(i);
                hasFound = true;
            }
        }
        if (!hasFound) {
            selectedBooks.add(item);
        }
        ViewStyleHelper.setViewEnabledState(confirmButton, selectedBooks.size() > 0);
    }

    public void publishSelected() {
        // With nothing selected, confirm does nothing.
        if (selectedBooks.size() == 0) {
            return;
        }

        MultiShare multiShare = new MultiShare(allParams);
        // For a dubbing_video list, nonDubbingParams ends up holding the selected dubbing_video
        // books. For example, with 3 books selected of which 2 are dubbing_video, allParams has 3
        // and nonDubbingParams has 2, so setNoDubbing(true) is called.
        if (bookType == eBookType.dubbing_video) {
            fillParamsAllDubbingVideo();
            ShareDubbingOption ShareDubbingOption = new ShareDubbingOption(bookType, nonDubbingParams);
            if (allParams.size() > nonDubbingParams.size()) {
                ShareDubbingOption.setNoDubbing(true);
            }

            multiShare.addGroupShare(eContentType.EduBook, eBookType.all);//分享到班级
            if (AppBootstrap.subjectModelConfig.hasShareToOther) {
                multiShare.addFriendShareBookOpt(eBookType.all, true);//分享到好友
            }
            // The dubbing share item is added only for a teacher or admin, and only when both the
            // subject config and the institution enable dubbing.
            if (AppBootstrap.userSession.isTeacher() || AppBootstrap.userSession.isAdmin()) {//教师和管理员可以配音
                if (AppBootstrap.subjectModelConfig.hasDubbing && AppBootstrap.userSession.institution.hasDubbing) {
                    multiShare.addShareItem2(ShareDubbingOption);
                }
            }
            ShareUtils.shareBookOrTask(getContext2(), multiShare);
        } else {
            // Other lists add only the class share, then ask where to publish. The chosen position
            // comes back to handlePublishResult through dispatchPublish.
            fillParamsHasDubbingVideo();
            multiShare.addGroupShare(eContentType.EduBook, eBookType.all);//分享到班级
            showPublishPlaceDialog(multiShare, allParams);
        }
    }

    private void showPublishPlaceDialog(MultiShare multiShare, List<ShareParamter> params) {
        // PublishPlaceCallback is given this fragment, the share set and the params.
        SelectPublishPlaceDialog dialog = new SelectPublishPlaceDialog(getContext2());
        dialog.setListener(new PublishPlaceCallback(this, multiShare, params));
        dialog.show();
    }

    /**
     * Returns true when any selected book is a dubbing_video. Each book's parameter always goes
     * into allParams.
     */
    private boolean fillParamsHasDubbingVideo() {
        allParams.clear();
        nonDubbingParams.clear();
        boolean hasSoundDubbing = false;
        for (BookModel book : selectedBooks) {
            ShareParamter param = new ShareParamter(book);
            allParams.add(param);
            if (book.getBookType() == eBookType.dubbing_video) {
                //配音视频，不加到nonDubbing中，剔除
                hasSoundDubbing = true;
            } else {
                nonDubbingParams.add(param);
            }
        }
        return hasSoundDubbing;
    }

    /**
     * Returns true only when every selected book is a dubbing_video. Both lists are cleared first,
     * so repeated publishes do not pile up old entries.
     */
    private boolean fillParamsAllDubbingVideo() {
        allParams.clear();
        nonDubbingParams.clear();
        boolean allSoundDubbing = true;

        for (BookModel book : selectedBooks) {
            ShareParamter param = new ShareParamter(book);
            allParams.add(param);
            if (book.getBookType() != eBookType.dubbing_video) {
                //非配音视频，不加到nonDubbing中，剔除
                allSoundDubbing = false;
            } else {
                nonDubbingParams.add(param);
            }
        }
        return allSoundDubbing;
    }

    /**
     * When ErrorHandler accepts the reply, the converted rows are delivered. Otherwise the
     * callback gets null data and a ServiceResult wrapping the error.
     */
    private void onPapersResponse(ListCallback<BookModel> callback, int _offset, PapersResponse response, Exception error) {
        if (ErrorHandler.handleResponse(getContext2(), response, error,
                SkinUtils.getString(com.quanevan.tyty.common.R.string.message_tst_get_book), false, true)) {
            ArrayList<BookModel> bookItems = toBookItems(response.papers, _offset);

            callback.onDataLoaded(bookItems, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(error));
        }
    }

    /**
     * A null paper list returns null rather than an empty list.
     */
    private ArrayList<BookModel> toBookItems(List<Paper> list, int offset) {
        ArrayList<BookModel> items = null;
        if (list != null) {
            items = new ArrayList<BookModel>(list.size());
            for (Paper paper : list) {
                // Child papers are cached under their parent's id. For example, contentId c1 with
                // parentId p9 is stored under p9, while a parentId of "0" stores it under c1. The
                // BookModel still keeps c1, and getContentIdMap records c1 mapping to the cache
                // key.
                String contentId = paper.parentId.equals("0") ? paper.contentId : paper.parentId;

                BookRow eduBook = AppBootstrap.dataManager.getBookCache().get(contentId);
                if (eduBook == null) {
                    eduBook = new BookRow();
                } else if (eduBook.book_version != 0 && eduBook.book_version != paper.bookVersion) {
                    AppBootstrap.dataManager.invalidateBook(contentId);
                }

                AppBootstrap.dataManager.getContentIdMap().put(paper.contentId, contentId);
                eduBook.fromPaper(paper);
                eduBook.userId = AppBootstrap.userSession.profile.userId;
                // The counter continues from the page offset. For example, the page at offset 20
                // numbers its rows 20, 21, 22 and so on.
                eduBook.order_on_server = offset++;
                eduBook.booktype = paper.bookType;

                // The row is saved to the database and then put into the in-memory book cache.
                eduBook.saveToDB();
                AppBootstrap.dataManager.getBookCache().put(contentId, eduBook);

                BookModel item = new BookModel(eduBook, paper.contentId);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * The boolean is ignored, and the list reloads whenever the opener calls back.
     */
    private void refreshAfterPlay(boolean refresh) {
        if (pagedListView != null) {
            pagedListView.resetAndLoad();
        }
    }

    private void refreshAfterLesson(boolean refresh) {
        if (pagedListView != null) {
            pagedListView.resetAndLoad();
        }
    }

    /**
     * The cast assumes the stub's parent is a LinearLayout. Confirm starts disabled and the bar
     * stays hidden until selection mode.
     */
    private void initBottomBar() {
        bottomBar = inflateBottomStub(R.layout.include_commom_bottom_btn_layout);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomBar.getLayoutParams();
        params.leftMargin = SizeUtils.scaleHeight(32);
        params.rightMargin = SizeUtils.scaleHeight(32);
        bottomBar.setLayoutParams(params);

        View confirmView = findView3(R.id.btn_confirm);
        confirmButton = (ColorFiltButton) confirmView;
        View cancelView = findView3(R.id.btn_cancel);
        cancelButton = (ColorFiltButton) cancelView;
        confirmView.setOnClickListener(view -> onConfirmClick(view));
        cancelView.setOnClickListener(view -> onCancelClick(view));
        ViewStyleHelper.setViewEnabledState(confirmView, false);
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * When no categories come back, a default category named with the latest-course title is
     * created. The loading view then stays up until onCategoryResponse hides it. Otherwise the
     * loading view is hidden and the picker is shown.
     */
    private void showCategoryOrDefault(List<ShareParamter> params, List<LSCategory> categories) {
        if (categories == null || categories.isEmpty()) {
            fetchCategoriesAndSelect(SkinUtils.getString(R.string.title_latest_course), params);
        } else {
            hideLoadingView();
            showCategoryDialog(params, categories);
        }
    }

    /**
     * The params are carried through to whichever category path runs.
     */
    private void loadCategoriesThenShow(final List<ShareParamter> params) {
        // showLoadingView runs before the categories request is sent, not after it returns.
        showLoadingView();
        loadCategories(categories -> showCategoryOrDefault(params, categories));

    }

    private void handlePublishResult(int position, MultiShare multiShare, List<ShareParamter> params) {
        // Position 0 publishes into a category. Position 1 shares through the first item in
        // multiShare's list. Any other position does nothing.
        switch (position) {
            case 0:
                loadCategoriesThenShow(params);
                break;
            case 1:
                multiShare.getShareItems().get(0).share(getContext2());
                break;
        }
    }

    private void dispatchPublishResult(MultiShare multiShare, List<ShareParamter> params, int position) {
        handlePublishResult(position, multiShare, params);
    }

    /**
     * A public static entry that accepts a raw List and routes a chosen publish position back to
     * the given fragment.
     */
    public static void dispatchPublish(BookListFragment fragment, MultiShare multiShare, List params, int position) {
        fragment.dispatchPublishResult(multiShare, params, position);
    }

    /**
     * success is ignored: the fragment leaves selection mode whether or not sharing succeeded.
     */
    private void onCategoryDialogDone(boolean success) {
        onLayoutReady();
    }

    private void loadCategories(ValueCallback2<List<LSCategory>> callback) {
        ServiceRegistry.shareService.getCategories(0, 0, false,
                (categoriesResponse, e) -> onCategoriesResponse(callback, categoriesResponse, e));
    }

    private void onCategoryResponse(final List<ShareParamter> params, CategoryResponse categoryResponse, Exception e) {
        // On success the new category is sent on the event bus, and the params are shared into it.
        // Both paths hide the loading view.
        if (ErrorHandler.handleErrorWithMessage(getContext2(), categoryResponse, e, SkinUtils.getString(R.string.description_xznrfl))) {
            AppBootstrap.appRuntime.eventBus.dispatch(126, categoryResponse.category);
            hideLoadingView();
            SelectCategoryDialogFragment.shareToCategories(getContext2(), categoryResponse.category, params, null);
        } else {
            hideLoadingView();
        }
    }

    /**
     * On failure the callback gets null, which showCategoryOrDefault treats like an empty list and
     * so creates the default category.
     */
    private static void onCategoriesResponse(final ValueCallback2<List<LSCategory>> callback, CategoriesResponse response, Exception e) {
        if (ErrorHandler.handleErrorInActivity(response, e, SkinUtils.getString(R.string.message_tst_hqfl))) {
            if (callback != null) {
                callback.onValue(response.categories);
            }
        } else {
            callback.onValue(null);
        }
    }

    public void showCategoryDialog(List<ShareParamter> params, List<LSCategory> categories) {
        SelectCategoryDialogFragment selectCategoryDialog = new SelectCategoryDialogFragment(getContext2(), categories, params);
        selectCategoryDialog.setListener(this::onCategoryDialogDone);
        selectCategoryDialog.show();
    }

    /**
     * The new category uses the given name as both title and description, with index 0, and its
     * reply goes to onCategoryResponse.
     */
    private void fetchCategoriesAndSelect(String newCatagoryName, final List<ShareParamter> params) {
        LSCategory catagory = new LSCategory();
        catagory.title = newCatagoryName;
        catagory.desc = newCatagoryName;
        catagory.index = 0;
        ServiceRegistry.shareService.addCategory(catagory, (categoryResponse, e) -> onCategoryResponse(params, categoryResponse, e), false);
    }
}
