/*
 * Lists the books of one category in a four-column grid, in one of three PageState modes chosen by
 * the launching helper. search and manage start from a PapersResponse carried as a JSON extra and
 * switch paging off. more fetches pages through ListLoader, asking for sub-categories or papers
 * depending on the SUB_CATEGORY flag. The books list is shared by the adapter, the ListLoader and
 * the load callbacks; the callbacks append to it, then refresh the adapter and the empty view. In
 * manage mode, school admins and content managers get add and delete buttons, and a confirmed
 * delete clears the list and reloads it.
 */
package com.quanevan.tyty.inst.ui.attainment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.PaidBookTypeConstant;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.attainment.adapter.BookContentAdapter;
import com.quanevan.tyty.inst.ui.books.BookActionHelper;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.content2.ContentItem;
import app.device.SizeUtils;
import app.util.ToastUtils;
import app.widget.ListLoader;
import collect.LearnNavigator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.header.TabHeader;

import java.util.ArrayList;
import java.util.List;

public class MoreBookActivity extends ViewBaseActivity {

    private BookContentAdapter adapter;
    /**
     * Shared with the adapter and pageLoader. onCreate may replace it in search and manage mode
     * before pageLoader is built, and the load callbacks append to it rather than replace it.
     */
    private List<ContentItem> books = new ArrayList<>();
    /**
     * Handed to ListLoader once in onCreate; search and manage set it false, while more leaves it
     * true.
     */
    private boolean hasMore = true;
    private ListLoader<ContentItem> pageLoader;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Read from the intent only in more mode, so it stays false in search and manage mode.
     */
    private boolean isSubCategory;
    private String categoryId;
    private PageState pageState;
    private ColorFiltButton switchButton;
    /**
     * Set by a tap in delete mode and consumed when the dialog's confirm button runs shareBooks.
     */
    private SShare selectedShare;
    private BookActionHelper shareModel;
    private Group emptyGroup;

    /**
     * A null selection returns without showing loading. Otherwise shareModel is asked to delete
     * the textbook from categoryId, and onDeleteResult dismisses the loading.
     */
    private void shareBooks(SShare sShare) {
        if (sShare == null) {
            return;
        }
        showLoadingOnUi();
        shareModel.deleteTextbook(categoryId, sShare, success -> onDeleteResult(success));
    }

    /**
     * currentPage and maxPage come from pageLoader. Sub-categories are fetched from the share
     * service, and papers from the school service with an empty search text. Each callback gets
     * maxPage back so it can pass it on to onLoadResult.
     */
    private void loadBooks(int currentPage, int maxPage) {
        getHostActivity().showLoadingOnUi();
        if (isSubCategory) {
            ServiceRegistry.shareService.getSubCategories(categoryId, currentPage, maxPage,
                    (response, e) -> onCategoriesLoaded(maxPage, response, e));
        } else {
            ServiceRegistry.schoolService.getPapers(categoryId, currentPage, maxPage, "",
                    (response, e) -> onPapersLoaded(maxPage, response, e));
        }
    }

