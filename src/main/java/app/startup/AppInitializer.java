/*
 * Drives the data refresh after login. startMain checks the login state, starts the friend list
 * load and calls startUpdate, which issues the config, institution, profile, production,
 * study-plan and contest-count requests without waiting, each holding a handle from one
 * TaskWaiter. The waiter's finish goes through proceedAfterLogin and then finishUpdate, which
 * stamps lastSyncTime, notifies onPrepared and then either opens the mall screen or calls the
 * caller's finish listener. From startMain that listener is onUpdateFinished, which on success
 * pages in groups, fetches message dots and loads the theme. Results land in the shared
 * AppBootstrap state and reach the caller through InitListener.
 */
package app.startup;

import android.util.Log;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.message.model.MessageDotsResponse;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SaishiCountResponse;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.StudentContestCountResponse;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.user.model.ConfigResponse;
import com.quanevan.service.user.model.InitSocialResponse;
import com.quanevan.service.user.model.MyProfileResponse;
import com.quanevan.service.user.model.ReciteWordStudyPlanResultResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.activity.MallActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;

import app.helper.ThemeManager;
import app.util.EntranceConfig;
import app.util.TaskWaiter;
import callback.BooleanFinishListener;
import resource.SkinUtils;
import ui.contacts.ContactSheetFragment;

public class AppInitializer{

    private BaseActivity activity;
    private InitListener listener;
    /**
     * Set by either contest-count response on success; once it is true, later startUpdate calls
     * skip the contest request entirely.
     */
    private boolean contestCountLoaded;
    /**
     * Stamped from AppBootstrap.appSettings.clock each time finishUpdate runs, and stays 0 until
     * then.
     */
    public long lastSyncTime = 0L;
    /**
     * Created by the first startUpdate and then cleared and reused, so one initializer keeps a
     * single waiter.
     */
    TaskWaiter updateTask;


    public AppInitializer(BaseActivity activity, InitListener listener) {
        this.activity = activity;
        this.listener = listener;
    }


    /**
     * Called by the chat tracker's friend load. A non-null list empties friendCache and reloads it
     * from page 0 in pages of 40, while null leaves the cache untouched.
     */
    private  void onFriendsRefreshed(ArrayList usersResponse) {
        if (usersResponse != null) {
            AppBootstrap.appRuntime.friendCache.clear();
            loadUsers(0, 40);
        }
    }


