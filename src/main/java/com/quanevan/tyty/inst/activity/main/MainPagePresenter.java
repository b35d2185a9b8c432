/*
 * Routes the main page's entry points to screens, dialogs and network requests, acting as the
 * FullMainView for one BaseActivity. onMainItemAction maps each eMainItemActionType to an open
 * method. Those methods check the role, product flavour, network state and institution flags held
 * in AppBootstrap before they start an activity. Menu and content screens go through menuView, and
 * subassembly data and web tokens come from subassemblyHelper; the constructor builds both around
 * the same activity. The class list is the data cached in this object: the retrying group fetch
 * fills groups and groupsLoaded, and openClasses reuses them until refreshContent clears the flag.
 */
package com.quanevan.tyty.inst.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eApplyType;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.model.eBindType;
import com.quanevan.service.community.model.MomentResponse;
import com.quanevan.service.community.model.eMomentType;
import com.quanevan.service.community.model.eTargetType;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.service.social.model.AssignmentsResponse;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.LevelTestGradeListResponse;
import com.quanevan.service.social.model.ParentQRCodelResponse;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.department.DepartmentResponse;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.eWayCreationType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.social.model.gson_ParentQrCodeArgu;
import com.quanevan.service.user.model.ReciteWordStudyPlanResultResponse;
import com.quanevan.service.user.model.Remind;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.ServerSubjectResponse;
import com.quanevan.service.user.model.eLogoClickType;
import com.quanevan.service.user.model.eMainMode;
import com.quanevan.service.user.model.eSubjectType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.activity.MallActivity;
import com.quanevan.tyty.common.activity.exchangeCode.SuperExchangeBase;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LevelTestDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.task.DailyTask;
import com.quanevan.tyty.common.model.user.MyInstitution;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ScreenUtils;
import com.quanevan.tyty.common.ui.webview.main.ActionParameter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AISelfStudyRoomWebActivity;
import com.quanevan.tyty.inst.activity.ChangeCoverActivity;
import com.quanevan.tyty.inst.activity.ClassCodeActivity;
import com.quanevan.tyty.inst.activity.ContourActivity;
import com.quanevan.tyty.inst.activity.DownloadedOffLineActivity;
import com.quanevan.tyty.inst.activity.EventCenterUrlBuilder;
import com.quanevan.tyty.inst.activity.GrowthFootPrintActivity;
import com.quanevan.tyty.inst.activity.HomePageActivity;
import com.quanevan.tyty.inst.activity.HomePageActivity_V;
import com.quanevan.tyty.inst.activity.LevelTestWebActivity;
import com.quanevan.tyty.inst.activity.MetronomeActivty;
import com.quanevan.tyty.inst.activity.MyCourseDetailAcivity;
import com.quanevan.tyty.inst.activity.PaletteWorksActivity;
import com.quanevan.tyty.inst.activity.PersonaliseSettingActivity;
import com.quanevan.tyty.inst.activity.SchoolMomentActivity;
import com.quanevan.tyty.inst.activity.SchoolMomentNewActivity;
import com.quanevan.tyty.inst.activity.SelectRoleBySuperManagerActivity;
import com.quanevan.tyty.inst.activity.SwitchCampusActivity;
import com.quanevan.tyty.inst.activity.UserCenterActivity;
import com.quanevan.tyty.inst.activity.WatermelonCourseWebActivity;
import com.quanevan.tyty.inst.activity.data.DataStatisticsWebActivity;
import com.quanevan.tyty.inst.activity.selectSubject.SelectSubjectActivity_H;
import com.quanevan.tyty.inst.ui.aisparring.AiActivity;
import com.quanevan.tyty.inst.ui.books.ContentManagerActivity;
import com.quanevan.tyty.inst.ui.books.MainMenuPresenter;
import com.quanevan.tyty.inst.ui.books.MusicCourseActivity;
import com.quanevan.tyty.inst.ui.books.WrongBookH5Activity;
import com.quanevan.tyty.inst.ui.brushes.DrawingBoardActivity;
import com.quanevan.tyty.inst.ui.course.CourseActivity;
import com.quanevan.tyty.inst.ui.course.CourseManagerActivity;
import com.quanevan.tyty.inst.ui.course.CourseTypeActivity;
import com.quanevan.tyty.inst.ui.course.HistoryCourseActivity;
import com.quanevan.tyty.inst.ui.course.RemarkListActivity_H;
import com.quanevan.tyty.inst.ui.course.ScheduleToCourseV2Activity;
import com.quanevan.tyty.qpinst.ui.course.stucourse.StuCourseLessonActivity;
import com.quanevan.tyty.inst.ui.course.liveNowDialog.LiveNowCourseDialog;
import com.quanevan.tyty.inst.ui.course.model.ScheduleCourseParam;
import com.quanevan.tyty.inst.ui.course.progress.RollCallActivity;
import com.quanevan.tyty.inst.ui.course.timetable.AllMyTimetableActivity;
import com.quanevan.tyty.inst.ui.course.timetable.ScheduleTableActivity;
import com.quanevan.tyty.inst.ui.group.GroupMainActivity;
import com.quanevan.tyty.inst.ui.group.PublishContentActivity;
import com.quanevan.tyty.inst.ui.group.list.GroupListActivityNew;
import com.quanevan.tyty.inst.ui.group.list.SelectClassConfig;
import com.quanevan.tyty.inst.ui.homework.ActivityTemplateActivity;
import com.quanevan.tyty.inst.ui.homework.AssignHomeworkActivity;
import com.quanevan.tyty.inst.ui.homework.AssignTaskOverviewActivity;
import com.quanevan.tyty.inst.ui.homework.CheckHomeworkActivity;
import com.quanevan.tyty.inst.ui.homework.ClockInActivitiesActivity;
import com.quanevan.tyty.inst.ui.homework.CollectionHomeworkActivity;
import com.quanevan.tyty.inst.ui.homework.ExamineHomeworkActivity_H;
import com.quanevan.tyty.inst.ui.homework.FastCommentHomeworkActivity;
import com.quanevan.tyty.inst.ui.homework.HomeworkDispatchDialog;
import com.quanevan.tyty.inst.ui.homework.TaskTemplateLibraryActivity;
import com.quanevan.tyty.inst.ui.homework.TaskViewActivity;
import com.quanevan.tyty.inst.ui.homework.WorkcellLauncher;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;
import com.quanevan.tyty.inst.ui.homework.custom.MediaSourceDialogHelper;
import com.quanevan.tyty.inst.ui.homework.dialog.SelectAssignWayDialog;
import com.quanevan.tyty.inst.ui.intention.AddIntentionStudentsActivity;
import com.quanevan.tyty.inst.ui.intention.ClueManageActivity;
import com.quanevan.tyty.inst.ui.leveltest.LevelTestActivity;
import com.quanevan.tyty.inst.ui.manage.AddMembersActivity;
import com.quanevan.tyty.inst.ui.manage.CloudSpaceActivity_H;
import com.quanevan.tyty.inst.ui.manage.EmployeeManageActivity;
import com.quanevan.tyty.inst.ui.manage.MyFeaturesPageActivity;
import com.quanevan.tyty.inst.ui.manage.GrowthDiaryActivity;
import com.quanevan.tyty.inst.ui.manage.WelveViaActivity;
import com.quanevan.tyty.inst.ui.manage.MyFriendActivity;
import com.quanevan.tyty.inst.ui.manage.NewStuManageActivity;
import com.quanevan.tyty.inst.ui.manage.ReadBookMarkActivity;
import com.quanevan.tyty.inst.ui.manage.StuCollectionActivity;
import com.quanevan.tyty.inst.ui.manage.StuLearnSituactionActivity;
import com.quanevan.tyty.inst.ui.manage.StuPersonalCenterActivity;
import com.quanevan.tyty.inst.ui.manage.StudentProductActivity;
import com.quanevan.tyty.inst.ui.manage.TeaCollectionActivity;
import com.quanevan.tyty.inst.ui.manage.TeaPersonalCenterActivity;
import com.quanevan.tyty.inst.ui.manage.ToExamineListActivity;
import com.quanevan.tyty.inst.ui.manage.UserManageActivity;
import com.quanevan.tyty.inst.ui.memorizeWords.LearnToWordsActivity;
import com.quanevan.tyty.inst.ui.memorizeWords.SelectLessonWordsActivity;
import com.quanevan.tyty.inst.ui.msgcenter.MessageCenterActivity;
import com.quanevan.tyty.inst.ui.opw.items.LectureDataManager;
import com.quanevan.tyty.inst.ui.prize.PrizeActivity;
import com.quanevan.tyty.inst.ui.realdialogue.RealDialoguectivity;
import com.quanevan.tyty.inst.ui.recordshow.ProductionWallActivity;
import com.quanevan.tyty.inst.ui.recordshow.RecordShowActivity;
import com.quanevan.tyty.inst.ui.user.InstitutionSettingActivity;
import com.quanevan.tyty.inst.ui.warn.WarningListActivity;
import com.quanevan.tyty.inst.ui.watermelon.CreativeSpaceActivity;
import com.quanevan.tyty.inst.ui.watermelon.WaterMelonDetailActivity;
import com.quanevan.tyty.qpinst.activity.AddUserPortActivity;
import com.quanevan.tyty.qpinst.activity.DIMActivity;
import com.quanevan.tyty.qpinst.activity.main.TaskManagementActivity;
import com.quanevan.tyty.qpinst.ui.course.CourseTypeActivity_V;
import com.quanevan.tyty.qpinst.ui.organizationSchema.OrganizationSchemaActivity_H;
import com.quanevan.tyty.qpinst.ui.organizationSchema.OrganizationSchemaActivity_V;
import com.quanevan.tyty.qpinst.ui.project.ProjectListActivity;

import callback.BooleanFinishListener;
import app.home.contract.AssignmentView;
import app.home.contract.FullMainView;
import app.torlelix.DeviceInfo;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import app.doodle.DoodleSession;
import app.dialog5.EnjoyAppGuideDialog;
import app.helper.ClickThrottle;
import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;
import app.lecture2.SurplusLessonManager;
import app.permission.Permissions;
import ui.qrdialog.ParentQrCodeDialog;
import resource.SkinUtils;
import app.session.UserSession;
import app.util.ToastUtils;
import app.version.VersionSwitch;

import java.util.ArrayList;
import java.util.List;

public class MainPagePresenter implements FullMainView {

    /**
     * Host screen used as the context for every launch and dialog. Its showLoadingOnUi and
     * dismissLoading calls bracket several of the network requests below, so each path that shows
     * loading must dismiss it in its callback.
     */
    protected BaseActivity activity;
    /**
     * Delegate for book, course and content screens. Many open methods do nothing except forward a
     * title and an action type to it.
     */
    protected MainMenuPresenter menuView;
    /**
     * Loads subassembly data for the market and educational centres. Through fetchValue it also
     * supplies the token that the dissertation and course map web pages need.
     */
    protected MainDataLoader subassemblyHelper;

