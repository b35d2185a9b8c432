/*
 * Shows classes for picking, creating or browsing, driven by the SelectClassConfig that each
 * static starter puts into the launching Intent. onCreate reads that config plus optional task,
 * publish and user-list extras and seeds a shared GroupMapHolder with default selections. It then
 * calls setupTabs, which builds either two tabbed SearchClassListPort lists (all and mine) or a
 * single mine list, and setupCreateButton, which adds the create button and one of two bottom
 * bars. Selection changes come back through onRefreshStateChanged, which updates the confirm
 * controls, and confirming calls commitSelection on the visible list. Results go back through the
 * GroupSelectListener picked at the end of onCreate, the member bar's confirm, or onActivityResult
 * forwarding a child's result.
 */
package com.quanevan.tyty.qpinst.ui.group.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.IndicatorTabLayout;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ClassCodeActivity;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity_V;
import com.quanevan.tyty.inst.ui.group.eClassType;
import com.quanevan.tyty.inst.ui.group.list.Requseter.LiveNowGroupRequester;
import com.quanevan.tyty.inst.ui.group.list.SearchClassListPort;
import com.quanevan.tyty.inst.ui.group.list.GroupMapHolder;
import com.quanevan.tyty.inst.ui.group.list.SelectClassConfig;
import com.quanevan.tyty.inst.ui.select.group.RefreshStateListener;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectHelper;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;
import com.quanevan.tyty.qpinst.customView.SelectedMemberBottomView;
import com.quanevan.tyty.qpinst.ui.course.courselist.model.ParamForGroupQP;
import com.quanevan.tyty.qpinst.ui.group.EditClassActivityPort;
import com.quanevan.tyty.qpinst.ui.group.GroupMainActivityQP;
import com.quanevan.tyty.qpinst.ui.select.CommonSelectedClassesActivity;
import com.quanevan.tyty.qpinst.ui.select.CommonSelectedMembersActivity;

import app.group.select.ClassGroupSource;

import app.permission.Permissions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import resource.SkinUtils;

import app.lecture.LoginRedirector;

import listener.DefaultGroupSelectListener;

import tracking.ClickTracker;

import app.version.VersionSwitch;

/**
 * 班级列表的上层入口
 * 1. 可以选择创建班级
 * 2. 可以选择进入班级
 * 3. 可以选择具体用户
 */
public class GroupListActivityNewPort extends HeaderTopMenuActivity_V implements RefreshStateListener {

    /**
     * Tab page for the current user's classes; it exists in both layouts that setupTabs can build.
     */
    private SearchClassListPort mineGroupList;
    /**
     * Tab page for all classes; it stays null in the single-list layout, so code outside the
     * tabbed branch must null-check it.
     */
    private SearchClassListPort allGroupList;
    /**
     * Whichever list is on screen; confirm, refresh and selection calls go to it, and the tab
     * listener reassigns it on each switch.
     */
    private SearchClassListPort currentGroupList;

    /**
     * Selection holder handed to both list pages at construction; onClassesSelected later replaces
     * this reference with a new holder.
     */
    private GroupMapHolder selectedGroups;

    private ClassGroupSource selectPresenter;
    private SelectClassConfig selectConfig;

    /**
     * Header confirm button; it is only created in multi-select mode when not opened from a task,
     * so it may be null.
     */
    private ColorFiltButton confirmButton;
    private View createButton;

    private IndicatorTabLayout tabLayout;

    /**
     * Members chosen so far, read from the launch Intent and replaced by results from the member
     * detail screen or result code 1.
     */
    private UserGroupList userGroupList;

    /**
     * Set to true once a class has been created through the edit screen.
     */
    public boolean groupChanged = false;
    private View bottomContainer;// 底部栏容器,已选择+确定
    private SelectedMemberBottomView selectedMemberBottomView;
    private TextView selectedClassText;
    private Button bottomConfirmButton;
    private String title;

    /**
     * When true, setupTabs skips the tabbed layout and shows the single mine list.
     */
    private boolean publishContent = false;
    //标识是不是从选择班级界面点击首关闭
    boolean classesSelected = false;

    /**
     * 是否从任务页面跳转,是的话,不显示右侧确定按钮
     */
    boolean fromTask = false;

