/*
 * Builds the homework assignment screen: one plan list, or a plan list and a serial list behind a
 * tab menu, depending on AppBootstrap.subjectModelConfig.hasSerialWork. Each list is a
 * HomeworkListFragment configured through its own HomeworkAssignHelper, which carries singleMode,
 * the group info and, when a group id exists, source info. currentView tracks the list in front,
 * and tab switches, restoreTabState and the create, template and refresh actions all read or
 * update it. The lists receive whatever aiButton holds when onRootViewReady runs, so setAiButton
 * has to be called before then for them to get it.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eWorkcellSource;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.dialog.CreateEditTemplateFolderDialog;

import callback.BooleanFinishListener;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.subview.PageTabBar;
import ui.subview.LayoutSubview;

public class AssignHomeworkView extends LayoutSubview {

    /**
     * Created only in the tabbed branch and null in the single-list layout, which is why release2
     * checks it first.
     */
    private PageTabBar tabSwitcher;
    /**
     * Null in the single-list layout. onTabSwitched and restoreTabState are wired only in the
     * tabbed branch, so they are the only code that reads it.
     */
    private HomeworkListFragment serialView;
    private HomeworkListFragment planView;

    private ColorFiltButton aiButton;
    private final String groupId;

    /**
     * Given to every assign helper and to the editor launcher. In restoreTabState it narrows the
     * tabs to the serial title alone.
     */
    private boolean singleMode = false;
    /**
     * Set only by the second constructor. When it is non-null and singleMode is off, it picks the
     * starting tab: serial maps to 1, any other type to 0.
     */
    private eWorkcellType workcellType;
    private TaskTemplateLibraryActivity.Callback templateListener;
    private SGroupInfo groupInfo;

    /**
     * Null until onRootViewReady runs. Getters that dereference it without a check therefore need
     * the root view built first.
     */
    private HomeworkListFragment currentView;

    /**
     * Leaves workcellType null and singleMode false, so the tabbed layout opens on the first tab.
     */
    public AssignHomeworkView(BaseActivity context, String groupId, SGroupInfo groupInfo) {
        super(context, R.layout.subview_assgin);
        this.groupId = groupId;
        this.groupInfo = groupInfo;
    }

    /**
     * Hides the layout's AI button, the create button and the AI button passed in, all together.
     * Used when single mode finds no matching tab.
     */
    private void hideButtons(ColorFiltButton layoutAiBtn, View createBtn, ColorFiltButton aiBtn) {
        layoutAiBtn.setVisibility(View.GONE);
        createBtn.setVisibility(View.GONE);
        aiBtn.setVisibility(View.GONE);
    }

    @Override
    protected void onRootViewReady() {
        // Indices 1 and 2 hold the same text. This lets tab[1] in restoreTabState match the serial
        // tab, which is titled with tabTitle[2].
        final String[] tabTitle = new String[]{SkinUtils.getString(R.string.title_stzy), SkinUtils.getString(R.string.description_dklx), getDefaultTypeName()};

        final TabMenu tabMenu = (TabMenu) findView(R.id.subview_assign_tabmenu);
        final View createBtn = findView(R.id.subview_assign_create_btn);
        final View applyBtn = findView(R.id.subview_create_model_collection_btn);

        final ColorFiltButton layoutAiButton = (ColorFiltButton) findView(R.id.subview_assign_ai_btn);
        // Hidden from the start; restoreTabState may hide it again along with the other buttons.
        layoutAiButton.setVisibility(View.GONE);

        ViewGroup container = (ViewGroup) rootView.findViewById(R.id.subview_assign_container);
        // Without serial work, only the plan list is built and placed straight into the container,
        // and no PageTabBar exists.
        if (!AppBootstrap.subjectModelConfig.hasSerialWork) {
            tabMenu.addTab(tabTitle[0]);
            // In portrait apps, a menu holding a single tab is hidden altogether.
            if (AppBootstrap.isPortraitApp() && tabMenu.getCount() == 1) {
                tabMenu.setVisibility(View.GONE);
            }

            planView = new HomeworkListFragment(activity);
            HomeworkAssignHelper assignHelper = new HomeworkAssignHelper();
            assignHelper.setCanAssignTask(singleMode);
            if (groupId != null) {
                assignHelper.setSourceInfo(groupId, SkinUtils.getString(R.string.title_bzzydbj), SkinUtils.getString(R.string.message_dig_qswcsjwytr));
            }
            assignHelper.setGroupInfo(groupInfo);

            planView.setup(eWorkcellType.plan, SkinUtils.getString(R.string.description_z_ye), aiButton, assignHelper);
            currentView = planView;
            // Here the list draws itself into the container directly. The tabbed branch hands its
            // lists to PageTabBar instead.
            currentView.createViewIn(container);

            if (createBtn != null) {
                // Only one list exists here, so the create and template buttons always target the
                // plan type.
                createBtn.setOnClickListener(v -> onCreateClick(v));
            }
            if (applyBtn != null) {
                applyBtn.setOnClickListener(v -> onCreateModelClick(v));
            }
        } else {

            planView = new HomeworkListFragment(activity);
            HomeworkAssignHelper assignHelper = new HomeworkAssignHelper();
            assignHelper.setCanAssignTask(singleMode);
            if (groupId != null) {
                assignHelper.setSourceInfo(groupId, SkinUtils.getString(R.string.title_bzzydbj), SkinUtils.getString(R.string.message_dig_qswcsjwytr));
            }
            assignHelper.setGroupInfo(groupInfo);
            planView.setup(eWorkcellType.plan, SkinUtils.getString(R.string.title_stzy), aiButton, assignHelper);

            // Configured but never handed to any list view
            HomeworkAssignHelper unusedAssignHelper = new HomeworkAssignHelper();
            unusedAssignHelper.setCanAssignTask(singleMode);
            unusedAssignHelper.setGroupInfo(groupInfo);
            if (groupId != null) {
                unusedAssignHelper.setSourceInfo(groupId, SkinUtils.getString(R.string.title_bzzydbj), SkinUtils.getString(R.string.message_dig_qswcsjwygy));
            }
            currentView = planView;

            // The serial list is titled with getDefaultTypeName. The same string is its tab title,
            // which is what indexOfTitle searches for in single mode.
            serialView = new HomeworkListFragment(activity);
            HomeworkAssignHelper serialAssignHelper = new HomeworkAssignHelper();
            serialAssignHelper.setCanAssignTask(singleMode);
            serialAssignHelper.setGroupInfo(groupInfo);

            if (groupId != null) {
                serialAssignHelper.setSourceInfo(groupId, SkinUtils.getString(R.string.title_bzzydbj), SkinUtils.getString(R.string.message_dig_qswcsjwytr));
            }
            serialView.setup(eWorkcellType.serial, getDefaultTypeName(), aiButton, serialAssignHelper);

            tabSwitcher = new PageTabBar(container);

            if (createBtn != null) {
                // In the tabbed layout, both buttons look up the showing tab title at click time
                // to choose the type.
                createBtn.setOnClickListener(v -> onTabCreateClick(tabMenu, tabTitle, v));
            }
            if (applyBtn != null) {
                applyBtn.setOnClickListener(v -> onTabModelClick(tabMenu, tabTitle, v));
            }

            // Order matters: plan is added at index 0 and serial at index 1. onTabSwitched and
            // restoreTabState map indices to lists on that basis.
            View tabPlanView = tabMenu.addTabAndGetView(tabTitle[0]);
            tabSwitcher.addTitledTab(tabPlanView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, planView, tabTitle[0]);

            // The local view named serialView shadows the field, so the list is passed as
            // this.serialView.
            View serialView = tabMenu.addTabAndGetView(tabTitle[2]);
            tabSwitcher.addTitledTab(serialView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, this.serialView, tabTitle[2]);

            tabMenu.setSwitchOnClickListener((v, which) -> onTabSwitched(v, which));
            tabMenu.setClickAnimated();

            // Runs only after both tabs exist, because it selects tabs by index and by title.
            restoreTabState(tabMenu, layoutAiButton, createBtn, tabTitle);
        }
    }

    private void onCreateClick(View v) {
        ClickTracker.onClick(v);
        // 创建作业
        EditTaskModelActivity_H.launchForGroup(getContext2(), eWorkcellType.plan, groupInfo, singleMode, null);
    }

    private void onCreateModelClick(View v) {
        ClickTracker.onClick(v);
        // 模板收藏
        showCreateDialog(eWorkcellType.plan);
    }

    /**
     * Any title other than tab[0] counts as serial, so the serial tab opens the serial editor.
     */
    private void onTabCreateClick(final TabMenu tabMenu, String[] tab, View v) {
        ClickTracker.onClick(v);
        final String showingTitle = tabMenu.getShowingTitle();

        if (showingTitle.equals(tab[0])) {
            EditTaskModelActivity_H.launchForGroup(getContext2(), eWorkcellType.plan, groupInfo, singleMode, null);
        } else {
            EditTaskModelActivity_H.launchForGroup(getContext2(), eWorkcellType.serial, groupInfo, singleMode, null);
        }

    }

    private void onTabModelClick(final TabMenu tabMenu, String[] tab, View v) {
        ClickTracker.onClick(v);
        final String showingTitle = tabMenu.getShowingTitle();

        if (showingTitle.equals(tab[0])) {
            showCreateDialog(eWorkcellType.plan);
        } else {
            showCreateDialog(eWorkcellType.serial);
        }

    }

    /**
     * Index 0 maps to planView and any other index to serialView. The AI button label then
     * switches between two strings depending on whether the newly shown list is searching, and
     * templateListener is told after every switch.
     */
    private void onTabSwitched(View v, int index) {
        HomeworkListFragment toggledView = index == 0 ? planView : serialView;
        currentView = toggledView;
        SkinUtils.setText(aiButton, currentView.isSearching() ? R.string.button_q_xiao : R.string.button_s_suo);

        if (templateListener != null) {
            templateListener.call();
        }
    }

    /**
     * In single mode, the menu is filtered to the serial title. If PageTabBar has no tab with that
     * title (index -1), all action buttons are hidden; otherwise that tab is selected in both the
     * bar and the menu. Outside single mode, a given type picks its tab. For example, serial gives
     * 1, filters the menu to tab[1] and makes serialView current. With no type, tab 0 is shown and
     * currentView stays planView.
     */
    private void restoreTabState(TabMenu tabMenu, ColorFiltButton aiBtn, View createBtn, String[] tab) {
        if (singleMode) {
            tabMenu.filterTabsByTitle(getDefaultTypeName());

            int index = tabSwitcher.indexOfTitle(getDefaultTypeName());

            if (index == -1) {
                hideButtons(aiBtn, createBtn, aiButton);
            } else {
                tabSwitcher.selectAt(index);
                tabMenu.setSelectedIndex(index);
                currentView = serialView;
            }

        } else {
            if (workcellType != null) {
                int whichTab = workcellType == eWorkcellType.serial ? 1 : 0;
                tabMenu.filterTabsByTitle(tab[whichTab]);
                tabSwitcher.selectAt(whichTab);
                tabMenu.setSelectedIndex(whichTab);
                currentView = whichTab == 0 ? planView : serialView;
            } else {
                tabSwitcher.selectAt(0);
            }
        }
    }

    /**
     * Forwards to the list in front. Does nothing before the root view is built.
     */
    public void bindAiButton(ColorFiltButton aiButton, BooleanFinishListener listener) {
        if(currentView != null) {
            currentView.onLockClick(aiButton, listener);
        }
    }

    private String getDefaultTypeName() {
        return SkinUtils.getString(R.string.description_dklx);
    }

    /**
     * Opens the folder dialog for the given type with the mine source. On dismiss, the current
     * list refreshes so its content reloads.
     */
    private void showCreateDialog(eWorkcellType type) {
        CreateEditTemplateFolderDialog dialog = new CreateEditTemplateFolderDialog(getContext2());
        dialog.workcellType = type;
        dialog.workcellSource = eWorkcellSource.mine;
        dialog.setDismissListener(dialog1 -> onDialogDismissed(dialog1));
        dialog.show();
    }

    private void onDialogDismissed(DialogInterface d) {
        currentView.refresh();
    }

    public void refresh() {
        if(currentView != null){
            currentView.refresh();
        }
    }

    /**
     * Sets the activity result only for group-based views, and only once the plan list has loaded.
     * Otherwise the result is left untouched.
     */
    public void notifyResultIfChanged() {
        if (groupId != null) {
            if (planView.hasLoaded) {
                getContext2().setResult(161);
            }
        }
    }

    /**
     * Destroys the tab pages before the base release, and drops the reference to the AI button
     * supplied from outside.
     */
    @Override
    public void release2() {
        if (tabSwitcher != null) {
            tabSwitcher.destroyAll();
        }
        aiButton = null;
        super.release2();
    }

    public eWorkcellType getCurrentWorkcellType() {
        return this.currentView.workcellType;
    }

    /**
     * Null-safe, so it returns false before the root view exists.
     */
    public boolean hasCurrentTask() {
        return this.currentView != null && this.currentView.hasCollectionFirst();
    }

    public boolean isCurrentEditing() {
        return this.currentView != null && this.currentView.hasData();
    }

    /**
     * Not null-checked, unlike the two methods above, so it needs currentView to be set.
     */
    public boolean isCurrentLocked() {
        return this.currentView.isSearching();
    }

    /**
     * groupId is derived from groupInfo.id and is null when groupInfo is null. The type and
     * singleMode set here drive restoreTabState.
     */
    public AssignHomeworkView(BaseActivity context, eWorkcellType workcellType, SGroupInfo groupInfo, boolean singleMode) {
        super(context, R.layout.subview_assgin);
        this.groupId = groupInfo != null ? groupInfo.id : null;
        this.groupInfo = groupInfo;
        this.workcellType = workcellType;
        this.singleMode = singleMode;
    }

    public void setTemplateListener(TaskTemplateLibraryActivity.Callback listener) {
        this.templateListener = listener;
    }

    /**
     * Returns the current list's search keyword, not a type name.
     */
    public String getCurrentTypeName() {
        return currentView.searchKeyword;
    }

    public void setAiButton(ColorFiltButton aiButton) {
        this.aiButton = aiButton;
    }
}