    /**
     * Class list from the last successful fetch, or null when the response carried none. The class
     * entry points choose by its size: zero joins a class by code, one opens that class directly,
     * and more shows the class list.
     */
    public List<SGroupInfo> groups;
    /**
     * Set only in onGroupsLoaded and only on success, and cleared by refreshContent. While it is
     * set, the class entry points use the cached groups instead of refetching.
     */
    private boolean groupsLoaded;

    /**
     * Both helpers are created once here with the same activity, so every screen they open uses
     * this presenter's host as its context.
     */
    public MainPagePresenter(BaseActivity activity) {
        this.activity = activity;
        this.menuView = new MainMenuPresenter(activity);
        this.subassemblyHelper = new MainDataLoader(activity);
    }

    public BaseActivity getActivity() {
        return activity;
    }

    /**
     * Called once the social data has been fetched again: the cached class list may be stale, so
     * the next class entry point fetches the groups anew.
     */
    public void refreshContent() {
        // Only the flag is reset. groups keeps the old list until the next successful fetch
        // replaces it, so code that reads groups directly before then still sees the previous
        // result.
        groupsLoaded = false;
    }

    @Override
    public void openSystemSetting() {
        SystemSettingActivity.start(getActivity());
    }

    public void openExamHistory() {
        // "myExercise" is the page key passed to MyFeaturesPageActivity. The exam_history action
        // in onMainItemAction reaches this method.
        MyFeaturesPageActivity.start(activity, "myExercise");
    }

    @Override
    public void openClasses(String gotoPage) {
        // QiPei builds that are in sale mode or portrait use openClassSelection. That flow has no
        // role distinction and no offline guard. Every other build continues below.
        if (AppBootstrap.isQiPei() && (AppBootstrap.subjectModelConfig.isSale() || AppBootstrap.isPortraitApp())
        ) {
            openClassSelection(gotoPage);
        } else {
            // An admin account in manage mode while offline gets no response at all. The similar
            // guards in openMessageCenter and openSchedule also require isWebViewMainModeEnable;
            // this one does not.
            if (AppBootstrap.userSession.isAdminAccount() &&
                    AppBootstrap.kidsSetting.lastMainMode == eMainMode.manage
                    && !AppBootstrap.appSettings.isOnline()) {
                return;
            }
            // On the first call, or after refreshContent, the groups are fetched with two retries,
            // so up to three requests in all. The flow then re-enters through onGroupsReady. After
            // a success groupsLoaded is true, so the re-entry skips this branch and does not loop.
            if (!this.groupsLoaded) {
                activity.showLoadingOnUi();
                loadGroups(2, success -> onGroupsReady(gotoPage, success));
                return;
            }

            // Users who are neither teacher nor admin and have at most one class: with exactly
            // one, it opens directly. With none or a null list, the groups are fetched again and
            // onGroupsChecked chooses between the class list and joining by class code.
            if (!AppBootstrap.userSession.isTeacherOrAdmin() && (groups == null || groups.size() <= 1)) {
                if (groups != null && groups.size() == 1) {
                    GroupMainActivity.launchGroup(getActivity(), groups.get(0));
                } else {
                    activity.showLoadingOnUi();
                    loadGroups(2, success -> onGroupsChecked(gotoPage, success));
                }
                return;
            }

            // Teachers get their own shortcuts: no class goes to the join-by-code screen and a
            // single class opens directly. Admins skip this block, so an admin with zero or one
            // class still reaches the class list below.
            if (AppBootstrap.userSession.isTeacher()) {
                if (groups == null || groups.size() == 0) {
                    // 没有班级则直接加入班级页面
                    ClassCodeActivity.startClassCode(getActivity());
                    return;
                } else if (groups.size() == 1) {
                    GroupMainActivity.launchGroup(getActivity(), groups.get(0));
                    return;
                }
            }
            // The first config flag is true only outside QiPei, for teachers and admins. Sorting
            // is shown. The third start argument is true for users who are neither teacher nor
            // admin. The list's result callback does nothing.
            SelectClassConfig selectClassConfig = new SelectClassConfig(!AppBootstrap.isQiPei() && AppBootstrap.userSession.isTeacherOrAdmin(), false, true);
            selectClassConfig.setShowSort(true);
            GroupListActivityNew.startWithConfig(getActivity(), selectClassConfig, !AppBootstrap.userSession.isTeacherOrAdmin(),
                    (resultCode, data) -> onIgnoredClassResult(resultCode, data));
        }
    }

    /**
     * Loading is dismissed before openClasses is entered again. On failure nothing opens, because
     * each failed attempt has already gone through ErrorHandler in onGroupsLoaded.
     */
    private void onGroupsReady(String gotoPage, boolean success) {
        activity.dismissLoading();
        if (success) {
            openClasses(gotoPage);
        }
    }

    /**
     * Entering openClasses again with a non-empty list cannot loop. With one class, the
     * single-class branch launches it. With more, the size check fails and the flow falls through
     * to the list. A successful fetch that still yields an empty or null list goes to joining by
     * class code.
     */
    private void onGroupsChecked(String gotoPage, boolean success) {
        activity.dismissLoading();
        if (success) {
            if (groups != null && groups.size() != 0) {
                openClasses(gotoPage);
            } else {
                ClassCodeActivity.startClassCode(getActivity());
            }
        }
    }

    /**
     * Applies the zero, one or many rule to every role alike. A null list is treated like an empty
     * one and goes to joining by class code. The list config passes false as its first flag,
     * unlike openClasses.
     */
    private void openClassSelection(String gotoPage) {
        if (!groupsLoaded) {
            activity.showLoadingOnUi();
            // After the load, control returns through openClasses rather than directly here.
            // openClasses sends this flavour back to this method, now with groupsLoaded set.
            loadGroups(2, success -> onGroupsRetried(gotoPage, success));
        } else {
            if (groups != null) {
                if (groups.size() == 0) {
                    // 没有班级则直接加入班级页面
                    ClassCodeActivity.startClassCode(getActivity());
                } else if (groups.size() == 1) {
                    GroupMainActivity.launchGroup(getActivity(), groups.get(0));
                } else {
                    SelectClassConfig selectClassConfig = new SelectClassConfig(false, false, true);
                    selectClassConfig.setShowSort(true);
                    GroupListActivityNew.startWithConfig(getActivity(), selectClassConfig, !AppBootstrap.userSession.isTeacherOrAdmin(),
                            (resultCode, data) -> onIgnoredGroupResult(resultCode, data));
                }
            } else {
                ClassCodeActivity.startClassCode(getActivity());
            }
        }
    }

    private void onGroupsRetried(String gotoPage, boolean success) {
        activity.dismissLoading();
        if (success) {
            openClasses(gotoPage);
        }
    }

    /**
     * retryCount counts the extra attempts after the first one. Trace for loadGroups(2): attempt
     * one fails and calls loadGroups(1); attempt two fails and calls loadGroups(0); attempt three
     * fails, retryGroupLoad sees 0 and reports false. The first success stops the chain and
     * reports true.
     */
    private void loadGroups(int retryCount, BooleanFinishListener onFinish) {
        fetchGroups(false, success -> retryGroupLoad(retryCount, onFinish, success));
    }

    private void retryGroupLoad(int retryCount, BooleanFinishListener onFinish, boolean success) {
        // onFinish runs exactly once per chain, from whichever attempt succeeds or from the last
        // one. A negative count behaves like zero and also reports at once.
        if (success || retryCount <= 0) {
            onFinish.onFinish(success);
            return;
        }
        loadGroups(retryCount - 1, onFinish);
    }

    private void fetchGroups(boolean noLimit, BooleanFinishListener onFinish) {
        // Requests groups from offset 0. The page size is 100 when noLimit is true and 19
        // otherwise; loadGroups passes false, so each attempt asks for 19.
        ServiceRegistry.bannerService.getAllMineGroupsV2(0, noLimit ? 100 : 19, (result, error) -> onGroupsLoaded(onFinish, result, error));
    }

    private void onGroupsLoaded(BooleanFinishListener onFinish, GroupsResponse result, Exception error) {
        // ErrorHandler.handleErrorWithMessage decides success and receives the shared
        // request-failure string. Fields of result are read only after it returns true.
        boolean success = ErrorHandler.handleErrorWithMessage(getActivity(), result, error, SkinUtils.getString(R.string.tst_q_qiu));
        if (success) {
            groupsLoaded = true;
            groups = result.groups;
            // selectedIndex receives the group count, not an index: a null list gives 0 and three
            // classes give 3. Only with exactly one class is that class made currentGroup;
            // otherwise currentGroup keeps its previous value.
            AppBootstrap.appRuntime.selectedIndex = groups == null ? 0 : groups.size();
            if (AppBootstrap.appRuntime.selectedIndex == 1) {
                // 如果用户只有一个班级，则默认将当前班级选中
                AppBootstrap.appRuntime.currentGroup = result.groups.get(0);
            }
        }
        // Reports on failure as well as success, so retryGroupLoad can start the next attempt or
        // end the chain.
        onFinish.onFinish(success);
    }

    @Override
    public void openHomePage() {
        // Opens the user's own page from the session's homePageUrl and userId.
        // openHomePageWithUser makes the same call.
        HomePageActivity.launchUserPage(getActivity(), AppBootstrap.userSession.classState.homePageUrl, AppBootstrap.userSession.profile.userId);
    }

    public void openPersonalCenter(boolean goHome) {
        // Only full-access builds choose a personal center by role: members get the student center
        // and everyone else gets the teacher center with goHome. Other builds go to
        // openUserCenter. That method calls back here only under full access, so the two never
        // recurse into each other.
        if (AppBootstrap.isFullAccess()) {
            if (AppBootstrap.userSession.isMember()) {
                StuPersonalCenterActivity.launch(getActivity());
            } else {
                TeaPersonalCenterActivity.start(getActivity(), goHome);
            }
        } else {
            openUserCenter(goHome);
        }
    }

    @Override
    public void openPreviousClasses() {
        // Teachers and admins see the history course list. Other users open WelveViaActivity with
        // their own user id.
        if (AppBootstrap.userSession.isTeacherOrAdmin()) {
            HistoryCourseActivity.start(getActivity());
        } else {
            WelveViaActivity.start(getActivity(), AppBootstrap.userSession.profile.userId);
        }
    }

