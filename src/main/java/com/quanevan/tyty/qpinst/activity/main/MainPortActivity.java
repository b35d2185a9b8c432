/*
 * Hosts the portrait main screen: a bottom-tab activity whose tab list depends on product flags
 * and training permission, with each tab page built on demand from its string key. onCreate fills
 * the tabs, reads the launch intent, starts the theme checker, the network watcher,
 * background-music updates and the app initializer, and registers handlers for broadcast event
 * codes. Those events can rebuild the tabs, reload the profile or show login dialogs. A double
 * back press exits, and a delayed update check can end the app if its dialog returns false.
 * onDestroy stops the watchers and pollers and clears shared runtime state.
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

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.user.model.InitSocialResponse;
import com.quanevan.service.user.model.MyProfileResponse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.AppRuntime;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.tools.NetWatcher;
import com.quanevan.tyty.common.tools.ValidationUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.CacheManager;
import com.quanevan.tyty.inst.Utils.NoticeUtils;
import com.quanevan.tyty.inst.activity.ThemeChecker;
import com.quanevan.tyty.inst.app.InstGlobals;
import com.quanevan.tyty.qpinst.activity.DIMActivity;
import com.quanevan.tyty.qpinst.ui.common.BottomNavigationActivity;

import app.home.contract.FullMainView;
import app.attainment.books.MainItemActionHandler;
import app.bgm.BgmUpdater;
import app.gesture.TouchSequenceDetector;
import app.group.GroupMemberAdder;
import app.permission.Permissions;
import app.startup.AppInitializer;
import app.util.PollRunner;
import app.util.ToastUtils;

import callback.BooleanFinishListener;

import dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;

import resource.SkinUtils;

import review.EventCodes;

import ui.subview.LayoutSubview;
import ui.subview.UISubviewBase;

public class MainPortActivity extends BottomNavigationActivity {

    /**
     * Gets every touch event before the base activity, through onTouchEvent.
     */
    final private TouchSequenceDetector touchDetector = new TouchSequenceDetector();

    HomeFragment homeFragment;
    private String currentTab;
    /**
     * Keys that createFragment switches on; setupTabs and the badge code pick entries by index, so
     * reordering this array changes which tab is meant.
     */
    static String[] TAB_KEYS = {
            "data_statistics",
            "manager",
            "work_table",
            "mine"
    };

    private ThemeChecker themeChecker;
    private BgmUpdater bgmUpdater;
    private PollRunner pollRunner;
    private AppInitializer appInitializer;

    /**
     * Both flags are read from the launch intent in onCreate; fromOtherAction is true only when an
     * action extra is present and is not "home".
     */
    private boolean fromLogin;
    private boolean fromOtherAction;
    /**
     * Zero means the first periodicUpdateCheck always passes the 12-hour gap test and starts an
     * update.
     */
    private long lastSyncTime = 0;
    /**
     * Set while the startup dialog is open, so repeated checks do not stack dialogs;
     * onUpdateDialogResult clears it.
     */
    private boolean checkingUpdate = false;
    private NetWatcher netWatcher;
    List<TabItem> tabItems = new ArrayList<>();

    /**
     * Taken from the launch intent only in restricted mode A; it gates loadGroups and is passed
     * into the manager page.
     */
    private boolean isZnqRegister = false;
    //主页按钮处理
    private MainItemActionHandler actionHandler = new MainItemActionHandler(getHostActivity());
    private boolean dialogShowing = false;


    @Override
    protected List<TabItem> getTabItems() {
        return tabItems;
    }

    /**
     * Rebuilds the list from scratch, so calling it again after a permission or flag change drops
     * stale tabs. The mine tab is always added last; the optional dim tab acts as a button with
     * its own click handler rather than a page key.
     */
    private void setupTabs() {
        tabItems.clear();
        // In this branch the "manager" key is shown under the homepage title and comes first, and
        // the data tab only appears with training-mode permission.
        if (AppBootstrap.isQiPei()) {
            tabItems.add(new TabItem(SkinUtils.getString(R.string.title_homepage), R.drawable.selector_home_tab_course, TAB_KEYS[1]));
            tabItems.add(new TabItem(SkinUtils.getString(R.string.main_bottom_tab_work_table), R.drawable.selector_home_tab_work_bench, TAB_KEYS[2]));
            if (AppBootstrap.isLskejProduct()) {
                tabItems.add(new TabItem(SkinUtils.getString(R.string.button_dim_title),
                        Permissions.canUseTrainingMode() ? R.drawable.icon_homepage_dim_center_portrait : R.drawable.icon_home_dim_n_portrait,
                        "dim", Permissions.canUseTrainingMode(), MainPortActivity.this::onDimClick));
            }
            if (Permissions.canUseTrainingMode()) {
                tabItems.add(new TabItem(SkinUtils.getString(R.string.main_bottom_tab_data), R.drawable.selector_home_tab_data, TAB_KEYS[0]));
            }
        } else {
            // Here the work table comes first and the data tab is always present.
            tabItems.add(new TabItem(SkinUtils.getString(R.string.main_bottom_tab_work_table), R.drawable.selector_home_tab_work_bench, TAB_KEYS[2]));
            tabItems.add(new TabItem(SkinUtils.getString(R.string.main_bottom_tab_manager), R.drawable.selector_home_tab_manage, TAB_KEYS[1]));
            if (AppBootstrap.isLskejProduct())
                tabItems.add(new TabItem(SkinUtils.getString(R.string.button_dim_title), R.drawable.icon_homepage_dim_center_portrait, "dim", true, MainPortActivity.this::onDimClickSecondary));

            tabItems.add(new TabItem(SkinUtils.getString(R.string.main_bottom_tab_data), R.drawable.selector_home_tab_data, TAB_KEYS[0]));
        }
        tabItems.add(new TabItem(SkinUtils.getString(R.string.main_bottom_tab_mine), R.drawable.selector_home_tab_mine_jp, TAB_KEYS[3]));
    }

    /**
     * Adds the current user to the first group whose title exactly matches the fixed literal
     * below; it does nothing if the request failed or no title matches.
     */
    private void onGroupsLoaded(GroupsResponse resp, Exception e) {
        // The handler returns false on a failed response or exception, and presumably shows the
        // message given here.
        if (!ErrorHandler.handleErrorWithMessage(getHostActivity(), resp, e, SkinUtils.getString(R.string.message_tst_get_classes))) {
            return;
        }
        String groupId = null;
        for (int i = 0; i < resp.groups.size(); i++) {
            if (resp.groups.get(i).title.equals("体验小组")) {
                groupId = resp.groups.get(i).id;
                break;
            }
        }
        // A null groupId, meaning no match, also counts as empty here, so the loop falling through
        // ends the method.
        if (TextUtils.isEmpty(groupId)) {
            return;
        }

        GroupMemberAdder worker = new GroupMemberAdder(this.getHostActivity());
        worker.addUser(groupId, AppBootstrap.userSession.profile.userId);
    }

    private void onDimClick(View theView) {
        ClickTracker.onClick(theView);
        DIMActivity.launch(getHostActivity());
    }

    private void onDimClickSecondary(View theView) {
        ClickTracker.onClick(theView);
        DIMActivity.launch(getHostActivity());;
    }

    /**
     * A false result from the startup dialog exits the whole app; true only re-arms the next
     * check.
     */
    private void onUpdateDialogResult(boolean ret) {
        checkingUpdate = false;
        if (!ret) {
            IntentUtils.exitApp();
        }
    }

    /**
     * First starts a full update at most once per 12 hours (12*60*60*1000 = 43,200,000 ms), then
     * opens the startup dialog unless one is already pending.
     */
    private void periodicUpdateCheck() {
        Context context = AppBootstrap.appContext;
        if (AppRuntime.skipUpdateCheck)
            return;
        if (AppBootstrap.appSettings.clock.now() - lastSyncTime > 12 * 60 * 60 * 1000) {
            lastSyncTime = AppBootstrap.appSettings.clock.now();
            appInitializer.startUpdate(null);
        }
        if (!checkingUpdate) {
            checkingUpdate = true;
            IntentUtils.startupWithDialog(getHostActivity(), true, this::onUpdateDialogResult);
        }
    }

    private long lastBackPressTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (homeFragment != null && homeFragment.handleKeyDown(keyCode, event))
            return true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back within 2000 ms of the last press exits; otherwise it shows a hint and stores
            // the time. For example, presses at t=0 and t=1500 exit, while t=0 and t=2500 only
            // show the hint twice.
            if (AppBootstrap.appSettings.clock.now() - lastBackPressTime > 2000) {
                ToastUtils.makeToast(this, SkinUtils.getString(R.string.message_tst_one_more_exit), Toast.LENGTH_SHORT).show();
                lastBackPressTime = AppBootstrap.appSettings.clock.now();
            } else {
                IntentUtils.exitApp();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected LayoutSubview createFragment(String tag) {
        switch (tag) {
            case "data_statistics":
                return createDataStatistics();
            case "manager":
                return createManager();
            case "work_table":
                return createWorkTable();
            case "mine":
                return createMine();
        }
        return null;
    }

    private LayoutSubview createWorkTable() {
        return new MainWorkTableFragment(getHostActivity(), getHandlerCallback());
    }

    protected LayoutSubview createMine() {
        return new MineEduSubview(getHostActivity(), getHandlerCallback());
    }

    protected LayoutSubview createManager() {
        return new MainManagerFragment(getHostActivity(), getHandlerCallback(), isZnqRegister);
    }


    protected LayoutSubview createDataStatistics() {
        return new DataStatisticsSubview(getHostActivity(), getHandlerCallback());
    }

    // 所有子页面共用同一个主页按钮处理器
    private FullMainView getHandlerCallback() {
        return actionHandler;
    }

    @Override
    protected void onTabSelected(View tabIcon, UISubviewBase newFragment, int position, String tabInfo) {
        super.onTabSelected(tabIcon, newFragment, position, tabInfo);

        if (newFragment instanceof MainSlidingFragment)
            ((MainSlidingFragment) newFragment).setTopEnabled(!AppBootstrap.isQiPei());
        else if (homeFragment instanceof MainSlidingFragment)
            ((MainSlidingFragment) homeFragment).setTopEnabled(false);
        this.currentTab = tabInfo;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        activityResultHelper.handleResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Skin is turned off and tabs are filled before super.onCreate, so getTabItems already
        // holds the full list while the base class initialises.
        setSkinEnabled(false);
        setupTabs();
        super.onCreate(null);
        InstGlobals.mediaInit.attach(activity, true);

        String action = getIntent().getStringExtra("action");
        // Group loading is only tried in restricted mode A, and loadGroups still returns early
        // unless the intent flag was true.
        if (OfficialVersionGuard.isRestrictedModeA()) {
            isZnqRegister = getIntent().getBooleanExtra("isZNQPRegister", false);
            loadGroups();
        }

        fromLogin = getIntent().getBooleanExtra("islogin", false);
        fromOtherAction = !TextUtils.isEmpty(action) && !"home".equals(action);

        windowHelper.setup();
        pollRunner = new PollRunner();

        // The first update check runs only after a 24-hour delay, at 24*60*60*1000 = 86,400,000
        // ms.
        pollRunner.startDelayed(this::periodicUpdateCheck, 24 * 60 * 60 * 1000L);

        themeChecker = new ThemeChecker(getHostActivity());
        themeChecker.schedulePeriodicCheck();
        ValidationUtils.deleteTencentLogs(getHostActivity());
        IntentUtils.checkStorageCapacity(getHostActivity());

        registerEventHandlers();

        // The listener answers the initializer: onPrepared flushes tracking and loads
        // achievements, a finished update reselects the current tab, and an unfinished one calls
        // the empty onInitComplete.
        appInitializer = new AppInitializer(this, new AppInitializer.InitListener() {
            @Override public void onPrepared(boolean success) {
                onAppPrepared(success);
            }

            @Override public void onInitResult(boolean success, InitSocialResponse resp) {
            }

            @Override public void onUpdateResult(boolean finished) {
                if (finished)
                    selectCurrentTab();
                else
                    onInitComplete();
            }

            @Override public void onFinished() {
            }
        });
        appInitializer.startMain();

        bgmUpdater = new BgmUpdater(getApplicationContext());
        bgmUpdater.scheduleUpdate();
        bgmUpdater.loadBgmConfig();

        // The watcher is created only once, while start runs on every onCreate.
        if (netWatcher == null) {
            netWatcher = new NetWatcher(getApplicationContext());
            netWatcher.setStatusListener(MainPortActivity::logNetStatus);
        }
        netWatcher.start();

        selectDefaultTab();

        // When the CDN is not in use, an extra update check runs with a listener that ignores its
        // result.
        if (!AppBootstrap.appRuntime.useCdn) {
            IntentUtils.checkUpdate(activity, true, new BooleanFinishListener() {
                @Override public void onFinish(boolean success) {

                }
            });
        }
    }

    private static void logNetStatus(NetWatcher.eNetStatus status) {
        LSLogUtils.d("eNetStatus  " + status.toString());
    }

    public void onInitComplete() {

    }

    private void onTabInfoEvent(int eventId, Object params) {
        updateTabInfo();
    }

    private void onReloadEvent(int eventId, Object params) {
        reloadProfile();
    }


    /**
     * currentIndex belongs to the base class; selecting it again refreshes the page already shown.
     */
    public void selectCurrentTab() {
        selectTab(currentIndex);
    }

    protected void onAppPrepared(boolean success) {
        // Flushes the tracker and stops its timer once preparation ends; the success flag is not
        // checked.
        AppBootstrap.appRuntime.trackerHelper.tracker.flush();
        AppBootstrap.appRuntime.trackerHelper.timer.stop();
        appInitializer.loadAchievement(null);
    }

    @Override
    public void finish() {
        if (homeFragment != null) {
            homeFragment.stopMusic();
        }
        super.finish();
    }

    @Override
    public void onDestroy() {
        tabItems.clear();
        if (netWatcher != null)
            netWatcher.stop();
        if (pollRunner != null)
            pollRunner.stop();
        AppBootstrap.appRuntime.assignments = null;
        themeChecker.release();
        InstGlobals.mediaInit.mediaHelper.release();
        if (bgmUpdater != null) {
            bgmUpdater.release();
            bgmUpdater = null;
        }
        CacheManager.getInstance().clear();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Theme checking is paused while hidden and resumed in onResume.
        themeChecker.setEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        themeChecker.setEnabled(true);
        // A missing or unavailable session on any resume logs out and relaunches, even after the
        // activity was already set up.
        if (AppBootstrap.userSession == null || !AppBootstrap.userSession.isUserAvailable()) {
            IntentUtils.logoutAndRelaunch(getHostActivity());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchDetector.onPointerUp(getHostActivity(), event);
        return super.onTouchEvent(event);
    }

    @Override
    protected boolean isSkinEnabled() {
        return false;
    }

    @Override
    protected boolean isPortraitLocked() {
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (homeFragment != null)
            homeFragment.onStart3();
        // Drops pending tab-update messages so none arrive while the activity is stopped.
        AppBootstrap.appRuntime.playerConfig.removeMessages(EventCodes.TAB_UPDATE);
    }

    /**
     * Shows a non-cancelable relogin dialog on the top activity. A non-null params must be a
     * String, or the cast fails. Once dialogShowing is set, later events open no further dialog
     * here.
     */
    private void showLoginOverTime(int eventId, Object params) {
        BaseActivity activity = AppBootstrap.appSettings.activityManager.getTopActivity();
        // With no top activity the event is dropped and dialogShowing stays false, so a later
        // event can still show it.
        if (activity == null)  return;


        if (!dialogShowing) {
            dialogShowing = true;

            String title = params != null ? (String) params : SkinUtils.getString(R.string.message_dia_login_overtime_again);

            MessageDialog msg = new MessageDialog(activity);
            msg.setTitle(SkinUtils.getString(R.string.title_t_shi));
            msg.setCancelable(false);
            msg.setMessage(title);
            msg.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), this::onReloginConfirm);
            msg.show();
        }

    }

    private void onReloginConfirm(View theView) {
        // Clears the stored session before relaunching, so the relaunch starts logged out.
        AppBootstrap.appSettings.clearSession();
        IntentUtils.logoutAndRelaunch(getHostActivity());
    }

    private static void showContactTeacherDialog(int eventId, Object params) {
        // Uses params as the text when given, else a default string, and passes whether the login
        // is overdue.
        String title = params != null ? (String) params : SkinUtils.getString(R.string.message_dia_contact_teacher);

        NoticeUtils.showLoginNotice(title, AppBootstrap.hasOverdueLogin());
    }

    private void registerEventHandlers() {
        // Each event code is routed to a handler; the numeric codes are used as they stand.
        registerCallback(EventCodes.TAB_UPDATE, this::onTabInfoEvent);
        registerCallback(1001, this::showLoginOverTime);
        registerCallback(5104, MainPortActivity::showContactTeacherDialog);
        registerCallback(39, this::onReloadEvent);
    }

    private void onProfileLoaded(MyProfileResponse response, Exception e) {
        // The response and error are not inspected; loading is dismissed and the current tab
        // reselected either way.
        dismissLoading();

        selectCurrentTab();
    }

    private void selectDefaultTab() {
        // Despite the name this only sets the badge on the mine tab. A newer max version always
        // wins; otherwise QiPei shows it until open registration is used, and other products show
        // it unless vertical switching is set for the user.
        if (AppBootstrap.appRuntime.hasNewerMaxVersion()) {
            showBadge(getTabManager().indexOfItem(TAB_KEYS[3])); // 显示红点提示用新更新，可升级
        } else if (AppBootstrap.isQiPei()) {
            if (!AppBootstrap.kidsSetting.hasUseOpenRegistration) {
                showBadge(getTabManager().indexOfItem(TAB_KEYS[3])); // 未开通开放平台，提示一下
            } else {
                hideBadge(getTabManager().indexOfItem(TAB_KEYS[3]));
            }
        } else {
            boolean vSwitch = AppBootstrap.kidsSetting.getSettingWithUserId("SETTING_VERTICAL_SWITCHING");
            if (vSwitch) {
                hideBadge(getTabManager().indexOfItem(TAB_KEYS[3]));
            } else {
                showBadge(getTabManager().indexOfItem(TAB_KEYS[3]));
            }
        }
    }


    private void updateTabInfo() {
        Log.d("@@@@@@@@@@@", "updateTabInfo");
        // Skips the rebuild once the activity is no longer alive, since a queued event can arrive
        // late.
        if (!isActivityAlive()){
            return;
        }
        setupTabs();
        rebuild();
    }

    private void reloadProfile() {
        // The loader stays visible until onProfileLoaded dismisses it.
        showLoadingOnUi();
        AppBootstrap.userSession.loadProfile(this::onProfileLoaded);
    }

    @SuppressWarnings("ConstantConditions")
    private void loadGroups() {
        // Sends the group request only for the register flow; the zero and empty arguments are
        // passed as given.
        if (!isZnqRegister)
            return;
        ServiceRegistry.bannerService.getMineGroupsBySid(0, 0, "", this::onGroupsLoaded);
    }
}
