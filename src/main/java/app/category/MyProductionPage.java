/*
 * Implements a fragment page that lists the user's own books through a MyProductionSubviewPort and
 * lets the user collect, delete and share them. A More button opens a sheet menu whose share and
 * delete entries move the page from normal status into share or remove mode. In those modes the
 * subview reports taps through a BookItemsProvider, which toggles entries in selectedBooks, and
 * the bottom confirm/cancel bar acts on that selection. status, selectedBooks and the two
 * share-parameter lists are shared state that exitEditMode resets together. Deletion runs one book
 * at a time through async callbacks, and sharing may chain a publish-place dialog, a category
 * fetch and a category creation before the share happens.
 */
package app.category;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.CreateMediaResponse;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.CategoryResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSPopupContainerPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSSheetMenuPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.SheetMenuPopupHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.ui.books.dialog.SelectCategoryDialogFragment;
import com.quanevan.tyty.qpinst.ui.mine.MyProductionSubviewPort;
import com.quanevan.tyty.qpinst.ui.mine.SelectPublishPlaceDialog;

import app.ui.fragment.RightBaseFragment2;

import callback.ValueCallback2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.obvarex.BookPageListener;
import app.obvarex.BookItemsProvider;
import app.obvarex.ShareDubbingOption;

import app.share.ShareUtils;
import app.share.MultiShare;
import app.share.ShareItem;

import app.helper.ViewStyleHelper;

import app.selrotro.TextProvider;

import app.util.EventLogger;
import app.util.ToastUtils;

import app.session.SearchTypeProvider;

import resource.SkinUtils;

import app.device.SizeUtils;

import dialog.MessageDialog;

import review.EventCodes;

import tracking.ClickTracker;

/**
 * 个人创作
 */
public class MyProductionPage extends RightBaseFragment2 implements BookPageListener, TextProvider, SearchTypeProvider {

    /**
     * The subview gets this page as page listener, text provider and search type provider, so
     * getLabel and getSearchType feed its search condition.
     */
    private MyProductionSubviewPort productionView;
    /**
     * Current mode: normal means nothing is selectable, while share and remove show the bottom
     * bar. onMoreClick and onConfirmClick branch on this value.
     */
    private MyProductionSubviewPort.eStatus status = MyProductionSubviewPort.eStatus.normal;

    private eBookType bookType;
    private String title;



    /**
     * Supplied by the caller. It is hidden while a mode is active or a lesson search applies, and
     * exitEditMode and the landscape search reset show it again.
     */
    private ImageView filterIcon;
    private TextView searchTab;
    private TextView lessonTab;

    //底部栏布局
    private View bottomBar;
    private ColorFiltButton confirmButton;
    private ColorFiltButton cancelButton;
    private EventLogger tracker;

    //搜索栏布局
    private View searchBarView;
    private EditText searchInput;
    private ColorFiltButton searchButton;
    private String searchKeyword;
    /**
     * Whether a search condition is in force; refreshSearchState reads it and then clears it.
     */
    private boolean searchActive;
    /**
     * Starts as book search and is put back to book whenever the search is reset.
     */
    private eSearchType searchType = eSearchType.book;
    private BookItemsProvider bookCallback;

    /**
     * Books picked in share or remove mode, matched by current media id. The provider hands this
     * same list to the subview, and exitEditMode clears it.
     */
    private ArrayList<BookModel> selectedBooks = new ArrayList<>();
    /**
     * Subset chosen by the last selection split: non-dubbing books for a normal share, dubbing
     * videos for a dubbing share.
     */
    private List<ShareParamter> shareParams = new ArrayList<>();
    /**
     * One share parameter per selected book, rebuilt on each submit.
     */
    private List<ShareParamter> allShareParams = new ArrayList<>();

    private ShareDubbingOption dubbingShare;

    /***** 构造方法 *****/
    public MyProductionPage(BaseActivity activity, String title, eBookType bookType, ImageView filterIcon) {
        super(activity);
        this.title = title;
        this.bookType = bookType;
        this.filterIcon = filterIcon;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        this.initViews();

        // Activity callback 125 drops out of any edit mode. It is registered after initViews so
        // that the views exitEditMode touches already exist.
        this.getActivity().registerCallback(125, (type, data) -> exitEditMode());
    }

