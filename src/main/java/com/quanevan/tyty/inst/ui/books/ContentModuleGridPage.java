/*
 * Shows a non-refreshable three-column grid of module entries for a given module type. loadPage
 * takes the module list from the supplied response, the user's runtime config or a cached JSON
 * config. ModuleRouter then fills MainMenuPresenter.entries, which is handed to the list in one
 * callback. bindCell reads each cell's ContentItem from that same entries list by index. For the
 * marketCentre type, two pending tasks refresh the module red dot.
 */
package com.quanevan.tyty.inst.ui.books;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.CustomConfigResponse;
import com.quanevan.service.apppages.model.ManagerModuleSubDataResponse;
import com.quanevan.service.apppages.model.eMainModuleRangeType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.user.UserConfig2;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

import app.courseware2.ModuleRouter;
import app.helper.ViewStyleHelper;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.util.JsonFileUtils;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import ui.subview.LayoutSubview;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容管理
 */

public class ContentModuleGridPage extends LayoutSubview implements PagedLoader<ContentItem>, CellRenderer<ContentItem> {
    /**
     * Its entries list is the data source for both loadPage and bindCell, so the two line up by
     * index.
     */
    private MainMenuPresenter adapter;

    private String moduleType;
    private List<CustomConfigResponse.ModulesBean> modules;
    private ManagerModuleSubDataResponse moduleData;
    private PagedListView<ContentItem, GridView> listHelper;
    private PullToRefreshGridView gridView;
    /**
     * Passed through to ModuleRouter.
     */
    private boolean portrait;

    public ContentModuleGridPage(BaseActivity activity, boolean portrait, ManagerModuleSubDataResponse moduleData, String moduleType) {
        super(activity, R.layout.gridview_base);
        this.moduleType = moduleType;
        this.moduleData = moduleData;
        adapter = new MainMenuPresenter(activity);
        this.portrait = portrait;
    }

    @Override
    public void bindCell(int i, View view, ContentItem contentItem) {
        // The item bound is adapter.entries at the same index, the list handed to the callback in
        // loadPage, rather than the contentItem argument.
        if (view.getTag() instanceof ContentManagerItemHolder) {
            ((ContentManagerItemHolder) view.getTag()).bind(i, adapter.entries.get(i), false);
        }
    }

    @Override
    protected void onRootViewReady() {
        AutoRelativeLayout contanerView = (AutoRelativeLayout) findView3(R.id.grid_container);
        contanerView.setPadding(0, AppBootstrap.appRuntime.dimenScaler.scaleX(5), 0, 0);
        gridView = (PullToRefreshGridView) findView3(R.id.base_gridview);
        // Pull-to-refresh is disabled because all entries arrive in a single load.
        gridView.setMode(PullToRefreshBase.Mode.DISABLED);
        gridView.getRefreshableView().setNumColumns(3);
        gridView.getRefreshableView().setVerticalSpacing(ViewStyleHelper.getScaledDimenPx(getContext2(), R.dimen.grid_cell_divider_height));
        gridView.getRefreshableView().setVerticalScrollBarEnabled(false);

        listHelper = new PagedListView<>(getContext2(), this, this, gridView, -1);
        listHelper.load();

        // Only the marketCentre type registers these two task codes, and both refresh the module
        // dot.
        if ("marketCentre".equals(moduleType)) {
            addPendingTask(109, (code, parameter) -> onMarketSettingChanged(code, parameter));
            addPendingTask(107, (code, parameter) -> onMarketContentChanged(code, parameter));
        }
    }

    private static void onMarketSettingChanged(int code, Object parameter) {
        AppBootstrap.appRuntime.trackerHelper.moduleDot.refresh();
    }

    private static void onMarketContentChanged(int code, Object parameter) {
        AppBootstrap.appRuntime.trackerHelper.moduleDot.refresh();
    }

    /**
     * page and pageSize are ignored. The whole module list is built and returned in one
     * call.
     */
    @Override
    public void loadPage(int page, int pageSize, ListCallback<ContentItem> listCallback) {
        // Supplied module data wins. Each sub-assembly becomes a ModulesBean tagged with a range
        // type taken from moduleType: educationalCentre maps to eduAffairs, marketCentre to sell,
        // and anything else to teach.
        if (moduleData != null) {
            modules = new ArrayList<>();
            eMainModuleRangeType rangeType;
            if ("educationalCentre".equals(moduleType)) {
                rangeType = eMainModuleRangeType.eduAffairs;
            }else if ("marketCentre".equals(moduleType)) {
                rangeType = eMainModuleRangeType.sell;
            } else {
                rangeType = eMainModuleRangeType.teach;
            }

            for (int j = 0; j < moduleData.subassemblys.size(); j++) {
                modules.add(CustomConfigResponse.ModulesBean.createEduCenterDataWithNewUiData(moduleData.subassemblys.get(j), rangeType));
            }
        } else {
            // Without module data, the runtime user config is used, and failing that the config
            // JSON cached under AppUtils.configCacheKey. If neither exists, modules keeps its
            // earlier value, which is null on the first load.
            UserConfig2 userConfig2 = AppBootstrap.appRuntime.userInfo;
            if (userConfig2 != null && userConfig2.modules != null) {
                modules = userConfig2.modules;
            } else {
                if (!TextUtils.isEmpty(AppBootstrap.kidsSetting.getStringValueByKey(AppUtils.configCacheKey))) {
                    CustomConfigResponse configResponse = JsonFileUtils.fromJson(AppBootstrap.kidsSetting.getStringValueByKey(AppUtils.configCacheKey), CustomConfigResponse.class);
                    modules = configResponse.modules;
                }
            }
        }

        // The same type strings as above choose the router that adds entries to the presenter.
        if ("marketCentre".equals(moduleType)) {
            ModuleRouter.dispatchSellModules(modules, adapter, moduleType,portrait);
        }else if ("educationalCentre".equals(moduleType)) {
            ModuleRouter.dispatchEduAffairsModules(modules, adapter, moduleType,portrait);
        } else {
            ModuleRouter.dispatchModulesWithMode(modules, adapter, moduleType,portrait);
        }

        if(adapter.entries.size()>6){
            gridView.getRefreshableView().setVerticalSpacing(ViewStyleHelper.getScaledDimenPx(getContext2(), R.dimen.grid_cell_divider_height));
        }

        // adapter.entries is passed as it is.
        listCallback.onDataLoaded(adapter.entries, null);
    }

    @Override
    public Class<?> getCellClass() {
        return ContentManagerItemHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        ContentManagerItemHolder holder = new ContentManagerItemHolder();
        return holder.createView(getLayoutInflater2(), parent);
    }

    @Override
    public void setCellVisible(View view, boolean visible) {

    }
}
