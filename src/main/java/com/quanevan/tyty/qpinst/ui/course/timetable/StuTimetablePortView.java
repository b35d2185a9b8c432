/*
 * Shows a scrollable, day-grouped timetable of the signed-in user's lectures, where each row
 * carries a status label and an action button that leads to a live room, playback, course detail,
 * remark or lesson-book screen. Loading runs from loadPage through a time sync to loadLectures,
 * then the ticketService timetable query, then onLecturesLoaded. That last step drops hidden
 * lectures for students, records the first list index of each day in dateIndexMap and hands the
 * list to the RecyclerViewBinder, which calls createHolder and bindHolder for each row.
 * bindViewHolder reads dateIndexMap to label only the first row of each day and registers today's
 * rows in lectureEntries, which a one-second CountDownTimer rebinds while today is shown.
 * currentDate, dateRange, dayIndex and liveType are the shared query state; setters change them
 * and then call refreshList.
 */
package com.quanevan.tyty.qpinst.ui.course.timetable;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.LecturesResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.course.eLiveLectureType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSPopupContainerPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSSheetMenuPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.SheetMenuPopupHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.RemarkDetailWebActivity;
import com.quanevan.tyty.inst.app.AppInitializer;
import com.quanevan.tyty.inst.ui.course.HistoryCourseActivity;
import com.quanevan.tyty.inst.ui.course.LectureCardHelper;
import com.quanevan.tyty.inst.ui.course.courseDetail.CourseDetailV3Activity;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.ShowBooksParameter;
import com.quanevan.tyty.inst.ui.course.progress.LectureDetailActivity;
import com.quanevan.tyty.inst.ui.course.remark.RemarkActivity;
import com.quanevan.tyty.inst.ui.course.timetable.MyTimetableActivity;
import com.quanevan.tyty.inst.ui.course.timetable.StuTimetableViewHolder2;
import com.quanevan.tyty.inst.ui.manage.WelveViaActivity;
import com.quanevan.tyty.inst.ui.opw.items.LectureDataManager;
import com.quanevan.tyty.inst.ui.opw.ui.TeachFlowActivity;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import resource.SkinUtils;

import ui.subview.LayoutSubview;

import app.helper.NickNameDisplay;
import app.helper.ScrollFadeHelper;
import app.helper.StringUtils2;
import app.helper.ViewStyleHelper;

import ui.paging.GridListDefaultView;
import ui.paging.ViewHolderBinder;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import app.lecture2.SurplusLessonManager;
import app.trtc.LiveRoomJoiner;
import app.permission.Permissions;
import app.grouprole.GroupRoles;
import media.listener.MediaPlayerListenerAdapter;
import dialog.MessageDialog;
import lecture.LessonData;
import tracking.ClickTracker;

/**
 * function : 我的课表(孩子) -> 课表信息列表界面
 */

public class StuTimetablePortView extends LayoutSubview implements PagedLoader<SLecture>, ViewHolderBinder<SLecture, StuTimetableViewHolder2> {

    public static final String[] sheetMenuTitles = {SkinUtils.getString(R.string.button_sheet_menu_jqt), SkinUtils.getString(R.string.button_sheet_menu_ygy), SkinUtils.getString(R.string.button_sheet_menu_jt)};
    /**
     * Drives paging and row binding. It is created in initViews and set to null in release2, so
     * the null checks in refreshList, refreshBinder, updateDateRange and the refresh timer make
     * those calls do nothing before setup and after release.
     */
    private RecyclerViewBinder<SLecture, StuTimetableViewHolder2> recyclerBinder;
    /**
     * Per-second status ticker for today's rows. startCountDown cancels any existing one before
     * making a new one, so at most one runs.
     */
    private CountDownTimer dayCountDownTimer;
    /**
     * Day sent to the timetable query. The first loadLectures call resets it to today, and
     * setCurrentDate replaces it.
     */
    protected String currentDate = DateUtils.dateOnlyFormatter.getToday(true);
    protected AutoRelativeLayout tableContainer;
    protected GridListDefaultView emptyView;
    protected RecyclerView recyclerView;

    /**
     * Today's rows that the countdown rebinds on each tick, found by adapter position. It is
     * cleared when another day is loaded and before each periodic refresh, so positions from an
     * earlier list are not reused after a reload.
     */
    protected List<LectureEntry> lectureEntries = new ArrayList<>();

    /**
     * Stays true until the first loadLectures call, which uses it to force currentDate back to
     * today once.
     */
    protected boolean firstLoad = true;
    protected boolean allowEdit = true;

    /**
     * Lecture-type filter passed to the timetable query. refreshList replaces it only when it is
     * given a non-null type.
     */
    public eLiveLectureType liveType = eLiveLectureType.all;
    private ImageView returnTopButton;
    private Timer refreshTimer;

    private ScrollFadeHelper scrollHelper;
    /**
     * 是否有日历视图
     */
    public boolean isEmbedded;

    /**
     * Days added to currentDate to form dateRange, chosen by dayIndex. Index 0 adds 6 days and
     * index 1 adds 29. Index 2 adds 0, which leaves dateRange empty.
     */
    private int[] dayOffsets = {6, 29, 0};
    /**
     * The default of 2 selects offset 0, so the query has no end date until initViews or
     * setDayIndex changes the index.
     */
    private int dayIndex = 2;  // 0: 一周后 1: 一月后 2 :今日
    //请求的开课时间 在日历课表中使用  单独做区间控制
    protected String dateRange = "";

    /**
     * Maps an MM/dd key to the first list index whose startTime falls on that day.
     * onLecturesLoaded clears it, filterUnfinished fills it and indexOfDate reads it.
     */
    HashMap<String, Integer> dateIndexMap = new HashMap<>();