    /**
     * Order matters: position 0 is the all-classes tab and position 1 is mine, and getTabView maps
     * a title to its tab by this index.
     */
    private List<String> tabTitles = Arrays.asList(SkinUtils.getString(R.string.title_sybj), SkinUtils.getString(R.string.title_wdbj));

    /*
        底部只选择用户栏
     */
    private void setupMemberBottomBar() {
        // Both bottom bars share bottomContainer, so only the first bar set up is inflated; later
        // calls only rebind listeners.
        if (bottomContainer == null) {
            // 加载底部view
            bottomContainer = addBottomView(R.layout.include_selected_member_bottom_layout);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bottomContainer.setLayoutParams(params);
            // 底部view 初始化
            selectedMemberBottomView = (SelectedMemberBottomView) bottomContainer.findViewById(R.id.bottom_view);

        }
        // 设置点击事件
        selectedMemberBottomView.setOnBottomViewClickListener(new SelectedMemberBottomView.OnBottomViewClickListener() {
            @Override
            public void onConfirmClick() {
                Intent intent = new Intent();
                // When no members were ever chosen, the screen finishes without setting a result.
                if (userGroupList != null) {
                    IntentUtils.putJsonExtra(intent, userGroupList);
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
            }

            @Override
            public void onDetailClick() {
                if (userGroupList == null) return;
                // Opens the chosen-members screen; on RESULT_OK its edited list replaces
                // userGroupList and the bar is redrawn.
                CommonSelectedMembersActivity.startWithMembers(getHostActivity2(), userGroupList, null, false, (resultCode, data) -> {
                    if (resultCode == Activity.RESULT_OK) {
                        // 获取选择的结果放到当前的可选人员界面
                        userGroupList = IntentUtils.getJsonExtraByClass(data, UserGroupList.class);
                        // 已选中文案
                        refreshSelectedMembers();
                    }
                });
            }
        });

        // Fills the bar with any members passed in at launch.
        refreshSelectedMembers();

    }

    /*
        选择班级的底部确定栏
     */
    private void setupClassBottomBar() {
        // Shares bottomContainer with the member bar, so the fields below are only set when this
        // bar is the first one inflated.
        if (bottomContainer == null) {
            // 加载底部view
            bottomContainer = addBottomView(R.layout.include_selected_class_bottom_layout);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bottomContainer.setLayoutParams(params);
            // 底部view 初始化
            selectedClassText = (TextView) bottomContainer.findViewById(R.id.tv_selected_class);
            bottomConfirmButton = (Button) bottomContainer.findViewById(R.id.btn_confirm);
        }
        // 设置点击事件
        selectedClassText.setOnClickListener(this::onSelectClassClick);
        bottomConfirmButton.setOnClickListener(this::onConfirmClick);
    }

    private void startEditClass() {
        // Stops here if the official-version check fails, so the edit screen is not opened.
        if (!OfficialVersionGuard.enforceOfficialVersionStrict(getHostActivity())) return;
        EditClassActivityPort.start(this, (resultCode, data) -> onEditClassResult(resultCode, data));
    }

    /**
     * The sort control shows only when a config exists, the restriction check passes and the
     * config asks for sorting.
     */
    private boolean canShowSort() {
        if (selectConfig == null) return false;
        return OfficialVersionGuard.isNotRestrictedOrPaidC() && selectConfig.isShowSort();
    }

    /**
     * isSelectable is true from the tabbed layout and false from the single list. The create
     * button is added only when it is true and the config allows creating; in every other case a
     * member bar or class bar is chosen instead.
     */
    private void setupCreateButton(boolean isSelectable) {
        if (selectConfig.ismCanCreateClass() && isSelectable) {
            // 多选时显示"创建"文字按钮, 否则显示右边+号
            if (selectConfig.hasMultipleSelect() && (selectConfig.ismIsSelectedMode() || selectConfig != null)) {
                this.createButton = getHeader().addTextButton(SkinUtils.getString(R.string.button_c_jian), 12);
            } else {
                this.createButton = addPlusButton();
            }

            this.createButton.setOnClickListener(this::onCreateClick);

            // With a create button present, only the class bar is considered; the member bar is
            // reached only through the else branch.
            if (selectConfig.showSelectClass()) {
                setupClassBottomBar();
            }
        } else {
            if (selectConfig.showSelectUser()) {
                setupMemberBottomBar();
            } else if (selectConfig.showSelectClass()) {
                setupClassBottomBar();
            }
        }
    }

    private void setupTabs() {
        // Tabbed layout needs feature U access and a non-publish launch; anything else falls to
        // the single mine list below.
        if (Permissions.canAccessFeatureU() && !publishContent) {
            View titleView = createTitleView(title, true);

            // 设置标题栏背景颜色
            titleView.setBackgroundColor(SkinUtils.getColor(R.color.ls_new_color_bg));

            // 加载标签栏
            setOtherHeaderLayout(R.layout.include_top_tablayout);
            // Tabs must exist before getTabView is called for the pages below.
            setupTabTitles(tabTitles);

            TextView sortButton = getHeader().addTextButton(SkinUtils.getString(R.string.button_p_xu), 12);

            // Tasks get no header confirm, because the task flow confirms from the bottom bar or
            // the listener instead.
            if (selectConfig.hasMultipleSelect() && !fromTask) {
                // 如果是多选模式,则右侧显示确定按钮
                confirmButton = getHeader().addRightButton(R.string.button_q_ding);
                confirmButton.setOnClickListener(this::onConfirmCurrentClick);
            }

            // Both pages share selectPresenter and selectedGroups, so a class picked on one tab is
            // also seen as selected on the other.
            allGroupList = new SearchClassListPort(activity, eClassType.all, selectPresenter, selectConfig.hasMultipleSelect(), null, selectConfig.isShowRedPoint(), selectedGroups, this);
            addTabPage(getTabView(SkinUtils.getString(R.string.title_sybj)), this.allGroupList);

            mineGroupList = new SearchClassListPort(activity, eClassType.mine, selectPresenter, selectConfig.hasMultipleSelect(), null, selectConfig.isShowRedPoint(), selectedGroups, this);
            addTabPage(getTabView(SkinUtils.getString(R.string.title_wdbj)), this.mineGroupList);

            // 绑定排序按钮
            this.allGroupList.setSortView(sortButton);
            // Without sort rights the control is removed from layout (GONE) in one app variant and
            // only hidden, keeping its space, in others.
            this.allGroupList.getSortView().setVisibility(canShowSort() ? View.VISIBLE : AppBootstrap.isQiPei() ? View.GONE : View.INVISIBLE);
            this.currentGroupList = allGroupList;

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Position 0 is the all tab and any other position is mine, matching the order
                    // of tabTitles.
                    int pos = tab.getPosition();
                    if (pos == 0) {
                        currentGroupList = allGroupList;
                        allGroupList.getSortView().setVisibility(canShowSort() ? View.VISIBLE : AppBootstrap.isQiPei() ? View.GONE : View.INVISIBLE);
                        if (selectConfig.getmUser() != null) {
                            // When the config targets a specific user, sorting stays hidden even
                            // on the all tab.
                            sortButton.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        currentGroupList = mineGroupList;
                        allGroupList.getSortView().setVisibility(AppBootstrap.isQiPei() ? View.GONE : View.INVISIBLE);
                    }

                    // Read before clearSearch() and refresh() run, so the confirm state reflects
                    // the page as it was at the moment of switching.
                    boolean hasChanged = currentGroupList.hasChanges();
                    // In multi-select the page is refreshed only when clearSearch() returns false.
                    if (!currentGroupList.clearSearch() && selectConfig.hasMultipleSelect()) {
                        currentGroupList.refresh();
                    }

                    if (selectConfig.hasMultipleSelect() && confirmButton != null)
                        confirmButton.setCanClickable(hasChanged);

                    switchToPage(pos);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            // A target user is passed to both pages, and sorting is hidden for the initial all tab
            // too.
            if(selectConfig.getmUser()!=null){
                mineGroupList.setUser(selectConfig.getmUser());
                allGroupList.setUser(selectConfig.getmUser());
                sortButton.setVisibility(View.INVISIBLE);
            }
            switchToPage(0);
            // true lets setupCreateButton add the create button in this layout.
            setupCreateButton(true);
        } else {

            ViewGroup titleView = createTitleView(SkinUtils.getString(R.string.title_wdbj), true);
            titleView.setBackgroundColor(SkinUtils.getColor(R.color.ls_new_color_bg));

            // Adds a sort label that is never shown.
            getHeader().addRightText(SkinUtils.getString(R.string.button_p_xu)).setVisibility(View.INVISIBLE);

            if (selectConfig.hasMultipleSelect() && !fromTask) {
                confirmButton = getHeader().addRightButton(R.string.button_q_ding);
                // Starts disabled; onRefreshStateChanged enables it once the selection is
                // non-empty.
                confirmButton.setCanClickable(false);
                confirmButton.setOnClickListener(this::onConfirmMineClick);
            }

            // In this layout the page is placed in the title view directly rather than in a tab.
            mineGroupList = new SearchClassListPort(activity, eClassType.mine, selectPresenter, selectConfig.hasMultipleSelect(), null, selectConfig.isShowRedPoint(), selectedGroups, this);
            mineGroupList.createViewIn(titleView);
            mineGroupList.onFocusChanged(true);

            currentGroupList = mineGroupList;

            // The invite or join text appears only outside selected mode and when the config asks
            // for it; VersionSwitch picks which of the two strings to use.
            if (!selectConfig.ismIsSelectedMode() && selectConfig.ismShowEnjoyBtn()) {
                getHeader().addRightText(SkinUtils.getString(VersionSwitch.pickIntByStage(R.string.button_bjyqm, R.string.button_jrbj))).setOnClickListener(this::onEnjoyInviteClick);
            }

            // The filter is shown only when the header holds more than one button, which the texts
            // added above can bring about.
            if (Permissions.canAccessFeatureU() && !selectConfig.ismIsSelectedMode() && getHeader().getButtonCount() > 1) {
                showFilter(0);
            }


            // false means no create button is added here; only a member or class bottom bar can
            // appear.
            setupCreateButton(false);
        }
    }

    private TabLayout.TabView getTabView(String tabTitle) {
        // The title must be one of tabTitles; otherwise indexOf gives -1 and getTabAt returns no
        // tab.
        return tabLayout.getTabAt(tabTitles.indexOf(tabTitle)).view;
    }

    private void setupTabTitles(List<String> titles) {
        tabLayout = (IndicatorTabLayout) findView2(R.id.tab_layout);
        for (String title : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }

        // Selects the first tab, which is the all-classes tab.
        tabLayout.selectTab(tabLayout.getTabAt(0));
    }

    private void onClassesSelected(int result, Intent data) {
        if (result == Activity.RESULT_OK) {
            // Replaces the holder the list pages were built with; only currentGroupList receives
            // the new one through setSelection.
            selectedGroups = IntentUtils.getJsonExtraByClass(data, GroupMapHolder.class);
            // Reports a non-empty state when either the mapped groups or the pending groups hold
            // anything.
            onRefreshStateChanged(selectedGroups.groupsById.size() > 0 || selectedGroups.pendingGroups.size() > 0);
            this.currentGroupList.setSelection(selectedGroups);
            // Makes onActivityResult stop after this point, so returning from the selected-classes
            // screen does not close this one.
            classesSelected = true;
        }
    }

    private void onSelectClassClick(View v) {
        ClickTracker.onClick(v);
        CommonSelectedClassesActivity.startWithGroup(getHostActivity2(), selectedGroups,null,true, (resultCode, data) -> {
            onClassesSelected(resultCode, data);
        });
    }

    private void onConfirmClick(View v) {
        ClickTracker.onClick(v);
        // With nothing chosen, a toast asks the user to pick a class and nothing is committed.
        if (selectedGroups.orderedGroups.isEmpty()) {
            showLongToast(SkinUtils.getString(R.string.message_zsxzygbj));
        } else {
            currentGroupList.commitSelection();
        }
    }

    private void onEditClassResult(int resultCode, Intent data) {
        // Only result code 100 with data counts as a created class; other results from the edit
        // screen are ignored.
        if (data != null && resultCode == 100) {
            groupChanged = true;
            SGroupInfo sGroupInfo = (SGroupInfo) data.getSerializableExtra(GroupMainActivityQP.EXTRA_GROUP_INFO);
            if (selectConfig.hasMultipleSelect()) {
                // In multi-select the new class is also toggled into the current selection before
                // the list reloads.
                this.currentGroupList.toggleSelection(sGroupInfo);
            }

            // 跳转到新建班级的首页
            GroupMainActivityQP.launch(this, sGroupInfo);
            currentGroupList.refresh();

            // Sends event 69 on the app event bus with no payload.
            AppBootstrap.appRuntime.eventBus.send(69, null);
        }
    }

    private void onCreateClick(View v) {
        ClickTracker.onClick(v);
        startEditClass();
    }

    private void onConfirmCurrentClick(View v) {
        ClickTracker.onClick(v);
        // Null-checked because the tab listener and setupTabs are the only places that assign it.
        if (currentGroupList != null) {
            currentGroupList.commitSelection();
        }
    }

    private void onConfirmMineClick(View v) {
        ClickTracker.onClick(v);
        // Used in the single-list layout, where mineGroupList is the only page.
        mineGroupList.commitSelection();
    }

    private void onEnjoyInviteClick(View v) {
        ClickTracker.onClick(v);
        ClassCodeActivity.startClassCode(activity);
    }

    /**
     * 设置已选人员的内容
     */
    private void refreshSelectedMembers() {
        // 已选中文案
        List<SUser> allUsers = new ArrayList<>();
        // When the map is null or empty, setData is not called, so the bar keeps whatever it
        // showed before.
        if (userGroupList != null && userGroupList.mUsersMap != null && !userGroupList.mUsersMap.isEmpty()) {
            // 封装已选中的成员
            for (String key : userGroupList.mUsersMap.keySet()) {
                if (userGroupList.mUsersMap.containsKey(key)) {
                    List<SUser> users = userGroupList.mUsersMap.get(key);
                    if (users != null && !users.isEmpty()) {
                        allUsers.addAll(users);
                    }
                }
            }
            // 底部显示已选中的成员
            selectedMemberBottomView.setData(allUsers);
        }
    }

    public static void startForCourse(final BaseActivity activity, final SCourseArgu courseInfo, ActivityResultDispatcher.ResultCallback a_) {

        // The course decides whether batch selection is allowed; the other constructor flags are
        // fixed here.
        SelectClassConfig config = new SelectClassConfig(false, false, true, null,courseInfo.canBatchSelect,false);
        config.setNoDataMessage(SkinUtils.getString(R.string.description_classlistnotdata));
        config.setCourseArgu(courseInfo);

        // The listener creator is built from the course, so picking a class in this flow uses
        // course-specific handling.
        iActivityListenerCreator<GroupSelectListener> creator = ParamForGroupQP.createForCourseWithTitles(courseInfo,null);

        // The page data comes from a requester bound to this course.
        config.setPageDataRequesterCreator(LiveNowGroupRequester.forCourse(courseInfo));
        config.setmCanCreateClass(true);
        config.setmShowEnjoyBtn(false);
        config.setSelectGroupListenerCreator(creator);

        Intent intent = new Intent(activity, GroupListActivityNewPort.class);
        // onCreate reads this key; every starter below must set it, since onCreate uses the config
        // without a null check.
        intent.putExtra("kSelectClassConfig", config);
        activity.startActivityWithCallback(intent, a_);
    }

    public static void startForTask(final BaseActivity activity, iActivityListenerCreator<GroupSelectListener> l, final String title, SelectClassConfig selectConfig, boolean canCreateClass, ActivityResultDispatcher.ResultCallback a_) {
        selectConfig.setTitle(title);
        selectConfig.setmCanCreateClass(canCreateClass);
        selectConfig.setmShowEnjoyBtn(false);
        selectConfig.setSelectGroupListenerCreator(l);
        Intent intent = new Intent(activity, GroupListActivityNewPort.class);
        // Hides the header confirm button in both layouts.
        intent.putExtra("fromTask", true);
        intent.putExtra("kSelectClassConfig", selectConfig);
        activity.startActivityWithCallback(intent, a_);
    }

    public static void startWithUserList(final BaseActivity activity,
                                         UserGroupList userGroupList,
                                         iActivityListenerCreator<GroupSelectListener> l, String title, SelectClassConfig selectConfig, ActivityResultDispatcher.ResultCallback a_) {
        selectConfig.setTitle(title);
        selectConfig.setmCanCreateClass(false);
        selectConfig.setSelectGroupListenerCreator(l);
        Intent intent = new Intent(activity, GroupListActivityNewPort.class);
        // A null list adds no extra, so onCreate reads nothing for it and the member bar starts
        // empty.
        if (userGroupList != null) {
            IntentUtils.putJsonExtra(intent, userGroupList);
        }
        intent.putExtra("kSelectClassConfig", selectConfig);
        activity.startActivityWithCallback(intent, a_);
    }

    public static void startForPublish(final BaseActivity activity, iActivityListenerCreator<GroupSelectListener> l, String title, Boolean publishContent, SelectClassConfig selectConfig, ActivityResultDispatcher.ResultCallback a_) {
        Intent intent = new Intent(activity, GroupListActivityNewPort.class);
        // Forces multi-select and, through the publishContent extra, the single-list layout.
        selectConfig.setmCanCreateClass(false);
        selectConfig.setMultipleSelect(true);
        selectConfig.setSelectGroupListenerCreator(l);
        intent.putExtra("kSelectClassConfig", selectConfig);
        intent.putExtra("publishContent", publishContent);
        activity.startActivityWithCallback(intent, a_);
    }

    /** Opens the class list as selectConfig describes it. */
    public static void startWithConfig(final BaseActivity activity, SelectClassConfig selectConfig, ActivityResultDispatcher.ResultCallback a_) {
        Intent intent = new Intent(activity, GroupListActivityNewPort.class);
        intent.putExtra("kSelectClassConfig", selectConfig);
        activity.startActivityWithCallback(intent, a_);
    }

    public static void startWithRedPoint(final BaseActivity activity, SelectClassConfig selectConfig, ActivityResultDispatcher.ResultCallback a_) {
        Intent intent = new Intent(activity, GroupListActivityNewPort.class);
        // Turns on red points for both list pages built in setupTabs.
        selectConfig.setShowRedPoint(true);
        intent.putExtra("kSelectClassConfig", selectConfig);
        activity.startActivityWithCallback(intent, a_);
    }

    @Override
    public void onExitPage() {
        // Set before super so leaving through the header reports cancel to the caller.
        setResult(RESULT_CANCELED);
        super.onExitPage();
    }

    /**
     * Lists at most the first three titles after a prefix, separated by a list comma. For four or
     * more groups the short text and the total count go into a format string; with A, B, C, D and
     * E the result is the format applied to the prefix plus "A、B、C" and the count 5. An empty or
     * null list gives "".
     */
    protected String buildSelectedTitles(List<SGroupInfo> groups) {
        if (groups != null && groups.size() > 0) {
            StringBuffer titleBuffer = new StringBuffer();
            titleBuffer.append(SkinUtils.getString(R.string.title_yxz));
            int i = 0;
            for (SGroupInfo group : groups) {
                titleBuffer.append(group.title);
                titleBuffer.append("、");
                i++;
                if (i == 3) break;
            }
            // Drops the trailing separator left after the last appended title.
            titleBuffer.deleteCharAt(titleBuffer.length() - 1);
            if (groups.size() > 3) {
                return String.format(SkinUtils.getString(R.string.button_has_classes_learn_course_port_enq_s), titleBuffer, groups.size());
            }
            return titleBuffer.toString();
        }
        return "";
    }

    /**
     * 选中的班级内容发生改变的回调
     * @param selectState  班级选中状态
     */
    @Override
    public void onRefreshStateChanged(boolean selectState) {
        // A non-null bottomConfirmButton means the class bar was inflated, so selectedClassText
        // exists too.
        if (bottomConfirmButton != null) {
            selectedClassText.setEnabled(!selectedGroups.orderedGroups.isEmpty());
            // Shows the count, for example "(3)" for three selected classes.
            bottomConfirmButton.setText(SkinUtils.getString(R.string.button_q_ding_confirm) + "(" + selectedGroups.orderedGroups.size() + ")");
            // orderedGroups keeps its own ordering, and the summary text follows it.
            selectedClassText.setText(buildSelectedTitles(new ArrayList<>(selectedGroups.orderedGroups.values())));
        }
        if (confirmButton != null) {
            // selectState comes from the list pages or from onClassesSelected.
            confirmButton.setCanClickable(selectState);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 is handled as an updated UserGroupList; it is applied here and never
        // closes the screen.
        if (resultCode == 1) {
            userGroupList = IntentUtils.getJsonExtraByClass(data, UserGroupList.class);
            refreshSelectedMembers();
            return;
        }
        if (resultCode != Activity.RESULT_OK) return;
        // Results carrying kUserInfo keep this screen open.
        if (data.getSerializableExtra("kUserInfo") != null) {
            return;
        }
        // After a return from the selected-classes screen, the screen stays open.
        if(classesSelected) return;
        // Any other RESULT_OK from a child screen is passed to this screen's caller unchanged, and
        // the screen closes.
        setResult(resultCode, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Nothing else is set up when the user is not logged in; the screen closes at once.
        if (!LoginRedirector.ensureLoggedIn(this)) {
            this.finish();
            return;
        }

        publishContent = getIntent().getBooleanExtra("publishContent", false);
        fromTask = getIntent().getBooleanExtra("fromTask", false);

        // The config must be present, because the presenter setup and setupTabs both use it
        // without a check.
        selectConfig = (SelectClassConfig) getIntent().getSerializableExtra("kSelectClassConfig");
        userGroupList = IntentUtils.getJsonExtraByClass(getIntent(), UserGroupList.class);


        selectPresenter = new ClassGroupSource(this, true);
        selectPresenter.setConfig(selectConfig);

        selectedGroups = new GroupMapHolder();

        // Default selections apply only in multi-select and are keyed by group id, so duplicate
        // ids collapse to one entry.
        if (selectConfig.hasMultipleSelect() && selectPresenter.config.getDefSelectGroupList() != null) {
            for (SGroupInfo group : selectPresenter.config.getDefSelectGroupList()) {
                this.selectedGroups.orderedGroups.put(group.id, group);
            }
        }

        if(selectConfig !=null && !TextUtils.isEmpty(selectConfig.getTitle())){
            this.title = selectConfig.getTitle();
        }else{
            this.title = SkinUtils.getString(R.string.title_b_ji_ban);
        }
        // Runs after the extras, selectedGroups and title are set, because the pages and header
        // depend on all of them.
        setupTabs();
        getHeader().setBackIcon(R.drawable.ls_new_back_icon);
        // Selected mode returns a picked class to the caller; otherwise the default listener
        // handles the pick.
        if(selectConfig.ismIsSelectedMode()){//如果需要将选中的班级返回
            setupSelectGroupListener();
        }else{
            setupDefaultListener();
        }
        setHeaderTitle(this.title);

        statusBarView.setBackgroundColor(SkinUtils.getColor(R.color.ls_new_color_bg));
    }

    @Override
    public void onDestroy() {
        // Each page is released and its field cleared; allGroupList may already be null in the
        // single-list layout.
        super.onDestroy();
        selectPresenter = null;
        if (mineGroupList != null) {
            mineGroupList.onDestroy3();
            mineGroupList = null;
        }

        if (allGroupList != null) {
            allGroupList.onDestroy3();
            allGroupList = null;
        }
        release();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // ACTION_DOWN is matched but does nothing, so every event goes to the base handling.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
        }

        return super.onTouchEvent(event);
    }

    private void setupSelectGroupListener() {
        selectPresenter.setListener(new GroupSelectListener() {
            @Override
            public void onSelectGroupList(List<SGroupInfo> groups) {

            }

            @Override
            public void onSelectGroup(SGroupInfo entity) {
                Intent intent = new Intent();
                IntentUtils.putJsonExtra(intent, entity);
                // Returns the picked class as a JSON extra with result code 160 and closes the
                // screen.
                setResult(160, intent);
                finish();
            }

            @Override
            public void onSelectGroupWithSelectedMembers(SGroupInfo entity, UserGroupList selectedMembers) {
                // Inside this anonymous class, this is the listener itself, not the activity.
                GroupSelectHelper.dispatchWithMembers(this, entity, selectedMembers);
            }

            @Override
            public void onSelectGroupList(List children, List sourceAndAction_Source, List sourceAndAction_Action) {
                GroupSelectHelper.dispatchGroupList(this, children, sourceAndAction_Source, sourceAndAction_Action);
            }
        });
    }

    private void setupDefaultListener(){
        // Unlike the selected-mode listener, this one receives the activity itself.
        selectPresenter.setListener(new DefaultGroupSelectListener(this));
    }

    public UserGroupList getUserGroupList(){
        return userGroupList;
    }
}
