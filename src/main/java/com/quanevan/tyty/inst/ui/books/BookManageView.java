/*
 * Shows a book list in a fragment and lets the list be searched, or switched through a sheet menu
 * into collect, share or delete mode. The constructor only stores its arguments. The views are
 * built in initViews, once onRootViewReady runs, so the buttons and menu controller are null
 * before then. ProductionSubview draws the list and calls back through onPreviousPage (confirm
 * collect) and onNextPage (confirm delete). It reads and changes the selection through a
 * BookItemsProvider backed by selectedBooks. Sharing turns the selection into share parameters
 * split by dubbing type, and clearSelection returns everything to normal mode.
 */
package com.quanevan.tyty.inst.ui.books;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.CreateMediaResponse;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SearchTypeDialog;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.mine.MyProductionSubview;

import app.obvarex.BookItemsProvider;
import app.obvarex.BookPageListener;
import app.obvarex.ProductionSubview;
import app.obvarex.ShareDubbingOption;

import app.share.MaterialShareOption;
import app.share.MultiShare;
import app.share.ShareUtils;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import app.helper.ViewStyleHelper;
import app.selrotro.TextProvider;
import app.session.SearchTypeProvider;
import app.util.EventLogger;

import resource.SkinUtils;

import review.EventCodes;

import ui.listener.ChatStateListener;
import ui.subview.PageNavigator;

import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘本管理
 */
public class BookManageView extends RightBaseFragment2 implements BookPageListener, TextProvider, SearchTypeProvider {

    private String ownerId;
    private eBookType bookType;
    /**
     * Handed to ProductionSubview in initViews; not used elsewhere here.
     */
    private PageNavigator pageSpec;
    private ChatStateListener selector;
    private ProductionSubview bookList;

    /**
     * Current list mode; switchMode sets it from the sheet menu position and clearSelection puts
     * it back to normal.
     */
    private MyProductionSubview.eStatus status = MyProductionSubview.eStatus.normal;

    /**
     * Created lazily in initViews; onPreviousPage also reports a label through it.
     */
    private EventLogger waitDialog;
    private LSSheetMenu sheetMenu;
    private BookItemsProvider bookSource;
    private ColorFiltButton searchButton, actionButton;
    private SheetMenuControllerView menuController;
    /**
     * Live selection shared with the list through bookSource; entries are matched by current media
     * id in toggleSelect.
     */
    private ArrayList<BookModel> selectedBooks = new ArrayList<BookModel>();

    /**
     * The order matters: switchMode maps position 0 to collect, 1 to share and 2 to delete.
     */
    private String[] menuItems = {SkinUtils.getString(R.string.button_s_cang), SkinUtils.getString(R.string.button_f_xiang), SkinUtils.getString(R.string.button_s_chu),};

    /**
     * Both share lists are reused; each prepare method clears and refills them before a share.
     */
    private List<ShareParamter> nonDubbingShares = new ArrayList<ShareParamter>();
    private List<ShareParamter> allShareParams = new ArrayList<ShareParamter>();

    private MaterialShareOption shareContent;// 非配音的分享对象
    private ShareDubbingOption dubbingShareContent;// 配音的分享对象
    private eSearchType searchType = eSearchType.book;// 搜索类型
    /**
     * When true, the next search button tap cancels the search instead of opening the dialog.
     */
    private boolean searching;// 是否搜索过
    private String searchKeyword;// 搜索关键字

    /**
     * Stores arguments only; no view exists yet, so no view work may happen here.
     */
    public BookManageView(BaseActivity baseActivy, String ownerId, eBookType bType, PageNavigator pageSpec, ChatStateListener selector) {
        super(baseActivy);
        this.ownerId = ownerId;
        this.bookType = bType;
        this.pageSpec = pageSpec;
        this.selector = selector;
    }

    /**
     * Restores the default search state: type book, search label, and the manage control that
     * onSearchKeyword hides for lesson searches. It needs searchButton and menuController, so it
     * must run after initViews.
     */
    private void resetSearch() {
        this.searching = false;
        searchKeyword = null;
        searchType = eSearchType.book;
        SkinUtils.setText(searchButton, R.string.button_s_suo);
        menuController.setVisibility(View.VISIBLE);
    }

    /**
     * A new menu is built on each call and anchored at the tapped view's right edge with a scaled
     * vertical offset; the arrow is shown while it is open.
     */
    private void showSheetMenu(View seat) {
        sheetMenu = new LSSheetMenu(getContext2(), menuItems);
        sheetMenu.setOnItemClickListener((parent, view, pos, id) -> onSheetItemSelected(parent, view, pos, id));
        sheetMenu.showAt(seat, seat.getWidth(), AppBootstrap.appRuntime.dimenScaler.scaleX(5));
        setMenuArrowHidden(false);
    }

