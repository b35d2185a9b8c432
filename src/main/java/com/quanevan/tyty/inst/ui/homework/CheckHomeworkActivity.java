/*
 * Builds a two-tab screen for checking homework, one tab for plan assignments and one for serial
 * assignments. Each tab is backed by its own AssignmentListFragment and its own scope sheet menu,
 * and only the active tab's menu is visible. onCreate confirms login before initViews builds the
 * header buttons, pages and menus. After that, onTabSelected keeps currentController, menu
 * visibility and the page index in step. The shared filter button always acts on
 * currentController. When the activity starts without a "selectedTableTag" extra, the opening tab
 * and each tab's query scope come from per-user settings, and tab changes are written back to
 * them.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quanevan.service.message.model.eDotType;
import com.quanevan.service.social.model.eQueryScope;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.lecture.LoginRedirector;

public class CheckHomeworkActivity extends HeaderTopMenuActivity {


    /**
     * Shared by both tabs. Its selected state tells onTabSelected whether the outgoing list still
     * has its filter open.
     */
    private ColorFiltButton filterButton;

    public SheetMenuControllerView planSheetMenu;
    public SheetMenuControllerView serialSheetMenu;

    /**
     * Always points at planController or serialController. It is set in initViews and in
     * onTabSelected and receives every filter toggle.
     */
    private AssignmentListFragment currentController;
    private AssignmentListFragment planController;
    private AssignmentListFragment serialController;
    /**
     * True only when the launching intent had no "selectedTableTag" extra. It decides both whether
     * saved settings are read and whether tab changes are saved.
     */
    private boolean useSavedTag;

    private void initViews() {

        setTabTitles(new String[]{SkinUtils.getString(R.string.title_stzy), SkinUtils.getString(R.string.description_dklx)});
        View buttonCorrect = getHeader().addBigButton(SkinUtils.getString(R.string.button_dpzy), 215, R.drawable.ls_task_ksdp_btn_bg, R.drawable.ls_btn_task_fast_review);
        buttonCorrect.setOnClickListener(this::onReviewClick);
        TextView buttonCorrectDot = buttonCorrect.findViewById(R.id.big_item_rdt);
        AppBootstrap.appRuntime.messageCenter.dotManager.bindDotView(eDotType.check_task, buttonCorrectDot);

        View completionButton = getHeader().addBigButton(SkinUtils.getString(R.string.button_xywcd), 243, R.drawable.ls_task_xywcd_btn_bg, R.drawable.ls_btn_task_member_completion);
        completionButton.setOnClickListener(this::onCompletionClick);

        String selectedTableTag = getIntent().getStringExtra("selectedTableTag");
        // start() leaves the extra absent, so it enables saved settings. startWithTag() with a
        // non-null tag disables them.
        useSavedTag = selectedTableTag == null;

        eQueryScope planScope = getQueryScope(useSavedTag, eWorkcellType.plan);
        eQueryScope serialScope = getQueryScope(useSavedTag, eWorkcellType.serial);

        eWorkcellType current = eWorkcellType.plan;
        if (useSavedTag) {
            // Holds the enum name that onTabSelected stores. If the value is missing or empty, the
            // default plan tab stays selected.
            String savedScopeTag = AppBootstrap.kidsSetting.getStringWithUserId("selectedTableTag");
            if (!TextUtils.isEmpty(savedScopeTag)) {
                current = eWorkcellType.valueOf(savedScopeTag);
            }
        } else {
            // Only the exact tag "taskSerial" opens the serial tab. Any other tag opens plan but
            // still turns saved settings off.
            if ("taskSerial".equals(selectedTableTag)) {
                current = eWorkcellType.serial;
            }
        }

        // init
        planController = new AssignmentListFragment(activity, eWorkcellType.plan, planScope);
        // Pages are added plan first, then serial, so page indices 0 and 1 match the tab positions
        // used by switchToPage and onTabSelected.
        addPage(planController);
        serialController = new AssignmentListFragment(activity, eWorkcellType.serial, serialScope);
        addPage(serialController);

        // menu
        planSheetMenu = getHeader().addSheetMenu(false, AppBootstrap.appRuntime.dimenScaler.scaleX(10), 0, 0, 0);

        serialSheetMenu = getHeader().addSheetMenu(false, AppBootstrap.appRuntime.dimenScaler.scaleX(10), 0, 0, 0);
        // Both menus sit in the header. Serial starts hidden so that exactly one menu shows, and
        // the branch below swaps them when serial is the opening tab.
        serialSheetMenu.setVisibility(View.GONE);

        int def = 0;
        currentController = planController;
        if (eWorkcellType.serial == current) {
            currentController = serialController;
            def = 1;
            planSheetMenu.setVisibility(View.GONE);
            serialSheetMenu.setVisibility(View.VISIBLE);
        }
        switchToPage(def);

        planController.showScopeMenu(planSheetMenu, planScope, useSavedTag);
        serialController.showScopeMenu(serialSheetMenu, serialScope, useSavedTag);
        filterButton = getHeader().addFilterButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_5_length_w);
        filterButton.setOnClickListener(this::onFilterClick);
        getHeader().getTabBar().setOnItemClickListener((view, position) -> onTabSelected(view, position));
    }

    /**
     * Without saved settings, the scope is always onlyMyself. With them, the plan and serial tabs
     * each read their own per-user key, and an empty value falls back to onlyMyself.
     */
    private eQueryScope getQueryScope(boolean userSaved, eWorkcellType type) {
        eQueryScope def = eQueryScope.onlyMyself;
        if (!userSaved) {
            return def;
        }
        String tag;
        tag = (type == eWorkcellType.plan) ? "savedPlanQueryScopeTag" : "savedSerialQueryScopeTag";
        String ret = AppBootstrap.kidsSetting.getStringWithUserId(tag);
        return !TextUtils.isEmpty(ret) ? eQueryScope.valueOf(ret) : def;
    }

    private void onReviewClick(View v) {
        ClickTracker.onClick(v);
        AppBootstrap.soundManager.playClick();
        FastCommentHomeworkActivity.launch(activity);
    }

    private void onCompletionClick(View v) {
        ClickTracker.onClick(v);
        AppBootstrap.soundManager.playClick();
        ExamineHomeworkActivity_H.launch(getHostActivity());
    }


    private void onFilterClick(View v) {
        ClickTracker.onClick(v);
        currentController.onFilterButtonToggle(filterButton);
    }

    /**
     * 切换计划作业与系列作业时，保存所选标签
     */
    private void onTabSelected(View view, int position) {
        // The filter button is shared, so an open filter is toggled closed on the outgoing
        // controller before currentController changes.
        boolean filterViewSelected = filterButton.isSelected();
        if (filterViewSelected) {
            currentController.onFilterButtonToggle(filterButton);
        }

        eWorkcellType current;
        // Position 0 means plan, and any other position means serial.
        if (position == 0) {
            currentController = planController;
            current = eWorkcellType.plan;
            planSheetMenu.setVisibility(View.VISIBLE);
            serialSheetMenu.setVisibility(View.GONE);
        } else {
            currentController = serialController;
            current = eWorkcellType.serial;
            planSheetMenu.setVisibility(View.GONE);
            serialSheetMenu.setVisibility(View.VISIBLE);
        }
        switchToPage(position);
        // The tab is persisted only in saved-settings mode, so launches that pass a tag never
        // overwrite the stored choice.
        if (useSavedTag) {
            AppBootstrap.kidsSetting.saveStringWithUserId("selectedTableTag", current.name());
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, CheckHomeworkActivity.class);
        context.startActivity(intent);
    }

    /**
     * If tag is null, getStringExtra later returns null, and the activity behaves as if start()
     * had been used.
     */
    public static void startWithTag(Context context, String tag) {
        Intent intent = new Intent(context, CheckHomeworkActivity.class);
        intent.putExtra("selectedTableTag", tag);
        context.startActivity(intent);
    }

    @Override
    public void onExitPage() {
        AppBootstrap.appRuntime.eventBus.post(137, null);
        super.onExitPage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing and returning here keeps initViews from running, so no pages or menus are
        // built for a user who is not logged in.
        if (!LoginRedirector.ensureLoggedIn(this)) {
            finish();
            return;
        }
        initViews();
        getHeader().setBackButton(R.drawable.ls_new_style_back_btn);
    }

    @Override
    public void onDestroy() {
        // Each controller is released and nulled before the activity's own release() and the
        // superclass teardown.
        if (serialController != null) {
            serialController.release2();
            serialController = null;
        }

        if (planController != null) {
            planController.release2();
            planController = null;
        }
        release();
        super.onDestroy();
    }
}