    @Override
    public void openMall(String title) {
        // Three tiers. When the session allows it, the mall opens directly. Otherwise, on a
        // television, a large screen or product 17, a parent QR code is fetched and shown in a
        // dialog. In all other cases openMarket runs.
        if (AppBootstrap.userSession.canShowMall()) {
            MallActivity.startFromIntent(getActivity(), title, "marketHome");
        } else if (ScreenUtils.isTelevision(getActivity()) || DeviceInfo.isLargeScreen(getActivity()) || AppBootstrap.isProduct17()) {//电视上显示二维码
            // The token from the user config goes in the request body. The call also passes the
            // institution code, the server user id, the page key "index" and the configured
            // institution code.
            gson_ParentQrCodeArgu.Data data = new gson_ParentQrCodeArgu.Data();
            data.token = AppGlobals.app.userConfig.token;
            getActivity().showLoadingOnUi();
            ServiceRegistry.userService.getParentQrCode(AppBootstrap.userSession.institution.code, AppGlobals.app.userConfig.serverIdUser, "index", AppBootstrap.appSettings.userConfig.institutionCode, data, new ResponseCallback<ParentQRCodelResponse>() {
                @Override
                public void onResult(ParentQRCodelResponse response, Exception e) {
                    getActivity().dismissLoading();
                    // Any failure, whether a null response, an exception or missing data, ends
                    // here after loading is hidden. No message is shown.
                    if (response == null || e != null || response.data == null) {
                        return;
                    }
                    ParentQrCodeDialog dialog = new ParentQrCodeDialog(getActivity(), response.data.url);
                    dialog.show();
                }
            });
        } else {
            openMarket(title);
        }
    }

    @Override
    public void openEventHome() {
        // The activity-center red dot is cleared before the page starts.
        AppBootstrap.appRuntime.trackerHelper.dotTracker.clearDot(eDotType.activity_center);
        // The URL comes from EventCenterUrlBuilder. The last argument is whether ViewStyleHelper
        // reports a large screen for this activity.
        HomePageActivity.launchEventCenterPage(getActivity(), EventCenterUrlBuilder.buildActivityCenterUrl(), ViewStyleHelper.isLargeScreen(activity));
    }

    @Override
    public void openMessageCenter(boolean hasFriends) {
        // Silently ignored for an admin account in manage mode with the web view main mode enabled
        // while offline. The same four-part guard appears in openRegulation,
        // openMessageCenterByType, openSchedule and openUserManage.
        if (AppBootstrap.userSession.isAdminAccount() &&
                AppBootstrap.kidsSetting.lastMainMode == eMainMode.manage
                && AppBootstrap.kidsSetting.isWebViewMainModeEnable && !AppBootstrap.appSettings.isOnline()) {
            return;
        }
        MessageCenterActivity.start(getActivity(), hasFriends);
    }

    @Override
    public void showMarketCentre(SubassemblyBean bean) {
        String title = SkinUtils.getString(R.string.title_sell_center);
        // In QiPei, the first subassembly title replaces the default when it is non-empty. Its
        // size is read without a null check, so bean.subassemblyTitle must be non-null in that
        // flavour.
        if (AppBootstrap.isQiPei() && bean.subassemblyTitle.size() > 0 && !TextUtils.isEmpty(bean.subassemblyTitle.get(0).title)) {
            title = bean.subassemblyTitle.get(0).title;
        }
        // The "marketCentre" key and the chosen title go to loadSubassemblyData, which loads the
        // section's content.
        subassemblyHelper.loadSubassemblyData(bean, "marketCentre", title);
    }

    @Override
    public void openSelectSubject() {
        MyProfile profile = AppBootstrap.userSession.profile;
        // Passes null first, then the profile's courses and username, then the two flags false and
        // true.
        SelectSubjectActivity_H.start(getActivity(), null, profile.courses, profile.username, false, true);
    }

    @Override
    public void showTaskPrompt(TextView tabTitle, AssignmentView view) {
        // Quality-advanced institutions get the guide dialog instead of any task flow.
        // openAssignmentPicker, openAssignHomework and openLiveNow begin with the same check.
        if (AppBootstrap.userSession.institution.isQualityAdvanced()) {
            EnjoyAppGuideDialog.showGuide(getActivity());
            return;
        }
        HomeworkDispatchDialog dispatchDialog = new HomeworkDispatchDialog(getActivity());
        if (tabTitle != null) {
            // The dialog's second title takes the tab's current text when a tab view is given.
            // Otherwise it keeps its default.
            dispatchDialog.setTitleText2(tabTitle.getText().toString());
        }
        dispatchDialog.setListener(new HomeworkDispatchDialog.DispatchListener() {
            @Override
            public void onReceive() {
                // Receiving leads to today's task list through openAssignmentPicker, and assigning
                // leads to openAssignHomework. Both targets repeat the quality-advanced check.
                openAssignmentPicker(view);
            }

            @Override
            public void onAssign() {
                openAssignHomework();
            }
        });
        dispatchDialog.show();
    }

    @Override
    public void openLevelTestPopup() {
        UserSession session = AppBootstrap.userSession;
        Remind remind = session.classState.remind;
        // The popup needs all four: a remind exists, it asks to pop up, the institution has a
        // level test, and the type is not "system". TextUtils.equals accepts null, so a null type
        // passes. The dialog's third argument is false only when the type is exactly "teacher".
        // Confirming opens the web test at remind.levelTestUrl.
        if (remind != null && remind.popUp &&
                session.institution.hasLevelTest && !TextUtils.equals(remind.levelTestType, "system")) {
            new LevelTestDialog(getActivity(), remind.levelTestMessage, remind.levelTestType == null || !remind.levelTestType.equals("teacher")).setListener(() -> openLevelTestWeb(remind)).show();
        }
    }

    @Override
    public void openAssignmentPicker(AssignmentView view) {
        if (AppBootstrap.userSession.institution.isQualityAdvanced()) {
            EnjoyAppGuideDialog.showGuide(getActivity());
            return;
        }
        requestAssignments(view);
    }

    public void requestAssignments(AssignmentView view) {
        // Nothing happens once the activity is no longer alive, so no loading or screen appears
        // after the user has left.
        if (!getActivity().isActivityAlive()) {
            return;
        }
        getActivity().showLoadingOnUi();
        // Today's tasks are fetched, and the callback hands the view through so the list can be
        // shown there as well as in the preview.
        ServiceRegistry.assignmentService.getTodayTasks((result, error) -> onAssignmentsLoaded(view, result, error));
    }

    private void onAssignmentsLoaded(AssignmentView view, AssignmentsResponse result, Exception error) {
        // The loading dialog and the activity's loading state both end first, whatever the
        // outcome.
        getActivity().dismissLoading();
        getActivity().finishLoading();
        DailyTask task = new DailyTask();
        // On success, invalid entries are filtered out of the response before they are added to
        // the task or given to the view, so both see the same filtered list.
        if (ErrorHandler.handleErrorWithMessage(getActivity(), result, error, SkinUtils.getString(R.string.description_jzzy))) {
            result.filterNotValidData();
            List<SAssignment> assignments = result.assignments;
            if (assignments != null) {
                task.addElements(assignments);
            }
            if (view != null) {
                view.showAssignments(result.assignments);
            }
        }
        // The preview opens in every case. After a failed request the DailyTask has no elements.
        // The title comes from TaskViewActivity.TITLE_RES_ID.
        WorkcellLauncher.openPreviewDefault(getActivity(), task, SkinUtils.getString(TaskViewActivity.TITLE_RES_ID), false, true, true);
    }

    @Override
    public void showSubjectPromptA(SSubject subject, AssignmentView view) {
        // Uses dialog.MessageDialog, named in full and distinct from the imported MessageDialog,
        // with its title hidden and a cancel and a confirm button. Confirming calls
        // onSubjectChosen(subject, null) on the view, as prompt B does; the two prompts differ
        // only in message text and dialog class.
        dialog.MessageDialog.create(getActivity()).setTitleVisibility(View.GONE).setMessage(SkinUtils.getString(R.string.description_jjqwjymk))
                .addButtonRes(R.string.button_q_xiao)
                .addConfirmButton(SkinUtils.getString(R.string.button_ljqw), (v) -> onSubjectPromptConfirmedA(view, subject, v))
                .show();
    }

    @Override
    public void showSubjectPromptB(SSubject subject, AssignmentView view) {
        // Uses the imported MessageDialog with its title left as is, and addCancelRes and
        // addDefaultButton in place of prompt A's button methods.
        MessageDialog.create(getActivity()).setMessage(SkinUtils.getString(R.string.description_jjqwpxmk))
                .addCancelRes(R.string.button_q_xiao)
                .addDefaultButton(SkinUtils.getString(R.string.button_ljqw), (v) -> onSubjectPromptConfirmedB(view, subject, v))
                .show();
    }

    @Override
    public void showEducationalCentre(SubassemblyBean bean) {
        // Loads the educational centre under a fixed title. Unlike showMarketCentre, there is no
        // QiPei title override.
        subassemblyHelper.loadSubassemblyData(bean, "educationalCentre",
                SkinUtils.getString(R.string.title_edu_affairs_center));
    }

    @Override
    public void openMemorizeWords() {
        // Loading is shown here and dismissed in the callback before the response is checked.
        activity.showLoadingOnUi();
        ServiceRegistry.feedbackService.getReciteWordStudyPlan(new ResponseCallback<ReciteWordStudyPlanResultResponse>() {

            @Override
            public void onResult(ReciteWordStudyPlanResultResponse response, Exception e) {
                activity.dismissLoading();
                // ErrorHandler.handleResponse receives the shared failure string and two false
                // flags. On success, an existing study plan resumes in LearnToWordsActivity.
                // Without one, SelectLessonWordsActivity starts with false so the user picks
                // lessons first.
                if (ErrorHandler.handleResponse(getActivity(), response, e, SkinUtils.getString(R.string.tst_q_qiu), false, false)) {
                    if (response.reciteWordStudyPlan != null) {
                        LearnToWordsActivity.start(activity, response.reciteWordStudyPlan);
                    } else {
                        SelectLessonWordsActivity.start(activity, false);
                    }
                }
            }

        });
    }

    @Override
    public void openAmuseLearn() {
        if (menuView != null) {
            // Loads the categories under the amuse-learn title and action type. openLoveWithWord
            // calls the same loader with its own title and type.
            menuView.loadAmuseLearnCategories(SkinUtils.getString(R.string.title_amuse_learn), eMainItemActionType.amuseLearn);
        }
    }

    @Override
    public void openPaymentAd() {
        // VersionSwitch picks between HomePageActivity and HomePageActivity_V. The page gets the
        // institution's tytyPaymentAdUrl as its "url" extra.
        Intent intent = new Intent(getActivity(), VersionSwitch.pickClassByVersion(HomePageActivity.class, HomePageActivity_V.class));
        intent.putExtra("url", AppBootstrap.userSession.institution.tytyPaymentAdUrl);
        getActivity().startActivity(intent);
    }

