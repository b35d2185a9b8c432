/*
 * Shows a horizontal row of teaching module entries built from the user's module settings or from
 * default actions. Once the root view is ready, a posted task first builds the RecyclerView and
 * its adapter, then asks MainDataHelper to make sure its data is loaded, and that call comes back
 * into initSubModule. initSubModule builds the module list, passes it through ModuleRouter into
 * the presenter, and hands the presenter's entries to the adapter. The item decoration reads the
 * adapter's data size, so the adapter must exist before any layout pass.
 */
package com.quanevan.tyty.inst.ui.manage;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.CustomConfigResponse;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.apppages.model.eMainModuleRangeType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.user.UserConfig2;
import com.quanevan.tyty.common.tools.MainDataHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.CloudSpaceAdapter;
import com.quanevan.tyty.inst.ui.books.MainMenuPresenter;

import java.util.ArrayList;
import java.util.List;

import app.courseware2.ModuleRouter;
import ui.subview.LayoutSubview;

public class CloudSpaceView extends LayoutSubview {
    /**
     * Receives the modules that ModuleRouter dispatches; its entries list becomes the adapter's
     * data.
     */
    private MainMenuPresenter bookManager;
    private CloudSpaceAdapter adapter;
    private ViewGroup rootView2;
    /**
     * Replaced with a fresh list on every initSubModule call, so earlier results are never merged
     * in.
     */
    private List<CustomConfigResponse.ModulesBean> modules;

    public CloudSpaceView(BaseActivity activity) {
        super(activity, R.layout.cloud_space_layout);
        bookManager = new MainMenuPresenter(activity);
    }

    @Override
    protected void onRootViewReady() {
        rootView2 = (ViewGroup) findView(R.id.rl_root_view);

        // The posted task runs on a later main-thread pass, after the root view is attached.
        // initRecyclerView runs before loadSubModules so the adapter exists when data arrives.
        rootView2.post(new Runnable() {
            @Override
            public void run() {
                initRecyclerView();
                loadSubModules();
            }
        });
    }

    private void initRecyclerView() {
        RecyclerView mRecyclerView = (RecyclerView) findView(R.id.mRecyclerView);

        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Spacing depends on item count. With fewer than 4 items each side gets a scaled
                // 60. With exactly 4, the spare width is split into 8 gaps, a left and a right per
                // item. For example, a 1440 wide root with items scaled to 280 gives (1440 - 1120)
                // / 8 = 40 per side, which fills the row. If the items don't fit, or with more
                // than 4, a scaled 16 is used.
                if (adapter.getData().size() < 4) {
                    //不满4个左右间隔为60
                    outRect.set(AppBootstrap.appRuntime.dimenScaler.scaleX(60), 0, AppBootstrap.appRuntime.dimenScaler.scaleX(60), 0);
                } else if (adapter.getData().size() == 4) {
                    int spaceWidth = (rootView2.getWidth() - AppBootstrap.appRuntime.dimenScaler.scaleX(280)/*item的宽度*/ * 4) / 8;
                    if (spaceWidth>0){
                        //设置左右间隔组成满屏
                        outRect.set(spaceWidth, 0, spaceWidth, 0);
                    }else {
                        //不能满屏则改为设置左右间隔为16
                        outRect.set(AppBootstrap.appRuntime.dimenScaler.scaleX(16), 0, AppBootstrap.appRuntime.dimenScaler.scaleX(16), 0);
                    }

                } else {
                    //设置16的间隔
                    outRect.set(AppBootstrap.appRuntime.dimenScaler.scaleX(16), 0, AppBootstrap.appRuntime.dimenScaler.scaleX(16), 0);
                }
            }
        });


        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext2(), RecyclerView.HORIZONTAL, false));
        // Starts empty; initSubModule later fills it through setNewData.
        adapter = new CloudSpaceAdapter(null);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * A false ok is only logged, and the list is still built from whatever data is available.
     */
    private void initSubModule(boolean ok) {
        if (!ok) {
            LSLogUtils.d("initSubModule == false");
        }

        // Copying into a new list means the removal below never changes the shared
        // MainDataHelper.defaultCommonActions.
        List<eMainItemActionType> actions = new ArrayList<>();
        actions.addAll(MainDataHelper.defaultCommonActions);
        if (AppBootstrap.subjectModelConfig.schoolCommonMaterailInMain()) {
            actions.remove(eMainItemActionType.school_common_materail);
        }

        //检测数据的有效性
        UserConfig2 userConfig = AppBootstrap.appRuntime.userInfo;
        // With no user modules, one bean is made per allowed action, in action order, with the
        // teach range. Actions with no subassembly are skipped.
        if (userConfig == null || userConfig.modules == null) {
            modules = new ArrayList<>();
            for (eMainItemActionType modelType : actions) {
                SubassemblyBean subassemblyBean = findSubassembly(modelType);
                if (subassemblyBean != null) {
                    CustomConfigResponse.ModulesBean moduleDataBean = CustomConfigResponse.ModulesBean.createEduCenterDataWithNewUiData(subassemblyBean, eMainModuleRangeType.teach);
                    modules.add(moduleDataBean);
                }
            }

        } else {
            // Otherwise the user's modules are kept in their own order, but only those whose
            // action type is allowed; duplicates stay.
            List<CustomConfigResponse.ModulesBean> modulesCopy = userConfig.modules;
            modules = new ArrayList<>();
            for (CustomConfigResponse.ModulesBean bean : modulesCopy) {
                if (actions.contains(bean.moduleActionType)) {
                    modules.add(bean);
                }
            }
        }

        // The same list and the "teach" key are dispatched twice, first with true and then with
        // false, before the presenter's entries are read.
        ModuleRouter.dispatchModules(modules, bookManager, "teach", true);
        ModuleRouter.dispatchModules(modules, bookManager, "teach", false);
        adapter.setNewData(bookManager.entries);
    }

    /**
     * Tries the visible subassembly first, then the cached one, and returns null when neither
     * exists.
     */
    public SubassemblyBean findSubassembly(eMainItemActionType actionType) {
        SubassemblyBean subassemblyBean;

        if (AppBootstrap.isFullAccess()) {
            subassemblyBean = MainDataHelper.findVisibleSubassembly(actionType);
            if (subassemblyBean == null) {
                subassemblyBean = MainDataHelper.findCachedSubassembly(actionType);
            }
        } else {
            subassemblyBean = MainDataHelper.findVisibleSubassembly(actionType);

            if (subassemblyBean == null) {
                subassemblyBean = MainDataHelper.findCachedSubassembly(actionType);
            }
        }

        return subassemblyBean;
    }

    private void loadSubModules() {
        // The load result flag is passed as the ok argument of initSubModule.
        MainDataHelper.ensureDataLoaded(this::initSubModule);
    }
}
