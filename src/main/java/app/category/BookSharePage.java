/*
 * Shows shared books and papers in a pull-to-refresh paged list, and the page acts as the list's
 * own page loader and cell renderer. Once the root view is ready it builds the list and then loads
 * one of two ways: it loads straight away for a fixed paper, or it first fetches categories, which
 * add a search and tab header and start the first load. Each page request goes to the paper
 * endpoint or to a category search, and the papers it returns are turned into SShare items. The
 * field showType holds the mode (normal, collect or share): the buttons toggle it, taps switch on
 * it, and bindCell reads it together with selectedShares and collectedIds to draw each row's
 * badge. When a selecting host is supplied, taps go to the host instead.
 */
package app.category;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.BookActionHelper;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import java.util.ArrayList;
import java.util.List;

import app.ui.cell.BookItemHolder;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.share.ShareUtils;

import app.search2.SearchListener;

import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;

import ui.cell.Cell;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import app.callbacks2.ShareCallback;

import app.version.VersionSwitch;

import ui.header.HeaderOneBtnTabbar;

import app.search2.SearchBarHelper;

import app.device.SizeUtils;

/**
 * PagedListView calls back into loadPage, createCellView and bindCell through the two interfaces;
 * the search bar calls onSearch and onCleared.
 */
public class BookSharePage extends RightBaseFragment2 implements PagedLoader<SShare>, CellRenderer<SShare>, SearchListener {
    /**
     * Optional. When it is null, or when the page is not selectable, taps fall through to
     * onItemTap.
     */
    protected ShareCallback host;
    private HeaderTitleFragment paperSource;
    private List<LSCategory> categories;
    private String[] categoryNames;
    private String categoryId;
    public String categoryTitle;
    private String courseId;
    private String paperId;
    private String bookId;
    private boolean useOfflineSource;
    public ColorFiltButton shareButton;
    public ColorFiltButton shareActionButton;
    public ColorFiltButton collectButton;
    /**
     * Starts in normal mode; every mode change is followed by listAdapter.onRefresh so the visible
     * rows redraw their badges.
     */
    private eShowType showType = eShowType.eNormal;
    /**
     * Holds ids added only after a collect request reports success; bindCell compares each row's
     * id against this list in collect mode.
     */
    private List<String> collectedIds = new ArrayList<>();

    /**
     * Items chosen in share mode; the add paths check contains first, so an item appears at most
     * once.
     */
    public List<SShare> selectedShares = new ArrayList<>();
    public boolean selectable;

    PullToRefreshListView listView;

    protected BookActionHelper shareHelper;
    public PagedListView<SShare, ListView> listAdapter;
    public eSearchType searchType = eSearchType.book;
    public String searchKeyword;
    protected boolean allowCategory = false;

    /**
     * A non-null paperId makes onRootViewReady load that paper's list directly and skip the
     * category request.
     */
    public BookSharePage(BaseActivity activity, ShareCallback host, boolean selectable, String courseId, String bookId, String paperId) {
        super(activity);
        this.host = host;
        this.selectable = selectable;
        this.courseId = courseId;
        this.paperId = paperId;
        this.bookId = bookId;
    }
    /**
     * paperId stays null, so categories are fetched and, because useOfflineSource is false, the
     * course endpoint is queried with courseId.
     */
    public BookSharePage(BaseActivity activity, ShareCallback host, boolean selectable, String courseId) {
        super(activity);
        this.host = host;
        this.selectable = selectable;
        this.courseId = courseId;
    }
    /**
     * useOfflineSource true switches category loading to the share-category endpoint;
     * allowCategory reaches the search bar negated.
     */
    public BookSharePage(BaseActivity activity, ShareCallback host, boolean selectable, boolean useOfflineSource, boolean allowCategory) {
        super(activity);
        this.host = host;
        this.selectable = selectable;
        this.useOfflineSource = useOfflineSource;
        this.allowCategory = allowCategory;
    }

    /**
     * Called by the search bar's type selector. It only stores the type; the next load triggered
     * by a search or tab change uses it.
     */
    private void setSearchType(eSearchType searchType) {
        this.searchType = searchType;
    }
    private void loadCategoriesIfNeeded() {
        fetchCategories(this::onCategoriesLoaded);
    }

