/*
 * Turns home-page item actions into navigation: native screens are started directly, some entries
 * open dialogs, and the rest open H5 pages in WebViewActivityPort. As a MainPagePresenter subclass
 * it overrides the presenter's open hooks, and onMainItemAction hands any action type it does not
 * switch on back to the superclass. H5 addresses are built in two steps: buildH5Url puts
 * WeworkBaseUrl in front of the page path and appends "?", then UrlParams adds query values chosen
 * by builder flags or explicit arguments. Several hooks only show a fixed toast and open nothing.
 */
package app.attainment.books;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.fragment.app.FragmentManager;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.course.SurplusCourseLessonResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.ui.webview.main.ActionParameter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.main.MainPagePresenter;
import com.quanevan.tyty.inst.ui.course.liveNowDialog.LiveNowCourseDialogPort;
import com.quanevan.tyty.inst.ui.homework.HomeworkModelLibActivity_V;
import com.quanevan.tyty.inst.ui.homework.MemberTodayCompletionRankActivity;
import com.quanevan.tyty.qpinst.activity.LiveNowActivity_V;
import com.quanevan.tyty.qpinst.activity.TaskStatisticsActivity;
import com.quanevan.tyty.qpinst.activity.main.TaskManagementActivity;
import com.quanevan.tyty.qpinst.ui.course.InstCourseProgressActivity;
import com.quanevan.tyty.qpinst.ui.course.TeacherCourseActivity_V;
import com.quanevan.tyty.qpinst.ui.course.dialog.SelectStartLiveDialogFragment;
import com.quanevan.tyty.qpinst.ui.course.stucourse.StuCourseLessonActivity;
import com.quanevan.tyty.qpinst.ui.course.timetable.AllTimetablesActivityQP;
import com.quanevan.tyty.qpinst.ui.msgcenter.NoticeActivity;
import com.quanevan.tyty.qpinst.ui.opw.ui.WebViewActivityPort;
import com.quanevan.tyty.qpinst.ui.task.AssignTaskMainActivity;
import com.quanevan.tyty.qpinst.ui.task.dialog.SelectAssignTaskDialog;

import java.lang.ref.WeakReference;

import app.helper.NickNameDisplay;
import app.helper.UrlParams;
import app.lecture2.SurplusLessonManager;
import app.permission.Permissions;
import app.util.ToastUtils;
import resource.SkinUtils;

public class MainItemActionHandler extends MainPagePresenter {

    /**
     * Weak reference to the create-task dialog last built by showCreateTaskDialog, replaced on
     * each call, so this field alone never keeps a closed dialog reachable.
     */
    WeakReference<SelectAssignTaskDialog> assignTaskDialogRef;

    public MainItemActionHandler(BaseActivity activity) {
        super(activity);
    }

    /**
     * Builds the URL from a caller-supplied path rather than a fixed one, passing the builder
     * settings (start-up server domain, withAll) to appendExtras. The diffUrl parameter is
     * overwritten with the finished URL, and showTitle is inverted because the launcher takes a
     * hide flag.
     */
    @Override
    public void openOssModule(String position, String diffUrl, boolean showTitle) {
        UrlParams.UrlParamsBuilder builder = new UrlParams.UrlParamsBuilder()
                .withDomain(AppGlobals.serviceUrls.getStartUpServer())
                .withAll(true);

        String h5url = buildH5Url(diffUrl);

        diffUrl = UrlParams.appendExtras(h5url, builder);

        boolean hideTitle = !showTitle;
        WebViewActivityPort.launchWithHideTitle(getActivity(), diffUrl, position, hideTitle);

    }

    /**
     * Common prefix of every H5 URL built through buildH5Url.
     */
    private String getWeworkBaseUrl() {
        return AppGlobals.serviceUrls.WeworkBaseUrl;
    }

    /**
     * When Permissions.canUseMainMode() is false the call does nothing and shows no message.
     */
    public void openTeacherCourse() {
        if (Permissions.canUseMainMode()) {
            TeacherCourseActivity_V.start(getActivity());
        }

    }

    /**
     * Unlike the builder-based openers, the query comes from buildDomainUrl with the start-up
     * server and classType; the title is passed to the launcher with the title bar hidden.
     */
    public void openCallNames(String title, String classType) {
        String rootDomain = AppGlobals.serviceUrls.getStartUpServer();
        String h5url = "/#/course/callNames";
        String diffUrl = UrlParams.buildDomainUrl(buildH5Url(h5url), rootDomain, classType);
        WebViewActivityPort.launchWithHideTitle(getActivity(), diffUrl, title, true);

    }

