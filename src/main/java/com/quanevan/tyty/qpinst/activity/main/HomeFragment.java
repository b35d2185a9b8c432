/*
 * Runs the home screen of the main activity. onRootViewReady builds the page objects, an optional
 * splash animation and the token and action helpers, registers activity callbacks, and then calls
 * init, which either loads the main data or enters an offline main page. Data loads start as
 * parallel service calls whose completion handles are collected by a TaskWaiter. When they finish,
 * onMainDataLoaded refreshes menus, achievements and dots and dismisses the loading indicator. The
 * badge trackers under AppBootstrap.appRuntime.trackerHelper are shared state, bound to titlePanel
 * views when the common main UI is enabled and to homePage views otherwise. Switching to another
 * institution authenticates, reloads profile and config, and then restarts the main activity with
 * the launch action forwarded.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.music.playlist.PlaylistPresenter2;

import app.home.contract.AssignmentView;
import app.home.contract.DualTitleView;
import app.home.contract.FullMainView;
import app.home.contract.HasTitleView;
import app.home.contract.ProgressView;
import mainview.StarMainView;

import app.attainment.books.ActionRouter;
import app.attainment.books.AttainmentBookPage;
import app.attainment.books.HomePage;
import app.attainment.books.ThumbnailHolder;

import app.badge.AnnualReportReminder;
import app.helper.SoundEffects;
import app.helper.ThemeManager;
import app.util.PermissionHelper;
import app.util.PollRunner;
import app.util.EntranceConfig;
import app.util.TaskWaiter;
import app.util.ToastUtils;
import app.widget.X5WebHelper;

import api.services.GroupService;

import callback.BooleanFinishListener;

import com.quanevan.tyty.common.customView.ConfirmDialog;

import prompt.PromptController;

import resource.SkinUtils;

import review.EventCodes;

import ui.contacts.ContactSheetFragment;
import ui.subview.LayoutSubview;

import tracking.ClickTracker;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.message.model.MessageDotsResponse;
import com.quanevan.service.message.model.UnReadMsgResponse;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.TodayLectureResponse;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.ConfigResponse;
import com.quanevan.service.user.model.InitSocialResponse;
import com.quanevan.service.user.model.MyProfileResponse;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.eMainMode;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.AppRuntime;
import com.quanevan.tyty.common.app.KidsSetting;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.UserStatusDialogs;
import com.quanevan.tyty.inst.activity.main.MainPagePresenter;
import com.quanevan.tyty.inst.app.AppInitializer;
import com.quanevan.tyty.inst.customView.MusicPlayer.MusicPlayerPanel;
import com.quanevan.tyty.inst.customView.MusicPlayer.MusicPlayerPlaylistView;
import com.quanevan.tyty.inst.ui.live.model.LiveAward;
import com.zhy.autolayout.AutoFrameLayout;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class HomeFragment extends LayoutSubview implements
        AssignmentView,
        HasTitleView {
    /**
     * Created in onRootViewReady only when the common main UI is disabled, so it stays null in the
     * common UI and nearly every use checks it first.
     */
    private HomePage homePage;
    /**
     * Replaced by each successful onGroupsLoaded and handed to the home page's classes dot in
     * onGroupListLoaded.
     */
    public List<SGroupInfo> groups;
    /**
     * Inflated lazily from a ViewStub by getContainerLayout. The watermelon video plays inside it,
     * and hideContainer empties it.
     */
    protected AutoFrameLayout container;
    @Override
    public AssignmentView getSubjectView() {
        return this;
    }
    @Override
    public void setSwitchPosition(int index) {
        if (homePage != null) {
            homePage.selectSwitchPosition(index);
        }
    }
    private StarMainView starView;
    protected DualTitleView titlePanel;
    protected TokenManager tokenManager;
    protected ActionRouter actionRouter;
    /**
     * True when the launching intent carries an "action" extra that is neither empty nor "home".
     * It decides the splash in shouldShowSplash and whether hideSplashView hides it.
     */
    private boolean hasLaunchAction;
    /**
     * Set only when the first-use watermelon video starts from onRootViewReady. checkStartAction
     * then skips routing, because the video's finish handler routes the action itself.
     */
    private boolean firstWatermelonVideo;
    protected MainPagePresenter presenter;
    private MusicPlayerPanel musicPlayer;
    /**
     * Records whether the last playlist load succeeded. showPlayer reuses the existing playlist
     * only while this is true.
     */
    private boolean playlistReady;
    PlaylistPresenter2 playlist;
    /**
     * Reused across refreshInfo calls: it is created once and cleared before each new round of
     * handles.
     */
    TaskWaiter infoWaiter;
    TaskWaiter switchWaiter;
    /**
     * Clock time of the last successful main data load, which onRefreshTimer compares against a
     * twelve-hour limit.
     */
    private long lastRefreshTime;
    private PollRunner pollRunner;
    /**
     * Keeps a second update check from starting while one is still pending. onLoginChecked clears
     * it.
     */
    private boolean checkingLogin;
    /**
     * Once the forced-relogin dialog is shown this stays true, and the shown code never resets it,
     * so the dialog appears at most once per fragment instance.
     */
    private boolean overtimeShown;
    /**
     * Computed by updateFlags from roles and institution settings, and read by refreshBadges and
     * isSubjectVisible.
     */
    private boolean subjectVisible;
    private X5WebHelper webHelper;
    protected ImageView splashView;
    private AttainmentBookPage attainmentPage;
    private boolean groupsLoaded;
    private FullMainView mainView;
    private ProgressView homeListener;

    /**
     * Run by the pollRunner started in onRootViewReady, and does nothing while the app is in the
     * background. A full info refresh only happens when more than 12 × 60 × 60 × 1000 = 43,200,000
     * ms (twelve hours) have passed since lastRefreshTime. Message dots, social data and
     * achievements reload on every run.
     */
    private void onRefreshTimer() {
        Context appContext = AppBootstrap.appContext;
        if (AppRuntime.isInBackground) return;

        if (AppBootstrap.appSettings.clock.now() - lastRefreshTime > 12 * 60 * 60 * 1000L) {
            refreshInfo(null);
        }

        // checkingLogin stops overlapping update checks. The callback clears it and exits the app
        // when the result is not valid.
        if (!checkingLogin) {
            checkingLogin = true;
            AppUtils.checkUpdate(getContext2(), true, success -> onLoginChecked(success));
        }

        loadMessageDots();
        loadInitSocial(false);
        loadAchievements();

        if (isWatermelonMode()) {
            tokenManager.requestToken(null, 0, false);
        }
    }

    /**
     * Handles the profile load for the "updateMyProfile" handle of refreshInfo or
     * onSubjectSwitched. On success it updates the home page, starts a social reload that flips
     * the main view's page, and reloads the role, homework, book, material and course trackers.
     * Both branches report the outcome to the handle.
     */
    private void onProfileLoaded(BooleanFinishListener onFinish, MyProfileResponse response, Exception e) {
        if (ErrorHandler.handleResponse(getContext2(), response, e, SkinUtils.getString(R.string.message_tst_get_person_info), false, false)) {
            EntranceConfig.clear(getContext2());
            if (homePage != null) {
                homePage.refreshUserInfo();
                if (AppBootstrap.userSession.isManager() || AppBootstrap.userSession.isTeacher()) {
                    homePage.showManageMode();
                }
                homePage.refreshAvatarRdt();
                homePage.showUserLevel(AppBootstrap.userSession.profile.level);
            }
            loadInitSocial(true);
            AppBootstrap.userSession.refreshRoles(null);
            AppBootstrap.appRuntime.trackerHelper.homework.refresh();
            AppBootstrap.profileManager.setUser(AppBootstrap.userSession.profile.toSUser());
            AppBootstrap.appRuntime.trackerHelper.books.reload();
            AppBootstrap.appRuntime.trackerHelper.materials.reload();
            AppBootstrap.appRuntime.trackerHelper.myMaterials.refresh();
            AppBootstrap.appRuntime.trackerHelper.courses.reload();
            onFinish.onFinish(true);
        } else {
            onFinish.onFinish(false);
        }
    }

    /**
     * Rebuilds the "kUnFinishCourseNumber" lecture set. The reset comes first so that lectures no
     * longer listed today drop out. An online lecture in progress stays only while isRecentTime
     * holds and it is not force-hidden, and a finished online one is removed. Every other lecture
     * stays until its end time passes, unless it is hidden. Example: an offline lecture ending
     * later today that is not hidden is added.
     */
    private void updateLectureDots(TodayLectureResponse todayLectureResponse) {
        AppBootstrap.appRuntime.trackerHelper.lectures.reset();
        if (todayLectureResponse != null && todayLectureResponse.lectures != null && todayLectureResponse.lectures.size() != 0) {
            String nowStr = DateUtils.instance.nowString();
            for (SLecture lecture : todayLectureResponse.lectures) {
                boolean hideByForce = lecture.hide();
                boolean isOnline = lecture.isOnline();
                eLectureStatus status = lecture.lectureStatus;

                if (isOnline && status == eLectureStatus.doing) {
                    boolean recentTime = isRecentTime(nowStr, lecture.endTime);
                    if (!recentTime || hideByForce) {
                        AppBootstrap.appRuntime.trackerHelper.lectures.removeItem("kUnFinishCourseNumber", lecture);
                    } else {
                        AppBootstrap.appRuntime.trackerHelper.lectures.addItem("kUnFinishCourseNumber", lecture);
                    }
                } else if (isOnline && status == eLectureStatus.done) {
                    AppBootstrap.appRuntime.trackerHelper.lectures.removeItem("kUnFinishCourseNumber", lecture);
                } else {
                    boolean overTime = DateUtils.instance.isBefore(lecture.endTime, nowStr);
                    if (overTime || hideByForce) {
                        AppBootstrap.appRuntime.trackerHelper.lectures.removeItem("kUnFinishCourseNumber", lecture);
                    } else {
                        AppBootstrap.appRuntime.trackerHelper.lectures.addItem("kUnFinishCourseNumber", lecture);
                    }
                }
            }
        }
    }

    /**
     * Completion of the initial refreshInfo started by init; on failure nothing happens here. In
     * teach mode it binds the homework, review and task trackers to the main text view, and for
     * teachers also the book, material and course trackers. It then requests the first 40 groups,
     * loads dots, persists enterMainSuccess and shows the main page.
     */
    private void onMainEntered(boolean success) {
        if (success) {
            if (shouldShowTeachMode()) {
                if (getMainTextView() != null) {
                    AppBootstrap.appRuntime.trackerHelper.homework.bindView(getMainTextView());
                    AppBootstrap.appRuntime.trackerHelper.reviews.bindView(getMainTextView());
                    AppBootstrap.appRuntime.trackerHelper.tasks.bindView(getMainTextView());
                }

                AppBootstrap.appRuntime.trackerHelper.tasks.refresh();

                if (AppBootstrap.userSession.isTeacher() && getMainTextView() != null) {
                    AppBootstrap.appRuntime.trackerHelper.books.attachView(getMainTextView());
                    AppBootstrap.appRuntime.trackerHelper.materials.attachView(getMainTextView());
                    AppBootstrap.appRuntime.trackerHelper.courses.attachCourseView(getMainTextView());
                }
            }

            loadGroups(0, 40);
            loadMessageDotsAlt();

            KidsSetting kidsSetting = AppBootstrap.kidsSetting;

            kidsSetting.enterMainSuccess = true;
            kidsSetting.save();

            enterMain();

            if (!AppBootstrap.isProduct7Independent()) {
                ThemeManager.getInstance().setFallbackEnabled(false).loadThemeWhenReady(getContext2().getApplicationContext(),
                        applied -> Log.i("ThemeApply", "onFinish: " + applied));
            }
        }
    }

    /**
     * Last step of a subject switch. It starts a new main activity without animation, finishes the
     * current one with a zero transition, and then asks the activity manager to finish all of its
     * activities.
     */
    private void restartMain(String action) {
        // The action is forwarded under the same "action" extra that onRootViewReady and
        // checkStartAction read.
        Intent restartIntent = new Intent(getContext2(), AppBootstrap.appHelper.getMainActivityClass());
        if (!TextUtils.isEmpty(action))
            restartIntent.putExtra("action", action);
        restartIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        startActivity2(restartIntent);
        getContext2().finish();
        getContext2().overridePendingTransition(0, 0);
        AppBootstrap.appSettings.activityManager.finishAll();
    }

    /**
     * Managers are skipped. For everyone else the profile is reloaded only to update the level
     * shown on the home page.
     */
    private void onRefreshMyProfile(int index, Object params) {
        if (!AppBootstrap.userSession.isManager()) {
            AppBootstrap.userSession.loadProfile((response, e) -> onProfileLevelLoaded(response, e));
        }
    }

    /**
     * Failures are dropped silently. The same dot list feeds both the message tracker and the
     * notice tracker.
     */
    private static void onMessageDotsLoaded(MessageDotsResponse r, Exception e) {
        if (r != null && r.isSucess()) {
            if (r.dots != null) {
                AppBootstrap.appRuntime.trackerHelper.messages.setDots(r.dots);
                AppBootstrap.appRuntime.trackerHelper.notices.setNoticeDots(r.dots);
            }
        }
    }

    private void onImagePicked(int code, Object params) {
        if (params instanceof String) {
            String tmpPath = (String) params;
            if (webHelper != null && webHelper.getWebView() != null && webHelper.isLoaded()) {
                ClickTracker.loadUrl(webHelper.getWebView(), "file://" + tmpPath);
            }
        }
    }

    /**
     * Caches the result on the profile so onLiveAward can add to it later. The home page level
     * comes from this result only when the subject has no level test and the user is not a
     * manager. On error an empty GetAchievementResponse takes its place, so onLiveAward still has
     * an object to add to.
     */
    private void onAchievementLoaded(GetAchievementResponse r, Exception e) {
        if (r != null && e == null) {
            AppBootstrap.userSession.profile.userAchievement = r;
            if (AppBootstrap.isCommonMainUIEnabled()) {
                starView.setAchievements(r.star, r.flower, r.thumb);
            }

            if (homePage != null) {
                homePage.updateScores(r.star, r.flower, r.thumb, r.totalPoints);

                if (!AppBootstrap.subjectModelConfig.hasLevelTest) {
                    if (!AppBootstrap.userSession.isManager()) {
                        if (r.userLevel != null) {
                            homePage.setUserLevel(r.userLevel);
                        }
                    }
                }
            }
        } else {
            AppBootstrap.userSession.profile.userAchievement = new GetAchievementResponse();
        }
    }

    /**
     * A null or empty action is ignored. Otherwise ActionRouter routes it with the title panel.
     */
    private void handleAction(String action) {
        if (!TextUtils.isEmpty(action)) {
            actionRouter.route(action, titlePanel);
        }
    }

    /**
     * Final callback of the switchWaiter. On success it applies the theme and restarts the main
     * activity with the forwarded action, and on both outcomes it dismisses the loading indicator.
     */
    private void onSwitchSubjectDone(String params, boolean success) {
        if (success) {
            // apply theme
            if (!AppBootstrap.isProduct7Independent()) {
                ThemeManager.getInstance().setFallbackEnabled(false).loadThemeWhenReady(getContext2().getApplicationContext(),
                        applied -> Log.i("ThemeApply", "onFinish: " + applied));
            }
            restartMain(params);
        }
        getContext2().dismissLoading();
    }

    /**
     * Runs the three loads whatever the institution refresh returned, and lets switchWaiter report
     * their combined result to onSubjectSwitchDone. The finish callback is set only after all
     * handles have been created.
     */
    private void onSubjectSwitched(String params, ServiceResponse response, Exception e) {
        if (switchWaiter == null) {
            switchWaiter = new TaskWaiter("switchSubject");
        } else {
            switchWaiter.clear();
        }

        loadUserProfile(switchWaiter.newWaitHandle("updateMyProfile"));
        loadInstitution(switchWaiter.newWaitHandle("updateCustomConfig"));
        AppUtils.checkActiveCourse(switchWaiter.newWaitHandle("checkActiveCourse"));

        switchWaiter.setFinishCallback(success -> onSwitchSubjectDone(params, success));
    }

    /**
     * The response is not inspected, so the home page and star view refresh even when the profile
     * load failed.
     */
    private void onMyProfileRefreshed(MyProfileResponse response, Exception e) {
        getContext2().dismissLoading();

        if (homePage != null) {
            homePage.refreshUserInfo();
            homePage.refreshAllMenus();
        }

        if (starView != null) {
            starView.refresh();
        }
    }

    /**
     * Result of switchInstitution, and the start of the switch chain: onAuthResponse, then
     * onThemeApplied, reloadInstitution, onSubjectSwitched and onSwitchSubjectDone. A stored admin
     * token is replaced with the new token only when one was already present. Cached tokens are
     * cleared before login continues.
     */
    private void onAuthLoaded(String params, AuthResponse response, Exception exception) {
        if (ErrorHandler.handleResponse(getContext2(), response, exception, SkinUtils.getString(R.string.message_tst_get_data), false, true)) {
            if (!TextUtils.isEmpty(AppBootstrap.kidsSetting.adminToken)) {
                KidsSetting kidsSetting = AppBootstrap.kidsSetting;
                kidsSetting.adminToken = response.token;
                kidsSetting.save();
            }

            KidsSetting kidsSetting = AppBootstrap.kidsSetting;
            kidsSetting.enterMainSuccess = true;
            kidsSetting.save();

            // reset socket
            AppBootstrap.appRuntime.analyticsHelper.clear();

            // release data from last time login
            clearCachedData();

            onAuthResponse(response, params);
        } else {
            getContext2().dismissLoading();
        }
    }

    /**
     * Last step of refreshInfo, reached through onInfoRefreshed. Success refreshes menus and
     * achievements, checks app permission, and restarts the twelve-hour refresh clock. The
     * homework dot is bound only for managers and is hidden for everyone else. refreshAll, the
     * optional listener and the loading dismissal run on both outcomes, and onRefreshTimer passes
     * a null listener.
     */
    private void onMainDataLoaded(BooleanFinishListener onFinish, boolean success) {
        if (success) {
            if (homePage != null) {
                homePage.refreshAllMenus();
            }
            if (starView != null) {
                starView.refresh();
            }

            loadAchievements();
            // check permission
            checkAppPermission();

            AppBootstrap.appRuntime.trackerHelper.reviews.refresh();
            // reset last refresh
            lastRefreshTime = AppBootstrap.appSettings.clock.now();
            updateFlags();

            if (AppBootstrap.userSession.isManager() && homePage != null && homePage.getHomeworkRdt() != null) {
                AppBootstrap.appRuntime.trackerHelper.messages.bindTaskView(eDotType.check_task, homePage.getHomeworkRdt());
            } else {
                if (homePage != null && homePage.getHomeworkRdt() != null) {
                    homePage.getHomeworkRdt().setVisibility(View.GONE);
                }
            }

            AppBootstrap.appRuntime.trackerHelper.messages.update();
        }

        if (onFinish != null) {
            onFinish.onFinish(success);
        }

        refreshAll();
        getContext2().dismissLoading();
    }

    /**
     * Requests one page using an inclusive end index, so start 0 with count 40 asks for 0..39.
     * onGroupsPageLoaded asks for 40..79 when the page came back full, and paging stops at the
     * first short page.
     */
    private void loadGroups(final int start, final int count) {
        if (!ContactSheetFragment.canShowGroups()) {
            return;
        }

        ServiceRegistry.bannerService.getMineGroupsPage(eGroupType.group, start, start + count - 1,
                (response, e) -> onGroupsPageLoaded(count, start, response, e));
    }

    /**
     * The session is cleared before logging out and relaunching.
     */
    private void onRelogin(View view) {
        AppBootstrap.appSettings.clearSession();
        AppUtils.logoutAndRelaunch(getContext2());
    }

    /**
     * Only admins and head teachers refresh the manage tracker's state.
     */
    private void updateChatDots() {
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isHeadTeacher()) {
            AppBootstrap.appRuntime.trackerHelper.manage.refreshState();
        }
    }

    private void onUserDataRefreshed(boolean success) {
        if (starView != null) {
            starView.refresh();
        }
    }

    /**
     * With an institution it refreshes it and continues into onSubjectSwitched. Without one it
     * shows a dialog whose confirm button logs out and relaunches, and it dismisses the loading
     * indicator at once.
     */
    private void reloadInstitution(String params) {
        if (AppBootstrap.hasInstitution()) {
            getContext2().showLoadingOnUi();
            AppBootstrap.userSession.refreshInstitution((response, e) -> onSubjectSwitched(params, response, e));
        } else {
            this.showDialog(SkinUtils.getString(R.string.title_dlsb),
                    SkinUtils.getString(R.string.message_dia_no_organization),
                    SkinUtils.getString(R.string.button_q_ding),
                    view -> dismissAndCallback2(view));
            getContext2().dismissLoading();
        }
    }

    /**
     * Starts the loads in parallel, each with a named TaskWaiter handle: config only in watermelon
     * style, institution and profile always, shares only with the common main UI. The finish
     * callback is attached after every handle exists. The loading indicator shown here is
     * dismissed in onMainDataLoaded.
     */
    private void refreshInfo(BooleanFinishListener onFinish) {
        if (infoWaiter == null) {
            infoWaiter = new TaskWaiter("updateInfo");
        } else {
            infoWaiter.clear();
        }

        getContext2().showLoadingOnUi();

        if (AppBootstrap.subjectModelConfig.isWaterMelonStyle()) {
            checkConfig(infoWaiter.newWaitHandle("checkConfig"));
        }
        updateInstitution(infoWaiter.newWaitHandle("updateMyInstituion"));
        loadUserProfile(infoWaiter.newWaitHandle("updateMyProfile"));
        if (AppBootstrap.isCommonMainUIEnabled()) {
            loadShares(infoWaiter.newWaitHandle("updateStarProduction"));
        }

        infoWaiter.setFinishCallback(success -> onInfoRefreshed(onFinish, success));
    }

    /**
     * Uses the activity manager's top activity so the dialog appears over whatever screen is in
     * front. A non-null params value is cast to String and used as the message, and null falls
     * back to the default text. The dialog cannot be cancelled, and its only button logs out.
     */
    private void showLoginOvertime(int index, Object params) {
        BaseActivity activity = AppBootstrap.appSettings.activityManager.getTopActivity();
        if (activity != null && !overtimeShown) {
            overtimeShown = true;
            String loginTime = params != null ? (String) params : SkinUtils.getString(R.string.message_dia_login_overtime_again);
            MessageDialog messageDialog = new MessageDialog(activity);
            messageDialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
            messageDialog.setCancelable(false);
            messageDialog.setMessageText(loginTime);
            messageDialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), view -> onRelogin(view));
            messageDialog.show();
        }
    }

    /**
     * Two cases show the splash: the product-17 build launched with an action but not from login,
     * and any build for which isSumsProduct returns true.
     */
    private boolean shouldShowSplash(boolean isLogin) {
        if (AppBootstrap.isProduct17() && hasLaunchAction && !isLogin) {
            return true;
        }
        if (AppBootstrap.isSumsProduct()) {
            return true;
        }
        return false;
    }

    /**
     * The difference is truncated to whole minutes and compared against 30. For example, 1,799,999
     * ms gives 29 and counts as recent, while 1,800,000 ms gives 30 and does not. A negative
     * difference also passes.
     */
    private boolean isRecentTime(String nowStr, String endTime) {
        long duration = DateUtils.diffMillis(nowStr, endTime);
        return duration / (60 * 1000L) < 30L;
    }

    /**
     * Online, friends load first and then the main data, finishing in onMainEntered. Offline, the
     * main page is shown at once with its tabs and online controls disabled, and the web view's
     * touch listener consumes every touch.
     */
    private void init() {
        if (AppBootstrap.appRuntime.isOnline()) {
            loadFriendList();
            // load main data
            refreshInfo(success -> onMainEntered(success));
        } else {
            enterMain();
            setPageVisible(false);

            if (webHelper != null) {
                // swallow all touches on the web view
                webHelper.getWebView().setOnTouchListener((view, event) -> true);
            }
        }
    }

    /**
     * A non-null params value is cast to String and shown as the message. The overdue-login flag
     * is passed along with it.
     */
    private static void onContactTeacher(int index, Object params) {
        String message = params != null ? (String) params : SkinUtils.getString(R.string.message_dia_contact_teacher);
        UserStatusDialogs.showLoginNotice(message, AppBootstrap.hasOverdueLogin());
    }

    /**
     * The friend-message tracker is cleared before the dots request goes out. Chat dots refresh
     * straight away, without waiting for the response.
     */
    private void loadMessageDots() {
        AppBootstrap.appRuntime.trackerHelper.friendMessages.clearAll();
        ServiceRegistry.statsService.getAllDots((response, e) -> onMessageDotsLoaded(response, e));
        updateChatDots();
    }

    /**
     * Blocking notice: it cannot be cancelled, and its confirm button logs out. When the
     * institution has its own app, the message names that app using the institution's short title.
     */
    private void showAppOnlyDialog(boolean hasApp) {
        MessageDialog messageDialog = new MessageDialog(getContext2());
        messageDialog.setCancelable(false);
        if (hasApp) {
            messageDialog.setContent(String.format(SkinUtils.getString(R.string.description_u_can_only_sign_in_inst_app),
                    AppBootstrap.userSession.institution.shortTitle));
        } else {
            messageDialog.setContent(SkinUtils.getString(R.string.description_u_can_only_sign_in_yxt_app));
        }
        messageDialog.setButtonText(SkinUtils.getString(R.string.button_wzdl_le));
        messageDialog.setOnConfirm(() -> onAppOnlyConfirmed());
        messageDialog.show();
    }

    private void onLeaveRefresh(boolean success) {
        if (homePage != null) {
            homePage.refreshAllMenus();
        }
        if (starView != null) {
            starView.refresh();
        }
    }

    private void refreshProfile() {
        getContext2().showLoadingOnUi();
        AppBootstrap.userSession.loadProfile((response, e) -> onMyProfileRefreshed(response, e));
    }

    /**
     * Called once from onRootViewReady, before init starts any load, so responses and events
     * arriving during loading find their handlers. Codes 109 and 107 share one handler.
     */
    private void registerEvents() {
        getContext2().registerCallback(117, (code, params) -> onReloadUserEvent(code, params));

        getContext2().registerCallback(56, (code, params) -> onLeaveEvent(code, params));

        getContext2().registerCallback(EventCodes.STAGE_PROGRESS, (code, params) -> onStageProgressEvent(code, params));
        getContext2().registerCallback(EventCodes.REFRESH_ACHIEVEMENT, (code, params) -> onAchievementEvent(code, params));
        // 强制重新登录
        getContext2().registerCallback(1001, (code, params) -> showLoginOvertime(code, params));

        getContext2().registerCallback(5104, (code, params) -> onContactTeacher(code, params));

        getContext2().registerCallback(26, (code, params) -> onRefreshCourse(code, params));

        getContext2().registerCallback(42, (code, params) -> onBoolEvent(code, params));

        // 直播奖励
        getContext2().registerCallback(52, (code, params) -> onLiveAward(code, params));
        getContext2().registerCallback(47, (code, params) -> onAchievementRefresh(code, params));
        // 刷新当前用户
        getContext2().registerCallback(58, (code, params) -> onRefreshMyProfile(code, params));

        getContext2().registerCallback(78, (code, params) -> onImagePicked(code, params));

        getContext2().registerCallback(39, (code, params) -> onProfileEvent(code, params));

        // 刷新消息点
        getContext2().registerCallbacks((code, params) -> onDotsEvent(code, params), 109, 107);
    }

    /**
     * The message view comes from titlePanel in the common main UI and from the home page
     * otherwise. It is null when that object has not been set.
     */
    private TextView getMessageTextView() {
        if (AppBootstrap.isCommonMainUIEnabled()) {
            return titlePanel != null ? titlePanel.getMessageTextView() : null;
        } else {
            return homePage != null ? homePage.getMessageCenterRdt() : null;
        }
    }

    /**
     * Friends are paged 40 at a time. Each page is stored in the friend cache, and users with
     * unread chat messages are added to the chat tracker. A full page triggers a request for the
     * next range, so start 0 is followed by start 40.
     */
    private void onUsersLoaded(int count, int start, UserListResponse r, Exception e) {
        if (e == null && r.isSucess() && r.users != null) {
            AppBootstrap.appRuntime.friendCache.store(r.users);

            for (SUser user : r.users) {
                int unread = AppBootstrap.appRuntime.trackerHelper.chat.getUnreadCount(user.hxUsername);

                if (unread > 0) {
                    AppBootstrap.appRuntime.trackerHelper.chat.addUser(user);
                }
            }

            if (r.users.size() == count) {
                loadUsers(start + count, count);
            }
        }
    }

    private void onRefreshCourse(int index, Object params) {
        if (homePage != null) {
            homePage.refreshMiddleItems();
        }
    }

    /**
     * Any one condition makes the subject view visible. Example: the institution has hasFriend set
     * but the user has no classes, so hasClass is false but hasFriend is true, and subjectVisible
     * becomes true.
     */
    private void updateFlags() {
        boolean hasActiveMessage = AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isPrincipal();
        boolean hasClass = AppBootstrap.userSession.institution.hasFriend && AppBootstrap.userSession.hasClasses();
        boolean hasFriend = AppBootstrap.userSession.institution.hasFriend || AppBootstrap.userSession.hasFriends();
        boolean hasOnlineUser = AppBootstrap.subjectModelConfig.isWaterMelonStyle() && AppBootstrap.userSession.institution.hasOnlineUsers;
        this.subjectVisible = hasActiveMessage || hasClass || hasFriend || hasOnlineUser;
    }

    /**
     * Only a Boolean true reloads social data, and that reload does not flip the page.
     */
    private void onBoolEvent(int index, Object params) {
        if (params instanceof Boolean) {
            boolean follow = (boolean) params;
            if (follow) {
                loadInitSocial(false);
            }
        }
    }

    /**
     * Stores allowUseApp when the request succeeds, but always reports true, so a failed config
     * request never fails the refreshInfo round.
     */
    private void onConfigLoaded(BooleanFinishListener onFinish, ConfigResponse r, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), r, e, SkinUtils.getString(R.string.tst_q_qiu))) {
            KidsSetting kidsSetting = AppBootstrap.kidsSetting;
            kidsSetting.allowUseApp = r.allowUseApp;
            kidsSetting.save();
        }
        onFinish.onFinish(true);
    }

    /**
     * Runs after config and institution have loaded. In watermelon style, app use being disallowed
     * or the institution lacking hasUseTytyLive brings up the blocking dialog.
     */
    private void checkAppPermission() {
        // check permission
        if (AppBootstrap.subjectModelConfig.isWaterMelonStyle() && (!AppBootstrap.kidsSetting.allowUseApp || !AppBootstrap.userSession.institution.hasUseTytyLive)) {
            showAppOnlyDialog(AppBootstrap.userSession.institution.hasApp);
        }
    }

    /**
     * Updates the shared class state. For teachers with a report URL, the annual-report badge is
     * enabled when the value stored under the user's AnnualReportReminder key is 0. With
     * autoFlipPage, the main view flips to its next page after the middle items refresh. Today's
     * lectures then rebuild the lecture dots.
     */
    private void onSocialInit(boolean autoFlipPage, InitSocialResponse r, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), r, e, SkinUtils.getString(R.string.tst_q_qiu))) {
            AppBootstrap.userSession.classState.update(r);

            if (AppBootstrap.userSession.isTeacher()) {
                if (AppBootstrap.userSession.classState.showReport && !TextUtils.isEmpty(AppBootstrap.userSession.classState.reportUrl)) {
                    String uid = AppBootstrap.userSession.profile.userId;

                    AppBootstrap.appRuntime.trackerHelper.annualReport.setEnabled(uid,
                            AppBootstrap.kidsSetting.geIntValueByKey(AnnualReportReminder.buildKey(uid)) == 0);

                    if (getMainTextView() != null && shouldShowTeachMode()) {
                        AppBootstrap.appRuntime.trackerHelper.annualReport.bindView(getMainTextView(), uid, false);
                    }
                }
            }

            if (autoFlipPage) {
                if (homePage != null) {
                    homePage.refreshMiddleItems();
                }
                if (mainView != null) {
                    mainView.flipPage();
                }
            }

            if (homePage != null) {
                homePage.refreshMiddleItems();
            }

            if (starView != null) {
                starView.updateSocialViews();
            }

            updateLectureDots(r.todayLectures);
        }
    }

    /**
     * groupCount falls back to 0 for a null list. Only when there is exactly one group does it
     * become the current group; with more groups the current group is left unchanged.
     */
    private void onGroupsLoaded(BooleanFinishListener onFinish, GroupsResponse r, Exception e) {
        boolean ok = ErrorHandler.handleErrorWithMessage(getContext2(), r, e, SkinUtils.getString(R.string.tst_q_qiu));
        if (ok) {
            groupsLoaded = true;

            groups = r.groups;
            AppBootstrap.appRuntime.groupCount = groups != null ? groups.size() : 0;

            if (AppBootstrap.appRuntime.groupCount == 1) {
                AppBootstrap.appRuntime.currentGroup = r.groups.get(0);
            }
        }
        // The listener is called on both outcomes, with the result of the check that guarded the
        // block above.
        onFinish.onFinish(ok);
    }

    /**
     * Drops the user and admin tokens cached from the previous login before the new one takes
     * effect.
     */
    private void clearCachedData() {
        AppBootstrap.appRuntime.cachedUserToken = null;
        AppBootstrap.appRuntime.cachedAdminToken = null;
    }

    /**
     * The dialog is removed from the activity's attached objects before the caller's listener
     * runs. A null listener is skipped.
     */
    private void dismissAndCallback(MessageDialog messageDialog, MessageDialog.ClickListener listener, View v) {
        getContext2().removeAttachedObject(messageDialog);
        if (listener != null) {
            listener.onClick(v);
        }
    }

    /**
     * Adds the award to the cached achievement counts. For example, 5 flowers plus an award of 2
     * gives 7. Only stars and flowers change, so -1 goes to the home page in place of the thumb
     * and point values.
     */
    private void onLiveAward(int index, Object params) {
        if (params instanceof LiveAward) {
            GetAchievementResponse achievement = AppBootstrap.userSession.profile.userAchievement;

            achievement.flower += ((LiveAward) params).flower;
            int flower = achievement.flower;

            achievement.star += ((LiveAward) params).star;
            int star = achievement.star;

            if (homePage != null) {
                homePage.updateScores(star, flower, -1, -1);
            }
        }
    }

    /**
     * Success is ignored, and the current groups list is passed, which after a failed load is the
     * previous list or null.
     */
    private void onGroupListLoaded(boolean success) {
        if (homePage != null) {
            homePage.refreshClassesRdt(groups);
        }
    }

    /**
     * On success the playlist is attached to the shared playlist manager, the panel is configured,
     * and the thumbnail container is shown. playlistReady records the outcome for the next
     * showPlayer call.
     */
    private void onPlaylistLoaded(ThumbnailHolder thumbnailHolder, boolean success) {
        if (success) {
            AppInitializer.mediaInit.playlistManager.attach(playlist, getContext2());

            musicPlayer.setTimeLimitVisible(true);
            musicPlayer.setPlayerCallback(new PromptController());
            musicPlayer.setPlaylist(playlist);
            musicPlayer.setActivity4(getContext2());
            thumbnailHolder.getContainer().setVisibility(View.VISIBLE);
        }
        this.playlistReady = success;
    }

    /**
     * Same handling as onMessageDotsLoaded, but the friend-message tracker is not cleared first.
     */
    private static void onDotsLoaded(MessageDotsResponse r, Exception e) {
        if (r != null && r.isSucess() && r.dots != null) {
            AppBootstrap.appRuntime.trackerHelper.messages.setDots(r.dots);
            AppBootstrap.appRuntime.trackerHelper.notices.setNoticeDots(r.dots);
        }
    }

    /**
     * The animated value runs from 0 to 10000, the full range of an Android drawable level, and
     * drives the splash image's level.
     */
    private void onAnimationUpdate(ValueAnimator valueAnimator) {
        final int progress = (Integer) valueAnimator.getAnimatedValue();
        splashView.setImageLevel(progress);
    }

    /**
     * Loading is dismissed on both outcomes. On success reloadInstitution shows it again while the
     * institution refreshes.
     */
    private void onThemeApplied(String params, boolean success) {
        if (success) {
            getContext2().dismissLoading();
            reloadInstitution(params);
        } else {
            getContext2().dismissLoading();
        }
    }

    /**
     * Each tracker is reset, then bound to the message view, then given its count. friendsCount
     * goes to friend messages, workcellCount to class messages and otherInfoCount to system
     * messages.
     */
    private void onUnreadLoaded(UnReadMsgResponse r, Exception e) {
        if (ErrorHandler.handleResponseInActivity(r, e, "", false, false)) {
            int hxMsgCount = r.friendsCount;
            int classMsgCount = r.workcellCount;
            int sysMsgCount = r.otherInfoCount;

            AppBootstrap.appRuntime.trackerHelper.classMessages.reset();
            AppBootstrap.appRuntime.trackerHelper.friendMessages.reset();
            AppBootstrap.appRuntime.trackerHelper.systemMessages.reset();

            if (getMessageTextView() != null) {
                AppBootstrap.appRuntime.trackerHelper.classMessages.bindView(getMessageTextView());
                AppBootstrap.appRuntime.trackerHelper.friendMessages.bindView(getMessageTextView());
                AppBootstrap.appRuntime.trackerHelper.systemMessages.bindView(getMessageTextView());
            }

            AppBootstrap.appRuntime.trackerHelper.classMessages.setCount(classMsgCount);
            AppBootstrap.appRuntime.trackerHelper.friendMessages.setCount(hxMsgCount);
            AppBootstrap.appRuntime.trackerHelper.systemMessages.setCount(sysMsgCount);
        }
    }

    /**
     * Visitors never get teach mode. Otherwise it applies when the subject style is neither
     * attainment nor watermelon, or when the user is in classic mode. Example: watermelon style
     * without classic mode gives false.
     */
    private boolean shouldShowTeachMode() {
        if (AppBootstrap.userSession.isVisitor()) {
            return false;
        }

        if ((!AppBootstrap.subjectModelConfig.isAttainmentStyle() && !AppBootstrap.subjectModelConfig.isWaterMelonStyle())
                || AppBootstrap.userSession.isClassicMode()) {
            return true;
        }

        return false;
    }

    /**
     * A null list leaves the cache untouched. Otherwise the friend cache is cleared and paging
     * starts again from 0.
     */
    private void onFriendListLoaded(ArrayList list) {
        if (list != null) {
            AppBootstrap.appRuntime.friendCache.clear();
            loadUsers(0, 40);
        }
    }

    /**
     * Without initial data all configs load first, and onMainDataLoaded then gets the config
     * result in place of the waiter's result. With initial data the waiter's result is passed
     * directly.
     */
    private void onInfoRefreshed(BooleanFinishListener onFinish, boolean success) {
        if (AppBootstrap.appRuntime.getInitialData() == null) {
            AppUtils.initAllConfigs(getContext2(), loaded -> onUserDataReady(onFinish, loaded));
        } else {
            onMainDataLoaded(onFinish, success);
        }
    }

    /**
     * The next page is requested before the current page is added to the image cache, and only
     * when this page was full.
     */
    private void onGroupsPageLoaded(int count, int start, GroupsResponse r, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), r, e, SkinUtils.getString(R.string.description_hqqz))) {
            if (r.groups != null) {
                if (r.groups.size() == count) {
                    loadGroups(start + count, count);
                }
                AppBootstrap.appRuntime.imageCache.addGroups(r.groups);
            }
        }
    }

    private void onAchievementRefresh(int index, Object params) {
        if (homePage != null) {
            homePage.refreshUserHead();
        }
        if (starView != null) {
            starView.refreshAchievement();
        }
    }

    /**
     * Keeps the first page of product shares in app runtime for the common main UI's star view.
     */
    private void onSharesLoaded(BooleanFinishListener onFinish, SharesResponse r, Exception e) {
        if (ErrorHandler.handleResponse(getContext2(), r, e, SkinUtils.getString(R.string.message_tst_get_data), false, false)) {
            AppBootstrap.appRuntime.shares = r.shares;
            onFinish.onFinish(true);
        } else {
            onFinish.onFinish(false);
        }
    }

    /**
     * The home page shows the institution when it exists, and the common UI's sliding page is told
     * otherwise. Admins and principals also refresh reviews. The background image URL is saved to
     * settings.
     */
    private void onInstitutionLoaded(BooleanFinishListener onFinish, ServiceResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.description_hqjgxx))) {
            if (homePage != null) {
                homePage.refreshInstInfo();
            } else if (homeListener != null) {
                homeListener.showInstInfo();
            }
            if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isPrincipal()) {
                AppBootstrap.appRuntime.trackerHelper.reviews.refresh();
            }
            AppBootstrap.kidsSetting.lastBgImgUrl = AppBootstrap.userSession.institution.bgImgUrl;
            AppBootstrap.kidsSetting.save();
            onFinish.onFinish(true);
        } else {
            onFinish.onFinish(false);
        }
    }

    /**
     * Same UI-mode choice as getMessageTextView, but it picks the head dot or avatar dot. Every
     * binding method checks the result for null.
     */
    private TextView getMainTextView() {
        if (AppBootstrap.isCommonMainUIEnabled()) {
            return titlePanel != null ? titlePanel.getHeadDotView() : null;
        } else {
            return homePage != null ? homePage.getAvatarRdt() : null;
        }
    }

    /**
     * Clears the guard before acting, so the next timer tick can check again.
     */
    private void onLoginChecked(boolean valid) {
        checkingLogin = false;
        if (!valid) {
            AppUtils.exitApp();
        }
    }

    /**
     * Only updates the level when the response carries a user profile.
     */
    private void onProfileLevelLoaded(MyProfileResponse response, Exception e) {
        if (homePage != null && response != null && response.userProfile != null) {
            homePage.showUserLevel(response.userProfile.level);
        }
    }

    /**
     * Index 0 selects teach mode and index 1 selects manage mode. Any other index keeps the
     * previous mode and still refreshes everything. The mode is saved after refreshAll, and
     * offline the page is disabled again.
     */
    @Override
    public void onMainModeChanged(int index) {
        SoundEffects soundEffects = AppBootstrap.soundManager;
        if (soundEffects != null) {
            soundEffects.playClick();
        }

        if (index == 0) {
            AppBootstrap.kidsSetting.lastMainMode = eMainMode.teach;
        } else if (index == 1) {
            AppBootstrap.kidsSetting.lastMainMode = eMainMode.manage;
        }

        if (homePage != null) {
            homePage.refreshMode();
        }

        setMainMode(AppBootstrap.kidsSetting.lastMainMode == eMainMode.teach);

        refreshAll();

        AppBootstrap.kidsSetting.save();

        if (!AppBootstrap.appRuntime.isOnline()) {
            setPageVisible(false);
        }
    }

    /**
     * The first-use flag is cleared and saved before returning true, so the video path fires only
     * once. After that, the result is true for a teacher whose profile has no active course.
     * Example: second launch, teacher, hasActiveCourse false gives true.
     */
    public boolean checkFirstUse() {
        KidsSetting currentSettings = AppBootstrap.kidsSetting;
        if (currentSettings.isFirstUseWaterMelon) {
            // reset flag
            currentSettings.isFirstUseWaterMelon = false;
            currentSettings.save();

            return true;
        }

        return AppBootstrap.userSession.isTeacher() && !AppBootstrap.userSession.profile.hasActiveCourse;
    }

    /**
     * A different institution code starts the server-side switch, which ends in a restart of the
     * main activity. For the current institution, existing initial data just shows the main page,
     * and without it the institution reload path runs.
     */
    @Override
    public void switchSubject(SSubject subject, String action) {
        if (!subject.instId.equals(AppBootstrap.appSettings.userConfig.institutionCode)) {
            getContext2().showLoadingOnUi();

            ServiceRegistry.userService.switchInstitution(subject.domain, subject.instId, subject.serverId,
                    (response, e) -> onAuthLoaded(action, response, e));
        } else {
            KidsSetting kidsSetting = AppBootstrap.kidsSetting;
            kidsSetting.enterMainSuccess = true;
            kidsSetting.save();

            if (AppBootstrap.appRuntime.getInitialData() != null) {
                enterMain();
            } else {
                reloadInstitution(action);
            }
        }
    }

    @Override
    public void refreshSubjectView() {
    }


    public void hideContainer() {
        if (container != null) {
            container.setVisibility(View.GONE);
            // clean all sub views, when hide.
            container.removeAllViews();
        }
    }

    // 播放开场动画
    protected void startSplashAnimation() {
        // Repeat count 1 plays the 1350 ms ramp twice, so the image level sweeps 0..10000 over
        // 2700 ms in total.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 10000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setRepeatCount(1);
        valueAnimator.setDuration(1350);
        valueAnimator.addUpdateListener(animator -> onAnimationUpdate(animator));
        valueAnimator.start();
    }

    public void stopMusic() {
        if (musicPlayer != null) {
            musicPlayer.stopPlayer();
        }
    }

    @Override
    public void showAssignments(List<SAssignment> assignments) {
    }

    /**
     * When homePage is null the else branch runs and hidePlayerView ignores the null. The player
     * only opens when storage permission is granted; otherwise a toast is shown.
     */
    @Override
    public void togglePlayer() {
        if (homePage != null && homePage.getContainer().getVisibility() != View.VISIBLE) {
            boolean hasVideoPermission = PermissionHelper.instance.hasStoragePermission(getContext2());
            if (!hasVideoPermission) {
                ToastUtils.makeToast(getContext2(), SkinUtils.getString(com.quanevan.tyty.common.R.string.description_xyccqx), Toast.LENGTH_SHORT).show();
                return;
            }
            showPlayer(homePage);
        } else {
            hidePlayerView(homePage);
        }
    }

    /**
     * Startup sequence. It reads the launch extras, builds the home page when needed, starts the
     * splash, sets the mode in attainment mode, and creates the poll runner, token manager and
     * action router. It handles watermelon first use, then registers callbacks before init starts
     * loading.
     */
    @Override
    protected void onRootViewReady() {
        String action = getContext2().getIntent().getStringExtra("action");
        boolean isLogin = getContext2().getIntent().getBooleanExtra("islogin", false);

        // For example, an action of "home" or an empty action leaves hasLaunchAction false.
        hasLaunchAction = !TextUtils.isEmpty(action) && !"home".equals(action);

        presenter = new MainPagePresenter(getContext2());

        if (!AppBootstrap.isCommonMainUIEnabled()) {
            homePage = new HomePage(getContext2(), presenter, this, this, getContext2());
            homePage.initViews();
            setViewBackgroundById(R.id.main_root, R.color.ls_color_theme);
        }

        if (shouldShowSplash(isLogin)) {
            splashView = (ImageView) findView3(R.id.splash_iv_bg);
            splashView.setVisibility(View.VISIBLE);

            startSplashAnimation();
        }

        if (isAttainmentMode()) {
            attainmentPage = new AttainmentBookPage(getContext2(), getContext2());
            // Attainment mode starts in teach mode unless an admin user last left it in manage
            // mode.
            setMainMode(!(homePage.isAdminUser() && AppBootstrap.kidsSetting.lastMainMode == eMainMode.manage));
        }

        pollRunner = new PollRunner();
        tokenManager = new TokenManager(getContext2());
        actionRouter = new ActionRouter(presenter, this);

        // The first timer run comes after 24 × 60 × 60 × 1000 = 86,400,000 ms.
        pollRunner.startDelayed(() -> onRefreshTimer(), 24 * 60 * 60 * 1000);

        if (isWatermelonMode()) {
            tokenManager.requestToken(null, 0, false);
            // checkFirstUse clears and saves the first-use flag as a side effect, so this call
            // consumes it. Its result is kept for checkStartAction.
            if (checkFirstUse()) {
                firstWatermelonVideo = true;
                showWatermelonVideo(false);
            }
        }

        registerEvents();
        init();

        if (AppBootstrap.subjectModelConfig.hasPictureFrame()) {
            tokenManager.loadPictureResources();
        }
    }

    /**
     * Plays the video inside the lazily inflated container. Each outcome releases the player and
     * empties the container. When it finishes after the splash, the login page shows only if the
     * user is logged out. Otherwise a launch action is routed, or the main page is shown when
     * there is none.
     */
    public void showWatermelonVideo(boolean fromSplash) {
        com.quanevan.tyty.inst.activity.main.SimpleVideoPlayer player = new com.quanevan.tyty.inst.activity.main.SimpleVideoPlayer(getContext2(), fromSplash, getContainerLayout());
        getContainerLayout().setVisibility(View.VISIBLE);
        getContainerLayout().setOnClickListener(v -> ClickTracker.onClick(v));
        String url = "https://res.video.example/tytydown/appRes/watermelon/video/watermelonVideo.mp4";
        player.playUrl(url);
        player.setListener(new com.quanevan.tyty.inst.activity.main.SimpleVideoPlayer.VideoActionListener() {
            @Override
            public void onBackClick() {
                mainView.showMainPage();
                releasePlayerAndHide();
            }

            @Override
            public void onDetailClick() {
                mainView.showLoginPage();
                releasePlayerAndHide();
            }

            @Override
            public void onPlayFinished() {
                String action = getContext2().getIntent().getStringExtra("action");
                if (fromSplash || TextUtils.isEmpty(action)) {
                    if (fromSplash) {
                        if (!AppBootstrap.isLoggedIn()) {
                            mainView.showLoginPage();
                        }
                    } else {
                        mainView.showMainPage();
                    }
                } else {
                    handleAction(action);
                }

                releasePlayerAndHide();
            }

            @Override
            public void onSkipClick() {
                releasePlayerAndHide();
            }

            void releasePlayerAndHide() {
                player.release();
                hideContainer();
            }
        });
    }

    @Override
    public void onSubjectChosen(SSubject subject, String action) {
        switchSubject(subject, action);
    }

    @Override
    public boolean isSubjectVisible() {
        return subjectVisible;
    }

    /**
     * Only acts in attainment mode: teach shows the literacy part, and manage switches the home
     * page to manage mode.
     */
    public void setMainMode(boolean isTeach) {
        if (isAttainmentMode()) {
            attainmentPage.setLiteracyVisible(isTeach);
            homePage.setManageMode(!isTeach);
        }
    }

    /**
     * Rebinds dots for the current state. The course dot is bound in teach mode and the regulation
     * dot in manage mode. A teacher's teach-or-learn dot goes to the own-materials tracker when a
     * library is configured, and otherwise to the materials tracker unless materials sync. The
     * message dots are skipped in attainment style.
     */
    public void refreshAll() {
        refreshTabDots();
        loadSocialData();

        getContext2().registerCallback(EventCodes.NOTICE_CHANGED, (code, params) -> onNoticeChanged(code, params));
        getContext2().registerCallback(EventCodes.NOTICE_READ, (code, params) -> onNoticeRead(code, params));
        getContext2().registerCallback(69, (code, params) -> onGroupsChanged(code, params));

        if (homePage != null && homePage.getInstMomentRdt() != null) {
            AppBootstrap.appRuntime.trackerHelper.messages.bindTypeView(eDotType.inst_moment, homePage.getInstMomentRdt());

            if (AppBootstrap.userSession.isManager() && AppBootstrap.userSession.institution.isOpenActivityCenter()) {
                AppBootstrap.appRuntime.trackerHelper.messages.bindTypeView(eDotType.activity_center, homePage.getInstMomentRdt());
            }
        }

        if (AppBootstrap.kidsSetting.lastMainMode == eMainMode.teach) {
            if (homePage != null && homePage.getCourseRdt() != null) {
                AppBootstrap.appRuntime.trackerHelper.lectures.bindView(homePage.getCourseRdt(), false, false);
            }
        } else if (AppBootstrap.kidsSetting.lastMainMode == eMainMode.manage) {
            if (homePage != null && homePage.getRegulationRdt() != null) {
                AppBootstrap.appRuntime.trackerHelper.manage.bindStateView(homePage.getRegulationRdt(), false, false);
            }
        }

        if (AppBootstrap.userSession.isTeacher()) {
            if (homePage != null && homePage.getTeachOrLearnRdt() != null) {
                // 自建资源
                if (AppBootstrap.subjectModelConfig.myMaterialLibrary != null) {
                    AppBootstrap.appRuntime.trackerHelper.myMaterials.showOn(homePage.getTeachOrLearnRdt());
                } else if (!AppBootstrap.subjectModelConfig.isSyncMaterial) {
                    AppBootstrap.appRuntime.trackerHelper.materials.attachView(homePage.getTeachOrLearnRdt());
                }
            }
        }

        if (!AppBootstrap.subjectModelConfig.isAttainmentStyle()) {
            updateDots();
        }
    }



    /**
     * The field is cleared after release, so a later showPlayer builds a new panel.
     */
    @Override
    public void release2() {
        super.release2();

        pollRunner.stop();
        MusicPlayerPanel player = this.musicPlayer;
        if (player != null) {
            player.release2();
            this.musicPlayer = null;
        }
    }

    /**
     * Badges bind only when a main text view exists. In teach mode with a visible subject they
     * cover every cached group chat and, for users with friends, friend chat. Head teachers and
     * assistants get manage-state dots. Chat dots refresh in every case.
     */
    @Override
    public void refreshBadges() {
        if (getMainTextView() != null) {
            if (shouldShowTeachMode()) {
                if (subjectVisible) {
                    if (ContactSheetFragment.canShowGroups()) {
                        for (SGroupInfo info : AppBootstrap.appRuntime.imageCache.getGroups()) {
                            AppBootstrap.appRuntime.trackerHelper.chat.bindGroupView(getMainTextView(), info.hxGroupId, false, true);
                        }
                    }

                    if (AppBootstrap.userSession.hasFriends()) {
                        AppBootstrap.appRuntime.trackerHelper.chat.bindView(getMainTextView());
                    }
                }

                AppBootstrap.appRuntime.trackerHelper.badges.bindView(getMainTextView());
            }

            if (AppBootstrap.userSession.isHeadTeacher()) {
                if (homePage != null && homePage.getClassesRdt() != null) {
                    AppBootstrap.appRuntime.trackerHelper.manage.bindStateView(homePage.getClassesRdt(), false, false);
                }
            }

            if (AppBootstrap.userSession.isAssistant()) {
                if (homePage != null && homePage.getRegulationRdt() != null) {
                    AppBootstrap.appRuntime.trackerHelper.manage.bindStateView(homePage.getRegulationRdt(), false, false);
                }
            }
        }

        updateChatDots();
    }

    /**
     * Called from onStart3. The splash is only hidden for launches with an action.
     */
    public void hideSplashView() {
        if (hasLaunchAction) {
            if (splashView != null) {
                splashView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public TextView getTitleView() {
        return null;
    }

    @Override
    public void onStart3() {
        super.onStart3();

        hideSplashView();
    }

    /**
     * The dialog is kept among the activity's attached objects until its button is pressed or it
     * is cancelled. A null title or message is simply not set.
     */
    public void showDialog(String title, String message, String confirmButton, final MessageDialog.ClickListener callback) {
        final MessageDialog messageDialog = new MessageDialog(getContext2());
        if (title != null)
            messageDialog.setTitleText(title);
        if (message != null)
            messageDialog.setMessageText(message);
        getContext2().addAttachedObject(messageDialog);
        messageDialog.addDefaultButton(confirmButton, v -> dismissAndCallback(messageDialog, callback, v));

        messageDialog.setOnCancelListener(dialog -> getContext2().removeAttachedObject(dialog));
        messageDialog.show();
    }

    // 进入主要页面
    public void enterMain() {
        if (homePage != null) {
            homePage.showMainPage();
        }

        if (starView != null) {
            starView.reset();
        }
    }

    /**
     * The panel is built once and attached with inflating turned on around the attach call. The
     * container becomes visible at once only when the playlist loaded successfully before.
     * Otherwise a new playlist loads the user's data, and onPlaylistLoaded shows the container.
     */
    public void showPlayer(ThumbnailHolder holder) {
        if (holder != null) {

            if (this.musicPlayer == null) {
                this.musicPlayer = new MusicPlayerPanel(getContext2(),
                        holder.getThumbnail(), false, isPlaylistSupported(), () -> onPlayerClosed(holder),
                        MusicPlayerPlaylistView.ESpeedPosition.TOP);
                getContext2().setInflating(true);
                this.musicPlayer.attachTo(holder.getContainer());
                getContext2().setInflating(false);
            }

            if (this.playlist != null && playlistReady) {
                holder.getContainer().setVisibility(View.VISIBLE);
            } else {
                this.playlist = new PlaylistPresenter2(getContext2(), isPlaylistSupported());
                this.playlist.loadUserData(AppBootstrap.userSession.profile.userId, success -> onPlaylistLoaded(holder, success));
            }
        }
    }

    /**
     * Binds the prize dot and five notice types to the message view, then fetches unread counts,
     * which onUnreadLoaded applies.
     */
    public void updateDots() {
        if (homePage != null && homePage.getPrizeRdt() != null) {
            AppBootstrap.appRuntime.trackerHelper.messages.bindTypeView(eDotType.points_redemption, homePage.getPrizeRdt());
        }
        if (getMessageTextView() != null) {
            AppBootstrap.appRuntime.trackerHelper.messages.bindTypeView(eDotType.class_notice, getMessageTextView());
            AppBootstrap.appRuntime.trackerHelper.messages.bindTypeView(eDotType.inst_notice, getMessageTextView());
            AppBootstrap.appRuntime.trackerHelper.messages.bindTypeView(eDotType.lecture_add, getMessageTextView());
            AppBootstrap.appRuntime.trackerHelper.messages.bindTypeView(eDotType.lecture_start, getMessageTextView());
            AppBootstrap.appRuntime.trackerHelper.messages.bindTypeView(eDotType.lecture_done, getMessageTextView());
        }

        ServiceRegistry.statsService.getUnreadCount((response, e) -> onUnreadLoaded(response, e));
    }

    public void loadFriendList() {
        if (AppBootstrap.userSession.hasFriends()) {
            AppBootstrap.appRuntime.trackerHelper.chat.friends.load(list -> onFriendListLoaded(list));
        }
    }

    /**
     * Passing false disables the attainment tabs and puts the home page into offline mode, as init
     * and onMainModeChanged do when offline.
     */
    public void setPageVisible(boolean ok) {
        if (AppBootstrap.subjectModelConfig.isAttainmentStyle()) {
            if (attainmentPage != null) {
                attainmentPage.setTabsClickable(ok);
            }
        }

        if (homePage != null) {
            homePage.setOnlineMode(ok);
        }

        if (starView != null) {
            starView.refresh();
        }
    }

    /**
     * The first call inflates the stub and caches the frame it produces. Later calls return the
     * cached frame, so the stub is inflated only once.
     */
    public AutoFrameLayout getContainerLayout() {
        if (container == null) {
            ((ViewStub) getContext2().findViewById(R.id.container_stub)).inflate();
            container = getContext2().findViewById(R.id.frame_container);
        }
        return container;
    }

    @Override
    public void checkStartAction() {
        String action = getContext2().getIntent().getStringExtra("action");

        if (isWatermelonMode()) {
            // When the video was shown, it routes the launch action itself once it finishes.
            if (firstWatermelonVideo) {
                return;
            }
        }

        handleAction(action);
    }

    /**
     * Login completion leads into onThemeApplied, which continues the institution switch with the
     * same action.
     */
    private void onAuthResponse(AuthResponse response, String params) {
        AppUtils.onAuthLogin(getContext2(), response, success -> onThemeApplied(params, success));
    }

    private void loadMessageDotsAlt() {
        ServiceRegistry.statsService.getAllDots((response, e) -> onDotsLoaded(response, e));
    }

    private void dismissAndCallback2(View view) {
        AppUtils.logoutAndRelaunch(getContext2());
    }

    private void onProfileEvent(int index, Object params) {
        refreshProfile();
    }

    private void onAchievementEvent(int index, Object params) {
        loadAchievements();
    }

    private void onDotsEvent(int index, Object params) {
        updateChatDots();
    }

    /**
     * Runs the full config load as the "updateCustomConfig" step of a subject switch.
     */
    private void loadInstitution(BooleanFinishListener onFinish) {
        AppUtils.initAllConfigs(getContext2(), onFinish);
    }

    private void loadShares(BooleanFinishListener onFinish) {
        ServiceRegistry.shareService.queryShares(eQueryMeidaType.product, 0, 19, (response, e) -> onSharesLoaded(onFinish, response, e));
    }

    private void updateInstitution(BooleanFinishListener onFinish) {
        AppBootstrap.userSession.refreshInstitution((response, e) -> onInstitutionLoaded(onFinish, response, e));
    }

    private void loadUserProfile(BooleanFinishListener onFinish) {
        AppBootstrap.userSession.loadProfile((response, e) -> onProfileLoaded(onFinish, response, e));
    }

    private boolean isPlaylistSupported() {
        return AppBootstrap.subjectModelConfig.isSupportPlaylist();
    }

    private void onReloadUserEvent(int index, Object params) {
        AppUtils.initAllConfigs(getContext2(), success -> onUserDataRefreshed(success));
    }

    private void loadAchievements() {
        ServiceRegistry.achievementService.getAchievement(AppBootstrap.userSession.profile.userId, (response, e) -> onAchievementLoaded(response, e));
    }

    /**
     * The end index is inclusive: start 40 with count 40 requests 40..79.
     */
    private void loadUsers(int start, int count) {
        ServiceRegistry.signService.getFriends(start, start + count - 1, (response, e) -> onUsersLoaded(count, start, response, e));
    }

    private void onLeaveEvent(int index, Object params) {
        AppUtils.initAllConfigs(getContext2(), success -> onLeaveRefresh(success));
    }

    private void onAppOnlyConfirmed() {
        AppUtils.logoutAndRelaunch(getContext2());
    }

    private void onStageProgressEvent(int index, Object params) {
        onStageProgress();
    }

    private void checkConfig(BooleanFinishListener onFinish) {
        ServiceRegistry.dataService.getConfig((response, e) -> onConfigLoaded(onFinish, response, e));
    }

    private void onNoticeChanged(int index, Object params) {
        refreshTabDots();
    }

    private void loadInitSocial(boolean autoFlipPage) {
        ServiceRegistry.socialService.initSocial((response, e) -> onSocialInit(autoFlipPage, response, e));
    }

    private void onNoticeRead(int index, Object params) {
        refreshTabDots();
    }

    /**
     * loadSocialData always passes true, so the larger limit applies there.
     */
    private void loadGroupList(boolean all, BooleanFinishListener onFinish) {
        GroupService groupService = ServiceRegistry.bannerService;
        groupService.getAllMineGroupsV2(0, all ? 100 : 19, (response, e) -> onGroupsLoaded(onFinish, response, e));
    }

    private void onGroupsChanged(int index, Object params) {
        loadSocialData();
    }

    private void onPlayerClosed(ThumbnailHolder holder) {
        hidePlayerView(holder);
    }

    private void onUserDataReady(BooleanFinishListener onFinish, boolean success) {
        onMainDataLoaded(onFinish, success);
    }

    private void loadSocialData() {
        loadGroupList(true, success -> onGroupListLoaded(success));
    }

    @Override
    public void showPurchaseVideo() {
        showWatermelonVideo(true);
    }

    public void hidePlayerView(ThumbnailHolder holder) {
        if (holder != null) {
            holder.getContainer().setVisibility(View.GONE);
        }
    }

    protected void refreshTabDots() {
        throw null;
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        throw null;
    }

    protected void onStageProgress() {
        throw null;
    }

    protected void setMainView(FullMainView mainView) {
        this.mainView = mainView;
    }

    protected void setTitlePanel(DualTitleView titlePanel) {
        this.titlePanel = titlePanel;
    }

    protected void setStarView(StarMainView starView) {
        this.starView = starView;
    }

    /**
     * The sliding home page of the common main UI, which stands where homePage stands otherwise:
     * it is told when the institution's info has loaded.
     */
    protected void setHomeListener(ProgressView homeListener) {
        this.homeListener = homeListener;
    }

    /** After the sliding page refreshed its views, the message dots are bound to them again. */
    protected void onPageRefreshed() {
        updateDots();
    }

    /** After the sliding page showed the institution in its header, the head badges are bound again. */
    protected void onInstInfoShown() {
        refreshBadges();
    }

    /**
     * Classic mode overrides the attainment style. isWatermelonMode below follows the same rule
     * for the watermelon style.
     */
    public boolean isAttainmentMode() {
        return AppBootstrap.subjectModelConfig.isAttainmentStyle() && !AppBootstrap.userSession.isClassicMode();
    }

    public boolean isWatermelonMode() {
        return AppBootstrap.subjectModelConfig.isWaterMelonStyle() && !AppBootstrap.userSession.isClassicMode();
    }

    protected HomeFragment() {
        super(null, 0);
    }
}
