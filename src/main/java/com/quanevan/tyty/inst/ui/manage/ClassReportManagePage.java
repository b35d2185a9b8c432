/*
 * Shows class reports and assessment reports as tabs, but only the kinds this account has.
 * initPages starts two small report requests under one TaskWaiter. Each callback may set its
 * has-flag and then finishes its wait handle, and the waiter's finish callback runs refreshTabs to
 * build the tabs from those flags. Selecting a tab clears that kind's message dot and shows the
 * lock and filter buttons only away from the class-report tab, while popup filter choices reach
 * the assessment list through applyFilter.
 */
package com.quanevan.tyty.inst.ui.manage;

import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.message.model.MessageDotsResponse;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.service.social.model.course.GrowthDiaryResponse;
import com.quanevan.service.social.model.eUserType;
import com.quanevan.service.social.model.evaluatecenter.ReportListResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.evaluatecenter.EvaluateFilterPresenter;
import com.quanevan.tyty.inst.ui.evaluatecenter.EvaluateReportListPage;
import com.quanevan.tyty.inst.ui.evaluatecenter.FilterPopup;

import app.ui.fragment.TabMenuPageFragment;

import callback.BooleanFinishListener;

import app.obvarex.GrowthDiaryListFragment;
import app.classcontent.Refreshable;

import tracking.ClickTracker;

import app.util.TaskWaiter;

import resource.SkinUtils;

public class ClassReportManagePage extends TabMenuPageFragment {
    /**
     * Set only when refreshTabs builds the assessment tab; until then it is null, and locking or
     * filtering has no effect.
     */
    private EvaluateReportListPage reportPresenter;
    /**
     * Created only for non-teacher accounts, so it stays null for teachers and each use checks it
     * first.
     */
    private ColorFiltButton lockButton = null;
    private ColorFiltButton filterButton = null;
    /**
     * Set by the class-report request when it returns at least one item; nothing here resets it,
     * so it only goes from false to true.
     */
    private boolean hasClassReports = false;
    private boolean hasAssessmentReports = false;
    private EvaluateFilterPresenter filterHelper;
    /**
     * Passed to every list fragment that refreshTabs creates; its refresh reloads the message
     * dots, not the tabs.
     */
    private Refreshable refreshListener;

    public ClassReportManagePage(BaseActivity context) {
        super(context);
        // The filter helper gets applyFilter as its callback, so choices made in the popup end up
        // on reportPresenter.
        this.filterHelper = new EvaluateFilterPresenter(this, this::applyFilter);
        refreshListener = new Refreshable() {
            @Override
            public void refresh() {
                reloadFromRefresh(ClassReportManagePage.this);
            }
        };
    }

    private void setFilterButtonsVisibility(int visibility) {
        if (lockButton != null) {
            lockButton.setVisibility(visibility);
        }
        filterButton.setVisibility(visibility);
    }

    /**
     * The error is ignored, so a failed, empty or null response leaves hasClassReports false. The
     * listener is still told true, which lets the waiter count this request as done either way.
     */
    private void onClassReportsLoaded(BooleanFinishListener finishListener, GrowthDiaryResponse response, Exception error) {
        if (response != null && response.result != null && response.result.size() > 0) {
            hasClassReports = true;
        }
        if (finishListener != null) {
            finishListener.onFinish(true);
        }
    }

    /**
     * Static because it only touches the shared dot manager; a failed, unsuccessful or dot-less
     * response leaves the current dots unchanged.
     */
    private static void onDotsLoaded(MessageDotsResponse response, Exception error) {
        if (response != null && response.isSucess() && response.dots != null) {
            AppBootstrap.appRuntime.messageCenter.dotManager.updateDots(response.dots);
        }
    }

    private void onAssessmentReportsLoaded(BooleanFinishListener finishListener, ReportListResponse response, Exception error) {
        if (response != null && response.reportLists != null && response.reportLists.size() > 0) {
            hasAssessmentReports = true;
        }
        if (finishListener != null) {
            finishListener.onFinish(true);
        }
    }

    /**
     * A null user is passed as an empty user id, and the dates pass through unchanged. Before the
     * assessment tab exists the choice is dropped.
     */
    private void applyFilter(SUser user, String startDate, String endDate) {
        if (reportPresenter != null) {
            reportPresenter.setFilter(user == null ? "" : user.userId, startDate, endDate);
        }
    }