    @Override
    public void openRegulation() {
        if (AppBootstrap.userSession.isAdminAccount() &&
                AppBootstrap.kidsSetting.lastMainMode == eMainMode.manage
                && AppBootstrap.kidsSetting.isWebViewMainModeEnable && !AppBootstrap.appSettings.isOnline()) {
            return;
        }
        // Opens the content manager with the key "regulation" and an empty title, unless the
        // shared offline admin guard stops it first.
        ContentManagerActivity.startWithTitle(getActivity(), "regulation", "");
    }

    @Override
    public void openSeriesCourses(String title) {
        menuView.openCourseSeries(title);
    }

    @Override
    public void openAttainment() {
        if (menuView != null) {
            menuView.openAttainment();
        }
    }

    @Override
    public void openMentalArithmetic() {
    }

    @Override
    public void onMainItemAction(eMainItemActionType modeType, ActionParameter parameter) {
        if (modeType == null) {
            // A null type shows a long toast with the item's title and returns before any
            // analytics event is sent.
            getActivity().showLongToast(parameter.getTitle() + " 没有定义对应的跳转意图");
            return;
        }
        // An analytics event named after the enum constant is sent for every non-null type,
        // including the types below that start nothing.
        com.quanevan.common.app.CommonApp.instance.analytics.onEvent(activity, modeType.toString());
        // Most cases read parameter without a null check (getTitle, hasFriends), so callers must
        // pass a non-null parameter. Only the action-module group checks it before use.
        switch (modeType) {
            case teachOrLearn:
                openTeachOrLearn();
                break;
            case saishi:
                openEventHome();
                break;
            case instMoment:
                openInstMoment();
                break;
            case messageCenter:
                // Whether the user has friends is passed on, and the message center receives it.
                openMessageCenter(parameter.hasFriends());
                break;
            case workShow:
            // workShow and v2_stu_workShow_new share one branch, which chooses between the new and
            // the old production screens.
            case v2_stu_workShow_new:
                openProductionWall();
                break;
            case employeeCount:
                openEmployeeManage();
                break;
            case studentCount:
                openNewStudentManage();
                break;
            case dataStatistics:
                openDataStatistics();
                break;
            case settingMiddleBtn:
                openChangeCover();
                break;
            case organizationStructure:
                openOrganizationSchema();
                break;
            case ossModule:
                openOssModule(parameter.getTitle(), parameter.getOssModuleUrl(), parameter.isShowTitle());
                break;
            // userManage opens the organization schema, as organizationStructure does, and not
            // openUserManage.
            case userManage:
                openOrganizationSchema();
                break;
            case AiRoom:
                // ClickThrottle drops repeated taps, so a quick double tap starts the study room
                // only once.
                if (ClickThrottle.tryClick()) {
                    AISelfStudyRoomWebActivity.launch(getActivity());
                }

                break;
            case personalized:
                openPersonalizedSetting();
                break;
            case extracurricular:
                openDissertation();
                break;
            case realDialogue:
                openRealDialogue();
                break;
            case evaluationCenter:
                openEvaluationCenter();
                break;
            case contour:
                openContour();
                break;
            case arrange_course://排班
                // Opens the schedule on the tab tagged "arrange_course_tag".
                openSchedule("arrange_course_tag");
                break;
            case schedule://日程
                openAllTimetable();
                break;
            case lecture_remark://课程点评
                // Full-access builds open the lecture remark list. Others open the schedule on the
                // "lecture_remark_tag" tab.
                if (AppBootstrap.isFullAccess()) {
                    openLectureRemark();
                } else {
                    openSchedule("lecture_remark_tag");
                }
                break;
            case course_progress://课程进度
                MyCourseDetailAcivity.launch(getActivity());
                break;
            case member_period://会员课程
                StuCourseLessonActivity.start(getActivity());
                break;
            case oxfordInterestingReadingCourse:
                openOxfordReading(parameter.getTitle(), modeType);
                break;
            case offline_course_scheduling://线下课排课
                openOfflineCourseScheduling();
                break;
            case live_class_scheduling://直播课排课
                openLiveClassScheduling();
                break;
            case smart_Classroom_scheduling://智慧课堂排课
                openSmartClassroom();
                break;
            case all_class_scheduling: {//通用排课
                // General scheduling starts as an offline lecture, with the entrance marked as the
                // course schedule.
                ScheduleCourseParam param = new ScheduleCourseParam();
                param.mLectureType = eLectureType.offline;
                param.fromEntrance = ScheduleCourseParam.eEntrance.fromCourseSchedule;
                ScheduleToCourseV2Activity.startWithParam(getActivity(), param);
                break;
            }
            case course://课程
                // Watermelon-style subjects open the course map through a token. In every other
                // case lastMainMode becomes teach before openCourse, and openSchedule's offline
                // guard requires manage mode, so that guard cannot block this call.
                if (AppBootstrap.subjectModelConfig.isWaterMelonStyle()) {
                    openCourseMap();
                } else {
                    AppBootstrap.kidsSetting.lastMainMode = eMainMode.teach;
                    openCourse();
                }
                break;
            case actionAISparring:
                openAiManager();
                break;
            case dim:
                openDim();
                break;
            case mySchedule:
                // Uses the same arguments as openScheduleTableToday: 3, 1 and an empty tag.
                ScheduleTableActivity.start(getActivity(), 3, 1, "");
                break;
            case publishTask://发布任务
                openPublishTask();
                break;
            case publishedTasks://已发布任务
                openPublishedTasks();
                break;
            case projects:
                ProjectListActivity.start(getActivity());
                break;
            case taskComments://任务点评
                openTaskComments();
                break;
            case taskCompletion://完成情况
                openTaskCompletion();
                break;
            case liveClass://直播课
                openLiveClass();
                break;
            case add_clues://添加学员
                openAddIntentionStudents();
                break;
            case offlineCourses://线下课程
                openOfflineCourses();
                break;
            case school_notice://校园通知
                openMessageCenterByType("school_notice", parameter.hasFriends());
                break;
            case teacherShareContent://老师分享
                openTeacherShareContent();
                break;
            case class_Notice://班级通知
                openMessageCenterByType("class_Notice", parameter.hasFriends());
                break;
            case add_user_collection://用户采集
                // The top department is fetched only while AppBootstrap.currentDepartment is null.
                // onDepartmentLoaded caches it there, so later taps open AddUserPortActivity
                // directly.
                if (AppBootstrap.currentDepartment == null) {
                    ServiceRegistry.lectureService.getInstTopDept((department, error) -> onDepartmentLoaded(department, error));
                } else {
                    AddUserPortActivity.start(getActivity());
                }
                break;
            case experience_role:
                openExperienceRole();
                break;
            case cloud_space://云端空间
                openCloudSpace();
                break;
            case collect_content://内容收藏
            // Content collection and my collection share one branch, which chooses the student or
            // teacher screen by role.
            case my_collect://我的收藏
                openCollection();
                break;
            case exam_history:
                openExamHistory();
                break;
            case learn_situaction://学习情况
                openLearnSituation(parameter.hasFriends());
                break;
            case my_friends://我的好友
                openMyFriends();
                break;
            case my_work://我的作品
            case member_my_work:
                openMyWork();
                break;
            case read_bookmarks://阅读书签
                openReadBookmarks();
                break;
            case course_report://课程报告
                openGrowthDiary();
                break;
            case offline_start_course://即刻开课
                openOfflineStartCourse();
                break;
            case creativeSpace://创意空间
                openCreativeSpaceScreen();
                break;
            case attainment:
                openAttainment();
                break;
            case renewWarning:
                openRenewWarning();
                break;
            case cluesManage:
                openCluesManage();
                break;
            case followToday:
                openFollowToday();
                break;
            case followManage:
                openFollowManage();
                break;
            case regulation:
                openRegulation();
                break;
            case prize:
            case member_prize:
                openPrize();
                break;
            case dubing:
                openDubbing();
                break;
            case mall:
                openMall(parameter.getTitle());
                break;
            case creationCourseware://课件创编
                openCreationCourseware();
                break;
            case createWork://创建作品
                openCreateWorkPage();
                break;
            case createCourse:
                openCreateWork();
                break;
            case palette://画板
                openPalette();
                break;
            case metronome://节拍器
                openMetronome();
                break;
            case listenMusic:
                break;
            case AddMembers:
                AddMembersActivity.start(getActivity());
                break;
            case ApplicationForAccession:
                ToExamineListActivity.start(getActivity());
                break;
            case homework:
            // These three types start nothing from this switch. The centres are shown through
            // showEducationalCentre and showMarketCentre.
            case educationalCentre:
            case marketCentre:
                break;
            case checkTask:
                CheckHomeworkActivity.start(getActivity());
                break;
            case assignTask:
            // Both types open the chooser dialog; onAssignChoice maps its three choices.
            case v2_assignTask:
                showAssignDialog();
                break;
            case classes:
                // The item title is passed as gotoPage.
                openClasses(parameter.getTitle());
                break;
            case previous_classes://历史课程
                openPreviousClasses();
                break;
            case sheduleClassesImmediately:
                openScheduleImmediately();
                break;
            case liveNow:
                openLiveNow();
                break;
            // v2_checkTask opens the same screen as checkTask.
            case v2_checkTask://检查任务
                CheckHomeworkActivity.start(getActivity());
                break;
            case classRollCall://课堂点名
                RollCallActivity.start(getActivity());
                break;
            case inst_setting:
                InstitutionSettingActivity.launch(getActivity());
                break;
            case offline_course_modules:
                // The same course type screen opens with the offline lecture type here and with
                // live for online_course_modules.
                CourseTypeActivity_V.start(getActivity(), eLectureType.offline);
                break;
            case growth_Footprint:
                openGrowthFootprint();
                break;
            case online_course_modules:
                CourseTypeActivity_V.start(getActivity(), eLectureType.live);
                break;
            case leave_record:
                MyCourseDetailAcivity.launchWithLeave(getActivity(), true);
                break;
            case quick_review:
                FastCommentHomeworkActivity.launch(getActivity());
                break;
            case completion_rate:
                ExamineHomeworkActivity_H.launch(getActivity());
                break;
            case assign_classroom_tasks://布置课堂任务
                // Classroom tasks use the plan workcell type and clock-in tasks use serial. These
                // are the same launches as choices 0 and 1 of the assign dialog.
                AssignTaskOverviewActivity.startNew(getActivity(), eWorkcellType.plan, null);
                break;
            case assign_template://布置模板
                TaskTemplateLibraryActivity.start(getActivity());
                break;
            case assign_clock_tasks://布置打卡任务
                AssignTaskOverviewActivity.startNew(getActivity(), eWorkcellType.serial, null);
                break;
            case template_library://模板库
                ActivityTemplateActivity.startForGroup(getActivity(), true);
                break;
            case syncTeachMaterial://同步教材
                openSyncTeachMaterial();
                break;
            case publicContent://公共内容
                openPublicContent();
                break;
            case classBook://教材
                // Opens the class book with false, the value used when the call carries no
                // permission.
                openClassBook(false);
                break;
            case readArea://阅读区
                openReadArea();
                break;
            case championBook:
                openChampionBook();
                break;
            case hulalaBook:
                openHulalaBook();
                break;
            case levelTest:
                openLevelTest();
                break;
            case aiReadTogether:
                openAiReadTogether(parameter.getTitle());
                break;
            case loveWithWord://爱上单词
                openLoveWithWord();
                break;
            case school_schedule:
                openScheduleTableToday();
                break;
            case schoolCourseware:
                openSchoolCourseware();
                break;
            case haiMaCourse:
                openHaiMaCourse();
                break;
            case seriesCourses:
                openSeriesCourses(parameter.getTitle());
                break;
            case amuseLearn:
                openAmuseLearn();
                break;
            case RAZ:
                openRaz();
                break;
            case greatPicture:
                openGreatPicture();
                break;
            case curriculum:
                openCurriculum();
                break;
            case LoveWordSyncClassroom2C:
                openLoveWordSyncClassroom();
                break;
            case LoveWordSyncClassexercises2C:
                openLoveWordExercises();
                break;
            case ArtKnowledge:
                openArtKnowledge();
                break;
            case CalligraphyAppreciation:
                openCalligraphyAppreciation();
                break;
            case CompanionTraining:
                openCompanionTraining();
                break;
            case SynchronousWord:
                openSynchronousWord();
                break;
            case HardPenCalligraphy:
                openHardPenCalligraphy();
                break;
            case SoftPenCalligraphy:
                openSoftPenCalligraphy();
                break;
            case ChineseAndEnglishScripts:
                openChineseEnglishScripts();
                break;
            case DramaAppreciation:
                openDramaAppreciation();
                break;
            case DramaGradingTextbooks:
                openDramaGrading();
                break;
            case AestheticEduClassroom:
                openAestheticClassroom();
                break;
            case backgroundMakeCourse:
                openBackgroundMakeCourse();
                break;
            case my_course:
                // Teachers see their course detail. Other users open the course screen on the
                // "course_progress_tag" tab with 2 and 1.
                if (AppBootstrap.userSession.isTeacher()) {
                    MyCourseDetailAcivity.launch(getActivity());
                } else {
                    CourseActivity.startWithTab(getActivity(), 2, 1, "course_progress_tag");
                }
                break;
            case HaiMaKnight:
                openHaiMaKnight(parameter.getTitle());
                break;
            case dictation:
                openDictation();
                break;
            case actionTelemarketingSkills:
            case actionThinkingManagement:
            case actionStressAndNegative:
            case actionCommunicationTechniques:
            case actionSalesStrategy:
            case actionCommunityMarking:
            case actionMarketingSkills:
            case actionTargetManagement:
            case actionSellingSkills:
            case actionFamousTeacherCourses:
                // The module's title, action type, id, link and read flag all come from the item
                // bean. Nothing opens when the parameter or its bean is null.
                if (parameter != null && parameter.getItemsBean() != null) {
                    openActionModule(parameter.getItemsBean().getItemTitle(), parameter.getItemsBean().getModuleActionType(), parameter.getItemsBean().id, parameter.getItemsBean().moduleLinkUrl, parameter.getItemsBean().hasReadModule);
                }
                break;
            case allContent:
                openAllContent(parameter.getTitle());
                break;
            case classesManage:
                // Teachers reuse the class entry flow. Everyone else gets the group list from
                // menuView.
                if (AppBootstrap.userSession.isTeacher()) {
                    openClasses(parameter.getTitle());
                } else {
                    openClassesManage();
                }
                break;
            case courseManage:
                // lastMainMode becomes teach before the course manager opens, as in the course
                // branch.
                AppBootstrap.kidsSetting.lastMainMode = eMainMode.teach;
                openCourseManager(false);
                break;
            case NGBook:
                openNgBook(parameter.getTitle());
                break;
            case readAreaManage://阅读区管理
                openReadAreaManage();
                break;
            case systemSetting:
            case mainSetting:
                openSystemSetting();
                break;
            case actionMiniGM:
                openLogoClick();
                break;
            case Chinese:
                openChinese();
                break;
            case Mathematical:
                openMathematical(parameter.getTitle());
                break;
            case English:
                openEnglish();
                break;
            case Mentalarithmetic:
                openMentalArithmetic();
                break;
            case school_common_course:
                openCommonCourse(false);
                break;
            case school_common_materail:
                openCommonMaterial(parameter.getTitle(), false);
                break;
            case mineCommonCourse:
                openCommonCourse(true);
                break;
            case mineCommonMaterail:
                openCommonMaterial(parameter.getTitle(), true);
                break;
            case bigCat://大猫书
                openBigCat(parameter.getTitle());
                break;
            case examPaper:
                openExamPaper();
                break;
            case statistics:
                break;
            case actionCourseShop: {
                // The H5 URL for the page "index" opens under the parent communication title. The
                // result callback does nothing.
                String data = MallActivity.buildH5Url("index");
                MallActivity.startWithLands(getActivity(), SkinUtils.getString(R.string.button_parent_communication_small_routine), data, "index", false,
                        (result, resultData) -> onIgnoredMallResult(result, resultData));
                break;
            }
            case clockInActivity_new:
            case v2_clockInActivity_new:
                // ZhiHui institutions fetch the server subject first. eSubjectType.valueOf throws
                // if the returned name matches no constant, so the server must send an exact
                // constant name. Others open the clock-in list.
                if (AppBootstrap.userSession.institution.isInstToZhiHui()) {
                    ServiceRegistry.userService.getServerSubject(new ResponseCallback<ServerSubjectResponse>() {
                        @Override
                        public void onResult(ServerSubjectResponse response, Exception e) {
                            if (!ErrorHandler.handleErrorWithMessage(getActivity(), response, e, SkinUtils.getString(R.string.tst_q_qiu)) || response.subject == null) {
                                return;
                            }
                            AppBootstrap.subjectModelConfig.subjectModel = eSubjectType.valueOf(response.subject);
                            CollectionHomeworkActivity.launchGroup(getActivity());
                        }
                    });
                } else {
                    ClockInActivitiesActivity.start(getActivity());
                }
                break;
            case clockInActivity:
                // Same handling as clockInActivity_new: a server subject for ZhiHui institutions,
                // the clock-in list otherwise.
                if (AppBootstrap.userSession.institution.isInstToZhiHui()) {
                    ServiceRegistry.userService.getServerSubject(new ResponseCallback<ServerSubjectResponse>() {
                        @Override
                        public void onResult(ServerSubjectResponse response, Exception e) {
                            if (!ErrorHandler.handleErrorWithMessage(getActivity(), response, e, SkinUtils.getString(R.string.tst_q_qiu)) || response.subject == null) {
                                return;
                            }
                            AppBootstrap.subjectModelConfig.subjectModel = eSubjectType.valueOf(response.subject);
                            CollectionHomeworkActivity.launchGroup(getActivity());
                        }
                    });
                } else {
                    ClockInActivitiesActivity.start(getActivity());
                }
                break;
            case wrongQuestion: {
                // Opens the wrong-question book with the source key "vHomePage".
                WrongBookH5Activity.start(getActivity(), "vHomePage");
                break;
            }
            case memorizeWords:
                openMemorizeWords();
                break;
            default:
                // Types that reach the default branch show a long toast with the item's title.
                getActivity().showLongToast(parameter.getTitle() + " 还没有对应的跳转方法，快去实现吧！");
                break;
        }
    }

