/*
 * Shows the user's papers from getMinePapers in a paged pull-to-refresh view and lets the user
 * open, collect, remove or share them. Each page is requested from the media service, converted
 * into BookRow entries that are cached in dataManager and saved to the database, and then drawn
 * through bindCell. The status field decides how a cell is decorated and what a tap does: normal
 * opens the book, collect and remove forward to editHandler, and share updates a selection
 * mirrored from shareHandler. setup must run before onRootViewReady, which builds gridPager;
 * several public methods use gridPager without a null check afterwards. Opening a book always goes
 * through loadAndOpen, which reloads the current page when the opener reports back.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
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
import com.quanevan.service.social.model.eFolderType;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.common.provider.table.BookRow;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.common.ui.base.SplitActivityBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.FunctionButtonPanel;
import com.quanevan.tyty.qpinst.ui.mine.SelfMadeFolderBookActivity;
import com.zhy.autolayout.AutoRelativeLayout;

import app.ui.fragment.RightBaseFragment2;
import app.bookopen.BookOpener;
import app.obvarex.BookItemsProvider;
import app.obvarex.BookPageListener;
import app.obvarex.BookListPage;
import ui.cell.ItemSelectListener;
import app.util2.ScreenUtils;
import app.helper.ViewStyleHelper;
import app.selrotro.TextProvider;
import ui.listener.ChatStateListener;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import ui.paging.Refreshable;
import resource.SkinUtils;
import service.MediaService;
import app.session.ListCallback;
import app.session.ServiceResult;
import app.session.PagedLoader;
import app.session.SearchTypeProvider;
import ui.subview.PageNavigator;
import tracking.ClickTracker;
import util.ContextState;
import app.util.EventLogger;
import app.version.VersionSwitch;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both the PagedLoader and the CellRenderer of its own PagedListView (initList passes
 * this twice), and as a SearchTypeProvider reporting the current searchType.
 */