    /**
     * When isEmbedded is true, rows hide their header and day column. When it is false, initViews
     * switches to the 6-day range.
     */
    public StuTimetablePortView(BaseActivity context, boolean isEmbedded) {
        super(context, R.layout.subview_stu_timetable_port);
        this.isEmbedded = isEmbedded;
    }

    /**
     * Teachers open lecture detail only if they have manage permission for the lecture's teacher.
     * For other roles the click acts only when the navigate text contains button_yu_x or the
     * lecture is offline. An offline series course first loads its lesson data and then opens the
     * teach flow; any other lecture opens the book editor.
     */
    private void onLectureClick(SLecture lecture, StuTimetableViewHolder2 holder, View view) {
        ClickTracker.onClick(view);
        if (AppBootstrap.userSession.isTeacher()) {
            if (Permissions.hasManagePermission(lecture.teacher.userId)) {
                LectureDetailActivity.start(this.getContext2(), lecture.groupId, lecture.id, lecture.lectureType, lecture.assignType, lecture.startTime, lecture.endTime);
            }
        } else if (holder.navigateTv.getText().toString().contains(SkinUtils.getString(R.string.button_yu_x)) || lecture.isOffline()) {
            if (lecture.isOffline() && lecture.getOpenType() == eCourseOpenType.seriesCourses) {
                LectureDataManager.getInstance().loadLessonData(getContext2(), String.valueOf(lecture.courseId), String.valueOf(lecture.lessonIndex), (LessonData data) -> {
                    openTeachFlow(lecture, data);
                });
            } else {
                openBookEdit(lecture);
            }
        }
    }

    /**
     * The menu position indexes lecture.records directly, which works because enterLiveOrPlayback
     * builds the menu items in records order.
     */
    private void onRecordItemClick(SLecture lecture, AdapterView<?> parent, View view, int position, long id) {
        ClickTracker.onItemClick(parent, view, position, id);

        String url = lecture.records.get(position).videoUrl;
        playVideo(url);
    }

    private void onLessonResultRefresh(int requestedCode, Object dataIntent) {
        // Both result handlers ignore their arguments; passing null to refreshList keeps the
        // current liveType.
        refreshList(null);
    }

    private void onLessonResult(int requestedCode, Object data) {
        refreshList(null);
    }

    private void onLecturesLoaded(ListCallback<SLecture> callback, LecturesResponse response, Exception e) {
        // Cleared before any branch so that day indices from the previous response never point
        // into the new list.
        dateIndexMap.clear();
        String errorTitle = SkinUtils.getString(R.string.description_hqsj);
        // A true result is taken as a usable response. Otherwise the callback gets a null list
        // with a ServiceResult that wraps the exception.
        if (ResponseChecker.handleErrorWithMessage(this.getContext2(), response, e, errorTitle)) {
            List<SLecture> lectures = new ArrayList<>();

            // A null lectures field is handled like an empty day: an empty list goes to the
            // callback and the empty view flag is set to false.
            if (response.lectures == null) {
                callback.onDataLoaded(lectures, null);
                if (emptyView != null) {
                    emptyView.setVisibleFlag(false);
                }
            } else {
                // 隐藏课程
                for (SLecture lecture : response.lectures) {
                    // Only students lose lectures whose hide() is true; every other role keeps
                    // them all.
                    boolean pass = !AppBootstrap.userSession.isStudent() || !lecture.hide();
                    if (pass) {
                        lectures.add(lecture);
                    }
                }
                // filterUnfinished returns its input unchanged. It is called for its side effects:
                // filling dateIndexMap with positions in this filtered list, which is the same
                // list the binder receives, and caching today's lectures.
                List<SLecture> list = filterUnfinished(lectures);
                callback.onDataLoaded(list, null);
                // The flag passed is false for an empty list and true otherwise; false is also
                // passed on errors and on a null list.
                if (list.size() == 0) {
                    if (emptyView != null) {
                        emptyView.setVisibleFlag(false);
                    }
                } else {
                    if (emptyView != null) {
                        emptyView.setVisibleFlag(true);
                    }
                }
            }
            // 只有当天的课表才需要倒计时刷新状态
            if (LectureCardHelper.isSameAsToday(currentDate)) {
                startCountDown();
            }
        } else {
            callback.onDataLoaded(null, new ServiceResult(e));
            if (emptyView != null) {
                emptyView.setVisibleFlag(false);
            }
        }
        // Runs after the success and error branches alike, so the loading view shown by
        // loadLectures is always hidden once a response arrives.
        hideLoadingView();
    }

    /**
     * 记录每个日期的开始位置
     */
    private void recordDateIndex(String startTime, int index) {
        // The key holds only month and day, so the same day in different years would share a key.
        String date = DateUtils.dateTimeFormatter.format(startTime, "MM/dd");
        // Keeps only the first index for each day. If two lectures on one day sit at indices 3 and
        // 4, the key stays mapped to 3.
        if (!dateIndexMap.containsKey(date)) {
            dateIndexMap.put(date, index);
        }
    }

    // 查询课程列表
    private void loadLectures(ListCallback<SLecture> callback, ServiceResponse ret, Exception exception) {
        hideLoadingView();

        // currentDate is reset to today only once; later loads keep whatever setCurrentDate set.
        if (firstLoad) {
            currentDate = DateUtils.dateOnlyFormatter.getToday(true);
            firstLoad = false;
        }
        showLoadingView();

        // When another day is shown, the countdown stops and tracked rows are dropped, because
        // their positions belong to the list being replaced.
        if (!LectureCardHelper.isSameAsToday(currentDate)) {
            stopCountDown();
            lectureEntries.clear();
        }

        // The query uses the signed-in user's id, liveType, currentDate and dateRange as they are
        // at this moment. The reply is routed to onLecturesLoaded together with the binder's
        // callback.
        ServiceRegistry.ticketService.getUserTimetableSimple(AppBootstrap.userSession.profile.userId, liveType, currentDate, dateRange, (response, e) -> onLecturesLoaded(callback, response, e));
    }

