/*
 * Base fragment for a paged list of SShare books that adds search, several display modes and
 * multi-selection on top of RightBaseFragment. The current mode is held in showType, every click
 * handler reads or flips it, and each change ends with binder.notifyDataChanged so the adapter can
 * redraw rows for that mode. onCreateView runs initContent, then initRecyclerView2 (which binds
 * dataProvider and adapter into binder, so setDataSource must already have run), then
 * initBottomButtons, then applyShowType. Searches store a keyword and call binder.refresh; picked
 * items collect in selectedItems, which the bottom bar's confirm button acts on.
 */
package com.quanevan.tyty.qpinst.ui.books;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import sharing.BookListener;

import com.aliyun.vod.common.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelRegistry;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.SearchTypeDialog;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinderNew;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.KeyboardUtils;
import com.quanevan.tyty.inst.Utils.VisibilityToggler;
import com.quanevan.tyty.inst.ui.books.BookActionHelper;
import com.quanevan.tyty.inst.ui.common.RightBaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import dialog.MessageDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import resource.SkinUtils;

import app.handler.CallbackHandle;

import app.share.ShareUtils;

import app.helper.ViewStyleHelper;

import app.util.EventLogger;
import app.util.ToastUtils;

import app.session.PagedLoader;

import app.widget.ListLoader;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.device.SizeUtils;

import tracking.ClickTracker;

/**
 * 书本界面基类
 */
public abstract class BookBaseQPFragment extends RightBaseFragment {

    /**
     * True while a keyword search is applied; showSearchDialog and resetSearch branch on it to
     * decide between starting a search and clearing one.
     */
    protected boolean isSearching;
    /**
     * Items requested per page from binder; initRecyclerView2 lowers it to getInitialCount when
     * that count is smaller.
     */
    private static int pageSize = 20;
    private LSCategory category;
    public final String simpleName = getClass().getSimpleName();
    protected CallbackHandle bookLibrary;
    /**
     * Only bookActivity changes behaviour: it shows the portrait book/lesson tabs and, in
     * landscape, lets myMaterialLibrary pick which search dialog opens.
     */
    private eFromType fromType;
    /**
     * Created in setupCollectButton, so it stays null until setCollectButton supplies a view;
     * lesson searches hide its views and resetSearch restores them.
     */
    public VisibilityToggler selectionBar;
    protected TextView editButton;
    /**
     * Set together with adapter through setDataSource and bound into binder by initRecyclerView2.
     */
    public PagedLoader<SShare> dataProvider;
    protected RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    /**
     * Created once per view by setupRefreshLayout; its listener forwards pull-to-refresh to
     * binder.refresh and load-more to binder.loadMore. onDestroyView clears it so the next view
     * builds a new one.
     */
    public ListLoader refreshHelper;
    public RecyclerViewBinderNew<SShare> binder;
    private BaseQuickAdapter<SShare, BaseViewHolder> adapter;
    private TextView collectButton;
    public ActivityResultDispatcher activityHelper;
    public String keyword;
    protected com.quanevan.tyty.inst.ui.books.BookActionHelper bookLoader;
    /**
     * Current list mode; starts as eNormal and is flipped by the edit, collect and share handlers
     * and set directly by applyShowType and exitSortMode.
     */
    public eShowType showType = eShowType.eNormal;
    /**
     * Items picked by toggleSelection; the confirm buttons refuse to act while it is empty, and
     * exitSortMode and leaving share mode clear it.
     */
    public List<SShare> selectedItems = new ArrayList<>();
    private BookListener bookListener;
    private EventLogger displayHelper;
    /**
     * 是否可以进行多选 默认多选
     */
    public boolean selectable = true;
    //搜索按钮（横版）
    private ColorFiltButton searchButton4;
    //搜索输入框（竖版）
    private EditText searchInput;
    /**
     * Defaults to book; a lesson search hides the selection bar and disables binder operations,
     * and resetSearch sets it back to book.
     */
    public eSearchType searchType = eSearchType.book;
    /**
     * Filled by initBottomButtons; updateBottomBar makes it visible only while the edit mode is
     * on.
     */
    private ViewStub bottomBarStub;
    private ColorFiltButton confirmButton;
    private ColorFiltButton cancelButton;
    /**
     * Stored by setFooterView; exitSortMode shows it only when OfficialVersionGuard.isUserPaidB()
     * is true.
     */
    protected View footerView;