    /**
     * Both category requests pass 0 and 0 as their first two arguments; only the endpoint differs
     * by source.
     */
    private void fetchCategories(ResponseCallback<CategoriesResponse> callback) {
        if (useOfflineSource) {
            ServiceRegistry.shareService.getShareCategories(0, 0, false, callback);
        } else {
            ServiceRegistry.shareService.getCourseCategories(0, 0, courseId, callback);
        }
    }
    private void onCategoriesLoaded(CategoriesResponse response, Exception ex) {
        // Stops here when the error handler reports a failure, which it also uses to show the
        // category-load message.
        if (!ErrorHandler.handleErrorWithMessage(getContext2(), response, ex, SkinUtils.getString(R.string.message_tst_hqfl))) {
            return;
        }

        // With a null or empty category list no header is added and no load is started, so the
        // list stays on its empty state.
        if (response.categories != null && response.categories.size() > 0) {
            categories = response.categories;
            // The first category is preselected so the first load has a categoryId for
            // fetchPapers.
            categoryId = categories.get(0).id;
            categoryTitle = categories.get(0).title;

            List<String> titles = new ArrayList<>();
            for (LSCategory category : categories) {
                titles.add(category.title);
            }

            // Names keep the order of categories, so a tab position indexes both arrays alike.
            categoryNames = titles.toArray(new String[titles.size()]);
            showCategoryMenu(true);
        }
    }
    /**
     * Always returns false to the item-select listener. In multi-select the mode switches to share
     * and the host's result is fed back to onShareSelectionResult; single-select passes no
     * callback, so no local state changes.
     */
    private boolean onItemClick(int position, SShare book) {
        if (host != null && selectable) {
            if (host.isMultiSelect()) {
                showType = eShowType.eShare;
                host.onShareToggled(book, v -> onShareSelectionResult(book, v));
            } else {
                host.onShareToggled(book, null);
            }
        } else {
            onItemTap(position, book);
        }
        return false;
    }
    private void onShareSelectionResult(SShare item, boolean success) {
        // A failed toggle leaves the selection and the list untouched.
        if (success) {
            if (!this.selectedShares.contains(item)) {
                this.selectedShares.add(item);
            }
            this.listAdapter.onRefresh();
        }
    }
    /**
     * position comes from the tab menu built from categoryNames, so it matches the same index in
     * categories; resetAndLoad restarts paging with the new categoryId.
     */
    private void setCategoryId(TabMenu tabMenu, View view, int position) {
        tabMenu.setSelectedIndex(position);
        categoryTitle = categories.get(position).title;
        categoryId = categories.get(position).id;
        listAdapter.resetAndLoad();
    }
    private void onCollectClick(View v) {
        ClickTracker.onClick(v);

        // Toggles between collect and normal; while in collect mode the button reads as cancel.
        showType = (showType == eShowType.eCollect) ? eShowType.eNormal : eShowType.eCollect;
        setTextResource(collectButton, (showType == eShowType.eCollect) ? R.string.button_q_xiao : R.string.button_s_cang);
        listAdapter.onRefresh();
    }
    /**
     * Both share handlers act on the current selection; shareBooks returns early when it is empty.
     */
    private void onShareSelectedClick(View v) {
        ClickTracker.onClick(v);

        shareBooks(selectedShares);
    }
    private void onShareAllClick(View v) {
        ClickTracker.onClick(v);

        shareBooks(selectedShares);
    }
    private void onShareModeClick(View v) {
        ClickTracker.onClick(v);

        // Toggles between share and normal; while in share mode the button reads as cancel.
        showType = (showType == eShowType.eShare) ? eShowType.eNormal : eShowType.eShare;
        setTextResource(shareButton, (showType == eShowType.eShare) ? R.string.button_q_xiao : R.string.button_f_xiang);

        // The share-to button exists only in share mode.
        shareActionButton.setVisibility(showType != eShowType.eShare ? View.GONE : View.VISIBLE);
        // 默认未选中，设置“分享给”按钮禁用
        ViewStyleHelper.setViewEnabledState(shareActionButton, false);
        // The collect button shows outside share mode, and only when the subject config has
        // favourite content.
        collectButton.setVisibility((showType != eShowType.eShare && AppBootstrap.subjectModelConfig.hasFavContent) ? View.VISIBLE : View.GONE);
        // When the collect button is shown again, its label is reset and the selection is cleared;
        // when it stays hidden, the selection is kept.
        if (collectButton.getVisibility() == View.VISIBLE) {
            SkinUtils.setText(collectButton, R.string.button_s_cang);
            if (selectedShares != null) {
                selectedShares.clear();
            }
        }
        listAdapter.onRefresh();
    }
    /**
     * Repeated successes for one book add its id again, which bindCell's match loop tolerates.
     */
    private void markCollected(SShare book, boolean isSuc) {
        if (isSuc) {
            collectedIds.add(book.getID());
            listAdapter.onRefresh();
        }
    }