    public void openHistoryOrRecords() {
        // Teachers go to the history course screen; all other roles go to WelveViaActivity with
        // their own user id.
        if (AppBootstrap.userSession.isTeacher()) {
            HistoryCourseActivity.start(this.getContext2());
        } else {
            WelveViaActivity.start(this.getContext2(), AppBootstrap.userSession.profile.userId);
        }
    }

    private void onEnterClassClick(SLecture lecture, View view) {
        ClickTracker.onClick(view);
        enterLiveOrPlayback(lecture, view);
    }

    private void onCourseDetailResult(int requestCode, Intent data) {
        // Reloads only when the first argument equals RESULT_OK and the binder still exists.
        if (requestCode == AppCompatActivity.RESULT_OK && recyclerBinder != null) {
            refreshList(null);
        }
    }

    private void showEmptyView(int iconId, String content, String subContent, String... highlights) {
        if (emptyView != null) {
            // Stretches the empty view's root to fill its parent before setting the icon, the
            // header and the aligned content with its highlighted substrings.
            ViewGroup.LayoutParams layoutParams2 = emptyView.getRootView().getLayoutParams();
            layoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams2.height = ViewGroup.LayoutParams.MATCH_PARENT;
            emptyView.getRootView().setLayoutParams(layoutParams2);
            emptyView.setImageResource(iconId);
            emptyView.setHeaderFormatted(content);
            emptyView.setContentFormattedAligned(true, subContent, highlights);
        }
    }

    private boolean isStartingSoon(String s) {
        // The cached key from MyTimetableActivity serves as the current timestamp here, in
        // bindStatus and in enterLiveOrPlayback.
        String cacheKey = MyTimetableActivity.getCacheKey();
        long diff = DateUtils.getMillisBetween(cacheKey, s);
        // Integer division truncates the gap that getMillisBetween reports to whole minutes.
        // 1,799,999 ms gives 29 and returns true; 1,800,000 ms gives 30 and returns false.
        return diff / 60000 < 30;
    }

    private void openRemarkDetail(SLecture lecture) {
        if (lecture != null) {
            BaseActivity activity = this.getContext2();
            // Offline and one_to_one_live lectures are reported as not online; every other type
            // counts as online for the report page.
            boolean isOnline = lecture.lectureType != eLectureType.offline && lecture.lectureType != eLectureType.one_to_one_live;
            MyProfile myProfile = AppBootstrap.userSession.profile;
            RemarkDetailWebActivity.start(activity, isOnline, myProfile.userId, myProfile.nickname, lecture.courseTitle, String.valueOf(lecture.id), lecture.lessonIndex);
        }
    }

    private void openCourseDetail(SLecture lecture, View view) {

        ClickTracker.onClick(view);
        AppBootstrap.soundManager.playClick();
        // The course detail screen returns through onCourseDetailResult, which reloads the list.
        CourseDetailV3Activity.Companion.startForResultWithLecture(this.getContext2().getHostActivity2(), lecture, this::onCourseDetailResult);
    }

    /**
     * Dispatches on the button text that bindStatus, setPreviewHint or setPlaybackEntry wrote.
     * button_qdp opens RemarkActivity and button_ktbg opens the report. button_course_b_ke or
     * button_yu_x opens the lecture book. Any other text opens the book for an offline lecture or
     * a lecture the user is on leave from; otherwise it enters live or playback, anchored to
     * button1. The checks use contains(), so their order decides which match wins.
     */
    private void onActionButtonClick(SLecture lecture, boolean isLeave, StuTimetableViewHolder2 holder, View view) {
        ClickTracker.onClick(view);
        // Nothing happens when the official-version guard returns false.
        if (!OfficialVersionGuard.enforceOfficialOnShare(getContext2())) {
            return;
        }
        TextView textView = (TextView) view;
        String text = textView.getText().toString();
        if (text.contains(SkinUtils.getString(R.string.button_qdp))) {
            RemarkActivity.launch(this.getContext2(), lecture);
        } else if (text.contains(SkinUtils.getString(R.string.button_ktbg))) {
            openRemarkDetail(lecture);
        } else if (text.contains(SkinUtils.getString(R.string.button_course_b_ke)) || text.contains(SkinUtils.getString(R.string.button_yu_x))) {
            openLectureBook(lecture);
        } else {
            if (lecture.isOffline() || isLeave) {
                openLectureBook(lecture);
            } else {
                enterLiveOrPlayback(lecture, holder.button1);
            }
        }
    }

    private List<SLecture> filterUnfinished(List<SLecture> lectures) {
        // Null and empty lists are returned as they are, without touching dateIndexMap or the
        // cache.
        if (lectures == null || lectures.size() == 0) {
            return lectures;
        }

        // 过滤今日待开课数量
        ArrayList<SLecture> todayList = new ArrayList<>();
        for (int i = 0; i < lectures.size(); i++) {
            SLecture l = lectures.get(i);
            // A row with an empty startTime is skipped but still uses up its index, so the
            // recorded indices stay equal to list positions.
            if (TextUtils.isEmpty(l.startTime)) {
                continue;
            }
            recordDateIndex(lectures.get(i).startTime, i);
            if (LectureCardHelper.isTodayByDate(l.startTime)) {
                todayList.add(l);
            }
        }
        //这里设置下, 到现在为止,今日待上课课程数量
        AppBootstrap.appRuntime.memoryCache.put("kUnFinishCourseNumber", todayList);
        return lectures;
    }

    private boolean isUpcoming(SLecture lec) {
        // True only for a non-null lecture whose startTime falls on today; isUpcoming is used to
        // decide timeline highlighting.
        if (lec == null || TextUtils.isEmpty(lec.startTime)) {
            return false;
        }
        return LectureCardHelper.isTodayByDate(lec.startTime);

    }

