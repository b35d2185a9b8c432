/*
 * Shows a four-column grid of workcells that a PageLoader fetches page by page, filtered by grade,
 * duration, course type, age step, difficulty, title and collector id. Every load goes through
 * requestWorkcells. It builds a fresh search argument from the filter fields and the pager's
 * positions, then passes the response to onWorkcellsLoaded, which feeds the pager and attaches the
 * empty view. The publishedOnly flag chooses between two query endpoints. copyMode changes what a
 * tap on an item does and whether the adapter allows operations. The action view on a
 * non-collector item opens a menu whose copy entry copies the template on the server and then
 * posts message 34.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.common.UI.ListEmptyView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.WorkcellsResponse;
import com.quanevan.service.social.model.ePubTempStatus;
import com.quanevan.service.social.model.ePubTempTypeEnum;
import com.quanevan.service.social.model.ePubWorkcellTypeEnum;
import com.quanevan.service.social.model.eQueryProjectType;
import com.quanevan.service.social.model.task.gson_PubWorkCellSearchArgu;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.adapter.CollectionHomeworkAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import callback.ValueCallback2;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.subview.LayoutSubview;

import app.widget.PageLoader;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.handler.Callback;

public class CollectionHomeworkFragment extends LayoutSubview implements BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener
{
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CollectionHomeworkAdapter adapter;
    private ListEmptyView emptyView;
    /**
     * Handed both to the adapter and to WorkcellLauncher.openWorkcellSimple, so it must exist
     * before the adapter is constructed.
     */
    private HomeworkAssignHelper imageLoader;
    private PageLoader pager;

    /**
     * Filter values copied into every search argument by buildSearchArgu, where a null value is
     * sent as null; they are set one at a time by the setters or together by applyArgu.
     */
    private String grade;
    private String duration;
    private String courseType;
    private String ageStep;
    private String difficultyLevel;
    /**
     * Empty means no title filter, and onSearchClick uses that emptiness to decide whether the
     * filter button opens the dialog or clears the search.
     */
    private String title = "";
    private String collectorId;

    private ColorFiltButton filterButton;
    /**
     * Chooses queryPubWorkCellV2 over queryResource, and also adds the publish status to the
     * search argument.
     */
    private boolean publishedOnly;
    /**
     * Passed to the adapter through setOperationAllowed and on to ActivityTemplateActivity; in
     * this mode a tap on an item previews the workcell instead of opening the assign overview.
     */
    private boolean copyMode;

    public CollectionHomeworkFragment(BaseActivity _activity, ColorFiltButton filterButton, boolean publishedOnly,
                                      boolean forCopy) {
        super(_activity, R.layout.activity_template);
        this.filterButton = filterButton;
        this.publishedOnly = publishedOnly;
        this.copyMode = forCopy;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        this.imageLoader = HomeworkAssignHelper.newInstance();
        imageLoader.setCanAssignTask(true);

        initEmptyView();

        adapter = new CollectionHomeworkAdapter(null, imageLoader);

        this.refreshLayout = (SmartRefreshLayout) findView3(R.id.swipe_refresh_layout);
        // The pager calls back here for its own page requests, which pass showLoading false, so no
        // loading view is shown for them.
        pager = new PageLoader<>(refreshLayout, adapter, 19, new PageLoader.OnPageRequestListener() {
            @Override
            public void onPageRequest(boolean reset, RefreshLayout event) {
                requestWorkcells(reset, false);
            }
        });

        recyclerView = (RecyclerView) findView3(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext2(), 4));
        adapter.setActionsHidden(true);
        adapter.setActionsEnabled(false);
        adapter.setOperationAllowed(copyMode);

        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);

        recyclerView.setAdapter(adapter);

        filterButton.setOnClickListener(v -> {
            onSearchClick(v);
        });

        // Message 33 finishes the hosting activity, closing this screen.
        this.getContext2().registerCallback(33, new Callback() {
            @Override
            public void onMessage(final int messageId, Object o) {
                getContext2().finish();
            }
        });

        // The first load runs only after the pager exists, because buildSearchArgu reads the
        // pager's positions.
        requestWorkcells(true, true);

    }

    /**
     * Each filter setter stores its value, calls pager.refresh() before the request so that
     * buildSearchArgu reads the pager's positions after the refresh, and then loads again with the
     * loading view shown. The pager is created in onRootViewReady, so these setters need that
     * method to have run first.
     */
    public void setGrade(String grade) {
        this.grade = grade;
        this.pager.refresh();
        requestWorkcells(true, true);
    }

    public void setDuration(String duration) {
        this.duration = duration;
        this.pager.refresh();
        requestWorkcells(true, true);
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
        this.pager.refresh();
        requestWorkcells(true, true);
    }

    public void setAgeStep(String ageStep) {
        this.ageStep = ageStep;
        this.pager.refresh();
        requestWorkcells(true, true);
    }

    private void initEmptyView() {
        this.emptyView = new ListEmptyView(getContext2());
        emptyView.setImage(R.drawable.ls_word_default_teaching_material_icon);
        emptyView.setHeader(R.string.nodata_message_header_no_data_yet);
    }

    /**
     * Both branches handle the response the same way. The captured reset flag decides how the
     * pager applies the result, and the loading view is hidden only if this call showed it.
     */
    private void requestWorkcells(boolean reset, boolean showLoading) {
        if (showLoading) {
            showLoadingView();
        }
        if (publishedOnly) {
            ServiceRegistry.workcellService.queryPubWorkCellV2(buildSearchArgu(),
                    new ResponseCallback<WorkcellsResponse>() {
                @Override
                public void onResult(WorkcellsResponse response, Exception error) {
                    if (showLoading) {
                        hideLoadingView();
                    }
                    onWorkcellsLoaded(reset, response, error);
                }
            });
        }
        else {
            ServiceRegistry.workcellService.queryResource(buildSearchArgu(),
                    new ResponseCallback<WorkcellsResponse>() {
                @Override
                public void onResult(WorkcellsResponse response, Exception error) {
                    if (showLoading) {
                        hideLoadingView();
                    }
                    onWorkcellsLoaded(reset, response, error);
                }
            });
        }
    }

    /**
     * Positions come from the pager's currentPage and nextPage, and project type and template type
     * are fixed. tempStatus is always publish, while publisheStatus is set only for publishedOnly.
     * onItemClick reuses this builder to hand the current filters to a collector's screen.
     */
    private gson_PubWorkCellSearchArgu.PubWorkCellSearchArgu buildSearchArgu() {
        gson_PubWorkCellSearchArgu.PubWorkCellSearchArgu argu = new gson_PubWorkCellSearchArgu.PubWorkCellSearchArgu();
        argu.startPos = pager.currentPage;
        argu.endPos = pager.nextPage;
        argu.projectType = eQueryProjectType.all;
        argu.tempType = ePubTempTypeEnum.pubInst;
        if (publishedOnly) {
            argu.publisheStatus = ePubTempStatus.publish;
        }
        argu.tempStatus = ePubTempStatus.publish;
        argu.title = title;
        argu.duration = duration;
        argu.difficultyLevel = difficultyLevel;
        if (collectorId != null) {
            argu.workcellCollectorId = collectorId;
        }
        argu.grade = grade;
        argu.courseType = courseType;
        argu.ageStep = ageStep;
        return argu;
    }

    /**
     * If the error handler returns false, the pager gets a failed result with no items; otherwise
     * it gets the received workcells and the adapter is redrawn. The empty view is attached only
     * after the first response, so it does not show while the first request is still pending.
     */
    private void onWorkcellsLoaded(boolean reset, WorkcellsResponse response, Exception e) {
        if (!ErrorHandler.handleErrorInActivity(response, e, SkinUtils.getString(R.string.description_hqsj))) {
            pager.onLoadResult(false, reset, null, pager.nextPage);
        } else {
            pager.onLoadResult(true, reset, response.workcells, pager.nextPage);
            adapter.notifyDataSetChanged();
        }

        if (adapter.getEmptyView() == null) {
            adapter.setEmptyView(emptyView);
        }
    }

    /**
     * The filter button toggles between two states: with no title it opens the search dialog, and
     * with a title it clears the title, restores the search label and reloads from the first page.
     */
    private void onSearchClick(View v) {
        ClickTracker.onClick(v);

        if (TextUtils.isEmpty(this.title)) {
            showSearchDialog();
        } else {
            this.pager.refresh();
            this.title = "";
            SkinUtils.setText(filterButton, R.string.button_s_suo);
            requestWorkcells(true, true);
        }
    }

    /**
     * A collector item opens a screen for that collector and passes along the current filters and
     * copyMode. Any other item needs a non-null workcellType, and an item with neither does
     * nothing.
     */
    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        AppBootstrap.soundManager.playClick();

        SWorkcell workcell = (SWorkcell) adapter.getData().get(i);
        if (workcell.pubWorkcellType == ePubWorkcellTypeEnum.workcellCollector) {
            ActivityTemplateActivity.startForWorkcell(getContext2(), workcell.workcellCollectorId, buildSearchArgu(), copyMode);
        } else if(workcell.workcellType != null){
            // In copy mode the detail is fetched first and the workcell opens only once that
            // callback delivers a value; otherwise the assign overview opens directly.
            if (copyMode) {
                WorkcellLauncher.fetchWorkcellDetail(getContext2(), workcell.workcellId, SkinUtils.getString(R.string.description_zwrwnrwffb), new ValueCallback2<WorkcellResponse>() {
                    @Override
                    public void onValue(WorkcellResponse response) {
                        // The model flag is true only for the exact value "normal", and a null
                        // model gives false.
                        WorkcellLauncher.openWorkcellSimple(getContext2(), "normal".equals(workcell.workcellModel), imageLoader, workcell.workcellId, false, true, false);
                    }
                });
            } else {
                AssignTaskOverviewActivity.startWithWorkcell(getContext2(), workcell, true, null);
            }
        }
    }

    private void onCopyClick(SWorkcell workcell, View v) {
        ClickTracker.onClick(v);
        copyTemplate(workcell);
    }

    /**
     * The loading view is dismissed before the result is checked, so it also closes when the copy
     * fails.
     */
    private void copyTemplate(SWorkcell templateToCopy) {
        getContext2().showLoadingOnUi();
        ServiceRegistry.commentService.copyWorkcell(templateToCopy.workcellId, new ResponseCallback<WorkcellResponse>() {
            @Override
            public void onResult(WorkcellResponse w, Exception e) {
                getContext2().dismissLoading();
                if (ErrorHandler.handleErrorAndShow(getContext2(), w, e, SkinUtils.getString(R.string.button_copy_template), false)) {
                    // message 34 makes template lists reload
                    AppBootstrap.appRuntime.messageCenter.post(34, null);
                    // After a successful copy the dialog offers two choices: leave things as they
                    // are, or go to the template library.
                    MessageDialog.showTwoButtons(getContext2(), SkinUtils.getString(R.string.title_qxdj), SkinUtils.getString(R.string.description_fzcg_qwck),
                            SkinUtils.getString(R.string.button_not_yet_check), v -> noOp(v),
                            SkinUtils.getString(R.string.button_ljqw), v -> onLibraryClick(v));
                }
            }

            private void noOp(View v) {}

            private void onLibraryClick(View v) {
                TaskTemplateLibraryActivity.startForClockIn(getContext2(), true);
            }
        });
    }

    /**
     * Only a non-empty entry has any effect: it stores the title, switches the button to its
     * cancel label and reloads from the first page.
     */
    private void showSearchDialog() {
        InputDialog dialog = new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "",
                SkinUtils.getString(R.string.description_qsrkbmc), new InputDialog.ConfirmListener() {
            @Override
            public void onConfirm(String name) {
                if (!TextUtils.isEmpty(name)) {
                    title = name;
                    SkinUtils.setText(filterButton, R.string.button_q_xiao);
                    pager.refresh();
                    requestWorkcells(true, true);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        AppBootstrap.soundManager.playClick();

        SWorkcell workcell = (SWorkcell) adapter.getData().get(i);

        // Child clicks on any view other than the action view only play the click sound.
        if (view.getId() == R.id.ll_action) {
            showItemMenu(view, workcell);
        }
    }

    private void showItemMenu(View positionView, final SWorkcell workcell) {
        // Collector entries get no menu; any other workcell gets a one-item sheet with the copy
        // action, anchored to the tapped view.
        if (workcell.pubWorkcellType == ePubWorkcellTypeEnum.workcellCollector) return;

        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
        builder.addItem(SkinUtils.getString(R.string.button_copy_template), (v) -> onCopyClick(workcell, v));
        builder.setStyle(LSSheetMenu.Style.itemStyle).setWidth(180)
                .setActivityAndAnchor(getContext2(), positionView).buildWithOffset(-1);
    }

    /**
     * Copies the collector id and five filters but not the title, and does not reload; the values
     * reach the server with the next buildSearchArgu. A null argu changes only the collector id.
     */
    public void applyArgu(String collectorId, gson_PubWorkCellSearchArgu.PubWorkCellSearchArgu argu) {
        this.collectorId = collectorId;
        if (argu != null) {
            this.grade = argu.grade;
            this.courseType = argu.courseType;
            this.ageStep = argu.ageStep;
            this.difficultyLevel = argu.difficultyLevel;
            this.duration = argu.duration;
        }
    }
}
