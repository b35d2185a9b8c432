/*
 * Builds the assign screen: one or two AssignTaskFragment pages under a TabMenu, a create button,
 * and an AI help button that starts hidden. setupTabs runs from onRootViewReady after the tab menu
 * and the create container are found. It chooses a serial-only, plan-only or two-page PageTabBar
 * layout and hands every page the one HomeworkAssignHelper it creates. currentPage follows the
 * selected tab and sets the toggle button text. The create button leads either to the plan page's
 * type chooser or to startCreateWorkcell, which picks a creation flow from the subject model
 * config.
 */
package homework;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.recommend.model.HelpResponse;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.activity.CommonH5Activity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelConfig;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.R.id;
import com.quanevan.tyty.inst.ui.homework.CreateCardPracticeActivity;
import com.quanevan.tyty.inst.ui.homework.HomeworkAssignHelper;

import app.homework3.TaskSettingPresenter2;
import dialog.MessageDialog;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.subview.PageTabBar;
import ui.subview.LayoutSubview;

public class AssignSubview extends LayoutSubview {

    /**
     * Built when the object is created. setupTabs uses indexes 0 and 2 as tab labels, and
     * onCreateWithTab compares the shown title against index 0.
     */
    private final String[] tabTitles = {
            SkinUtils.getString(R.string.title_stzy),
            SkinUtils.getString(R.string.title_xlzy),
            SkinUtils.getString(R.string.description_dklx)};
    private String originId;
    private String originName;
    private eWorkcellType workcellType;
    private ColorFiltButton toggleButton;
    private TabMenu tabMenu;
    private PageTabBar pager;
    /**
     * serialPage and planPage stay null when setupTabs does not build them, and currentPage points
     * at the page being shown.
     */
    private AssignTaskFragment serialPage;
    private AssignTaskFragment planPage;
    private AssignTaskFragment currentPage;
    private View createContainer;

    public AssignSubview(BaseActivity ctx, String oldWorkcellId) {
        super(ctx, R.layout.subview_assgin_port);
        this.originId = oldWorkcellId;
    }

    public AssignSubview(BaseActivity ctx, String oldWorkcellId, String originName, eWorkcellType workcellType) {
        super(ctx, R.layout.subview_assgin_port);
        this.originId = oldWorkcellId;
        this.originName = originName;
        this.workcellType = workcellType;
    }

    /**
     * 打开任务界面，如果只支持定制课程，则不用添加tab项；如果支持定制与系列任务，则需要添加tab项。
     */
    private void setupTabs() {
        ViewGroup container = (ViewGroup) rootView.findViewById(R.id.subview_assign_container);
        HomeworkAssignHelper manager = createModelManager();
        // Three layouts: the serial type gives only the serial page; a config without serial work,
        // or the plan type, gives only the plan page; anything else gives both pages.
        if (workcellType == eWorkcellType.serial) {
            // 只显示serial类型的页面
            tabMenu.addTab(tabTitles[0]);
            // With only this tab the count is 1, so the menu is hidden and the single page shows
            // alone.
            if (tabMenu.getCount() == 1) {
                tabMenu.setVisibility(View.GONE);
            }

            serialPage = createSerialPage(manager);
            currentPage = serialPage;

            serialPage.createViewIn(container);
            createContainer.setOnClickListener((v) -> {
                onSerialCreateClick(manager, v);
            });

        } else if (!AppBootstrap.subjectModelConfig.hasSerialWork || workcellType == eWorkcellType.plan) {
            // 只显示plan类型的页面
            tabMenu.addTab(tabTitles[0]);
            if (tabMenu.getCount() == 1) {
                tabMenu.setVisibility(View.GONE);
            }

            planPage = createPlanPage(manager);
            planPage.createViewIn(container);
            createContainer.setOnClickListener((v) -> {
                onPlanCreateClick(v);
            });
        } else {
            // createPlanPage sets currentPage to planPage and createSerialPage leaves it
            // unchanged, so the plan page is current at start, matching selectAt(0).
            planPage = createPlanPage(manager);
            serialPage = createSerialPage(manager);
            /*created for both pages*/
            createContainer.setOnClickListener((v) -> {
                onCreateWithTab(manager, v);
            });

            this.pager = new PageTabBar(container);

            // Plan is tab 0 and serial is tab 1, which is the order onTabSwitched relies on.
            this.pager.addPlainTab(tabMenu.addTabAndGetView(tabTitles[0]), -2, -2, planPage);
            this.pager.addPlainTab(tabMenu.addTabAndGetView(tabTitles[2]), -2, -2, serialPage);

            this.tabMenu.setSwitchOnClickListener((v, idx) -> {
                onTabSwitched(v, idx);
            });

            this.tabMenu.setClickAnimated();

            if (tabMenu.getCount() == 1) {
                this.tabMenu.setVisibility(View.GONE);
            }

            this.pager.selectAt(0);
        }
    }

    private void requestHelpUrl() {
        this.showLoading2();
        // Help is looked up for the current subject's course type, and the loading shown here is
        // hidden in onHelpUrlResult.
        ServiceRegistry.resourceService.getHelp("AI_Teacheter_HELP_URL", AppBootstrap.userSession.profile.getCurrentSubject().courseType, this::onHelpUrlResult);
    }

    /**
     * 创建布置作业的管理器
     */
    private HomeworkAssignHelper createModelManager() {
        HomeworkAssignHelper manager = new HomeworkAssignHelper();
        // Without an origin id the helper carries no source info.
        if (originId != null) {
            manager.setSourceInfo(originId, SkinUtils.getString(R.string.title_bzzydbj), SkinUtils.getString(R.string.message_dig_qswcsjwytr));
        }

        return manager;
    }