    /**
     * On success, each Paper becomes an SShare through toShare and the list is passed with a null
     * error. Otherwise the error is built from the response when there is one, or else from the
     * exception.
     */
    private static void deliverPapers(ListCallback callback, PapersResponse response, Exception ex) {
        if (ErrorHandler.handleErrorInActivity(response, ex, "") && response.papers != null) {
            List<SShare> books = new ArrayList<>();
            for (Paper paper : response.papers) {
                books.add(paper.toShare());
            }

            callback.onDataLoaded(books, null);
        } else if (response != null) {
            callback.onDataLoaded(null, new ServiceResult(response));
        } else {
            callback.onDataLoaded(null, new ServiceResult(ex));
        }
    }
    private void fetchPapers(int skip, int take, ResponseCallback<PapersResponse> callback) {
        // paperId wins over categoryId. isEmpty also treats null as empty, so a null or empty id
        // falls through to the next branch.
        if (paperId != null && !TextUtils.isEmpty(paperId)) {
            ServiceRegistry.shareService.getPapers(paperId, skip, take, callback);
        } else if (categoryId != null && !TextUtils.isEmpty(categoryId)) {
            // The category search also applies the current searchType and keyword, which may be
            // null.
            ServiceRegistry.schoolService.searchPapers(searchType, categoryId, searchKeyword, skip, take, callback);
        } else {
            // With neither id set, the callback gets a null response and a null exception.
            callback.onResult(null, null);
        }
    }

