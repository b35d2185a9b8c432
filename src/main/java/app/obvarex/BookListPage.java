/*
 * Shows a paged grid of books for one source id: each page comes from the question service, each
 * returned paper is synced into a cached, stored book row, and the rows are bound into cells. In
 * normal mode a tap on a cell works out which actions the book supports, then either opens the
 * book directly or offers a menu. In select mode a tap toggles the book in a selection list
 * instead. The header share button switches between the two modes, and the confirm button builds a
 * multi-share from the selection. loadPage reads the search keyword and type, so every change to
 * them is followed by a reset and reload.
 */
package app.obvarex;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SearchTypeDialog;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.provider.table.BookRow;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.FunctionButtonPanel;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import app.ui.cell.BookItemHolder;
import app.search2.SearchBarHelper;
import app.search2.SearchListener;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.version.VersionSwitch;
import app.share.MaterialShareOption;
import app.share.MultiShare;
import app.share.ShareUtils;
import app.bookopen.BookOpener;
import app.helper.ViewStyleHelper;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.listener.ChatStateListener;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own page loader, cell renderer and search listener, so the paging grid and the
 * portrait search bar call back into this object.
 */
public class BookListPage extends RightBaseFragment2
        implements PagedLoader<BookModel>, CellRenderer<BookModel>, SearchListener {

    /**
     * Paging grid created in onRootViewReady; it calls back into loadPage and bindCell. It is null
     * before then, which is why the refresh paths check it.
     */
    PagedListView<BookModel, GridView> pageLoader;
    // 0: normal browsing, 2: selecting books to share
    private int viewMode;
    /**
     * Share parameters for the selected books that match the current share kind; the two prepare
     * methods clear and refill it.
     */
    private List<ShareParamter> shareParams = new ArrayList<>();
    /**
     * Share parameters for every selected book whatever its type; when it is larger than
     * shareParams, some selected books were filtered out.
     */
    private List<ShareParamter> allShareParams = new ArrayList<>();
    private String sourceId;
    private eBookType bookType;
    private String title;
    private ColorFiltButton shareButton;
    private ColorFiltButton confirmButton;
    /**
     * Books picked in select mode, matched by current media id; created in onRootViewReady, which
     * must run before toggleSelected or bindCell touch it.
     */
    private List<BookModel> selectedBooks;
    private ChatStateListener listener;
    private boolean searching;
    private String searchKeyword;
    /**
     * Sent with every page request; onCleared resets it to book.
     */
    private eSearchType searchType = eSearchType.book;
    private TextView searchButton;

    /**
     * sourceId picks the papers requested, bookType drives the action flags and share rules, title
     * fills the header (empty when null), and the listener is told when the close button is
     * pressed.
     */
    public BookListPage(BaseActivity context, String sourceId, eBookType bookType, String title, ChatStateListener listener) {
        super(context);
        this.sourceId = sourceId;
        this.bookType = bookType;
        this.title = title;
        this.listener = listener;
    }

    /**
     * Removes every entry with the same current media id as the tapped book, scanning backwards so
     * each removal leaves the unvisited indices in place; the book is added only if nothing
     * matched. Confirm is enabled exactly when the selection is non-empty: adding to an empty list
     * enables it, and toggling the same book again disables it.
     */
    private void toggleSelected(BookModel selected) {
        boolean found = false;
        for (int i = selectedBooks.size() - 1; i >= 0; --i) {
            BookModel book = selectedBooks.get(i);
            if (selected.getCurrentMediaId().equals(book.getCurrentMediaId())) {
                selectedBooks.remove(i);
                found = true;
            }
        }
        if (!found)
            selectedBooks.add(selected);

        ViewStyleHelper.setViewEnabledState(confirmButton, selectedBooks.size() > 0);
    }

    /**
     * Reload callback from the default opener; restarts paging from the first page, and does
     * nothing if the grid is not built yet.
     */
    private void refreshGrid(boolean needReload) {
        if (pageLoader != null)
            pageLoader.resetAndLoad();
    }

    /**
     * Landscape panel handlers: each records the click, opens the book in its show mode, then
     * closes the panel.
     */
    private void onPlayMenuClicked(BookModel bookModel, FunctionButtonPanel dialog, View v) {
        ClickTracker.onClick(v);
        openBook(bookModel, eBVShowType.Play, null);
        dialog.dismissDialog();
    }

    private void onRecordMenuClicked(BookModel bookModel, FunctionButtonPanel dialog, View v) {
        ClickTracker.onClick(v);
        openBook(bookModel, eBVShowType.Record, null);
        dialog.dismissDialog();
    }

    private void onExamMenuClicked(BookModel bookModel, FunctionButtonPanel dialog, View v) {
        ClickTracker.onClick(v);
        openBook(bookModel, eBVShowType.Exam, eOpenType.exam);
        dialog.dismissDialog();
    }

    /**
     * The panel's video button opens in exam show type with play open type, the same as the
     * portrait play item.
     */
    private void onExamPlayMenuClicked(BookModel bookModel, FunctionButtonPanel dialog, View v) {
        ClickTracker.onClick(v);
        openBook(bookModel, eBVShowType.Exam, eOpenType.play);
        dialog.dismissDialog();
    }

    private void onDubbingMenuClicked(BookModel bookModel, FunctionButtonPanel dialog, View v) {
        ClickTracker.onClick(v);
        openBook(bookModel, eBVShowType.VideoDubbing, null);
        dialog.dismissDialog();
    }

    private void onPracticeMenuClicked(BookModel bookModel, FunctionButtonPanel dialog, View v) {
        ClickTracker.onClick(v);
        openBook(bookModel, eBVShowType.Practise, null);
        dialog.dismissDialog();
    }

    /**
     * Landscape menu: a panel sized 250 by 367 before scaling, placed at the anchor's window
     * position, with one listener per button. The flags passed to the panel decide which buttons
     * it offers; the practice listener is set in every case.
     */
    private void showItemMenu( View v, BookModel bookModel, boolean read, boolean record, boolean exam, boolean videoPlay, boolean dubbing) {

        // Filled with the anchor's window x then y, which become the panel origin.
        int[] p = new int[2];
        v.getLocationInWindow(p);

        FunctionButtonPanel dialog = new FunctionButtonPanel(read, record, exam, videoPlay, dubbing);
        dialog.createDialog(getContext2(), R.layout.dialog_select_function,
                p[0],
                p[1],
                AppBootstrap.appRuntime.dimenScaler.scaleX(250),
                AppBootstrap.appRuntime.dimenScaler.scaleY(367));

        dialog
                .setReadClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPlayMenuClicked(bookModel, dialog, v);
                    }
                })
                .setRecordClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRecordMenuClicked(bookModel, dialog, v);
                    }
                })
                .setExamClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onExamMenuClicked(bookModel, dialog, v);
                    }
                })
                .setVideoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onExamPlayMenuClicked(bookModel, dialog, v);
                    }
                })
                .setDubbingClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDubbingMenuClicked(bookModel, dialog, v);
                    }
                })
                .setPracticeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPracticeMenuClicked(bookModel, dialog, v);
                    }
                })
                .showDialog();


    }

    /**
     * Portrait drop-down: adds one item per enabled flag in the order read, play, record, exam,
     * dubbing, then possibly practice. Labels vary with the user session and the subject config.
     */
    private void showPopupMenu(View v, BookModel bookModel,
                               boolean read, boolean record, boolean exam, boolean videoplay, boolean dubbing) {

        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
        if (read) {
            int readRes;
            // Science-classified subjects shown to science users get a different read label; the
            // same test picks the exam label below.
            if (AppBootstrap.subjectModelConfig.isScienceClassify() && AppBootstrap.userSession.isScienceUser())
                readRes = R.string.cell_button_study;
            else
                readRes = R.string.button_y_du;
            builder.addItemRes(readRes, (v1) -> onPlayClicked(bookModel, v1));
        }

        if (videoplay) {
            builder.addItemRes(R.string.button_play, (v1) -> onExamPlayClicked(bookModel, v1));
        }

        if (record) {
            int recordStringId;
            // Lecture mode gives the record item a different label.
            if (AppBootstrap.userSession.isLectureMode())
                recordStringId = R.string.button_jiang_jie;
            else
                recordStringId = R.string.button_ly;
            builder.addItemRes(recordStringId, (v1) -> onRecordClicked(bookModel, v1));
        }

        if (exam) {
            int examTextId;
            if (AppBootstrap.subjectModelConfig.isScienceClassify() && AppBootstrap.userSession.isScienceUser())
                examTextId = R.string.cell_button_make_dowork;
            else
                examTextId = R.string.button_cell_bottom_exercise;
            builder.addItemRes(examTextId, (v1) -> onExamClicked(bookModel, v1));
        }
        if (dubbing) {
            builder.addItemRes(R.string.button_dub, (v1) -> onDubbingClicked(bookModel, v1));
        }

        // Practice has no flag parameter; it comes from config and is left out in lecture mode,
        // for sync material, or when the book offers dubbing.
        if (AppBootstrap.subjectModelConfig.hasPractice && !AppBootstrap.userSession.isLectureMode() && !AppBootstrap.subjectModelConfig.isSyncMaterial && !dubbing) {
            builder.addItemRes(R.string.button_practice, (v1) -> onPracticeClicked(bookModel, v1));
        }

        builder.setStyle(LSSheetMenu.Style.itemStyle);
        // English gets width 260; other languages get 160.
        builder.setWidth(AppBootstrap.kidsSetting.language == eLan.en ? 260 : 160);

        builder.setActivityAndAnchor(getContext2(), v);
        builder.buildDropDownDimmed();
    }

    /**
     * Turns a page of papers into book models and syncs each one with the shared row cache and the
     * database. startIndex is the page offset, so rows get consecutive server order: a page
     * starting at 20 with three papers stores 20, 21, 22. A null list returns null, which loadPage
     * hands straight to the callback.
     */
    private ArrayList<BookModel> toBookItems(List<Paper> list, int startIndex) {
        if (list != null) {
            ArrayList<BookModel> itemList = new ArrayList<>(list.size());
            for (Paper paper : list) {
                String bookId = null;
                // When parentId is "0" the paper's own content id is the key; otherwise the parent
                // id is, so several papers can map to one row.
                if (paper.parentId.equals("0"))
                    bookId = paper.contentId;
                else
                    bookId = paper.parentId;
                BookRow row = AppBootstrap.dataManager.getBookRows().get(bookId);
                if (row == null) {
                    row = new BookRow();
                } else {
                    // A cached row whose version is nonzero and differs from the paper's has its
                    // book removed from the data manager before the row is refreshed; version 0
                    // skips the check.
                    if (row.book_version != 0 && row.book_version != paper.bookVersion) {
                        AppBootstrap.dataManager.removeBook(bookId);
                    }
                }

                // Maps the content id to the row key, so the paper can be traced back to its row.
                AppBootstrap.dataManager.getParentIds().put(paper.contentId, bookId);
                row.fromPaper(paper);
                row.userId = AppBootstrap.userSession.profile.userId;
                row.order_on_server = startIndex;
                row.booktype = paper.bookType;
                startIndex++;

                // The row is saved, then put back in the cache, so a row newly created above also
                // becomes cached.
                row.saveToDB();
                AppBootstrap.dataManager.getBookRows().put(bookId, row);

                // The model keeps both the shared row and this paper's own content id.
                BookModel book = new BookModel(row,paper.contentId);
                itemList.add(book);
            }
            return itemList;
        }
        return null;
    }

    private void onRecordClicked(BookModel book, View v) {
        ClickTracker.onClick(v);
        openBook(book, eBVShowType.Record, null);
    }

    private void onExamClicked(BookModel book, View v) {
        ClickTracker.onClick(v);
        openBook(book, eBVShowType.Exam, eOpenType.exam);
    }

    private void onExamPlayClicked(BookModel book, View v) {
        ClickTracker.onClick(v);
        openBook(book, eBVShowType.Exam, eOpenType.play);
    }

    /**
     * Rebuilds both share lists from the selection: every book goes into allShareParams, and only
     * books that are not dubbing video also go into shareParams. Returns whether any dubbing video
     * was selected.
     */
    private boolean prepareShareList(){
        allShareParams.clear();
        shareParams.clear();

        boolean hasDubbing=false;
        for(BookModel book: selectedBooks){
            ShareParamter param=new ShareParamter(book);
            allShareParams.add(param);
            if (book.getBookType() == eBookType.dubbing_video) {
                hasDubbing=true;
            }else{
                shareParams.add(param);
            }
        }
        return hasDubbing;
    }
    /**
     * Counterpart for dubbing shares: only dubbing-video books go into shareParams. Returns true
     * only if every selected book is a dubbing video, which includes an empty selection.
     */
    private boolean prepareDubbingShareList(){
        allShareParams.clear();
        shareParams.clear();

        boolean onlyHasDubbing=true;
        for(BookModel book: selectedBooks){
            ShareParamter param=new ShareParamter(book);
            allShareParams.add(param);
            if (book.getBookType() != eBookType.dubbing_video) {
                onlyHasDubbing=false;
            }else{
                shareParams.add(param);
            }
        }
        return onlyHasDubbing;
    }
    private void onDubbingClicked(BookModel book, View v) {
        ClickTracker.onClick(v);
        openBook(book, eBVShowType.VideoDubbing, null);
    }

    private void onPracticeClicked(BookModel book, View v) {
        ClickTracker.onClick(v);
        openBook(book, eBVShowType.Practise, null);
    }

    private void onSearchClicked(View v) {
        ClickTracker.onClick(v);
        toggleSearch();
    }

    /**
     * Tells the owner listener, if there is one, that the page state changed; wired to the
     * landscape close button.
     */
    private void onBackClicked(View v) {
        ClickTracker.onClick(v);
        if (listener != null)
            listener.onStateChanged();
    }

    private void onPlayClicked(BookModel book, View v) {
        ClickTracker.onClick(v);
        openBook(book, eBVShowType.Play, null);

    }

    /**
     * Send icon on a cell: toggles the book, then refreshes the grid so the icon redraws in its
     * new state.
     */
    private void onSendClicked(BookModel book, View v) {
        ClickTracker.onClick(v);
        toggleSelected(book);
        pageLoader.notifyChanged();
    }

    /**
     * Toggles between normal mode 0 and select mode 2. Entering select mode shows confirm
     * disabled, because nothing is chosen yet. Leaving clears the selection and hides confirm
     * again. Any other mode value does nothing.
     */
    private void onSelectClicked(View v) {
        ClickTracker.onClick(v);
        switch (viewMode) {
            case 0: {
                setMode(2);
                SkinUtils.setText(shareButton, R.string.button_q_xiao);
                confirmButton.setVisibility(View.VISIBLE);
                ViewStyleHelper.setViewEnabledState(confirmButton, false);
            }
            break;

            case 2: {
                selectedBooks.clear();
                setMode(0);
                SkinUtils.setText(shareButton, R.string.button_f_xiang);
                confirmButton.setVisibility(View.GONE);
                ViewStyleHelper.setViewEnabledState(confirmButton, false);
            }
            break;
        }
    }

    /**
     * In normal mode, offers or opens the book, anchored on the more icon in portrait and on the
     * whole cell otherwise. In select mode, toggles the book like the send icon.
     */
    private void onCellSendClicked(BookItemHolder holder, BookModel bookModel, View v) {
        ClickTracker.onClick(v);
        switch (viewMode) {
            case 0: {
                View anchorView;
                if (AppBootstrap.isPortraitApp())
                    anchorView = holder.moreIcon;
                else
                    anchorView = holder.childLayout;
                openByMode(anchorView, bookModel);
            }
            break;

            case 2: {
                toggleSelected(bookModel);
                pageLoader.notifyChanged();
            }
            break;
        }
    }

    /**
     * Decides which actions a book supports, then either opens it or shows a menu. Books with an
     * extra value above 1 skip the flags and open with null show and open types. Otherwise flags
     * follow the book type: slides allow read and record when covers are incomplete or the first
     * cover has pictures, and play when covers are complete and the first has video; video and
     * audio play; dubbing video plays and dubs. Exam follows the extra flag, and other types leave
     * every flag false.
     */
    private void openByMode(View anchorView, BookModel bookModel) {
        boolean bRead = false, bRecord = false, bExam = false;
        boolean bPlay = false, bDubbing = false;
        boolean practice = AppBootstrap.subjectModelConfig.hasPractice && !AppBootstrap.userSession.isLectureMode();
        if (bookModel.getExtraValue() <= 1) {
            switch (bookType) {
                case slide: {
                    bRead = (!bookModel.hasCompleteCovers() || bookModel.getFirstCover().hasPictures());
                    bRecord = (!bookModel.hasCompleteCovers() || bookModel.getFirstCover().hasPictures());
                    bPlay = (bookModel.hasCompleteCovers() && bookModel.getFirstCover().hasVideo());
                    bExam = bookModel.hasExtraFlag();
                }
                break;

                case video:
                case audio: {
                    bPlay = true;
                    bExam = bookModel.hasExtraFlag();
                }
                break;

                case dubbing_video: {
                    bPlay = true;
                    bExam = bookModel.hasExtraFlag();
                    bDubbing = true;
                }
                break;
            }
        }
        if (bookModel.getExtraValue() > 1) {
            openBook(bookModel, null, null);
        } else {
            // Under QiPei, exam and dubbing are switched off before the options are counted.
            if (AppBootstrap.isQiPei()) {
                bExam = false;
                bDubbing = false;
            }
            // If the opener reports no multiple options, the book opens straight into play.
            // Otherwise portrait shows the drop-down and landscape shows the positioned panel.
            if (!BookOpener.hasMultipleOptions(bRead, bRecord, bPlay, bExam, bDubbing, practice)) {
                openBook(bookModel, eBVShowType.Play, eOpenType.play);
            } else {
                if (AppBootstrap.isPortraitApp())
                    showPopupMenu(anchorView, bookModel, bRead, bRecord, bExam, bPlay, bDubbing);
                else
                    showItemMenu(anchorView, bookModel, bRead, bRecord, bExam, bPlay, bDubbing);
            }
        }
    }

    /**
     * Goes through the lesson path when the row has a lesson id, and through the default path
     * otherwise. Either way the grid restarts paging when the opener calls back. Null show or open
     * types pass through unchanged.
     */
    private void openBook(BookModel bookModel, eBVShowType eShowType, eOpenType eOpenType) {
        if (bookModel.getBookRow().lessonId != null) {
            BookOpener.openBookWithLesson(getContext2(), bookModel.getMediaId(), bookModel.getExtraValue(), eLoadStoryType.noRecord, eShowType, eOpenType, needReload -> refreshAfterLesson(needReload), bookModel.getBookRow().lessonId);
        } else {
            BookOpener.openBookDefault(getContext2(), bookModel.getMediaId(), bookModel.getExtraValue(), eLoadStoryType.noRecord, eShowType, eOpenType, needReload -> refreshGrid(needReload));
        }
    }

    private void refreshAfterLesson(boolean needReload) {
        if (pageLoader != null)
            pageLoader.resetAndLoad();
    }

    /**
     * Builds and launches a multi-share for the selection, and returns at once when it is empty.
     * Group share is always added, and friend share is added when config allows it. The extra
     * option is added only for teachers or managers whose config enables it; its contents depend
     * on whether this list holds dubbing video.
     */
    public void shareSelected() {
        if (selectedBooks.size() == 0)
            return;
        MultiShare shareItem = new MultiShare(allShareParams);
        if(bookType == eBookType.dubbing_video){
            prepareDubbingShareList();
            ShareDubbingOption shareDubbingOption = new ShareDubbingOption(bookType, shareParams);

            // More selected books than dubbing ones means some non-dubbing books were left out of
            // the option.
            if (allShareParams.size() > shareParams.size())
                shareDubbingOption.setNoDubbing(true);
            shareItem.addGroupShare(eContentType.EduBook, eBookType.all);

            if (AppBootstrap.subjectModelConfig.hasShareToOther)
                shareItem.addFriendShareBookOpt(eBookType.all, true);
            // Requires a teacher or manager, plus dubbing enabled in both the subject config and
            // the institution.
            if ((AppBootstrap.userSession.isTeacher() || AppBootstrap.userSession.isManager()) && AppBootstrap.subjectModelConfig.hasDubbing && AppBootstrap.userSession.institution.hasDubbing)
                shareItem.addShareItem2(shareDubbingOption);
        }else{
            prepareShareList();
            MaterialShareOption shareDubbingOption = new MaterialShareOption(shareParams);
            // More selected books than shareParams means dubbing videos were dropped from the
            // option.
            if (allShareParams.size() > shareParams.size())
                shareDubbingOption.setDebbing(true);
            shareItem.addGroupShare(eContentType.EduBook, eBookType.all);

            if (AppBootstrap.subjectModelConfig.hasShareToOther)
                shareItem.addFriendShareBookOpt(eBookType.all, true);
            if ((AppBootstrap.userSession.isTeacher() || AppBootstrap.userSession.isManager()) &&
                    (AppBootstrap.subjectModelConfig.hasReadContent || AppBootstrap.subjectModelConfig.isShareToAllMaterical())) {
                shareItem.addShareItem2(shareDubbingOption);
            }
        }

        ShareUtils.shareBookOrTask(getContext2(), shareItem);
    }

    /**
     * Builds the header, buttons and grid once the root view exists, then starts the first page
     * load.
     */
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        HeaderTitleFragment header = new HeaderTitleFragment(title != null ? title : "");


        addHeaderView(header);

        // QiPei gets no search at all. Portrait embeds a search bar with a type selector that
        // reports back to this page. Landscape adds a header button that opens a search dialog.
        if (AppBootstrap.isQiPei()) {
            searchButton = null;
        } else if (AppBootstrap.isPortraitApp()) {
            new SearchBarHelper().bindSearchWithTypeSelector(getContext2(), true, header.getSearchContainer(), SkinUtils.getString(R.string.description_qsrkbmc), SkinUtils.getString(R.string.description_qsrkbmc), this, (searchType) -> onSearchTypeSelected(searchType));

        } else {
            searchButton = header.addRightButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w);
            searchButton.setOnClickListener(v -> onSearchClicked(v));
        }

        // Confirm stays hidden until select mode is entered.
        confirmButton = header.addRightButton(SkinUtils.getString(R.string.button_q_ding), R.dimen.spinner_2_length_w);
        SkinUtils.setText(confirmButton, R.string.button_q_ding);

        confirmButton.setVisibility(View.GONE);

        shareButton = header.addRightButton(SkinUtils.getString(R.string.button_f_xiang), R.dimen.spinner_2_length_w);
        // Share shows for types other than book, or for books when the subject has own content or
        // the institution does not hide book share; it never shows under QiPei.
        setViewShown(shareButton, (bookType != eBookType.book || (AppBootstrap.subjectModelConfig.hasMyContent || !AppBootstrap.userSession.institution.hideBookShare)) && !AppBootstrap.isQiPei());

        selectedBooks = new ArrayList<>();
        if (!AppBootstrap.isPortraitApp()) {
            header.addImageButtonWithMargin(R.drawable.ls_close_chat_btn, getContext2().getResources().getDimensionPixelOffset(R.dimen.button_screen_left_right_margin)).setOnClickListener(v -> onBackClicked(v));
        }
        shareButton.setOnClickListener(v -> onSelectClicked(v));
        confirmButton.setOnClickListener(v -> onConfirmClicked(v));

        PullToRefreshGridView ptrContentView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // Portrait shows one column, landscape four.
        final int columnCount = AppBootstrap.isPortraitApp() ? 1 : 4;
        ptrContentView.getRefreshableView().setNumColumns(columnCount);
        pageLoader = new PagedListView<>(getContext2(), this, this, ptrContentView, 20);
        pageLoader.loadNextPage();

        pageLoader.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon_portrait,
                SkinUtils.getString(R.string.nodata_message_header_no_content_teacher_share),
                SkinUtils.getString(R.string.nodata_message_content_no_own_made_textbook_yet));
    }

    private void onConfirmClicked(View v) {
        ClickTracker.onClick(v);
        shareSelected();
    }

    /**
     * Stores the mode and refreshes the grid so that cells rebind for it. Before the grid exists,
     * the call is ignored and the mode is not stored.
     */
    public void setMode(int viewMode) {
        if (pageLoader != null) {
            this.viewMode = viewMode;
            pageLoader.onRefresh();
        }
    }

    /**
     * Leaves search: drops the keyword, resets the search type to book and reloads the unfiltered
     * list. The share button comes back under the same rule as at setup, except in QiPei portrait.
     */
    @Override
    public void onCleared() {
        searchKeyword = null;
        searching = false;
        // The condition matches setup's, with an extra QiPei portrait check.
        setViewShown(shareButton, (bookType != eBookType.book || (AppBootstrap.subjectModelConfig.hasMyContent || !AppBootstrap.userSession.institution.hideBookShare)) && !AppBootstrap.isQiPei() && !AppBootstrap.isQiPeiPortrait());
        searchType = eSearchType.book;
        pageLoader.setStateEnabled(true);
        pageLoader.resetAndLoad();
    }

    @Override
    public void onSearch(String keyword) {
        this.searchKeyword = keyword;
        searching = true;
        pageLoader.resetAndLoad();
    }


    /**
     * Landscape search button. While searching, it restores the label and clears the search.
     * Otherwise it opens a dialog whose type picker updates searchType and whose submit calls
     * search. It does nothing when there is no search button.
     */
    public void toggleSearch() {
        if (searchButton==null)
            return;
        if (searching) {
            SkinUtils.setText(searchButton, R.string.button_s_suo);
            onCleared();
        } else {
            SearchTypeDialog fragment = new SearchTypeDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrkbmc), new SearchTypeDialog.SearchListener() {
                @Override
                public void search(String keywords) {
                    BookListPage.this.search(keywords);
                }
            });
            fragment.setSearchTypeListener(searchType -> BookListPage.this.setSearchType(searchType));
            fragment.show();
        }
    }

    private void setSearchType(eSearchType searchType) {
        this.searchType = searchType;
    }

    /**
     * Null or empty keywords are ignored. A lesson search hides the share button, which onCleared
     * shows again by rule.
     */
    private void search(String keywords) {
        if (!TextUtils.isEmpty(keywords)) {
            searching = true;
            searchKeyword = keywords;
            SkinUtils.setText(searchButton, R.string.button_q_xiao);
            if(searchType == eSearchType.lesson){
                shareButton.setVisibility(View.GONE);
            }
            pageLoader.resetAndLoad();
        }
    }

    private void onSearchTypeSelected(eSearchType searchType) {
        this.searchType = searchType;
    }

    @Override
    public Class<?> getCellClass() {
        return BookItemHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // Picks one of two cell layouts by version flag.
        return BookItemHolder.inflateView(getLayoutInflater2(), parent, VersionSwitch.pickIntByFlag(R.layout.book_item_layout, R.layout.book_item_layout_port));
    }

    /**
     * Fills a recycled cell from the model and wires its listeners again on each bind, because the
     * holder may have shown another book before.
     */
    @Override
    public void bindCell(int position, View dataView, BookModel bookModel) {
        BookItemHolder holder = (BookItemHolder) dataView.getTag();
        if (null != holder.moveBtn){
            // Shown only when voice assessment is on for the user, the institution can evaluate,
            // and the row's assessment is ok.
            holder.moveBtn.setVisibility(AppBootstrap.userSession.isVoiceAssessEnabled() && AppBootstrap.userSession.institution.canEvaluate() && eVoiceAssessType.ok==bookModel.getBookRow().getVoiceAssess() ? View.VISIBLE : View.GONE);
        }

        if (!TextUtils.isEmpty(bookModel.getAge())) {
            holder.ageRangeTv.setText(String.format(SkinUtils.getString(com.quanevan.tyty.common.R.string.description_sui_enq_s), bookModel.getAge()));
            holder.ageRangeTv.setVisibility(View.VISIBLE);
        } else {
            holder.ageRangeTv.setVisibility(View.GONE);
        }

        // The image view's tag holds the last cover url, so the image reloads only when the url
        // changes. Rows with a folder type go through the default cover loader.
        if (holder.imageView.getTag() == null || !holder.imageView.getTag().equals(bookModel.getCoverUrl())) {
            if (bookModel.getFolderType()!=null){
                AppBootstrap.contentObserver.loadCoverDefault(bookModel.getCoverUrl(), holder.imageView);
            }
            else{
                AppBootstrap.contentObserver.displayImage(bookModel.getCoverUrl(), holder.imageView, false);
            }

            holder.imageView.setTag(bookModel.getCoverUrl());
        }

        holder.titleBottom.setText(bookModel.getBookRow().title);
        if (holder.lectureTotal != null) {
            // The count comes from the extra value and shows only for rows without a folder type.
            holder.lectureTotal.setText(String.format(SkinUtils.getString(R.string.description_lecture_count), bookModel.getExtraValue()));
            holder.lectureTotal.setVisibility(bookModel.getFolderType() == null ? View.VISIBLE : View.GONE);
        }

        // Select mode shows the send icon and switches it to the selected image when the book's
        // current media id is in the selection. Other modes hide it.
        switch (viewMode) {
            case 2: {
                holder.collectBtn.setVisibility(View.VISIBLE);
                SkinUtils.setImageResource(holder.collectBtn, com.quanevan.tyty.common.R.drawable.ls_icon_send_n);
                boolean found = false;
                for (BookModel selected : selectedBooks) {
                    if (selected.getCurrentMediaId().equals(bookModel.getCurrentMediaId())) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    SkinUtils.setImageResource(holder.collectBtn, com.quanevan.tyty.common.R.drawable.ls_icon_send_portrait);
                }
            }
            break;

            default: {
                holder.collectBtn.setVisibility(View.GONE);
            }
        }
        holder.collectBtn.setOnClickListener(v -> onSendClicked(bookModel, v));
        holder.childLayout.setOnClickListener(v -> onCellSendClicked(holder, bookModel, v));
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {

    }

    /**
     * Requests count papers from start for the source, with the current keyword and search type.
     * Results are converted with start as the order base. Failures the error handler reports reach
     * the callback as a null list plus a result wrapping the exception.
     */
    @Override
    public void loadPage(int start, int count, ListCallback<BookModel> callback) {
        ServiceRegistry.questionService.getPapers(sourceId, start, count, searchKeyword, searchType, new ResponseCallback<PapersResponse>() {
            @Override
            public void onResult(PapersResponse r, Exception ex) {
                if (ErrorHandler.handleResponse(getContext2(), r, ex, SkinUtils.getString(com.quanevan.tyty.common.R.string.message_tst_get_book), false, true)) {
                    ArrayList<BookModel> list = toBookItems(r.papers, start);
                    callback.onDataLoaded(list, null);
                } else {
                    callback.onDataLoaded(null, new ServiceResult(ex));
                }
            }
        });
    }
}
