/*
 * Hosts the portrait main screen: it builds a role-dependent list of bottom tabs and creates each
 * tab's subview on demand from its tag. On creation with a cached user it starts a sync that waits
 * for institution info and the profile, then loads groups, message dots and the theme. Service
 * callbacks write their results into the shared trackers and settings on AppBootstrap, after which
 * refreshMainUi rebuilds the tab bar and recomputes the mine red dot. Later refreshes come from
 * message codes registered in onCreate, a poll first run after a 24-hour delay, and profile or tab
 * messages. onDestroy stops the watchers, timer and managers that onCreate started.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.message.model.MessageDotsResponse;
import com.quanevan.service.message.model.SMessageDot;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.InitSocialResponse;
import com.quanevan.service.user.model.MyProfileResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.activity.MallActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.AppRuntime;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.NetWatcher;
import com.quanevan.tyty.common.tools.ValidationUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.CacheManager2;
import com.quanevan.tyty.inst.Utils.UserStatusDialogs;
import com.quanevan.tyty.inst.activity.AccountSwitcher;
import com.quanevan.tyty.inst.activity.ThemeChecker;
import com.quanevan.tyty.inst.app.AppInitializer;
import com.quanevan.tyty.qpinst.activity.DIMActivity;
import com.quanevan.tyty.qpinst.ui.common.BottomNavigationActivity;

import app.attainment.books.MainItemActionHandler;
import app.bgm.BgmUpdater;
import app.gesture.TouchSequenceDetector;
import app.group.GroupMemberAdder;
import app.helper.ThemeManager;
import app.home.contract.FullMainView;
import app.util.EntranceConfig;
import app.util.PollRunner;
import app.util.TaskWaiter;
import app.util.ToastUtils;
import callback.BooleanFinishListener;
import dialog.MessageDialog;
import resource.SkinUtils;
import review.EventCodes;
import statusbar.StatusBarHelper;
import tracking.ClickTracker;
import ui.aichat.AiScenarioListView;
import ui.contacts.ContactSheetFragment;
import ui.subview.LayoutSubview;
import ui.subview.UISubviewBase;

import java.util.ArrayList;
import java.util.List;

public class MainPortActivityQP extends BottomNavigationActivity {



    /**
     * Ordered tab definitions returned to the base class by getTabItems; buildTabs clears and
     * refills it, and onDestroy empties it.
     */
    List<TabItem> tabItems = new ArrayList<>();


    /**
     * Set by createCourseFragment so onMessageDotsLoaded can refresh the page header; it stays
     * null until the course tab is created.
     */
    MainCoursePage courseView;
    /**
     * Reused across syncs: startUpdateInfo creates it once and clears it on later calls before
     * adding new wait handles.
     */
    TaskWaiter updateTask;



    /**
     * Clock time of the last successful sync, set in finishSync; onPeriodicRefresh resyncs when
     * more than 12 hours have passed, so the initial 0 makes that check pass.
     */
    private long lastUpdateTime = 0;

    /**
     * Stops a second startup dialog from being started while one is open; onPolicyFinished resets
     * it.
     */
    private boolean isLoadingNotice = false;
    /**
     * Read from the launch intent only in restricted mode A; it is passed to the course page and
     * gates fetchRegisterInfo.
     */
    private boolean isZnqpRegister = false; // 是否是从智能启谱的注册页面过来的

    private ThemeChecker homeController;
    private BgmUpdater dotsManager;
    /**
     * Built during field initialisation, before onCreate, and shared with the worktable,
     * statistics and mine subviews through getSharedModel.
     */
    private MainItemActionHandler sharedModel = new MainItemActionHandler(getHostActivity());
    /**
     * Created in onCreate and stopped in onDestroy.
     */
    private PollRunner periodicTimer;


    /**
     * Maps a tag from buildTabs to a new subview. Tags with no case here, such as "dim" and
     * "mall", return null; buildTabs gives those tabs click handlers instead.
     */
    @Override
    protected LayoutSubview createFragment(String tag) {
        switch (tag) {
            case "ai":
                return new AiScenarioListView(getHostActivity());
            case "course":
                return createCourseFragment();
            case "training":
                return createTrainingFragment();
            case "mine":
                return createMineFragment();
            case "worktable":
                return new MainWorkTableFragment(getHostActivity(), getSharedModel());
            case "statistics":
                return new DataStatisticsSubview(getHostActivity(), getSharedModel());
            case "task":
                return new HomeTaskTabSubview(getHostActivity());
            case "icloud":
                return createIcloudFragment();
        }
        return null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs are built and the status bar styled before super.onCreate, so getTabItems
        // already returns a filled list if the base class asks for it during creation.
        setSkinEnabled(false);
        ensureTabs();
        StatusBarHelper.setTransparent(getWindow());
        StatusBarHelper.setLightMode(getWindow());

        // Null is passed instead of savedInstanceState, so the base class never receives saved
        // state, even after recreation.
        super.onCreate(null);
        AppInitializer.mediaInit.attach(activity, true);
        //应用初始化
        windowHelper.report();
        // Only restricted mode A reads the registration flag; otherwise isZnqpRegister stays false
        // and no group lookup is made.
        if (OfficialVersionGuard.isRestrictedModeA()) {
            isZnqpRegister = getIntent().getBooleanExtra("isZNQPRegister", false);
            fetchRegisterInfo();
        }

        periodicTimer = new PollRunner();
        // The delay is 24 * 60 * 60 * 1000 = 86,400,000 ms, so the first refresh runs a day after
        // creation.
        periodicTimer.startDelayed(this::onPeriodicRefresh, 24 * 60 * 60 * 1000L);

        homeController = new ThemeChecker(getHostActivity());
        homeController.schedulePeriodicCheck();
        ValidationUtils.deleteTencentLogs(getHostActivity());

        AppUtils.checkStorageCapacity(getHostActivity());

        registerMessageHandlers();

        loadMainData();

        dotsManager = new BgmUpdater(getApplicationContext());
        dotsManager.scheduleUpdate();
        dotsManager.loadBgmConfig();

        // The watcher is created once per instance and then started on each pass; its listener
        // only logs the new status.
        if (netWatcher == null) {
            netWatcher = new NetWatcher(getApplicationContext());
            netWatcher.setListener(MainPortActivityQP::onNetStatusChanged);
        }
        netWatcher.start();
    }

    private NetWatcher netWatcher;

    /**
     * Static, so the watcher's listener captures no reference to the activity.
     */
    private static void onNetStatusChanged(NetWatcher.eNetStatus status) {
        LSLogUtils.d("eNetStatus  " + status.toString());
    }


    /**
     * Does nothing unless isZnqpRegister is set; otherwise it fetches the user's groups and hands
     * them to joinExperienceGroup.
     */
    private void fetchRegisterInfo() {
        // 是否从智能启谱过来的
        if (!isZnqpRegister){
            return;
        }
        ServiceRegistry.bannerService.getMineGroupsBySid(0, 0, "", this::joinExperienceGroup);
    }




    /**
     * With a cached user, it loads contacts and runs the full sync, whose result reaches
     * onSyncFinished. Without one, it marks the main screen ready and refreshes the UI at once,
     * with no sync.
     */
    private void loadMainData() {
        if (AppBootstrap.appSettings.hasCachedUser()) {
            loadUsers();
            startUpdateInfo(this::onSyncFinished);
        } else {
            finishMainLoading();
            refreshAfterLogin(false);
        }
    }




    /**
     * Refreshes messages and fetches all dots; dots are stored only on a successful response with
     * a list. Notices are then refreshed for admins and head teachers.
     */
    private void refreshMessageDots() {
        AppBootstrap.appRuntime.trackerHelper.messageTracker.refreshMessages();
        ServiceRegistry.statsService.getAllDots((r, e) -> handleDotsResponse(r,e));

        refreshNoticeBadge();
    }

    /**
     * Builds the tabs only when the list is empty, so a repeat call keeps the existing list.
     */
    private void ensureTabs() {
        if (tabItems.size() == 0) {
            //空值，重新加载数据
            buildTabs();
        }
    }

    /**
     * Rebuilds the list from the current role and redraws the bar; it is skipped once the activity
     * is no longer alive.
     */
    private void updateTabInfo() {
        Log.d("@@@@@@@@@@@", "updateTabInfo");
        if (isActivityAlive()) {
            buildTabs();
            rebuild();
        }
    }

    /**
     * onProfileRefreshed dismisses the loading view and refreshes the UI whatever the response.
     */
    private void reloadProfile() {
        showLoadingOnUi();
        AppBootstrap.userSession.loadProfile(this::onProfileRefreshed);
    }

    /**
     * Teachers get the cloud subview; every other role gets the timetable view.
     */
    private LayoutSubview createIcloudFragment() {
        return AppBootstrap.userSession.isTeacher() ? new HomeIcloudSubview(getHostActivity()) : new StudentTimetableView(getHostActivity(), false);
    }

    /**
     * Course always comes first and mine last. Admins get worktable, dim (when isLskejProduct) and
     * statistics. Other teachers or admins get training, dim and worktable. Everyone else gets
     * training, then dim or, if allowed, mall, then task. Example: a student with isLskejProduct
     * false and the mall enabled gets course, training, mall, task, mine.
     */
    private void buildTabs() {
        // Cleared first so each call replaces the list instead of appending to it.
        tabItems.clear();

        tabItems.add(new TabItem(SkinUtils.getString(R.string.title_homepage), R.drawable.selector_home_tab_course, "course"));
        if (AppBootstrap.userSession.isAdmin()) {
            tabItems.add(new TabItem(SkinUtils.getString(R.string.main_bottom_tab_work_table), R.drawable.selector_home_tab_work_bench, "worktable"));
            if (AppBootstrap.isLskejProduct()) {
                tabItems.add(new TabItem(SkinUtils.getString(R.string.button_dim_title), R.drawable.icon_homepage_dim_center_portrait, "dim", true, this::onDimTabClick));
            }
            tabItems.add(new TabItem(SkinUtils.getString(R.string.main_bottom_tab_data), R.drawable.selector_home_tab_data, "statistics"));

        } else if (AppBootstrap.userSession.isTeacherOrAdmin()) {
            tabItems.add(new TabItem(SkinUtils.getString(R.string.title_teach_lecture), R.drawable.selector_home_tab_teacher_course, "training"));

            if (AppBootstrap.isLskejProduct()) {
                tabItems.add(new TabItem(SkinUtils.getString(R.string.button_dim_title), R.drawable.icon_homepage_dim_center_portrait, "dim", true, this::onTeacherDimClick));
            }
            tabItems.add(new TabItem(SkinUtils.getString(R.string.main_bottom_tab_work_table), R.drawable.selector_home_tab_work_bench, "worktable"));
        } else {
            tabItems.add(new TabItem(SkinUtils.getString(R.string.cell_button_study), R.drawable.selector_home_tab_learning, "training"));
            if (AppBootstrap.isLskejProduct()) {
                tabItems.add(new TabItem(SkinUtils.getString(R.string.button_dim), R.drawable.icon_homepage_dim_center_portrait, "dim", true, this::onStudentDimClick));
            } else {
                if (AppBootstrap.subjectModelConfig.hasShoppingMall() && AppBootstrap.userSession.canShowMall()) {
                    tabItems.add(new TabItem(SkinUtils.getString(R.string.button_main_mall), R.drawable.icon_homepage_mall_n_portrait, "mall", false, this::onMallTabClick));

                }
            }
            tabItems.add(new TabItem(SkinUtils.getString(R.string.button_z_ye), R.drawable.selector_home_tab_task, "task"));
        }

        tabItems.add(new TabItem(SkinUtils.getString(R.string.title_mine), R.drawable.selector_home_tab_mine_jp, "mine"));

    }

    /**
     * Teachers and admins get the teacher course view; everyone else gets the member training
     * view.
     */
    private LayoutSubview createTrainingFragment() {
        if (AppBootstrap.userSession.isTeacherOrAdmin()) {
            return new TeacherCoursePortView(getHostActivity());
        }
        return new HomeTrainingMemberFragment(getHostActivity());
    }


    @Override
    protected List<TabItem> getTabItems() {
        return tabItems;
    }

    /**
     * Returns without a request when the contact sheet cannot show groups; onGroupsPageLoaded
     * chains the following pages.
     */
    private void loadGroups(int index, int pageSize) {
        if (!ContactSheetFragment.canShowGroups()) {
            return;
        }

        // The range is inclusive: index 0 with pageSize 40 requests items 0 to 39.
        ServiceRegistry.bannerService.getMineGroupsPage(eGroupType.group, index, index + pageSize - 1, (r, e) -> onGroupsPageLoaded(pageSize,index,r,e));
    }

    private void updateMineTabBadge() {
        View tabView = getTabView(getTabManager().indexOfItem("mine"));
        View msgTips = tabView.findViewById(R.id.tvMsgCenterRdt);

    }


    /**
     * The listener may be null, as in the call from onPeriodicRefresh.
     */
    private void startUpdateInfo(BooleanFinishListener listener) {

        if (updateTask == null) {
            updateTask = new TaskWaiter("updateInfo");
        } else {
            // Clearing drops the handles of any earlier sync before the two new ones are added.
            updateTask.clear();
        }

        // The loading view shown here is dismissed in finishSync on both success and failure.
        getHostActivity().showLoadingOnUi();

        // Each fetch completes its own wait handle with true or false; the waiter's finish
        // callback then passes its success flag to checkInitialData.
        fetchInstitutionInfo(updateTask.newWaitHandle("updateMyInstituion"));
        fetchMyProfile(updateTask.newWaitHandle("updateMyProfile"));

        updateTask.setFinishCallback(success -> checkInitialData(listener, success));
    }

    /**
     * If initial data is still missing, it is loaded first. The result is success only when both
     * the sync and the load succeed.
     */
    private void checkInitialData(BooleanFinishListener listener, boolean success) {
        // Example: a successful sync with a failed load reports false, and a failed sync still
        // loads the data but reports false.
        if (AppBootstrap.appRuntime.getInitialData() == null) {
            AppUtils.loadInitialData(getHostActivity(), loaded -> onInitialDataLoaded(listener, success && loaded));
        } else {
            finishSync(listener, success);
        }
    }

    private void onInitialDataLoaded(BooleanFinishListener listener, boolean success) {
        finishSync(listener, success);
    }

    private void fetchInstitutionInfo(BooleanFinishListener listener) {
        AppBootstrap.userSession.refreshInstitution((r, e) -> onInstitutionLoaded(listener, r, e));
    }

    private void fetchMyProfile(BooleanFinishListener listener) {
        AppBootstrap.userSession.loadProfile((r, e) -> handleProfileResult(listener, r, e));
    }

    /**
     * On success, admins and managers also refresh the institution tracker, and the institution
     * background URL is saved to settings before the handle reports true. Any failure reports
     * false.
     */
    private void onInstitutionLoaded(BooleanFinishListener listener, ServiceResponse r, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), r, e, SkinUtils.getString(R.string.description_hqjgxx))) {
            if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager()) {
                AppBootstrap.appRuntime.trackerHelper.institutionTracker.refresh();
            }
            AppBootstrap.kidsSetting.lastBgImgUrl = AppBootstrap.userSession.institution.bgImgUrl;
            AppBootstrap.kidsSetting.save();
            listener.onFinish(true);
        } else {
            listener.onFinish(false);
        }
    }


    /**
     * Loads friends only when contacts may be loaded; a non-null result starts paged user loading
     * in onUsersPageLoaded.
     */
    public void loadUsers() {
        if (AppBootstrap.userSession.canLoadContacts()) {
            AppBootstrap.appRuntime.trackerHelper.chatTracker.friends.load(earliestUser -> onUsersPageLoaded(earliestUser));
        }
    }

    public void finishMainLoading() {
        this.onMainReady();
    }

    public void refreshAfterLogin(boolean changed) {
        refreshMainUi();
    }

    public void onMainReady() {}

    /**
     * The common end of every sync. On success it refreshes the UI, the institution tracker, the
     * timestamp and the dots. The listener and the loading dismissal run on both outcomes.
     */
    private void finishSync(BooleanFinishListener listener, boolean success) {
        if (success) {
            refreshMainUi();

            AppBootstrap.appRuntime.trackerHelper.institutionTracker.refresh();

            // 更新最后更新时间戳
            lastUpdateTime = AppBootstrap.appSettings.clock.now();

            AppBootstrap.appRuntime.trackerHelper.dotTracker.refreshDots();
        }

        // Needed because onPeriodicRefresh starts a sync with no listener.
        if (listener != null) {
            listener.onFinish(success);
        }

        getHostActivity().dismissLoading();
    }

    /**
     * Rebuilds the tab bar, then recomputes the mine red dot against the fresh tab views.
     */
    public void refreshMainUi() {
        rebuild();
        updateMineRedDot();

        if (AppBootstrap.userSession.profile.getSchoolsAndCourses() != null &&
                AppBootstrap.userSession.profile.getSchoolsAndCourses().size() == 1 &&
                AppBootstrap.userSession.isExternalTrainingAdmin()) {
            boolean isSwitchInstFlag = AppBootstrap.kidsSetting.isSwitchInstFlag;
        }
    }


    /**
     * On a successful response without a list, onMessageDotsLoaded sets the join_inst dot to null.
     * It refreshes the course header whenever that page exists.
     */
    private void loadMessageDots() {
        // 一次性获取所有消息点
        ServiceRegistry.statsService.getAllDots((r, e) -> onMessageDotsLoaded(r, e));
    }

    @Override
    protected void onTabSelected(View tabView, UISubviewBase fm, int index, String tag) {
        super.onTabSelected(tabView, fm, index, tag);

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every result to activityResultHelper after the base class has handled it.
        activityResultHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();

    }

    /**
     * Stops the network watcher and timer, drops the runtime's assignments, and releases the theme
     * checker, media player and dot manager. It then clears the cache before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        tabItems.clear();

        if (netWatcher != null) {
            netWatcher.stop();
        }

        if (periodicTimer != null) {
            periodicTimer.stop();
        }

        AppBootstrap.appRuntime.assignments = null;

        homeController.release();
        AppInitializer.mediaInit.player.release();
        if (dotsManager != null) {
            dotsManager.release();
            dotsManager = null;
        }

        CacheManager2.getInstance().clear();

        super.onDestroy();
    }

    /**
     * Back needs two presses within 2 seconds to exit. A press more than 2,000 ms after the last
     * stamp shows a toast and restamps; a closer one calls exitApp. Example: presses at t=0 and
     * t=1500 exit, while t=0 and t=2500 show the toast twice. The menu key is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            if (AppBootstrap.appSettings.clock.now() - lastBackPressTime > 2 * 1000) {
                ToastUtils.makeToast(this, SkinUtils.getString(R.string.message_tst_one_more_exit), Toast.LENGTH_SHORT).show();
                lastBackPressTime = AppBootstrap.appSettings.clock.now();
            } else {
                AppUtils.exitApp();
            }
            return true;
        } else if (keyCode == android.view.KeyEvent.KEYCODE_MENU) {
            /**菜单键*/
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts at 0, so the first back press always shows the toast.
     */
    private long lastBackPressTime;

    @Override
    public boolean isLoadingAllowed() {
        return false;
    }

    /**
     * The theme checker is enabled only between onResume and onPause.
     */
    @Override
    public void onPause() {
        super.onPause();
        homeController.setEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        homeController.setEnabled(true);

        // A missing session or an unavailable user logs out and relaunches on each resume.
        if (AppBootstrap.userSession != null){
            if (!AppBootstrap.userSession.isUserAvailable()) {
                AppUtils.logoutAndRelaunch(getHostActivity());
            }
        }else{
            AppUtils.logoutAndRelaunch(getHostActivity());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes any queued MSG_SHOW_TAB_HIDE_CTRL messages from playerConfig so none are handled
        // after the screen stops.
        AppBootstrap.appRuntime.playerConfig.removeMessages(EventCodes.MSG_SHOW_TAB_HIDE_CTRL);
    }

    private final TouchSequenceDetector touchTracker = new TouchSequenceDetector();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch that reaches the activity goes to the sequence detector first; the result
        // still comes from the base class.
        touchTracker.onTouch(getHostActivity(), event);

        return super.onTouchEvent(event);
    }

    /**
     * Stores the dots in both trackers only for a successful response that carries a list; other
     * responses and errors are dropped.
     */
    private static void handleDotsResponse(MessageDotsResponse response, Exception e) {
        if (response != null && response.isSucess()) {
            List<SMessageDot> dots = response.dots;
            if (dots != null) {
                AppBootstrap.appRuntime.trackerHelper.dotTracker.setDots(dots);
                AppBootstrap.appRuntime.trackerHelper.messageCenterTracker.updateDots(response.dots);
            }
        }
    }


    /**
     * Shows an account notice on the top activity with the profile end date formatted as
     * yyyy-MM-dd; the code and message arguments are not used.
     */
    private static void showValidDateOver(int code, Object message) {
        UserStatusDialogs.showAccountNotice(AppBootstrap.appSettings.activityManager.getTopActivity(), String.format(SkinUtils.getString(R.string.description_valid_date_over_contact_inst), DateUtils.dateOnlyFormatter.format(AppBootstrap.userSession.profile.endDate, "yyyy-MM-dd")));
    }

    private static void logThemeFinished(boolean needRefresh) {
        Log.i("ThemeApply", "onFinish: " + needRefresh);
    }

    /**
     * Codes 140, 1001, 5104 and 39 map to the mine red dot, the login-overtime dialog, the expiry
     * notice and a profile reload. MSG_SHOW_TAB_HIDE_CTRL rebuilds the tabs.
     */
    private void registerMessageHandlers() {
        registerCallback(140, (__, args) -> onMineDotMessage(__, args));
        registerCallback(EventCodes.MSG_SHOW_TAB_HIDE_CTRL, (__, args) -> onTabRefreshMessage(__, args));
        registerCallback(1001, (__, message) -> showLoginOvertime(__, message));
        registerCallback(5104, (__, message) -> showValidDateOver(__, message));

        //刷新个人资料
        registerCallback(39, (__, args) -> onProfileRefreshMessage(__, args));

    }

    private void onMineDotMessage(int code, Object args) {
        updateMineRedDot();
    }

    private void refreshNoticeBadge() {

        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isHeadTeacher()) {
            AppBootstrap.appRuntime.trackerHelper.noticeTracker.refreshNotices();
        }
    }

    private void onTabRefreshMessage(int code, Object args) {
        updateTabInfo();
    }

    private void onProfileRefreshMessage(int code, Object args) {
        reloadProfile();
    }

    /**
     * Inclusive range again: index 40 with pageSize 40 requests items 40 to 79.
     */
    private void loadUserPage(int index, int pageSize) {
        ServiceRegistry.signService.getFriends(index, index + pageSize - 1, (r, e) -> onUsersLoaded(pageSize,index,r,e));
    }

    /**
     * A null result stops here. Otherwise the image loader is cleared and paging restarts at index
     * 0 with 40 users per page.
     */
    private void onUsersPageLoaded(ArrayList<SUser> earliestUser) {
        if (earliestUser != null) {
            AppBootstrap.appRuntime.imageLoader.clear();

            loadUserPage(0, 40);
        }
    }

    /**
     * On success it caches the page's users and refreshes chat users with a positive expiry time.
     * It requests the next page only when this page was full. Example: 40 users with pageSize 40
     * requests index 40, and 17 users stops. Any error or null list also stops paging.
     */
    private void onUsersLoaded(int pageSize, int index, UserListResponse r, Exception e) {
        if (e == null && r.isSucess() && r.users != null) {
            AppBootstrap.appRuntime.imageLoader.putAllUsers(r.users);

            for (SUser user : r.users) {
                long expiredTime = AppBootstrap.appRuntime.trackerHelper.chatTracker.getExpiredTime(user.hxUsername);
                if (expiredTime > 0) {
                    AppBootstrap.appRuntime.trackerHelper.chatTracker.refreshUser(user);
                }
            }

            if (r.users.size() == pageSize) {
                loadUserPage(index + pageSize, pageSize);
            }
        }
    }

    /**
     * Uses the same full-page rule as users, but the next page is requested before this page's
     * groups are added to the cache.
     */
    private void onGroupsPageLoaded(int pageSize, int index, GroupsResponse r, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), r, e, SkinUtils.getString(R.string.description_hqqz))) {
            if (r.groups != null) {
                if (r.groups.size() == pageSize) {
                    loadGroups(index + pageSize, pageSize);
                }
                AppBootstrap.appRuntime.imageCache.addGroups(r.groups);
            }
        }
    }

    //体验小组
    private void joinExperienceGroup(GroupsResponse r, Exception e) {
        // Takes the id of the first group whose title equals the fixed literal. With no match,
        // group stays empty and the method returns without adding anyone.
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), r, e, SkinUtils.getString(R.string.message_tst_get_classes))) {
            String group = "";
            for (int i = 0; i < r.groups.size(); i++) {
                if (r.groups.get(i).title.equals("体验小组")) {
                    group = r.groups.get(i).id;
                    break;
                }
            }
            if (TextUtils.isEmpty(group)) return;
            new GroupMemberAdder(getHostActivity()).addUser(group, AppBootstrap.userSession.profile.userId);
        }
    }
    private void onMessageDotsLoaded(MessageDotsResponse r, Exception e) {
        // A null dot list on a successful response sets the join_inst dot to null instead of
        // storing lists.
        if (r != null && r.isSucess() && r.dots != null) {
            AppBootstrap.appRuntime.trackerHelper.dotTracker.setDots(r.dots);
            AppBootstrap.appRuntime.trackerHelper.messageCenterTracker.updateDots(r.dots);
        } else if (r != null && r.isSucess()) {
            AppBootstrap.appRuntime.trackerHelper.dotTracker.setDot(eDotType.join_inst, null);
        }

        if (courseView != null) {
            courseView.refreshHeaderView();
        }
    }

    /**
     * Does its work only while AppRuntime.sInitialized is false. It resyncs when the last success
     * is over 12 hours old (43,200,000 ms), starts the startup dialog unless one is open, and
     * refreshes dots and social state.
     */
    private void onPeriodicRefresh() {
        Context context = AppBootstrap.appContext;
        if (!AppRuntime.sInitialized) {

            // 更新数据
            if (AppBootstrap.appSettings.clock.now() - lastUpdateTime > 12 * 60 * 60 * 1000L) {
                startUpdateInfo(null);
            }

            if (!isLoadingNotice) {
                isLoadingNotice = true;
                AppUtils.startupWithDialog(getHostActivity(), true, this::onPolicyFinished);
            }

            refreshMessageDots();
            loadInitSocial(false);
        }
    }

    private void onPolicyFinished(boolean needExit) {
        // Cleared so a later periodic refresh can start the dialog again.
        isLoadingNotice = false;

        if (!needExit) {
            AppUtils.exitApp();
            return;
        }
    }

    /**
     * Acts only after a successful sync. It loads groups from index 0 in pages of 40, loads dots,
     * records the entry, marks the screen ready, and, unless isProduct7Independent, loads the
     * theme with fallback off. On failure, finishSync has already dismissed the loading view.
     */
    private void onSyncFinished(boolean success) {
        if (success) {
            loadGroups(0, 40);
            loadMessageDots();
            updateMineTabBadge();

            AppBootstrap.kidsSetting.enterMainSuccess = true;
            AppBootstrap.kidsSetting.save();

            finishMainLoading();
            if (!AppBootstrap.isProduct7Independent()) {
                ThemeManager.getInstance().setFallbackEnabled(false).loadThemeWhenReady(getHostActivity().getApplicationContext(), MainPortActivityQP::logThemeFinished);
            }
        }
    }

    /**
     * Nothing shows without a top activity. Because isLoginDialogShown is only ever set to true,
     * at most one dialog appears per activity instance. The text is args cast to String, or a
     * default when args is null. The dialog cannot be cancelled, so only confirm closes it.
     */
    private void showLoginOvertime(int code, Object args) {
        BaseActivity activity = AppBootstrap.appSettings.activityManager.getTopActivity();
        if (activity != null && !isLoginDialogShown) {
            isLoginDialogShown = true;
            String msg = (args != null) ? (String) args : SkinUtils.getString(R.string.message_dia_login_overtime_again);
            MessageDialog dlg = new MessageDialog(activity);
            dlg.setTitle(SkinUtils.getString(R.string.title_t_shi));
            dlg.setCancelable(false);
            dlg.setMessage(msg);
            dlg.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), this::onLogoutConfirm);
            dlg.show();
        }
    }

    private void onLogoutConfirm(View view) {
        AppBootstrap.appSettings.clearLogin();
        AppUtils.logoutAndRelaunch(getHostActivity());
    }

    /**
     * On success it clears the entrance config, reinitialises social state, reloads history and
     * trackers, and saves the profile as a user before reporting true; otherwise it reports false.
     */
    private void handleProfileResult(BooleanFinishListener listener, MyProfileResponse r, Exception e) {
        // 刷新 profile
        if (ErrorHandler.handleResponse(getHostActivity(), r, e, SkinUtils.getString(R.string.message_tst_get_person_info), false, false)) {
            // 刷新 profile 相关数据
            EntranceConfig.clear(getHostActivity());

            loadInitSocial(true);

            AppBootstrap.userSession.loadMathHistory(null);
            AppBootstrap.appRuntime.trackerHelper.profileTracker.refresh();
            AppBootstrap.profileManager.saveProfile(AppBootstrap.userSession.profile.toSUser());
            AppBootstrap.appRuntime.trackerHelper.lessonTracker.reload();
            AppBootstrap.appRuntime.trackerHelper.classTracker.reload();
            AppBootstrap.appRuntime.trackerHelper.taskTracker.refresh();
            AppBootstrap.appRuntime.trackerHelper.bookTracker.reload();

            listener.onFinish(true);
        } else {
            listener.onFinish(false);
        }
    }

    private void loadInitSocial(boolean includeGroups) {
        ServiceRegistry.streamService.initSocial((r, e) -> onSocialInit(r, e));
    }

    /**
     * Updates the class state only when the response passes the error check.
     */
    private void onSocialInit(InitSocialResponse r, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), r, e, SkinUtils.getString(R.string.tst_q_qiu))) {
            AppBootstrap.userSession.classState.update(r);
        }
    }

    /**
     * Ignores the response: it always dismisses loading and refreshes the UI.
     */
    private void onProfileRefreshed(MyProfileResponse r, Exception e) {
        dismissLoading();
        refreshMainUi();
    }


    private LayoutSubview createCourseFragment() {
        // Each call replaces the stored reference, so courseView points at the latest course page.
        courseView =  new MainCoursePage(getHostActivity(),isZnqpRegister);
        return courseView;
    }

    /**
     * This handler and the two after it do the same thing: record the click, then open the DIM
     * screen.
     */
    private void onDimTabClick(View view) {
        ClickTracker.onClick(view);
        DIMActivity.launch(getHostActivity());
    }

    private void onTeacherDimClick(View view) {
        ClickTracker.onClick(view);
        DIMActivity.launch(getHostActivity());
    }

    private void onStudentDimClick(View view) {
        ClickTracker.onClick(view);
        DIMActivity.launch(getHostActivity());
    }

    private void onMallTabClick(View view) {
        ClickTracker.onClick(view);
        MallActivity.startMall(getHostActivity());
    }

    private LayoutSubview createMineFragment() {

        return new MineEduSubview(getHostActivity(), getSharedModel());
    }

    private static void onSwitchAccountResult(AccountSwitcher switcher, boolean success) {
        // dismissDialog() runs whether the switch succeeded or failed.
        switcher.dismissDialog();//无论切换账号成功失败，都将其调用
    }

    /**
     * Switching to the current institution code returns at once. Otherwise loading is shown and
     * onSwitchAccountAuth receives the result.
     */
    public void switchInstitution(@NonNull String instCode, String userName, String password) {

        String curInstCode = AppBootstrap.appSettings.userConfig.institutionCode;
        if (instCode.equals(curInstCode)) {
            return;
        }

        showLoadingOnUi();

        ServiceRegistry.userService.switchAccount(password, userName, instCode,this::onSwitchAccountAuth);
    }

    /**
     * On success the admin token is replaced only if one was already stored. Entry success is then
     * saved and analytics cleared, and AccountSwitcher completes the login and dismisses its
     * dialog either way. On failure, only the loading view is dismissed.
     */
    private void onSwitchAccountAuth(AuthResponse resp, Exception e) {
        if (ErrorHandler.handleResponse(getHostActivity(), resp, e, SkinUtils.getString(R.string.message_tst_get_data), false, true)) {

            if (!TextUtils.isEmpty(AppBootstrap.kidsSetting.adminToken)) {
                AppBootstrap.kidsSetting.adminToken = resp.token;
                AppBootstrap.kidsSetting.save();
            }
            AppBootstrap.kidsSetting.enterMainSuccess = true;//登录成功
            AppBootstrap.kidsSetting.save();
            //切换账号，重置统计
            AppBootstrap.appRuntime.analyticsHelper.clear();
            final AccountSwitcher switcher = new AccountSwitcher(getHostActivity());
            switcher.setLaunchInfo("", "switch_account_action");
            switcher.handleAuthLogin(resp, false, (b) -> onSwitchAccountResult(switcher, b));

        } else {
            dismissLoading();
        }
    }

    private boolean isLoginDialogShown = false;

    private FullMainView getSharedModel() {
        return sharedModel;
    }


    /**
     * A newer max version always shows the dot. For admins, it shows when open registration is
     * unused on an unrestricted main-school admin account, or when the subject is unswitched and
     * there is more than one subject. For others with edu subjects, it shows when the subject is
     * unswitched. Every other case hides it. Example: a teacher with edu subjects and
     * isSwitchSubjectFlag true gets GONE.
     */
    public void updateMineRedDot() {
        View minePointView = getTabManager().findItemView("mine").findViewById(R.id.tvMsgRdt);
        if (AppBootstrap.appRuntime.hasNewerMaxVersion()) {
            minePointView.setVisibility(View.VISIBLE);
        } else if (AppBootstrap.userSession.isAdmin()) {//机构管理员需要科目切换、注册权限开通
            if (!AppBootstrap.kidsSetting.hasUseOpenRegistration && AppBootstrap.userSession.isAdminAccount()
                    && AppBootstrap.userSession.institution.isMainSchool() && !AppBootstrap.isRegistrationRestricted())
                minePointView.setVisibility(View.VISIBLE);
            else if (AppBootstrap.userSession.profile.getSchoolsAndCoursesEducation() != null && AppBootstrap.userSession.profile.getSchoolsAndCoursesEducation().size() > 0) {
                if (!AppBootstrap.kidsSetting.isSwitchSubjectFlag && AppBootstrap.userSession.profile.subjectCountMoreThanOne())
                    minePointView.setVisibility(View.VISIBLE);
                else
                    minePointView.setVisibility(View.GONE);
            } else
                minePointView.setVisibility(View.GONE);
        } else if (AppBootstrap.userSession.profile.hasEduSubjects()) { //机构老师，展示科目切换
            if (!AppBootstrap.kidsSetting.isSwitchSubjectFlag)
                minePointView.setVisibility(View.VISIBLE);
            else
                minePointView.setVisibility(View.GONE);
        } else {
            minePointView.setVisibility(View.GONE);
        }
    }


}