    /**
     * The header is added before its buttons so they can be attached to it. actionButton starts
     * hidden and disabled and only appears in share mode.
     */
    private void initViews() {
        HeaderTitleFragment title = new HeaderTitleFragment(ownerId);
        addHeaderView(title);

        searchButton = title.addButtonWithWidth(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w);
        searchButton.setOnClickListener(view -> onSearchClick(view));

        actionButton = title.addButton(SkinUtils.getString(R.string.button_q_ding));
        actionButton.setVisibility(View.GONE);
        actionButton.setOnClickListener(view -> onConfirmClick(view));
        ViewStyleHelper.setViewEnabledState(actionButton, false);

        int self_width = ViewStyleHelper.getDimenPixelOffset(getContext2(), R.dimen.spinner_4_length_w);
        menuController = title.addSheetMenuWithHeight(self_width);

        // Gives the list the live selectedBooks and routes each tap on an item to toggleSelect.
        bookSource = new BookItemsProvider() {
            @Override
            public List<BookModel> getBookItems() {
                return selectedBooks;
            }

            @Override
            public void setBookItems(BookModel bookModel) {
                toggleSelect(bookModel);
            }
        };
        // This fragment is passed in several roles, matching the listener and provider interfaces
        // it implements.
        bookList = new ProductionSubview(getContext2(), pageSpec, this, this, selector, this, bookSource);
        bookList.setup(false, bookType, actionButton);
        bookList.createViewIn(getFrameContainer());

        menuController.setText(R.string.button_g_li);
        menuController.setOnClickListener(view -> onActionClick(view));

        // The null check keeps a second initViews call from replacing the logger.
        if (waitDialog == null) {
            waitDialog = EventLogger.forContext(getContext2());
            waitDialog.reportLabel(ToolStrings.customContent);
        }
    }

    // 构造非配音分享的数据，返回是否包含配音
    private boolean prepareNormalShare() {
        // Example: selecting [dubbing, picture, picture] gives allShareParams 3 entries,
        // nonDubbingShares the 2 pictures, and returns true.
        allShareParams.clear();
        nonDubbingShares.clear();

        boolean dubb = false;
        for (BookModel book : selectedBooks) {
            ShareParamter shareParameter = new ShareParamter(book);
            allShareParams.add(shareParameter);

            if (book.getBookType() == eBookType.dubbing_video) {
                dubb = true;
            } else {
                nonDubbingShares.add(shareParameter);
            }
        }
        return dubb;
    }

    // 构造配音分享的数据，返回是否全部为配音
    private boolean prepareDubbingShare() {
        allShareParams.clear();
        nonDubbingShares.clear();

        boolean nonDubb = true;
        for (BookModel book : selectedBooks) {
            ShareParamter shareParameter = new ShareParamter(book);
            allShareParams.add(shareParameter);

            // Here nonDubbingShares collects the dubbing-video books, the reverse of
            // prepareNormalShare.
            if (book.getBookType() == eBookType.dubbing_video) {
                nonDubbingShares.add(shareParameter);
            } else {
                nonDubb = false;
            }
        }
        return nonDubb;
    }

    // 收藏
    private void onCollectResult(BookModel book, CreateMediaResponse response, Exception e) {
        // The shared error handler judges success from the response and the exception. Only on
        // success is the collected event posted and the book added to the list's collected items.
        boolean sucess = ErrorHandler.handleErrorAndShow(getContext2(), response, e, SkinUtils.getString(R.string.message_tst_collect), true);
        if (sucess) {
            AppBootstrap.appRuntime.eventBus.post(EventCodes.bookCollected, null);
            bookList.addCollectedItem(book);
        }
    }

