/*
 * A "my productions" panel for institution users. It has a header with search, delete and confirm
 * buttons and a manage sheet menu. It has one tab per book type, each a ProductionSubview, and all
 * tabs read and toggle one shared selectedBooks list through a BookItemsProvider. The status field
 * holds the current mode (normal, collect, share, remove) across tabs: the enter methods set it
 * and tell currentPage, and exitSelectMode clears the selection, search and buttons. Switching
 * tabs re-applies status, keyword and search type to the new page. Share, collect and delete
 * actions turn the selection or a single item into service or share calls.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.CreateMediaResponse;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SearchTypeDialog;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.mine.MyProductionSubview.eStatus;

import app.obvarex.BookItemsProvider;
import app.obvarex.BookPageListener;
import app.obvarex.ProductionSubview;
import app.obvarex.ShareDubbingOption;
import download2.ResultCallback;
import app.ui.fragment.RightBaseFragment2;
import app.ui.fragment.TabMenuTitleFragment;
import app.helper.ViewStyleHelper;
import app.selrotro.TextProvider;
import ui.listener.ChatStateListener;
import review.EventCodes;
import app.session.SearchTypeProvider;
import app.share.MaterialShareOption;
import app.share.MultiShare;
import app.share.ShareUtils;
import resource.SkinUtils;
import ui.subview.PageNavigator;
import ui.subview.PageTabBar;
import tracking.ClickTracker;
import app.util.EventLogger;

import java.util.ArrayList;
import java.util.List;

public class MyProductionPanel extends RightBaseFragment2 implements BookPageListener, TextProvider, SearchTypeProvider {
    /**
     * Created in initViews and released and nulled in release2.
     */
    PageTabBar pageContainer;

    private TabMenu tabMenu;

    private ColorFiltButton searchButton;
    private ColorFiltButton deleteButton;
    private ColorFiltButton confirmButton;
    private SheetMenuControllerView menuButton;

    private String title;
    private String subtitle;

    private boolean editable;

    private ProductionSubview bookPage;
    private ProductionSubview audioPage;
    private ProductionSubview slidePage;
    private ProductionSubview videoPage;
    private ProductionSubview dubbingPage;

    /**
     * The page that mode changes, searches, collect and delete callbacks act on; it starts as
     * bookPage and is replaced on every tab switch.
     */
    private ProductionSubview currentPage;

    /**
     * Shared by all tabs, so a mode entered on one tab is re-applied by updateStatus when the user
     * switches tabs.
     */
    private MyProductionSubview.eStatus status = MyProductionSubview.eStatus.normal;

    private BookItemsProvider bookListCallback;

    /**
     * The same list instance is returned to every page by bookListCallback, so a selection made on
     * one tab stays selected after switching; exitSelectMode empties it.
     */
    private ArrayList<com.quanevan.tyty.common.model.bookview.book.BookModel> selectedBooks = new ArrayList<>();

    //右侧弹框下
    private LSSheetMenu sheetMenu;
    /**
     * The order here defines the positions handled in onMenuItemClick: collect, share, delete when
     * favourites are enabled, otherwise share, delete.
     */
    List<String> menuItems = new ArrayList<>();

    private boolean searching;
    private String searchKeyword;

    /**
     * Filled by the prepare methods with the subset of the selection that a type-specific share
     * option receives.
     */
    private List<ShareParamter> shareParams = new ArrayList<>();

    /**
     * Filled with one ShareParamter per selected item, whatever its type.
     */
    private List<ShareParamter> allShareParams = new ArrayList<>();

    //分享入参
    private MaterialShareOption readShareParam;
    private ShareDubbingOption dubbingShareParam;
    private EventLogger tipHelper;

    /**
     * Starts as book, is reset to book by resetSearch, and is overwritten as soon as the search
     * dialog reports a type change, even if no keyword is then confirmed.
     */
    private eSearchType searchType = eSearchType.book;

    private PageNavigator shareContext;
    private ChatStateListener bookOperator;

    /**
     * menuButton is null until initViews runs, hence the check.
     */
    private void hideMenuArrow(boolean bHide) {
        if (menuButton != null) {
            menuButton.setArrowHidden(bHide);
        }
    }

    /**
     * Confirm is shown only in share mode, even when bConfirm is true. In remove mode, the menu
     * label is forced to cancel and the delete label toggles to cancel. Relies on initViews having
     * created the buttons.
     */
    private void updateButtons(boolean bDelete, boolean bMenu, boolean bConfirm) {
        setViewVisible(confirmButton, bConfirm && status == eStatus.share);
        setViewVisible(menuButton, bMenu);

        if (eStatus.remove == status) {
            menuButton.setText(SkinUtils.getString(R.string.button_q_xiao));
            hideMenuArrow(true);
        }

        setViewVisible(deleteButton, bDelete);
        deleteButton.setText(SkinUtils.getString(status == eStatus.remove ? R.string.button_q_xiao : R.string.button_s_chu));
    }

    /**
     * The navigator and operator are handed unchanged to every ProductionSubview built in
     * initViews.
     */
    public MyProductionPanel(BaseActivity context, PageNavigator pageNavigator, ChatStateListener bookOperator) {
        super(context);
        this.shareContext = pageNavigator;
        this.bookOperator = bookOperator;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // Only institution users get the views; for others, every view field stays null.
        if (AppBootstrap.userSession.isInstitution()) {
            initViews();
        }
    }

    private void initViews() {
        TabMenuTitleFragment fragment = new TabMenuTitleFragment();
        addHeaderView(fragment);

        searchButton = fragment.addRightButton(SkinUtils.getString(R.string.button_s_suo));
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                onSearchClick();
            }
        });
        deleteButton = fragment.addRightButton(SkinUtils.getString(R.string.button_s_chu));
        confirmButton = fragment.addRightButton(SkinUtils.getString(R.string.button_q_ding));
        // Confirm starts hidden and disabled; enterShareMode shows it, and the same button is
        // handed to each page's setup.
        confirmButton.setVisibility(View.GONE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                shareSelectedBooks();
            }
        });
        ViewStyleHelper.setViewEnabledState(confirmButton, false);

        tabMenu = fragment.getTabMenu();
        menuButton = fragment.addTopRightSheetMenu();

        ViewGroup containerView = getFrameContainer();

        pageContainer = new PageTabBar(containerView);

        // getBookItems hands out the live selection list rather than a copy, and setBookItems
        // toggles one item in or out of it.
        bookListCallback = new BookItemsProvider() {
            @Override
            public List<com.quanevan.tyty.common.model.bookview.book.BookModel> getBookItems() {
                return selectedBooks;
            }

            @Override
            public void setBookItems(com.quanevan.tyty.common.model.bookview.book.BookModel bookItem) {
                toggleBookSelection(bookItem);
            }
        };

        View tab = tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_k_ben));
        // Each page gets the activity, the navigator, the panel itself in its listener and
        // provider roles, the operator and the shared selection provider.
        pageContainer.addPage(tab, -2, -2, bookPage = new ProductionSubview(getBaseActivity(), shareContext, this, this, bookOperator, this,
                bookListCallback));
        // setup reads editable at this moment, so setParams must be called before the root view is
        // ready for it to have any effect.
        bookPage.setup(editable, eBookType.book, confirmButton);

        tab = tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_s_pin));
        pageContainer.addPage(tab, -2, -2, videoPage = new ProductionSubview(getBaseActivity(), shareContext, this, this, bookOperator, this,
                bookListCallback));
        videoPage.setup(editable, eBookType.video, confirmButton);

        tab = tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_ppt));
        pageContainer.addPage(tab, -2, -2, slidePage = new ProductionSubview(getBaseActivity(), shareContext, this, this, bookOperator, this,
                bookListCallback));
        slidePage.setup(editable, eBookType.slide, confirmButton);

        tab = tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_y_pin));
        pageContainer.addPage(tab, -2, -2, audioPage = new ProductionSubview(getBaseActivity(), shareContext, this, this, bookOperator, this,
                bookListCallback));
        audioPage.setup(editable, eBookType.audio, confirmButton);

        // The dubbing tab exists only when both subject and institution enable dubbing; otherwise
        // dubbingPage stays null and only tab positions 0 to 3 occur.
        if (AppBootstrap.subjectModelConfig.hasDubbing && AppBootstrap.userSession.institution.hasDubbing) {
            tab = tabMenu.addTabAndGetView(SkinUtils.getString(R.string.video_debbing_select_title));
            pageContainer.addPage(tab, -2, -2, dubbingPage = new ProductionSubview(getBaseActivity(), shareContext, this, this, bookOperator, this,
                    bookListCallback));
            dubbingPage.setup(editable, eBookType.dubbing_video, confirmButton);
        }

        tabMenu.setClickAnimated();
        pageContainer.selectPage(0);

        // Matches selectPage(0), since the first tab added is the book tab.
        currentPage = bookPage;

        menuButton.setText(R.string.button_g_li);

        tabMenu.setSwitchOnClickListener(new TabMenu.OnTabSwitchListener() {
            @Override
            public void onTabSwitched(View v, int position) {
                // True only when the subject config lacks my-content and the institution has it;
                // for example, false and true make it true, so the book tab shows only delete and
                // hides menu and confirm.
                boolean bCanDelete = !AppBootstrap.subjectModelConfig.hasMyContent && AppBootstrap.userSession.institution.hasMyContent;
                switch (position) {
                    case 0: {
                        // On the book tab, the menu is also hidden during a lesson search; the
                        // other tabs never show delete.
                        updateButtons(bCanDelete, !bCanDelete && searchType != eSearchType.lesson, !bCanDelete);
                        currentPage = bookPage;
                        // Passing the current keyword and type means a search started on one tab
                        // still applies after switching.
                        currentPage.updateStatus(status, searchKeyword, searchType);
                        break;
                    }
                    case 1: {
                        updateButtons(false, searchType != eSearchType.lesson, true);
                        currentPage = videoPage;
                        currentPage.updateStatus(status, searchKeyword, searchType);
                        break;
                    }
                    case 2: {
                        updateButtons(false, searchType != eSearchType.lesson, true);
                        currentPage = slidePage;
                        currentPage.updateStatus(status, searchKeyword, searchType);
                        break;
                    }
                    case 3: {
                        updateButtons(false, searchType != eSearchType.lesson, true);
                        currentPage = audioPage;
                        currentPage.updateStatus(status, searchKeyword, searchType);
                        break;
                    }
                    case 4: {
                        updateButtons(false, searchType != eSearchType.lesson, true);
                        currentPage = dubbingPage;
                        currentPage.updateStatus(status, searchKeyword, searchType);

                        break;
                    }
                }
            }
        });


        // Same rule as bCanDelete in the tab listener, used here to set the initial buttons for
        // the book tab.
        boolean bDelete = !AppBootstrap.subjectModelConfig.hasMyContent && AppBootstrap.userSession.institution.hasMyContent;

        if (AppBootstrap.subjectModelConfig.hasFavContent) {
            menuItems.add(SkinUtils.getString(R.string.button_s_cang));// 收藏
        }
        menuItems.add(SkinUtils.getString(R.string.button_f_xiang));// 分享
        menuItems.add(SkinUtils.getString(R.string.button_s_chu));// 删除

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // -- 右侧弹框下
                if (SkinUtils.getString(R.string.button_g_li).equals(menuButton.getText())) {
                    if ((sheetMenu == null) || (!sheetMenu.isMenuShowing())) {
                        showSheetMenu(v);
                        return;
                    }
                }

                exitSelectMode();
            }
        });

        setViewVisible(deleteButton, bDelete);
        setViewVisible(menuButton, !bDelete);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The delete button toggles: the first click enters remove mode on the current
                // page, and the second click exits select mode.
                boolean bOk = status == eStatus.remove;
                deleteButton.setText(SkinUtils.getString(bOk ? R.string.button_s_chu : R.string.button_q_xiao));
                if (bOk) {
                    exitSelectMode();
                } else {
                    status = eStatus.remove;
                    currentPage.enterRemoveMode();
                }
            }
        });

        // Created once, so later calls to initViews reuse the logger and do not report the label
        // again.
        if (tipHelper == null) {
            tipHelper = EventLogger.forContext(getBaseActivity());
            tipHelper.reportLabel(ToolStrings.customContent);
        }
    }

    /**
     * Every selected item goes into allShareParams, and only the non-dubbing items go into
     * shareParams. Returns true if any dubbing item was selected; for example, two books and one
     * dubbing video give 3, 2 and true.
     */
    private boolean prepareShareList() {
        allShareParams.clear();
        shareParams.clear();
        boolean hasDubbing = false;
        for (BookModel item : selectedBooks) {
            ShareParamter shareParamter = new ShareParamter(item);
            allShareParams.add(shareParamter);
            if (item.getBookType() == eBookType.dubbing_video) {
                hasDubbing = true;
            } else {
                shareParams.add(shareParamter);

            }
        }

        return hasDubbing;
    }

    /**
     * The inverse split: shareParams gets only dubbing items, and the result is true only if every
     * selected item is dubbing, so an empty selection returns true.
     */
    private boolean prepareAllShareList() {
        allShareParams.clear();
        shareParams.clear();
        boolean hasAllDubbing = true;
        for (BookModel item : selectedBooks) {
            ShareParamter shareParamter = new ShareParamter(item);
            allShareParams.add(shareParamter);
            if (item.getBookType() != eBookType.dubbing_video) {
                hasAllDubbing = false;
            } else {
                shareParams.add(shareParamter);
            }
        }
        return hasAllDubbing;
    }

    private void showSheetMenu(View attachView) {
        // A new menu is built on each open from the current menuItems. It drops down offset by the
        // anchor's width and 5dp lower, and the arrow is shown while it is open.
        sheetMenu = new LSSheetMenu(getBaseActivity(), menuItems);
        sheetMenu.setOnMenuItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClickTracker.onItemClick(parent,view,position,id);
                onMenuItemClick(position);
            }
        });
        sheetMenu.showAsDropDown(attachView, attachView.getWidth(), AppBootstrap.appRuntime.dimenScaler.dpToPx(5));
        hideMenuArrow(false);
    }

    /**
     * Positions depend on menuItems: with favourites, 0 is collect, 1 share, 2 delete; without
     * them, 0 is share, 1 delete.
     */
    private void onMenuItemClick(int position) {

        if (AppBootstrap.subjectModelConfig.hasFavContent) { // 可以收藏。
            switch (position) {
                case 0: {
                    // Collect mode is entered inline and, unlike share mode, does not show the
                    // confirm button.
                    status = eStatus.collect;
                    currentPage.enterCollectMode();

                    menuButton.setText(R.string.button_q_xiao);
                    searchButton.setVisibility(View.GONE);
                    hideMenuArrow(true);
                    break;
                }
                case 1: {
                    enterShareMode();
                    break;
                }
                case 2: {
                    enterRemoveMode();
                    break;
                }
            }

        } else { // 不可以 收藏
            switch (position) {
                case 0:
                    enterShareMode();
                    break;
                case 1:
                    enterRemoveMode();
                    break;
            }
        }
    }


    /**
     * Restores the default search type and shows the menu button again, which a lesson search may
     * have hidden.
     */
    private void resetSearch() {
        searching = false;
        searchKeyword = null;
        menuButton.setVisibility(View.VISIBLE);
        searchType = eSearchType.book;
        searchButton.setText(SkinUtils.getString(R.string.button_s_suo));
    }

    /**
     * Items match by current media id: matching entries are removed, and the item is appended only
     * when none matched.
     */
    private void toggleBookSelection(BookModel bookItem) {

        boolean bFound = false;
        for (int i = 0; i < selectedBooks.size(); i++) {
            if (bookItem.getCurrentMediaId().equals(selectedBooks.get(i).getCurrentMediaId())) {
                bFound = true;
                selectedBooks.remove(i);
            }
        }

        if (!bFound) {
            selectedBooks.add(bookItem);
        }
    }

    public void enterRemoveMode() {
        status = eStatus.remove;
        currentPage.enterRemoveMode();
        menuButton.setText(R.string.button_q_xiao);
        searchButton.setVisibility(View.GONE);
        hideMenuArrow(true);
    }

    public void exitSelectMode() {

        // Selection and share lists are cleared before the page is reset, so the page sees an
        // empty selection. confirmButton and searchButton are used without a null check, unlike
        // the other views.
        selectedBooks.clear();
        shareParams.clear();
        allShareParams.clear();
        status = eStatus.normal;
        if (menuButton != null) {
            menuButton.setText(R.string.button_g_li);
            hideMenuArrow(false);
        }

        if (currentPage != null) {
            // Exiting select mode also cancels any active search.
            resetSearch();
            currentPage.resetStatus();
        }

        if (deleteButton != null) {
            deleteButton.setText(SkinUtils.getString(R.string.button_s_chu));
        }
        ViewStyleHelper.setViewEnabledState(confirmButton, false);
        confirmButton.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
    }

    /**
     * Share mode is the only mode that shows confirm; the button is still disabled from initViews
     * or exitSelectMode until something enables it.
     */
    public void enterShareMode() {
        status = eStatus.share;
        currentPage.enterShareMode();
        menuButton.setText(R.string.button_q_xiao);
        hideMenuArrow(true);
        searchButton.setVisibility(View.GONE);
        confirmButton.setVisibility(View.VISIBLE);
    }

    public void shareSelectedBooks() {

        // Nothing is shared when no item is selected.
        if (selectedBooks.size() == 0) {
            return;
        }

        MultiShare param = new MultiShare(allShareParams);

        // On the dubbing tab, shareParams holds only the dubbing items, and setNoDubbing marks
        // that non-dubbing items were selected too. The extra dubbing option is added only for
        // admins or teachers with dubbing enabled.
        if (currentPage.bookType == eBookType.dubbing_video) {
            prepareAllShareList();
            dubbingShareParam = new ShareDubbingOption(currentPage.bookType, shareParams);
            if (allShareParams.size() > shareParams.size()) {
                dubbingShareParam.setNoDubbing(true);
            }
            param.addGroupShare(eContentType.EduBook, eBookType.all);
            if (AppBootstrap.subjectModelConfig.hasShareToOther) {
                param.addFriendShareBookOpt(eBookType.all, true);
            }
            if ((AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isTeacher()) && AppBootstrap.subjectModelConfig.hasDubbing && AppBootstrap.userSession.institution.hasDubbing) {
                param.addShareItem2(dubbingShareParam);
            }

        } else if (currentPage.bookType != eBookType.dubbing_video) {
            // On other tabs, shareParams holds the non-dubbing items. For example, a video and a
            // dubbing item give sizes 2 and 1, so setDebbing(true) is applied.
            prepareShareList();
            readShareParam = new MaterialShareOption(shareParams);
            if (allShareParams.size() > shareParams.size()) {
                readShareParam.setDebbing(true);
            }
            param.addGroupShare(eContentType.EduBook, eBookType.all);
            if (AppBootstrap.subjectModelConfig.hasShareToOther) {
                param.addFriendShareBookOpt(eBookType.all, true);
            }
            if (AppBootstrap.userSession.isInstitution() && (AppBootstrap.subjectModelConfig.hasReadContent || AppBootstrap.subjectModelConfig.isShareToAllMaterical())) {
                param.addShareItem2(readShareParam);
            }
        }


        ShareUtils.shareBookOrTask(getBaseActivity(), param);
    }

    // 收藏
    @Override
    public void onPreviousPage(int position, BookModel bookItem) {

        // The media id and item are captured before the dialog, so a confirm acts on the item that
        // was clicked.
        String mediaId = bookItem.getCurrentMediaId();
        MessageDialog dialog = new MessageDialog(getBaseActivity());
        dialog.setTitleText(SkinUtils.getString(R.string.title_sckb_shou));
        dialog.setMessage(String.format(SkinUtils.getString(R.string.message_dia_put_book_in_collect_enq_s), bookItem.getTitle()));
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View button) {
                ServiceRegistry.questionService.collectMedia(mediaId, "0", new ResponseCallback<CreateMediaResponse>() {
                    @Override
                    public void onResult(CreateMediaResponse res, Exception e) {

                        // On success, a favouritesChanged event is posted and the item is added to
                        // the current page; on failure, the error is shown and the page is left as
                        // is.
                        if (ErrorHandler.handleErrorAndShow(getBaseActivity(), res, e, SkinUtils.getString(R.string.message_tst_collect), true)) {
                            AppBootstrap.appRuntime.eventBus.post(EventCodes.favoritesChanged, null);
                            currentPage.addCollectedItem(bookItem);
                        }
                    }
                });
            }
        });
        dialog.show();
        // The label is reported when the dialog opens, not when the user confirms.
        tipHelper.reportLabel(ToolStrings.removeTextbook);
    }

    // 删除
    @Override
    public void onNextPage(int position, BookModel bookItem) {
        // The row is removed only on success; the page reloads on every result.
        MessageDialog dialog = new MessageDialog(getBaseActivity());
        // The confirm button deletes by the item's current media id; position is the index the
        // page reported at click time.
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dialog.setMessage(SkinUtils.getString(R.string.message_dia_delete_self_book_right));
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View button) {
                AppBootstrap.dataManager.deleteMedia(bookItem.getCurrentMediaId(), false, true, new ResultCallback<com.quanevan.service.common.ServiceResponse>() {
                            @Override
                            public void onResult(boolean success, com.quanevan.service.common.ServiceResponse response) {
                                boolean ok = ErrorHandler.handleErrorAndShow(getBaseActivity(), response, (Exception) null, null, false);
                                if (success && ok) {
                                    currentPage.removeItem(position);
                                }
                                currentPage.reload();
                            }
                        });
            }
        });

        dialog.show();
    }

    /**
     * Returns this for chaining; editable is used only when initViews builds the pages.
     */
    public MyProductionPanel setParams(String title, String subtitle, boolean editable) {
        this.title = title;
        this.subtitle = subtitle;
        this.editable = editable;
        return this;
    }


    // 搜索
    public void onSearchClick() {
        // A second click while searching cancels the search. resetSearch runs first, so the page
        // receives a null keyword, the book type and searching false.
        if (searching) {
            resetSearch();
            currentPage.setSearch(null, searchType, searching);

        } else {
            SearchTypeDialog searchTypeDialog = new SearchTypeDialog(getBaseActivity(), SkinUtils.getString(R.string.button_s_suo), "",
                    SkinUtils.getString(R.string.description_qsrkbmc), new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String label) {
                    // An empty keyword closes nothing and changes no state.
                    if (TextUtils.isEmpty(label)) {
                        return;
                    }

                    searchButton.setText(SkinUtils.getString(R.string.button_q_xiao));
                    searching = true;
                    searchKeyword = label;
                    // A lesson search hides the menu button; tab switches keep it hidden while the
                    // type stays lesson.
                    if (searchType == eSearchType.lesson) {
                        menuButton.setVisibility(View.GONE);
                    }

                    currentPage.setSearch(searchKeyword, searchType, searching);
                }

            });
            searchTypeDialog.setSearchTypeListener(new SearchTypeDialog.OnSearchTypeChangedListener() {
                @Override
                public void onSearchTypeChanged(eSearchType searchType) {
                    // The type is stored as soon as it changes, so it holds even when the dialog
                    // is cancelled.
                    MyProductionPanel.this.searchType = searchType;
                }
            });
            searchTypeDialog.show();
        }
    }

    @Override
    public String getLabel() {
        // Null whenever no search is active.
        return searchKeyword;
    }

    @Override
    public eSearchType getSearchType() {
        return searchType;
    }

    @Override
    public void release2() {
        super.release2();

        // The null guard and reset make repeated release calls harmless.
        if (pageContainer != null) {
            pageContainer.release();
            pageContainer = null;
        }
    }
}
