/*
 * Shows the papers of one category in a paged list, keeping loaded rows per category id in
 * coursesByCategory. The host sets category, callback and tabMenu. tabMenu must be set before
 * onViewCreated, which calls showEmptyState and clears it. loadPapers fetches a page through
 * schoolService and stores the rows under the category id it asked for. refreshCourseList then
 * points the adapter at the current category's cached list. onRefresh, from CourseInfoProvider,
 * opens either an add screen or a course picker for the category.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.widget.DefDividerItemDecoration;
import com.quanevan.tyty.inst.ui.select.media.SelectAgcMusicCourse;
import com.quanevan.tyty.inst.ui.select.media.SelectMusicCourseActivity_H;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectMusicCoursePresenter;
import com.quanevan.tyty.qpinst.activity.main.adapter.MainCourseAdapter;
import com.quanevan.tyty.qpinst.ui.books.add.Add2AllQPActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.autolayout.AutoFrameLayout;

import app.device.SizeUtils;
import app.category.EmptyCategoryView;
import app.category.EmptyCourseView;
import app.permission.Permissions;
import app.user.item.MultiItem;
import app.util.ToastUtils;
import app.widget.ListLoader;

import category.dialog.CategoryManageListener;
import category.dialog.CourseButtonHelper;
import category.dialog.CourseInfoProvider;

import tracking.ClickTracker;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import resource.SkinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QPManagerFragment extends Fragment implements CourseInfoProvider {

    protected String currentDate = DateUtils.dateOnlyFormatter.getNowDateString(true);
    protected String filterText = "";
    protected boolean autoLoad = true;
    private AutoFrameLayout parentLayout;
    public LSCategory category;
    public String searchKey;
    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * The list the adapter shows. refreshCourseList replaces it with the cached list of the
     * current category, so the adapter and the cache can share one list object.
     */
    List<MultiItem> courses = new ArrayList<>();
    /**
     * Rows loaded per category id. A first-page load clears or creates an entry, later pages
     * append to it, and a first page with no papers removes it.
     */
    public Map<String, List<MultiItem>> coursesByCategory = new HashMap<>();
    public eSearchType searchType = eSearchType.book;
    private MainCourseAdapter adapter;
    private BaseActivity activity;
    private CategoryManageListener callback;
    private ViewGroup emptyLayout;
    private EmptyCategoryView noCourseView;
    private EmptyCourseView emptyViewHelper;
    private ListLoader refreshHelper;
    private TabMenu tabMenu;

    /**
     * When categoryId is null or empty, no request is sent and the callback is never called.
     * loadPapers already returns before this in that case.
     */
    private void requestPapers(String categoryId, int offset, int pageSize, ResponseCallback<PapersResponse> callback) {
        if (!TextUtils.isEmpty(categoryId)) {
            ServiceRegistry.schoolService.getPapers(searchType, categoryId, searchKey, offset, pageSize, callback);
        }
    }

    /**
     * Clears the tab menu, so tabMenu must already be set through setTabMenu. Builds the
     * EmptyCategoryView into emptyLayout only on the first call, then hides the refresh list
     * behind it.
     */
    public void showEmptyState() {
        tabMenu.removeAllViews();
        if (noCourseView == null) {
            noCourseView = new EmptyCategoryView(activity, callback);
            noCourseView.createViewIn(emptyLayout);
        }
        emptyLayout.setVisibility(View.VISIBLE);
        smartRefreshLayout.setVisibility(View.GONE);
    }
    @Override
    public String getTitle() {
        // Picks the title resource by whether Permissions.canAccessFeatureY allows it.
        return SkinUtils.getString(Permissions.canAccessFeatureY() ? R.string.title_category : R.string.nodata_message_header_no_course_today);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manager_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyLayout = view.findViewById(R.id.empty_layout);
        // The cast requires the host activity to be a BaseActivity.
        activity = (BaseActivity) getActivity();
        parentLayout = view.findViewById(R.id.afl_parent);
        recyclerView = view.findViewById(R.id.recycleView);
        smartRefreshLayout = view.findViewById(R.id.smart_refresh);
        parentLayout.setBackgroundColor(SkinUtils.getColor(R.color.ls_color_white));
        recyclerView.setPadding(0, 0, 0, 0);
        initRefreshHelper();
        // The fragment starts in the empty state; showContent switches back to the list.
        showEmptyState();
    }

    /**
     * Needs category to be non-null. Uses the cached list for the category, or a fresh empty list
     * when there is none or it is empty. The first call builds the adapter, layout manager,
     * divider decoration (left inset scaleHeight(32)), empty view and EmptyCourseView helper;
     * later calls only hand the list to setNewData. The adapter's category is updated every time.
     */
    public void refreshCourseList() {
        List<MultiItem> a = coursesByCategory.get(category.id);
        if (a != null && a.size() > 0)
            courses = a;
        else
            courses = new ArrayList<>();
        if (adapter == null) {
            adapter = new MainCourseAdapter(activity, courses);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            DefDividerItemDecoration decoration = new DefDividerItemDecoration(getActivity(), SkinUtils.getColor(R.color.ls_new_color_line), 1);
            decoration.setInsets(SizeUtils.scaleHeight(32), 0, 0, 0);
            recyclerView.addItemDecoration(decoration);
            adapter.bindToRecyclerView(recyclerView);
            adapter.setEmptyView(R.layout.fragment_no_data_category_main);
            emptyViewHelper = new EmptyCourseView(activity, adapter.getEmptyView(), this);

        } else {
            adapter.setNewData(courses);
        }
        adapter.setCategory(category);
    }

    private void initRefreshHelper() {
        // The loader is created once. Pull-to-refresh is switched off and load-more on, so each
        // later page comes from onLoadMore, which passes the loader's currentPage and maxPage as
        // offset and size.
        if (refreshHelper == null) {
            refreshHelper = new ListLoader(smartRefreshLayout, new ListLoader.LoadListener() {
                @Override
                public void onRefresh(RefreshLayout e) {
                    // Passing true makes loadPapers reset the category's cached rows.
                    loadPapers(true, refreshHelper.currentPage, refreshHelper.maxPage);
                }

                @Override
                public void onLoadMore(RefreshLayout e) {
                    loadPapers(false, refreshHelper.currentPage, refreshHelper.maxPage);
                }
            });
            smartRefreshLayout.setEnableRefresh(false);
            smartRefreshLayout.setEnableLoadMore(true);
        }

    }


    @Override
    public void onRefresh() {
        // Without a category, only a toast is shown. When myMaterialLibrary is null, it opens
        // Add2AllQPActivity and redraws from the cache at once, without waiting for a result.
        // Otherwise it opens the course picker, and onSelectResult redraws only after it returns.
        if (category == null) {
            ToastUtils.showToast(getActivity(), SkinUtils.getString(R.string.message_add_category_tip));
            return;
        }
        if (AppBootstrap.subjectModelConfig.myMaterialLibrary == null) {
            Add2AllQPActivity.startWithCategory(getActivity(), category.id);
            refreshCourseList();
        } else {
            SelectMusicCoursePresenter.Parameter parameter = new SelectMusicCoursePresenter.Parameter(true, "eFromArea", false, false);
            parameter.setCategoryId(category.id);
            SelectMusicCourseActivity_H.start(activity.getHostActivity2(), true,
                    SelectAgcMusicCourse.newListenFromCreator(false, true, "eFromArea"),
                    parameter,
                    (resultCode, data) -> onSelectResult(resultCode, data));
        }
    }

    /**
     * Each visibility hook reports to ClickTracker before calling the superclass.
     */
    @Override
    public void onResume() {
        ClickTracker.onFragmentResume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        ClickTracker.onFragmentPause(this);
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        ClickTracker.onFragmentHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        ClickTracker.onFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Loads offset 0 with page size 19 as a first page, which clears or drops the category's
     * cached rows.
     */
    public void loadFirstPage() {
        loadPapers(true, 0, 19);
    }

    /**
     * Returns at once without a category id. The id is captured before the request, because
     * category may change before the response arrives. Every outcome reports to refreshHelper with
     * pageSize: a handled error passes false and true, an empty or missing response passes true
     * and true, and a page of papers passes true and whether that page was empty.
     */
    public void loadPapers(boolean first, int pageOffset, int pageSize) {
        if (category == null || TextUtils.isEmpty(category.id))
            return;
        final String categoryId = category.id;

        requestPapers(categoryId, pageOffset, pageSize, new ResponseCallback<PapersResponse>() {
            @Override
            public void onResult(PapersResponse o, Exception e) {
                // A true result from handleErrorInActivity is treated as success. The false branch
                // leaves the cache and the list untouched.
                if (ErrorHandler.handleErrorInActivity(o, e, "")) {
                    // A missing response or papers list counts as no data. Only a first-page load
                    // drops the cache entry and redraws; a failed load-more keeps the rows already
                    // shown.
                    if (o == null || o.papers == null) {
                        if (first) {
                            coursesByCategory.remove(categoryId);
                            refreshCourseList();
                        }
                        refreshHelper.onLoadResult(true, true, pageSize);
                        return;
                    }
                    // Like the no-data branch, this uses categoryId, the category that was asked
                    // for.
                    List<MultiItem> list = coursesByCategory.get(categoryId);
                    // A first page clears the existing list in place rather than replacing it,
                    // because the adapter may hold that same object. Later pages append: two pages
                    // of 19 papers leave 38 rows.
                    if (first) {
                        if (list == null) {
                            list = new ArrayList<>();
                            coursesByCategory.put(categoryId, list);
                        } else {
                            list.clear();
                        }

                    } else {
                        if (list == null) {
                            list = new ArrayList<>();
                            coursesByCategory.put(categoryId, list);
                        }
                    }
                    for (Paper p : o.papers) {
                        list.add(new MultiItem(0, p.toShare()));
                    }
                    // Redraws from the cache of the current category, which differs from
                    // categoryId if the category changed while the request was running.
                    refreshCourseList();
                    // Only an empty page gives true here; a short page, such as 5 papers with
                    // pageSize 19, still gives false.
                    refreshHelper.onLoadResult(true, (o.papers.size() <= 0), pageSize);

                } else {
                    refreshHelper.onLoadResult(false, true, pageSize);

                }

            }
        });

    }

    /**
     * Reverses the visibility change of showEmptyState; the tab menu views removed there are not
     * restored.
     */
    public void showContent() {
        emptyLayout.setVisibility(View.GONE);
        smartRefreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Redraws only on RESULT_OK with a non-null Intent. It rereads the cache and does not request
     * papers from the server.
     */
    private void onSelectResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            refreshCourseList();
        }
    }

    public void setCallback(CategoryManageListener callback) {
        this.callback = callback;
    }

    public void setTabMenu(TabMenu tabMenu) {
        this.tabMenu = tabMenu;
    }

    /**
     * Both provider values come from CourseButtonHelper, which is given this fragment.
     */
    @Override
    public int getCount() {
        return CourseButtonHelper.getDefaultValue(this);
    }

    @Override
    public String getSubtitle() {
        return CourseButtonHelper.getAddCourseText(this);
    }


    /**
     * These return the same maxPage and currentPage values that the load-more callback passes to
     * loadPapers.
     */
    public int getPageSize(){
        return refreshHelper.maxPage;
    }

    public int getPageOffset(){
        return  refreshHelper.currentPage;
    }

}