public class MyProductionSubview extends RightBaseFragment2 implements
        SearchTypeProvider,
        PagedLoader<BookModel>,
        CellRenderer<BookModel> {

    /**
     * Created in initList during onRootViewReady and null before that.
     */
    private PagedListView<BookModel, GridView> gridPager;
    /**
     * Created only once, in initEmptyView; the null check there means the customContent label is
     * reported at most once per instance.
     */
    private EventLogger emptyView;
    /**
     * A list in the portrait app and a grid otherwise, created by createContentView in initList.
     */
    private PullToRefreshAdapterViewBase pullToRefresh;
    /**
     * Set by setup; its enabled state follows whether selectedItems is non-empty after each share
     * tap.
     */
    private ColorFiltButton shareButton;
    private String keyword;
    /**
     * Read only by openItem, together with searchType.
     */
    private boolean inSearch;
    /**
     * Read once by updateStatusFromMode during initList, so setting it after that has no effect on
     * status.
     */
    private boolean shareEnabled = false;
    /**
     * Drives the server query in loadPage and the function checks in shouldShowMore and
     * showMoreMenu; changing it does not reload the list.
     */
    public eBookType bookType = eBookType.book;
    private eSearchType searchType = eSearchType.book;
    /**
     * Decides both the corner-button look in bindCell and the dispatch in the item select
     * listener.
     */
    private eStatus status = eStatus.normal;
    /**
     * Mirrors shareHandler.getBookItems() through updateItems; bindCell compares entries by media
     * id, not by identity.
     */
    public List<BookModel> selectedItems = new ArrayList<>();
    private List<Integer> selectedPositions = new ArrayList<>();
    /**
     * Filled only by addCollectedItem and matched by media id to mark items in collect status.
     */
    private List<BookModel> collectedItems = new ArrayList<>();
    /**
     * Receives taps in remove status through onNextPage and in collect status through
     * onPreviousPage, with the tapped position and book.
     */
    private BookPageListener editHandler;
    /**
     * Owns the share selection: a tapped book is passed to setBookItems, and the resulting list is
     * read back with getBookItems.
     */
    private BookItemsProvider shareHandler;
    /**
     * Its label is sent as the text filter of every page request.
     */
    private TextProvider bookProvider;
    /**
     * Supplies the search type for page requests; when null, loadPage falls back to
     * eSearchType.book.
     */
    private SearchTypeProvider parentSource;
    /**
     * Used only in the landscape app to push a BookListPage when a folder is tapped in normal
     * status.
     */
    private PageNavigator navigator;
    private ChatStateListener folderSource;

    /**
     * Only stores collaborators; no views exist yet, so call setup before the root view is ready
     * and use the list methods after it.
     */
    public MyProductionSubview(BaseActivity activity, PageNavigator navigator, TextProvider bookProvider,
                               SearchTypeProvider parentSource, ChatStateListener folderSource,
                               BookPageListener editHandler, BookItemsProvider shareHandler) {
        super(activity);

        this.editHandler = editHandler;
        this.shareHandler = shareHandler;
        this.bookProvider = bookProvider;
        this.parentSource = parentSource;
        this.navigator = navigator;
        this.folderSource = folderSource;
    }

    /**
     * Handles the corner button of a cell. Folder items (folderType not null) are ignored, and
     * normal status does nothing because bindCell hides the button then.
     */
    private void onActionClick(eFolderType eFolderType, BookModel book, int position, View target) {
        ClickTracker.onClick(target);

        if (eFolderType == null) {
            if (status == eStatus.share) {

                if (!canShare()) return;

                // shareHandler decides how the tapped book changes its list; selectedItems is then
                // rebuilt wholesale from that list, so any add or remove logic stays in the
                // handler.
                shareHandler.setBookItems(book);
                updateItems(shareHandler.getBookItems());

                ViewStyleHelper.setViewEnabledState(shareButton, selectedItems.size() > 0);

            } else if (status == eStatus.remove) {
                editHandler.onNextPage(position, book);
            } else if (status == eStatus.collect) {
                editHandler.onPreviousPage(position, book);
            }
        }
    }

    /**
     * In the portrait app the whole cell is the anchor, and showMoreMenu finds more_icon inside
     * it. Otherwise the content container is passed, and showMoreMenu's findViewById for the same
     * id returns that container itself.
     */
    private void onMoreClick(BookModel book, View target, View clickItem) {
        ClickTracker.onClick(clickItem);

        if (AppBootstrap.isPortraitApp()) {
            showMoreMenu(book, target);
        } else {
            showMoreMenu(book, target.findViewById(R.id.base_simple_item_content_container));
        }
    }

    /**
     * Returns null when papers is null. The order argument is the starting value and is
     * incremented per paper: for example, order 2 with three papers gives order_on_server values
     * 2, 3 and 4.
     */
    private ArrayList<BookModel> convertPapers(List<Paper> papers, int order) {
        ArrayList<BookModel> bookModels = null;
        if (papers != null) {
            bookModels = new ArrayList<>(papers.size());
            for (Paper paper : papers) {
                String key = paper.contentId;
                BookRow bookRow = (BookRow) AppBootstrap.dataManager.getBookRows().get(key);
                if (bookRow == null) {
                    bookRow = new BookRow();
                } else {
                    // A book_version of 0 never triggers removal. A differing nonzero version
                    // removes the cached book, but the same row object is still refilled and saved
                    // below.
                    if (bookRow.book_version != 0 && bookRow.book_version != paper.bookVersion) {
                        AppBootstrap.dataManager.removeBook(key);
                    }
                }

                // The key is the contentId itself, so this entry maps the id to itself.
                AppBootstrap.dataManager.getContentIdMap().put(paper.contentId, key);

                // fromPaper runs first so that the userId, order and booktype set afterwards
                // override whatever it filled in; saveToDB comes only after all fields are set.
                bookRow.fromPaper(paper);
                bookRow.userId = AppBootstrap.userSession.profile.userId;
                bookRow.order_on_server = order++;
                bookRow.booktype = paper.bookType;
                bookRow.saveToDB();
                // New rows are put back too, so later pages and other users of dataManager see the
                // refreshed row.
                AppBootstrap.dataManager.getBookRows().put(key, bookRow);
                bookModels.add(new BookModel(bookRow, paper.contentId));
            }
        }
        return bookModels;
    }

    /**
     * Landscape open path: a book whose extra value is above 1 opens with no show type, leaving
     * the choice to the opener; otherwise it opens directly in Play.
     */
    private void openItem(BookModel book) {
        if (inSearch && searchType == eSearchType.lesson) {
            if (book.getExtraValue() > 1) {
                loadAndOpen(book, null, null);
            } else {
                loadAndOpen(book, eBVShowType.Play, null);
            }
        } else {
            if (book.getExtraValue() > 1) {
                loadAndOpen(book, null, null);
            } else {
                loadAndOpen(book, eBVShowType.Play, null);
            }
        }
    }

    /**
     * The empty state icon is picked by mode; the strings come from the current skin.
     */
    private void initEmptyView() {
        gridPager.showEmptyStateWithDesc(
                VersionSwitch.pickIntByMode(R.drawable.ls_default_teaching_material_icon,
                        R.drawable.ls_default_teaching_material_icon_portrait),
                SkinUtils.getString(R.string.nodata_message_header_no_own_made_textbook_yet),
                SkinUtils.getString(R.string.nodata_message_content_no_own_made_textbook_yet));

        if (emptyView == null) {
            emptyView = EventLogger.forContext(getBaseActivity());
            emptyView.reportLabel(ToolStrings.customContent);
        }
    }

    /**
     * Portrait open path: EduBook content always opens without a show type. Other content opens
     * with no show type when its extra value is above 1 and in Play otherwise. For example, a
     * non-EduBook item with extra value 1 opens in Play, and one with 3 opens without a show type.
     */
    private void openBook(BookModel item) {
        if (item.getContentType() == eContentType.EduBook) {
            loadAndOpen(item, null, null);
        } else if (item.getExtraValue() > 1) {
            loadAndOpen(item, null, null);
        } else {
            loadAndOpen(item, eBVShowType.Play, null);
        }
    }

    /**
     * Rows with a lessonId go through openBookWithLesson with that id, and all others through
     * openBookDefault. Both callbacks reload the current page whatever the loaded flag says.
     */
    private void loadAndOpen(BookModel book, eBVShowType showType, eOpenType openType) {
        if (book.getBookRow().lessonId != null) {
            BookOpener.openBookWithLesson(getBaseActivity(), book.getMediaId(), book.getExtraValue(),
                    eLoadStoryType.welveVia, showType, openType, loaded -> onLessonLoaded(loaded), book.getBookRow().lessonId);
        } else {
            BookOpener.openBookDefault(getBaseActivity(), book.getMediaId(), book.getExtraValue(), eLoadStoryType.welveVia, showType, openType, loaded -> onBookLoaded(loaded));
        }
    }

    private void initList() {
        // The content style follows the app mode: a pull-to-refresh list in portrait and a grid
        // otherwise.
        pullToRefresh = (PullToRefreshAdapterViewBase) createContentView(AppBootstrap.isPortraitApp() ?
                iRightBaseViewListener.eContentStyle.ePullToRefreshList : iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // Page size is 20; this fragment supplies both the pages and the cells.
        gridPager = new PagedListView<>(getBaseActivity(), this, this,
                pullToRefresh, 20);
        // The first page is requested before the share status is applied and the listener is
        // attached. gridPager must exist before setupListener, which dereferences it.
        gridPager.loadNextPage();
        // This switches to share status only if setup enabled sharing before onRootViewReady ran.
        updateStatusFromMode(Boolean.FALSE);
        setupListener();
    }

    /**
     * Decorates a recycled cell for one book. deleteButton is the corner action button, and it is
     * visible only for non-folder items outside normal status.
     */
    private void bindCell(int position, View view, BooksItemViewHolder holder, BookModel book) {
        eFolderType folderType = book.getFolderType();
        if (status != eStatus.normal && folderType == null) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            if (status == eStatus.remove) {
                SkinUtils.setImage(holder.deleteButton, com.quanevan.tyty.common.R.drawable.ls_icon_material_delete);
            } else if (status == eStatus.collect) {
                SkinUtils.setImage(holder.deleteButton,
                        VersionSwitch.pickIntByMode(com.quanevan.tyty.common.R.drawable.ls_plus_btn,
                                com.quanevan.tyty.common.R.drawable.icon_corner_star));
            }
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
        // Share status overrides the image chosen above: the plain send icon by default, and the
        // selected icon when the book's media id matches any entry of selectedItems. Folder items
        // keep the image but stay hidden.
        if (status == eStatus.share) {
            if (!canShare()) {
                holder.deleteButton.setVisibility(View.GONE);
            }
            SkinUtils.setImage(holder.deleteButton, com.quanevan.tyty.common.R.drawable.ls_icon_send_n);
            boolean selected = false;
            for (BookModel item : selectedItems) {
                if (book.getMediaId().equals(item.getMediaId())) {
                    selected = true;
                    break;
                }
            }
            if (selected) {
                SkinUtils.setImage(holder.deleteButton, VersionSwitch.pickIntByMode(R.drawable.ls_icon_send, R.drawable.ls_icon_send_portrait));
            }
        }
        // In collect status, books already in collectedItems get the marked icon. The landscape
        // branch also marks positions found in selectedPositions.
        if (AppBootstrap.isPortraitApp()) {
            if (collectedItems.size() > 0 && status == eStatus.collect) {
                for (BookModel item : collectedItems) {
                    if (book.getMediaId().equals(item.getMediaId())) {
                        SkinUtils.setImage(holder.deleteButton, R.drawable.ls_icon_send_portrait);
                    }
                }
            }
        } else if ((selectedPositions.size() > 0 || collectedItems.size() > 0) && status == eStatus.collect) {
            if (selectedPositions.contains(position)) {
                SkinUtils.setImage(holder.deleteButton, R.drawable.ls_icon_send);
            }
            for (BookModel item : collectedItems) {
                if (book.getMediaId().equals(item.getMediaId())) {
                    SkinUtils.setImage(holder.deleteButton, R.drawable.ls_icon_send);
                }
            }
        }
        holder.cover.setVisibility(View.VISIBLE);
        holder.bottomTitle.setVisibility(View.VISIBLE);
        holder.infoView.setVisibility(View.VISIBLE);
        // The evaluation badge needs three things at once: evaluation enabled for the session, an
        // institution that can evaluate, and a row whose voice assess value is ok.
        holder.canTestView.setVisibility(AppBootstrap.userSession.isEvaluationEnabled()
                && AppBootstrap.userSession.institution.canEvaluate()
                && eVoiceAssessType.ok == book.getBookRow().getVoiceAssess() ? View.VISIBLE : View.GONE);
        // The description line is hidden when the text is null or empty, so a recycled cell never
        // keeps an earlier item's text.
        if (!TextUtils.isEmpty(book.getDesc())) {
            holder.descText.setText(String.format(SkinUtils.getString(com.quanevan.tyty.common.R.string.description_sui_enq_s), book.getDesc()));
            holder.descText.setVisibility(View.VISIBLE);
        } else {
            holder.descText.setVisibility(View.GONE);
        }
        // subtitleView may be absent from the layout, so it is touched only when present and in
        // the portrait app.
        if (holder.subtitleView != null && AppBootstrap.isPortraitApp()) {
            if (!TextUtils.isEmpty(book.getSubtitle())) {
                holder.subtitleView.setText(book.getSubtitle());
                holder.subtitleView.setVisibility(View.VISIBLE);
            } else {
                holder.subtitleView.setVisibility(View.GONE);
            }
        }
        // The cover's tag records what was last loaded into it. A recycled cell whose tag already
        // equals this book's cover URL skips a reload.
        if (holder.cover.getTag() == null || !holder.cover.getTag().equals(book.getCoverUrl())) {
            String tag;
            // Folders use the folder loader (with a placeholder in the portrait app) and are
            // tagged with their folder type string; books are tagged with their cover URL.
            if (book.getFolderType() != null) {
                if (AppBootstrap.isPortraitApp()) {
                    AppBootstrap.contentObserver.loadWithPlaceholder(book.getCoverUrl(), holder.cover,
                            com.quanevan.tyty.common.R.drawable.ls_folder_default_cover_portrait);
                } else {
                    AppBootstrap.contentObserver.loadFolder(book.getCoverUrl(), holder.cover);
                }
                tag = book.getFolderType().toString();
            } else {
                AppBootstrap.contentObserver.loadCover(book.getCoverUrl(), holder.cover, false);
                tag = book.getCoverUrl();
            }
            // The tag is written only while the activity is still valid.
            if (ContextState.INSTANCE.isValid(getBaseActivity())) {
                holder.cover.setTag(tag);
            }
        }
        holder.bottomTitle.setText(book.getBookRow().title);
        if (AppBootstrap.isPortraitApp()) {
            // The lecture count shows the book's extra value and is visible only for a non-folder
            // EduBook.
            holder.lectureTotal.setText(String.format(SkinUtils.getString(com.quanevan.tyty.common.R.string.description_lecture_count),
                    Integer.valueOf(book.getExtraValue())));
            holder.lectureTotal.setVisibility(book.getFolderType() != null || book.getContentType() != eContentType.EduBook ? View.GONE : View.VISIBLE);
        }
        // Set on every bind so that a recycled view acts on the current book, position and folder
        // type, not on an earlier one.
        holder.deleteButton.setOnClickListener(v -> onActionClick(folderType, book, position, v));
        // The more icon and the corner button are never shown together; the icon needs a
        // non-folder item that offers at least two functions.
        if (folderType == null && shouldShowMore(book) && holder.deleteButton.getVisibility() == View.GONE) {
            holder.moreIcon.setVisibility(View.VISIBLE);
        } else {
            holder.moreIcon.setVisibility(View.GONE);
        }
        holder.moreIcon.setOnClickListener(v -> onMoreClick(book, view, v));
        int folderTagId;
        if (book.getFolderType() != null) {
            // In the mode where pickIntByMode picks its second argument the result is 0, and the
            // folder tag stays hidden below.
            folderTagId = VersionSwitch.pickIntByMode(VersionSwitch.pickIntByMode(com.quanevan.tyty.common.R.drawable.ls_tag_folder,
                    com.quanevan.tyty.common.R.drawable.ls_tag_folder_portrait), 0);
        } else {
            folderTagId = 0;
        }
        if (folderTagId != 0) {
            // On a pad the tag gets a fixed scaled size of 75 by 50, with an 8 left margin inside
            // a SplitActivityBase and 5 elsewhere.
            if (ScreenUtils.isPad()) {
                ViewGroup.MarginLayoutParams params = new AutoRelativeLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(75),
                        AppBootstrap.appRuntime.dimenScaler.scaleX(50));
                if (holder.contentFlag.getContext() instanceof SplitActivityBase) {
                    params.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(8), 0, 0, 0);
                } else {
                    params.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(5), 0, 0, 0);
                }
                holder.contentFlag.setLayoutParams(params);
            }
            holder.contentFlag.setVisibility(View.VISIBLE);
            SkinUtils.setImage(holder.contentFlag, folderTagId);
        } else {
            holder.contentFlag.setVisibility(View.GONE);
        }
    }

    /**
     * 动态设置模式
     */
    private void updateStatusFromMode(Boolean refreshItemCellList) {
        // Only ever moves to share status; when sharing is off, the current status is left as it
        // was.
        if (shareEnabled) {
            status = eStatus.share;
        }
    }

    /**
     * The popup handlers that receive the popup record the click, open the book with their show
     * type, and then dismiss the popup.
     */
    private void onPopupDubClick(BookModel book, FunctionButtonPanel popup, View view) {
        ClickTracker.onClick(view);
        loadAndOpen(book, eBVShowType.VideoDubbing, null);
        popup.dismissDialog();
    }

    private void onPopupPractiseClick(BookModel book, View view) {
        ClickTracker.onClick(view);
        loadAndOpen(book, eBVShowType.Practise, null);
    }

    private void onPopupPlayClick(BookModel book, FunctionButtonPanel popup, View view) {
        ClickTracker.onClick(view);
        loadAndOpen(book, eBVShowType.Play, null);
        popup.dismissDialog();
    }

    private void onPopupRecordClick(BookModel book, FunctionButtonPanel popup, View view) {
        ClickTracker.onClick(view);
        loadAndOpen(book, eBVShowType.Record, null);
        popup.dismissDialog();
    }

    /**
     * Exam with the exam open type, whereas onPopupExamPlayClick uses Exam with the play open
     * type.
     */
    private void onPopupExamClick(BookModel book, FunctionButtonPanel popup, View view) {
        ClickTracker.onClick(view);
        loadAndOpen(book, eBVShowType.Exam, eOpenType.exam);
        popup.dismissDialog();
    }

    private void onPopupExamPlayClick(BookModel book, FunctionButtonPanel popup, View view) {
        ClickTracker.onClick(view);
        loadAndOpen(book, eBVShowType.Exam, eOpenType.play);
        popup.dismissDialog();
    }

    // The more button is only offered when the book has at least two functions to pick from.
    private boolean shouldShowMore(BookModel book) {
        // Always false in the QiPei app, so no more icon appears there.
        if (AppBootstrap.isQiPei()) {
            return false;
        }
        boolean canRead = false;
        boolean canRecord = false;
        boolean canPlay = false;
        boolean hasExam = false;
        boolean canDub = false;
        // Only items with an extra value of 1 or less and a known bookType count any functions;
        // otherwise just practice can count, which alone is 1 and hides the icon.
        if (book.getExtraValue() <= 1 && bookType != null) {
            switch (bookType) {
                case video:
                case audio:
                    hasExam = book.hasExtraFlag();
                    canPlay = true;
                    break;
                case slide:
                    // A slide can be read or recorded when its covers are incomplete or the first
                    // cover has pictures. Play needs complete covers and a first cover with video.
                    canRead = !book.hasCompleteCovers() || book.getFirstCover().hasPictures();
                    canRecord = !book.hasCompleteCovers() || book.getFirstCover().hasPictures();
                    canPlay = book.hasCompleteCovers() && book.getFirstCover().hasVideo();
                    hasExam = book.hasExtraFlag();
                    break;
                case dubbing_video:
                    hasExam = book.hasExtraFlag();
                    canPlay = true;
                    canDub = true;
                    break;
                default:
                    break;
            }
        }
        // Practice counts only when the subject config has practice and the user is not a teacher.
        // For example, a video with no extra flag and practice off counts 1, so no icon is shown.
        return hasMultipleFunctions(canRead, canRecord, canPlay, hasExam, canDub,
                AppBootstrap.subjectModelConfig.hasPractice && !AppBootstrap.userSession.isTeacher());
    }

    /**
     * The sheet handlers below record the click and open the book with their show type; the sheet
     * itself is not dismissed here.
     */
    private void onSheetPlayClick(BookModel book, View view) {
        ClickTracker.onClick(view);
        loadAndOpen(book, eBVShowType.Play, null);
    }

    private void onSheetExamPlayClick(BookModel book, View view) {
        ClickTracker.onClick(view);
        loadAndOpen(book, eBVShowType.Exam, eOpenType.play);
    }

    /**
     * Repeats the capability check of shouldShowMore and shows a menu only when
     * BookOpener.hasMultipleOptions agrees there is more than one choice.
     */
    private void showMoreMenu(BookModel book, View view) {
        boolean canRead = false;
        boolean canRecord = false;
        boolean canPlay = false;
        boolean hasExam = false;
        boolean canDub = false;
        if (book.getExtraValue() <= 1) {
            switch (bookType) {
                case video:
                case audio:
                    hasExam = book.hasExtraFlag();
                    canPlay = true;
                    break;
                case slide:
                    canRead = !book.hasCompleteCovers() || book.getFirstCover().hasPictures();
                    canRecord = !book.hasCompleteCovers() || book.getFirstCover().hasPictures();
                    canPlay = book.hasCompleteCovers() && book.getFirstCover().hasVideo();
                    hasExam = book.hasExtraFlag();
                    break;
                case dubbing_video:
                    hasExam = book.hasExtraFlag();
                    canPlay = true;
                    canDub = true;
                    break;
                default:
                    break;
            }
        }
        if (BookOpener.hasMultipleOptions(canRead, canRecord, canPlay, hasExam, canDub,
                AppBootstrap.subjectModelConfig.hasPractice && !AppBootstrap.userSession.isTeacher())) {
            // The portrait app anchors a sheet to the more icon, and the landscape app places a
            // popup at the content container.
            if (AppBootstrap.isPortraitApp()) {
                showFunctionSheet(view.findViewById(R.id.more_icon), book, canRead, canRecord, hasExam, canPlay, canDub);
            } else {
                showFunctionPopup(view.findViewById(R.id.base_simple_item_content_container), book, canRead, canRecord, hasExam, canPlay, canDub);
            }
        }
    }

    private void onSheetRecordClick(BookModel book, View view) {
        ClickTracker.onClick(view);
        loadAndOpen(book, eBVShowType.Record, null);
    }

    private void onSheetExamClick(BookModel book, View view) {
        ClickTracker.onClick(view);
        loadAndOpen(book, eBVShowType.Exam, eOpenType.exam);
    }

    private void onSheetDubClick(BookModel book, View view) {
        ClickTracker.onClick(view);
        loadAndOpen(book, eBVShowType.VideoDubbing, null);
    }

    private void showFunctionPopup(View view, BookModel book, boolean canRead, boolean canRecord, boolean hasExam,
                                   boolean canPlay, boolean canDub) {
        // The popup is positioned at the anchor's window coordinates and sized to a scaled 250 by
        // 367.
        int[] location = new int[2];
        view.getLocationInWindow(location);
        FunctionButtonPanel popup = new FunctionButtonPanel(canRead, canRecord, hasExam, canPlay, canDub);
        popup.createDialog(getBaseActivity(), R.layout.dialog_select_function, location[0], location[1],
                AppBootstrap.appRuntime.dimenScaler.scaleX(250), AppBootstrap.appRuntime.dimenScaler.scaleY(367));
        // The read button opens Play, and the video button opens Exam with the play open type;
        // practice does not dismiss the popup.
        popup.setReadClickListener(v -> onPopupPlayClick(book, popup, v)).setRecordClickListener(v -> onPopupRecordClick(book, popup, v))
                .setExamClickListener(v -> onPopupExamClick(book, popup, v)).setVideoClickListener(v -> onPopupExamPlayClick(book, popup, v))
                .setDubbingClickListener(v -> onPopupDubClick(book, popup, v)).setPracticeClickListener(v -> onPopupPractiseClick(book, v)).showDialog();
    }

    private void onSheetPractiseClick(BookModel book, View view) {
        ClickTracker.onClick(view);
        loadAndOpen(book, eBVShowType.Practise, null);
    }

    private void showFunctionSheet(View view, BookModel book, boolean canRead, boolean canRecord, boolean hasExam,
                                   boolean canPlay, boolean canDub) {
        // Items are added in a fixed order: read, play, record, exam, dub, practice. Only those
        // whose flag is set appear.
        SheetMenuDialog.Builder builder = new SheetMenuDialog.Builder();
        if (canRead) {
            // Science subjects for institution users get study wording; all others get the default
            // read label.
            int textId = AppBootstrap.subjectModelConfig.isScienceClassify() && AppBootstrap.userSession.isInstUser()
                    ? R.string.cell_button_study : R.string.button_y_du;
            builder.addItemRes(textId, v -> onSheetPlayClick(book, v));
        }
        if (canPlay) {
            // The play entry opens Exam with the play open type, not the Play show type used by
            // the read entry.
            builder.addItemRes(R.string.button_play, v -> onSheetExamPlayClick(book, v));
        }
        if (canRecord) {
            // Teachers see the lecture label for recording; other users see the record label.
            int textId = AppBootstrap.userSession.isTeacher() ? R.string.button_jiang_jie : R.string.button_ly;
            builder.addItemRes(textId, v -> onSheetRecordClick(book, v));
        }
        if (hasExam) {
            int textId = AppBootstrap.subjectModelConfig.isScienceClassify() && AppBootstrap.userSession.isInstUser()
                    ? R.string.cell_button_make_dowork : R.string.button_cell_bottom_exercise;
            builder.addItemRes(textId, v -> onSheetExamClick(book, v));
        }
        if (canDub) {
            builder.addItemRes(R.string.button_dub, v -> onSheetDubClick(book, v));
        }
        // Practice needs the subject config's practice flag, a non-teacher user, a non-sync
        // material config, and a book that cannot be dubbed.
        if (AppBootstrap.subjectModelConfig.hasPractice && !AppBootstrap.userSession.isTeacher()
                && !AppBootstrap.subjectModelConfig.isSyncMaterial && !canDub) {
            builder.addItemRes(R.string.button_practice, v -> onSheetPractiseClick(book, v));
        }
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        // The sheet is wider for English, 260 against 160, to fit longer labels.
        builder.setWidth(AppBootstrap.kidsSetting.language == eLan.en ? 260 : 160);
        builder.setAnchor(getBaseActivity(), view);
        builder.show();
    }

    /**
     * This must be called before onRootViewReady for shareEnabled to set share status.
     */
    public void setup(boolean shareEnabled, eBookType bookType, ColorFiltButton shareButton) {
        this.shareEnabled = shareEnabled;
        // Changing bookType here does not reload; the next loadPage or menu check picks it up.
        this.bookType = bookType;
        this.shareButton = shareButton;
    }

    /**
     * Copies the field before the null check, so it is a no-op until onRootViewReady has built the
     * pager.
     */
    public void reloadCurrentPage() {
        PagedListView<BookModel, GridView> pager = gridPager;
        if (pager != null) {
            pager.reloadCurrentPage();
        }
    }

    @Override
    public void bindCell(int position, View view, BookModel book) {
        // Views whose tag is not a BooksItemViewHolder are left untouched.
        if (view.getTag() instanceof BooksItemViewHolder) {
            bindCell(position, view, (BooksItemViewHolder) view.getTag(), book);
        }
    }

    /**
     * Null-safe like reloadCurrentPage; before onRootViewReady nothing is refreshed.
     */
    public void refreshFirstPage() {
        PagedListView<BookModel, GridView> pager = gridPager;
        if (pager != null) {
            pager.refreshFirstPage();
        }
    }

    /**
     * This requires onRootViewReady to have run, since gridPager is used without a null check. The
     * selection is reset from shareHandler before the first page reloads.
     */
    public void updateStatus(eStatus status, String keyword, eSearchType searchType) {
        this.keyword = keyword;
        this.searchType = searchType;
        this.status = status;
        // The selection is taken from shareHandler here, so a status change keeps whatever the
        // handler still holds.
        updateItems(shareHandler.getBookItems());
        gridPager.refreshFirstPage();
    }

    /**
     * Before onRootViewReady this does nothing, so the status is not reset either.
     */
    public void resetStatus() {
        if (gridPager != null) {
            status = eStatus.normal;
            // clearSelection empties only selectedItems; collectedItems and the handler's own list
            // are kept.
            clearSelection();
            gridPager.notifyDataSetChanged();
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        initList();
        initEmptyView();
    }

    /**
     * inSearch and searchType only influence openItem and getSearchType; the reload itself is
     * null-safe.
     */
    public void setSearch(String keyword, eSearchType searchType, boolean inSearch) {
        this.keyword = keyword;
        this.searchType = searchType;
        this.inSearch = inSearch;
        refreshFirstPage();
    }

    /**
     * The list is cleared before copying, so passing selectedItems itself leaves it empty. Needs
     * gridPager to exist.
     */
    public void updateItems(List<BookModel> newItems) {
        selectedItems.clear();
        selectedItems.addAll(newItems);
        gridPager.notifyDataSetChanged();
    }

    /**
     * This clears the keyword and selection and returns to normal status. It requires
     * onRootViewReady to have run.
     */
    public void resetSearch() {
        keyword = null;
        status = eStatus.normal;
        clearSelection();
        // Unlike refreshFirstPage, this uses gridPager directly, so calling it before
        // onRootViewReady throws.
        gridPager.refreshFirstPage();
    }

    /**
     * Only redraws the cells without reloading; needs gridPager to exist, as do enterCollectMode
     * and enterRemoveMode.
     */
    public void enterShareMode() {
        status = eStatus.share;
        gridPager.notifyDataSetChanged();
    }

    /**
     * Items added before onRootViewReady are dropped.
     */
    public void addCollectedItem(BookModel book) {
        if (gridPager != null) {
            collectedItems.add(book);
            gridPager.notifyDataSetChanged();
        }
    }

    /**
     * Triggers the pager's own refresh through its Refreshable side; it does nothing before the
     * pager exists.
     */
    public void reload() {
        Refreshable refreshable = gridPager;
        if (refreshable != null) {
            refreshable.onRefresh();
        }
    }

    public void enterCollectMode() {
        status = eStatus.collect;
        gridPager.notifyDataSetChanged();
    }

    public void enterRemoveMode() {
        status = eStatus.remove;
        gridPager.notifyDataSetChanged();
    }

    private BookModel getItem(int position) {
        return gridPager.getItem(position);
    }

    /**
     * The listener returns false in every branch.
     */
    private void setupListener() {
        gridPager.setItemSelectListener(new ItemSelectListener<BookModel>() {
            @Override
            public boolean onItemSelected(int position, BookModel book) {
                // A folder opens only in normal status: the portrait app starts
                // SelfMadeFolderBookActivity, and otherwise a BookListPage is pushed. Folder taps
                // in any other status do nothing.
                if (book.getFolderType() != null) {
                    if (status == eStatus.normal) {
                        if (AppBootstrap.isPortraitApp()) {
                            SelfMadeFolderBookActivity.start(MyProductionSubview.this.getBaseActivity(), book.getMediaId(),
                                    bookType, book.getTitle());
                        } else {
                            navigator.push(new BookListPage(MyProductionSubview.this.getBaseActivity(), book.getMediaId(),
                                    bookType, null, folderSource));
                        }
                    }
                    return false;
                }
                // Remove, share and collect are checked in that order, and each stops before the
                // open path below.
                if (status == eStatus.remove) {
                    editHandler.onNextPage(position, getItem(position));
                    return false;
                }
                if (status == eStatus.share) {
                    shareHandler.setBookItems(getItem(position));
                    updateItems(shareHandler.getBookItems());
                    ViewStyleHelper.setViewEnabledState(shareButton, selectedItems.size() > 0);
                    return false;
                }
                if (status == eStatus.collect) {
                    editHandler.onPreviousPage(position, getItem(position));
                    return false;
                }
                // Only a normal-status tap on a non-folder item reaches this point; the portrait
                // and landscape apps pick different open rules.
                if (AppBootstrap.isPortraitApp()) {
                    openBook(book);
                } else {
                    openItem(book);
                }
                return false;
            }
        });
    }

    /**
     * The loaded flag is ignored; the current page is reloaded in every case, as in onBookLoaded.
     */
    private void onLessonLoaded(boolean loaded) {
        reloadCurrentPage();
    }

    private void onBookLoaded(boolean loaded) {
        reloadCurrentPage();
    }

    private boolean canShare() {
        return true;
    }

    /**
     * Needs gridPager to exist; the position is an index into the pager's current items.
     */
    public void removeItem(int position) {
        gridPager.removeItem(position);
    }

    @Override
    public Class<?> getCellClass() {
        return BooksItemViewHolder.class;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // True when at least two of the given functions are available.
    public boolean hasMultipleFunctions(boolean canRead, boolean canRecord, boolean canPlay, boolean hasExam,
                                        boolean canDub, boolean canPractise) {
        // Each available function adds 1. For example, play plus exam gives 2 and returns true;
        // play alone with practice gives 1 + 1 = 2 and returns true; practice alone gives 1 and
        // returns false.
        int count = canRead ? 1 : 0;
        if (canRecord) {
            count++;
        }
        if (canPlay) {
            count++;
        }
        if (hasExam) {
            count++;
        }
        if (canDub) {
            count++;
        }
        return (canPractise ? count + 1 : count) >= 2;
    }

    @Override
    public View createCellView(ViewGroup group) {
        // The layout is picked by mode, and BooksItemViewHolder builds the view from it.
        return BooksItemViewHolder.createView(getLayoutInflater(), group,
                VersionSwitch.pickLayoutByMode(R.layout.books_item_layout, R.layout.books_item_layout_port));
    }

    @Override
    public eSearchType getSearchType() {
        return searchType;
    }

    public void clearSelection() {
        selectedItems.clear();
    }

    @Override
    public void setCellVisible(View view, boolean visible) {
    }

    /**
     * bookType, the provider's label and the parent's search type are read when each request
     * starts, so later changes apply from the next page on. pageIndex also serves as the starting
     * order for convertPapers.
     */
    @Override
    public void loadPage(int pageIndex, int pageSize, final ListCallback<BookModel> callback) {
        MediaService mediaService = ServiceRegistry.questionService;
        eBookType type = this.bookType;
        String text = bookProvider.getLabel();
        SearchTypeProvider source = parentSource;
        mediaService.getMinePapers(type, pageIndex, pageSize, text, source == null ? eSearchType.book : source.getSearchType(),
                new ResponseCallback<PapersResponse>() {
                    @Override
                    public void onResult(PapersResponse response, Exception error) {
                        // On failure the callback receives a null list and the error wrapped in a
                        // ServiceResult.
                        if (ErrorHandler.handleResponse(MyProductionSubview.this.getBaseActivity(), response, error,
                                SkinUtils.getString(com.quanevan.tyty.common.R.string.message_tst_get_book), false, true)) {
                            // When the response is accepted but carries no papers, convertPapers
                            // returns null, and the callback then gets a null list with a null
                            // error.
                            ArrayList<BookModel> books = convertPapers(response.papers, pageIndex);
                            callback.onLoaded(books, null);
                        } else {
                            callback.onLoaded(null, new ServiceResult(error));
                        }
                    }
                });
    }

    /**
     * normal opens items, collect and remove forward taps to editHandler, and share routes taps
     * through shareHandler.
     */
    public enum eStatus {
        normal,
        collect,
        remove,
        share
    }
}