    private void openBookEdit(SLecture lecture) {
        // Editing is allowed only when groupId is non-empty and allowEdit is set. The assistant
        // flag is true for the main user, for the lecture's own teacher or when the lecture has
        // edit content.
        boolean bedit = !StringUtils2.isEmpty(lecture.groupId) && allowEdit;
        boolean assistant = Permissions.isMainUser() || AppBootstrap.userSession.isCurrentUser(lecture.teacher.userId) || lecture.hasEditContent;
        ShowBooksParameter.edit(getContext2(), lecture, bedit, assistant);
    }

    /**
     * Sets the day text and status button by comparing the cached now with the lecture times. An
     * online lecture in progress or done, or any lecture whose end is already past, can get the
     * description_yjs text with a playback entry. A lecture not yet started shows description_wks.
     * Between start and end, an online lecture shows description_wks and an offline one shows
     * description_zzsk. Leave status is applied last.
     */
    private void bindStatus(SLecture lecture, TextView dateView, TextView statusView, ImageView rightIcon) {
        String nowTimestamp = MyTimetableActivity.getCacheKey();
        statusView.setVisibility(View.VISIBLE);
        dateView.setVisibility(View.VISIBLE);

        boolean isLeave = lecture.lectureUserStatus == eLectureStatus.leave;

        if (lecture.isOnline() && lecture.lectureStatus == eLectureStatus.doing) {
            // The flag is true when the end time is 30 minutes or more away by isStartingSoon's
            // minute count. That case shows description_yjs with a playback entry; a smaller gap
            // shows description_zzsk with a class button.
            boolean bEnterClassTime = !isStartingSoon(lecture.endTime);
            dateView.setText(SkinUtils.getString(bEnterClassTime ? R.string.description_yjs : R.string.description_zzsk));
            if (bEnterClassTime) {
                SkinUtils.setTextColor(dateView, R.color.ls_color_light);
                this.setPlaybackEntry(lecture, statusView);
            } else {
                SkinUtils.setTextColor(dateView, R.color.ls_color_theme);
                // Users who can manage the lecture get button_course_x_ke; everyone else gets
                // button_gotoclass.
                statusView.setText(SkinUtils.getString(GroupRoles.isLectureManageable(lecture) ? R.string.button_course_x_ke : R.string.button_gotoclass));
            }

        } else if (lecture.isOnline() && lecture.lectureStatus == eLectureStatus.done) {
            dateView.setText(SkinUtils.getString(R.string.description_yjs));
            SkinUtils.setTextColor(dateView, R.color.ls_color_light);
            this.setPlaybackEntry(lecture, statusView);
        } else {
            statusView.setText(SkinUtils.getString(GroupRoles.isLectureManageable(lecture) ? R.string.button_course_x_ke : R.string.button_gotoclass));

            // The lecture counts as expired when its endTime is before the cached now.
            boolean expired = DateUtils.dateTimeFormatter.isBefore(lecture.endTime, nowTimestamp);
            if (expired) {

                dateView.setText(SkinUtils.getString(R.string.description_yjs));
                SkinUtils.setTextColor(dateView, R.color.ls_color_light);

                this.setPlaybackEntry(lecture, statusView);
            } else {
                // True while the cached now is still before startTime, meaning the lecture has not
                // begun.
                boolean plain = DateUtils.dateTimeFormatter.isBefore(nowTimestamp, lecture.startTime);
                if (plain) {
                    dateView.setText(SkinUtils.getString(R.string.description_wks));
                    SkinUtils.setTextColor(dateView, R.color.ls_new_color_yellow);

                    long millisUntilDate = DateUtils.getMillisUntilDate(lecture.startTime);
                    if (AppBootstrap.userSession.isTeacher()) {
                        long days = 86400000;
                        // 86,400,000 ms is 24 hours. A lecture 23 hours away keeps the teacher's
                        // button visible, and one 25 hours away hides it.
                        statusView.setVisibility(millisUntilDate >= days ? View.GONE : View.VISIBLE);
                    } else {
                        // Whole minutes are compared with 10. At 10 minutes 59 seconds the
                        // quotient is 10, which is not greater, so students see the preview hint
                        // only from 11 minutes ahead.
                        if (AppBootstrap.userSession.isStudent() && (millisUntilDate / (60 * 1000) > 10)) {
                            this.setPreviewHint(statusView);
                        }
                    }


                } else {
                    if (lecture.isOnline()) {
                        dateView.setText(SkinUtils.getString(R.string.description_wks));
                        SkinUtils.setTextColor(dateView, R.color.ls_new_color_yellow);
                    } else {
                        dateView.setText(SkinUtils.getString(R.string.description_zzsk));
                        SkinUtils.setTextColor(dateView, R.color.ls_color_theme);
                    }
                }
            }
        }
        // Runs after every branch, so leave replaces whichever day text was set while the status
        // button keeps its text.
        if (isLeave) {
            dateView.setText(SkinUtils.getString(R.string.description_already_leave));
            SkinUtils.setTextColor(dateView, R.color.ls_new_color_assist);
        }
    }

    private String formatDateTitle(String startTime) {
        String time = DateUtils.dateTimeFormatter.format(startTime, "MM/dd");
        // Produces the MM/dd date, a space, then the weekday text from DateUtils.
        return String.format("%s %s", time, DateUtils.getChineseWeekdayOfText(startTime));
    }

    private void openLectureBook(SLecture l) {
        // Offline series courses load lesson data and open the teach flow; every other lecture
        // opens the book editor.
        if (l.isOffline() && l.getOpenType() == eCourseOpenType.seriesCourses) {

            LectureDataManager.getInstance().loadLessonData(getContext2(), String.valueOf(l.courseId), String.valueOf(l.lessonIndex), (LessonData data) -> {
                openTeachFlowFromBook(l, data);
            });
        } else {
            openBookEdit(l);
        }
    }