    /***** 初始化控件 *****/
    private void initViews() {
        bottomBar = addBottomView(R.layout.include_commom_bottom_btn_layout);
        confirmButton = (ColorFiltButton) findView(R.id.btn_confirm);
        cancelButton = (ColorFiltButton) findView(R.id.btn_cancel);
        confirmButton.setOnClickListener(this::onConfirmClick);
        cancelButton.setOnClickListener(this::onBottomCancelClick);

        // Confirm starts disabled and the bar hidden; both only come into play in share or remove
        // mode.
        ViewStyleHelper.setViewEnabledState(confirmButton, false);
        bottomBar.setVisibility(View.GONE);

        // The subview reads and changes the selection through this bridge. Reads return the live
        // selectedBooks list, and each tap toggles one book.
        bookCallback = new BookItemsProvider() {
            @Override
            public List<BookModel> getBookItems() {
                return selectedBooks;
            }
            @Override
            public void setBookItems(BookModel book) {
                toggleSelection(book);
            }
        };

        //课本列表布局
        productionView = new MyProductionSubviewPort(getActivity(), this, this, this, bookCallback);
        productionView.setBookType(bookType, confirmButton);

        //获取父控件
        ViewGroup parent = getFrameContainer();
        parent.setBackgroundColor(SkinUtils.getColor(R.color.ls_new_color_bg));
        parent.setPadding(0, SizeUtils.scaleWidth(20), 0, 0);

        productionView.attachTo(parent);

        // The tracker is created once per page, so the custom-content label is reported only on
        // that first creation even if the views are rebuilt.
        if (tracker == null) {
            tracker = EventLogger.forContext(getActivity());
            tracker.reportLabel(ToolStrings.customContent);
        }
    }

    /***** 管理按钮点击：弹出菜单或退出编辑模式 *****/
    public void onMoreClick(View view) {
        // The same button toggles: in normal status it opens the menu, and in any other status it
        // cancels the current mode.
        if(status ==  MyProductionSubviewPort.eStatus.normal)
            showMoreMenu(view);
        else {
            exitEditMode();
        }
    }

    /***** 显示删除 编辑 菜单 *****/
    private void showMoreMenu(View more) {
        // The menu has two prefixed entries, share and delete, and its own click listener cancels
        // edit mode.
        new SheetMenuPopupHelper.SheetMenuPopupBuilder()
                .addItemWithPrefix( SkinUtils.getString(R.string.button_f_bu), true, this::onShareClick
                ).addItemWithPrefix( SkinUtils.getString(R.string.button_s_chu), true, this::onRemoveClick
                ).setClickListener(this::onEditCancel
                ).setOffsetY(AppBootstrap.appRuntime.dimenScaler.scaleX(5)
                ).setDefaultText( SkinUtils.getString(R.string.button_g_li)
                ).setAnchorWidth(220)    // 选项宽度
                .setGravity(LSSheetMenuPort.PopwindowGravity.Right)  // 选项内容右对齐
                .setActivityAndAnchor(getActivity(), more)
                .showWithListener(LSPopupContainerPort.eDirection.eBottomRight);
    }

    private void onRemoveClick(View view) {
        ClickTracker.onClick(view);
        onActionSelected(1);
    }

    private void onEditCancel(View view) {
        ClickTracker.onClick(view);
        exitEditMode();
    }

    private void onShareClick(View view) {
        ClickTracker.onClick(view);
        onActionSelected(0);
    }

    /***** 根据选项进入对应编辑模式 *****/
    private void onActionSelected(int which)  {
        // onShareClick passes 0 and onRemoveClick passes 1; any value outside -1 to 1 leaves the
        // page unchanged.
        switch (which) {
            case -1:
                //收藏
                status = MyProductionSubviewPort.eStatus.collect;
                productionView.enterCollectMode();

                // Collect mode hides the search controls but, unlike share and remove, leaves the
                // filter icon and the bottom bar as they were.
                setBottomBarVisible(false);
                break;
            case 0:
                //分享
                enterShareMode();
                break;
            case 1:
                // Remove mode hides the search controls and filter icon and shows the
                // confirm/cancel bar; onConfirmClick then asks before deleting.
                status = MyProductionSubviewPort.eStatus.remove;
                productionView.enterRemoveMode();
                setBottomBarVisible(false);
                setViewVisible(filterIcon, false);
                setViewVisible(bottomBar, true);
                break;
        }
    }

