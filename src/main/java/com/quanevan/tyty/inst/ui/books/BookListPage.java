/*
 * Shows a four-column paged grid of books (SShare items) fetched through the school service's
 * paper search, filtered by the current category id, keyword and search type. The page acts as its
 * own PagedLoader and CellRenderer: PagedListView calls loadPage for each page of 20 and bindCell
 * for each visible item. State changes such as showType, selectedShares and collectedIds reach the
 * screen only after onRefresh or resetAndLoad rebinds the cells. The header buttons switch
 * showType between normal, collect and share, which decides what an item tap does. In pick mode
 * the categories load first, and taps go to the ShareCallback.
 */
package com.quanevan.tyty.inst.ui.books;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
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
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SearchTypeDialog;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;
import com.quanevan.tyty.inst.ui.select.media.subview.LiveContentSubview;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import callback.BooleanFinishListener;

import app.ui.cell.BookItemHolder;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.share.ShareUtils;

import app.helper.ViewStyleHelper;

import ui.cell.Cell;
import ui.cell.ItemSelectListener;

import ui.paging.PagedListView;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import app.callbacks2.LessonCallback;
import app.callbacks2.ShareCallback;

import ui.paging.CellRenderer;

/**
 * Book list page component with search, categorization, and selection functionality
 */
public class BookListPage extends RightBaseFragment2 implements PagedLoader<SShare>, CellRenderer<SShare> {

    // UI Components
    PullToRefreshGridView refreshGrid;
    /**
     * Created in setupUI during onRootViewReady; cancelSearch is the only method here that
     * null-checks it before refreshing.
     */
    public PagedListView<SShare, GridView> gridLoader;
    private ImageView coverImage;
    private HeaderTitleFragment buttonBar;
    /**
     * Built only after loadCategories receives a non-empty list; while it is null,
     * showCategoryMenu records the anchor and sets pendingMenu instead of showing anything.
     */
    private LSSheetMenu categoryMenu;
    
    // Buttons
    public ColorFiltButton searchButton;
    /**
     * Created only outside pick mode, so it stays null in pick mode.
     */
    public ColorFiltButton collectButton;
    /**
     * Created only outside pick mode and only for a teacher or admin session.
     */
    public ColorFiltButton shareButton;
    /**
     * Outside pick mode it is created hidden for teacher or admin sessions; in pick mode from a
     * select page it is the confirm button; otherwise null, which toggleSelection checks.
     */
    public ColorFiltButton multiShareButton;

    // Data state
    private List<LSCategory> categories;
    /**
     * Filled only after a successful addToCollection; bindCell compares each item's getID against
     * it to pick the sent icon.
     */
    private List<String> collectedIds = new ArrayList<String>();
    /**
     * Membership uses SShare.equals through contains and remove; toggled by share-mode taps and by
     * successful picker callbacks.
     */
    public List<SShare> selectedShares = new ArrayList<>();
    private String[] categoryNames;
    /**
     * Starts at 0, which matches the first category that loadCategories selects; passed to the
     * menu so the current entry is highlighted.
     */
    private int selectedCategoryIndex;

    // View state
    private boolean pendingMenu;
    /**
     * Anchor from a menu request made before categories arrived; loadCategories replays the
     * request with it.
     */
    private View menuAnchor;
    /**
     * eNormal opens items, eCollect adds them to the collection, eShare toggles selection; pick
     * mode from a select page starts in eShare.
     */
    private eShowType showType = eShowType.eNormal;
    
    // Configuration
    private String categoryCode;
    /**
     * Assigned only by loadCategories and the category menu, and loadCategories runs only in pick
     * mode, so outside pick mode every searchPapers call receives null here.
     */
    private String categoryId;
    /**
     * Read by initButtons as the header title, so it must be set before onRootViewReady for a
     * title to appear before categories load.
     */
    public String categoryTitle;
    /**
     * Cleared back to null by cancelSearch through search(null).
     */
    public String searchKeyword;
    /**
     * The dialog listener updates it as soon as the type changes, even if no search is confirmed;
     * cancelSearch resets it to book.
     */
    public eSearchType searchType = eSearchType.book;
    /**
     * True after a confirmed non-empty keyword; while true, the search button acts as a cancel
     * button.
     */
    public boolean searching;
    public boolean pickMode;
    /**
     * Only compared against three literal names in isFromSelectPage.
     */
    private String fromPage;
    
