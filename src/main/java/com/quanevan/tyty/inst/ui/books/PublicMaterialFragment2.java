/*
 * Shows a paged list of shared books and lets the user search it, open items, and mark items for
 * collecting or sharing, according to the user's role and the app configuration. onRootViewReady
 * builds the header buttons, creates the pull-to-refresh list, and starts loading. Without
 * sync-select it loads the first page at once; with sync-select it asks the presenter for
 * categories, and showTags then adds a tab strip and reloads. The list pulls pages through
 * loadPage and draws rows through bindCell. The header buttons switch the presenter between
 * collect and share modes, and bindCell reads that mode and the presenter's selectedIds and
 * selectedShares to draw each row's action button. Row taps go through onItemAction to batch
 * binding, to the host ShareCallback, or to the presenter, which calls back through the
 * BookDetailView methods such as showShareInfo and startBookView.
 */
package com.quanevan.tyty.inst.ui.books;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eBindType;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelRegistry;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.VisibilityToggler;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;

import app.bookopen.BookOpener;
import app.ui.cell.BookCell;
import callback.BooleanFinishListener;
import ui.cell.Cell;
import app.device.SizeUtils;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import app.ui.fragment.TabMenuTitleFragment;
import app.helper.ViewStyleHelper;
import app.session.ListCallback;
import app.session.PagedLoader;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import resource.SkinUtils;
import app.search2.SearchBarHelper;
import app.search2.SearchListener;
import app.callbacks2.ShareCallback;
import app.share.ShareUtils;
import tracking.ClickTracker;
import app.util.DefaultIconRes;
import app.util.ToastUtils;

import java.util.List;

/**
 * Plays four roles for one list: the page source (PagedLoader), the row drawer (CellRenderer), the
 * presenter's view (BookDetailView), and the search bar's listener (SearchListener).
 */
public class PublicMaterialFragment2 extends RightBaseFragment2<BookDetailView, PublicMetrialPrsenter> implements PagedLoader<SShare>, CellRenderer<SShare>, BookDetailView, SearchListener {

    /**
     * Created in onRootViewReady with a page size of 20, and set to null in release2, so it is
     * only usable between those two calls.
     */
    public PagedListView<SShare, ListView> listAdapter;
    /**
     * Created only for admins or managers when favorite content is enabled; otherwise it stays
     * null.
     */
    public SheetMenuControllerView sheetMenu;
    /**
     * Which of these buttons exist depends on role, share permission and configuration, so any of
     * them can be null; code that touches them without a check relies on the branch that created
     * them.
     */
    public ColorFiltButton shareButton, collectButton, confirmButton;

    /**
     * Optional; when present it decides single- versus multi-select sharing and which select type
     * governs the exam marker in bindCell.
     */
    protected ShareCallback host;

    PullToRefreshListView listView;

    public VisibilityToggler buttonHelper; //有多个按钮
    /**
     * Created in onRootViewReady; showShareInfo and showShareStatus depend on it.
     */
    protected BookActionHelper shareHelper;
    /**
     * Set only for admins or managers when public operations are enabled; onSearch and onCleared
     * check it for null.
     */
    ColorFiltButton editButton = null;

    /**
     * ensurePresenter runs before the presenter fields are written, because initButtons and
     * onRootViewReady read them later. TabId becomes the category id and subTabId the category
     * title.
     */
    public PublicMaterialFragment2(BaseActivity context, String TabId, String subTabId, boolean isSyncSelected, boolean isSearchingFlag, String bookType, ShareCallback listener) {
        super(context);
        ensurePresenter();
        presenter.categoryId = TabId;
        presenter.categoryTitle = subTabId;
        presenter.isSyncSelected = isSyncSelected;
        presenter.bookType = bookType;
        host = listener;
        presenter.isSearchingFlag = isSearchingFlag;
    }

