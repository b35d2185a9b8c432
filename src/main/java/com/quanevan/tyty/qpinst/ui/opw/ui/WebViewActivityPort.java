/*
 * Hosts a portrait web page loaded from the launch intent and exposes a JavaScript bridge named
 * "commentAndroid" that calls into the PortWebJsInterface methods implemented here. Most bridge
 * methods take a JSON string from the page, turn it into a model with Gson, and pass it on to
 * sharing helpers, lesson editing or teaching screens, live-start checks, permission requests or
 * app event bus messages. Back navigation steps through web history before it closes the screen. A
 * static list of the interface's method names is built once in onCreate, and
 * getAllH5InteractiveFunction returns it to the page.
 */
package com.quanevan.tyty.qpinst.ui.opw.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.community.model.Moment;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SInstOrder;
import com.quanevan.service.social.model.ShareAction;
import com.quanevan.service.social.model.ShareEvaluationReport;
import com.quanevan.service.social.model.ShareLearningSituationModel;
import com.quanevan.service.social.model.ShareSoundRecordings;
import com.quanevan.service.social.model.ShareStudyClockRecordResponse;
import com.quanevan.service.social.model.SharingCreativeWorks;
import com.quanevan.service.social.model.SharingDubbingWorks;
import com.quanevan.service.social.model.course.LectureBooksResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.ui.common.PortWebJsInterface;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.ShowBooksParameter;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.LectureBookOpener;
import com.quanevan.tyty.inst.ui.course.liveNowDialog.LiveNowCourseDialog;
import com.quanevan.tyty.inst.ui.opw.items.LectureDataManager;
import com.quanevan.tyty.inst.ui.opw.ui.TeachFlowActivity;
import com.quanevan.tyty.inst.ui.opw.ui.WebViewActivity;

import app.trtc.LiveRoomJoiner;

import callback.BooleanFinishListener;

import java.lang.reflect.Method;
import java.util.Arrays;

import resource.SkinUtils;

import app.prize.dialog.SharePrizeDialog;

import app.lecture2.SurplusLessonManager;

import app.share.ContentShare;
import app.share.ShareUtils;

import app.helper.NickNameDisplay;
import app.helper.StringUtils2;

import app.util.PermissionHelper;
import app.util.ToastUtils;

import app.widget.X5WebHelper;
import app.widget.PortWebBridge;

import app.permission.Permissions;

import tracking.ClickTracker;

import app.dialog5.EnjoyAppGuideDialog;

import media.listener.MediaPlayerListenerAdapter;

import lecture.LessonData;

public class WebViewActivityPort extends WebViewActivity implements PortWebJsInterface {

    /**
     * Intent extra keys written by the two launch helpers and read back in init; the hide-title
     * key is optional and defaults to false.
     */
    private static String KEY_URL = "web_view_url";
    private static String KEY_TITLE = "web_view_title";
    private static String KEY_HIDE_TITLE = "web_hide_title";

    /**
     * Tells the base web activity that this variant keeps the screen fixed in portrait.
     */
    @Override
    protected boolean isPortraitLocked() {
        return true;
    }