    // Callbacks
    protected ShareCallback pickerListener;
    /**
     * Receives the result Intent in finishWithResult before the activity's result is set.
     */
    private LessonCallback resultHandler;
    
    // Helper
    protected BookActionHelper shareOpener;

    /**
     * Leaves fromPage and resultHandler null, so isFromSelectPage returns false and
     * finishWithResult sends an empty Intent.
     */
    public BookListPage(BaseActivity activity, ShareCallback pickerListener, boolean pickMode, String categoryCode) {
        super(activity);
        this.pickerListener = pickerListener;
        this.pickMode = pickMode;
        this.categoryCode = categoryCode;
    }

    /**
     * fromPage decides whether pick mode gets a confirm button and toggle-style selection.
     */
    public BookListPage(BaseActivity activity, ShareCallback pickerListener, boolean pickMode, String categoryCode, String fromPage, LessonCallback resultHandler) {
        super(activity);
        this.pickerListener = pickerListener;
        this.pickMode = pickMode;
        this.categoryCode = categoryCode;
        this.fromPage = fromPage;
        this.resultHandler = resultHandler;
    }

    @Override
    public Class<?> getCellClass() {
        return BookItemHolder.class;
    }

    /**
     * bindCell casts cellView.getTag() to BookItemHolder, so each view made here must carry that
     * holder as its tag.
     */
    @Override
    public View createCellView(ViewGroup parent) {
        return BookItemHolder.createDefaultView(getLayoutInflater2(), parent);
    }

    public ImageView getCoverImage() {
        return coverImage;
    }

    @Override
    protected void onRootViewReady() {
        // The header buttons must exist before setupUI, because bindClickListeners attaches
        // listeners to them.
        super.onRootViewReady();
        initButtons();
        setupUI();
    }

    private void setupOpener() {
        // Runs after the first load has been started but before any item can be tapped, so
        // onShareItemClick always finds it set.
        shareOpener = new BookActionHelper(getContext2());
    }