    /**
     * Uses the same token, institution, admin-role and subject flags as the other H5 openers, but
     * launches with the title bar hidden.
     */
    public void openMyClasses(String title) {
        String diffUrl = buildH5Url("/#/classManagement/myClasses");
        UrlParams.UrlParamsBuilder builder = new UrlParams.UrlParamsBuilder()
                .withToken(true)
                .withInstId(true)
                .withAdminRole(true)
                .withSubject(true);

        diffUrl = UrlParams.appendExtras(diffUrl, builder);
        WebViewActivityPort.launchWithHideTitle(getActivity(), diffUrl, title, true);

    }

    /**
     * Order matters: the null check runs first, then the online check, and only then the switch,
     * so a tap while offline neither navigates nor records analytics.
     */
    @Override
    public void onMainItemAction(eMainItemActionType actionType, ActionParameter actionParameter) {
        // Stays true for cases handled here; the default branch clears it so actions passed to the
        // superclass produce no event from this method.
        boolean analysis = true;
        // Switching on a null enum would throw NullPointerException, so a null type is reported
        // with the item's title instead; actionParameter must be non-null on this path.
        if (actionType == null) {
            getActivity().showLongToast(actionParameter.getTitle() + " 没有定义对应的跳转意图");
            return;
        }
        // Offline mode blocks every action, including ones the superclass would handle.
        if (!AppBootstrap.appSettings.isOnline()) {

            getActivity().showLongToast(SkinUtils.getString(R.string.message_tst_current_offine_mode_confirm_network_restart));
            return;
        }
        switch (actionType) {
            case notice:
                NoticeActivity.start(getActivity());
                break;

            case organizationStructure:
                openOrganizationSchema();
                break;
            case mineCourses://老师课程
                openTeacherCourse();
                break;
            case member_period://学员课时度
                openStuCourseLesson();
                break;
            case leaveOverLiveTime://剩余直播时长
                showLeaveOverLiveTime();
                break;

            case task_example://作业库
                openHomeworkLib();
                break;

            case task_statistics://作业统计
                openTaskStatistics();
                break;

            case create_task://新建任务
                showCreateTaskDialog();
                break;
            case task_ranking://完成作业排名
                MemberTodayCompletionRankActivity.launch(getActivity());
                break;
            default:
                super.onMainItemAction(actionType, actionParameter);
                analysis = false;
                break;
        }
        // The event name is the action type's toString(), which for an enum is by default the
        // constant name, e.g. "notice".
        if (analysis) {
            AppRuntime.instance.analytics.onEvent(
                    activity, actionType.toString());
        }
    }

    /**
     * Matches exact tag strings with the literal on the left, so a null or unknown tag does
     * nothing; only "smart_class_tag" reaches the superclass.
     */
    @Override
    public void openSchedule(String tag) {
        if ("member_period_tag".equals(tag)) {
            ToastUtils.showToast(activity, "还没得学员课时度h5");
        } else if ("lecture_remark_tag".equals(tag)) {
            openEvaluateIndex(SkinUtils.getString(R.string.title_common_use_func_class_review));
        } else if ("course_progress_tag".equals(tag)) {
            InstCourseProgressActivity.start(getActivity());
        } else if ("arrange_course_tag".equals(tag)) {
            openCourseManagement(SkinUtils.getString(R.string.title_course_scheduling));
        } else if ("smart_class_tag".equals(tag)) {
            super.openSchedule("smart_class_tag");
        }
    }

    /**
     * Passes the caller's values unchanged into the section-list URL under the class-review title.
     */
    public void openClassReview(String actionClass, String dateRange, String classType, String instId, String token, String sessionId) {
        String title = SkinUtils.getString(R.string.title_common_use_func_class_review);
        openEvaluateSectionList(title, actionClass, dateRange, classType, instId, token, sessionId);
    }

    @Override
    public void openClassesManage() {
        super.openClassesManage();
    }

    @Override
    public void openInstMoment() {
        super.openInstMoment();
    }