    /**
     * Stores the student contest count only when the handler accepts the response, but always
     * finishes its handle with true, so a failed count never fails the update.
     */
    private void onStudentContestCountLoaded(BooleanFinishListener callback, StudentContestCountResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.message_tst_get_data))) {
            AppBootstrap.appRuntime.studentContestCount = response.count;
            contestCountLoaded = true;
        }
        callback.onFinish(true);
    }

    /**
     * When called from onUpdateFinished, success is the update flag and is always true, so
     * onFinished fires once the theme loader calls back whatever the theme result was; that result
     * reaches only the log.
     */
    private void onThemeApplied(boolean success, boolean fallback) {
        Log.i("ThemeApply", "onFinish: " + fallback);
        if (success) {
            listener.onFinished();
        }
    }

    /**
     * On failure, stores an empty GetAchievementResponse so this path never leaves
     * profile.userAchievement null, and does not notify the callback. On success, the callback, if
     * one is given, receives the response.
     */
    private static void onAchievementLoaded(AchievementCallback callback, GetAchievementResponse response, Exception e) {
        if(response != null && e == null){
            AppBootstrap.userSession.profile.userAchievement = response;
            if(callback != null)
                callback.onAchievement(response);
        }else{
            AppBootstrap.userSession.profile.userAchievement = new GetAchievementResponse();
        }
    }

    /**
     * One of only two loaders whose failure reaches the waiter, because the handle gets false when
     * the handler rejects the response. On success, teachers and managers also refresh the
     * institution tracker, and the institution background image URL is saved in kidsSetting.
     */
    private void onInstitutionLoaded(BooleanFinishListener finish, ServiceResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.description_hqjgxx))) {
            if (AppBootstrap.userSession.isTeacher() || AppBootstrap.userSession.isManager())
                AppBootstrap.appRuntime.trackerHelper.institutionTracker.refresh();

            AppBootstrap.kidsSetting.lastBgImgUrl = AppBootstrap.userSession.institution.bgImgUrl;
            AppBootstrap.kidsSetting.save();

            finish.onFinish(true);
        } else {
            finish.onFinish(false);
        }
    }

    /**
     * Page callback for loadGroups, which requests the next page before caching this one. For
     * example, size 40, skip 0 and 40 groups returned request skip 40 with bounds 40 and 79, while
     * 39 groups end the paging. A rejected response or null groups stops the paging silently.
     */
    private  void onGroupsLoaded(final int size, final int skip, GroupsResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.description_hqqz))) {
            if (response.groups != null) {
                // a full page means there may be more groups to fetch
                if (response.groups.size() == size) {
                    loadGroups(skip + size, size);
                }
                AppBootstrap.appRuntime.imageCache.addAll(response.groups);
            }
        }
    }

    /**
     * Updates the social init data and calls the callback only on success; on failure the callback
     * is never invoked, so the caller hears nothing.
     */
    private void onInitSocialLoaded(ResponseCallback<InitSocialResponse> callback, InitSocialResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.tst_q_qiu))) {
            AppBootstrap.userSession.socialInit.update(response);
            if(callback != null)
                callback.onResult(response,e);
        }
    }

    /**
     * Saves allowUseApp only when the config response is accepted, yet always finishes its handle
     * with true.
     */
    private void onConfigLoaded(BooleanFinishListener callback, ConfigResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.tst_q_qiu))) {
            AppBootstrap.kidsSetting.allowUseApp = response.allowUseApp;
            AppBootstrap.kidsSetting.save();
        }

        callback.onFinish(true);
    }


    /**
     * Does nothing when chat is disabled; otherwise the chat tracker's friend load reports to
     * onFriendsRefreshed.
     */
    public void loadFriendList() {
        if (AppBootstrap.userSession.isChatEnabled()) {
            AppBootstrap.appRuntime.trackerHelper.chatTracker.friends.load(this::onFriendsRefreshed);
        }
    }

    /**
     * Used for students by startUpdate, with the result handled by onStudentContestCountLoaded.
     */
    private void loadSchoolContest(BooleanFinishListener callback) {
        ServiceRegistry.authService.hasSmartSchoolContest((response, e) -> onStudentContestCountLoaded(callback, response, e));
    }

    /**
     * Runs when the update waiter finishes. If AppBootstrap has no initial data, it first loads
     * all configs and only then finishes; otherwise it finishes at once.
     */
    private void proceedAfterLogin(BooleanFinishListener finish, boolean success) {
        if (AppBootstrap.appRuntime.getInitialData() == null) {
            AppUtils.initAllConfigs(activity, allFinish -> finishLoginFlow(finish, success, allFinish));
        } else {
            finishUpdate(finish, success);
        }
    }

    /**
     * Continuation after initAllConfigs that passes the waiter's success flag on, so both branches
     * of proceedAfterLogin report the same outcome.
     */
    private void finishLoginFlow(BooleanFinishListener finish, boolean success, boolean abc) {
        finishUpdate(finish, success);
    }

    /**
     * lastSyncTime and onPrepared come first. A mall-only user is then sent to the mall screen and
     * this activity is finished, in which case the finish listener is not called and loading is
     * not dismissed. Everyone else gets finish with the flag and the loading view dismissed.
     */
    private void finishUpdate(BooleanFinishListener finish, boolean success) {
        lastSyncTime = AppBootstrap.appSettings.clock.now();

        if (this.listener != null)
            this.listener.onPrepared(success);

        if (AppBootstrap.userSession.isMallOnly())
        {
            MallActivity.startSmallRoutine(activity);
            activity.finish();
        }
        else {
            if (finish != null)
                finish.onFinish(success);
            activity.dismissLoading();
        }

    }

    /**
     * Same pattern as the student count: stores saishiCount and marks contestCountLoaded on
     * success, and always finishes its handle with true.
     */
    private void onSaishiCountLoaded(BooleanFinishListener callback, SaishiCountResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.message_tst_get_data))) {
            AppBootstrap.appRuntime.saishiCount = response.count;
            contestCountLoaded = true;
        }
        callback.onFinish(true);
    }

    private void loadGoingContests(BooleanFinishListener callback) {
        ServiceRegistry.authService.hasSchoolContest((response, e) -> onSaishiCountLoaded(callback, response, e));
    }

    /**
     * Applies the dots to both the dot tracker and the message center tracker, only when the
     * response succeeded and carries dots; otherwise nothing changes.
     */
    private static void saveMessageDots(MessageDotsResponse response, Exception e) {
        if (response != null && response.isSucess() && response.dots != null) {
            AppBootstrap.appRuntime.trackerHelper.dotTracker.setDots(response.dots);
            AppBootstrap.appRuntime.trackerHelper.messageCenterTracker.updateDots(response.dots);
        }
    }

    private void fetchMessageDots() {
        ServiceRegistry.statsService.getAllDots((response,e) -> saveMessageDots(response,e));
    }

    /**
     * Finish listener that startMain uses, which the mall-only path never reaches. On failure it
     * does nothing, so InitListener gets no onUpdateResult. On success it starts group paging and
     * the dot fetch, saves enterMainSuccess, reports onUpdateResult(true) and, unless
     * AppBootstrap.isProduct7Independent() holds, loads the theme, whose callback ends in
     * onFinished.
     */
    private void onUpdateFinished(boolean success) {
        if (success) {
            loadGroups(0, 40);
            fetchMessageDots();

            AppBootstrap.kidsSetting.enterMainSuccess = true;
            AppBootstrap.kidsSetting.save();
            if (this.listener != null)
                this.listener.onUpdateResult(success);

            if (!AppBootstrap.isProduct7Independent()) {
                ThemeManager.getInstance()
                        .setFallbackEnabled(false)
                        .fetchUserThemeColor()
                        .loadThemeWhenReady(activity.getApplicationContext(), finished -> {
                            onThemeApplied(success, finished);
                        });
            }
        }
    }

    private void checkConfig(BooleanFinishListener callback) {
        ServiceRegistry.dataService.getConfig((response, e) -> onConfigLoaded(callback, response, e));
    }

    private void loadInstitution(BooleanFinishListener callback){
        AppBootstrap.userSession.refreshInstitution((response, e) -> onInstitutionLoaded(callback, response, e));
    }

    /**
     * Requests product shares with the fixed bounds 0 and 19.
     */
    private void loadProductions(BooleanFinishListener callback){
        ServiceRegistry.shareService.queryShares(
                eQueryMeidaType.product,
                0,
                19,
                (response, e) -> onProductSharesLoaded(callback, response, e)
        );
    }
    /**
     * Keeps the shares only when the response is accepted, but always finishes its handle with
     * true.
     */
    private void onProductSharesLoaded(BooleanFinishListener callback, SharesResponse response, Exception e) {
        if (ErrorHandler.handleResponse(activity, response, e, SkinUtils.getString(R.string.message_tst_get_data), false, false)) {
            AppBootstrap.appRuntime.shares = response.shares;
        }
        callback.onFinish(true);
    }

    /**
     * Public entry, also used by startUpdate with a waiter handle.
     */
    public void loadProfile(BooleanFinishListener callback) {
        AppBootstrap.userSession.loadProfile((response,e) -> onProfileLoaded(callback,response,e));
    }


    /**
     * On success, clears EntranceConfig and starts the social init, whose success reaches
     * listener.onInitResult. It then refreshes roles and the profile-related trackers, passes the
     * profile as an SUser to profileManager and finishes true without waiting for the social init.
     * On failure it still finishes true when AppBootstrap.hasOverdueLogin() holds, and false
     * otherwise.
     */
    private void onProfileLoaded(BooleanFinishListener callback, MyProfileResponse response, Exception e){
        if (ErrorHandler.handleResponse(activity, response, e, SkinUtils.getString(R.string.message_tst_get_person_info), false, false)) {
            EntranceConfig.clear(activity);
            loadSocialInit(new ResponseCallback<InitSocialResponse>() {
                @Override
                public void onResult(InitSocialResponse initSocialResponse, Exception e) {
                    if (listener != null) {
                        listener.onInitResult(true, initSocialResponse);
                    }
                }
            });
            //处理我的信息相关数据
            AppBootstrap.userSession.refreshRoles(null);
            AppBootstrap.appRuntime.trackerHelper.profileTracker.refresh();
            AppBootstrap.profileManager.setUser(AppBootstrap.userSession.profile.toSUser());

            AppBootstrap.appRuntime.trackerHelper.lessonTracker.reload();
            AppBootstrap.appRuntime.trackerHelper.classTracker.reload();
            AppBootstrap.appRuntime.trackerHelper.taskTracker.refresh();
            AppBootstrap.appRuntime.trackerHelper.bookTracker.reload();
            callback.onFinish(true);
        } else {
            if (AppBootstrap.hasOverdueLogin()) {
                callback.onFinish(true);
            } else {
                callback.onFinish(false);
            }
        }

    }



    public void loadSocialInit(ResponseCallback<InitSocialResponse> callback) {
        ServiceRegistry.streamService.initSocial((response,e) -> onInitSocialLoaded(callback,response,e));
    }

    /**
     * Checks canShowGroups before every page, so paging stops once it turns false. The second
     * bound is skip + size - 1; for example, skip 0 and size 40 give 0 and 39.
     */
    private void loadGroups(final int skip, final int size) {
        if (!ContactSheetFragment.canShowGroups()) {
            return;
        }
        ServiceRegistry.bannerService.getMineGroupsPage(eGroupType.group, skip, skip + size - 1, (response, e) -> onGroupsLoaded(size, skip, response, e));
    }

    /**
     * Keeps the recite-word plan only when the response is accepted, but always finishes true.
     */
    public void loadStudyPlan(final BooleanFinishListener finish) {
        ServiceRegistry.feedbackService.getUsingStudyPlan(new ResponseCallback<ReciteWordStudyPlanResultResponse>() {
            @Override
            public void onResult(ReciteWordStudyPlanResultResponse response, Exception e) {
                if (ErrorHandler.handleResponse(activity, response, e, SkinUtils.getString(R.string.tst_q_qiu), false, false)) {
                    AppBootstrap.appRuntime.reciteWordPlan = response.reciteWordStudyPlan;
                }

                finish.onFinish(true);
            }
        });
    }

    /**
     * The same config load that proceedAfterLogin runs when initial data is missing.
     */
    public void initConfigs(BooleanFinishListener callback) {
        AppUtils.initAllConfigs(activity, callback);
    }

    /**
     * Friend paging with the same bounds as loadGroups, skip and skip + size - 1, but with no
     * check before each page.
     */
    private void loadUsers(final int skip, final int size) {
        ServiceRegistry.signService.getFriends(skip, skip + size - 1, (userListResponse, e) -> onUsersLoaded(size, skip, userListResponse, e));
    }

    /**
     * Stores each page in friendCache and refreshes the chat user for every user whose chat
     * expired time is above 0. It then requests the next page when this one is full; for example,
     * 40 of 40 requests skip 40, while 12 of 40 stops. An error or an unsuccessful response ends
     * the paging without notice.
     */
    private void onUsersLoaded(final int size, final int skip, UserListResponse userListResponse, Exception e) {
        if(e == null && userListResponse.isSucess()){
            ArrayList<SUser> items = userListResponse.users;
            if(items != null){
                AppBootstrap.appRuntime.friendCache.store(items);

                for(SUser user : userListResponse.users){
                    if(AppBootstrap.appRuntime.trackerHelper.chatTracker.getExpiredTime(user.hxUsername) > 0){
                        AppBootstrap.appRuntime.trackerHelper.chatTracker.refreshUser(user);
                    }
                }

                // a full page means there may be more users to fetch
                if (userListResponse.users.size() == size) {
                    loadUsers(skip + size, size);
                }
            }

        }

    }

    /**
     * Can be called again, because the waiter is cleared rather than replaced. Only requests whose
     * conditions hold get a wait handle: config only when isProduct7() holds, products only with
     * the common main UI, the study plan only for students who can memorize words, and contest
     * counts only until one has loaded.
     */
    public void startUpdate(BooleanFinishListener finish) {
        if (this.updateTask == null) {
            this.updateTask = new TaskWaiter("updateInfo");
        } else {
            this.updateTask.clear();
        }
        // Loading is shown here and dismissed in finishUpdate, except on the mall-only path.
        activity.showLoadingOnUi();

        if (AppBootstrap.isProduct7()) {
            checkConfig(updateTask.newWaitHandle("checkConfig"));
        }

        loadInstitution(updateTask.newWaitHandle("updateMyInstituion"));

        loadProfile(updateTask.newWaitHandle("updateMyProfile"));

        if(AppBootstrap.isCommonMainUIEnabled())
            loadProductions(updateTask.newWaitHandle("updateStarProduction"));


        if (AppBootstrap.userSession.isStudent() && AppBootstrap.canMemorizeWords()) {
            loadStudyPlan(updateTask.newWaitHandle("getUsingStudyPlan"));
        }

        if (!contestCountLoaded) {
            // Students query the smart-school contest count and everyone else the school contest
            // count; a successful response from either sets contestCountLoaded.
            if (AppBootstrap.userSession.isStudent()) {
                loadSchoolContest(updateTask.newWaitHandle("hasSchoolContest"));
            } else {
                loadGoingContests(updateTask.newWaitHandle("goingContestLists"));
            }
        }

        // Registered after every handle has been created; the waiter's success flag passes through
        // proceedAfterLogin to finish.
        updateTask.setFinishCallback((success) -> proceedAfterLogin(finish, success));
    }

    /**
     * A logged-in user gets the friend list and a full update that ends in onUpdateFinished.
     * Otherwise the listener, if present, gets onUpdateResult(false) at once.
     */
    public void startMain() {
        if (AppBootstrap.appSettings.isLoggedIn()) {
            loadFriendList();

            startUpdate(this::onUpdateFinished);

        } else if (listener != null) {
            listener.onUpdateResult(false);
        }
    }

    /**
     * Fetches the achievements of the current profile user; onAchievementLoaded supplies the empty
     * fallback on failure.
     */
    public void loadAchievement(AchievementCallback callback) {
        ServiceRegistry.albumService.getAchievement(AppBootstrap.userSession.profile.userId,
                (response,e)->onAchievementLoaded(callback,response,e)
        );
    }

    /**
     * onPrepared carries the waiter's flag from finishUpdate. onUpdateResult comes true from
     * onUpdateFinished, or false from startMain when logged out. onInitResult comes with true
     * after a successful social init, and onFinished after the theme loader calls back.
     */
    public interface InitListener {
        void onFinished();

        void onPrepared(boolean success);

        void onUpdateResult(boolean success);

        void onInitResult(boolean success, InitSocialResponse response);
    }

    public interface AchievementCallback {
        void onAchievement(GetAchievementResponse response);
    }
}