    @Override
    public void openOxfordReading(String title, eMainItemActionType modeType) {
        menuView.openOxford(title, modeType);
    }

    @Override
    public void openActionModule(String title, eMainItemActionType modeType, String moduleId, String moduleLinkUrl, boolean hasReadModule) {
        // moduleLinkUrl is accepted but not used: openPaidBook receives only the title, type,
        // module id and read flag.
        menuView.openPaidBook(title, modeType, moduleId, hasReadModule);
    }

    @Override
    public void openApplyModule(String title, eApplyType applyType, String moduleId, String moduleLinkUrl, boolean hasReadModule) {
        // All five arguments are forwarded. The apply type decides which module menuView opens.
        menuView.openModuleByApplyType(title, applyType, moduleId, moduleLinkUrl, hasReadModule);
    }

    @Override
    public void openAiReadTogether(String title) {
        if (menuView != null) {
            menuView.openAiReadTogether(title);
        }
    }

    @Override
    public void openLoveWithWord() {
        // Reuses the amuse-learn category loader with the love-with-word title and action type.
        menuView.loadAmuseLearnCategories(SkinUtils.getString(R.string.btn_love_with_word), eMainItemActionType.loveWithWord);
    }

    @Override
    public void openAllContent(String title) {
        menuView.openAllMaterials(title);
    }

    @Override
    public void openLevelTest() {
        UserSession session = AppBootstrap.userSession;
        Remind remind = session.classState.remind;
        // The remind is read before the request and captured for the callback. The request asks
        // for the user's grades from offset 0, with at most 100.
        ServiceRegistry.courseService.getLevelTestGrades(session.profile.userId, 0, 100, new ResponseCallback<LevelTestGradeListResponse>() {
            @Override
            public void onResult(LevelTestGradeListResponse response, Exception e) {
                // Any non-null result list, even an empty one, opens the native level test screen.
                // A null list or a failed request opens the web test instead, given a remind.
                if (response != null && response.levelTestResultList != null) {
                    LevelTestActivity.start(getActivity());
                } else if (remind != null) {
                    LevelTestWebActivity.start(getActivity(), remind.levelTestUrl, true);
                }
            }
        });
    }

    @Override
    public void openTeachOrLearn() {
        // When offline, only downloaded content is offered. Online, the teaching content manager
        // opens.
        if (!AppBootstrap.appSettings.isOnline()) {
            DownloadedOffLineActivity.start(getActivity());
        } else {
            ContentManagerActivity.startTeach(getActivity());
        }
    }