    /**
     * Starts the page without the hide-title extra, so init reads false and the title bar stays
     * visible.
     */
    public static void launch(BaseActivity activity, String url, String title) {
        Intent intent = new Intent(activity, WebViewActivityPort.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        activity.startActivity(intent);
    }

    /**
     * Same as launch, but hideTitle set to true makes init hide the whole title bar.
     */
    public static void launchWithHideTitle(BaseActivity activity, String url, String title, boolean hideTitle) {
        Intent intent = new Intent(activity, WebViewActivityPort.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_HIDE_TITLE, hideTitle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout has to be set before init, because init looks up the web view parent, title
        // and back button inside it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_layout_port);

        init();

        // The array is static, so it is built only on the first creation in the process and later
        // instances reuse it. Each name is wrapped in single quotes, so Arrays.toString later
        // gives text like ['backPage', 'preparation', ...], in whatever order getMethods returns.
        if (jsMethodNames == null || jsMethodNames.length == 0) {
            jsMethodNames = new String[PortWebJsInterface.class.getMethods().length];
            for (int i = 0; i < PortWebJsInterface.class.getMethods().length; i++) {
                Method method = PortWebJsInterface.class.getMethods()[i];
                jsMethodNames[i] = "'" + method.getName() + "'";
            }
        }
    }

    /**
     * Shared by all instances and read by getAllH5InteractiveFunction; it stays null until some
     * instance has run onCreate.
     */
    public static String[] jsMethodNames;

    /**
     * Reads the launch extras and builds the X5 helper on the layout's web view. It loads the URL
     * only when one is given and keeps the layout's default title when the title is empty. It then
     * registers a PortWebBridge wrapping this activity under the name the page calls.
     */
    private void init() {
        String url = getIntent().getStringExtra(KEY_URL);
        String title = getIntent().getStringExtra(KEY_TITLE);
        boolean hiddenTitle = getIntent().getBooleanExtra(KEY_HIDE_TITLE, false);
        // 加载网页
        x5WebviewHelper = new X5WebHelper(this, R.id.webViewParent, R.id.contentWebview);
        if (!TextUtils.isEmpty(url)) {
            ClickTracker.loadUrl(x5WebviewHelper, url);
        }
        findView2(R.id.backBtn).setOnClickListener(WebViewActivityPort.this::onBackButtonClick);
        TextView titleTv = findView2(R.id.titleTv);
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        findView2(R.id.arl_title).setVisibility(hiddenTitle ? View.GONE : View.VISIBLE);
        x5WebviewHelper.addJavascriptInterface(new PortWebBridge(WebViewActivityPort.this), "commentAndroid");
    }

    private void onBackButtonClick(View v) {
        ClickTracker.onClick(v);
        handleBack();
    }

    /**
     * Shared by the on-screen back button and the system back key: it goes back one entry in web
     * history if it can, and closes the activity only when there is nothing left.
     */
    private void handleBack() {
        if (x5WebviewHelper.canGoBack()) {
            x5WebviewHelper.goBack();
        } else {
            finish();
        }
    }
    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * 编辑
     */
    @Override
    public void preparation(String data) {
        SLecture sLecture = parseJson(data, SLecture.class);
        boolean canEditLecture = canEditLecture(sLecture);
        if (canEditLecture && sLecture.isOffline() && isSeriesCourse(sLecture)) {
            LectureDataManager.getInstance()
                    .loadLessonData(getHostActivity(), String.valueOf(sLecture.courseId), String.valueOf(sLecture.lessonIndex),
                            lessonData -> openTeachFlowOnPreparation(sLecture, lessonData));
        } else {
            ShowBooksParameter.edit(getHostActivity(), sLecture,
                    !StringUtils2.isValidGroupId(sLecture.groupId), canEditLecture || sLecture.hasEditContent);
        }
    }

    private boolean isSeriesCourse(SLecture sLecture) {
        return sLecture.getOpenType() == eCourseOpenType.seriesCourses;
    }

    /**
     * Opens the teaching flow with the lecture id, course id and source course id. It does nothing
     * when loading the lesson data gave null. openTeachFlowOnOfflineLoad and
     * openTeachFlowOnPreparation below have the same body and differ only in which caller uses
     * them.
     */
    private void openTeachFlowOnLoad(SLecture sLecture, LessonData data) {
        if (data == null) return;
        TeachFlowActivity.startWithExtras(getHostActivity(), String.valueOf(sLecture.id), String.valueOf(sLecture.courseId),
                sLecture.sourceCourseId, true);
    }

    private void openTeachFlowOnOfflineLoad(SLecture sLecture, LessonData data) {
        if (data == null) return;
        TeachFlowActivity.startWithExtras(getHostActivity(), String.valueOf(sLecture.id), String.valueOf(sLecture.courseId),
                sLecture.sourceCourseId, true);
    }

    private void openTeachFlowOnPreparation(SLecture sLecture, LessonData data) {
        if (data == null) return;
        TeachFlowActivity.startWithExtras(getHostActivity(), String.valueOf(sLecture.id), String.valueOf(sLecture.courseId),
                sLecture.sourceCourseId, true);
    }

    /**
     * Returns null when Gson throws on malformed JSON; Gson also returns null for null or empty
     * input. The exception is only printed.
     */
    private <T> T parseJson(String json, Class<T> cls) {
        T model = null;
        try {
            model = new Gson().fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Uses a default text when the moment has no description. The share title fills the
     * institution-moment template with the institution name and the author's display name.
     */
    @Override
    public void instMoment(String data) {
        Moment moment = parseJson(data, Moment.class);
        String description = !TextUtils.isEmpty(moment.description) ? moment.description : SkinUtils.getString(R.string.description_wonderful_news);
        String title = String.format(SkinUtils.getString(R.string.description_inst_someone_sends_inst_moment_enq_2s), AppBootstrap.userSession.institution.title, NickNameDisplay.userDisplayName(moment.user));
        ShareUtils.shareMoment(getHostActivity(), moment.id, title, description);
    }

    /**
     * Same as instMoment except for the title template, which is the class-moment one.
     */
    @Override
    public void classMoment(String data) {
        Moment moment = parseJson(data, Moment.class);
        String description = !TextUtils.isEmpty(moment.description) ? moment.description : SkinUtils.getString(R.string.description_wonderful_news);
        String title = String.format(SkinUtils.getString(R.string.description_inst_someone_sends_class_moment_enq_2s), AppBootstrap.userSession.institution.title, NickNameDisplay.userDisplayName(moment.user));
        ShareUtils.shareMoment(getHostActivity(), moment.id, title, description);
    }

    /**
     * Parses inline rather than through parseJson and skips sharing entirely when parsing failed.
     * It shares the ranking with the nested dataInfo fields and the response's own id.
     */
    @Override
    public void shareClassRanking(String json) {
        ShareStudyClockRecordResponse response = null;
        try {
            response = new Gson().fromJson(json, ShareStudyClockRecordResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response != null) {
            ShareUtils.shareRanking(activity, response.dataInfo.id, response.dataInfo.title, response.dataInfo.description, response.dataInfo.snapshotUrl, response.id);
        }
    }

    /**
     * Nothing is shared without an invite code. The page's description and head picture become the
     * title and photo of a temporary group model for the invitation.
     */
    @Override
    public void classInvitationShare(String description, String inviteCode, String headPic) {
        if (!TextUtils.isEmpty(inviteCode)) {
            SGroupInfo groupInfo = new SGroupInfo();
            groupInfo.title = description;
            groupInfo.photoUrl = headPic;
            ShareUtils.shareInviteGroup(getHostActivity(), groupInfo, inviteCode);
        }
    }
   /**
    * 分享创作成果
    */

    @Override
    public void SharingCreativeWorks(String jsonBean) {
        SharingCreativeWorks works = parseJson(jsonBean, SharingCreativeWorks.class);
        // isInfographic holds only for Agc content outside the WaterMelon style, and only for a
        // manager. isMyContent holds for a manager, or for staff when the item is marked as
        // theirs. Example: a non-manager staff member sharing their own student work with video
        // gets the S_PIN description. The achievement flag is then isMyContent && hasAchievement,
        // and the infographic flag is false.
        boolean isInfographic = works.contentType == eContentType.Agc && !AppBootstrap.subjectModelConfig.isWaterMelonStyle();
        isInfographic = AppBootstrap.userSession.isManager() && isInfographic;
        boolean isMyContent = AppBootstrap.userSession.isManager() || (AppBootstrap.userSession.isStaff() && works.mIsMyContent);
        String description = !works.mIsTeacherContent && works.hasVideo ? SkinUtils.getString(ContentShare.DESCRIPTION_S_PIN_SHARE) : SkinUtils.getString(ContentShare.DESCRIPTION_C_ZUO_CHUANG_SHARE);
        // When the subject config has the new custom task, the homework description replaces both
        // of the texts chosen above.
        description = AppBootstrap.subjectModelConfig.hasNewCustomTask ? SkinUtils.getString(R.string.description_z_ye) : description;
        boolean isAdmin = AppBootstrap.userSession.isManager();
        ShareUtils.shareContentDetails(this, works.mContentId, works.mTitle, works.mHomeworkImgStuUrl, works.contentType, works.nickname,
                description, (works.mIsTeacherContent ? isInfographic : isMyContent) && AppBootstrap.subjectModelConfig.isHasAchievement(), works.mIsTeacherContent ? isInfographic : false,
                false, works.mIsTeacherContent, false, AppBootstrap.subjectModelConfig.needPoster(),works.userId,"",(works.contentType != eContentType.AgcShow && isAdmin) && works.mIsMyContent);
    }
    @Override
    public void SharingDubbingWorks(String jsonBean) {
        // The achievement option shows for non-starred works that are the user's own or shared by
        // a manager, and only if achievements are enabled. The teacher-content flag also needs the
        // user to be a manager.
        SharingDubbingWorks works = parseJson(jsonBean, SharingDubbingWorks.class);
        boolean showJijia = !works.mIsStar && (works.mIsMyContent || AppBootstrap.userSession.isManager()) && AppBootstrap.subjectModelConfig.isHasAchievement();
        ShareUtils.shareDubbing(getHostActivity(), works.mediaId, works.title, works.snapshotUrl,
                works.contentType, works.nickname, SkinUtils.getEnumText(eTaskType.dubbing), showJijia, works.mIsTeacherContent && AppBootstrap.userSession.isManager(),works.taskId);
    }

    /**
     * Closes the activity straight away, unlike handleBack, which first steps back through web
     * history.
     */
    @Override
    public void backPage() {
        finish();
    }

    @Override
    public void Immediately(String data) {
        // Offline lectures first fetch their arranged lecture books, and the result decides the
        // next screen in onLectureBooksLoaded. Online lectures go straight to the live-start
        // checks.
        SLecture sLecture = parseJson(data, SLecture.class);
        if (sLecture.isOffline()) {
            ServiceRegistry.ticketService.getArrangedLectureBooks(String.valueOf(sLecture.id), (response, exception) -> onLectureBooksLoaded(sLecture, response, exception));
        } else {
            openLectureLive(sLecture);
        }
    }

    /**
     * A failed or empty response is dropped silently. If at least one lecture book exists, the
     * papers of the first one open inside the lecture. Otherwise the lecture goes through
     * handleOfflineLecture.
     */
    private void onLectureBooksLoaded(SLecture sLecture, LectureBooksResponse response, Exception exception) {
        if (exception != null || response == null) {
            return;
        }
        LectureBookOpener lectureBookOpener = new LectureBookOpener();
        boolean noLectureInOrg = response.lectureBookArr.size() > 0;
        if (noLectureInOrg) {
            lectureBookOpener.openPaperInLecture(activity, response.lectureBookArr.get(0).papers, sLecture);
        } else {
            handleOfflineLecture(sLecture);
        }
    }

    // 课程已结束，或进行中但已超过下课时间30分钟时，不再开始直播
    private void openLectureLive(SLecture sLecture) {
        // The device capability check runs before anything else, so a device without live support
        // shows the toast even for a finished lecture.
        if(!AppBootstrap.appRuntime.liveSupported){
            showLongToastById(R.string.message_tst_current_device_not_support_live);
            return;
        }
        // An ended lecture, or one still in progress 30 minutes or more past its end time, returns
        // here with no message.
        boolean needPlayBackPrepare = false;
        if (sLecture != null) {
            boolean overEndTimeIn30Minute = (sLecture.lectureStatus == eLectureStatus.doing
                    && isPastEndThreshold(sLecture.endTime));
            needPlayBackPrepare = sLecture.lectureStatus == eLectureStatus.done || overEndTimeIn30Minute;
        }
        if (needPlayBackPrepare) {
            return;
        }
        if(!AppBootstrap.appRuntime.liveSupported){
            showLongToastById(R.string.message_tst_current_device_not_support_live);
            return;
        }
        // An institution that prohibits live gets an explanatory toast instead of a live room.
        if (AppBootstrap.userSession.institution.hasProhibitLive) {
            showLongToastById(R.string.description_xxdzbgnygt);
            return;
        }
        if (sLecture == null) {
            return;
        }
        // Joins the live room only if the surplus-lesson time check reports true. The join result
        // callback is empty.
        SurplusLessonManager.getInstance().checkLiveTimeSimple(getHostActivity(), false, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean result) {
                if (result) {
                    LiveRoomJoiner.startLiveJoin(getHostActivity(), sLecture, (requestCode, data) -> {
                    });
                }
            }
        });
    }
    /**
     * Measures the milliseconds between the server clock's current time and the end time and
     * divides by 60000, dropping the remainder. Example: 1,799,999 ms gives 29 and is not past the
     * threshold, while 1,800,000 ms gives 30 and is.
     */
    private boolean isPastEndThreshold(String endTime) {
        long diff = DateUtils.getMillisBetween(AppBootstrap.appSettings.serverClock.nowText(),
                endTime);
        diff = diff / 60000;
        return diff >= 30;
    }

    /**
     * Reached only when the lecture has no arranged books. Series courses that the user may edit
     * load lesson data for the teaching flow. Everything else goes to editLectureBook, which
     * repeats the same checks and ends in the book editor.
     */
    private void handleOfflineLecture(SLecture sLecture) {
        if (sLecture.isOffline()) {
            boolean canEditLecture = canEditLecture(sLecture);
            if (canEditLecture && isSeriesCourse(sLecture)) {
                LectureDataManager.getInstance().loadLessonData(getHostActivity(), String.valueOf(sLecture.courseId),
                        String.valueOf(sLecture.lessonIndex), lessonData -> openTeachFlowOnOfflineLoad(sLecture, lessonData));
            } else {
                editLectureBook(sLecture);
            }
        }
    }

    /**
     * In the QiPei build, the main user or the teacher of the lecture's assigned teacher may edit.
     * In other builds, only managers may.
     */
    private boolean canEditLecture(SLecture sLecture) {
        boolean canEditLecture = false;
        if (AppBootstrap.isQiPei()) {
            canEditLecture = Permissions.isMainUser() || AppBootstrap.userSession.isTeacherOf(sLecture.teacher.userId);
        } else {
            canEditLecture = AppBootstrap.userSession.isManager();
        }
        return canEditLecture;
    }

    /**
     * Branches the same way as preparation: an offline series lecture that the user may edit goes
     * to the teaching flow, and anything else goes to the book editor with the group-id and edit
     * flags.
     */
    private void editLectureBook(SLecture sLecture) {
        boolean canEditLecture = canEditLecture(sLecture);
        if (canEditLecture && sLecture.isOffline() && isSeriesCourse(sLecture)) {
            LectureDataManager.getInstance().loadLessonData(getHostActivity(), String.valueOf(sLecture.courseId),
                    String.valueOf(sLecture.lessonIndex), lessonData -> openTeachFlowOnLoad(sLecture, lessonData));
        } else {
            ShowBooksParameter.edit(getHostActivity(), sLecture, !StringUtils2.isValidGroupId(sLecture.groupId),
                    canEditLecture || sLecture.hasEditContent);
        }
    }

    /**
     * Shares the report using the student name, report id and student id taken from the page's
     * JSON.
     */
    @Override
    public void shareEvaluationReport(String data) {
        ShareEvaluationReport shareEvaluationReport = parseJson(data, ShareEvaluationReport.class);
        ShareUtils.shareEvaluateReport(getHostActivity(), shareEvaluationReport.studentName, shareEvaluationReport.reportId, shareEvaluationReport.studentId);
    }

    /**
     * 提出权限申请
     */
    @Override
    public void applyForPermission(String type) {
        // Only the "recording" type does anything: it asks for microphone and external storage
        // read access with no result callback. Any other type is ignored.
        switch (type) {
            case "recording":
                PermissionHelper.instance.requestPermissions(getHostActivity()
                        , new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE}
                        , null);
                break;
            default:
                break;
        }
    }

    @Override
    public void shareLearningSituation(String json) {
        // Parses inline, and a failed parse skips the share. The model's year and month become the
        // start and end arguments of shareStudyClockRecord.
        ShareLearningSituationModel model = null;
        try {
            model = new Gson().fromJson(json, ShareLearningSituationModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (model != null) {
            shareStudyClockRecord(model.getUserId(), model.getYear(), model.getMonth());
        }
    }

    @Override
    public void classTextbook(String data) {
        SLecture sLecture = parseJson(data, SLecture.class);
        // Stops here when the official-version guard refuses printing; otherwise it follows the
        // same editing path as an offline lecture without books.
        if (!OfficialVersionGuard.enforceOfficialOnPrint(getHostActivity()))
            return;
        editLectureBook(sLecture);
    }

    /**
     * 通知刷新数据并关闭页面
     */
    @Override
    public void refreshDataPage() {
        // Posts event code 134 on the app event bus before closing, so listeners hear about the
        // change while this page finishes.
        AppBootstrap.appRuntime.eventBus.send(134);
        finish();
    }

    /**
     * 播放回放
     */
    @Override
    public void viewPlayback(String url) {
        playVideo(url);
    }

    /**
     * Plays the URL in the video player with an empty title. The completion listener only calls
     * the default behaviour.
     */
    private void playVideo(String url) {
        TxVideoPLayerActivity.startWithUrl(getHostActivity(), url, "", new MediaPlayerListenerAdapter() {
            @Override
            public void onCompletion() {
                super.onCompletion();
            }
        });
    }

    @Override
    public void startLive() {
        // The checks run in order, so a quality-advanced institution always gets the app guide
        // dialog, even if live is also prohibited. A prohibited institution gets a toast, and only
        // the rest reach the live-time check.
        if (AppBootstrap.userSession.institution.isQualityAdvanced()) {
            EnjoyAppGuideDialog.showGuide(getHostActivity());
        } else if (AppBootstrap.userSession.institution.hasProhibitLive) {
            ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.description_xxdzbgnygt));
        } else {
            checkAndStartLive();
        }
    }

    private void checkAndStartLive() {
        showLiveNowDialog();
    }

    private void showLiveNowDialog() {
        // After the live time check returns true, it builds a title from the current user's
        // display name and the start time in parentheses and shows the live-now dialog with it.
        SurplusLessonManager.getInstance().checkLiveTimeSimple(getHostActivity(), false, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean result) {
                if (result) {
                    String title = String.format(SkinUtils.getString(R.string.description_tea_live_course_enq_s),
                            NickNameDisplay.userDisplayName(AppBootstrap.userSession.profile.toSUser()), "(" + DateUtils.getStartTimeText(true) + ")");
                    LiveNowCourseDialog.show4(getHostActivity(), title);
                }
            }
        });
    }

