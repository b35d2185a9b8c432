/*
 * Shows a work table of module areas, each a titled grid of tappable modules, with a search header
 * that narrows the list. The outer RecyclerViewBinder pulls areas through loadPage. loadPage
 * requests the MainWorkTableResponse through MainPageCache until one succeeds, then serves the
 * cached copy. It serves that copy whole, or, while a keyword is set, as one merged area of
 * matching modules. bindHolder builds an inner binder per area that feeds its items and routes
 * taps to the navigation host, task management or a custom content screen. The no-data tip and the
 * list trade visibility according to whether the displayed list is empty.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.MainAreasBean;
import com.quanevan.service.apppages.model.MainDataBean;
import com.quanevan.service.apppages.model.MainWorkTableResponse;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.social.model.course.eSourceType;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.base.RecycleGridDivider;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.common.ui.base.RecyclerViewItemSpacingDivider;
import com.quanevan.tyty.common.ui.webview.main.ActionParameter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.CustomContentActivity;
import com.quanevan.tyty.qpinst.activity.main.adapter.cell.MainManagerSchoolViewHolder;

import ui.paging.ViewHolderBinder;
import download2.ResultCallback;
import app.home.contract.FullMainView;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.permission.Permissions;
import resource.SkinUtils;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MainWorkTableFragment extends BaseMainSubview implements PagedLoader<MainAreasBean>, ViewHolderBinder<MainAreasBean, WorkTableViewHolder> {

    private LinearLayout noDataTip;
    private RecyclerView recyclerView;
    /**
     * Copy of response.areasBeanList made on the first successful load; filterAreas always reads
     * from this copy.
     */
    private List<MainAreasBean> areaBeans;
    /**
     * Null until MainPageCache returns a successful result; loadPage uses it to choose between
     * cached data and a new request.
     */
    MainWorkTableResponse response;
    private String filterKeyword = "";
    /**
     * True while the search keyword is non-empty. It makes loadPage serve filterAreas output and
     * makes bindHolder hide area titles.
     */
    private boolean filtering;
    /**
     * Reused list handed to every loadPage callback; it is cleared and refilled on each load, so
     * the same instance always carries the latest areas.
     */
    final List<MainAreasBean> displayedAreas = new ArrayList<>();
    protected RecyclerViewBinder binder;

    public MainWorkTableFragment(BaseActivity activity, FullMainView mainView) {
        super(activity, mainView);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        MainHeadSearchView headSearchView = new MainHeadSearchView();
        headSearchView.setActivity(getContext2());
        setupHeader(headSearchView, SkinUtils.getColor(R.color.ls_color_white), false, false);
        if (!AppBootstrap.isQiPei()) {
            getHeaderBar().setBackground(SkinUtils.getDrawable(R.drawable.ls_bg_main_head_search));
        } else {
            getHeaderBar().setBackgroundColor(SkinUtils.getColor(R.color.transparent));
        }

        headSearchView.setCallback(new MainHeadSearchView.SearchCallback() {
            @Override
            public void onKeywordChanged(String str) {
                // Same keyword as the one already applied: no reload, only the tip and list
                // visibility are reset from whether the list currently has child views.
                if (str.equals(filterKeyword)) {
                    filtering = !TextUtils.isEmpty(str);
                    if (recyclerView.getChildCount() > 0) {
                        noDataTip.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        noDataTip.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    // A new keyword is stored, and binder.refresh() reruns loadPage, which then
                    // filters with it.
                    filtering = !TextUtils.isEmpty(str);
                    filterKeyword = str;
                    binder.refresh();
                }
            }

            @Override
            public void onSearchVisibilityChanged(boolean isSearching) {
                // Entering search hides the list and any visible no-data tip. Leaving search
                // brings back only the list, and the tip stays hidden until the next load sets it.
                if (noDataTip.getVisibility() == View.VISIBLE && isSearching) {
                    noDataTip.setVisibility(View.GONE);
                }
                recyclerView.setVisibility(isSearching ? View.GONE : View.VISIBLE);
            }
        });

        // Loads the work-table layout before its tip and list views are looked up.
        getStubView(R.layout.main_work_table_layout);
        noDataTip = findView(R.id.all_no_data_tip);
        recyclerView = findView(R.id.recycleView);
        binder = new RecyclerViewBinder<>(getContext2(), recyclerView, null, 0, 1);
        recyclerView.addItemDecoration(new RecyclerViewItemSpacingDivider(AppBootstrap.appRuntime.dimenScaler.scaleX(20), false, false));
        recyclerView.addItemDecoration(new RecyclerViewItemSpacingDivider(true, AppBootstrap.appRuntime.dimenScaler.scaleX(80)));
        // This fragment serves as both the page loader and the holder binder for the outer list.
        binder.setup(this, this, -1);
        binder.refresh();
    }

    @Override
    public void bindHolder(WorkTableViewHolder holder, int position, MainAreasBean bean) {
        // Titles are hidden during filtering because filterAreas returns one merged area that has
        // no title of its own.
        holder.titleText.setVisibility(filtering ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(bean.getAreasTitle())) {
            holder.titleText.setText(bean.getAreasTitle());
        } else {
            holder.titleText.setText("");
        }

        // A fresh inner binder is built on every bind, so a recycled holder always gets one for
        // its current area. Under isQiPei the last argument is 5 instead of the area's lineCount.
        RecyclerViewBinder binder = new RecyclerViewBinder<>(getContext2(),
                holder.recyclerView,
                null,
                2,
                AppBootstrap.isQiPei() ? 5 : bean.lineCount);

        // Holders are reused, so the grid divider is added only on the first bind; otherwise
        // dividers would stack with each rebind.
        int itemDecorationCount = holder.recyclerView.getItemDecorationCount();
        if (itemDecorationCount == 0) {
            holder.recyclerView.addItemDecoration(new RecycleGridDivider(15));
        }
        binder.setup(new PagedLoader<MainDataBean>() {
            @Override
            public void loadPage(int start, int count, ListCallback<MainDataBean> callback) {
                // The inner loader ignores start and count and hands over all of the area's items
                // at once; an empty item list hides the grid.
                List<MainDataBean> itemBeans = bean.getItems();
                holder.recyclerView.setVisibility(itemBeans.size() > 0 ? View.VISIBLE : View.GONE);
                callback.onDataLoaded(itemBeans, null);
            }
        }, new ViewHolderBinder<MainDataBean, MainManagerSchoolViewHolder>() {
            @Override
            public void bindHolder(MainManagerSchoolViewHolder holder, int pos, MainDataBean item) {
                AppBootstrap.contentObserver.display(item.moduleIconUrl, holder.icon);
                holder.nameText.setText(item.getModuleName());
                // Only the organization-structure module has the join_inst dot bound to it.
                if (item.moduleActionType == eMainItemActionType.organizationStructure) {
                    AppBootstrap.appRuntime.trackerHelper.bindDot(eDotType.join_inst, holder.dot);
                }
            }

            @Override
            public MainManagerSchoolViewHolder createHolder(ViewGroup parent, int viewType) {
                return new MainManagerSchoolViewHolder(parent, viewType);
            }
        }, -1);
        binder.setOnItemClickListener(new RecyclerAdapterBase.OnItemClickListener<MainDataBean, MainManagerSchoolViewHolder>() {
            @Override
            public void onItemClick(MainManagerSchoolViewHolder holder, int position, MainDataBean itemBean) {
                // A null sourceType is handled the same way as a system module.
                if (itemBean.sourceType == eSourceType.system || itemBean.sourceType == null) {
                    if (itemBean.moduleActionType == eMainItemActionType.homework) {
                        if (Permissions.hasTaskManagement()) {
                            TaskManagementActivity.start(getContext2());
                        }
                        ToastUtils.showToast(getContext2(), "还没得任务管理h5");
                    } else {
                        // Other system modules go through the navigation host, with title, OSS
                        // module URL and showTitle packed into an ActionParameter.
                        getNavigationHost().openAction(itemBean.moduleActionType, new ActionParameter.Builder()
                                .setTitle(itemBean.getModuleName())
                                .setOssModuleUrl(itemBean.ossModuleUrl)
                                .setShowTitle(itemBean.showTitle)
                                .build());
                    }
                } else if (itemBean.sourceType == eSourceType.custom) {
                    // Custom modules open CustomContentActivity with their apply type, id, link
                    // URL and read flag.
                    CustomContentActivity.launch(getContext2(), itemBean.getModuleName(), itemBean.moduleApplyType, itemBean.moduleId, itemBean.moduleLinkUrl, itemBean.hasReadModule);
                }
            }
        });
        // Paging is off because the inner loader returns the whole item list in one call.
        binder.setPagingEnabled(false);
        binder.refresh();
    }

    @Override
    public WorkTableViewHolder createHolder(ViewGroup parent, int viewType) {
        return new WorkTableViewHolder(parent, viewType);
    }

    /**
     * offset and limit are unused: every call returns the full or filtered area list. Cached data
     * answers at once; otherwise the request callback fills displayedAreas.
     */
    @Override
    public void loadPage(int offset, int limit, ListCallback<MainAreasBean> callback) {
        // Cleared first so that a failed request below still ends with an empty list and the
        // no-data tip.
        displayedAreas.clear();
        if (response != null) {
            if (areaBeans == null) {
                areaBeans = new ArrayList<>();
                areaBeans.addAll(response.areasBeanList);
            }
            List<MainAreasBean> list = filtering ? filterAreas(filterKeyword) : areaBeans;
            displayedAreas.addAll(list);
            noDataTip.setVisibility(displayedAreas.size() > 0 ? View.GONE : View.VISIBLE);
            recyclerView.setVisibility(displayedAreas.size() > 0 ? View.VISIBLE : View.GONE);
            callback.onDataLoaded(displayedAreas, null);
        } else {
            MainPageCache.getInstance().requestWorkTable(getContext2(), new ResultCallback<MainWorkTableResponse>() {
                @Override
                public void onResult(boolean ret, MainWorkTableResponse result) {
                    // On failure response stays null, so the next refresh tries the request again.
                    if (ret && result != null) {
                        response = result;
                        if (areaBeans == null) {
                            areaBeans = new ArrayList<>();
                            areaBeans.addAll(response.areasBeanList);
                        }
                        displayedAreas.clear();
                        displayedAreas.addAll(filtering ? filterAreas(filterKeyword) : areaBeans);
                    }
                    noDataTip.setVisibility(displayedAreas.size() > 0 ? View.GONE : View.VISIBLE);
                    recyclerView.setVisibility(displayedAreas.size() > 0 ? View.VISIBLE : View.GONE);
                    callback.onDataLoaded(displayedAreas, null);
                }
            });
        }
    }

    /**
     * Collects matching modules from every area into one new area with lineCount 4, so results
     * show as a single flat grid. Example: areas A {Homework, Notice} and B {Homework Stats} with
     * keyword Homework give one area holding Homework and Homework Stats. Matching is a
     * case-sensitive substring test on the module name, and no match yields an empty list.
     */
    private List<MainAreasBean> filterAreas(String filterKeyword) {
        List<MainAreasBean> beans = new ArrayList<>();
        List<MainDataBean> mainDataBeans = new ArrayList<>();
        MainAreasBean areaBean = new MainAreasBean();
        areaBean.lineCount = 4;
        for (MainAreasBean bean : areaBeans) {
            for (MainDataBean dataBean : bean.items) {
                if (dataBean.getModuleName().contains(filterKeyword)) {
                    mainDataBeans.add(dataBean);
                }
            }
        }
        areaBean.items = mainDataBeans;
        if (mainDataBeans.size() > 0) {
            beans.add(areaBean);
        }
        return beans;
    }

}
