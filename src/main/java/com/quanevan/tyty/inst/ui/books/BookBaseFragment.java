/*
 * Abstract fragment that shows a paged grid of book shares (SShare) under a header of mode
 * buttons, leaving subclasses to supply their own views, the add action and the deletion.
 * onCreateView builds the helpers and runs the subclass hook. It then creates the paging grid from
 * dataProvider, loads its first page and builds the header. The header is either the manager
 * header (a sheet menu of actions) or the user header (collect and share buttons), depending on a
 * permission check. Header actions switch the shared showType field and refresh the grid. Books
 * picked through toggleSelect gather in selectedShares, which the confirm button then deletes or
 * shares. setCategory and setDataProvider must be called before the view is created, because the
 * manager header reads category.isDubbing and initGridView passes dataProvider to the grid.
 */
package com.quanevan.tyty.inst.ui.books;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.aliyun.vod.common.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelRegistry;
import com.quanevan.tyty.common.customView.AlertMessageDialog;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SearchTypeDialog;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.VisibilityToggler;
import com.quanevan.tyty.inst.ui.common.RightBaseFragment;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tracking.ClickTracker;
import app.handler.CallbackHandle;
import app.helper.ViewStyleHelper;
import app.permission.Permissions;
import app.share.ShareUtils;
import app.util.DefaultIconRes;
import app.util.EventLogger;
import resource.SkinUtils;
import sharing.BookListener;
import ui.paging.CellModel;
import ui.paging.PagedListView;

public abstract class BookBaseFragment extends RightBaseFragment {
    public final String className = getClass().getSimpleName();
    protected CallbackHandle bookHelper;

    public PagedListView<SShare, GridView> gridAdapter;
    /**
     * Rows requested per page by the grid. It is static, so every instance of every subclass uses
     * the same value.
     */
    private static int pageSize = 20;
    public CellModel dataProvider;
    public VisibilityToggler buttonGroup;
    private PullToRefreshGridView pullRefreshGrid;
    private LSCategory category;
    public ActivityResultDispatcher activityHelper;
    public String title;
    /**
     * Current mode of the grid. Header actions toggle it between eNormal and one other mode,
     * onSureClick reads it to choose delete or share, and resetState returns it to eNormal.
     */
    public eShowType showType = eShowType.eNormal;
    protected BookActionHelper dialogController;
    /**
     * Set once a non-empty keyword is confirmed. While it is set, the search button shows the
     * cancel text and a click clears the search instead of opening the dialog.
     */
    protected boolean searching;
    private TextView titleView;
    private ColorFiltButton searchButton2;
    /**
     * Books picked in delete or share mode. toggleSelect adds and removes entries, the confirm
     * buttons read the list, and resetState or leaving share mode in the user header clears it.
     */
    public List<SShare> selectedShares = new ArrayList<>();
    private BookListener listener;
    public boolean selectable = true;
    public eSearchType searchType = eSearchType.book;

    private ColorFiltButton sureButton;

    private DotsLoadingDialog loadingDialog;
    private EventLogger imageLoader;
    private boolean enableRefresh;
    public boolean readOnly;
    private eFromType fromType;

    public static final int titleDefault = R.string.title_xxqbnrjgly;
    public static final int titleContent = R.string.title_xxqbnr;

    /**
     * enableRefresh and readOnly are fixed at construction; a readOnly fragment hides the manager
     * menu and keeps only the confirm button in buttonGroup.
     */
    public BookBaseFragment(boolean enableRefresh, boolean readOnly) {
        this.enableRefresh = enableRefresh;
        this.readOnly = readOnly;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the root view and its containers, which the findView and
        // setTopOffset calls below depend on.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Created before initFragmentViews, so subclass setup can already use the dialog helper.
        dialogController = new BookActionHelper(getBaseActivity());

        // Subclass hook runs before initGridView, so a data provider set here is the one the grid
        // is built with.
        initFragmentViews();

        activityHelper = new ActivityResultDispatcher(getActivity());
        // Must come before initHeader, which calls gridAdapter.showEmptyStateWithText and would
        // fail on a null adapter.
        initGridView();
        afterViewCreated();
        ViewStyleHelper.applyTypefaceRecursive(getActivity(), v);
        initHeader();

        // Created only once per fragment: onDestroyView does not clear it, so a recreated view
        // keeps the same instance.
        if (imageLoader == null) {
            imageLoader = EventLogger.forContext(getActivity());
        }
        return v;
    }