    /**
     * Receives the waiter's result but does not read it. Tabs are cleared first, so running it
     * again does not duplicate them.
     */
    private void refreshTabs(boolean state) {
        clearTabs();
        if (this.hasClassReports) {
            addTab(SkinUtils.getString(R.string.button_ktbg), new GrowthDiaryListFragment(this.getHostActivity(), true, refreshListener));
        }

        if (this.hasAssessmentReports) {
            addTab(SkinUtils.getString(R.string.description_cpbg), this.reportPresenter = new EvaluateReportListPage(this.getHostActivity(), true, refreshListener));
        }

        // 两类报告都没有时添加一个空页并隐藏标签栏
        if (Boolean.FALSE.equals(this.hasClassReports) && Boolean.FALSE.equals(this.hasAssessmentReports)) {
            // This placeholder has an empty title, so neither the badge binding below nor tab
            // selection treats it as the class-report tab.
            addTab("", new GrowthDiaryListFragment(this.getHostActivity(), true, refreshListener));
            this.getTabMenuView().setVisibility(View.INVISIBLE);
        }

        // Badges are matched to tabs by comparing each title with the skin strings, so the two
        // titles must stay distinct.
        for (int i = 0; i < getTabMenuView().getCount(); i++) {
            if (((TextView) this.getTabMenuView().getTabTitleView(i)).getText().toString().equals(SkinUtils.getString(R.string.button_ktbg))) {
                AppBootstrap.appRuntime.messageCenter.dotManager.bindDotView(eDotType.class_reports, (TextView) this.getTabMenuView().getTabBadgeView(i));
            } else if (((TextView) this.getTabMenuView().getTabTitleView(i)).getText().toString().equals(SkinUtils.getString(R.string.description_cpbg))) {
                AppBootstrap.appRuntime.messageCenter.dotManager.bindDotView(eDotType.assessment_reports, (TextView) this.getTabMenuView().getTabBadgeView(i));
            }

        }

        this.setupTabs();
    }

    /**
     * The lock only acts on the assessment list, so before that tab exists a click is tracked but
     * does nothing else.
     */
    private void onLockClick(View v) {
        ClickTracker.onClick(v);
        if (this.reportPresenter != null) {
            this.reportPresenter.toggleLock();
        }

    }

    private void onFilterClick(FilterPopup filterPopup, View v) {
        ClickTracker.onClick(v);
        filterPopup.show(getContentView());
    }

    private void onBackClick(View v) {
        ClickTracker.onClick(v);
        getHostActivity().finish();
    }

    /**
     * Only the class-report title hides the filter buttons; any other title, including the empty
     * placeholder, shows them and clears the assessment-report dot.
     */
    private void onTabSelected(View view, int position) {
        if (((TextView) this.getTabMenuView().getTabTitleView(position)).getText().toString().equals(SkinUtils.getString(R.string.button_ktbg))) {
            this.setFilterButtonsVisibility(View.GONE);
            AppBootstrap.appRuntime.messageCenter.dotManager.clearDot(eDotType.class_reports);
        } else {
            this.setFilterButtonsVisibility(View.VISIBLE);
            AppBootstrap.appRuntime.messageCenter.dotManager.clearDot(eDotType.assessment_reports);
        }
    }

    @Override
    public void initPages() {
        this.initTitleBar();
        // Each request gets its own wait handle and finishes it in its callback; refreshTabs, set
        // below as the finish callback, then reads both flags.
        TaskWaiter taskWaiter = new TaskWaiter("GrowthDiaryList");
        this.loadClassReports(taskWaiter.newWaitHandle("getClassroomReports"));
        this.loadMeasureReports(taskWaiter.newWaitHandle("getMeasureReports"));
        taskWaiter.setFinishCallback(this::refreshTabs);


        if (!AppBootstrap.userSession.isTeacherAccount()) {
            this.lockButton = this.createIconButton(R.string.button_s_suo);
            this.lockButton.setOnClickListener(this::onLockClick);
            // Hidden until a tab other than class reports is selected.
            this.lockButton.setVisibility(View.GONE);
        }

        FilterPopup filterPopup = new FilterPopup(this.getHostActivity(), this.filterHelper);
        this.filterButton = this.createIconButton(R.string.button_shai_xuan);
        this.filterButton.setOnClickListener((v) -> this.onFilterClick(filterPopup, v));
        this.setFilterButtonsVisibility(View.GONE);
        View backButton = this.getTitleImageButton();
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this::onBackClick);
        if (this.getTabMenuView() != null) {
            this.setTabClickListener(this::onTabSelected);
        }

    }

    /**
     * TabMenuPageFragment has built this page's title bar (its tab menu and back button) before
     * initPages; the back, lock and filter buttons are set up right after this call, and the tabs
     * once both probes have answered, so the bar needs nothing more here.
     */
    private void initTitleBar() {
    }

    /**
     * Static entry used by the anonymous refresh listener; it reloads dots only and leaves the
     * tabs as built.
     */
    static void reloadFromRefresh(ClassReportManagePage page) {
        page.reloadDots();
    }

    private void loadClassReports(BooleanFinishListener finishListener) {
        // Only whether the returned list is non-empty matters, which onClassReportsLoaded checks.
        ServiceRegistry.evaluateService.getGrowthDiary(0, 1, (response, error) -> onClassReportsLoaded(finishListener, response, error));
    }

    private void reloadDots() {
        ServiceRegistry.statsService.getAllDots((result, ex) -> {
            onDotsLoaded(result, ex);
        });
    }

    private void loadMeasureReports(BooleanFinishListener finishListener) {
        // As with class reports, only a non-empty report list matters; the callback sets
        // hasAssessmentReports and finishes the wait handle.
        ServiceRegistry.examService.getReportList("", eUserType.TYPE_BOTH, "", 0, 1, null, null, (response, error) -> {
            onAssessmentReportsLoaded(finishListener, response, error);
        });
    }
}