    @Override
    public void shareAction(String data) {
        // Fills two templates: the share text uses the nickname, title and lesson index, and the
        // share title uses the institution name and nickname. They are passed along with the user
        // id and the action id as a string.
        ShareAction shareAction = parseJson(data, ShareAction.class);
        String inituserName = String.format(SkinUtils.getString(R.string.description_khdp_share_content), shareAction.nickname, shareAction.title, shareAction.lessonIndex);
        String title = String.format(SkinUtils.getString(R.string.title_share_class_report), AppBootstrap.userSession.institution.title, shareAction.nickname);
        ShareUtils.shareEvaluate(getHostActivity(), shareAction.userId, String.valueOf(shareAction.id), inituserName, title);
    }

    @Override
    public String getAllH5InteractiveFunction() {
        // Returns an empty string until some instance's onCreate has filled the list. After that
        // it returns the quoted names joined as a bracketed list.
        return jsMethodNames == null || jsMethodNames.length == 0 ? "" : Arrays.toString(jsMethodNames);
    }

    /**
     * Posts event code 133 on the app event bus and, unlike refreshDataPage, leaves the page open.
     */
    @Override
    public void refreshClassSchedule() {
        //刷新课表
        AppBootstrap.appRuntime.eventBus.send(133);
    }

    public void shareStudyClockRecord(final String userId, int startTime, int endTime) {
        // Both numbers are sent to the album service as strings with a null fourth argument. The
        // record is shared only when handleErrorWithMessage returns true for the response; it is
        // given the fetch-failure message text.
        ServiceRegistry.albumService.getShareStudyClockRecord(userId, String.valueOf(startTime), String.valueOf(endTime), null, new ServiceCallback<ShareStudyClockRecordResponse>() {
            @Override
            public void onResult(ShareStudyClockRecordResponse response, Exception ex) {
                if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, ex, SkinUtils.getString(R.string.message_tst_get_share_clock_record))) {
                    ShareUtils.shareRecord(getHostActivity(), response.dataInfo.id, response.dataInfo.title,
                            response.dataInfo.description, response.dataInfo.snapshotUrl, response.id);
                }
            }
        });

    }

    @Override
    public void shareSoundRecordings(String jsonBean) {
        // Shares the recording as EduStory content with the recording description. The achievement
        // option shows for managers or the user's own recording, but only when achievements are
        // enabled.
        ShareSoundRecordings shareSoundRecordings = parseJson(jsonBean, ShareSoundRecordings.class);
        ShareUtils.shareWithMaterialLibrary(this, shareSoundRecordings.mediaId, shareSoundRecordings.shareTitle, shareSoundRecordings.coverUrl, shareSoundRecordings.nickname,
                eContentType.EduStory, SkinUtils.getString(ContentShare.DESCRIPTION_L_YIN), (AppBootstrap.userSession.isManager() || shareSoundRecordings.isMyRecord) && AppBootstrap.subjectModelConfig.isHasAchievement(), "");
    }

    @Override
    public void ShareRedemptionRecords(String data) {
        SInstOrder sInstOrder = parseJson(data, SInstOrder.class);
        SharePrizeDialog.PrizeShareInfo prizeShareInfo = new SharePrizeDialog.PrizeShareInfo(sInstOrder.snapshotUrl, sInstOrder.title);
        // An order without a user shows "-" as the name and an empty photo URL.
        prizeShareInfo.setUserName(sInstOrder.user != null ? sInstOrder.user.nickname : "-");
        prizeShareInfo.setUserPhotoUrl(sInstOrder.user != null ? sInstOrder.user.photourl : "");
        // The dialog is created through the app's main handler, so it is built on the main thread
        // whichever thread the bridge call arrives on.
        AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                new SharePrizeDialog(getHostActivity(), prizeShareInfo).show();
            }
        });
    }
}