    private void setPreviewHint(TextView statusView) {
        statusView.setVisibility(View.VISIBLE);
        // Teachers get button_course_b_ke and others button_yu_x; onActionButtonClick matches
        // these texts later.
        if (AppBootstrap.userSession.isTeacher()) {
            statusView.setText(SkinUtils.getString(R.string.button_course_b_ke));
        } else {
            statusView.setText(SkinUtils.getString(R.string.button_yu_x));
        }
    }

    private void setPlaybackEntry(SLecture lecture, TextView statusView) {
        // The button is shown only in the landscape app. Teachers get button_qdp and others
        // button_ktbg, both of which onActionButtonClick routes.
        statusView.setVisibility(AppBootstrap.isLandscapeApp() ? View.VISIBLE : View.GONE);
        if (AppBootstrap.userSession.isTeacher()) {
            statusView.setText(SkinUtils.getString(R.string.button_qdp));
        } else {
            statusView.setText(SkinUtils.getString(R.string.button_ktbg));
        }

    }

    private int indexOfDate(String date) {
        String dateKey = DateUtils.dateTimeFormatter.format(date, "MM/dd");
        if (dateIndexMap.containsKey(dateKey)) {
            int i = dateIndexMap.get(dateKey);
            return i;
        } else {
            // -1 never equals a row position, so a lecture with no recorded day gets no label.
            return -1;
        }
    }

    /**
     * Sets up the list and its helpers, then requests the first page. The empty view is created
     * before the binder's first refresh, and the result handler and refresh timer are registered
     * after it.
     */
    private void initViews() {
        // mobile view 切换三状态按钮

        if (!isEmbedded) {
            //日历视图
            dayIndex = 0;
            // A non-embedded view starts with dayIndex 0, so the first query spans 6 days from
            // currentDate.
            updateDateRange();
        }

        //返回顶部按钮
        returnTopButton = (ImageView) findView3(R.id.stu_timetable_return_top);
        returnTopButton.setOnClickListener(this::scrollToTop);
        //列表视图
        recyclerView = (RecyclerView) findView3(R.id.stu_timetable_rc);

        scrollHelper = new ScrollFadeHelper();

        // Keeps up to 20 off-screen rows bound, so scrolling back does not rebind them.
        recyclerView.setItemViewCacheSize(20);   // 增加缓存大小
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // setupRecycler runs before the binder is created, so an override can configure the
        // RecyclerView first.
        setupRecycler();
        recyclerBinder = new RecyclerViewBinder<>(this.getContext2(), recyclerView, null, 0, 1);
        // Registers this view as both the page loader and the holder binder for the binder.
        recyclerBinder.setup(this, this, -1);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 只有在滚动停止时才更新按钮显示
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView timetableList = StuTimetablePortView.this.recyclerView;
                    if (timetableList != null) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) timetableList.getLayoutManager();
                        if (layoutManager != null) {
                            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                            returnTopButton.setVisibility(firstVisibleItemPosition == 0 ? View.GONE : View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        tableContainer = (AutoRelativeLayout) findView3(R.id.table_container);

        // Uses the activity inherited from LayoutSubview; it must exist before any response
        // reaches onLecturesLoaded's emptyView checks.
        emptyView = new GridListDefaultView(activity, true);
        emptyView.createViewIn(tableContainer);
        emptyView.setVisibleFlag(false);

        recyclerBinder.refresh();
        //一开始显示的是今天没有课程,稍后再来
        showEmptyView(R.drawable.ls_default_homework_icon, SkinUtils.getString(R.string.nodata_message_header_no_course_today), "");

        // Result code 41 and pending task 76 both lead to a plain list reload.
        getContext2().addResultHandler(41, this::onLessonResult);
        // The periodic refresh also starts here, not only in onPause.
        startRefreshTimer();

        addPendingTask(76, this::onLessonResultRefresh);
    }

    /**
     * Enters a running class or plays the recording of an ended one. Recording playback needs the
     * guard and live support to pass; joining live also requires that the institution has not
     * prohibited live and that the surplus-time check allows entry.
     */
    private void enterLiveOrPlayback(SLecture lecture, View owner) {
        if (!OfficialVersionGuard.enforceOfficialOnShare(getContext2())) {
            return;
        }
        if (!AppBootstrap.appRuntime.liveSupported) {
            showLongToastRes(R.string.message_tst_current_device_not_support_live);
            return;
        }
        String nowTimestamp = MyTimetableActivity.getCacheKey();
        // Once the lecture has ended by the cached now, only playback is offered and the method
        // returns.
        if (lecture.isLectureEnd(nowTimestamp)) {
            //这里播放回放视频
            if (!lecture.hasRecordVideo()) {
                MessageDialog builder = new MessageDialog(this.getContext2());
                builder.setTitle(SkinUtils.getString(R.string.title_t_shi));
                builder.setMessage(SkinUtils.getString(R.string.message_dig_course_playback_is_generate_or_delete_canot_play));
                builder.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), v -> dismissDialog(builder, v));
                builder.show();
            } else {
                // A single recording plays directly. Several open a sheet menu labelled with
                // button_video plus a 1-based number, so three records show the suffixes 1, 2 and
                // 3.
                if (lecture.records.size() == 1) {
                    String url = lecture.records.get(0).videoUrl;
                    playVideo(url);
                } else {
                    SheetMenuPopupHelper.SheetMenuPopupBuilder builder = new SheetMenuPopupHelper.SheetMenuPopupBuilder();

                    List<String> items = new ArrayList<>();
                    for (int i = 0; i < lecture.records.size(); i++) {
                        items.add(SkinUtils.getString(R.string.button_video) + (i + 1));
                    }
                    builder.addItems(items, false, (AdapterView<?> parent, View view, int position, long id) -> {
                        onRecordItemClick(lecture, parent, view, position, id);
                    });

                    // The menu is anchored to the pressed view, with an anchor width of 220, a 5
                    // dp vertical offset and a bottom-left direction.
                    builder.setActivityAndAnchor(this.getContext2(), owner)
                            .setAnchorWidth(220)
                            .setOffsetY(AppBootstrap.appRuntime.dimenScaler.dpToPx(5))
                            .setStyle(LSSheetMenuPort.Style.itemStyle)
                            .setGravity(LSSheetMenuPort.PopwindowGravity.Left)
                            .showWithListener(LSPopupContainerPort.eDirection.eBottomLeft);
                }
            }
            return;
        }