    @Override
    public void onPreviousPage(int type, BookModel book) {
        // The id is captured before the dialog opens, so the confirm handler uses this value.
        final String bookId = book.getCurrentMediaId();
        MessageDialog msgDlg = new MessageDialog(getActivity());
        msgDlg.setTitle(SkinUtils.getString(R.string.title_sckb_shou));
        msgDlg.setMessage(String.format(SkinUtils.getString(R.string.message_dia_put_book_in_collect_enq_s), book.getTitle()));
        msgDlg.addDefaultButton(SkinUtils.getString(R.string.button_q_xiao));
        msgDlg.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), (v) -> collectBook(v, bookId, book));
        msgDlg.show();
        // The label is reported when the dialog is shown, whether or not the user later confirms.
        tracker.reportLabel(ToolStrings.removeTextbook);
    }

    @Override
    public void onNextPage(int type, BookModel book) {
        MessageDialog msgDlg = new MessageDialog(getActivity());
        msgDlg.setTitleVisibility(View.GONE);
        msgDlg.setMessage(SkinUtils.getString(R.string.message_dia_delete_self_book_right));
        msgDlg.addDefaultButton(SkinUtils.getString(R.string.button_q_xiao));
        // type is carried through the delete so the subview can reselect that position after it
        // reloads.
        msgDlg.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), (v) -> deleteBookAt(book, type, v));
        msgDlg.show();
    }

    private void collectBook(View view, String bookId, final BookModel book) {
        ServiceRegistry.questionService.addEnshrine(bookId, "0", (resp, e) -> onCollectResult(book, resp, e));
    }

    private void onCollectResult(BookModel book, CreateMediaResponse r, Exception e) {
        // Only when the handler returns true is the collection update posted and the book added to
        // the subview's collected items; otherwise nothing more happens here.
        if (ErrorHandler.handleErrorAndShow(getActivity(), r, e, SkinUtils.getString(R.string.message_tst_collect), true)) {
            AppBootstrap.appRuntime.eventBus.post(EventCodes.COLLECTION_UPDATED, null);
            productionView.addCollectedItem(book);
        }
    }

    private void confirmDelete(View v) {
        // Walks the live selection list. The list must not change until the chain ends, because an
        // ArrayList iterator fails on concurrent modification; exitEditMode clears it only after
        // the last book.
        deleteBooks(selectedBooks.iterator());
    }

    @Override
    public void release2() {
        super.release2();
    }

    /***** 删除课本 *****/
    private void deleteBookAt(BookModel book, int type, View v) {
        // Single delete from a row action. The outcome flags are not checked: the subview simply
        // selects position type and reloads.
        AppBootstrap.dataManager.deleteBookEverywhere(book.getCurrentMediaId(), false, true, (successIndex, errList) -> onCollectRefresh(type, successIndex, errList));
    }

    //allDeleted 是否全部删除成功
    public boolean allDeleted = true;
    private void onCollectRefresh(int type, boolean successIndex, ServiceResponse errList) {
        productionView.selectPosition(type);
        productionView.reload();
    }

    /***** 删除选中课本 *****/
    public void deleteBooks(Iterator<BookModel> iterator) {
        // Deletes one book and recurses from its callback, so the requests run strictly one after
        // another. Example: with three books selected and the second failing, allDeleted becomes
        // false; after the third callback the iterator is empty and the partial-failure toast
        // shows. An empty iterator shows the success toast at once.
        if(iterator.hasNext()) {
            BookModel book = iterator.next();
            // The loading dialog is shown again for each book in the batch.
            AppBootstrap.appSettings.loadingDialog.show();
            AppBootstrap.dataManager.deleteBookEverywhere(book.getCurrentMediaId(), false, true, (successIndex, errList) -> onBookDeleted(iterator, successIndex, errList));
        }
        else {
            ToastUtils.showToast(getActivity(), SkinUtils.getString(allDeleted ? R.string.message_alt_delete_book_success : R.string.message_alt_delete_some_book_failed));
            allDeleted = true;
            // The mode is left and the list reset only when the subview exists.
            if(productionView != null) {
                exitEditMode();
                productionView.reset();
            }
        }
    }

    private void onBookDeleted(Iterator iterator, boolean successIndex, ServiceResponse errList) {
        // A failure of any one book is remembered, and the chain continues regardless.
        if(!successIndex) allDeleted = false;
        deleteBooks(iterator);
    }

    /***** 退出编辑模式 *****/
    public void exitEditMode() {
        // The selection and share lists are emptied before the status changes, so any later submit
        // or delete sees an empty selection.
        selectedBooks.clear();
        shareParams.clear();
        allShareParams.clear();
        // lastStatus lets resetStatus run only when a mode was actually active, so cancelling from
        // normal status does not reset the subview.
        MyProductionSubviewPort.eStatus lastStatus = status;
        status = MyProductionSubviewPort.eStatus.normal;

        setViewVisible(filterIcon, true);

        if (productionView != null) {
            refreshSearchState();
            productionView.clearSelected();
            if(lastStatus != status )
            productionView.resetStatus();
        }

        setViewVisible(bottomBar, false);

        // Confirm goes back to disabled, matching its state after initViews.
        ViewStyleHelper.setViewEnabledState(confirmButton, false);
        setBottomBarVisible(true);
    }

    private void refreshSearchState() {
        // Portrait and landscape keep different search controls: portrait has an input and two
        // tabs, landscape a single search button.
        if (AppBootstrap.isPortraitApp()) {
            // Portrait resets nothing when no search is active or the input view is absent.
            if (!searchActive || searchInput == null) {
                return;
            }
            searchActive = false;
            searchKeyword = null;
            searchType = eSearchType.book;
            SkinUtils.setViewBackground(searchTab, R.drawable.ls_qp_bg_btn_solid_round);
            SkinUtils.setTextColor(searchTab, R.color.white);
            SkinUtils.setTextColor(lessonTab, R.color.ls_new_color_assist);
            lessonTab.setBackground(null);
            searchInput.setText("");
            // searchActive was cleared first, so the subview receives a null keyword, book type
            // and an inactive flag.
            applySearch(searchKeyword);
        } else {
            // Landscape calls applySearch while searchActive is still true and clears the flag
            // afterwards; with no active search the subview is just reset.
            if (searchActive) {
                searchType = eSearchType.book;
                applySearch(null);
            } else if (productionView != null) {
                productionView.reset();
            }
            searchActive = false;
            if (searchButton != null) {
                SkinUtils.setText(searchButton, R.string.button_s_suo);
            }
            filterIcon.setVisibility(View.VISIBLE);
        }
    }

    private void applySearch(String keyword) {
        // The stored keyword is what getLabel later returns to the subview.
        searchKeyword = keyword;
        productionView.setSearchCondition(keyword, searchType, searchActive);
        // Lesson searches hide the filter icon; it comes back through exitEditMode or the
        // landscape branch of refreshSearchState.
        if (searchType == eSearchType.lesson) {
            filterIcon.setVisibility(View.GONE);
        }
    }

    private void enterShareMode() {
        // Makes the same layout changes as remove mode, but the confirm click then goes to
        // submitSelected.
        status = MyProductionSubviewPort.eStatus.share;
        productionView.enterShareMode();
        setBottomBarVisible(false);
        setViewVisible(filterIcon, false);
        setViewVisible(bottomBar, true);
    }

    @Override
    public String getLabel() {
        return searchKeyword;
    }

    @Override
    public eSearchType getSearchType() {
        return searchType;
    }

    /***** 切换选中状态 *****/
    private void toggleSelection(BookModel book) {
        // Selection is matched by current media id, not object identity, so another instance of
        // the same book deselects it. The id must be non-null or equals throws.
        final String id = book.getCurrentMediaId();
        boolean removed = false;
        // Removes the first match and stops. An id is never held twice, because a book is added
        // only when no match was found.
        for (int i = 0; i < selectedBooks.size(); i++) {
            if (id.equals(selectedBooks.get(i).getCurrentMediaId())) {
                selectedBooks.remove(i);
                removed = true;
                break;
            }
        }
        if (!removed) {
            selectedBooks.add(book);
        }
    }

    /***** 设置 搜索栏 显示/隐藏 *****/
    private void setBottomBarVisible(boolean visible) {
        // Toggles the search controls, not the confirm/cancel bar: the search bar in portrait, the
        // search button in landscape. Absent views are skipped.
        if (AppBootstrap.isPortraitApp()) {
            if (searchBarView != null) searchBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            if (searchButton != null) searchButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /***** 点击确认按钮 *****/
    private void onConfirmClick(View v) {
        ClickTracker.onClick(v);
        // Deleting asks for confirmation first; every other status, share included, submits
        // directly.
        if (status == MyProductionSubviewPort.eStatus.remove) {
            MessageDialog msgDlg = new MessageDialog(getActivity());
            msgDlg.setTitleVisibility(View.GONE);
            msgDlg.setMessage(SkinUtils.getString(R.string.message_dia_delete_select_book));
            msgDlg.addDefaultButton(SkinUtils.getString(R.string.button_q_xiao));
            msgDlg.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), (v1)->confirmDelete(v1));
            msgDlg.show();
        } else {
            submitSelected();
        }
    }

    private void onBottomCancelClick(View v) {
        ClickTracker.onClick(v);
        exitEditMode();
    }

    public void submitSelected() {
        // An empty selection returns at once, with nothing to share.
        if (selectedBooks.size() == 0) {
            return;
        }
        MultiShare multiShare = new MultiShare(allShareParams);
        // Branches on the subview's book type, not on the types of the selected books.
        if (productionView.bookType == eBookType.dubbing_video) {
            // Called only to fill allShareParams and shareParams; its return value is not used.
            selectionAllDubbing();
            dubbingShare = new ShareDubbingOption(productionView.bookType, shareParams);

            // Example: with three books selected, two of them dubbing videos, allShareParams holds
            // 3 and shareParams 2, so the option is flagged as carrying non-dubbing items.
            if (allShareParams.size() > shareParams.size()) { // 说明还包含了其它
                dubbingShare.setNoDubbing(true);
            }

            multiShare
                    .addGroupShare(eContentType.EduBook, eBookType.all)
                    .addFriendShareBookOpt(eBookType.all, true);

            // 若是老师、管理员、总校长，还是用原来的
            if (AppBootstrap.userSession.isTeacher()
                    || AppBootstrap.userSession.isAdmin()
                    || AppBootstrap.userSession.isHeadmaster()) {
                multiShare.addShareItem2(dubbingShare);
            }

            ShareUtils.shareBookOrTask(getActivity(), multiShare);
        } else {
            // Fills both lists. The whole selection, dubbing videos included, goes to the
            // publish-place dialog through allShareParams.
            selectionHasDubbing();
            multiShare.addGroupShare(eContentType.EduBook, eBookType.all);
            showPublishPlaceDialog(multiShare, allShareParams);
        }
    }

    //一般课本精品课分享
    private void showPublishPlaceDialog(final MultiShare multiShare, final List<ShareParamter> shareParams) {
        SelectPublishPlaceDialog dlg = new SelectPublishPlaceDialog(getActivity());
        dlg.setListener(which -> onPublishPlaceSelected(which, multiShare, shareParams));
        dlg.show();
    }

    /** The publish-place dialog's choice, handed back to the page; see onPublishPlaceSelected. */
    @SuppressWarnings("unchecked")
    static void dispatchShareOption(MyProductionPage page, MultiShare multiShare, List items, int which) {
        // The unchecked cast relies on callers passing a list of ShareParamter.
        page.onPublishPlaceSelected(which, multiShare, (List<ShareParamter>) items);
    }

    private void onPublishPlaceSelected(int which, MultiShare multiShare, List<ShareParamter> items) {
        // 0 shares into a category, 1 shares through the first item the MultiShare holds, and any
        // other value does nothing.
        if (which != 0) {
            if (which == 1) {
                multiShare.getShareItems().get(0).share(getActivity());
            }
        } else {
            shareToCategory(items);
        }
    }

    private void shareToCategory(List<ShareParamter> items) {
        // The loading view stays up until submitToCategories picks a path.
        showLoading();
        loadCategories(categories -> submitToCategories(items, categories));
    }

    private void loadCategories(ValueCallback2<List<LSCategory>> callback) {
        ServiceRegistry.shareService.getCategories(0, 0, false, (resp, e) -> onCategoriesLoaded(callback, resp, e));
    }

    private static void onCategoriesLoaded(ValueCallback2<List<LSCategory>> callback, CategoriesResponse resp, Exception e) {
        // On failure the callback receives null. submitToCategories treats that like an empty list
        // and so creates a default category; the null check guards only the success branch.
        if (ErrorHandler.handleErrorInActivity(resp, e, SkinUtils.getString(R.string.message_tst_hqfl))) {
            if (callback != null) {
                callback.onValue(resp.categories);
            }
        } else {
            callback.onValue(null);
        }
    }

    private void submitToCategories(List<ShareParamter> items, List<LSCategory> categories) {

        // With no categories, or after a failed fetch, one is created using the latest-course
        // string; the loading view stays up until that request returns.
        if (categories == null || categories.isEmpty()) {
            createCategoryAndSelect(SkinUtils.getString(R.string.title_latest_course), items);
        } else {
            hideLoadingView();
            showCategoryDialog(items, categories);
        }
    }

    public void showCategoryDialog(List<ShareParamter> items, List<LSCategory> categories) {
        final SelectCategoryDialogFragment dlg = new SelectCategoryDialogFragment(getActivity(), categories, items);
        // The dialog's shared flag is ignored, and the layout is refreshed either way.
        dlg.setListener((shared) -> onCategoryDialogResult(shared));
        dlg.show();
    }

    private void createCategoryAndSelect(String categoryName, final List<ShareParamter> items) {
        final LSCategory item = new LSCategory();
        // Title and description are both set to the given name.
        item.title = categoryName;
        item.desc = categoryName;
        item.index = 0;    // 最新文稿排在第0个
        ServiceRegistry.shareService.createCategory(item, (resp, e) -> onCategoryLoaded(items, resp, e), false);
    }

    private void onCategoryLoaded(List<ShareParamter> items, CategoryResponse resp, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getActivity(), resp, e, SkinUtils.getString(R.string.description_xznrfl))) {
            // On success the new category is posted under event 126 and the items are shared into
            // it directly, skipping the selection dialog. The loading view is hidden in both
            // branches.
            AppBootstrap.appRuntime.eventBus.post(126, resp.category);
            hideLoadingView();
            SelectCategoryDialogFragment.shareToCategories(getActivity(), resp.category, items, null);
        } else {
            hideLoadingView();
        }
    }

    private void onCategoryDialogResult(boolean shared) {
        onLayoutReady();
    }

    private boolean selectionHasDubbing() {
        allShareParams.clear();
        shareParams.clear();
        boolean dubbingShared = false;

        // Each book gets one ShareParamter. It is held in allShareParams and also in shareParams
        // if it is not a dubbing video; the method returns true if any dubbing video was selected.
        for (BookModel book : selectedBooks) {
            ShareParamter p = new ShareParamter(book);
            allShareParams.add(p);
            if (book.getBookType() == eBookType.dubbing_video) {
                dubbingShared = true;
            } else {
                shareParams.add(p);
            }
        }
        return dubbingShared;
    }

    private boolean selectionAllDubbing() {
        allShareParams.clear();
        shareParams.clear();
        boolean all = true;

        // Inverse split: dubbing videos go to shareParams. Returns false if any other type was
        // selected, and true for an empty selection.
        for (BookModel book : selectedBooks) {
            ShareParamter p = new ShareParamter(book);
            allShareParams.add(p);
            if (book.getBookType() == eBookType.dubbing_video) {
                shareParams.add(p);
            } else {
                all = false;
            }
        }
        return all;
    }
}