    /**
     * Called by onCreateView before initRecyclerView2, so a subclass can call setDataSource here
     * to supply the data source and adapter the binder needs.
     */
    public abstract void initContent();

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * 来源哪里 选中某些书籍 ? 常规模式？
     */
    public enum eFromType {
        bookActivity, selectActivity,
    }

    public void setBookListener(BookListener bookListener) {
        this.bookListener = bookListener;
    }

    public void setFromType(eFromType fromType) {
        this.fromType = fromType;
    }

    public void setCategory(LSCategory m) {
        this.category = m;
    }

    /**
     * Called by onEditButtonClick just before the edit mode is toggled.
     */
    public abstract void onRefresh();

    public void setFooterView(Activity activity, View view) {
        footerView = view;
    }

    /**
     * 外部删除
     *
     * @param items
     */
    public abstract void deleteItems(Iterator<SShare> items);

    /**
     * Must run after initRecyclerView2, since updateBottomBar pads recyclerView. Confirm starts
     * hidden and disabled until something is selected; cancel leaves the edit mode through
     * onEditButtonClick.
     */
    protected void initBottomButtons() {
        bottomBarStub = findViewStub(R.layout.include_commom_bottom_btn_layout);
        LinearLayout bottomLayout = (LinearLayout) findView(R.id.action_ll);
        bottomLayout.setPadding(0, 0, SizeUtils.scaleWidth(30), 0);
        confirmButton = (ColorFiltButton) findView(R.id.btn_confirm);
        cancelButton = (ColorFiltButton) findView(R.id.btn_cancel);
        confirmButton.setOnClickListener(this::onBottomConfirm);
        confirmButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(this::onBottomCancel);
        // Hides the bar and drops the list's bottom padding; updateBottomBar also touches
        // cancelButton and confirmButton, so both must be assigned above first.
        updateBottomBar(bottomBarStub, false);
        cancelButton.setText(SkinUtils.getString(R.string.description_tjkb));
        ViewStyleHelper.setViewEnabledState(confirmButton, false);
    }

    /**
     * Builds the list binder and loads the first page right away. Example: getInitialCount 8 binds
     * pages of min(20, 8) = 8 with a max count of 8; 50 binds pages of 20 with a max count of 50;
     * the default -1 binds pages of 20 and sets no max count.
     */
    public void initRecyclerView2() {
        recyclerView = initRecyclerView();
        refreshLayout = getRefreshLayout();
        setupRefreshLayout();

        int initialCount = getInitialCount();
        if (initialCount > 0) {
            binder = new RecyclerViewBinderNew<>(getBaseActivity(), recyclerView, null, 0, 1);
            binder.setMaxCount(initialCount);
            // Requesting no more than the cap keeps the first page from going past initialCount
            // when the cap is under pageSize.
            binder.bind(dataProvider, Math.min(pageSize, initialCount), adapter);
        } else {
            binder = new RecyclerViewBinderNew<>(getBaseActivity(), recyclerView, null, 0, 1);
            binder.bind(dataProvider, pageSize, adapter);
        }

        // Runs after bind so setEmptyView is applied to a bound binder.
        setupListViews();
        binder.loadMore();
    }

    /**
     * 初始数量
     *
     * @return
     */
    protected int getInitialCount() {
        // Any value of zero or less means no cap; subclasses override it to limit the list.
        return -1;
    }

    protected void setupListViews() {
        setupSearchViews();
        binder.setEmptyView(R.drawable.ls_default_class_icon, R.string.nodata_message_header_no_content_for_this_category);
    }