    @Override
    public void openContour() {
        Intent intent = new Intent(getActivity(), ContourActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public void openProductionWall() {
        // The subject config chooses the new production wall or the older record show.
        if (AppBootstrap.subjectModelConfig.showNewProduction()) {
            ProductionWallActivity.start(getActivity());
        } else {
            RecordShowActivity.start(getActivity());
        }
    }

    @Override
    public void openRealDialogue() {
        if (ClickThrottle.tryClick()) {
            RealDialoguectivity.start(getActivity());
        }
    }

    @Override
    public void openCourse() {
        // The schedule opens with no tab tag, under the same guards and permission split as
        // openSchedule.
        openSchedule("");
    }

    @Override
    public void openCreationCourseware() {
        menuView.openCreation();
    }

    @Override
    public void openMoreContent() {
        // Forwards to menuView.openRealDialogue, not to this class's openRealDialogue, which
        // starts its own activity.
        menuView.openRealDialogue();
    }

    @Override
    public void openSchoolCourseware() {
        menuView.openCoursewareCollection();
    }

    @Override
    public void openCreativeSpaceScreen() {
        CreativeSpaceActivity.start(getActivity());
    }

    @Override
    public void openPrize() {
        PrizeActivity.launch(getActivity());
    }

    public void openCloudSpace() {
        CloudSpaceActivity_H.start(activity);
    }

    public void openScheduleTableToday() {
        // The same screen as openScheduleLearnTable, with different arguments: 3 and 1 here, 2 and
        // 0 there.
        ScheduleTableActivity.start(getActivity(), 3, 1, "");
    }

    public void openScheduleLearnTable() {
        ScheduleTableActivity.start(getActivity(), 2, 0, "");
    }

    public void openScheduleImmediately() {
    }

    @Override
    public void openAllTimetable() {
        // Starts from getHostActivity2 rather than the BaseActivity. The result callback does
        // nothing.
        AllMyTimetableActivity.start(getActivity().getHostActivity2(), (requestCode, data) -> onIgnoredTimetableResult(requestCode, data));
    }

    @Override
    public void openHomePageWithUser() {
        HomePageActivity.launchUserPage(getActivity(), AppBootstrap.userSession.classState.homePageUrl, AppBootstrap.userSession.profile.userId);
    }

    @Override
    public void openAiManager() {
        if (ClickThrottle.tryClick()) {
            // Portrait builds show a help dialog instead of the AI screen. The help text is
            // formatted with the part of the OSS base domain that AppUtils.substringBeforeMatch
            // returns for "com". Its only button has a null listener.
            if (AppBootstrap.isPortraitApp()) {
                String ossBaseUrl = AppGlobals.serviceUrls.OssBaseDomain;
                String shortOssBaseUrl = AppUtils.substringBeforeMatch(ossBaseUrl, "com");
                String text = String.format(SkinUtils.getString(R.string.description_ai_manager_help), shortOssBaseUrl);
                MessageDialog dialog2 = new MessageDialog(getActivity());
                dialog2.setMessage(text);
                dialog2.setMessageGravity(Gravity.LEFT);
                dialog2.addDefaultButton(SkinUtils.getString(R.string.button_zdl), null);
                dialog2.show();
            } else {
                AiActivity.launch(getActivity());
            }
        }
    }

    public void openCreateWork() {
        // Teachers and admins get the courseware creation title and their own mode-selection
        // title; others get the product creation ones. The media source dialog picks the input
        // before creation starts.
        CreateAgcActivity.CreateNewAgcParmeter parameter =
                new CreateAgcActivity.CreateNewAgcParmeter(true, null, SkinUtils.getString(
                        AppBootstrap.userSession.isTeacherOrAdmin() ? R.string.description_creation_courseware : R.string.title_create_product)
                        , false, null);

        // 老师版有单独的标题
        MediaSourceDialogHelper sourceDialogHelper = new MediaSourceDialogHelper();
        sourceDialogHelper.showSelectMediaDialog(
                getActivity(), parameter,
                SkinUtils.getString(
                        AppBootstrap.userSession.isTeacherOrAdmin() ? R.string.title_select_creation_work_mode_tea : R.string.title_select_creation_work_mode)
        );
    }

    @Override
    public void openCreateWorkPage() {
        menuView.openCreation();
    }

    @Override
    public void openUserCenter(boolean withFriends) {
        // Works only while online, and ClickThrottle.tryClickWithin(1000) drops repeated taps.
        // Full-access builds go to openPersonalCenter; others open the user center with the
        // friends flag.
        if (AppBootstrap.appSettings.isOnline()) {
            if (ClickThrottle.tryClickWithin(1000)) {
                if (AppBootstrap.isFullAccess()) {
                    openPersonalCenter(withFriends);
                } else {
                    UserCenterActivity.start(getActivity(), withFriends);
                }
            }
        }
    }

    @Override
    public void openDissertation() {
        // fetchValue is called with 3 and true and hands its token string to openDissertationWeb.
        // openCourseMap follows the same pattern.
        subassemblyHelper.fetchValue(s -> openDissertationWeb(s), 3, true);
    }

    @Override
    public void openCourseMap() {
        subassemblyHelper.fetchValue(s -> openCourseMapWeb(s), 3, true);
    }

    @Override
    public void checkNetwork() {
        // Runs only while offline. When the check allows it the app restarts through
        // onNetworkChecked; otherwise a toast says the network is unavailable.
        if (!AppBootstrap.appSettings.isOnline()) {
            activity.showLoadingOnUi();
            AppBootstrap.appSettings.checkNetwork(success -> onNetworkChecked(success));
        }
    }

    @Override
    public void openSwitchCampus(AssignmentView view) {
        // With a single subject no switch is possible. Outside QiPei a tip dialog explains this,
        // with a different message for super admins; in QiPei nothing happens. Otherwise the
        // campus picker opens and the view's subject is refreshed on return.
        if (AppBootstrap.userSession.profile.isSingleSubject()) {
            if (!AppBootstrap.isQiPei()) {
                MessageDialog.showTitleDialog(activity, SkinUtils.getString(AppBootstrap.userSession.isSuperAdmin() ? R.string.message_alt_campus_subject_tip : R.string.message_alt_subject_tip), SkinUtils.getString(R.string.button_zdl), null);
            }
        } else {
            SwitchCampusActivity.startForResult(getActivity(), null, (resultCode, data) -> onSwitchCampusResult(view, resultCode, data));
        }
    }

    @Override
    public void openUserCenterCollection(boolean withFriends) {
        // Opens the user center on its "collection" tab, online only and without the throttle that
        // openUserCenter uses.
        if (AppBootstrap.appSettings.isOnline()) {
            UserCenterActivity.startWithTab(getActivity(), withFriends, "collection");
        }
    }

    @Override
    public void openHaiMaCourse() {
        menuView.openHaiMa();
    }

    @Override
    public void openEnglish() {

    }

    @Override
    public void openDictation() {
        if (menuView != null) {
            menuView.openChineseDictation();
        }
    }

    @Override
    public void openBigCat(String title) {
        if (menuView != null) {
            menuView.openBigCat(title);

        }
    }

    @Override
    public void openHaiMaKnight(String title) {
        if (menuView != null) {
            menuView.openHaiMaKnight(title);
        }
    }

    public void openCurriculum() {

    }

    @Override
    public void openMarketCentre() {
        ContentManagerActivity.startWithTitle(getActivity(), "marketCentre", "");
    }

    @Override
    public void openEducationalCentre() {
        ContentManagerActivity.startWithTitle(getActivity(), "educationalCentre", "");
    }

    public void openLiveClassScheduling() {
        // Quality-advanced institutions go to the schedule's arrange tab. Others pass the lesson
        // balance check first, and only a successful check opens one-to-one live scheduling.
        if (AppBootstrap.userSession.institution.isQualityAdvanced()) {
            openSchedule("arrange_course_tag");
        } else {
            SurplusLessonManager.getInstance().checkLessonBalance(activity, true,
                    false, true, success -> openOneToOneLive(success));
        }
    }

    public void openAddIntentionStudents() {
        AddIntentionStudentsActivity.startActivity3(getActivity());
    }


    public void openGrowthFootprint() {
        GrowthFootPrintActivity.launch(getActivity());
    }

    public void openMessageCenterByType(String type, boolean hasFriends) {
        // Opens the message center on a notice type, under the same offline admin guard as
        // openMessageCenter.
        if (AppBootstrap.userSession.isAdminAccount() &&
                AppBootstrap.kidsSetting.lastMainMode == eMainMode.manage
                && AppBootstrap.kidsSetting.isWebViewMainModeEnable && !AppBootstrap.appSettings.isOnline()) {
            return;
        }
        MessageCenterActivity.startFromNotice(getActivity(), type, hasFriends);
    }

    @Override
    public void openFollowToday() {
        menuView.openTraceToday();
    }


    @Override
    public void openFollowManage() {
        menuView.openTraceManage();
    }

    @Override
    public void openExamPaper() {
        menuView.loadEnterUrl();
    }

    @Override
    public void openDubbing() {
        menuView.openVideoDubbing();
    }

    @Override
    public void openEvaluationCenter() {
        menuView.openMeasureList();
    }

    @Override
    public void openNgBook(String title) {
        if (menuView != null) {
            menuView.openNGBook(title);
        }
    }

    @Override
    public void openRaz() {
        menuView.showUnsupported();
    }

    @Override
    public void openCluesManage() {
        menuView.openClueManage();
    }


    @Override
    public void openRenewWarning() {
        WarningListActivity.start(getActivity());
    }

    @Override
    public void openGoodsDetail() {
        // The watermelon URL is built from the application context. onBuyResult handles the
        // purchase result.
        MallActivity.startWithUrl(getActivity(), SuperExchangeBase.getWatermelonUrl(getActivity().getApplicationContext()), "goodsDetail",
                (requestCode, data) -> onBuyResult(requestCode, data));
    }

    private void onBuyResult(int requestCode, Intent data) {
        // The first callback argument is compared with Activity.RESULT_OK. The success toast joins
        // the buy string and the success string.
        if (requestCode == Activity.RESULT_OK) {
            ToastUtils.showToast(getActivity(), SkinUtils.getString(com.quanevan.tyty.common.R.string.description_buy)
                    + SkinUtils.getString(com.quanevan.tyty.common.R.string.message_tst_success));
        }
    }

    @Override
    public void openExchangeGoods() {
        openGoodsDetail();
    }

    private void openDissertationWeb(String token) {
        LSLogUtils.d("实际调用的是     2  token  ||     ");
        // An empty or null token opens nothing.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        String url = buildDissertationUrl(token);
        WaterMelonDetailActivity.start(getActivity(), url);
    }

    private String buildDissertationUrl(String token) {
        // The dissertation page is the configured base URL with the token appended as a single
        // query parameter.
        return AppGlobals.serviceUrls.WatermelonDissertationWebUrl + "?token=" + token;
    }

    private void openCourseMapWeb(String token) {
        LSLogUtils.d("实际调用的是     1 token   ||     ");
        if (TextUtils.isEmpty(token)) {
            return;
        }
        String url = buildCourseMapUrl(token);
        WatermelonCourseWebActivity.startWithUrl(getActivity(), url, null);
    }

    private String buildCourseMapUrl(String token) {
        // The course map page is built like the dissertation URL, from its own configured base
        // URL.
        return AppGlobals.serviceUrls.WatermelonCourseMapWebUrl + "?token=" + token;
    }

    private void onNetworkChecked(boolean allowed) {
        // Loading is dismissed before either outcome. Restarting the app follows a successful
        // network check.
        activity.dismissLoading();
        if (allowed) {
            AppUtils.restartApp(getActivity());
        } else {
            activity.showLongToast(SkinUtils.getString(R.string.message_tst_current_network_not_available));
        }
    }

    private void onDepartmentLoaded(DepartmentResponse result, Exception error) {
        // With an empty department nothing is cached and nothing opens. The two flags false and
        // true go to handleResponse.
        if (ErrorHandler.handleResponse(getActivity(), result, error, SkinUtils.getString(R.string.tst_q_qiu), false, true)) {
            if (result.department != null) {
                AppBootstrap.currentDepartment = result.department;
                AddUserPortActivity.start(getActivity());
            }
        }
    }

    public void openExperienceRole() {
        // Role selection opens with the admin token and the current role so the super manager can
        // try another role.
        SelectRoleBySuperManagerActivity.launch(getActivity(), null, AppBootstrap.kidsSetting.adminToken, AppBootstrap.userSession.profile.role, false, true);
    }

    public void openCollection() {
        // Members see the student collection and every other role sees the teacher collection.
        if (AppBootstrap.userSession.isMember()) {
            StuCollectionActivity.start(getActivity());
        } else {
            TeaCollectionActivity.start(getActivity());
        }
    }

    @Override
    public void openCommonCourse(boolean isMyCourse) {
        menuView.openCourse(isMyCourse);
    }

    @Override
    public void openCommonMaterial(String title, boolean isMyMaterial) {
        menuView.openMusicCourse(title, isMyMaterial);
    }

    @Override
    public void openChinese() {
        menuView.showChineseCategories();
    }

    @Override
    public void openMathematical(String title) {
        menuView.openChildMath(title);
    }

    public void openLearnSituation(boolean hasFriends) {
        StuLearnSituactionActivity.startWithFriends(getActivity(), hasFriends);
    }

    public void openMyFriends() {
        MyFriendActivity.start(activity);
    }

    public void openMyWork() {
        StudentProductActivity.start(getActivity());
    }

    public void openReadBookmarks() {
        ReadBookMarkActivity.start(getActivity());
    }

    public void openGrowthDiary() {
        GrowthDiaryActivity.start(getActivity());
    }

    public void openOfflineStartCourse() {
        LectureDataManager.getInstance().startOfflineCourse(activity);
    }

    public void openDim() {
        DIMActivity.launch(activity);
    }

    public void openOfflineCourses() {
        CourseTypeActivity.launchCourseTypeForGroup(getActivity(), null, eLectureType.offline);
    }

    public void openPublishedTasks() {
        AssignHomeworkActivity.startWithTableTag(getActivity(), "publishedTasks");
    }

    public void openLiveNow() {
        // Quality-advanced institutions get the guide. Institutions that prohibit live get a
        // toast. Otherwise the live-course dialog flow starts.
        if (AppBootstrap.userSession.institution.isQualityAdvanced()) {
            EnjoyAppGuideDialog.showGuide(getActivity());
        } else {
            if (AppBootstrap.userSession.institution.hasProhibitLive) {
                ToastUtils.showToast(getActivity(), SkinUtils.getString(R.string.description_xxdzbgnygt));
                return;
            }
            startLive();
        }
    }

    public void openPublishTask() {
        AssignHomeworkActivity.startWithTableTag(getActivity(), "publishTask");
    }

    @Override
    public void openAssignHomework() {
        if (AppBootstrap.userSession.institution.isQualityAdvanced()) {
            EnjoyAppGuideDialog.showGuide(getActivity());
            return;
        }
        // Portrait builds open task management, ZhiHui institutions first fetch the server
        // subject, and all others open the assign-homework screen. The ZhiHui branch has the same
        // valueOf rule as the clock-in cases.
        if (AppBootstrap.isPortraitApp()) {
            TaskManagementActivity.start(getActivity());
        } else if (AppBootstrap.userSession.institution.isInstToZhiHui()) {
            ServiceRegistry.userService.getServerSubject(new ResponseCallback<ServerSubjectResponse>() {
                @Override
                public void onResult(ServerSubjectResponse response, Exception e) {
                    if (!ErrorHandler.handleErrorWithMessage(getActivity(), response, e, SkinUtils.getString(R.string.tst_q_qiu)) || response.subject == null) {
                        return;
                    }
                    AppBootstrap.subjectModelConfig.subjectModel = eSubjectType.valueOf(response.subject);
                    CollectionHomeworkActivity.launchGroup(getActivity());
                }
            });
        } else {
            AssignHomeworkActivity.start(getActivity());
        }
        // The task dot is cleared as soon as the screen has been requested, before the
        // asynchronous ZhiHui request returns, for group teachers, group admins and educators.
        if (AppBootstrap.userSession.profile.role == eGroupRole.groupTeacher ||
                AppBootstrap.userSession.profile.role == eGroupRole.groupAdmin ||
                AppBootstrap.userSession.isEducator()) {
            AppBootstrap.appRuntime.trackerHelper.dotTracker.clearTaskDot();
        }
    }

    public void openSchedule(String tabTag) {

        // A teacher asking for "my_course_tag" goes straight to the course detail. This check
        // comes before the offline admin guard, so that guard cannot block it.
        if ("my_course_tag".equals(tabTag) && AppBootstrap.userSession.isTeacher()) {
            MyCourseDetailAcivity.launch(getActivity());
            return;
        }

        if (AppBootstrap.userSession.isAdminAccount() &&
                AppBootstrap.kidsSetting.lastMainMode == eMainMode.manage
                && AppBootstrap.kidsSetting.isWebViewMainModeEnable && !AppBootstrap.appSettings.isOnline()) {
            return;
        }

        // Users who may use the core feature get the schedule table with 1, 1 and the given tag.
        // Others get the learn table, which drops the tag.
        if (Permissions.canUseCoreFeature()) {
            ScheduleTableActivity.start(getActivity(), 1, 1, tabTag);
        } else {
            openScheduleLearnTable();
        }
    }

    @Override
    public void openClueManager() {
        ClueManageActivity.start(getActivity());
    }

    @Override
    public void openPalette() {
        // The drawing board starts with an empty DoodleSession. A finished drawing continues in
        // onDrawingCreated.
        DrawingBoardActivity.startForResult(getActivity(), true, new DoodleSession(null, null), (resultCode, data) -> onDrawingCreated(resultCode, data));
    }

    @Override
    public void openMetronome() {
        // Without a song library and without material, the plain metronome opens. Otherwise the
        // music course screen opens with the school common music title as its only entry.
        if (!AppBootstrap.subjectModelConfig.hasSongLibrary && !AppBootstrap.subjectModelConfig.hasMaterial) {
            MetronomeActivty.launch(getActivity());
        } else {
            MusicCourseActivity.start(getActivity(), new String[]{SkinUtils.getString(R.string.title_school_common_music)}, true);
        }
    }

    @Override
    public void openInstMoment() {
        // Fetches up to 100 institution moments from offset 0, then chooses a screen by whether
        // the list came back.
        ServiceRegistry.rankService.getInstMoments(eMomentType.inst_moment, eTargetType.institution, 0, 100, new ResponseCallback<MomentResponse>() {
            @Override
            public void onResult(MomentResponse response, Exception e) {
                // A null response goes to the error handler and opens nothing.
                if (response == null) {
                    ErrorHandler.handleErrorWithMessage(getActivity(), response, e, SkinUtils.getString(R.string.tst_q_qiu));
                    return;
                }
                // Members get the new moments screen when the sort mode is above 0 and the
                // activity center is open. Everyone else gets the old one.
                if (response.moments != null) {
                    // 活动中心
                    if (AppBootstrap.userSession.isMember() && AppBootstrap.appRuntime.sortMode > 0
                            && AppBootstrap.userSession.institution.isOpenActivityCenter()) {
                        SchoolMomentNewActivity.launch(getActivity());
                    } else {
                        SchoolMomentActivity.launch(getActivity());
                    }
                } else {
                    // With no moment list, a user allowed to post moments goes to the publish
                    // screen for the institution. Users who may not post get the same
                    // moments-screen choice as above.
                    eMomentType momentType = eMomentType.inst_moment;
                    if (Permissions.canPostMoment(momentType)) {
                        PublishContentActivity.startForGroup(getActivity().getHostActivity2(),
                                AppBootstrap.userSession.institution.id,
                                eTargetType.institution,
                                momentType,
                                (requestCode, data) -> {
                                });
                    } else {
                        // 活动中心
                        if (AppBootstrap.userSession.isMember() && AppBootstrap.appRuntime.sortMode > 0
                                && AppBootstrap.userSession.institution.isOpenActivityCenter()) {
                            SchoolMomentNewActivity.launch(getActivity());
                        } else {
                            SchoolMomentActivity.launch(getActivity());
                        }
                    }
                }
            }
        });
    }

    public void openLiveClass() {
        // Opens the live course types only when the lesson balance check succeeds.
        SurplusLessonManager.getInstance().checkLessonBalance(getActivity(), true, false, true, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSucceed) {
                if (isSucceed) {
                    CourseTypeActivity.launchCourseType(getActivity(), null, eLectureType.live);
                }
            }
        });
    }