        //在上课时间上课
        if (!AppBootstrap.appRuntime.liveSupported) {
            showLongToastRes(R.string.message_tst_current_device_not_support_live);
            return;
        }

        if (AppBootstrap.userSession.institution.hasProhibitLive) {
            showLongToastRes(R.string.description_xxdzbgnygt);
            return;
        }

        // The callback's canEnter flag decides in openLiveRoom whether to join; a refused check
        // does nothing.
        SurplusLessonManager.getInstance().checkLiveTimeSimple(this.getContext2(), false, (boolean canEnter) -> {
            openLiveRoom(lecture, canEnter);
        });
    }

    private void scrollToTop(View view) {
        ClickTracker.onClick(view);
        // Scrolls the list back to row 0 with animation.
        recyclerBinder.scrollToPosition(0, true);
    }

    public void updateDateRange() {
        // dayIndex must be 0 to 2 or the array lookup throws. Index 1 sets dateRange to
        // currentDate plus 29 days; index 2 clears it.
        int day = dayOffsets[dayIndex];
        if (day != 0) {
            dateRange = DateUtils.dateOnlyFormatter.addDays(currentDate, day);
        } else {
            dateRange = "";
        }
        // Only scrolls to the top; setDayIndex and setCurrentDate reload the list after calling
        // this.
        if (recyclerBinder != null) {

            recyclerBinder.scrollToPosition(0, true);
        }
    }

    void startRefreshTimer() {
        // Any earlier timer is cancelled first, so only one periodic refresh exists.
        stopRefreshTimer();
        refreshTimer = new Timer();
        int refreshTime = 30 * 1000;
        // First runs after 30 seconds and then every 30 seconds, on the Timer's own thread.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The work is posted to the main looper because the binder and row views belong to
                // the UI thread. Tracked rows are cleared and the countdown stopped before the
                // reload, so no tick rebinds positions from the old list.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (recyclerBinder != null) {
                        lectureEntries.clear();
                        stopCountDown();
                        recyclerBinder.refresh();
                    }
                });
            }
        }, refreshTime, refreshTime);
    }

    void stopRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    public void setDayIndex(int newIndex) {
        // The new index takes effect in the query through dateRange, followed by a reload that
        // keeps the current liveType.
        this.dayIndex = newIndex;
        updateDateRange();

        refreshList(null);
    }

    @Override
    protected void onRootViewReady() {
        // Media is initialised before the views are built.
        AppInitializer.mediaInit.init(activity, true);
        initViews();
    }

    public void stopCountDown() {
        if (dayCountDownTimer != null) {
            dayCountDownTimer.cancel();
            dayCountDownTimer = null;
        }
    }

    /**
     * Runs for 24 hours with one tick per second. Each tick rebinds the status of tracked rows
     * whose holders are attached while the activity is alive. Rows scrolled out of view return a
     * null holder and are skipped, and the position check against getCount skips entries beyond a
     * shorter list.
     */
    protected void startCountDown() {
        stopCountDown();

        dayCountDownTimer = new CountDownTimer(24 * 60 * 60 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                if (lectureEntries != null && lectureEntries.size() > 0) {
                    for (int i = 0; i < lectureEntries.size(); i++) {
                        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(lectureEntries.get(i).position);
                        if (viewHolder != null && getContext2() != null && getContext2().isActivityAlive()) {
                            StuTimetableViewHolder2 timetableViewHolder = (StuTimetableViewHolder2) viewHolder;
                            if (lectureEntries.get(i).position < recyclerBinder.getCount()) {
                                bindStatus(recyclerBinder.getItem(lectureEntries.get(i).position), timetableViewHolder.periodTv, timetableViewHolder.button1, timetableViewHolder.clockIcon);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                // At the end of the 24 hours the timer reference is cleared so that startCountDown
                // can create a fresh one.
                stopCountDown();
            }
        };
        dayCountDownTimer.start();
    }

    @Override
    public void bindHolder(StuTimetableViewHolder2 holder, int position, SLecture lecture) {
        // Delegates so that a subclass can change row binding by overriding bindViewHolder alone.
        bindViewHolder(holder, position, lecture);
    }

    /** Binds one lecture row; a page that shows the rows differently overrides this. */
    public void bindViewHolder(StuTimetableViewHolder2 holder, int position, SLecture lecture) {
        boolean todayLecture = LectureCardHelper.isTodayByDate(lecture.startTime);
        boolean isLeave = lecture.lectureUserStatus == eLectureStatus.leave;

        // Series courses show lecture.title above courseTitle, both visible. Other types swap the
        // two and hide the subtitle when it is empty or equal to the course title.
        if (lecture.getOpenType() == eCourseOpenType.seriesCourses) {
            holder.titleTv.setVisibility(View.VISIBLE);
            holder.subTitleTv.setVisibility(View.VISIBLE);
            // title 系列课名称
            holder.titleTv.setText(lecture.title);
            // subTitle 课时名称
            holder.subTitleTv.setText(lecture.courseTitle);

        } else {
            holder.titleTv.setVisibility(TextUtils.isEmpty(lecture.courseTitle) ? View.GONE : View.VISIBLE);
            holder.subTitleTv.setVisibility(TextUtils.isEmpty(lecture.title) || lecture.title.equals(lecture.courseTitle) ? View.GONE : View.VISIBLE);
            // title 课时名称
            holder.titleTv.setText(lecture.courseTitle);
            // subTitle 系列课名称
            holder.subTitleTv.setText(lecture.title);
        }
        //课程图片: snapshotUrl
        if (lecture.getOpenType() == eCourseOpenType.seriesCourses) {
            // Series courses use the coverImageOpw view and other types use coverImage. The unused
            // view is set INVISIBLE, so it still takes its layout space.
            AppBootstrap.contentObserver.loadImage(lecture.snapshotUrl, holder.coverImageOpw, R.drawable.img_opw_book_error);
            SkinUtils.setViewBackground(holder.coverImageOpw, R.drawable.ls_course_opw_course_bg_cover_phone);
            holder.coverImageOpw.setVisibility(View.VISIBLE);
            holder.coverImage.setVisibility(View.INVISIBLE);
        } else {
            AppBootstrap.contentObserver.loadImage(lecture.snapshotUrl, holder.coverImage, R.drawable.ls_course_default_bg_portrait);
            holder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.coverImage.setBackground(null);
            holder.coverImageOpw.setVisibility(View.INVISIBLE);
            holder.coverImage.setVisibility(View.VISIBLE);
        }

        if (isEmbedded) {
            holder.headerLayout.setVisibility(View.GONE);
            holder.dayContainer.setVisibility(View.GONE);
        } else {
            // 头部背景 title
            holder.headerLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            holder.dayContainer.setVisibility(View.VISIBLE);

            int indexOfDate = indexOfDate(lecture.startTime);
            //时间线
            String dayDate;
            // Only the first row of a day gets a label. If a day's key maps to 3, row 3 is
            // labelled and row 4 gets an empty string. Today's group uses title_jrkc in place of
            // the date text.
            if (todayLecture) {
                if (indexOfDate == position) {
                    dayDate = SkinUtils.getString(R.string.title_jrkc);
                } else {
                    dayDate = "";
                }
            } else {
                if (indexOfDate == position) {
                    dayDate = formatDateTitle(lecture.startTime);
                } else {
                    dayDate = "";
                }
            }
            holder.bindDayLabel(dayDate, todayLecture);

            //这里显示下时间线
            boolean lineHighlight = (indexOfDate == position) && (position == 0 || isUpcoming(recyclerBinder.getItem(position - 1)));
            holder.setLineBackground(todayLecture, lineHighlight);
        }

        String timeRange = LectureCardHelper.formatDateRange(lecture.startTime, lecture.endTime);
        holder.timeTv.setText(timeRange);

        SUser teacher = lecture.lectureType == eLectureType.foreign_teacher_offline
                && lecture.foreignTeacher != null ? lecture.foreignTeacher : lecture.teacher;
        String teacherName = NickNameDisplay.userDisplayName(teacher);
        holder.teacherTv.setText(teacherName);
        //显示助教
        if (lecture.assistant != null) {
            // An assistant hides the subtitle, overriding the visibility chosen above.
            holder.subTitleTv.setVisibility(View.GONE);

            holder.assTeacherContainer.setVisibility(View.VISIBLE);
            holder.assTeacherTv.setText(NickNameDisplay.userDisplayName(lecture.assistant));
        } else {
            holder.assTeacherContainer.setVisibility(View.GONE);
        }
        holder.classTv.setText(lecture.groupName);
        // 英文版直播课使用 t10 字号
        holder.lessonFlag.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimenDp(holder.lessonFlag.getContext(),
                AppBootstrap.kidsSetting.language == eLan.en && lecture.isOnline() ? R.dimen.font_text_t10 : R.dimen.font_text_t9));
        holder.lessonFlag.setText(AppUtils.getLectureTypeLabel(lecture.lectureType));
        if (lecture.lectureType.isOffline()) {
            holder.lessonFlag.setBackground(SkinUtils.getDrawable(AppBootstrap.isPortraitApp() ? R.drawable.ls_bg_today_offline_schedule : R.drawable.bg_color_theme_6));
            holder.lessonFlag.setTextColor(SkinUtils.getColor(AppBootstrap.isPortraitApp() ? R.color.ls_color_theme : R.color.ls_color_white));
        } else {
            holder.lessonFlag.setBackground(SkinUtils.getDrawable(AppBootstrap.isPortraitApp() ? R.drawable.ls_bg_today_live_schedule : R.drawable.bg_course_style));
            holder.lessonFlag.setTextColor(SkinUtils.getColor(AppBootstrap.isPortraitApp() ? R.color.ls_orange_color_ff9c00 : R.color.ls_color_white));
        }

        // Show the live review logo
        holder.liveReviewFlag.setVisibility(lecture.isLectureEnd(MyTimetableActivity.getCacheKey()) && lecture.hasRecordVideo() ? View.VISIBLE : View.GONE);
        holder.liveReviewFlag.setOnClickListener(v -> onEnterClassClick(lecture, v));

        holder.courseCardContainer.setOnClickListener(v -> openCourseDetail(lecture, v));

        holder.clockIcon.setImageDrawable(SkinUtils.getDrawable(AppBootstrap.isPortraitApp() ? R.drawable.ls_today_schedule_time : R.drawable.ls_course_card_clock));

        // 1、报告 2、进入课程 还是 课中教学/语/课包编辑
        holder.button1.setOnClickListener(v -> onActionButtonClick(lecture, isLeave, holder, v));

        if (AppBootstrap.userSession.isTeacher()) {
            holder.navigateTv.setVisibility(View.VISIBLE);
            holder.navigateTv.setText(SkinUtils.getString(R.string.description_qdm));
        }
        //点击课中教学
        holder.navigateTv.setOnClickListener(v -> onLectureClick(lecture, holder, v));

        // Today's rows get a live status through bindStatus and are tracked once per lecture id.
        // The stored position is the one from the first bind; later binds of the same lecture do
        // not update it.
        if (todayLecture) {
            holder.periodTv.setVisibility(View.VISIBLE);
            holder.rightIcon.setVisibility(View.VISIBLE);
            bindStatus(lecture, holder.periodTv, holder.button1, holder.clockIcon);
            boolean find = false;
            for (int i = 0; i < lectureEntries.size(); i++) {
                if (lecture.id == lectureEntries.get(i).lecture.id) {
                    find = true;
                }
            }
            if (!find) {
                LectureEntry lectureEntry = new LectureEntry();
                lectureEntry.lecture = lecture;
                lectureEntry.dateView = holder.periodTv;
                lectureEntry.statusView = holder.button1;
                lectureEntry.position = position;
                lectureEntries.add(lectureEntry);
            }
        } else {
            // Rows on other days show the leave label only for leave. A start time after now gets
            // the preview hint; otherwise the row gets the playback entry.
            if (isLeave) {
                // 已请假
                holder.periodTv.setText(SkinUtils.getString(R.string.description_already_leave));
                holder.periodTv.setVisibility(View.VISIBLE);
                holder.rightIcon.setVisibility(View.VISIBLE);
            } else {
                holder.periodTv.setVisibility(View.GONE);
                holder.rightIcon.setVisibility(View.GONE);
            }
            if (DateUtils.dateOnlyFormatter.compareWithNow(lecture.startTime) > 0) {
                setPreviewHint(holder.button1);
            } else {
                this.setPlaybackEntry(lecture, holder.button1);
            }
        }
    }

    private void openTeachFlowFromBook(SLecture l, LessonData data) {
        // A null lesson-data result opens nothing. This differs from openTeachFlow only in passing
        // courseId as it is instead of through String.valueOf.
        if (data == null) {
            return;
        }
        //打开教学流程
        String courseId = String.valueOf(l.id);
        TeachFlowActivity.startWithExtras(getContext2(), courseId, l.courseId, l.sourceCourseId, true);
    }

    private void openTeachFlow(SLecture lectureInfo, LessonData data) {
        if (data == null) {
            return;
        }
        //打开教学流程
        TeachFlowActivity.startWithExtras(getContext2(), String.valueOf(lectureInfo.id), String.valueOf(lectureInfo.courseId), lectureInfo.sourceCourseId, true);
    }

    private void playVideo(String url) {

        // Opens the player for the given URL; the completion callback only calls through to the
        // adapter.
        TxVideoPLayerActivity.startWithUrl(getContext2(), url, "", new MediaPlayerListenerAdapter() {
            @Override
            public void onCompletion() {
                super.onCompletion();
            }
        });
    }

    private void refreshBinder(int requestedCode, Intent dataIntent) {
        // Serves as the live-room result callback and reloads the list when the binder still
        // exists.
        if (recyclerBinder != null) {
            recyclerBinder.refresh();
        }
    }

    /**
     * Empty hook called from initViews before the binder is created.
     */
    public void setupRecycler() {

    }

    @Override
    public StuTimetableViewHolder2 createHolder(ViewGroup parent, int viewType) {
        return new StuTimetableViewHolder2(parent, viewType);
    }

    @Override
    public void release2() {
        // Release order: the periodic timer stops first so that no posted refresh reaches the
        // cleared fields, then views, the countdown, tracked rows and the binder are dropped
        // before the parent releases.
        stopRefreshTimer();

        recyclerView = null;
        if (emptyView != null) {
            emptyView.release2();
            emptyView = null;
        }

        stopCountDown();
        if (lectureEntries != null) {
            lectureEntries.clear();
            lectureEntries = null;
        }
        if (recyclerBinder != null) {
            recyclerBinder = null;
        }
        super.release2();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The periodic refresh runs after the view is paused, and onStart3 stops it again.
        startRefreshTimer();
    }

    @Override
    public void onStart3() {
        super.onStart3();

        stopRefreshTimer();
    }

    public void setCurrentDate(String date) {
        currentDate = date;
        updateDateRange();

        refreshList(null);
    }

    public void refreshList(eLiveLectureType type) {
        // A null type keeps the current filter; in either case the binder reloads from loadPage.
        if (type != null) {
            liveType = type;
        }
        if (recyclerBinder != null) {
            recyclerBinder.refresh();
        }
    }

    @Override
    public void loadPage(int pageIndex, int pageSize, ListCallback<SLecture> callback) {
        // pageIndex and pageSize are not passed on, so each call requests the full timetable. Time
        // is synced first and loadLectures then runs the query.
        showLoadingView();
        ServiceRegistry.timeService.syncTime((response, e) -> loadLectures(callback, response, e));
    }

    private void openLiveRoom(SLecture lectureInfo, boolean canEnter) {
        // Joins only when the surplus-time check allowed entry; the room's result reloads the list
        // through refreshBinder.
        if (canEnter) {
            LiveRoomJoiner.startLiveJoin(this.getContext2(), lectureInfo, this::refreshBinder);
        }
    }

    private static void dismissDialog(MessageDialog dialog, View v) {
        // The clicked view is ignored; the dialog is simply dismissed.
        dialog.dismiss();
    }
    /* ==================== Data models ==================== */

    public static class LectureEntry {
        /**
         * Countdown ticks locate the row by position, and bindViewHolder compares the stored
         * lecture by id to avoid adding the same lecture twice.
         */
        public TextView dateView, statusView;
        public int position;
        public SLecture lecture;
    }
}