    private void initButtons() {
        // The header shows buttons in the order they are added: search, then collect, share and
        // confirm where present.
        buttonBar = new HeaderTitleFragment(categoryTitle, false, compactMode);
        addHeaderView(buttonBar);
        
        searchButton = buttonBar.addTextButton(SkinUtils.getString(R.string.button_s_suo));

        if (!pickMode) {
            collectButton = buttonBar.addTextButton(SkinUtils.getString(R.string.button_s_cang));

            // Share button setup
            if (AppBootstrap.userSession.isTeacherRole() || AppBootstrap.userSession.isAdmin()) {
                shareButton = buttonBar.addTextButton(SkinUtils.getString(R.string.button_f_xiang));
                // The share button stays hidden unless the strict share-books flag is enabled,
                // even for teachers and admins.
                setViewShown(shareButton, com.quanevan.tyty.common.app.subjectmodel.SubjectModelRegistry.isShareBooksEnabledStrict());
                multiShareButton = buttonBar.addTextButton(SkinUtils.getString(R.string.button_q_ding));
                // Confirm stays hidden until the share button switches to share mode.
                multiShareButton.setVisibility(View.GONE);
            }
        } else {
            if (isFromSelectPage()) {
                // Starting in eShare makes bindCell draw send icons at once; confirm ends the
                // activity with a result.
                showType = eShowType.eShare;
                multiShareButton = buttonBar.addTextButton(SkinUtils.getString(R.string.button_q_ding));
                multiShareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTracker.onClick(view);
                        finishWithResult();
                    }
                });
            }
        }
    }

    private boolean isFromSelectPage() {
        // A null fromPage gives false, because each literal is the receiver of equals.
        return "eFromPractiseSelect".equals(fromPage) || "eFromListenMusic".equals(fromPage) || "eFromLetureBooks".equals(fromPage);
    }

    private void setupUI() {
        refreshGrid = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // Fixed at four columns whatever the screen width.
        refreshGrid.getRefreshableView().setNumColumns(4);

        // 20 is the page size that PagedListView passes to loadPage as wantedCount.
        gridLoader = new PagedListView<>(getContext2(), this, this, refreshGrid, 20);
        gridLoader.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, 
            SkinUtils.getString(R.string.nodata_message_book_list), "");

        if (!pickMode) {
            // In pick mode the grid waits: loadCategories picks the first category and then calls
            // resetAndLoad.
            gridLoader.loadNextPage();
        } else {
            loadCategories();
        }

        setupOpener();

        // Set up item selection callback for share/collect operations
        gridLoader.setItemSelectListener(new ItemSelectListener<SShare>() {
            @Override
            public boolean onItemSelected(final int itemIndex, final SShare share) {
                if (null != pickerListener && pickMode) {
                    // The picker confirms asynchronously, and the local selection changes only
                    // when it reports success.
                    if (pickerListener.isMultiSelect()) {
                        showType = eShowType.eShare;
                        pickerListener.onShareToggled(share, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean bSuccess) {
                                if (bSuccess) {
                                    // From a select page a tap toggles the item; in other
                                    // multi-select pickers a tap only adds and never removes here.
                                    if (isFromSelectPage()) {
                                        if (!selectedShares.contains(share)) {
                                            selectedShares.add(share);
                                        } else {
                                            selectedShares.remove(share);
                                        }
                                        gridLoader.onRefresh();
                                    } else {
                                        if (!selectedShares.contains(share)) {
                                            selectedShares.add(share);
                                        }
                                        gridLoader.onRefresh();
                                    }
                                }
                            }
                        });
                    } else {
                        // Single-select pickers keep no local selection state.
                        pickerListener.onShareToggled(share, null);
                    }
                } else {
                    onShareItemClick(itemIndex, share);
                }
                return false;
            }
        });
        
        bindClickListeners();
    }

    private void bindClickListeners() {
        // Search button
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                showSearchDialog();
            }
        });

        if (!pickMode) {
            // This requires a teacher or admin role, so multiShareButton was created in
            // initButtons and is non-null. Collect, share and confirm are then bound in the first
            // branch.
            boolean canShowMulti = (AppBootstrap.userSession.isTeacherRole() || AppBootstrap.userSession.isAdmin()) && AppBootstrap.subjectModelConfig.hasFavContent;

            if (!canShowMulti || multiShareButton != null) {
                // For example, eNormal becomes eCollect with the cancel label, and a second press
                // returns to eNormal with the collect label.
                collectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTracker.onClick(view);
                        showType = (showType == eShowType.eCollect) ? eShowType.eNormal : eShowType.eCollect;
                        setTextResource(collectButton, (showType == eShowType.eCollect) ? R.string.button_q_xiao : R.string.button_s_cang);

                        if (showType == eShowType.eCollect) {
                            // INVISIBLE keeps the search button's space so the other header
                            // buttons do not shift.
                            searchButton.setVisibility(View.INVISIBLE);
                        } else {
                            searchButton.setVisibility(View.VISIBLE);
                        }
                        gridLoader.onRefresh();
                    }
                });

                // Setup share button if it exists
                if (shareButton != null) {
                    shareButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ClickTracker.onClick(view);
                            // Same toggle as collect, between eNormal and eShare.
                            showType = (showType == eShowType.eShare) ? eShowType.eNormal : eShowType.eShare;
                            setTextResource(shareButton, (showType == eShowType.eShare) ? R.string.button_q_xiao : R.string.button_f_xiang);

                            if (showType == eShowType.eShare) {
                                searchButton.setVisibility(View.INVISIBLE);
                            } else {
                                searchButton.setVisibility(View.VISIBLE);
                            }
                            multiShareButton.setVisibility((showType == eShowType.eShare) ? View.VISIBLE : View.GONE);
                            // Confirm always starts disabled; toggleSelection enables it once at
                            // least one item is selected.
                            ViewStyleHelper.setViewEnabledState(multiShareButton, false);
                            
                            // Collect is hidden while sharing and also whenever the subject config
                            // has no favourite content.
                            boolean canCollect = showType != eShowType.eShare && AppBootstrap.subjectModelConfig.hasFavContent;
                            collectButton.setVisibility(canCollect ? View.VISIBLE : View.GONE);
                            // The selection is cleared only when collect ends up visible, that is,
                            // when leaving share mode with favourite content enabled.
                            if (collectButton.getVisibility() == View.VISIBLE) {
                                SkinUtils.setText(collectButton, R.string.button_s_cang);
                                if (selectedShares != null) {
                                    selectedShares.clear();
                                }
                            }
                            gridLoader.onRefresh();
                        }
                    });
                }

                // Setup multi-share button if it exists
                if (multiShareButton != null) {
                    multiShareButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ClickTracker.onClick(view);
                            // shareSelected returns without doing anything for an empty selection.
                            shareSelected(selectedShares);
                        }
                    });
                }
            } else {
                // Setup multi-share button click
                multiShareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTracker.onClick(view);
                        shareSelected(selectedShares);
                    }
                });
            }
        }
    }

    /**
     * Search functionality
     */
    protected void showSearchDialog() {
        // A second press while a search is active cancels it instead of opening the dialog.
        if (searching) {
            // If currently searching, cancel the search
            cancelSearch();
            return;
        }
        
        SearchTypeDialog searchTypeDlg = new SearchTypeDialog(getContext2(), 
            SkinUtils.getString(R.string.button_s_suo), "", 
            SkinUtils.getString(R.string.description_qsrkbmc), new InputDialog.ConfirmListener() {
            @Override
            public void onConfirm(String input) {
                // Empty input leaves searching and the button style unchanged.
                if (!TextUtils.isEmpty(input)) {
                    searching = true;
                    LiveContentSubview.styleCancelButton(searchButton, compactMode);
                    search(input);
                }
            }
        });
        
        searchTypeDlg.setSearchTypeListener(new SearchTypeDialog.OnSearchTypeChangedListener() {
            @Override
            public void onSearchTypeChanged(eSearchType newType) {
                searchType = newType;
            }
        });
        
        searchTypeDlg.show();
    }

    public void search(String keyword) {
        // resetAndLoad restarts paging from the first page, so the new keyword applies to every
        // page.
        searchKeyword = keyword;
        gridLoader.resetAndLoad();
    }

    private void cancelSearch() {
        // Called from showSearchDialog only while searching is true, so there the reload through
        // search(null) is the branch taken.
        if (searching) {
            searchType = eSearchType.book;
            search(null);
        } else {
            if (gridLoader != null) {
                gridLoader.onRefresh();
            }
        }
        searching = false;
        if (searchButton != null) {
            LiveContentSubview.styleSearchButton(searchButton, compactMode);
        }
    }

    /**
     * Category filtering functionality
     */
    private void loadCategories() {
        // Outcomes are reported through ErrorHandler with the category-fetch message; loading the
        // grid depends on this succeeding.
        ServiceRegistry.shareService.getCategories(0, 0, categoryCode, new ResponseCallback<CategoriesResponse>() {
            @Override
            public void onResult(CategoriesResponse response, Exception error) {
                if (ErrorHandler.handleErrorWithMessage(getContext2(), response, error, 
                    SkinUtils.getString(R.string.message_tst_hqfl))) {
                    
                    List<LSCategory> categoryList = response.categories;
                    // A null or empty list leaves the grid unloaded and categoryMenu null, so a
                    // deferred menu request never opens.
                    if (categoryList != null && categoryList.size() > 0) {
                        categories = response.categories;
                        // Selecting the first category matches the default selectedCategoryIndex
                        // of 0.
                        categoryId = categories.get(0).id;
                        categoryTitle = categories.get(0).title;
                        buttonBar.setTitle(categoryTitle);
                        gridLoader.resetAndLoad();

                        // Prepare category names for dropdown
                        List<String> categoryNameList = new ArrayList<>();
                        for (LSCategory category : categories) {
                            categoryNameList.add(category.title);
                        }
                        // Names keep the order of categories, so a menu position indexes
                        // categories directly.
                        categoryNames = categoryNameList.toArray(new String[categoryNameList.size()]);
                        categoryMenu = new LSSheetMenu(activity, categoryNames);
                        
                        // Replays a menu request that arrived before the categories did.
                        if (pendingMenu) {
                            pendingMenu = false;
                            showCategoryMenu(menuAnchor);
                        }
                    }
                }
            }
        });
    }

    private void showCategoryMenu(View anchor) {
        if (categoryMenu == null) {
            menuAnchor = anchor;
            pendingMenu = true;
            return;
        }
        
        int[] screenSize = ViewStyleHelper.getScreenSize(getContext2());
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Distance from the anchor's top in the window to screenSize[1]; for example 1920 - 1500
        // gives 420.
        int bottomMargin = screenSize[1] - location[1];
        
        categoryMenu.setSelectedIndex(selectedCategoryIndex);
        if (compactMode) {
            categoryMenu.reset();
            categoryMenu.showBelow(anchor, bottomMargin);
        } else {
            categoryMenu.showAt(anchor, AppBootstrap.appRuntime.dimenScaler.scaleX(250), 0, 5, true, bottomMargin);
        }
        
        // The listener is set again on each show; a choice updates the index, title and id, then
        // reloads from the first page.
        categoryMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                ClickTracker.onItemClick(adapterView, view, position, l);
                selectedCategoryIndex = position;
                categoryTitle = categories.get(position).title;
                categoryId = categories.get(position).id;
                buttonBar.setTitle(categoryTitle);
                gridLoader.resetAndLoad();
            }
        });
    }

    public View.OnTouchListener createMenuTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_UP opens the menu, and returning false leaves the touch unconsumed
                // so the view still handles it.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    showCategoryMenu(view);
                }
                return false;
            }
        };
    }

    /**
     * Selection and sharing functionality
     */
    public void toggleSelection(SShare share) {
        // The confirm button is enabled only while at least one item is selected; onRefresh
        // rebinds the cells so the icons follow.
        if (selectedShares.contains(share)) {
            selectedShares.remove(share);
        } else {
            selectedShares.add(share);
        }

        if (multiShareButton != null) {
            ViewStyleHelper.setViewEnabledState(multiShareButton, selectedShares.size() > 0);
        }
        gridLoader.onRefresh();
    }

    protected void shareSelected(List<SShare> shares) {
        if (shares == null || shares.size() == 0) {
            return;
        }
        
        List<ShareParamter> shareParamters = new ArrayList<>();
        for (SShare share : shares) {
            ShareParamter paramter = new ShareParamter(share);
            shareParamters.add(paramter);
        }
        
        // The first item's snapshot serves as the cover; the earlier guard already ensures the
        // list has an item.
        String coverImage = (shares.size() > 0) ? shares.get(0).snapshotUrl : null;
        ShareUtils.shareBookList(getContext2(), null, null, false, shareParamters, coverImage);
    }

    public void finishWithResult() {
        Intent intent = new Intent();
        if (null != resultHandler) {
            // The handler fills the Intent before it is attached with RESULT_OK, and then the
            // hosting activity finishes.
            resultHandler.onIntentResult(intent);
        }
        getContext2().setResult(Activity.RESULT_OK, intent);
        getContext2().finish();
    }

    /**
     * Share item click handling based on current mode
     */
    public void onShareItemClick(int itemIndex, final SShare share) {
        switch (showType) {
            case eShare:
                toggleSelection(share);
                break;

            case eCollect:
                // The id is recorded only on success; the refresh then draws the sent icon on that
                // cell.
                shareOpener.addToCollection(share, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean bSuccess) {
                        if (bSuccess) {
                            collectedIds.add(share.getID());
                            gridLoader.onRefresh();
                        }
                    }
                });
                break;

            case eNormal:
            default:
                if (searching && searchType == eSearchType.lesson) {
                    shareOpener.openShare(share, false);
                    break;
                }
                shareOpener.openShare(share, false);
                break;
        }
    }

    /**
     * PagedLoader implementation for data loading
     */
    @Override
    public void loadPage(int startIndex, final int wantedCount, final ListCallback<SShare> callback) {
        // Reads searchType, categoryId and searchKeyword at call time, so changes apply from the
        // next requested page.
        ServiceRegistry.schoolService.searchPapers(this.searchType, this.categoryId, 
            this.searchKeyword, startIndex, wantedCount, new ResponseCallback<PapersResponse>() {
            @Override
            public void onResult(PapersResponse response, Exception ex) {
                // Success needs non-null papers, and an empty list still counts as success;
                // otherwise the error comes from the response when there is one, else from the
                // exception.
                if (ErrorHandler.handleErrorInActivity(response, ex, "") && response.papers != null) {
                    List<SShare> shares = new ArrayList<>();
                    for (Paper paper : response.papers) {
                        shares.add(paper.toShare());
                    }
                    callback.onDataLoaded(shares, null);
                } else {
                    if (response != null) {
                        callback.onDataLoaded(null, new ServiceResult(response));
                    } else {
                        callback.onDataLoaded(null, new ServiceResult(ex));
                    }
                }
            }
        });
    }

    /**
     * CellRenderer implementation
     */
    @Override
    public void setCellVisible(View cellView, boolean bVisible) {
        // Views without a Cell tag are left as they are.
        if (cellView.getTag() instanceof Cell) {
            ((Cell) cellView.getTag()).setSelectable(bVisible);
        }
    }

    @Override
    public void bindCell(final int position, View cellView, final SShare lsBook) {
        BookItemHolder holder = (BookItemHolder) cellView.getTag();
        holder.bind(position, lsBook, false);
        holder.updateShareVoiceAssess(lsBook);

        // The exam badge takes precedence: the video badge is considered only when the exam check
        // fails.
        if (null != pickerListener && SelectBookActivity_H.applyExamVisibility(pickerListener.getSelectType(), holder.canTestView)) {
            holder.bookHasExercise.setVisibility(lsBook.hasExam ? View.VISIBLE : View.INVISIBLE);
        } else if (null != pickerListener && SelectBookActivity_H.applyVideoVisibility(pickerListener.getSelectType(), holder.canTestView)) {
            holder.bookHasVideo.setVisibility(lsBook.hasVideo ? View.VISIBLE : View.INVISIBLE);
        }
        
        // Hide delete and index buttons
        holder.deleteBtn.setVisibility(View.INVISIBLE);
        holder.indexView.setVisibility(View.INVISIBLE);

        // Show collect button only in collect or share mode
        boolean canCollect = showType == eShowType.eCollect || showType == eShowType.eShare;
        holder.collectBtn.setVisibility(canCollect ? View.VISIBLE : View.INVISIBLE);
        
        // Set appropriate icon based on mode and selection state
        if (showType == eShowType.eCollect) {
            // The plus icon is the default; a matching id switches it to sent, and the loop keeps
            // scanning after a match with no further effect.
            SkinUtils.setImageResource(holder.collectBtn, R.drawable.ls_plus_btn);
            for (int i = 0; i < collectedIds.size(); i++) {
                if (lsBook.getID().equals(collectedIds.get(i))) {
                    SkinUtils.setImageResource(holder.collectBtn, R.drawable.ls_icon_send);
                }
            }
        } else if (showType == eShowType.eShare) {
            // For multi-select pickers outside a select page, selected items show plus and
            // unselected ones show nothing; every other share case shows unsent or sent icons.
            if (pickerListener != null && pickerListener.isMultiSelect() && !isFromSelectPage()) {
                if (selectedShares.contains(lsBook)) {
                    SkinUtils.setImageResource(holder.collectBtn, R.drawable.ls_plus_btn);
                } else {
                    holder.collectBtn.setVisibility(View.INVISIBLE);
                }
            } else {
                SkinUtils.setImageResource(holder.collectBtn, R.drawable.ls_icon_send_n);
                if (selectedShares.contains(lsBook)) {
                    SkinUtils.setImageResource(holder.collectBtn, R.drawable.ls_icon_send);
                }
            }
        }
    }
}