    /**
     * Runs last in initButtons, after every button for the current role exists. It hides the
     * collect button and the sheet menu when favorites are off. For the "Champion_Book" and
     * "Hulala_Book" types it also hides the share button and the sheet menu, whatever the role.
     */
    private void updateButtonVisibility() {
        if (collectButton != null) {
            if (!AppBootstrap.subjectModelConfig.hasFavContent)
                collectButton.setVisibility(View.GONE);
        }
        if (sheetMenu != null) {
            if (!AppBootstrap.subjectModelConfig.hasFavContent)
                sheetMenu.setVisibility(View.GONE);
        }

        if ("Champion_Book".equals(presenter.bookType) || "Hulala_Book".equals(presenter.bookType)) {
            setViewShown(shareButton, false);
            if (sheetMenu != null) {
                sheetMenu.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Binds nothing in sync-select mode. Admins or managers with favorites get a sheet menu:
     * "collect" hides confirm and toggles collect mode, "share" (only when strict book sharing is
     * on) shows confirm and toggles share mode, and the menu's own button goes to onCollectClick.
     * Every other case, including admins without favorites, binds the separate collect, share and
     * confirm buttons.
     */
    private void bindButtonListeners() {
        if (!presenter.isSyncSelected) {
            if ((AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager()) && AppBootstrap.subjectModelConfig.hasFavContent) {
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        presenter.shareSelected();
                    }
                });
                SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
                builder.addItemWithFlag(SkinUtils.getString(R.string.button_s_cang), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTracker.onClick(view);
                        setViewShown(confirmButton, false);
                        presenter.toggleCollectMode();
                        // Redraws the rows so bindCell shows or hides each row's collect button
                        // for the new mode.
                        listAdapter.notifyDataChanged();
                    }
                });
                if (SubjectModelRegistry.isShareBooksEnabledStrict()) {
                    builder.addItemWithFlag(SkinUtils.getString(R.string.button_f_xiang), true, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ClickTracker.onClick(view);
                            setViewShown(confirmButton, true);
                            presenter.toggleShareMode();
                            listAdapter.notifyDataChanged();
                        }
                    });
                }
                // Anchors the menu to sheetMenu, so it must run after initButtons has created that
                // view.
                builder.setClickListener(this::onCollectClick)
                        .setOffset(AppBootstrap.appRuntime.dimenScaler.scaleX(5))
                        .setButtonText(SkinUtils.getString(R.string.button_c_zuo))
                        .setTitleRes(ViewStyleHelper.getDimenPixelOffset(getContext2(), R.dimen.spinner_5_length_w))
                        .setActivityAndAnchor(getContext2(), sheetMenu).build();

            } else {
                collectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        presenter.toggleCollectMode();
                        // The label reads "cancel" while collect mode is on and "collect"
                        // otherwise, so the same button turns the mode on and off.
                        setTextResource(collectButton, presenter.isCollectMode() ? R.string.button_q_xiao : R.string.button_s_cang);
                        listAdapter.notifyDataChanged();
                    }
                });
                if (shareButton != null) {
                    shareButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            presenter.toggleShareMode();
                            setTextResource(shareButton, presenter.isShareMode() ? R.string.button_q_xiao : R.string.button_f_xiang);
                            // On entering share mode, confirm appears disabled; it turns on only
                            // when the presenter calls setActionEnabled(true).
                            confirmButton.setVisibility(presenter.isShareMode() ? View.VISIBLE : View.GONE);
                            ViewStyleHelper.setViewEnabledState(confirmButton, false);
                            // Collect is hidden during share mode or when favorites are off. When
                            // it comes back, leaving share mode resets its label and clears the
                            // picked shares, so picks do not carry over.
                            collectButton.setVisibility(presenter.isShareMode() || !AppBootstrap.subjectModelConfig.hasFavContent
                                    ? View.GONE : View.VISIBLE);
                            if (collectButton.getVisibility() == View.VISIBLE) {
                                SkinUtils.setText(collectButton, R.string.button_s_cang);
                                presenter.clearShares();
                            }
                            listAdapter.notifyDataChanged();
                        }
                    });
                }
                if (confirmButton != null) {
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            presenter.shareSelected();
                        }
                    });
                }
            }
        }
    }


    /**
     * Builds the header. Outside sync-select, admins and managers get an optional edit button, the
     * search bar, a hidden confirm button, and either the sheet menu (favorites on) or collect and
     * share buttons. Other users get the search bar and collect, plus share and confirm only if
     * they can share. buttonHelper records which views onSearch hides and onCleared restores.
     * Sync-select gets only a titled header with no buttons.
     */
    private void initButtons() {
        if (!presenter.isSyncSelected) {
            HeaderTitleFragment headerTitleFragment = new HeaderTitleFragment();
            addHeaderView(headerTitleFragment);
            buttonHelper = new VisibilityToggler();
            titleFragment = headerTitleFragment;

            if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager()) {
                if (AppBootstrap.subjectModelConfig.hasPublicOperate) {
                    editButton = headerTitleFragment.addTextButton(SkinUtils.getString(R.string.button_rhbj));
                    // Visible only outside product 11 and when no book type is set; onCleared
                    // applies the same rule again after a search.
                    editButton.setVisibility(!AppBootstrap.isProduct11() && presenter.bookType == null ? View.VISIBLE : View.GONE);
                    editButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            MessageDialog.showMessageDialog(getContext2(), SkinUtils.getString(R.string.message_dig_public_content_manage_explain), "", SkinUtils.getString(com.quanevan.tyty.common.R.string.button_wzdl_le), null);
                        }
                    });
                }
                SearchBarHelper helper = new SearchBarHelper();
                helper.bindEmbeddedSearchBar(titleFragment, true, SkinUtils.getString(R.string.description_qsrkbmc),
                        this);
                confirmButton = headerTitleFragment.addTextButton(SkinUtils.getString(R.string.button_q_ding));
                confirmButton.setVisibility(View.GONE);
                if (AppBootstrap.subjectModelConfig.hasFavContent) {
                    sheetMenu = headerTitleFragment.addSheetMenuWithHeight(ViewStyleHelper.getDimenPixelOffset(getContext2(), R.dimen.spinner_4_length_w));
                    buttonHelper.setViews(sheetMenu);
                } else {
                    collectButton = headerTitleFragment.addTextButton(SkinUtils.getString(R.string.button_s_cang));
                    shareButton = headerTitleFragment.addTextButton(SkinUtils.getString(R.string.button_f_xiang));
                    setViewShown(shareButton, SubjectModelRegistry.isShareBooksEnabledStrict());
                    buttonHelper.setViews(shareButton, collectButton);
                }
            } else {
                SearchBarHelper helper = new SearchBarHelper();
                helper.bindEmbeddedSearchBar(titleFragment, true, SkinUtils.getString(R.string.description_qsrkbmc),
                        this);
                collectButton = headerTitleFragment.addTextButton(SkinUtils.getString(R.string.button_s_cang));
                if (AppBootstrap.userSession.canShare()) {
                    shareButton = headerTitleFragment.addTextButton(SkinUtils.getString(R.string.button_f_xiang));
                    setViewShown(shareButton, SubjectModelRegistry.isShareBooksEnabledStrict());
                    confirmButton = headerTitleFragment.addTextButton(SkinUtils.getString(R.string.button_q_ding));
                    confirmButton.setVisibility(View.GONE);
                    buttonHelper.setViews(shareButton, collectButton);
                } else {
                    buttonHelper.setViews(collectButton);
                }
            }
            // In batch mode the title names champion books for the two special types and textbooks
            // otherwise, and collect is hidden because taps bind books instead.
            if (presenter.isBatchMode) {
                headerTitleFragment.setTitle(SkinUtils.getString("Champion_Book".equals(presenter.bookType) || "Hulala_Book".equals(presenter.bookType) ? R.string.title_select_champion_book : R.string.title_xztbjc));
                if (collectButton != null) {
                    collectButton.setVisibility(View.GONE);
                }
            }

        } else {
            presenter.resolveDefaultTitle();
            HeaderTitleFragment headerTitleFragment = new HeaderTitleFragment();
            addHeaderView(headerTitleFragment);
            titleFragment = headerTitleFragment;
        }

        updateButtonVisibility();
    }

    /**
     * Used as the sheet menu's main action: it hides confirm and resets the presenter's selection
     * state.
     */
    private void onCollectClick(View view) {
        ClickTracker.onClick(view);
        setViewShown(confirmButton, false);
        submitSelection();
    }

    /**
     * Only a positive result records the share's id in the presenter and redraws, so a cancelled
     * collect leaves the row unchanged.
     */
    private void onSharePicked(SShare share, boolean isCollected) {
        if (isCollected) {
            presenter.collectId(share);
            listAdapter.notifyDataChanged();
        }
    }

    /**
     * Batch mode binds the tapped book. Sync-select with a host hands the item to the host. Every
     * other tap goes to the presenter. It always returns false.
     */
    private boolean onItemAction(int position, SShare item) {
        if (presenter.isBatchMode) {
            presenter.bindBook(item);
        } else {
            if (host != null && presenter.isSyncSelected) {
                // Multi-select switches the show type to share before asking the host. The item is
                // added and the list redrawn only when the host reports success. Single select
                // passes no callback.
                if (host.isMultiSelect()) {
                    presenter.setShowType(eShowType.eShare);
                    host.onShareToggled(item, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                presenter.addShare(item);
                                listAdapter.onRefresh();
                            }
                        }
                    });
                } else {
                    host.onShareToggled(item, null);
                }
            } else {
                presenter.onItemClick(position, item);
            }
        }
        return false;
    }

    /**
     * The tab is highlighted even when no categories are loaded. Only when categories exist does
     * it select one and restart the list from the first page.
     */
    private void onSubTabSelected(TabMenu tabMenu, View view, int position) {
        tabMenu.setSelectedIndex(position);
        if (presenter.categories == null || presenter.categories.size() == 0) {
            return;
        }
        presenter.selectCategory(position);
        listAdapter.resetAndLoad();
    }

    /**
     * Assigned in both branches of initButtons, so it is set before the search bar is bound to it.
     */
    private HeaderTitleFragment titleFragment;

    /**
     * Order matters: the header buttons come first, then the list and its adapter, and
     * bindButtonListeners runs last because its listeners use both.
     */
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        initButtons();
        listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // Page size 20: loadPage receives it as pageSize.
        listAdapter = new PagedListView<>(getContext2(), this, this, listView,
                20);
        if (!presenter.isSyncSelected) {
            listAdapter.loadNextPage();
        } else {
            presenter.loadCategories();
        }
        // Adds 32 px of left and right padding around the rows.
        listView.setListPadding(32, 0, 32, 0);
        shareHelper = new BookActionHelper(getContext2());
        listAdapter.setItemSelectListener((position, item) -> onItemAction(position, item));
        listAdapter.showEmptyStateWithText(DefaultIconRes.getDefaultIconRes(101),
                SkinUtils.getString(R.string.nodata_message_header_no_content_for_this_category), "", SkinUtils.getColor(R.color.ls_new_color_main),
                R.dimen.font_text_t2);

        bindButtonListeners();
    }

    /**
     * Undoes what onSearch changed: the edit button follows its usual visibility rule again, the
     * hidden header buttons come back, and pull-to-refresh is turned back on. The last two happen
     * only when buttonHelper exists, which excludes sync-select mode.
     */
    @Override
    public void onCleared() {
        if (editButton != null) {
            editButton.setVisibility(!AppBootstrap.isProduct11() && presenter.bookType == null ? View.VISIBLE : View.GONE);
        }
        if (buttonHelper != null) {
            buttonHelper.restoreViews();
            listAdapter.setRefreshLoaderEnabled(true);
        }
    }

    @Override
    public void release2() {
        // The base class is released first. The null checks let a second call skip the adapter
        // step, and later calls into the view find these fields null.
        super.release2();
        if (listAdapter != null) {
            listAdapter.onReady();
            listAdapter = null;
        }
        if (listView != null) {
            listView = null;
        }
        if (sheetMenu != null) {
            sheetMenu = null;
        }
        if (shareHelper != null) {
            shareHelper = null;
        }
    }

    @Override
    protected PublicMetrialPrsenter createPresenter() {
        return new PublicMetrialPrsenter();
    }

    /**
     * Adds a second header with its own search bar. Tabs are added only when there are two or more
     * tags, so zero or one tag gives no tab strip. The list is reset and reloaded in every case.
     */
    @Override
    public void showTags(String[] tags) {
        TabMenuTitleFragment tabMenuTitleFragment = new TabMenuTitleFragment();
        addOtherHeaderView(tabMenuTitleFragment);
        SearchBarHelper helper = new SearchBarHelper();
        helper.bindEmbeddedSearchBar(tabMenuTitleFragment, true, SkinUtils.getString(R.string.description_qsrkbmc),
                this);

        if (tags != null && tags.length > 0) {
            final TabMenu tabMenu = tabMenuTitleFragment.getTabMenu();
            // Left padding of 32 in height-scaled units; the other sides stay 0.
            tabMenu.setPadding(SizeUtils.scaleHeight(32), 0, 0, 0);
            if (tags.length > 1) {
                tabMenu.setSubTabPortStyle();
                tabMenu.addTitles(tags);
                tabMenu.setOnItemClickListener((view, position) -> onSubTabSelected(tabMenu, view, position));
            }

        }
        listAdapter.resetAndLoad();
    }

    /**
     * Does nothing when the view's tag is not a Cell; otherwise "visible" is applied as the cell's
     * selectable flag.
     */
    @Override
    public void setCellVisible(View cell, boolean visible) {
        if (cell.getTag() instanceof Cell) {
            ((Cell) cell.getTag()).setSelectable(visible);
        }
    }

    /**
     * Draws the base row, then hides the delete and index views and shows the row button only in
     * collect or share mode. In collect mode an item whose id is in selectedIds shows the send
     * icon, otherwise the plus icon. In multi-select share mode only picked items show the plus
     * icon and the rest hide the button. In single-select share mode unpicked items show send_n
     * and picked items show send.
     */
    @Override
    public void bindCell(int index, View cell, SShare item) {
        BookCell bookCell = (BookCell) cell.getTag();
        bookCell.bind(index, item, false);
        bookCell.setShareEvaluateVisible(item);
        // The exam marker is touched only when a host exists and its select type allows it for
        // this cell; INVISIBLE keeps the marker's space so rows stay aligned.
        if (host != null && SelectBookActivity_H.applyExamVisibility(host.getSelectType(), bookCell.canTestView)) {
            bookCell.exerciseView.setVisibility(item.hasExam ? View.VISIBLE : View.INVISIBLE);
        }

        bookCell.deleteBtn.setVisibility(View.INVISIBLE);
        bookCell.indexView.setVisibility(View.INVISIBLE);
        bookCell.collectBtn.setVisibility(presenter.isCollectMode() || presenter.isShareMode() ? View.VISIBLE : View.INVISIBLE);
        if (presenter.isCollectMode()) {
            SkinUtils.setImageResource(bookCell.collectBtn, R.drawable.ls_plus_btn);
            // Scans every selected id; a match switches the icon, and duplicate ids just set the
            // same icon again.
            for (int i = 0; i < presenter.selectedIds.size(); i++) {
                if (item.getID().equals(presenter.selectedIds.get(i))) {
                    SkinUtils.setImageResource(bookCell.collectBtn, R.drawable.ls_icon_send);
                }
            }
        } else if (presenter.isShareMode()) {
            if (host != null && host.isMultiSelect()) {
                if (presenter.selectedShares.contains(item)) {
                    SkinUtils.setImageResource(bookCell.collectBtn, R.drawable.ls_plus_btn);
                } else {
                    bookCell.collectBtn.setVisibility(View.INVISIBLE);
                }
            } else {
                SkinUtils.setImageResource(bookCell.collectBtn, R.drawable.ls_icon_send_n);
                if (presenter.selectedShares.contains(item)) {
                    SkinUtils.setImageResource(bookCell.collectBtn, R.drawable.ls_icon_send);
                }
            }
        }
    }

    /**
     * While a search is active, any new search event, even an empty one, restores the header
     * through onCleared instead of searching again. Otherwise empty text is ignored. Without
     * isSearchingFlag a search also hides the edit button, and for lesson searches it hides the
     * header buttons and turns off pull-to-refresh. With the flag set it only runs the search.
     */
    @Override
    public void onSearch(String s) {
        if (presenter.isSearching) {
            onCleared();
        } else {
            if (!presenter.isSearchingFlag) {
                if (!TextUtils.isEmpty(s)) {
                    presenter.isSearching = true;
                    if (editButton != null) {
                        editButton.setVisibility(View.GONE);
                    }
                    if (buttonHelper != null && presenter.searchType == eSearchType.lesson) {
                        buttonHelper.hideViews();
                        listAdapter.setRefreshLoaderEnabled(false);
                    }
                    presenter.search(s);
                }
            } else {
                if (!TextUtils.isEmpty(s)) {
                    presenter.isSearching = true;
                    presenter.search(s);
                }
            }
        }
    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void hideLoading() {
        // Redraws the rows from the adapter's current data when the presenter signals loading has
        // ended.
        listAdapter.notifyDataChanged();
    }

    /**
     * Does nothing for layouts that never created a confirm button.
     */
    @Override
    public void setActionEnabled(boolean enabled) {
        if (confirmButton != null) {
            ViewStyleHelper.setViewEnabledState(confirmButton, enabled);
        }
    }

    /**
     * Only resets the presenter's state; the rows are not redrawn here.
     */
    private void submitSelection() {
        presenter.resetState();
    }

    /**
     * Drops the loaded rows and reloads from the first page, which clears any selection marks
     * drawn from the old data.
     */
    @Override
    public void clearSelection() {
        listAdapter.resetAndLoad();
    }

    /**
     * Must match the view built by createCellView, because bindCell casts each row's tag to
     * BookCell.
     */
    @Override
    public Class<?> getCellClass() {
        return BookCell.class;
    }

    @Override
    public View createCellView(ViewGroup parentView) {
        return BookCell.inflateCell(getViewContext().getLayoutInflater(), parentView);
    }

    /**
     * The presenter fetches the page and passes the rows to callback, which fills the adapter.
     */
    @Override
    public void loadPage(int pageIndex, int pageSize, ListCallback<SShare> callback) {
        presenter.loadPapers(pageIndex, pageSize, callback);
    }

    /**
     * Opens the collect action for this share; onSharePicked receives the result.
     */
    @Override
    public void showShareInfo(SShare share) {
        shareHelper.addToCollection(share, isCollect -> onSharePicked(share, isCollect));
    }

    @Override
    public void showShareStatus(SShare share, boolean dismissDialog) {
        shareHelper.openShare(share, dismissDialog);
    }

    /**
     * The host activity finishes whether or not the book opened; a failure only adds a short toast
     * first.
     */
    @Override
    public void startBookView(SShare share, eLoadStoryType mode, eBVShowType showType, eOpenType eShowPreview, String from, eBindType eTeacher) {
        BookOpener.openBook(getContext2(), share, mode, showType, eShowPreview, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSucess) {
                if (!isSucess) {
                    ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_download_book_fail), Toast.LENGTH_SHORT).show();
                }
                getContext2().finish();
            }
        }, from, eTeacher);
    }

    /**
     * Only shareList and url are passed to the share call; the content type, book type and
     * language flag are not used.
     */
    @Override
    public void shareContent(eContentType eContentType, eBookType eBookType, boolean isPeonyForChinese, List<ShareParamter> shareList, String url) {
        ShareUtils.shareBookList(getContext2(), null, null, false, shareList, url);
    }
}