    /**
     * Called by the live-time check; shows nothing when live is not allowed or the activity is no
     * longer alive. Both branches show the same text, built from the current user's display name
     * and the current start time in parentheses; AppBootstrap.isQiPei() picks a full activity over
     * a dialog.
     */
    private void startLiveEnquiry(boolean liveAble) {
        if (liveAble && getActivity().isActivityAlive()) {
            if (AppBootstrap.isQiPei()) {
                LiveNowActivity_V.launch(getActivity(), String.format(SkinUtils.getString(R.string.description_tea_live_course_enq_s), NickNameDisplay.userDisplayName(AppBootstrap.userSession.profile.toSUser()), "(" + DateUtils.getStartTimeTextNow() + ")"), null);
            } else {
                LiveNowCourseDialogPort.show5(getActivity(), String.format(SkinUtils.getString(R.string.description_tea_live_course_enq_s), NickNameDisplay.userDisplayName(AppBootstrap.userSession.profile.toSUser()), "(" + DateUtils.getStartTimeTextNow() + ")"), null);
            }
        }
    }

    private void showLiveCourseDialog() {
        // The lambda forwards the check's boolean result, so the enquiry UI appears only after
        // checkLiveTimeSimple answers.
        SurplusLessonManager.getInstance().checkLiveTimeSimple(getActivity(), false, liveAble -> startLiveEnquiry(liveAble));
    }

    private void startLive() {
        showLiveCourseDialog();
    }

    /**
     * For example "/#/course" becomes WeworkBaseUrl + "/#/course?". An empty or null path throws
     * IllegalArgumentException in debuggable builds; other builds show a toast and still return a
     * URL.
     */
    private String buildH5Url(String diffUrl) {
        if (TextUtils.isEmpty(diffUrl)) {
            if (AppBootstrap.appRuntime.debuggable) {
                throw new IllegalArgumentException("diffUrl can't be null");
            }
            getActivity().showLongToast("diffUrl can't be null");
        }
        return getWeworkBaseUrl() + diffUrl + "?";
    }

    /**
     * Shows a fixed toast and opens no page; several other hooks below follow the same pattern.
     */
    @Override
    public void openFollowManage() {
        ToastUtils.showToast(activity, "还没得跟进管理h5");
    }

    @Override
    public void openCurriculum() {
        ToastUtils.showToast(activity, "还没得课程设置h5");
    }

    @Override
    public void openPublishedTasks() {
        TaskManagementActivity.start(getActivity());
    }

    @Override
    public void openRenewWarning() {
        ToastUtils.showToast(activity, "还没得续费预警h5");
    }

    @Override
    public void openScheduleTableToday() {
        AllTimetablesActivityQP.start(getActivity());
    }

    @Override
    public void openScheduleImmediately() {
        showSelectStartLive();
    }

    /**
     * Runs only when OfficialVersionGuard.enforceOfficialOnUpload allows it. An existing fragment
     * is looked up by its class-name tag and reused, and show is skipped while it is already
     * added, so repeated taps do not add a second copy.
     */
    private void showSelectStartLive() {
        if (OfficialVersionGuard.enforceOfficialOnUpload(getActivity())) {
            FragmentManager activityFm = getActivity().getSupportFragmentManager();
            SelectStartLiveDialogFragment selectStartLiveDialogFragment =
                    (SelectStartLiveDialogFragment) activityFm.findFragmentByTag(SelectStartLiveDialogFragment.class.getName());
            if (selectStartLiveDialogFragment == null) {
                selectStartLiveDialogFragment = new SelectStartLiveDialogFragment(getActivity());
            }
            //检查是否已经被show
            if (!selectStartLiveDialogFragment.isAdded()) {
                selectStartLiveDialogFragment.show(getActivity().getSupportFragmentManager(), SelectStartLiveDialogFragment.class.getName());
            }
        }
    }

    @Override
    public void openEmployeeManage() {
        ToastUtils.showToast(activity, "还没得员工管理h5");
    }

    @Override
    public void openAllTimetable() {
        openCoursePage(SkinUtils.getString(R.string.title_kcb));
    }

    @Override
    public void openNewStudentManage() {
        openStudentManage(SkinUtils.getString(R.string.title_xygl));
    }

    @Override
    public void openEvaluationCenter() {
        openEvaluationPage(SkinUtils.getString(R.string.title_evaluation_center));
    }

    @Override
    public void openFollowToday() {
        ToastUtils.showToast(activity, "还没得今日待跟进h5");
    }

    @Override
    public void openCluesManage() {
        openClueManagement(SkinUtils.getString(R.string.title_common_use_func_cluesManage));
    }