    public void openTaskCompletion() {
        AssignHomeworkActivity.startWithTableTag(getActivity(), "taskCompletion");
    }

    public void openTaskComments() {
        AssignHomeworkActivity.startWithTableTag(getActivity(), "taskComments");
    }

    public void openOfflineCourseScheduling() {
        CourseManagerActivity.launchWithType(activity, eLectureType.offline);
    }

    public void openSmartClassroom() {
        CourseManagerActivity.launchWithType(getActivity(), eLectureType.smartClassroom);
    }

    @Override
    public void openClassesManage() {
        // Classes management for non-teachers is the group list from menuView.
        menuView.openGroupList();
    }

    @Override
    public void openEmployeeManage() {
        EmployeeManageActivity.start(getActivity());
    }

    @Override
    public void openChangeCover() {
        ChangeCoverActivity.startChangeCover(getActivity());
    }

    @Override
    public void openNewStudentManage() {
        NewStuManageActivity.start(getActivity());
    }

    @Override
    public void openUserManage() {
        if (AppBootstrap.userSession.isAdminAccount() &&
                AppBootstrap.kidsSetting.lastMainMode == eMainMode.manage
                && AppBootstrap.kidsSetting.isWebViewMainModeEnable && !AppBootstrap.appSettings.isOnline()) {
            return;
        }
        // Starts UserManageActivity with a plain intent, after the shared offline admin guard.
        getActivity().startActivity(new Intent(getActivity(), UserManageActivity.class));
    }

    public void openLectureRemark() {
        RemarkListActivity_H.start(getActivity());
    }

    @Override
    public void openReadArea() {
        // openReadArea and openReadAreaManage both open the same book screen.
        menuView.openBooks();
    }

    @Override
    public void openReadAreaManage() {
        menuView.openBooks();
    }

    @Override
    public void openPublicContent() {
        // openPublicContent and openSyncTeachMaterial both open the same public material screen.
        menuView.openPublicMaterial();
    }