    /**
     * A second click while a search is active acts as cancel. Only when the fragment was opened
     * from the book activity and no myMaterialLibrary is configured does the user get a dialog
     * that also picks the search type; every other case uses a plain keyword dialog. An empty
     * keyword is ignored in each dialog and leaves the state unchanged.
     */
    protected void showSearchDialog() {
        if (searching) {
            clearSearch();
            return;
        }
        if (this.fromType == eFromType.bookActivity) {
            if (AppBootstrap.subjectModelConfig.myMaterialLibrary == null) {
                SearchTypeDialog dialog = new SearchTypeDialog(getBaseActivity(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrkbmc), new InputDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(String keyword) {
                        if (!TextUtils.isEmpty(keyword)) {
                            searching = true;
                            // A lesson search hides the header buttons and turns off the
                            // pull-to-refresh loader; clearSearch restores both.
                            if (buttonGroup != null && searchType == eSearchType.lesson) {
                                buttonGroup.hideViews();
                                gridAdapter.setRefreshLoaderEnabled(false);
                            }
                            SkinUtils.setText(searchButton2, R.string.button_q_xiao);
                            doSearch(keyword);
                        }
                    }
                });
                dialog.setSearchTypeListener(new SearchTypeDialog.OnSearchTypeChangedListener() {
                    @Override
                    public void onSearchTypeChanged(eSearchType type) {
                        // searchType follows the selector as it changes, so doSearch sees the type
                        // chosen at the moment the user confirms.
                        searchType = type;
                    }
                });
                dialog.show();
            } else {
                new InputDialog(getBaseActivity(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrkbmc), new InputDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(String keyword) {
                        if (!TextUtils.isEmpty(keyword)) {
                            searching = true;
                            SkinUtils.setText(searchButton2, R.string.button_q_xiao);
                            doSearch(keyword);
                        }
                    }
                }).show();
            }
        } else {
            new InputDialog(getBaseActivity(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrkbmc), new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String keyword) {
                    if (!TextUtils.isEmpty(keyword)) {
                        searching = true;
                        SkinUtils.setText(searchButton2, R.string.button_q_xiao);
                        doSearch(keyword);
                    }
                }
            }).show();
        }

    }

    /**
     * Stores the keyword for the data side and reloads the grid from its first page; clearSearch
     * passes null here to drop the filter.
     */
    private void doSearch(String keyword) {
        searchKeyword = keyword;
        gridAdapter.resetAndLoad();
    }

    public abstract void initFragmentViews();

    /**
     * Optional hook, called after the grid exists but before the header is built.
     */
    public void afterViewCreated() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        gridAdapter = null;
        activityHelper = null;
        dialogController = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (gridAdapter != null) {
            gridAdapter.onReady();
            gridAdapter = null;
        }
        pullRefreshGrid = null;
    }

    /**
     * Safe to call before the view exists: the title is stored and both header builders use it in
     * place of titleDefault when it is non-null.
     */
    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setViewVisible(View view, boolean isShow) {
        if (view == null) {
            return;
        }
        view.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Assigned only by initManagerHeader, so resetState, which dereferences it, relies on the
     * manager header having been built.
     */
    SheetMenuControllerView managerMenu;

    /**
     * Each header branch sets titleView and buttonGroup, and the search button and the empty-state
     * message are set up the same way for both. The search button is hidden entirely in the
     * product7 build.
     */
    private void initHeader() {
        if (Permissions.canAccessNewFeature()) {
            initManagerHeader();
        } else {
            initUserHeader();
        }
        searchButton2 = (ColorFiltButton) findView(R.id.header_book_search_btn);
        SkinUtils.setText(searchButton2, R.string.button_s_suo);
        searchButton2.setVisibility(AppBootstrap.isProduct7() ? View.GONE : View.VISIBLE);
        searchButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showSearchDialog();
            }
        });
        gridAdapter.showEmptyStateWithText(DefaultIconRes.getDefaultIconRes(101), SkinUtils.getString(R.string.nodata_message_header_no_content_for_this_category), "", SkinUtils.getColor(R.color.ls_new_color_main), R.dimen.font_text_t2);
    }

    /**
     * Dereferences category, so setCategory must have been called first. Add, delete and sort are
     * left out of the menu in the product11 build, add and delete also need their permissions, and
     * collect and share depend on config and permission. Each menu item toggles one mode through
     * its on...Click handler.
     */
    private void initManagerHeader() {
        setTopOffset(R.layout.header_books);
        sureButton = (ColorFiltButton) findView(R.id.header_book_confirm_btn);
        SkinUtils.setText(sureButton, R.string.button_q_ding);
        // Starts disabled; toggleSelect enables it once at least one book is selected.
        ViewStyleHelper.setViewEnabledState(sureButton, false);
        sureButton.setOnClickListener(v -> onSureClick(v));

        TextView howMakeBtn = (TextView) findView(R.id.how_to_make);
        // The how-to guide appears only for dubbing categories and never in the product11 build.
        howMakeBtn.setVisibility(category.isDubbing && !AppBootstrap.isProduct11() ? View.VISIBLE : View.GONE);
        howMakeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                AlertMessageDialog.showMessageDialog(getBaseActivity(), String.format(SkinUtils.getString(R.string.how_make_dub_tips_s),SkinUtils.getString(R.string.button_zzjc)), "", SkinUtils.getString(com.quanevan.tyty.common.R.string.button_zdl), null);
            }
        });
        managerMenu = (SheetMenuControllerView) findView(R.id.books_manager_btn);
        managerMenu.setArrowHidden(false);
        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
        if (!AppBootstrap.isProduct11()) {
            if (Permissions.hasSharedBooksAccess()) {
                builder.addItem(SkinUtils.getString(R.string.button_t_jia), v -> onAddClick(v));
            }
            if (Permissions.canDeleteBooks()) {
                builder.addItemWithFlag(SkinUtils.getString(R.string.button_s_chu), true, v -> onDeleteModeClick(v));
            }
            builder.addItemWithFlag(SkinUtils.getString(R.string.button_p_xu), true, v -> onSortClick(v));
        }
        if (AppBootstrap.subjectModelConfig.hasFavContent) {
            builder.addItemWithFlag(SkinUtils.getString(R.string.button_s_cang), true, v -> onCollectClick(v));
        }
        if (Permissions.canShareBooks()) {
            builder.addItemWithFlag(SkinUtils.getString(R.string.button_f_xiang), true, v -> onShareClick(v));
        }
        // The menu's own click listener resets the fragment to normal mode, and its title depends
        // on whether the category is a dubbing one.
        builder.setClickListener(v -> onResetClick(v))
                .setOffset(AppBootstrap.appRuntime.dimenScaler.dpToPx(5))
                .setTitle(SkinUtils.getString(category.isDubbing ? R.string.button_c_zuo : R.string.button_g_li))
                .setActivityAndAnchor(getActivity(), managerMenu)
                .build();

        titleView = (TextView) findView(R.id.title);
        titleView.setText(title != null ? title : SkinUtils.getString(titleDefault));
        buttonGroup = new VisibilityToggler();
        // In read-only mode the manager menu never appears, so buttonGroup hides and restores only
        // the confirm button.
        if (readOnly) {
            managerMenu.setVisibility(View.GONE);
            buttonGroup.setViews(sureButton);
        } else {
            buttonGroup.setViews(sureButton, managerMenu);
        }
    }

    /**
     * Header for users without the new-feature permission. Everyone gets the collect toggle, while
     * the share toggle and its confirm button are added only for teachers. For non-teachers,
     * sureButton stays null here, which is why toggleSelect checks it.
     */
    private void initUserHeader() {
        setTopOffset(R.layout.header_books_user);
        ColorFiltButton collectButton = (ColorFiltButton) findView(R.id.collect_btn);
        collectButton.setVisibility(AppBootstrap.isProduct7() ? View.GONE : View.VISIBLE);
        SkinUtils.setText(collectButton, R.string.button_s_cang);
        titleView = (TextView) findView(R.id.title);
        titleView.setText(title != null ? title : SkinUtils.getString(titleDefault));
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Flips between eCollect and eNormal. Search is made INVISIBLE rather than GONE,
                // so the header layout keeps its space.
                showType = showType == eShowType.eCollect ? eShowType.eNormal : eShowType.eCollect;
                if(showType == eShowType.eCollect){
                    searchButton2.setVisibility(View.INVISIBLE);
                }else {
                    searchButton2.setVisibility(View.VISIBLE);
                }
                SkinUtils.setText(collectButton, showType == eShowType.eCollect ? R.string.button_q_xiao : R.string.button_s_cang);
                gridAdapter.onRefresh();
            }
        });
        buttonGroup = new VisibilityToggler();
        if(AppBootstrap.userSession.isTeacher()) {
            ColorFiltButton shareButton = (ColorFiltButton) findView(R.id.share_btn);
            SkinUtils.setText(shareButton, R.string.button_f_xiang);
            // Even for teachers, the share button is visible only when share books is enabled by
            // the subject model.
            shareButton.setVisibility(SubjectModelRegistry.isShareBooksEnabledStrict() ? View.VISIBLE : View.GONE);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    showType = showType == eShowType.eShare ? eShowType.eNormal : eShowType.eShare;
                    SkinUtils.setText(shareButton, showType == eShowType.eShare ? R.string.button_q_xiao : R.string.button_f_xiang);
                    if(showType == eShowType.eShare){
                        searchButton2.setVisibility(View.INVISIBLE);
                    }else {
                        searchButton2.setVisibility(View.VISIBLE);
                    }
                    // Entering share mode shows a disabled confirm button and hides collect.
                    // Leaving it hides the confirm button again, resets the collect text and
                    // clears any picked books.
                    sureButton.setVisibility(showType == eShowType.eShare ? View.VISIBLE : View.GONE);
                    ViewStyleHelper.setViewEnabledState(sureButton, false);
                    collectButton.setVisibility(showType == eShowType.eShare ? View.GONE : View.VISIBLE);
                    if (collectButton.getVisibility() == View.VISIBLE) {
                        SkinUtils.setText(collectButton, R.string.button_s_cang);
                        if(selectedShares != null){
                            selectedShares.clear();
                        }
                    }
                    gridAdapter.onRefresh();
                }
            });
            sureButton = (ColorFiltButton) findView(R.id.sure_btn);
            SkinUtils.setText(sureButton, R.string.button_q_ding);
            ViewStyleHelper.setViewEnabledState(sureButton, false);
            sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // An empty selection only shows a toast. A null list falls through to
                    // shareBooks, which returns without sharing.
                    if(selectedShares != null && selectedShares.size() == 0){
                        ToastUtil.showToast(getActivity(), SkinUtils.getString(R.string.message_tst_please_choose_textbook_first));
                    }else if (eShowType.eShare == showType) {
                        shareBooks(selectedShares);
                    }
                }
            });
            buttonGroup.setViews(collectButton, shareButton, sureButton);
        }else {
            buttonGroup.setViews(collectButton);
        }
    }

    /**
     * Confirm action of the manager header. An empty selection shows a toast, delete mode asks for
     * confirmation first, and share mode shares at once. Any other mode does nothing.
     */
    private void onSureClick(View v) {
        ClickTracker.onClick(v);
        if(selectedShares != null && selectedShares.size() == 0){
            ToastUtil.showToast(getActivity(), SkinUtils.getString(R.string.message_tst_please_choose_textbook_first));
        }else if (eShowType.eDelete == showType) {
            showDeleteConfirm();
        } else if (eShowType.eShare == showType) {
            shareBooks(selectedShares);
        }
    }

    public abstract void onAddAction();

    /**
     * Runs the subclass add action, then hides the confirm button and refreshes the grid; showType
     * is left unchanged.
     */
    private void onAddClick(View v) {
        ClickTracker.onClick(v);
        onAddAction();
        setViewVisible(sureButton, false);
        gridAdapter.onRefresh();
    }

    /**
     * Visibility is set the same way whichever direction the mode toggles, with confirm shown and
     * search hidden; resetState is what brings back the normal layout.
     */
    private void onDeleteModeClick(View v) {
        ClickTracker.onClick(v);
        showType = showType == eShowType.eDelete ? eShowType.eNormal : eShowType.eDelete;
        setViewVisible(sureButton, true);
        setViewVisible(searchButton2, false);
        gridAdapter.onRefresh();
    }

    /**
     * Sort and collect hide both confirm and search, since neither mode uses a selection.
     */
    private void onSortClick(View v) {
        ClickTracker.onClick(v);
        showType = showType == eShowType.eSort ? eShowType.eNormal : eShowType.eSort;
        setViewVisible(sureButton, false);
        setViewVisible(searchButton2, false);
        gridAdapter.onRefresh();
    }

    private void onCollectClick(View v) {
        ClickTracker.onClick(v);
        showType = showType == eShowType.eCollect ? eShowType.eNormal : eShowType.eCollect;
        setViewVisible(sureButton, false);
        setViewVisible(searchButton2, false);
        gridAdapter.onRefresh();
    }

    private void onShareClick(View v) {
        ClickTracker.onClick(v);
        showType = showType == eShowType.eShare ? eShowType.eNormal : eShowType.eShare;
        setViewVisible(sureButton, true);
        setViewVisible(searchButton2, false);
        gridAdapter.onRefresh();
    }

    private void onResetClick(View v) {
        ClickTracker.onClick(v);
        resetState();
    }

    /**
     * Returns to normal mode: it clears any search (which reloads or refreshes the grid), hides
     * confirm, resets the menu label and empties the selection. managerMenu must be non-null.
     */
    public void resetState() {
        showType = eShowType.eNormal;
        setViewVisible(searchButton2, true);
        clearSearch();
        setViewVisible(sureButton, false);
        managerMenu.setArrowHidden(false);
        managerMenu.setText(SkinUtils.getString(category.isDubbing ? R.string.button_c_zuo : R.string.button_g_li));
        if (selectedShares != null) {
            selectedShares.clear();
            ViewStyleHelper.setViewEnabledState(sureButton, false);
        }
    }

    /**
     * With an active search, the type reverts to book and the grid reloads with a null keyword.
     * Without one, the grid is just refreshed. In both cases the header buttons and the pull
     * loader are restored and the search label goes back to its search text.
     */
    private void clearSearch(){
        if(searching){
            searchType = eSearchType.book;
            doSearch(null);
        }else {
            if(gridAdapter != null){
                gridAdapter.onRefresh();
            }
        }
        searching = false;
        if(buttonGroup != null) {
            buttonGroup.restoreViews();
            gridAdapter.setRefreshLoaderEnabled(true);
        }
        if(searchButton2 != null) {
            SkinUtils.setText(searchButton2, R.string.button_s_suo);
        }
    }

    public void setCategory(LSCategory category) {
        this.category = category;
    }

    public void setDataProvider(CellModel dataModel) {
        dataProvider = dataModel;
    }

    public void setListener(BookListener listener) {
        this.listener = listener;
    }

    /**
     * Passes dataProvider, the pull-to-refresh grid and pageSize to the paging list, then requests
     * the first page at once instead of waiting for a scroll.
     */
    public void initGridView() {
        gridAdapter = new PagedListView<SShare, GridView>(getBaseActivity(), dataProvider, getPullRefreshGrid(), pageSize);
        gridAdapter.loadNextPage();
    }

    /**
     * titleView is set only by the header builders, so this must not be called before the view is
     * created.
     */
    public void setTitleVisible(boolean visible) {
        if (visible) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Created on first use and reused for the life of the view, so repeated calls return the same grid.
     */
    private PullToRefreshGridView getPullRefreshGrid() {
        if (pullRefreshGrid == null) {
            pullRefreshGrid = (PullToRefreshGridView) initPullToRefresh(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        }
        return pullRefreshGrid;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (gridAdapter != null) {
            gridAdapter.updateAdapterFlag(visible);
        }
    }

    /**
     * Creates the dialog on first use and reuses it afterwards. Showing is skipped when it is
     * already visible, so repeated show calls do not stack.
     */
    public void showLoading(boolean isShow) {
        if (loadingDialog == null) {
            loadingDialog = new DotsLoadingDialog(getActivity());
        }

        if (isShow) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else {
            loadingDialog.dismiss();
        }
    }

    /**
     * Cancel closes the dialog without a listener. Confirm passes an iterator over the live
     * selectedShares list, so the subclass works directly on the current selection.
     */
    private void showDeleteConfirm() {
        MessageDialog dialog = new MessageDialog(getBaseActivity());
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dialog.setMessage(SkinUtils.getString(R.string.message_dia_delete_select_book));
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View button) {
                deleteSelected(selectedShares.iterator());
            }
        });
        dialog.show();
    }

    public abstract void deleteSelected(Iterator<SShare> selected);

    /**
     * Membership is decided by SShare equality through contains and remove, so a second call with
     * an equal item deselects it. The confirm button is enabled only while the selection has at
     * least one book, and the grid is refreshed so the cells redraw.
     */
    public void toggleSelect(SShare sShare) {
        if (selectedShares.contains(sShare)) {
            selectedShares.remove(sShare);
        } else {
            selectedShares.add(sShare);
        }
        if (this.sureButton != null) {
            ViewStyleHelper.setViewEnabledState(this.sureButton, this.selectedShares.size() > 0);
        }

        gridAdapter.onRefresh();
    }

    /**
     * Each selected book becomes one share parameter. The share icon comes from the first book's
     * snapshot, so an empty list shares with a null icon.
     */
    protected void shareBooks(List<SShare> selected) {
        if (selected == null) {
            return;
        }
        List<ShareParamter> list = new ArrayList<>();
        for (SShare book : selected) {
            list.add(new ShareParamter(book));
        }
        String shareIconUrl = null;
        if (selected.size() > 0) {
            shareIconUrl = selected.get(0).snapshotUrl;
        }
        ShareUtils.shareBookList(getBaseActivity(), null, null, false, list, shareIconUrl);
    }

    /**
     * Moves one item inside the adapter's list. For example, with items [A, B, C, D], moveBook(0,
     * 2) removes A to give [B, C, D], then inserts it at index 2 to give [B, C, A, D]. A negative
     * target is clamped to 0, and a target past the end of the shortened list is replaced by
     * getCount(). from must be a valid index, or the list access throws.
     */
    public void moveBook(int from, int to) {
        SShare book = gridAdapter.getItems().get(from);
        gridAdapter.getItems().remove(from);
        if (to < 0) {
            to = 0;
        }
        int realTo = to;
        if (realTo > gridAdapter.getItems().size()) {
            realTo = gridAdapter.getCount();
        }
        gridAdapter.getItems().add(realTo, book);
        gridAdapter.onRefresh();
    }

    /**
     * Only eFromType.bookActivity lets showSearchDialog offer the search-type selector.
     */
    public void setFromType(eFromType type) {
        this.fromType = type;
    }

    public enum eFromType {
        bookActivity, selectActivity
    }
}
