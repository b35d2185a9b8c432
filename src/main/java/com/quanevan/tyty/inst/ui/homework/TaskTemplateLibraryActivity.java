/*
 * Hosts a two-tab template library. Tab 0 is an AssignHomeworkView for the user's own templates,
 * and tab 1 is a WorkcellSourceSelectPage for institution templates; both are built from the same
 * intent extras. One header search button and one manage sheet menu are shared by both tabs.
 * currentFragment and workcellSource, both set in switchTab, decide which tab each click reads.
 * Choosing move, sort or delete opens TaskTemplateManageActivity for the current tab's type and
 * collection, and its result refreshes that tab.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.ePreSetType;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eWorkcellSource;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.tools.ShapeDrawableUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;

import app.permission.Permissions;
import app.util.ToastUtils;
import tracking.ClickTracker;
import resource.SkinUtils;
import ui.subview.LayoutSubview;
import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;

public class TaskTemplateLibraryActivity extends HeaderTopMenuActivity {
    /**
     * The tab whose state the search, manage and result handlers act on. initView sets it to
     * mineFragment, and switchTab changes it afterwards.
     */
    private LayoutSubview currentFragment;

    // Fragment 实例引用
    private AssignHomeworkView mineFragment;  // "我的"标签页

    private ColorFiltButton searchButton;
    private SheetMenuControllerView manageButton;

    private eWorkcellType workcellType;
    /**
     * Stays null until switchTab runs. Index 0 maps to mine and any other index maps to inst. The
     * value is handed to the manage screen unchanged.
     */
    private eWorkcellSource workcellSource; // 当前展示的是我的模板还是机构模板

    private SGroupInfo groupInfo;
    /**
     * Read from the intent with a default of false and forwarded unchanged to both tabs.
     */
    private boolean clockInActivitiesInlet;

    private void onBackClick(View v) {
        ClickTracker.onClick(v);
        finish();
    }

    @Override
    public void finish() {
        // Runs before super.finish so that every finish path, including the back button, gives the
        // mine tab a chance to report changes.
        releaseMineTemplates();
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String workcellTypeName = getIntent().getStringExtra("workcellType");
        // workcellType stays null when the extra is missing or empty, as with start and
        // startForClockIn. valueOf throws IllegalArgumentException for a name that matches no
        // constant.
        if (!TextUtils.isEmpty(workcellTypeName)) {
            workcellType = eWorkcellType.valueOf(workcellTypeName);
        }
        // Absent when the caller passed no group, as startSimple does.
        groupInfo = IntentUtils.getJsonExtraByClass(getIntent(), SGroupInfo.class);
        clockInActivitiesInlet = getIntent().getBooleanExtra("clockInActivitiesInlet", false);

        LSLogUtils.point(ePreSetType.homework.toString());

        // Must precede initView, which finds btn_back, the tab layouts and the search and manage
        // buttons by id.
        setHeaderLayout(R.layout.header_template_library_layout);
        headerLayout.setBackgroundResource(R.drawable.roundrect_10dp_top_white);
        initView();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, TaskTemplateLibraryActivity.class));
    }

    public static void startForClockIn(Context context, boolean clockInActivitiesInlet) {
        Intent intent = new Intent(context, TaskTemplateLibraryActivity.class);
        intent.putExtra("clockInActivitiesInlet", clockInActivitiesInlet);
        context.startActivity(intent);
    }

    public static void startSimple(BaseActivity activity, eWorkcellType workcellType, boolean clockInActivitiesInlet) {
        // Starts with no group info and no result callback.
        startWithCallback(activity, workcellType, null, clockInActivitiesInlet, null);
    }

    public static void startWithCallback(BaseActivity activity, eWorkcellType workcellType, SGroupInfo groupInfo, boolean clockInActivitiesInlet, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, TaskTemplateLibraryActivity.class);
        // Stored as the constant name so that onCreate can rebuild it with valueOf. A null
        // workcellType throws NullPointerException here.
        intent.putExtra("workcellType", workcellType.name());
        if (groupInfo != null) {
            IntentUtils.putJsonExtra(intent, groupInfo);
        }
        intent.putExtra("clockInActivitiesInlet", clockInActivitiesInlet);
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * Called after the manage screen returns. The mine tab reloads through refresh, and the
     * institution tab through releaseCurrentPage.
     */
    private void refreshCurrent() {
        if (currentFragment instanceof AssignHomeworkView) {
            ((AssignHomeworkView) currentFragment).refresh();
        } else if (currentFragment instanceof WorkcellSourceSelectPage) {
            ((WorkcellSourceSelectPage) currentFragment).releaseCurrentPage();
        }
    }

    private WorkcellSourceSelectPage instFragment;

    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this::onBackClick);
        findViewById(R.id.header_base_title_container)
                .setBackground(ShapeDrawableUtils.createSolidDrawable(44, R.color.ls_my_profile_text_color12));

        // Tab按钮布局
        View layoutMyTemplate = findViewById(R.id.layout_my_template);
        View layoutInstTemplate = findViewById(R.id.layout_inst_template);

        // "我的"标签页Fragment
        mineFragment =new AssignHomeworkView(activity, workcellType, groupInfo, clockInActivitiesInlet);
        // Both tabs use the same main colour and the same pair of button drawables.
        addTab(layoutMyTemplate, SkinUtils.getColor(R.color.ls_new_color_main),SkinUtils.getColor(R.color.ls_new_color_main), R.drawable.btn_default, R.drawable.btn_white_corner_35, mineFragment);

        // "机构"标签页Fragment
        instFragment = new WorkcellSourceSelectPage(getHostActivity(), workcellType, groupInfo, clockInActivitiesInlet);
        addTab(layoutInstTemplate,SkinUtils.getColor(R.color.ls_new_color_main), SkinUtils.getColor(R.color.ls_new_color_main),R.drawable.btn_default, R.drawable.btn_white_corner_35,  instFragment);

        // Maps the tapped subview back to its tab index: AssignHomeworkView goes to 0 and
        // WorkcellSourceSelectPage goes to 1. Any other subview type is ignored.
        setPageViewListener(new PageTabBar.PageViewListener(){

            @Override
            public void onTabSelected(View view, UISubviewBase uivew) {
                if (uivew instanceof AssignHomeworkView) {
                    switchTab(0);
                } else if (uivew instanceof WorkcellSourceSelectPage) {
                    switchTab(1);
                }
            }

            @Override
            public void onTabUnselected(View view, UISubviewBase uiSubview) {

            }
        });

        // Set before the search button and menu are wired, so their handlers already have a tab to
        // act on before any tab selection event arrives.
        currentFragment = mineFragment;
        initSearchButton();
        initManageMenu();

        switchToPage(0);

        // 注册 Fragment 状态变化监听 (响应式更新manage button可见性)
        mineFragment.setTemplateListener(this::updateMineManageVisibility);
        instFragment.setSelectionListener(this::updateInstManageVisibility);
    }

    private void updateMineManageVisibility() {
        // Skips updates while the institution tab is showing, so that changes in the mine tab
        // cannot override that tab's manage visibility.
        if (currentFragment != mineFragment) {
            return;
        }
        manageButton.setVisibility(mineFragment.isCurrentLocked() ? View.GONE : View.VISIBLE);
    }

    private void updateInstManageVisibility() {
        // The manage button shows only for teacher users whose institution page is not locked.
        manageButton.setVisibility(Permissions.isTeacherUser() && !instFragment.isLocked() ? View.VISIBLE : View.GONE);
    }

    private SheetMenuPresenter.SheetMenuBuilder sheetMenu;

    private void initManageMenu() {
        manageButton = (SheetMenuControllerView) findView2(R.id.btn_manage);
        sheetMenu = new SheetMenuPresenter.SheetMenuBuilder();
        // This is the only call, and it passes isMineCollection as false, so the sort item is
        // present on both tabs.
        showManageMenu(sheetMenu, manageButton, false);
    }

    private void initSearchButton() {
        searchButton = (ColorFiltButton) findViewById(R.id.btn_search);

        // Both tabs receive the same button. switchTab resets its label whenever the tab changes.
        mineFragment.setAiButton(searchButton);
        instFragment.setLockButton(searchButton);

        searchButton.setOnClickListener(this::onSearchClick);
    }

    /**
     * Example: a teacher on tab 1 whose page is locked gets the cancel label and a hidden manage
     * button. On tab 0 the manage button is hidden only while the current type is locked.
     */
    public void switchTab(int index) {
        currentFragment = index == 0 ? mineFragment : instFragment;
        workcellSource = index == 0 ? eWorkcellSource.mine : eWorkcellSource.inst;

        if (index == 0) {
            SkinUtils.setText(searchButton, mineFragment.isCurrentLocked() ? R.string.button_q_xiao : R.string.button_s_suo);
            manageButton.setVisibility(mineFragment.isCurrentLocked() ? View.GONE : View.VISIBLE);
        } else {
            SkinUtils.setText(searchButton, instFragment.isLocked() ? R.string.button_q_xiao : R.string.button_s_suo);
            manageButton.setVisibility(Permissions.isTeacherUser() && !instFragment.isLocked() ? View.VISIBLE : View.GONE);
        }
    }

    private String getCollectionId() {
        if (currentFragment instanceof AssignHomeworkView) {
            // The mine tab reports its current type name and the institution tab reports its
            // selected page name. The value becomes the typeId argument of startTemplateManage.
            return ((AssignHomeworkView) currentFragment).getCurrentTypeName();
        } else if (currentFragment instanceof WorkcellSourceSelectPage) {
            return ((WorkcellSourceSelectPage) currentFragment).getSelectedName();
        }
        return null;
    }

    private eWorkcellType getWorkcellType() {
        if (currentFragment instanceof AssignHomeworkView) {
            return ((AssignHomeworkView) currentFragment).getCurrentWorkcellType();
        } else if (currentFragment instanceof WorkcellSourceSelectPage) {
            return ((WorkcellSourceSelectPage) currentFragment).getSelectedType();
        }
        return null;
    }

    private boolean canMoveTemplate() {
        if (currentFragment instanceof AssignHomeworkView) {
            // Gates only the move action; see onMoveClick.
            return ((AssignHomeworkView) currentFragment).hasCurrentTask();
        } else if (currentFragment instanceof WorkcellSourceSelectPage) {
            return ((WorkcellSourceSelectPage) currentFragment).hasSelectedPageCreatable();
        }
        return false;
    }

    private boolean hasTemplates() {
        if (currentFragment instanceof AssignHomeworkView) {
            // The mine tab counts as having templates while isCurrentEditing is true, and the
            // institution tab once a page is selected.
            return ((AssignHomeworkView) currentFragment).isCurrentEditing();
        } else if (currentFragment instanceof WorkcellSourceSelectPage) {
            return ((WorkcellSourceSelectPage) currentFragment).hasSelectedPage();
        }
        return false;
    }

    private void showManageMenu(SheetMenuPresenter.SheetMenuBuilder builder, SheetMenuControllerView targetView, boolean isMineCollection) {
        if (builder == null || targetView == null) {
            return;
        }
        // The builder is cleared and its listener reset before items are added, so a rebuild does
        // not stack duplicate entries.
        builder.clearItems();
        builder.setActionListener(null);

        // Items appear in the order move, sort (only when isMineCollection is false), then delete.
        // build anchors the menu to targetView.
        builder.addItem(SkinUtils.getString(R.string.button_move), this::onMoveClick);
        if (!isMineCollection) {
            builder.addItem(SkinUtils.getString(R.string.button_p_xu), this::onSortClick);
        }
        builder.addItem(SkinUtils.getString(R.string.button_s_chu), this::onDeleteClick)
                .setOffset(AppBootstrap.appRuntime.dimenScaler.scaleX(5))
                .setTitleRes(180)
                .setButtonText(SkinUtils.getString(R.string.button_g_li))
                .setSelectedIndex(-1)
                .setActivityAndAnchor(getHostActivity(), targetView)
                .build();
    }

    private void onSearchClick(View v) {
        ClickTracker.onClick(v);

        // 通过 instanceof 判断当前 Fragment 类型
        if (currentFragment instanceof AssignHomeworkView) {
            ((AssignHomeworkView) currentFragment).bindAiButton(searchButton, this::onMineSearchToggled);
        } else if (currentFragment instanceof WorkcellSourceSelectPage) {
            ((WorkcellSourceSelectPage) currentFragment).toggleLockState(searchButton, this::onInstSearchToggled);
        }
    }

    private void onMineSearchToggled(boolean isAiMode) {
        // The manage button is hidden while the mine tab is in AI mode.
        manageButton.setVisibility(isAiMode ? View.GONE : View.VISIBLE);
    }

    private void onInstSearchToggled(boolean isLock) {
        manageButton.setVisibility(Permissions.isTeacherUser() && !isLock ? View.VISIBLE : View.GONE);
    }

    private void onMoveClick(View v) {
        ClickTracker.onClick(v);
        // Two checks run in turn. With no templates, a "no data" toast appears. With templates but
        // no movable target, the empty-collection tip appears. Only when both pass does MOVE
        // start.
        if (hasTemplates()) {
            if (canMoveTemplate()) {
                startManage(TaskTemplateManagePresenter.EActionType.MOVE, SkinUtils.getString(R.string.title_choose_template_please));
            } else {
                ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_move_template_empty_collection_tip));
            }
        } else {
            ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.description_no_data));
        }
    }

    private void onSortClick(View v) {
        ClickTracker.onClick(v);
        // Sort opens the manage screen without checking for templates first.
        startManage(TaskTemplateManagePresenter.EActionType.SORT, SkinUtils.getString(R.string.title_long_press_move_or_input_index_to_sort));
    }

    private void onDeleteClick(View v) {
        ClickTracker.onClick(v);
        // Unlike move, delete checks only for templates.
        if (hasTemplates()) {
            startManage(TaskTemplateManagePresenter.EActionType.DELETE, SkinUtils.getString(R.string.title_choose_template_please));
        } else {
            ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.description_no_data));
        }
    }

    protected void releaseMineTemplates() {
        mineFragment.notifyResultIfChanged();
    }

    private void onManageResult(int resultCode, Intent data) {
        // The result code is ignored, so the tab refreshes even when the manage screen was
        // cancelled.
        refreshCurrent();
    }

    private void startManage(TaskTemplateManagePresenter.EActionType actionType, String tip) {
        // The collectionId slot receives null. The tip goes into the collectionTitle slot, and the
        // current collection name goes into typeId, which startTemplateManage stores under the
        // searchKey extra.
        TaskTemplateManageActivity.startTemplateManage(getHostActivity(), getWorkcellType(), workcellSource, actionType, null, tip, getCollectionId(), this::onManageResult);
    }

    public interface Callback {
        void call();
    }
}