    // ============================【公有方法】==========================================================
    @Override
    public void loadPage(int skip, int take, ListCallback<SShare> callback) {
        // PagedListView calls this with the offset and count for each page; the paper response is
        // adapted into the list callback.
        fetchPapers(skip, take, (response, ex) -> deliverPapers(callback, response, ex));
    }
    /**
     * BookItemHolder is the holder class for every row on this page.
     */
    @Override
    public Class<?> getCellClass() {
        return BookItemHolder.class;
    }
    @Override
    public View createCellView(ViewGroup parentView) {
        // VersionSwitch chooses between the standard and portrait item layouts.
        int layoutResId = VersionSwitch.pickIntByFlag(R.layout.book_item_layout, R.layout.book_item_layout_port);
        return BookItemHolder.inflateView(getLayoutInflater2(), parentView, layoutResId);
    }
    @Override
    public void bindCell(int position, View cellView, SShare item) {
        // The cast requires the cell's tag to be a BookItemHolder.
        BookItemHolder holder = (BookItemHolder) cellView.getTag();
        holder.bind(position, item, false);
        holder.updateShareVoiceAssess(item);

        // The exam badge takes precedence: when the host's select type allows it, the video badge
        // is never considered.
        if (host != null) {
            if (SelectBookActivity_H.applyExamVisibility(host.getSelectType(), holder.canTestView)) {
                holder.bookHasExercise.setVisibility(item.hasExam ? View.VISIBLE : View.INVISIBLE);
            } else if (SelectBookActivity_H.applyVideoVisibility(host.getSelectType(), holder.canTestView)) {
                holder.bookHasVideo.setVisibility(item.hasVideo ? View.VISIBLE : View.INVISIBLE);
            }
        }
        // Delete and index views are always hidden on this page.
        holder.deleteBtn.setVisibility(View.INVISIBLE);
        holder.indexView.setVisibility(View.INVISIBLE);

        // The badge slot exists only in collect and share modes; the branches below choose its
        // icon.
        holder.collectBtn.setVisibility((showType == eShowType.eCollect || showType == eShowType.eShare) ? View.VISIBLE : View.INVISIBLE);

        if (showType == eShowType.eCollect) {
            // Every row starts with the star icon, and a row whose id is in collectedIds switches
            // to the sent icon.
            SkinUtils.setImageResource(holder.collectBtn, com.quanevan.tyty.common.R.drawable.icon_corner_star);
            for (int i = 0; i < collectedIds.size(); i++) {
                if (item.getID().equals(collectedIds.get(i))) {
                    SkinUtils.setImageResource(holder.collectBtn, R.drawable.ls_icon_send_portrait);
                }
            }
        } else if (showType == eShowType.eShare) {
            // In multi-select, only selected rows show the plus icon; unselected rows hide the
            // badge.
            if (host != null && host.isMultiSelect()) {
                if (selectedShares.contains(item)) {
                    SkinUtils.setImageResource(holder.collectBtn, com.quanevan.tyty.common.R.drawable.ls_plus_btn);
                } else {
                    holder.collectBtn.setVisibility(View.INVISIBLE);
                }
            } else {
                // In single-select, every row shows the unsent icon, and selected rows switch to
                // the sent icon.
                SkinUtils.setImageResource(holder.collectBtn, R.drawable.ls_icon_send_n);
                if (selectedShares.contains(item)) {
                    SkinUtils.setImageResource(holder.collectBtn, R.drawable.ls_icon_send_portrait);
                }
            }
        }
        // Author lines appear only in selectable mode: the label prefix plus the sharer's display
        // name, or the line is collapsed when there is no sharer.
        if (selectable) {
            if (holder.author != null) {
                if (item.shareUser != null) {
                    String author = SkinUtils.getString(R.string.description_bzr_stx) + NickNameDisplay.userDisplayName(item.shareUser);
                    holder.author.setText(author);
                    holder.author.setVisibility(View.VISIBLE);
                } else {
                    holder.author.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Tags that are not a Cell are ignored.
     */
    @Override
    public void setCellVisible(View cellView, boolean visible) {
        if (cellView.getTag() instanceof Cell) {
            Cell holder = (Cell) cellView.getTag();
            holder.setSelectable(visible);
        }
    }
    /**
     * listAdapter must exist before categories load, because the category callback ends in
     * showCategoryMenu, which calls listAdapter.resetAndLoad.
     */
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);

        listView.getRefreshableView().setDividerHeight(SizeUtils.scaleWidth(1));
        listView.setListPadding(32, 0, 32, 0);
        // Pages are requested 20 items at a time.
        listAdapter = new PagedListView<SShare, ListView>(getContext2(), this, this, listView, 20);
        listAdapter.showEmptyStateWithDesc(
                R.drawable.ls_default_teaching_material_icon_portrait,
                SkinUtils.getString(R.string.nodata_message_header_no_content_teacher_share),
                "");

        if (paperId != null) {
            // The paper title header is added only in non-portrait apps; the load starts either
            // way.
            if (!AppBootstrap.isPortraitApp()) {
                paperSource = new HeaderTitleFragment(bookId);
                addHeaderView(paperSource);
            }
            listAdapter.resetAndLoad();
        } else {
            loadCategoriesIfNeeded();
        }

        shareHelper = new BookActionHelper(getContext2());
        listAdapter.setItemSelectListener(this::onItemClick);

        // Buttons are wired only when the page is not selectable. Teachers and admins with
        // favourite content get only the share-to action; everyone else gets collect, share mode
        // and share-to. That second branch uses collectButton without a check, so it must be
        // assigned before the root view is ready.
        if (!selectable) {
            if ((AppBootstrap.userSession.isTeacher() || AppBootstrap.userSession.isAdmin())
                    && AppBootstrap.subjectModelConfig.hasFavContent) {
                if (shareActionButton != null) {
                    shareActionButton.setOnClickListener(this::onShareSelectedClick);
                }
            } else {
                collectButton.setOnClickListener(this::onCollectClick);
                if (shareButton != null)
                    shareButton.setOnClickListener(this::onShareModeClick);
                if (shareActionButton != null)
                    shareActionButton.setOnClickListener(this::onShareAllClick);
            }
        }
    }
    /**
     * With false, this does nothing. With true, it adds the search header and starts a fresh load.
     */
    protected void showCategoryMenu(boolean enable) {
        if (enable) {
            HeaderOneBtnTabbar headerOneBtnTabbar = new HeaderOneBtnTabbar();
            addHeaderView(headerOneBtnTabbar);
            SearchBarHelper searchBarHelper = new SearchBarHelper();
            // allowCategory reaches the search binder negated; the type selector feeds
            // setSearchType.
            searchBarHelper.bindSearchWithTypeSelector(getContext2(), !allowCategory,
                    headerOneBtnTabbar.getHeaderRoot(),
                    SkinUtils.getString(R.string.description_qsrkbmc),
                    SkinUtils.getString(R.string.description_qsryhmhsjhjxss),
                    this, this::setSearchType);

            if (categoryNames != null && categoryNames.length > 0) {
                TabMenu tabMenu = headerOneBtnTabbar.getTabMenu();
                // Tabs are added only with two or more categories; a single category keeps the
                // preselected id and has no tab switching.
                if (categoryNames.length > 1) {
                    tabMenu.setSubTabPortStyle();
                    tabMenu.addTitles(categoryNames);
                    tabMenu.setOnItemClickListener((v, position) -> setCategoryId(tabMenu, v, position));
                }
            }
            listAdapter.resetAndLoad();
        }

    }
    /**
     * Null or empty input returns without sharing. Otherwise one ShareParamter is built per item,
     * in order.
     */
    protected void shareBooks(List<SShare> shares) {
        if (shares == null || shares.size() == 0) {
            return;
        }

        List<ShareParamter> shareParamters = new ArrayList<>();
        for (SShare item : shares) {
            ShareParamter param = new ShareParamter(item);
            shareParamters.add(param);
        }

        // The first item's snapshot is used as the image for the whole share.
        String snapUrl = shares.size() > 0 ? shares.get(0).snapshotUrl : null;
        ShareUtils.shareBookList(getContext2(), null, null, false, shareParamters, snapUrl);
    }

    /**
     * Stores the keyword and reloads from the first page through setSearchKeyword.
     */
    @Override
    public void onSearch(String keyword) {
        searchKeyword = keyword;
        setSearchKeyword(searchKeyword);
    }

    /**
     * Clearing resets the search type to book as well as the keyword, then reloads.
     */
    @Override
    public void onCleared() {
        searchType = eSearchType.book;
        setSearchKeyword(null);
    }
    public void setSearchKeyword(String keyword) {
        searchKeyword = keyword;
        listAdapter.resetAndLoad();
    }
    /**
     * Adds the item if it is absent and removes it if present. The share-to button is enabled only
     * while at least one item is selected; for example, removing the last of two picks disables it
     * again.
     */
    public void toggleSelection(SShare item) {
        if (selectedShares.contains(item)) {
            selectedShares.remove(item);
        } else {
            selectedShares.add(item);
        }
        if (shareActionButton != null) {
            ViewStyleHelper.setViewEnabledState(shareActionButton, selectedShares.size() > 0);
        }
        listAdapter.onRefresh();
    }
    /**
     * Collect mode asks the helper to collect and records the id on success; share mode toggles
     * the selection; otherwise the item is opened.
     */
    public void onItemTap(int position, SShare item) {
        switch (showType) {
            case eCollect: {
                shareHelper.addToCollection(item, (v) -> markCollected(item, v));
                break;
            }
            case eShare: {
                toggleSelection(item);
                break;
            }
            default:
                shareHelper.openShare(item, false); break;
        }
    }
}