    // 将manager传入到plan页面
    private AssignTaskFragment createPlanPage(HomeworkAssignHelper manager) {
        planPage = new AssignTaskFragment(activity, originId, originName);
        planPage.bindPlanType(eWorkcellType.plan, SkinUtils.getString(R.string.title_stzy), toggleButton, manager);
        // As a side effect, makes the plan page current, whatever page was current before.
        currentPage = planPage;
        return planPage;
    }

    // 将manager传入到serial页面
    private AssignTaskFragment createSerialPage(HomeworkAssignHelper manager) {
        serialPage = new AssignTaskFragment(activity, originId, originName);
        serialPage.bindPlanType(eWorkcellType.serial, SkinUtils.getString(R.string.description_dklx), toggleButton, manager);

        return serialPage;
    }

    // serial页面的创建按钮点击事件
    private void onSerialCreateClick(HomeworkAssignHelper manager, View v) {
        ClickTracker.onClick(v);
        startCreateWorkcell(manager);
    }

    // plan页面的创建按钮点击事件
    private void onPlanCreateClick(View v) {
        ClickTracker.onClick(v);
        planPage.chooseTaskType();
    }

    private void onCreateWithTab(HomeworkAssignHelper manager, View v) {
        ClickTracker.onClick(v);
        // The shown tab's title decides the flow: the plan tab's title opens its type chooser, and
        // any other title goes to serial creation.
        if (tabMenu.getShowingTitle().equals(tabTitles[0])) {
            planPage.chooseTaskType();
        } else {
            startCreateWorkcell(manager);
        }
    }

    private void onTabSwitched(View v, int idx) {
        // Index 0 selects the plan page and any other index the serial page. The toggle shows its
        // cancel text while that page is searching and its search text otherwise.
        currentPage = idx == 0 ? planPage : serialPage;
        SkinUtils.setText(toggleButton, currentPage.isSearching() ? R.string.button_q_xiao : R.string.button_s_suo);
    }

    private void onHelpUrlResult(HelpResponse response, Exception ex) {
        dismissLoading2();

        boolean success = ErrorHandler.handleErrorWithMessage(getContext2(), response, ex, SkinUtils.getString(R.string.message_tst_get_data));
        if (success) {
            // A successful response with an empty URL opens nothing. A failure shows a centered
            // dialog whose button listener is empty.
            if (!TextUtils.isEmpty(response.helpURL)) {
                CommonH5Activity.start(getContext2(), response.helpURL);
            }
        } else {
            MessageDialog.showCustomDialog(getContext2(), SkinUtils.getString(R.string.title_ai_assistant), SkinUtils.getString(R.string.description_ai_assistant_help_reminder), SkinUtils.getString(R.string.button_zdl),
                    (v1) -> {
                    }, Gravity.CENTER);
        }
    }

    private void onAiButtonClick(View v) {
        ClickTracker.onClick(v);
        requestHelpUrl();
    }

    private void startCreateWorkcell(HomeworkAssignHelper manager) {
        // The checks run in order and the first match wins. The two chooseTypeAndLaunch branches
        // cast the serial page's task creator to TaskSettingPresenter2. This method is reached
        // only from handlers wired in layouts that create serialPage.
        if (AppBootstrap.subjectModelConfig.hasOnlyExaminationPaperAndCustom) {
            CreateCardPracticeActivity.chooseTypeAndLaunch(getContext2(), manager, (TaskSettingPresenter2) serialPage.getTaskCreator(), false, false);

        } else if (AppBootstrap.subjectModelConfig.isSimpleHomework()) {
            CreateCardPracticeActivity.launchAuto(getContext2(), manager, false, false);

        } else if (AppBootstrap.subjectModelConfig.hasOnlyVedioAndCustomWork || AppBootstrap.subjectModelConfig.hasOnlyExamAndPaperAndVedioAndCustomWork) {
            CreateCardPracticeActivity.chooseTypeAndLaunch(getContext2(), manager, (TaskSettingPresenter2) serialPage.getTaskCreator(), false, false);

        } else {
            // 其余情况由页面弹出创建作业的对话框
            serialPage.showHomeworkDialog();
        }
    }

    public void finishIfChanged() {
        if (originId != null) {
            // Sets result 161 on the host only when there is an origin id and the plan page exists
            // with its loading flag set; otherwise the result is left alone.
            if (planPage != null && planPage.loading) {
                getContext2().setResult(161);
            }
        }
    }

    @Override
    protected void onRootViewReady() {
        tabMenu = (TabMenu) findView3(R.id.subview_assign_tabmenu);
        tabMenu.setSubTabPortStyle();

        // Found before setupTabs, which attaches the create listener to it. It starts hidden, as
        // does the AI button.
        createContainer = (View) findView3(R.id.ll_create);

        createContainer.setVisibility(View.GONE);

        ColorFiltButton aiBtn = (ColorFiltButton) findView3(R.id.subview_assign_ai_btn);
        setTextResource(aiBtn, R.string.title_ai_assistant_sub);
        aiBtn.setOnClickListener((v) -> {
            onAiButtonClick(v);
        });

        aiBtn.setVisibility(View.GONE);

        setupTabs();
    }

    public void selectTab(int idx) {
        // Indexes at or past the tab count are ignored. pager exists only in the two-page layout,
        // so elsewhere only the menu selection changes.
        if (tabMenu.getCount() <= idx) {
            return;
        }

        tabMenu.setSelectedIndex(idx);
        if (pager != null) {
            pager.selectAt(idx);
        }
    }

    @Override
    public void release2() {
        // Pages are destroyed through the pager only in the two-page layout, and this happens
        // before the base release.
        if (pager != null) {
            pager.destroyAll();
        }
        toggleButton = null;
        super.release2();
    }
}