    /**
     * A null or empty keyword is ignored, and the search state stays unchanged.
     */
    private void onSearchKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) return;

        // The button now reads cancel, so the next tap goes through showSearchDialog's reset
        // branch.
        SkinUtils.setText(searchButton, R.string.button_q_xiao);

        this.searching = true;
        this.searchKeyword = keyword;
        bookList.setSearch(searchKeyword, searchType, true);

        if (searchType == eSearchType.lesson) {
            menuController.setVisibility(View.GONE);// 搜索课程时隐藏管理按钮
        }
    }

    private void onSearchClick(View v) {
        ClickTracker.onClick(v);
        showSearchDialog();
    }

    private void onConfirmClick(View v) {
        ClickTracker.onClick(v);
        shareSelected();
    }

    /**
     * The mode is detected from the controller's displayed text. With the manage label, a tap
     * opens the sheet menu, or clears the selection if the menu is already showing. With any other
     * label (cancel, set by switchMode), a tap leaves the current mode.
     */
    private void onActionClick(View v) {
        ClickTracker.onClick(v);
        String s = SkinUtils.getString(R.string.button_g_li);
        if (s.equals(menuController.getText())) {
            if (sheetMenu == null || !sheetMenu.isShowing()) {
                showSheetMenu(v);
            } else {
                clearSelection();
            }
        } else {
            clearSelection();
        }
    }

    // 删除
    private void onDeleteResult(int pos, boolean success, ServiceResponse e) {
        // The item is removed only on success; the list is reloaded whatever the result, so a
        // failed delete still refreshes.
        boolean ok = ErrorHandler.handleErrorAndShow(getContext2(), e, (Exception) null, null, false);
        if (success && ok) {
            bookList.removeItem(pos);
        }
        bookList.reload();
    }

    /**
     * The tapped row position goes straight to switchMode, so it must line up with menuItems.
     */
    private void onSheetItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        ClickTracker.onItemClick(parent ,itemView ,position ,id);
        switchMode(position);
    }

    /**
     * Every case relabels the controller to cancel and hides the search button and arrow, so the
     * next controller tap calls clearSelection. Only share mode shows the confirm button, and any
     * position outside 0 to 2 changes nothing.
     */
    private void switchMode(int status) {

        switch (status) {
            case 0://收藏
                this.status = MyProductionSubview.eStatus.collect;
                this.bookList.enterCollectMode();
                menuController.setText(R.string.button_q_xiao);
                searchButton.setVisibility(View.GONE);
                setMenuArrowHidden(true);
                break;
            case 1://分享
                this.status = MyProductionSubview.eStatus.share;
                this.bookList.enterShareMode();
                menuController.setText(R.string.button_q_xiao);
                setMenuArrowHidden(true);
                searchButton.setVisibility(View.GONE);
                actionButton.setVisibility(View.VISIBLE);
                break;
            case 2://删除
                this.status = MyProductionSubview.eStatus.remove;
                this.bookList.enterRemoveMode();
                menuController.setText(R.string.button_q_xiao);
                searchButton.setVisibility(View.GONE);
                setMenuArrowHidden(true);
                break;
        }
    }

    // 分享权限
    private boolean hasSharePermission() {
        // A sale configuration grants sharing whatever the session rights are.
        if (AppBootstrap.subjectModelConfig.isSale()) {
            return true;
        }
        return AppBootstrap.userSession.hasShareRight();
    }

    // 配音权限
    private boolean hasDubbingPermission() {
        if (AppBootstrap.subjectModelConfig.isSale()) {
            return true;
        }
        // Any one of the three session rights is enough for dubbing shares.
        return AppBootstrap.userSession.hasDubbingShareRight() || AppBootstrap.userSession.hasDubbingManageRight()
                || AppBootstrap.userSession.hasShareRight();
    }

    /**
     * If a book with the same current media id is already selected, it is removed; otherwise the
     * book is appended. Tapping one item twice therefore selects and then deselects it.
     */
    private void toggleSelect(BookModel book) {
        boolean found = false;
        for (int i = 0; i < selectedBooks.size(); i++) {
            if (book.getCurrentMediaId().equals(selectedBooks.get(i).getCurrentMediaId())) {
                selectedBooks.remove(i);
                found = true;
            }
        }
        if (!found) {
            selectedBooks.add(book);
        }
    }

    /**
     * The null check covers calls made before initViews has created the controller.
     */
    private void setMenuArrowHidden(boolean hidden) {
        if (menuController != null) {
            menuController.setArrowHidden(hidden);
        }
    }

    /**
     * The branch follows the list's book type, not the types of the selected books. Example: in a
     * dubbing list with 3 selected, 1 of which is not dubbing, allShareParams holds 3 and the
     * dubbing list holds 2, so setNoDubbing(true) is called.
     */
    public void shareSelected() {

        // An empty selection opens nothing.
        if (selectedBooks.size() == 0) return;

        MultiShare share = new MultiShare(allShareParams);

        if (bookList.bookType == eBookType.dubbing_video) {//当前是配音
            prepareDubbingShare();
            dubbingShareContent = new ShareDubbingOption(bookList.bookType, nonDubbingShares);
            if (allShareParams.size() > nonDubbingShares.size()) {
                dubbingShareContent.setNoDubbing(true);
            }

            // The group and friend share options are added whatever the permissions; only the
            // content item below depends on them.
            share.addGroupShare(eContentType.EduBook, eBookType.all).addFriendShareBookOpt(eBookType.all, true);

            if (hasDubbingPermission()) {
                share.addShareItem2(dubbingShareContent);
            }
        } else {//当前是非配音
            prepareNormalShare();

            shareContent = new MaterialShareOption(nonDubbingShares);
            // Marks that the selection also held dubbing books, which nonDubbingShares leaves out.
            if (allShareParams.size() > nonDubbingShares.size()) {
                shareContent.setDebbing(true);
            }

            share.addGroupShare(eContentType.EduBook, eBookType.all).addFriendShareBookOpt(eBookType.all, true);

            if (hasSharePermission()) {
                // Besides the permission, the config must allow read content or sharing to all
                // materials.
                if (AppBootstrap.subjectModelConfig.hasReadContent || AppBootstrap.subjectModelConfig.isShareToAllMaterical()) {
                    share.addShareItem2(shareContent);
                }
            }
        }
        ShareUtils.shareBookOrTask(getContext2(), share);
    }

    @Override
    public void onPreviousPage(int pos, final BookModel book) {
        // The media id is captured now so that the confirm callback collects exactly this book.
        final String bid = book.getCurrentMediaId();

        MessageDialog d = new MessageDialog(getContext2());
        d.setTitleText(SkinUtils.getString(R.string.title_sckb_shou));
        String s = SkinUtils.getString(R.string.message_dia_put_book_in_collect_enq_s);
        d.setMessageText(String.format(s, book.getTitle()));

        // Cancel only closes the dialog; confirm calls collectMedia through onConfirmCollect.
        d.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        d.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), view -> onConfirmCollect(bid, book, view));
        d.show();
        waitDialog.reportLabel(ToolStrings.removeTextbook);
    }

    /**
     * Works as a toggle. While searching, it resets the state and clears the list's search.
     * Otherwise it opens the dialog, where the chosen type is stored before a keyword is
     * submitted.
     */
    public void showSearchDialog() {
        if (searching) {
            resetSearch();
            // After resetSearch, searching is false and searchType is book, so these are the
            // values passed here.
            bookList.setSearch(null, searchType, searching);
            return;
        }

        SearchTypeDialog d = new SearchTypeDialog(getContext2(),
                SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrkbmc),
                        newString -> onSearchKeyword(newString));
        d.setSearchTypeListener(type -> setSearchType(type));
        d.show();
    }

    @Override
    public void onNextPage(int pos, BookModel book) {
        // The position is kept so that onDeleteResult can remove the row once the delete succeeds.
        MessageDialog d = new MessageDialog(getContext2());
        d.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        d.setMessageText(SkinUtils.getString(R.string.message_dia_delete_self_book_right));

        d.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        d.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), view -> onConfirmDelete(book, pos, view));
        d.show();
    }

    @Override
    protected void onRootViewReady() {
        // The views are built only after the base class has its root view ready.
        super.onRootViewReady();
        initViews();
    }

    /**
     * The null checks cover only menuController and bookList. actionButton and searchButton are
     * used unconditionally, so this must run after initViews.
     */
    public void clearSelection() {
        selectedBooks.clear();
        nonDubbingShares.clear();
        allShareParams.clear();

        status = MyProductionSubview.eStatus.normal;

        if (menuController != null) {
            menuController.setText(R.string.button_g_li);
            setMenuArrowHidden(false);
        }
        if (bookList != null) {
            // Leaving a mode also drops any active search, both here and inside the list.
            resetSearch();
            bookList.resetSearch();
        }
        ViewStyleHelper.setViewEnabledState(actionButton, false);
        actionButton.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void release2() {
        super.release2();
    }

    private void onConfirmCollect(String bid, final BookModel book, View view) {
        // The result goes to onCollectResult together with the same book, so the list can add it
        // on success.
        ServiceRegistry.questionService.collectMedia(bid, "0", (response, e) -> onCollectResult(book, response, e));
    }

    private void setSearchType(eSearchType type) {
        // The type is only stored; it takes effect with the next onSearchKeyword call.
        searchType = type;
    }

    private void onConfirmDelete(BookModel book, int pos, View view) {
        // The callback forwards the row position so onDeleteResult can remove that row.
        AppBootstrap.dataManager.deleteMedia(book.getCurrentMediaId(), false, true, (result, e) -> onDeleteResult(pos, result, e));
    }

    @Override
    public String getLabel() {
        // Returns the active keyword, or null when no search is running.
        return searchKeyword;
    }

    @Override
    public eSearchType getSearchType() {
        // Defaults to book and is reset to book by resetSearch.
        return searchType;
    }
}