    /**
     * Must run after initView, which looks up recyclerView. The adapter starts on the initial
     * empty list, and onCreate may hand it another list with setNewData.
     */
    private void initAdapter() {
        adapter = new BookContentAdapter(books);
        recyclerView.addItemDecoration(new CommonItemDivider(SizeUtils.scaleWidth(10), SizeUtils.scaleWidth(30)));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            onItemClick(adapter1, view, position);
        });
    }

    private void initEmptyView() {
        emptyGroup = (Group) findView2(R.id.group_no_content);
        ImageView img = (ImageView) findView2(R.id.img_no_content);
        img.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_default_collection_icon));
        TextView tv = (TextView) findView2(R.id.tv_no_content);
        tv.setText(SkinUtils.getString(R.string.nodata_message_header_no_content_teacher_share));
    }

    /**
     * Success empties pageLoader and reloads the current page. Failure redraws every row and shows
     * a toast. Either way, the loading shown in shareBooks is dismissed.
     */
    private void onDeleteResult(boolean success) {
        if (success) {
            pageLoader.clearItems();
            reloadCurrent();
        } else {
            adapter.notifyDataSetChanged();
            ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_delete_fail), Toast.LENGTH_SHORT).show();
        }
        dismissLoading();
    }

    /**
     * Appends the new categories to books, refreshes the adapter and empty view, then reports
     * success to pageLoader. The second argument is true when the response had no category list,
     * and a failed response reports false, true. In manage mode, event 112 carries the new list
     * size.
     */
    private void onCategoriesLoaded(int maxPage, CategoriesResponse categoriesResponse, Exception e) {
        getHostActivity().dismissLoading();
        if (ErrorHandler.handleResponse(activity, categoriesResponse, e, "", false, true)) {
            if (categoriesResponse.categories != null) {
                books.addAll(ContentItem.fromCategories(categoriesResponse.categories));
            }
            adapter.setNewData(books);
            updateEmptyState();
            pageLoader.onLoadResult(true, categoriesResponse.categories == null, maxPage);
            if (pageState == PageState.manage) {
                AppBootstrap.appRuntime.eventBus.sendMessage(112, books.size());
            }
        } else {
            pageLoader.onLoadResult(false, true, maxPage);
        }
    }

    /**
     * Follows the same steps as onCategoriesLoaded, for papers.
     */
    private void onPapersLoaded(int maxPage, PapersResponse papersResponse, Exception e) {
        getHostActivity().dismissLoading();
        if (ErrorHandler.handleResponse(activity, papersResponse, e, "", false, true)) {
            if (papersResponse.papers != null) {
                books.addAll(ContentItem.fromPapers(papersResponse.papers));
            }
            adapter.setNewData(books);
            updateEmptyState();
            pageLoader.onLoadResult(true, papersResponse.papers == null, maxPage);
            if (pageState == PageState.manage) {
                AppBootstrap.appRuntime.eventBus.sendMessage(112, books.size());
            }
        } else {
            pageLoader.onLoadResult(false, true, maxPage);
        }
    }

    /**
     * In more and search mode, a sub-category opens by its paidBookTypeKey and title. A paper of
     * an attainment type opens IntoBookActivity with its media id, title and valid date. Any other
     * paper is wrapped in an SShare and opened through shareModel. In manage mode only papers
     * react: delete mode stores the tapped paper and asks for confirmation, and otherwise
     * IntoBookActivity opens.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        switch (pageState) {
            case more:
            case search:
                if (isSubCategory) {
                    LearnNavigator.openByName(getHostActivity(), books.get(position).category.paidBookTypeKey, books.get(position).category.title);
                } else {
                    if (books.get(position).paper.paidBookType != null && PaidBookTypeConstant.isAttainmentType(books.get(position).paper.paidBookType)) {
                        IntoBookActivity.launch(activity, books.get(position).paper.mediaId, books.get(position).title, books.get(position).paper.validDate);
                    } else {
                        SShare share = new SShare();
                        share.fromPaper(books.get(position).paper);
                        shareModel.openShareDefault(share);
                    }
                }
                break;
            case manage:
                if (!isSubCategory) {
                    if (this.adapter.isDeleteMode()) {
                        selectedShare = books.get(position).paper.toShare();
                        showDeleteDialog();
                    } else {
                        IntoBookActivity.launch(activity, books.get(position).paper.mediaId, books.get(position).title, books.get(position).paper.validDate);
                    }
                }
                break;
        }
    }

    private void onAddRecommendClick(PapersResponse response, View view) {
        ClickTracker.onClick(view);
        AddRecommendActivity.start(MoreBookActivity.this, categoryId, response);
    }

    private void onManageClick(View view) {
        ClickTracker.onClick(view);
        toggleSelectMode();
    }

    /**
     * Runs for event 111. Outside search mode, pageLoader.clearItems runs first, because the load
     * callbacks append to books; search mode only reports completion through reloadCurrent.
     */
    private void onReload(int what, Object obj) {
        if (pageState != PageState.search) {
            pageLoader.clearItems();
        }
        reloadCurrent();
    }

    /**
     * Static because it runs before this screen exists. On a handled response it starts one in
     * search mode with the response as a JSON extra. No category id is passed, so categoryId stays
     * null there.
     */
    private static void openSearchResult(BaseActivity activity, String title, PapersResponse response, Exception e) {
        activity.dismissLoading();
        if (ErrorHandler.handleResponse(activity, response, e, "", false, true)) {
            Intent intent = new Intent(activity, MoreBookActivity.class);
            intent.putExtra("TITLE_KEY", title);
            intent.putExtra("PAGE_STATE", PageState.search);
            AppUtils.putJsonExtra(intent, response);
            activity.startActivity(intent);
        }
    }

    /**
     * switchButton exists only for admins and content managers in manage mode, the only place
     * onManageClick is wired.
     */
    private void toggleSelectMode() {
        adapter.setDeleteMode(!adapter.isDeleteMode());
        adapter.notifyDataSetChanged();
        SkinUtils.setText(switchButton, adapter.isDeleteMode() ? R.string.button_q_xiao : R.string.button_s_chu);
    }

    /**
     * Only the default button leads on to onDeleteConfirm; the other button gets no listener.
     */
    private void showDeleteDialog() {
        MessageDialog dialog = new MessageDialog(MoreBookActivity.this);
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dialog.setMessageText(SkinUtils.getString(R.string.message_dia_delete_select_book));
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), view -> {
            onDeleteConfirm(view);
        });
        dialog.show();
    }

    private void initView() {
        setContentLayout(R.layout.activity_book_more);
        recyclerView = (RecyclerView) findView2(R.id.rv_book_more);
        refreshLayout = (SmartRefreshLayout) findView2(R.id.srl_more_book);
        initEmptyView();
    }

    /**
     * The whole response travels as JSON, so onCreate can show its papers without a fetch.
     */
    public static void launchManage(BaseActivity activity, String title, PapersResponse response) {
        Intent intent = new Intent(activity, MoreBookActivity.class);
        intent.putExtra("TITLE_KEY", title);
        intent.putExtra("PAGE_STATE", PageState.manage);
        intent.putExtra("CATEGORY_ID_KEY", response.categoryId);
        AppUtils.putJsonExtra(intent, response);
        activity.startActivity(intent);
    }

    /**
     * The list is fetched page by page once the screen is built.
     */
    public static void launchMore(BaseActivity activity, String title, String categoryId, boolean isSubCategory) {
        Intent intent = new Intent(activity, MoreBookActivity.class);
        intent.putExtra("TITLE_KEY", title);
        intent.putExtra("SUB_CATEGORY", isSubCategory);
        intent.putExtra("PAGE_STATE", PageState.more);
        intent.putExtra("CATEGORY_ID_KEY", categoryId);
        activity.startActivity(intent);
    }

    /**
     * Fetches page 0 with max 0 and the search text first. The screen opens only if handleResponse
     * accepts the result.
     */
    public static void launchSearch(BaseActivity activity, String categoryId, String searchText, String title) {
        activity.showLoadingOnUi();
        ServiceRegistry.schoolService.getPapers(categoryId, 0, 0, searchText,
                (response, e) -> openSearchResult(activity, title, response, e));
    }

    private void updateEmptyState() {
        if (books == null || books.size() == 0) {
            emptyGroup.setVisibility(View.VISIBLE);
        } else {
            emptyGroup.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TabHeader header = new TabHeader(getIntent().getStringExtra("TITLE_KEY"));
        setHeaderWithBinder(header);
        shareModel = new BookActionHelper(this);
        initView();
        initAdapter();
        // Launchers put a PageState enum, which is Serializable. A missing extra would leave this
        // null, and the switch would throw.
        pageState = (PageState) getIntent().getSerializableExtra("PAGE_STATE");
        switch (pageState) {
            case search:
                hasMore = false;
                PapersResponse papersResponse = AppUtils.getJsonExtraByClass(getIntent(), PapersResponse.class);
                // books now points to a new list, and pageLoader, built below, receives this one.
                books = ContentItem.fromPapers(papersResponse.papers);
                adapter.setNewData(books);
                updateEmptyState();
                break;
            case more:
                categoryId = getIntent().getStringExtra("CATEGORY_ID_KEY");
                isSubCategory = getIntent().getBooleanExtra("SUB_CATEGORY", false);
                break;
            case manage:
                hasMore = false;
                categoryId = getIntent().getStringExtra("CATEGORY_ID_KEY");
                PapersResponse manageResponse = AppUtils.getJsonExtraByClass(getIntent(), PapersResponse.class);
                // Without papers, books keeps its initial empty list.
                if (manageResponse.papers != null) {
                    books = ContentItem.fromPapers(manageResponse.papers);
                }
                adapter.setNewData(books);
                updateEmptyState();
                if (AppBootstrap.userSession.isSchoolAdmin() || AppBootstrap.userSession.isContentManager()) {
                    header.addRightButton(R.string.button_t_jia).setOnClickListener(view -> onAddRecommendClick(manageResponse, view));
                    switchButton = header.addRightButton(R.string.button_s_chu);
                    switchButton.setOnClickListener(view -> onManageClick(view));
                }
                break;
        }

        // Built after the switch so it wraps the list chosen there. Pull-to-refresh and load-more
        // both go to reloadPage, which loads pageLoader's own currentPage and maxPage.
        pageLoader = new ListLoader<>(refreshLayout, books,
                hasMore, new ListLoader.LoadListener() {
            @Override
            public void onRefresh(RefreshLayout refreshEvent) {
                reloadPage(MoreBookActivity.this);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshEvent) {
                reloadPage(MoreBookActivity.this);
            }
        });

        registerCallback(111, (what, obj) -> {
            onReload(what, obj);
        });
    }

    static void reloadPage(MoreBookActivity moreBookActivity) {
        moreBookActivity.reloadCurrent();
    }

    private void reloadCurrent() {
        if (pageState == PageState.search) {
            // Search results come from the intent and cannot be fetched again here.
            pageLoader.onLoadResult(true, true, pageLoader.maxPage);
            return;
        }
        loadBooks(pageLoader.currentPage, pageLoader.maxPage);
    }

    private void onDeleteConfirm(View view) {
        shareBooks(selectedShare);
    }

    /**
     * Carried as the PAGE_STATE intent extra; it decides where books come from and what a tap
     * does.
     */
    enum PageState {
        search, more, manage
    }
}