    /**
     * Builds the refresh helper only when missing, so a repeated call reuses it; the enable flags
     * are set on every call from the current showType.
     */
    private void setupRefreshLayout() {
        if (null == refreshHelper) {
            refreshHelper = new ListLoader<>(refreshLayout, null, true, false, 19, new ListLoader.LoadListener() {
                @Override
                public void onRefresh(RefreshLayout event) {
                    binder.refresh();
                }

                @Override
                public void onLoadMore(RefreshLayout event) {
                    binder.loadMore();
                }
            });
        }
        // Same edit-mode rule as in toggleEditMode and onVisibilityChanged; the three places must
        // stay in step, or pull gestures would be enabled in one path and disabled in another.
        if (refreshHelper != null && this.showType == eShowType.eEdit) {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);
        }
    }

    /**
     * Returns early until setCollectButton provides a view.
     */
    private void setupCollectButton() {
        if (null == collectButton) {
            return;
        }
        // Hidden when AppBootstrap.isProduct7() is true.
        collectButton.setVisibility(AppBootstrap.isProduct7() ? View.GONE : View.VISIBLE);
        SkinUtils.setText(collectButton, R.string.button_s_cang);
        collectButton.setOnClickListener(this::onCollectButtonClick);

        selectionBar = new VisibilityToggler();
        // Share and confirm buttons are wired only when the app is not isQiPei and the session can
        // share; the share button is also shown only when
        // SubjectModelRegistry.isShareBooksEnabledStrict() is true.
        if (!AppBootstrap.isQiPei() && AppBootstrap.userSession.canShare()) {
            ColorFiltButton shareButton = (ColorFiltButton) findView(R.id.share_btn);
            SkinUtils.setText(shareButton, R.string.button_f_xiang);
            shareButton.setVisibility(SubjectModelRegistry.isShareBooksEnabledStrict()
                    ? View.VISIBLE : View.GONE);
            shareButton.setOnClickListener(v -> onShareButtonClick(shareButton, v));
            // Replaces the bottom-bar confirm reference set in initBottomButtons, so later
            // updateBottomBar, toggleSelection and exitSortMode calls act on sure_btn.
            confirmButton = (ColorFiltButton) findView(R.id.sure_btn);
            SkinUtils.setText(confirmButton, R.string.button_q_ding);
            ViewStyleHelper.setViewEnabledState(confirmButton, false);
            confirmButton.setOnClickListener(this::onConfirmButtonClick);
            // Grouping these views lets a lesson search hide them all at once and resetSearch
            // restore them.
            selectionBar.setViews(collectButton, shareButton, confirmButton);
        } else {
            selectionBar.setViews(collectButton);
        }
    }

    /**
     * Clears an active search or, when none is active, only redraws. In portrait the clearing
     * needs both isSearching and a search field; in landscape it also resets the search button
     * label to button_s_suo. Both paths end by restoring the selection bar and re-enabling binder
     * operations.
     */
    private void resetSearch() {
        if (AppBootstrap.isPortraitApp()) {
            if (isSearching && null != searchInput) {
                isSearching = false;
                searchKeyword = null;
                searchType = eSearchType.book;
                searchInput.setText("");
                // searchKeyword is already null here, so the list reloads without a keyword.
                applySearch(searchKeyword);
            } else if (null != binder) {
                binder.notifyDataChanged();
            }
        } else {
            if (isSearching) {
                searchType = eSearchType.book;
                applySearch(null);
            } else if (null != binder) {
                binder.notifyDataChanged();
            }
            // Cleared after applySearch, so the flag still reads true while the reload starts.
            isSearching = false;
            if (null != searchButton4) {
                SkinUtils.setText(searchButton4, R.string.button_s_suo);
            }
        }
        // selectionBar exists only after setCollectButton, so without a collect button binder
        // operations are left as they are.
        if (null != selectionBar) {
            selectionBar.restoreViews();
            binder.setOperationEnabled(true);
        }
    }

    /**
     * Asks before deleting; only the confirm button is wired to onDeleteConfirmed, which hands the
     * current selection to deleteItems.
     */
    private void showDeleteConfirm() {
        MessageDialog dialog = new MessageDialog(getBaseActivity());
        dialog.setTitleVisibility(View.GONE);
        dialog.setMessage(SkinUtils.getString(R.string.message_dia_delete_select_book));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), this::onDeleteConfirmed);
        dialog.show();
    }

    /**
     * Does nothing for isQiPei builds, which leaves searchInput and searchButton4 null;
     * resetSearch and setSearchVisibility check for that. Portrait uses an inline field with
     * book/lesson tabs, landscape a button that opens a dialog.
     */
    private void setupSearchViews() {
        if (AppBootstrap.isQiPei()) {
            return;
        }
        // 竖版
        if (AppBootstrap.isPortraitApp()) {
            searchInput = (EditText) findView(R.id.search_btn);
            ImageView searchCloseIv = (ImageView) findView(R.id.search_close_iv);
            searchCloseIv.setOnClickListener(this::onSearchCloseClick);
            View typeContainer = findView(R.id.type_container);
            TextView bookTitleView = (TextView) findView(R.id.book_title_tv);
            TextView lessonTitleView = (TextView) findView(R.id.lesson_title_view);
            bookTitleView.setOnClickListener(v -> onBookTabClick(bookTitleView, lessonTitleView, v));
            lessonTitleView.setOnClickListener(v -> onLessonTabClick(lessonTitleView, bookTitleView, v));

            // The type tabs are shown only when the page was opened from bookActivity.
            typeContainer.setVisibility(fromType == eFromType.bookActivity ? View.VISIBLE : View.GONE);

            // A search starts from the keyboard's editor action, not from typing.
            searchInput.setOnEditorActionListener(this::onSearchEditorAction);
        }
        // 横版
        else {
            searchButton4 = (ColorFiltButton) findView(R.id.header_book_search_btn);
            SkinUtils.setText(searchButton4, R.string.button_s_suo);
            searchButton4.setVisibility(AppBootstrap.isProduct7() ? View.GONE : View.VISIBLE);
            searchButton4.setOnClickListener(this::onSearchButtonClick);
        }
    }

    /**
     * Works as a toggle: when a search is active it clears it instead of opening a dialog.
     */
    protected void showSearchDialog() {

        if (this.isSearching) {
            resetSearch();
        } else {
            // 未搜索
            if (this.fromType == eFromType.bookActivity) {
                // With no myMaterialLibrary the dialog also offers a search type and reports it
                // through updateSearchType; otherwise a plain input dialog searches books.
                if (AppBootstrap.subjectModelConfig.myMaterialLibrary == null) {
                    SearchTypeDialog searchTypeDialog = new SearchTypeDialog(getBaseActivity(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrkbmc),
                            BookBaseQPFragment.this::onLessonSearchInput);
                    searchTypeDialog.setSearchTypeListener(this::updateSearchType);
                    searchTypeDialog.show();
                } else {
                    InputDialog inputDialog = new InputDialog(getBaseActivity(), SkinUtils.getString(R.string.button_s_suo),
                            "", SkinUtils.getString(R.string.description_qsrkbmc),
                            this::onBookSearchInput);
                    inputDialog.show();
                }
            } else {
                InputDialog inputDialog = new InputDialog(getBaseActivity(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrkbmc),
                        this::onTextSearchInput);
                inputDialog.show();
            }
        }
    }

    /**
     * Relies on editButton already being stored by a previous toggleEditMode call; with it still
     * null the label is not updated.
     */
    public void onEditButtonClick() {
        onRefresh();
        toggleEditMode(editButton);
    }

    /**
     * Flips between eEdit and eNormal: from any mode other than eEdit (eShare or eCollect too) it
     * goes to eEdit, and from eEdit always to eNormal. The first non-null button passed is kept in
     * the field for onEditButtonClick, while the label is set on the argument.
     */
    public void toggleEditMode(TextView editButton) {
        if (null == this.editButton) {
            this.editButton = editButton;
        }
        boolean isEdit = this.showType != eShowType.eEdit;
        this.showType = isEdit ? eShowType.eEdit : eShowType.eNormal;
        updateBottomBar(bottomBarStub, isEdit);
        SkinUtils.setText(editButton, isEdit ? R.string.finish : R.string.button_g_li);
        //在“编辑态”下禁用刷新控件
        if (isEdit) {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);
        }
        binder.notifyDataChanged();
    }

    private void onCollectButtonClick(View v) {
        ClickTracker.onClick(v);
        // Toggles between eCollect and eNormal; from eShare or eEdit a click goes to eCollect.
        showType = showType == eShowType.eCollect ? eShowType.eNormal : eShowType.eCollect;
        // INVISIBLE hides search while collecting but keeps its layout space, so the header does
        // not shift.
        setSearchVisibility(showType == eShowType.eCollect ? View.INVISIBLE : View.VISIBLE);
        SkinUtils.setText(collectButton, showType == eShowType.eCollect ? R.string.button_q_xiao : R.string.button_s_cang);
        binder.notifyDataChanged();
    }

    private void onShareButtonClick(ColorFiltButton shareButton, View v) {
        ClickTracker.onClick(v);
        // Entering share mode shows the confirm button disabled and hides the collect button until
        // an item is picked.
        showType = showType == eShowType.eShare ? eShowType.eNormal : eShowType.eShare;
        SkinUtils.setText(shareButton, showType == eShowType.eShare ? R.string.button_q_xiao : R.string.button_f_xiang);
        setSearchVisibility(showType == eShowType.eShare ? View.INVISIBLE : View.VISIBLE);
        confirmButton.setVisibility(showType == eShowType.eShare ? View.VISIBLE : View.GONE);
        ViewStyleHelper.setViewEnabledState(confirmButton, false);
        collectButton.setVisibility(showType == eShowType.eShare ? View.GONE : View.VISIBLE);
        // Only leaving share mode, when the collect button is visible again, clears the selection;
        // entering keeps it.
        if (collectButton.getVisibility() == View.VISIBLE) {
            SkinUtils.setText(collectButton, R.string.button_s_cang);
            if (null != selectedItems) {
                selectedItems.clear();
            }
        }
        binder.notifyDataChanged();
    }

    private void onConfirmButtonClick(View v) {
        ClickTracker.onClick(v);
        // An empty selection shows a toast and stops; only share mode does anything with a
        // non-empty selection here.
        if (null != selectedItems && selectedItems.size() == 0) {
            ToastUtil.showToast(getActivity(), SkinUtils.getString(R.string.message_tst_please_choose_textbook_first));
            return;
        }
        if (eShowType.eShare == showType) {
            shareSelected(selectedItems);
        }
    }

    /**
     * Gets the live iterator of selectedItems, so deleteItems can remove entries through it.
     */
    private void onDeleteConfirmed(View v) {
        deleteItems(selectedItems.iterator());
    }

    /**
     * Shows or hides the stub and sets the list's bottom padding to match. Example: visible gives
     * 125 design units through SizeUtils.scaleHeight; hidden gives 0.
     */
    public void updateBottomBar(View bottomBarStub, boolean isVisible) {
        if (null != bottomBarStub) {
            bottomBarStub.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        applyListPadding(0, 0, 0, isVisible ? 125 : 0);
        // Sort mode needs no selection, so cancel is hidden and confirm is relabelled
        // button_w_cheng and enabled; every other mode restores the button_q_ding label and shows
        // cancel.
        if (showType == eShowType.eSort) {
            cancelButton.setVisibility(View.GONE);
            confirmButton.setText(SkinUtils.getString(R.string.button_w_cheng));
            ViewStyleHelper.setViewEnabledState(confirmButton, true);
        } else {
            confirmButton.setText(SkinUtils.getString(R.string.button_q_ding));
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    private void onSearchButtonClick(View v) {
        ClickTracker.onClick(v);
        showSearchDialog();
    }

    /**
     * Fed by SearchTypeDialog; onLessonSearchInput reads the value reported here.
     */
    private void updateSearchType(eSearchType eSearchType) {
        this.searchType = eSearchType;
    }

    /**
     * No-op when binder is null, for example after onDestroyView.
     */
    public void refreshBinder() {
        if (null != binder) {
            binder.notifyDataChanged();
        }
    }

    /**
     * 恢复常规模式
     */
    public void exitSortMode() {
        showType = eShowType.eNormal;
        setSearchVisibility(View.VISIBLE);
        resetSearch();
        updateBottomBar(bottomBarStub, false);
        // footerView is dereferenced without a check, so setFooterView must have run before this.
        footerView.setVisibility(OfficialVersionGuard.isUserPaidB() ? View.VISIBLE : View.GONE);
        if (null != selectedItems) {
            selectedItems.clear();
            ViewStyleHelper.setViewEnabledState(confirmButton, false);
        }
    }

    /**
     * In portrait the parent of searchInput is hidden, so the whole search container goes rather
     * than only the field.
     */
    private void setSearchVisibility(int visibility) {
        if (AppBootstrap.isPortraitApp()) {
            if (null != searchInput) {
                View v = (View) searchInput.getParent();
                v.setVisibility(visibility);
            }
        } else {
            if (null != searchButton4) {
                searchButton4.setVisibility(visibility);
            }
        }
    }


    @Override
    public void onVisibilityChanged(boolean visible) {
        // Passes the visibility on to binder, which may be null after onDestroyView.
        super.onVisibilityChanged(visible);
        if (null != binder) {
            binder.setVisible(visible);
        }
        if (visible) {
            // Re-applies the stored mode each time the page shows, rebuilding the bottom bar and
            // the edit label, then sets the refresh flags, which applyShowType does not touch.
            applyShowType(editButton, this.showType);
            //在“编辑态”下禁用刷新控件
            if (null != refreshLayout) {
                boolean isEdit = this.showType == eShowType.eEdit;
                if (isEdit) {
                    refreshLayout.setEnableRefresh(false);
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableRefresh(true);
                    refreshLayout.setEnableLoadMore(true);
                }
            }
        }
    }

    private void onBottomConfirm(View v) {
        ClickTracker.onClick(v);
        onBottomActionClick();
    }

    /**
     * Checks in order: sort mode exits without needing a selection; an empty selection then shows
     * a toast; delete asks for confirmation; share shares directly. Other modes do nothing.
     */
    public void onBottomActionClick() {
        if (eShowType.eSort == this.showType) {
            exitSortMode();
            return;
        }
        if (null != selectedItems && selectedItems.size() == 0) {
            ToastUtil.showToast(getActivity(), SkinUtils.getString(R.string.message_tst_please_choose_textbook_first));
            return;
        }
        if (eShowType.eDelete == this.showType) {
            showDeleteConfirm();
            return;
        }
        if (eShowType.eShare == this.showType) {
            shareSelected(selectedItems);
        }
    }

    private void onBottomCancel(View v) {
        ClickTracker.onClick(v);
        onEditButtonClick();
    }

    /**
     * 切换选择项
     *
     * @param item
     */
    public void toggleSelection(SShare item) {
        // contains and remove rely on SShare equality, so the same item clicked twice is picked
        // and then dropped.
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        } else {
            selectedItems.add(item);
        }
        if (null != confirmButton) {
            // Confirm is enabled exactly while at least one item is picked. Example: pick A gives
            // size 1 and enabled; pick A again gives 0 and disabled.
            ViewStyleHelper.setViewEnabledState(confirmButton, selectedItems.size() > 0);
        }
        binder.notifyDataChanged();
    }

    /**
     * 在选择时，以分享的形式一次选择多个
     *
     * @param selectedItems
     */
    protected void shareSelected(List<SShare> selectedItems) {
        if (selectedItems == null) {
            return;
        }

        List<ShareParamter> shareList = new ArrayList<>();
        for (SShare book : selectedItems) {
            shareList.add(new ShareParamter(book));
        }

        // The first picked item's snapshotUrl becomes the icon for the whole shared list.
        String icon = selectedItems.size() > 0 ? selectedItems.get(0).snapshotUrl : null;
        ShareUtils.shareBookList(getBaseActivity(), null, null, false, shareList, icon);
    }

    /**
     * Must be called before onCreateView runs initRecyclerView2, since that binds these two fields
     * into binder.
     */
    public void setDataSource(PagedLoader<SShare> dataProvider, BaseQuickAdapter<SShare, BaseViewHolder> adapter) {
        this.dataProvider = dataProvider;
        this.adapter = adapter;
    }

    /**
     * Left and right values are scaled with scaleWidth, top and bottom with scaleHeight. Turning
     * off clipToPadding lets rows scroll into the padded area above the bottom bar.
     */
    public void applyListPadding(int paddingLeft,
                                 int paddingTop,
                                 int paddingRight,
                                 int paddingBottom) {
        int paddingLeft2 = SizeUtils.scaleWidth(paddingLeft);
        int paddingTop2 = SizeUtils.scaleHeight(paddingTop);
        int paddingRight2 = SizeUtils.scaleWidth(paddingRight);
        int paddingBottom2 = SizeUtils.scaleHeight(paddingBottom);
        recyclerView.setPadding(paddingLeft2, paddingTop2, paddingRight2, paddingBottom2);
        recyclerView.setClipToPadding(false);
    }

    /**
     * Sets the mode directly instead of toggling. The bottom bar is updated only once
     * bottomBarStub exists, and binder is notified only when a button is given, so binder must
     * exist in that case.
     */
    public void applyShowType(TextView editButton, eShowType showType) {
        this.showType = showType;
        boolean isShow = this.showType == eShowType.eEdit;
        if (null != this.bottomBarStub) {
            updateBottomBar(bottomBarStub, isShow);
        }
        if (null != editButton) {
            SkinUtils.setText(editButton, isShow ? R.string.finish : R.string.button_g_li);
            binder.notifyDataChanged();
        }
    }

    /**
     * Setting the view wires it at once through setupCollectButton, which also builds
     * selectionBar.
     */
    public void setCollectButton(TextView collectButton) {
        this.collectButton = collectButton;
        setupCollectButton();
    }

    /**
     * Gives the bottom label back when another page takes it: collect mode is left, the label
     * reads collect again and no longer acts on this page.
     */
    public void detachBottomLabel() {
        if (null == collectButton) {
            return;
        }
        if (showType == eShowType.eCollect) {
            showType = eShowType.eNormal;
            setSearchVisibility(View.VISIBLE);
            refreshBinder();
        }
        SkinUtils.setText(collectButton, R.string.button_s_cang);
        // Clearing the listener and the field means a later setCollectButton is needed before this
        // page can use the label again.
        collectButton.setOnClickListener(null);
        collectButton = null;
    }

    /**
     * Moves one row inside binder's data and redraws. Example: [A, B, C, D] moving 0 to 2 removes
     * A to give [B, C, D], then inserts at 2 giving [B, C, A, D].
     */
    public void moveItem(int fromPosition, int toPosition) {
        SShare item = (SShare) binder.getData().get(fromPosition);
        binder.getData().remove(fromPosition);
        // A negative target becomes 0 and a target past the list size becomes binder.getCount().
        int index = toPosition < 0 ? 0 : (toPosition > binder.getData().size() ? binder.getCount() : toPosition);
        binder.getData().add(index, item);
        binder.notifyDataChanged();
    }

    /**
     * Handles any editor action and returns true, so the event is always consumed. Blank or
     * whitespace-only input shows a toast and leaves the current search as it is.
     */
    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        if (TextUtils.getTrimmedLength(searchInput.getText().toString()) > 0) {
            searchInput.clearFocus();
            searchKeyword = searchInput.getText().toString().trim();
            if (!TextUtils.isEmpty(searchKeyword)) {
                isSearching = true;
                applySearch(searchKeyword);
            }
            // 单元搜索 关闭所有操作按钮
            if (null != selectionBar && searchType == eSearchType.lesson) {
                selectionBar.hideViews();
                binder.setOperationEnabled(false);
            }
            KeyboardUtils.hideKeyboard(searchInput);
        } else {
            // 搜索框数值为空提示
            ToastUtils.showToast(getActivity(), SkinUtils.getString(R.string.description_qsrkbmc));
        }
        return true;
    }

    /**
     * Used outside bookActivity; empty text leaves isSearching and the button label unchanged.
     */
    private void onTextSearchInput(String text) {
        if (!TextUtils.isEmpty(text)) {
            isSearching = true;
            SkinUtils.setText(searchButton4, R.string.button_q_xiao);
            applySearch(text);
        }
    }

    /**
     * Reads searchType as last reported through updateSearchType by the search type dialog.
     */
    private void onLessonSearchInput(String text) {
        if (!TextUtils.isEmpty(text)) {
            isSearching = true;
            // 单元搜索 关闭所有操作按钮
            if (null != selectionBar && searchType == eSearchType.lesson) {
                selectionBar.hideViews();
                binder.setOperationEnabled(false);
            }
            SkinUtils.setText(searchButton4, R.string.button_q_xiao);
            applySearch(text);
        }
    }

    private void onBookSearchInput(String text) {
        if (!TextUtils.isEmpty(text)) {
            isSearching = true;
            SkinUtils.setText(searchButton4, R.string.button_q_xiao);
            applySearch(text);
        }
    }

    /**
     * Switching tabs re-runs the current field text under the new type; with empty text only the
     * type changes.
     */
    private void searchByType(eSearchType eSearchType) {
        this.searchType = eSearchType;
        String trimmed = searchInput.getText().toString().trim();
        if (!TextUtils.isEmpty(trimmed)) {
            this.searchKeyword = trimmed;
            this.isSearching = true;
            applySearch(searchKeyword);
        }
    }

    /**
     * Stores the keyword and reloads the list from its first page through binder.refresh;
     * resetSearch passes null here to clear the keyword.
     */
    private void applySearch(String searchKeyword) {
        this.searchKeyword = searchKeyword;
        binder.refresh();
    }

    private void onSearchCloseClick(View v) {
        ClickTracker.onClick(v);
        resetSearch();
    }

    /**
     * Highlights the book tab, clears the lesson tab's background, then searches by book.
     */
    private void onBookTabClick(TextView bookTitleView, TextView lessonTitleView, View v) {
        ClickTracker.onClick(v);
        SkinUtils.setViewBackground(bookTitleView, R.drawable.ls_qp_bg_btn_solid_round);
        SkinUtils.setTextColor(bookTitleView, R.color.white);
        SkinUtils.setTextColor(lessonTitleView, R.color.ls_new_color_assist);
        lessonTitleView.setBackground(null);
        searchByType(eSearchType.book);
    }

    /**
     * Mirror of onBookTabClick for the lesson tab.
     */
    private void onLessonTabClick(TextView lessonTitleView, TextView bookTitleView, View v) {
        ClickTracker.onClick(v);
        SkinUtils.setViewBackground(lessonTitleView, R.drawable.ls_qp_bg_btn_solid_round);
        SkinUtils.setTextColor(lessonTitleView, R.color.white);
        SkinUtils.setTextColor(bookTitleView, R.color.ls_new_color_assist);
        bookTitleView.setBackground(null);
        searchByType(eSearchType.lesson);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // bookLoader is created before initContent so subclass setup can use it.
        bookLoader = new com.quanevan.tyty.inst.ui.books.BookActionHelper(getBaseActivity());
        initContent();
        activityHelper = new ActivityResultDispatcher(getActivity());
        initRecyclerView2();
        ViewStyleHelper.applyTypefaceRecursive(getActivity(), view);
        initBottomButtons();
        // Created only once, so a later call reuses the first logger.
        if (null == displayHelper) {
            displayHelper = EventLogger.forContext(getActivity());
        }
        // Applies the initial mode after initBottomButtons, so bottomBarStub and the buttons
        // exist.
        applyShowType(editButton, this.showType);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // binder is usually already released and nulled in onDestroyView; this clears it too when
        // that has not happened.
        binder = null;
        activityHelper = null;
        bookLoader = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binder and the refresh helper are released with the view. Later callbacks rely on the
        // null checks on them; the next view makes a new refresh helper.
        if (null != binder) {
            binder.release();
            binder = null;
        }
        refreshHelper = null;
    }
}