    /**
     * Builder flags add token, institution, admin-role and subject extras; launch is used instead
     * of launchWithHideTitle, unlike the class-list and call-names pages.
     */
    private void openEvaluationPage(String title) {
        UrlParams.UrlParamsBuilder builder = new UrlParams.UrlParamsBuilder()
                .withToken(true)
                .withInstId(true)
                .withAdminRole(true)
                .withSubject(true);
        String h5url = buildH5Url("/#/assessment");
        h5url = UrlParams.appendExtras(h5url, builder);
        WebViewActivityPort.launch(getActivity(), h5url, title);
    }

    /**
     * The result arrives asynchronously; the dialog appears only once fetchLessonInfo calls back
     * with a valid response.
     */
    public void showLeaveOverLiveTime() {
        fetchSurplusLiveTime();
    }

    private void fetchSurplusLiveTime() {
        SurplusLessonManager.getInstance().fetchLessonInfo(getActivity(), new ResponseCallback<SurplusCourseLessonResponse>() {
            @Override
            public void onResult(SurplusCourseLessonResponse courseLessonsResponse, Exception e) {
                // handleResponse decides validity from the response and the exception; when it
                // returns false no dialog is shown.
                boolean valid = ErrorHandler.handleResponse(MainItemActionHandler.this.getActivity(), courseLessonsResponse, e, SkinUtils.getString(R.string.message_tst_get_live_time_long), false, true);
                if (valid) {
                    boolean a = false;
                    //负时取绝对值并显示-
                    if (courseLessonsResponse.available < 0) {
                        a = true;
                        courseLessonsResponse.available = -courseLessonsResponse.available;
                    }
                    // available is split with /60 and %60 into the hour and minute parts of the
                    // message.
                    String hour = String.format(SkinUtils.getString(R.string.description_surplus_live_hour), courseLessonsResponse.available / 60);
                    String minute = String.format(SkinUtils.getString(R.string.description_surplus_live_minute), courseLessonsResponse.available % 60);
                    String message = SkinUtils.getString(R.string.description_ls_live_charge_help_no) + (a ? "-" : "") + hour + minute;

                    // A new dialog is built on each fetch.
                    MessageDialog dialog = new MessageDialog(getActivity());

                    dialog.setTitleText(SkinUtils.getString(R.string.title_live_time));

                    dialog.setMessageText(message);
                    dialog.setSubMessageText(SkinUtils.getString(R.string.message_live_tip));
                    dialog.setSubMessageGravity(Gravity.CENTER);
                    dialog.addDefaultButton(SkinUtils.getString(R.string.button_wzdl_le),
                            v -> {

                            });
                    dialog.show();
                }
            }
        });
    }

    private void openEvaluateSectionList(String title, String actionClass, String dateRange, String classType, String instId, String token, String sessionId) {
        String h5Url = buildH5Url("/#/evaluate/sectionList");
        String url = UrlParams.buildFullUrl(h5Url, AppGlobals.serviceUrls.getStartUpServer(), actionClass, dateRange, classType, instId, token, sessionId);
        WebViewActivityPort.launchWithHideTitle(getActivity(), url, title, true);
    }

    /**
     * Same as the other builder-based openers, plus withEntry(true).
     */
    private void openClueManagement(String title) {
        UrlParams.UrlParamsBuilder builder = new UrlParams.UrlParamsBuilder()
                .withToken(true)
                .withInstId(true)
                .withAdminRole(true)
                .withEntry(true)
                .withSubject(true);
        String h5url = buildH5Url("/#/clueManagement");
        h5url = UrlParams.appendExtras(h5url, builder);
        WebViewActivityPort.launch(getActivity(), h5url, title);
    }

    /**
     * Reached from openSchedule with "lecture_remark_tag".
     */
    private void openEvaluateIndex(String title) {
        UrlParams.UrlParamsBuilder builder = new UrlParams.UrlParamsBuilder()
                .withToken(true)
                .withInstId(true)
                .withAdminRole(true)
                .withSubject(true);
        String h5url = buildH5Url("/#/evaluate/index");
        h5url = UrlParams.appendExtras(h5url, builder);
        WebViewActivityPort.launch(getActivity(), h5url, title);
    }