    @Override
    public void openSyncTeachMaterial() {
        menuView.openPublicMaterial();
    }

    @Override
    public void openTeacherShareContent() {
        menuView.openOthersShares();
    }

    @Override
    public void openClassBook(boolean hasPermission) {
        menuView.openAlnoLio(hasPermission);
    }

    @Override
    public void openChampionBook() {
        // Bound books open by name and bind type. openHulalaBook uses the same call with the
        // Hulala values.
        menuView.openBindBook("Champion_Book", eBindType.Champion_Book);
    }

    @Override
    public void openHulalaBook() {
        menuView.openBindBook("Hulala_Book", eBindType.Hulala_Book);
    }

    @Override
    public void openLoveWordSyncClassroom() {
        // Each paper-type method here passes its own title string and matching action type to
        // loadPaperByType.
        menuView.loadPaperByType(SkinUtils.getString(R.string.btn_love_word_sync_classroom), eMainItemActionType.LoveWordSyncClassroom2C);
    }

    @Override
    public void openLoveWordExercises() {
        menuView.loadPaperByType(SkinUtils.getString(R.string.btn_love_word_sync_classexercises), eMainItemActionType.LoveWordSyncClassexercises2C);
    }

    @Override
    public void openArtKnowledge() {
        menuView.loadPaperByType(SkinUtils.getString(R.string.btn_art_knowledge), eMainItemActionType.ArtKnowledge);
    }

    @Override
    public void openCalligraphyAppreciation() {
        menuView.loadPaperByType(SkinUtils.getString(R.string.btn_calligraphy_appreciation), eMainItemActionType.CalligraphyAppreciation);
    }

    @Override
    public void openCompanionTraining() {
        menuView.loadPaperByType(SkinUtils.getString(R.string.btn_companion_training), eMainItemActionType.CompanionTraining);
    }

    @Override
    public void openSynchronousWord() {
        menuView.loadPaperByType(SkinUtils.getString(R.string.btn_synchronous_word), eMainItemActionType.SynchronousWord);

    }

    @Override
    public void openHardPenCalligraphy() {
        menuView.loadPaperByType(SkinUtils.getString(R.string.btn_hardPen_calligraphy), eMainItemActionType.HardPenCalligraphy);
    }

    @Override
    public void openSoftPenCalligraphy() {
        menuView.loadPaperByType(SkinUtils.getString(R.string.btn_softPen_calligraphy), eMainItemActionType.SoftPenCalligraphy);
    }

    @Override
    public void openChineseEnglishScripts() {
        menuView.loadPaperByType(SkinUtils.getString(R.string.btn_chinese_and_english_scripts), eMainItemActionType.ChineseAndEnglishScripts);
    }

    @Override
    public void openDramaAppreciation() {
        menuView.loadPaperByType(SkinUtils.getString(R.string.btn_drama_appreciation), eMainItemActionType.DramaAppreciation);
    }

    @Override
    public void openDramaGrading() {
        menuView.loadPaperByType(SkinUtils.getString(R.string.btn_drama_grading_textbooks), eMainItemActionType.DramaGradingTextbooks);
    }

    @Override
    public void openAestheticClassroom() {
        menuView.loadPaperByType(SkinUtils.getString(R.string.btn_aesthetic_education_classroom), eMainItemActionType.AestheticEduClassroom);
    }

    @Override
    public void openBackgroundMakeCourse() {
        menuView.openSelfMade();
    }

    @Override
    public void openDataStatistics() {
        // The large-screen flag from ViewStyleHelper is passed to the statistics page.
        DataStatisticsWebActivity.launch(getActivity(), ViewStyleHelper.isLargeScreen(activity));
    }

    @Override
    public void openPersonalizedSetting() {
        PersonaliseSettingActivity.open(getActivity());
    }

    public void openOrganizationSchema() {
        // Portrait builds use the vertical schema screen and the rest use the horizontal one.
        if (AppBootstrap.isPortraitApp()) {
            OrganizationSchemaActivity_V.start(getActivity());
        } else {
            OrganizationSchemaActivity_H.start(getActivity());
        }
    }

    @Override
    public void openGreatPicture() {
        menuView.openGreatPicture();
    }

    @Override
    public void openCourseManager(boolean hasPermission) {
        // hasPermission is not forwarded; menuView.openCourseManager takes no arguments.
        menuView.openCourseManager();
    }

    public void openLogoClick() {
        // Product 17 ignores logo clicks. An empty click type opens the institution home page.
        // "no" does nothing. "custom" opens its URL when one is set. Any other type opens the home
        // page.
        if (AppBootstrap.isProduct17()) {
            return;
        }
        if (!TextUtils.isEmpty(getLogoClickType4())) {
            if (!eLogoClickType.no.toString().equals(getLogoClickType4())) {
                if (eLogoClickType.custom.toString().equals(getLogoClickType4())) {
                    if (!TextUtils.isEmpty(getLogoClickUrl4())) {
                        // For the custom URL, the fourth argument is true only in non-portrait
                        // QiPei builds.
                        HomePageActivity_V.start(getActivity(), getLogoClickUrl4(), "",
                                AppBootstrap.isQiPei() && !AppBootstrap.isPortraitApp(), false);
                    }
                } else {
                    openHomePageUrl();
                }
            }
        } else {
            openHomePageUrl();
        }
    }

    private String getLogoClickType4() {
        return AppBootstrap.appRuntime.getMainCustomConfig().getLogoClickType();
    }

    private String getLogoClickUrl4() {
        return AppBootstrap.appRuntime.getMainCustomConfig().getLogoClickUrl();
    }


    private void openHomePageUrl() {
        // Opens the official site only while online and only when the institution has a non-empty
        // homeUrl.
        if (AppBootstrap.appSettings.isOnline()) {
            MyInstitution ins = AppBootstrap.userSession.institution;
            if (ins != null && !TextUtils.isEmpty(ins.homeUrl)) {
                HomePageActivity_V.start(getActivity(), AppBootstrap.userSession.institution.homeUrl,
                        SkinUtils.getString(R.string.button_w_guan_w), true, true);
            }
        }
    }

    private void showLiveCourseDialog() {

        SurplusLessonManager surplusLessonManager = SurplusLessonManager.getInstance();
        // The dialog appears only when the live lesson balance check succeeds. Its text holds the
        // user's display name and the start time in parentheses.
        surplusLessonManager.checkLiveLessonBalance(getActivity(), false, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSucceed) {
                if (isSucceed) {
                    String content = String.format(SkinUtils.getString(R.string.description_tea_live_course_enq_s),
                            NickNameDisplay.userDisplayName(AppBootstrap.userSession.profile.toSUser()),
                            "(" + DateUtils.getStartTimeText(true) + ")");
                    LiveNowCourseDialog.show4(getActivity(), content);
                }
            }
        });
    }

    private void openLevelTestWeb(Remind remind) {
        LevelTestWebActivity.start(getActivity(), remind.levelTestUrl, true);
    }

    private void openOneToOneLive(boolean isSucceed) {
        if (isSucceed) {
            CourseManagerActivity.launchWithType(activity, eLectureType.one_to_one_live);
        }
    }

    private void startLive() {
        showLiveCourseDialog();
    }

    private void onPaletteResult(int requestCode, Intent data) {
        if (requestCode == Activity.RESULT_OK) {
            PaletteWorksActivity.start(getActivity(), true);
        }
    }

    private void showAssignDialog() {
        SelectAssignWayDialog selectAssignWayDialog = new SelectAssignWayDialog(getActivity());
        selectAssignWayDialog.setListener(index -> onAssignChoice(index));
        selectAssignWayDialog.show();
    }

    private void onAssignChoice(int index) {
        // Index 0 assigns a plan task, 1 a serial task and 2 opens the template library. Any other
        // index does nothing.
        if (index == 0) {
            AssignTaskOverviewActivity.startNew(getActivity(), eWorkcellType.plan, null);
        } else if (index == 1) {
            AssignTaskOverviewActivity.startNew(getActivity(), eWorkcellType.serial, null);
        } else if (index == 2) {
            TaskTemplateLibraryActivity.start(getActivity());
        }
    }

    private static void onIgnoredMallResult(int result, Intent data2) {

    }

    public void openMarket(String title) {
        // Quality-advanced institutions open the market as a small routine page. Others open the
        // horizontal mall. Both use the "marketHome" H5 URL, and both result callbacks do nothing.
        String url = MallActivity.buildH5Url("marketHome");
        if (AppBootstrap.userSession.institution.isQualityAdvanced()) {
            MallActivity.startSmallRoutineWithPage(getActivity(), title, url, "marketHome", (resultCode, data) -> {
            });
        } else {
            String marketUrl = MallActivity.buildH5Url("marketHome");
            MallActivity.startMallH(getActivity(), title, marketUrl, "marketHome", (resultCode, data) -> {
            });
        }
    }

    private static void onIgnoredClassResult(int resultCode, Intent data) {

    }

    private static void onIgnoredGroupResult(int resultCode, Intent data) {

    }

    private void onDrawingCreated(int resultCode, DoodleSession doodleSession) {
        // Only an OK result with a session and a non-empty image path continues. A cancelled or
        // empty drawing opens nothing.
        if (resultCode == Activity.RESULT_OK && doodleSession != null) {
            if (TextUtils.isEmpty(doodleSession.imagePath)) {
                return;
            }
            List<String> urls = new ArrayList<>();
            urls.add(doodleSession.imagePath);
            CreateAgcActivity.CreateNewAgcParmeter parmeter = new CreateAgcActivity.CreateNewAgcParmeter(false, null, "", false, null);
            parmeter.wayCreationType = eWayCreationType.onlyPaint;
            // The drawing becomes paint-only creation content from its photo, draw and image
            // paths. An OK result from that screen then opens the palette works list through
            // onPaletteResult.
            CreateAgcActivity.startForResult(getActivity(), new SAgcContent().createDrawAgc(doodleSession.photoPath, doodleSession.drawPath, doodleSession.imagePath), parmeter, (requestCode, data) -> onPaletteResult(requestCode, data));
        }
    }

    private static void onIgnoredTimetableResult(int resultCode, Intent data) {

    }

    private static void onSwitchCampusResult(AssignmentView assignmentView, int resultCode, Intent data) {
        // The subject view is refreshed whatever result code the campus picker returns.
        if (assignmentView != null) {
            assignmentView.refreshSubjectView();
        }
    }

    public void openOssModule(String title, String moduleId, boolean isApp) {

    }

    private static void onSubjectPromptConfirmedA(AssignmentView view, SSubject subject, View v) {
        if (view != null) {
            view.onSubjectChosen(subject, null);
        }
    }

    private static void onSubjectPromptConfirmedB(AssignmentView view, SSubject subject, View v) {
        if (view != null) {
            view.onSubjectChosen(subject, null);
        }
    }
}