    /**
     * Reached from openSchedule with "arrange_course_tag".
     */
    private void openCourseManagement(String title) {
        UrlParams.UrlParamsBuilder builder = new UrlParams.UrlParamsBuilder()
                .withToken(true)
                .withInstId(true)
                .withAdminRole(true)
                .withSubject(true);
        String h5url = buildH5Url("/#/courseManagement");
        h5url = UrlParams.appendExtras(h5url, builder);
        WebViewActivityPort.launch(getActivity(), h5url, title);
    }

    /**
     * Reached through openAllTimetable.
     */
    private void openCoursePage(String title) {
        UrlParams.UrlParamsBuilder builder = new UrlParams.UrlParamsBuilder()
                .withToken(true)
                .withInstId(true)
                .withAdminRole(true)
                .withSubject(true);
        String h5url = buildH5Url("/#/course");
        h5url = UrlParams.appendExtras(h5url, builder);
        WebViewActivityPort.launch(getActivity(), h5url, title);
    }

    /**
     * Reached through openNewStudentManage.
     */
    private void openStudentManage(String title) {
        UrlParams.UrlParamsBuilder builder = new UrlParams.UrlParamsBuilder()
                .withToken(true)
                .withInstId(true)
                .withAdminRole(true)
                .withSubject(true);
        String h5url = buildH5Url("/#/studentManage/index");
        h5url = UrlParams.appendExtras(h5url, builder);
        WebViewActivityPort.launch(getActivity(), h5url, title);
    }

    /**
     * Reached through openProductionWall.
     */
    private void openWorkShows(String title) {
        UrlParams.UrlParamsBuilder builder = new UrlParams.UrlParamsBuilder()
                .withToken(true)
                .withInstId(true)
                .withAdminRole(true)
                .withSubject(true);
        String h5url = buildH5Url("/#/workShows");
        h5url = UrlParams.appendExtras(h5url, builder);
        WebViewActivityPort.launch(getActivity(), h5url, title);
    }

    /**
     * position becomes the page title; the query comes from buildCourseUrl with the start-up
     * server and classType, and the title bar is hidden.
     */
    private void openClassList(String position, String classType) {

        String diffUrl = UrlParams.buildCourseUrl(buildH5Url("/#/course/classList"), AppGlobals.serviceUrls.getStartUpServer(), classType);
        WebViewActivityPort.launchWithHideTitle(getActivity(), diffUrl, position, true);

    }

    @Override
    public void openProductionWall() {
        openWorkShows(SkinUtils.getString(R.string.description_zpx));
    }

    public void openCourseDetail(String classType) {
        openClassList(SkinUtils.getString(R.string.title_kcxq), classType);
    }

    /**
     * Goes through startLive and the live-time check rather than opening a screen directly.
     */
    @Override
    public void openLiveNow() {
        startLive();
    }

    @Override
    public void openCourse() {
        ToastUtils.showToast(activity, "还没得课程管理h5");
    }

    public void openStuCourseLesson() {
        StuCourseLessonActivity.start(getActivity());
    }

    public void openHomeworkLib() {
        HomeworkModelLibActivity_V.launch(getActivity());
    }

    public void openTaskStatistics() {
        TaskStatisticsActivity.start(getActivity());
    }

    /**
     * 显示新建任务的方式选择对话框
     */
    private void showCreateTaskDialog() {
        // When the guard refuses, nothing is shown from here. Each call builds a fresh dialog.
        if (!OfficialVersionGuard.enforceOfficialOnExport(getActivity())) {
            return;
        }
        SelectAssignTaskDialog assignTaskDialog = new SelectAssignTaskDialog(getActivity());
        assignTaskDialogRef = new WeakReference<>(assignTaskDialog);
        // The dialog's choice is routed to onCreateTaskChoice.
        assignTaskDialog.setListener(type -> {
            onCreateTaskChoice(type);
        });
        assignTaskDialog.show();
    }

    /**
     * 处理创建任务的方式选择
     *
     * @param type 0=新建任务，其他=作业库
     */
    private void onCreateTaskChoice(int type) {
        // The result callback from AssignTaskMainActivity is handed to onAssignTaskResult.
        if (type == 0) {
            // 新建任务
            AssignTaskMainActivity.launchForResult(getActivity(), (requestCode, data) -> onAssignTaskResult(requestCode, data));
        } else {
            // 作业库
            HomeworkModelLibActivity_V.launch(getActivity());
        }
    }

    private static void onAssignTaskResult(int requestCode, Intent data) {
    }

}
