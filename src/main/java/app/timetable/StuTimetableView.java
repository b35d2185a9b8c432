/*
 * Fragment that lists the user's lectures as cards, with menus that filter by lecture type
 * (liveType) and by date range (dateFilter). The binder asks loadPage for data, which checks the
 * session through LoadLecturesCallback; that class fetches the timetable and passes the reply to
 * LecturesResponseCallback, which calls back into processLectures and the static helpers here.
 * bindHolder renders each card and registers today's lectures in pendingLectures, which a
 * one-second CountDownTimer rebinds while today is shown. A java.util.Timer reloads every 30
 * seconds while the fragment is paused, and release2 stops both timers and drops the list state.
 */
package app.timetable;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.course.eLiveLectureType;
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSPopupContainerPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSSheetMenuPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.SheetMenuPopupHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.app.AppInitializer;
import com.quanevan.tyty.inst.ui.course.CourseActivity;
import com.quanevan.tyty.inst.ui.course.CourseDetailNewActivity_V;
import com.quanevan.tyty.inst.ui.course.HistoryCourseActivity;
import com.quanevan.tyty.inst.ui.course.PaperDialog;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.ShowBooksParameter;
import com.quanevan.tyty.inst.ui.course.remark.RemarkActivity;
import com.quanevan.tyty.inst.ui.course.timetable.MyTimetableActivity;
import com.quanevan.tyty.inst.ui.course.timetable.StuTimetableView2;
import com.quanevan.tyty.inst.ui.course.timetable.StuTimetableViewHolder2;
import com.quanevan.tyty.inst.ui.opw.items.LectureDataManager;
import com.quanevan.tyty.inst.ui.opw.ui.TeachFlowActivity;
import com.quanevan.tyty.qpinst.ui.course.dialog.SelectStartLiveDialogFragment;
import com.quanevan.tyty.qpinst.ui.course.timetable.AllMyTimetableActivityQP;
import com.quanevan.tyty.qpinst.ui.course.timetable.StuTimetablePortView;
import com.zhy.autolayout.AutoRelativeLayout;

import app.device.SizeUtils;
import app.footer.FooterBar;
import app.grouprole.GroupRoles;
import app.handler.Callback;
import app.helper.ClickThrottle;
import app.helper.NickNameDisplay;
import app.helper.ScrollFadeHelper;
import app.helper.StringUtils2;
import app.helper.ViewStyleHelper;
import app.lecture2.SurplusLessonManager;
import app.permission.Permissions;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.trtc.LiveRoomJoiner;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import app.version.VersionSwitch;
import callback.BooleanFinishListener;
import tracking.ClickTracker;
import lecture.LessonData;
import media.listener.MediaPlayerListenerAdapter;
import resource.SkinUtils;
import telvoria.TimeTableBar;
import ui.paging.GridListDefaultView;
import ui.paging.ViewHolderBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StuTimetableView extends RightBaseFragment2
        implements PagedLoader<SLecture>, ViewHolderBinder<SLecture, StuTimetableViewHolder2> {
    private ScrollFadeHelper headerHelper;
    public SheetMenuControllerView statusView;
    /**
     * Sent with every timetable request and compared with today to decide whether the countdown
     * runs; set by showDate and replaced on the first load.
     */
    protected String currentDate = DateUtils.calendar.getTodayDate(true); //当前日期
    /**
     * Today's lectures registered by bindHolder, at most one slot per lecture id, each keeping the
     * adapter position from its first bind. It is cleared on every refresh, by the auto-refresh
     * task and when the queried date is not today, and it is set to null in release2.
     */
    protected List<StuTimetableView2.LectureSlot> pendingLectures = new ArrayList<>();
    protected AutoRelativeLayout tableContainer;
    /**
     * Created in initHeaderViews and set to null in release2, so it is null before the header is
     * built and after release; callers check for that.
     */
    private RecyclerViewBinder<SLecture, StuTimetableViewHolder2> lectureBinder;
    protected boolean firstLoad = true; //是否第一次加载数据
    /**
     * Otherwise it holds the date returned by DateUtils.calendar.getOffsetDate for the selected
     * menu offset.
     */
    protected String dateFilter; //日期过滤 为“” 表示根据currentDate加载当天
    /**
     * Read only by editLectureBooks; false has the same effect there as a lecture without a group
     * id.
     */
    protected boolean editable = true;
    public eLiveLectureType liveType = eLiveLectureType.teacherLecture;
    /**
     * Starts true and is cleared after the first successful load, so refreshCourseIfNeeded
     * notifies the host tabs at most until then.
     */
    private boolean shouldRefreshCourse = true;

    //日期筛选
    private String[] menuLabels = {SkinUtils.getString(R.string.button_sheet_menu_jqt),
            SkinUtils.getString(R.string.button_sheet_menu_ygy), SkinUtils.getString(R.string.button_sheet_menu_jt)};
    /**
     * Parallel to menuLabels by index, and selectedMenuIndex picks from both; an offset of 0
     * yields an empty dateFilter.
     */
    private int[] dayOffsets = {6, 29, 0};
    private int selectedMenuIndex = 0;
    /**
     * Runs the 30-second reload; it exists only between onPause and onStart3 or until release2.
     */
    private Timer reloadTimer;  //定时器
    protected RecyclerView recyclerView;
    protected ImageView returnTopView;
    /**
     * One-second ticker that rewrites the status of visible pending rows; it is started only from
     * LecturesResponseCallback when the shown date is today.
     */
    private CountDownTimer refreshTimer; // 使用CountDownTimer
    /**
     * Maps an "MM/dd" day to the first list position whose lecture starts that day; bindHolder
     * uses it so only the first card of each day gets a day label.
     */
    HashMap<String, Integer> dateIndexMap = new HashMap<>();
    protected GridListDefaultView emptyView;
    public StuTimetableView(BaseActivity context) {
        super(context);
    }

    /**
     * 编辑课本
     *
     * @param lecture Lecture
     */
    private void editLectureBooks(SLecture lecture) {
        // Offline series lectures are never editable, whatever the user's role.
        boolean isOpw = lecture.getOpenType() == eCourseOpenType.seriesCourses && lecture.isOffline();
        // Editing is allowed for the main user, for the lecture's own teacher, or when the lecture
        // carries editable content.
        boolean canEdit = Permissions.isMainUser() || AppBootstrap.userSession.isCurrentUser(lecture.teacher.userId) || lecture.hasEditContent;
        canEdit = canEdit && !isOpw;
        // filter is true when the lecture has no group id or the view is not editable, and the
        // negation is passed on. For example, a lecture with a group id in an editable view passes
        // true.
        boolean filter = StringUtils2.isEmpty(lecture.groupId) || !editable;
        ShowBooksParameter.edit(getContext2(), lecture, !filter, canEdit);
    }


    private void onReturnTopClick(View v) {
        ClickTracker.onClick(v);
        lectureBinder.scrollToPosition(0, true);
    }

    /**
     * Builds the whole screen in order: header bar from the stub, filter menus, footer, list,
     * empty view, event callbacks, then the first load and the auto-refresh timer. lectureBinder
     * and emptyView must exist before refresh and showEmptyView are called below.
     */
    private void initHeaderViews(ViewGroup view) {
        TimeTableBar tableBar = new TimeTableBar();
        ViewStub headerFbr = view.findViewById(R.id.base_view_other_header_stub); //顶部底部容器 引用
        headerFbr.setLayoutResource(tableBar.getLayoutId());
        View inflatev = headerFbr.inflate();
        tableBar.setView(inflatev);

        // The lecture-type menu exists only for accounts that are neither restricted nor limited.
        // Otherwise statusView stays null, but the handlers that write to it are reachable only
        // from this menu.
        if (!AppBootstrap.userSession.isRestrictedAccount() && !AppBootstrap.userSession.isLimitedAccount()) {
            statusView = tableBar.timeBar.findViewById(R.id.course_status_view);
            statusView.setVisibility(View.VISIBLE);
            // Chinese UI uses the t4 text size and other languages use t5.
            statusView.setTextSize(AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.font_text_t4 : R.dimen.font_text_t5);

            LSPopupContainerPort.eDirection[] e = {LSPopupContainerPort.eDirection.eBottomLeft};
            new SheetMenuPopupHelper.SheetMenuPopupBuilder()
                    .addItemWithPrefix(SkinUtils.getString(R.string.button_course_s_ke), false, v -> onTeacherFilterClick(v))
                    .addItemWithPrefix( SkinUtils.getString(R.string.button_course_x_ke), false, v -> onPatrolFilterClick(v))
                    .addItemWithPrefix( SkinUtils.getString(R.string.button_course_q_bu), false, v -> onAllFilterClick(v))
                    .setOffsetY(AppBootstrap.appRuntime.dimenScaler.scaleX(5))
                    .setDefaultText(SkinUtils.getString(R.string.button_course_s_ke))
                    .setKeepSelection(true)
                    .setAnchorWidth(220)
                    .setMaxHeight(SizeUtils.scaleWidth(50))
                    .setGravity(LSSheetMenuPort.PopwindowGravity.Left)
                    .setActivityAndAnchor(getContext2(),statusView)
                    .showAtDirection(e[0]);
        }

        // The layout-style button and the history entry are shown only when isQiPei is false.
        if(!AppBootstrap.isQiPei()){
            View styleBtn = tableBar.timeBar.findViewById(R.id.course_style_btn);
            styleBtn.setVisibility(View.VISIBLE);
            styleBtn.setOnClickListener(v -> onStyleClick(v));
        }

        // 固定底部栏
        if (Permissions.canUseCoreFeature()) {
            FooterBar ftBar = new FooterBar();
            this.addBottomView(ftBar);
            View startLiveView = ftBar.addDefaultButton();
            startLiveView.setOnClickListener(v -> onStartLiveClick(v));
        }

        //日历
        View detail = tableBar.timeBar.findViewById(R.id.detail);
        detail.setVisibility(View.VISIBLE);
        detail.setOnClickListener(v -> onDetailClick(v));

        AppInitializer.mediaInit.init(activity, true);

        // Menu order matches the handlers: the first, second and third items set selectedMenuIndex
        // to 0, 1 and 2.
        String startKey = menuLabels[0];
        String progressKey = menuLabels[1];
        String endKey = menuLabels[2];

        LSPopupContainerPort.eDirection[] e = {LSPopupContainerPort.eDirection.eBottomLeft};
        SheetMenuControllerView filterView = tableBar.timeBar.findViewById(R.id.time_filter_view);
        filterView.setVisibility(View.VISIBLE);
        new SheetMenuPopupHelper.SheetMenuPopupBuilder()
                .addItemWithPrefix(startKey,false,v -> onTimeRangeFirstClick(v))
                .addItemWithPrefix(progressKey,false,v -> onTimeRangeSecondClick(v))
                .addItemWithPrefix(endKey,false,v -> onTimeRangeThirdClick(v))
                .setDefaultText(StuTimetablePortView.sheetMenuTitles[0])
                .setKeepSelection(true)
                .setAnchorWidth(220)
                .setGravity(LSSheetMenuPort.PopwindowGravity.Left)
                .setMaxHeight(SizeUtils.scaleWidth(50))
                .setActivityAndAnchor(getContext2(), filterView)
                .showAtDirection(e[0]);
        // This runs before lectureBinder is created, so only dateFilter is set here and the scroll
        // step is skipped.
        updateDateFilter();

        if(!AppBootstrap.isQiPei()){
            View historyContainer = tableBar.timeBar.findViewById(R.id.history_lecture_container);
            historyContainer.setVisibility(View.VISIBLE);
            historyContainer.setOnClickListener(v -> onHistoryClick(v));
        }

        recyclerView = findView3(R.id.stu_timetable_rc);
        headerHelper = new ScrollFadeHelper();

        recyclerView.setItemViewCacheSize(20); // 设置缓存大小
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        lectureBinder = new RecyclerViewBinder<SLecture, StuTimetableViewHolder2>(getContext2(), recyclerView,
                null, 0, 1);
        // Registers this fragment both as the page loader (loadPage) and as the holder binder
        // (createHolder, bindHolder).
        lectureBinder.setup(this, this, -1);

        returnTopView = findView3(R.id.stu_timetable_return_top);
        returnTopView.setOnClickListener(v -> onReturnTopClick(v));

        // 监听滚动事件
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The return-top button is updated only when scrolling settles: it is shown
                // whenever the first visible item is not position 0.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Reads the field rather than the parameter, so once release2 nulls it the
                    // listener does nothing.
                    RecyclerView listView = StuTimetableView.this.recyclerView;
                    if (listView != null) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) listView.getLayoutManager();
                        if (layoutManager != null) {
                            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                            returnTopView.setVisibility(firstVisibleItemPosition != 0 ? View.VISIBLE : View.GONE);
                        }
                    }

                }
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        tableContainer = findView3(R.id.table_container);
        emptyView = new GridListDefaultView(activity, true);
        emptyView.attachTo(tableContainer);
        emptyView.setVisibleFlag(false);

        // Starts the load chain through loadPage, LoadLecturesCallback and
        // LecturesResponseCallback.
        lectureBinder.refresh(); // 开启分页加载数据
        //默认 当天没有课程
        showEmptyView(R.drawable.ls_default_teaching_material_icon_portrait, SkinUtils.getString(R.string.nodata_message_header_no_course_today), "");

        // Event 41 on the host context triggers a full reload, which also clears the date map and
        // pending slots.
        getContext2().registerCallback(41, new Callback() {
            @Override
            public void onMessage(int eventId, Object data) {
                reloadLectures(StuTimetableView.this);
            }
        });


        // Cancels any earlier timer and schedules a new one, so at most one reload timer exists.
        startAutoRefresh();

        // 收到通知时刷新
        addPendingTask(76, new Callback() {
            @Override
            public void onMessage(int id, Object data) {
                // Event 76, queued with addPendingTask, reloads the list in the same way.
                reloadLectures(StuTimetableView.this);
            }
        });
    }

    /**
     * 开始上课
     *
     * @param lecture Lecture
     * @param button  锚点视图
     */
    private void startLecture(SLecture lecture, View button) {
        //能否上课
        if (!AppBootstrap.appRuntime.liveSupported) {
            // Unsupported devices stop here, before both playback and live entry.
            showLongToastRes(R.string.message_tst_current_device_not_support_live);
            return;
        }

        // Ended lectures, judged against the cached key time, go to playback instead of live. With
        // no recording a dialog explains this, with one recording it plays directly, and with
        // several a menu lets the user pick one.
        if(lecture.isLectureEnd(MyTimetableActivity.getCacheKey())){
            //播放录像
            if(!lecture.hasRecordVideo()){
                dialog.MessageDialog dig = new dialog.MessageDialog(getContext2());
                dig.setTitle(SkinUtils.getString(R.string.title_t_shi));
                dig.setMessage(SkinUtils.getString(R.string.message_dig_course_playback_is_generate_or_delete_canot_play));
                dig.addConfirmButton(SkinUtils.getString(R.string.button_q_ding),(v)->dig.dismiss());
                dig.show();
                return;
            }else{
                //单个视频
                if(lecture.records.size() == 1){
                    // records holds exactly one entry in this branch, so index 0 is that entry.
                    String videoUrl = lecture.records.get(0).videoUrl;
                    playVideo(videoUrl);
                    return;
                }

                //多个视频
                SheetMenuPopupHelper.SheetMenuPopupBuilder builder = new SheetMenuPopupHelper.SheetMenuPopupBuilder();
                List<String> names = new ArrayList<>();
                // Labels are numbered from 1. For example, three recordings give the video label
                // with 1, 2 and 3, and the chosen menu position indexes records in the same order.
                for(int i = 0; i < lecture.records.size() ; i+=1){
                    names.add(SkinUtils.getString(R.string.button_video) + (i + 1));
                }
                // onVideoPicked maps the menu position back to records.get(position).
                builder.addItems(names, false, (parent,view,position,id)->onVideoPicked(lecture, parent,view,position,id));
                LSPopupContainerPort.eDirection[] e = {LSPopupContainerPort.eDirection.eBottomLeft};
                builder.setActivityAndAnchor(getContext2(), button)
                        .setAnchorWidth(220)
                        .setOffsetY(AppBootstrap.appRuntime.dimenScaler.scaleX(5))
                        .setStyle(LSSheetMenuPort.Style.itemStyle)
                        .setGravity(LSSheetMenuPort.PopwindowGravity.Left)
                        .showWithListener(e[0]);
                return;
            }
        }

        // Live entry checks device support again, then the institution's live ban, then remaining
        // live time.
        if (!AppBootstrap.appRuntime.liveSupported) {
            showLongToastRes(R.string.message_tst_current_device_not_support_live);
        } else {
            if (AppBootstrap.userSession.institution.hasProhibitLive) {
                showLongToastRes(R.string.description_xxdzbgnygt);
            } else {
                // Joining happens only if the live-time check finishes with true; after the join
                // flow returns, the list reloads.
                SurplusLessonManager.getInstance().checkLiveTimeSimple(getContext2(), false,
                        new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean result) {
                                if (result) {
                                    LiveRoomJoiner.startLiveJoin(getContext2(), lecture, (resultCode, data) -> onJoinResult(resultCode, data));
                                }
                            }

                            private void onJoinResult(int resultCode, Intent data) {
                                reloadLectures(StuTimetableView.this);
                            }
                        });
            }
        }
    }

    private void onTeacherFilterClick(View v) {
        ClickTracker.onClick(v);
        statusView.setText(SkinUtils.getString(R.string.button_course_s_ke));
        // The new type is sent with the next timetable request; refreshLectures starts that
        // request and clears the per-list state.
        liveType = eLiveLectureType.teacherLecture;
        refreshLectures();
    }

    /**
     * 进入课程详情
     * @param lecture
     */
    private void openLectureDetail(SLecture lecture){
        // Offline series lectures load lesson data first and open the teaching flow with it; all
        // other lectures go to book editing.
        if (lecture.isOffline() && lecture.getOpenType() ==  eCourseOpenType.seriesCourses) {
            LectureDataManager.getInstance().loadLessonData(getContext2(), String.valueOf(lecture.courseId), String.valueOf(lecture.lessonIndex), (lessonData -> openTeachFlow(lecture, lessonData)));
        } else{
            editLectureBooks(lecture);
        }
    }

    private void onPatrolFilterClick(View v) {
        ClickTracker.onClick(v);
        statusView.setText(SkinUtils.getString(R.string.button_course_x_ke));
        liveType = eLiveLectureType.patrolLecture;
        refreshLectures();
    }

    private void onAllFilterClick(View v) {
        ClickTracker.onClick(v);
        statusView.setText(SkinUtils.getString(R.string.button_course_q_bu));
        liveType = eLiveLectureType.all;
        refreshLectures();
    }

    /**
     * 记录日期与index映射
     *
     * @param date  日期
     * @param index 下标
     */
    private void recordDateIndex(String date, int index) {
        // Keys use month and day only, so every lecture on the same day shares one key.
        date = DateUtils.parser.format(date, "MM/dd");
        // The first index recorded for a day is kept. Since processLectures walks the list in
        // order, that is the day's first position.
        if (!dateIndexMap.containsKey(date)) {
            dateIndexMap.put(date, index);
        }
    }

    private void onStyleClick(View v) {
        ClickTracker.onClick(v);
        showTipDialog();
    }

    /**
     * 更改空页面提示内容
     *
     * @param imgRes 图标id
     * @param title  标题
     * @param msg    提示内容
     */
    private void showEmptyView(int imgRes, String title, String msg, String... btnText) {
        // Does nothing before initHeaderViews creates emptyView or after release2 clears it.
        if (emptyView != null) {
            emptyView.setImageSize(120);
            emptyView.setImageRes(imgRes);
            emptyView.setTitleText(title);
            emptyView.setMessageText(true, msg, btnText);
        }
    }

    private void showStartLiveDialog() {
        // Reuses an existing dialog found by its class-name tag and shows it only if it is not
        // already added, so repeated taps do not stack dialogs.
        SelectStartLiveDialogFragment fragment =
                (SelectStartLiveDialogFragment) getContext2().getSupportFragmentManager().findFragmentByTag(SelectStartLiveDialogFragment.class.getName());
        if (fragment == null) {
            fragment = new SelectStartLiveDialogFragment(getContext2());
        }
        if (!fragment.isAdded()) {
            fragment.show(getContext2().getSupportFragmentManager(), SelectStartLiveDialogFragment.class.getName());
        }
    }

    private void onStartLiveClick(View b) {
        ClickTracker.onClick(b);
        showStartLiveDialog();
    }

    private void onDetailClick(View v) {
        ClickTracker.onClick(v);
        // Opens the full timetable screen; any result, whatever its code, triggers a reload.
        AllMyTimetableActivityQP.startForResult(getContext2().getHostActivity2(), new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // onDetailDateChanged ignores the date it receives and simply refreshes with the
                // current filters.
                onDetailDateChanged(DateUtils.calendar.getCurrentDate());
            }
        });
        // Stops the per-second updates while the other screen is open; the reload on return
        // restarts them if today is shown.
        cancelRefreshCountdown();
    }

    /**
     * 课程列表处理 更新UnFinishCourse
     * @param data
     * @return
     */
    private List<SLecture> processLectures(List<SLecture> data) {

        // A null or empty list is returned unchanged, and the cached "kUnFinishCourseNumber" entry
        // is then left as it was.
        if (data == null || data.size() == 0) {
            return data;
        }

        ArrayList<SLecture> unFinishedCoursers = new ArrayList<>();
        // Lectures without a start time are skipped, so they get no day label and are not counted
        // for today.
        for (int i = 0; i < data.size(); i++) {
            SLecture lecture = data.get(i);
            if (!TextUtils.isEmpty(lecture.startTime)) {
                recordDateIndex(lecture.startTime, i); // 记录日期和index映射
                // 小记录"未结课数量"只记录当天
                if (PaperDialog.isTodayByDate(lecture.startTime)) {
                    unFinishedCoursers.add(lecture);
                }
            }
        }

        // The cache receives every lecture whose start time falls today, not a count.
        AppBootstrap.appRuntime.memoryCache.put("kUnFinishCourseNumber", unFinishedCoursers);
        return data;
    }

    private void onTimeRangeFirstClick(View v) {
        ClickTracker.onClick(v);
        // Each time-range handler stores its index, recomputes dateFilter and scrolls to the top,
        // then reloads.
        this.selectedMenuIndex = 0;
        updateDateFilter();
        refreshLectures();
    }

    private void onTimeRangeSecondClick(View v) {
        ClickTracker.onClick(v);
        this.selectedMenuIndex = 1;
        updateDateFilter();
        refreshLectures();
    }

    private void onTimeRangeThirdClick(View v) {
        ClickTracker.onClick(v);
        this.selectedMenuIndex = 2;
        updateDateFilter();
        refreshLectures();
    }

    private void refreshLectures() {
        // Both collections are rebuilt from the new data: the map by processLectures and the slots
        // by bindHolder.
        dateIndexMap.clear();
        pendingLectures.clear();
        if (lectureBinder != null) {
            lectureBinder.refresh();
        }
    }

    private void refreshCourseIfNeeded() {
        if (this.shouldRefreshCourse) { // 未结课的数量要更新
            // Only a CourseActivity host is told to update its tabs; other hosts get nothing.
            if (this.activity instanceof CourseActivity) {
                ((CourseActivity) this.activity).onTabsChanged();
            }
        }
    }

    private boolean isLectureUpcoming(SLecture lecture) {
        // Null lectures and lectures without a start time count as false.
        if (lecture == null || TextUtils.isEmpty(lecture.startTime)) {
            return false;
        }

        // True exactly when the lecture starts today. bindHolder applies it to the previous row to
        // decide whether the timeline line continues upward.
        return PaperDialog.isTodayByDate(lecture.startTime);
    }

    private void onHistoryClick(View v) {
        ClickTracker.onClick(v);
        // ClickThrottle.tryClick gates repeated taps, so a quick double tap opens history at most
        // once.
        if (ClickThrottle.tryClick()) {
            openHistory();
        }
    }

    private String formatDateTitle(String date) {
        String formattedDate = DateUtils.parser.format(date, "MM/dd");
        // The result is the "MM/dd" date, a space, then the Chinese weekday text for that date.
        return String.format("%s %s", formattedDate, DateUtils.getChineseWeekdayOfText(date));
    }

    private void bindLectureStatus(SLecture lecture, TextView textStartEnd, TextView textState, ImageView imgClock) {
        // The cached key time is used as "now" for every comparison below.
        String nowDate = MyTimetableActivity.getCacheKey();
        textStartEnd.setVisibility(View.VISIBLE);
        textState.setVisibility(View.VISIBLE);
        // Three cases: online and in progress, online and done, and all others decided by start
        // and end times.
        if(lecture.isOnline() && lecture.lectureStatus == eLectureStatus.doing){ // 线上上课中
            // An in-progress online lecture that can no longer be joined is shown as ended with
            // the review label.
            boolean isAlreadyEnd = !lecture.canEnjoinClass(MyTimetableActivity.getCacheKey());
            textStartEnd.setText(SkinUtils.getString( isAlreadyEnd ? R.string.description_yjs : R.string.description_zzsk));
            if (isAlreadyEnd) {// 已结课
                bindReviewButton(lecture, textState);
            } else {
                boolean isManageable = GroupRoles.isLectureManageable(lecture);
                textState.setText(SkinUtils.getString(isManageable ? R.string.button_course_x_ke : R.string.button_gotoclass));
            }
        }else if(lecture.isOnline() && lecture.lectureStatus == eLectureStatus.done){ // 线上结束
            textStartEnd.setText(SkinUtils.getString(R.string.description_yjs));
            bindReviewButton(lecture, textState);
        } else{
            // For the remaining cases the button first gets the patrol or go-to-class label,
            // depending on whether the user can manage the lecture.
            boolean isManageable = GroupRoles.isLectureManageable(lecture);
            textState.setText(SkinUtils.getString(isManageable ? R.string.button_course_x_ke : R.string.button_gotoclass));
            // If the end time is already past, the lecture counts as ended whatever its type.
            if (DateUtils.parser.isBefore(lecture.endTime, nowDate)) { // now > end
                textStartEnd.setText(SkinUtils.getString(R.string.description_yjs));
                bindReviewButton(lecture, textState);
            } else if(lecture.isOnline()){
                if (DateUtils.parser.isBefore(nowDate, lecture.startTime)) { // now < start
                    long differenctTime = DateUtils.getMillisUntilDate(lecture.startTime); //当前时间到开始时间的时间差
                    if (differenctTime < 10 * 60 * 1000) { // 小于十分钟
                        com.bumptech.glide.Glide.with(getContext2()).load(R.drawable.ls_course_card_clock_gif).into(imgClock);
                    }
                    // bindHolder resets the clock icon before each bind, but once the gif loads
                    // this method does not reset it.
                    textState.setVisibility(differenctTime >= 24 * 60 * 60 * 1000 ? View.GONE : View.VISIBLE);
                    CharSequence countdown = DateUtils.formatDuration(activity, DateUtils.getMillisUntilDate(lecture.startTime));
                    textStartEnd.setText(countdown);
                }else{ //到达开始时间
                    // Once the start time is reached, a zero duration is shown.
                    textStartEnd.setText(DateUtils.formatDuration(activity, 0));
                }
                textState.setText(SkinUtils.getString(GroupRoles.isLectureManageable(lecture) ? R.string.button_course_x_ke : R.string.button_gotoclass));
            }else{
                // Offline lectures that have not ended hide the time text.
                textStartEnd.setVisibility(View.GONE);
            }
        }
    }

    private void bindReviewButton(SLecture lecture, TextView textState) {
        // The review button is visible only in the landscape app; elsewhere it stays hidden but
        // still carries the label that onActionButtonClick matches.
        textState.setVisibility(AppBootstrap.isLandscapeApp()? View.VISIBLE : View.GONE);
        textState.setText(SkinUtils.getString(R.string.button_qdp));
    }

    private void onVideoPicked(SLecture lecture, AdapterView p, View v, int position, long id) {
        ClickTracker.onItemClick(p, v, position, id);
        // position comes from the menu built in startLecture, whose items follow records in order.
        String videoUrl = lecture.records.get(position).videoUrl;
        playVideo(videoUrl);
    }

    private int findDateIndex(String date) {
        date = DateUtils.parser.format(date, "MM/dd");
        if (dateIndexMap.containsKey(date)) {
            return dateIndexMap.get(date);
        }
        // -1 never equals an adapter position, so an unknown day gives no label in bindHolder.
        return -1;
    }

    /**
     * 课程播放
     *
     * @param lecture Lecture
     */
    private void onPlaybackClick(SLecture lecture, View v) {
        ClickTracker.onClick(v);
        startLecture(lecture, v);
    }

    private void onDetailResult(int resultCode, Intent data) {
        // Reloads whatever the result code; nothing happens after release2 has cleared the binder.
        if (lectureBinder != null) {
            lectureBinder.refresh();
        }
    }

    private void onLectureDetailClick(SLecture lecture, View v) {
        ClickTracker.onClick(v);
        AppBootstrap.soundManager.playClick();
        CourseDetailNewActivity_V.launch(getContext2().getHostActivity2(), lecture, (resultCode, data) -> onDetailResult(resultCode, data));
    }

    private void showTipDialog() {
        MessageDialog tipDialog = new MessageDialog(getContext2());
        tipDialog.setMessage(SkinUtils.getString(R.string.message_layout_tip_show));
        tipDialog.setButtonText(SkinUtils.getString(R.string.button_wzdl_le));
        tipDialog.setGravity(Gravity.LEFT);
        tipDialog.setConfirmListener(new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
            }
        });
        tipDialog.show();
    }

    /**
     * 底部按钮 上课方式
     */
    private void onActionButtonClick(SLecture lecture, StuTimetableViewHolder2 holder, View v) {
        ClickTracker.onClick(v);
        TextView tv = (TextView) v;
        // The action is chosen from the button's current text, so the labels set in
        // bindLectureStatus and bindHolder decide what a tap does. Matching uses contains on
        // localized strings.
        String tag = tv.getText().toString();

        // The review label opens the remark screen.
        if (tag.contains(SkinUtils.getString(R.string.button_qdp))) { // 点评
            RemarkActivity.launch(getContext2(),lecture);
        } else if (tag.contains(SkinUtils.getString(R.string.button_course_b_ke)) ||
                tag.contains(SkinUtils.getString(R.string.button_yu_x))) { // 备课
            //备课
            openLectureDetail(lecture);
        } else { // 上课
            // Any other label opens the detail flow for offline lectures and starts live or
            // playback for online ones, with the card's button as the menu anchor.
            if(lecture.isOffline()){
                //备课
                openLectureDetail(lecture);
            }else{
                startLecture(lecture, holder.button1);
            }
        }
    }

    public void updateDateFilter() {
        // For example, index 1 gives offset 29, and dateFilter becomes getOffsetDate(29); index 2
        // gives 0, and dateFilter becomes "".
        int offset = dayOffsets[selectedMenuIndex];
        if (offset != 0) {
            dateFilter = DateUtils.calendar.getOffsetDate(offset);
        } else {
            dateFilter = "";
        }
        if (lectureBinder != null) {
            lectureBinder.scrollToPosition(0, true);
        }
    }

    /**
     * First run is after 30,000 ms, then every 30,000 ms. java.util.Timer runs the task on its own
     * thread, so the task posts the reload to the main thread.
     */
    void startAutoRefresh() {
        // Cancelling first keeps a single timer when this is called from both initHeaderViews and
        // onPause.
        cancelReloadTimer();
        reloadTimer = new Timer();
        reloadTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(() -> {
                    // After release2 the binder is null and the task does nothing. Otherwise it
                    // clears the slots and stops the countdown before reloading, so stale rows are
                    // not updated.
                    if (getLectureBinder(StuTimetableView.this) != null) {
                        pendingLectures.clear();
                        cancelRefreshCountdown();
                        reloadLectures(StuTimetableView.this);
                    }
                });
            }
        }, 30 * 1000, 30 * 1000);

    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        HeaderTitleFragment rootheader = new HeaderTitleFragment("");
        ViewGroup rootView = getFrameContainer();
        // One of two layouts is chosen by the version flag; the header stub and the views that
        // initHeaderViews looks up must exist in it.
        getInflater().inflate(VersionSwitch.pickIntByFlag(R.layout.subview_stu_timetable, R.layout.subview_stu_timetable_port), rootView, true);

        ViewStub root_fbr = rootView.findViewById(R.id.header_fbr); //顶部底部容器 引用

        root_fbr.setLayoutResource(rootheader.getLayoutRes());
        View inflatev = root_fbr.inflate();
        rootheader.bindView(inflatev);

        // Runs only after the layout is inflated, because initHeaderViews looks up views inside
        // it.
        initHeaderViews(rootView);
    }

    /**
     * 取消定时器
     */
    void cancelReloadTimer() {
        if (reloadTimer != null) {
            reloadTimer.cancel();
            reloadTimer = null;
        }
    }

    protected void startRefreshCountdown() {
        // Ensures only one ticker exists; each start drops the previous one.
        cancelRefreshCountdown();

        // 24小时的毫秒数
        long totalMillisInFuture = 24L * 60 * 60 * 1000;

        // Ticks every second for up to 24 hours (86400000 ms).
        refreshTimer = new CountDownTimer(totalMillisInFuture, 1000) {
            public void onTick(long millisUntilFinished) {
                if (pendingLectures != null && pendingLectures.size() > 0) {
                    for (int i = 0; i < pendingLectures.size(); i++) {
                        // Only rows currently attached return a holder; off-screen slots are
                        // skipped until they come back into view.
                        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(pendingLectures.get(i).position);
                        if (holder != null) {
                            StuTimetableViewHolder2 viewHolder = (StuTimetableViewHolder2) holder;
                            SLecture lecture = getLectureBinder(StuTimetableView.this).getItem(pendingLectures.get(i).position);
                            bindLectureStatus(lecture, viewHolder.periodTv, viewHolder.button1, viewHolder.clockIcon);
                        }
                    }
                }
            }

            public void onFinish() {

                // Clears the field when the 24 hours run out, so a later start begins fresh.
                cancelRefreshCountdown();
            }
        }.start();
    }

    /**
     * 取消刷新
     */
    public void cancelRefreshCountdown() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }


    @Override
    public void release2() {
        // Both timers are stopped before the list state is dropped, so neither ticks over released
        // views.
        cancelReloadTimer();
        // The scroll listener and the countdown read this field.
        recyclerView = null;
        if (emptyView != null) {
            emptyView.release2();
            emptyView = null;
        }
        cancelRefreshCountdown();
        // After release2, pendingLectures is null.
        if (pendingLectures != null) {
            pendingLectures.clear();
            pendingLectures = null;
        }

        dateIndexMap.clear();
        if(lectureBinder != null){
            lectureBinder = null;
        }
        super.release2();
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, the list reloads every 30 seconds.
        startAutoRefresh();
    }

    @Override
    public void onStart3() {
        super.onStart3();
        // Starting again stops the background reload timer.
        cancelReloadTimer();
    }

    //查询课程
    @Override
    public void loadPage(int start, int limit, ListCallback<SLecture> callback) {
        showLoading(); //请求加载动画
        // start and limit are not forwarded: each page load requests the whole timetable after the
        // session check. LoadLecturesCallback hides this indicator and shows it again, and
        // LecturesResponseCallback hides it at the end.
        ServiceRegistry.userService.checkSession(new LoadLecturesCallback(this, callback));
    }

    @Override
    public void bindHolder(StuTimetableViewHolder2 holder, int position, SLecture lecture) {
        // Titles, cover, date label, teacher and button use m from the binder; some checks read
        // the lecture parameter instead.
        SLecture m = lectureBinder.getItem(position);

        // 判断是否为当天课程
        boolean isToday = PaperDialog.isTodayByDate(lecture.startTime);

        // Series courses show the lesson title first and the course title below it. Other lectures
        // show the course title first, and hide the subtitle when it is empty or equal to the
        // course title.
        if(lecture.getOpenType() == eCourseOpenType.seriesCourses){
            holder.titleTv.setVisibility(View.VISIBLE);
            holder.subTitleTv.setVisibility(View.VISIBLE);
            holder.titleTv.setText(m.title);
            holder.subTitleTv.setText(m.courseTitle);
        }else{
            holder.titleTv.setVisibility(TextUtils.isEmpty(m.courseTitle)? View.GONE : View.VISIBLE);
            holder.subTitleTv.setVisibility(TextUtils.isEmpty(m.title) || m.title.equals(m.courseTitle)? View.GONE : View.VISIBLE);
            holder.titleTv.setText(m.courseTitle);
            holder.subTitleTv.setText(m.title);
        }

        //绑定封面
        if(m.getOpenType() == eCourseOpenType.seriesCourses) {
            AppBootstrap.contentObserver.loadImage(m.snapshotUrl, holder.coverImageOpw, R.drawable.img_opw_book_error);
            SkinUtils.setViewBackground(holder.coverImageOpw, R.drawable.ls_course_opw_course_bg_cover_phone);
            holder.coverImageOpw.setVisibility(View.VISIBLE);
            holder.coverImage.setVisibility(View.INVISIBLE);
        }else{
            holder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.coverImage.setBackground(null);
            AppBootstrap.contentObserver.loadImage(m.snapshotUrl, holder.coverImage, R.drawable.ls_course_default_bg_portrait);
            holder.coverImageOpw.setVisibility(View.INVISIBLE);
            holder.coverImage.setVisibility(View.VISIBLE);
        }

        // 头尾布局设置
        holder.headerLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        // 日期栏目显示逻辑
        int todayIndex = findDateIndex(m.startTime);
        // Only the first row of a day gets a label: the "today" title for today and "MM/dd
        // weekday" for other days. All other rows get an empty label.
        String dateText = "";
        if (isToday) {
            if (todayIndex == position) {
                dateText = SkinUtils.getString(R.string.title_jrkc);
            }
        } else {
            if (todayIndex == position) {
                dateText = formatDateTitle(m.startTime);
            }
        }
        holder.bindDayLabel(dateText, isToday);

        // 时间轴连接符
        boolean showLineUp = false;
        // On a day's first row the line continues upward at position 0 or when the previous
        // lecture is also today.
        if (todayIndex == position) {
            showLineUp = position == 0 || isLectureUpcoming(lectureBinder.getItem(position - 1));
        }
        holder.setLineBackground(isToday, showLineUp);

        holder.timeTv.setText(PaperDialog.formatDateRange(m.startTime, m.endTime));

        // Offline foreign-teacher lectures show the foreign teacher when one is set; all others
        // show the main teacher.
        String teacherName = NickNameDisplay.userDisplayName(lecture.lectureType == eLectureType.foreign_teacher_offline && lecture.foreignTeacher != null
                ? m.foreignTeacher : m.teacher);
        holder.teacherTv.setText(teacherName);

        //如果有副老师，显示副老师并隐藏副标题
        if(m.assistant != null){
            // An assistant takes the subtitle's place, overriding the visibility set above.
            holder.subTitleTv.setVisibility(View.GONE);
            holder.assTeacherContainer.setVisibility(View.VISIBLE);
            holder.assTeacherTv.setText(NickNameDisplay.userDisplayName(m.assistant));
        }else{
            holder.assTeacherContainer.setVisibility(View.GONE);
        }

        holder.classTv.setText(m.groupName);

        // 课程类型标签
        holder.lessonFlag.setTextSize(0,ViewStyleHelper.getScaledDimenDp(holder.lessonFlag.getContext(), AppBootstrap.kidsSetting.language == eLan.en && m.isOnline() ? R.dimen.font_text_t10 : R.dimen.font_text_t9));
        // In English, online lectures use the smaller t10 size and all other cases use t9. Offline
        // types get the theme color and live types get orange.
        holder.lessonFlag.setText(AppUtils.getLectureTypeLabel(m.lectureType));
        if(lecture.lectureType.isOffline()){
            holder.lessonFlag.setBackground(SkinUtils.getDrawable(R.drawable.ls_bg_today_offline_schedule));
            holder.lessonFlag.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
        }else{
            holder.lessonFlag.setBackground(SkinUtils.getDrawable(R.drawable.ls_bg_today_live_schedule));
            holder.lessonFlag.setTextColor(SkinUtils.getColor(R.color.ls_orange_color_ff9c00));
        }

        // The playback flag needs both an ended lecture and a recorded video; tapping it goes
        // through startLecture, which then plays the video.
        boolean isEnd = m.isLectureEnd(MyTimetableActivity.getCacheKey());
        //是否有视频
        holder.liveReviewFlag.setVisibility(isEnd && lecture.hasRecordVideo() ? View.VISIBLE : View.GONE);
        holder.liveReviewFlag.setOnClickListener(v -> onPlaybackClick(lecture, v));
        holder.courseCardContainer.setOnClickListener(v -> onLectureDetailClick(lecture, v));

        // Resets any animated clock left from the previous binding of this reused holder.
        holder.clockIcon.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_icon_time_portrait));

        // The action handler dispatches on the button text set below or in bindLectureStatus.
        holder.button1.setOnClickListener(v -> onActionButtonClick(m, holder, v));

        // 更新按钮文字和倒计时
        if (isToday) {
            // Today's lectures get live status text and join the countdown list.
            holder.periodTv.setVisibility(View.VISIBLE);
            bindLectureStatus(m, holder.periodTv, holder.button1, holder.clockIcon);
            //添加更新时间的课程
            boolean exists = false;
            // Deduplicates by lecture id so rebinding a row does not add a second slot; the stored
            // position is the one from the first bind.
            for (int i = 0; i < pendingLectures.size(); i++) {
                if (m.id == pendingLectures.get(i).lecture.id) {
                    exists = true;
                }
            }
            if (!exists) {
                StuTimetableView2.LectureSlot slot = new StuTimetableView2.LectureSlot();
                slot.lecture = m;
                slot.countdownView = holder.periodTv;
                slot.actionView = holder.button1;
                slot.position = position;
                pendingLectures.add(slot);
            }
        } else {
            holder.periodTv.setVisibility(View.GONE);
            // Other days show the prepare label when the current user is the teacher and the
            // preview label otherwise; onActionButtonClick routes both to the detail flow.
            boolean isMyCourse = AppBootstrap.userSession.isCurrentUser(m.teacher.userId);
            holder.button1.setText(SkinUtils.getString(isMyCourse ? R.string.button_course_b_ke : R.string.button_yu_x));
            holder.button1.setVisibility(View.VISIBLE);
        }
        lectureBinder.notifyDataChanged(); // 刷新头尾
    }

    /**
     * 播放
     * @param url
     */
    private void playVideo(String url){
        TxVideoPLayerActivity.startWithUrl(getContext2(), url, "",new MediaPlayerListenerAdapter(){
            @Override
            public void onCompletion() {
                super.onCompletion();

            }
        });
    }

    // 供回调类访问
    static RecyclerViewBinder<SLecture, StuTimetableViewHolder2> getLectureBinder(StuTimetableView view) {
        // These static helpers let LoadLecturesCallback and LecturesResponseCallback, and the
        // inner timer task, reach private members.
        return view.lectureBinder;
    }

    static void setShouldRefreshCourse(StuTimetableView view, boolean value) {
        view.shouldRefreshCourse = value;
    }

    static void reloadLectures(StuTimetableView view) {
        view.refreshLectures();
    }

    /**
     * Returns the same list it was given, after updating the date map and the today cache.
     */
    static List<SLecture> processLecturesStatic(StuTimetableView view, List<SLecture> data) {
        return view.processLectures(data);
    }

    static void refreshCourseStatic(StuTimetableView view) {
        view.refreshCourseIfNeeded();
    }

    @Override
    public StuTimetableViewHolder2 createHolder(ViewGroup parent, int viewType) {
        return new StuTimetableViewHolder2(parent, viewType);
    }

    public void openHistory() {
        HistoryCourseActivity.start(getContext2());
    }

    /**
     * 打开教学流程页面
     */
    private void openTeachFlow(SLecture lecture, LessonData lessonData) {
        // If the lesson data failed to load (null), the teaching flow is not opened.
        if (lessonData == null) {
            return;
        }
        String lecId = String.valueOf(lecture.id);
        String courseId = String.valueOf(lecture.courseId);
        String packageId = lecture.sourceCourseId;
        TeachFlowActivity.startWithExtras(this.getContext2(), lecId, courseId, packageId, true);
    }
    /**
     * The date argument is ignored; the reload uses the existing currentDate and filters.
     */
    public void onDetailDateChanged(String date) { refreshLectures(); }

    /** Loads the lectures of the given day (currentDate) again. */
    public void showDate(String date) {
        // If no load has finished yet, LoadLecturesCallback replaces this date on the first load.
        currentDate = date;
        refreshLectures();
    }

    /** The host activity's loading indicator, shown while lectures load. */
    public void showLoading() {
        // Called from loadPage and again from LoadLecturesCallback; hideLoading ends each of those
        // stages.
        getContext2().showLoadingOnUi();
    }

    public void hideLoading() {
        getContext2().hideLoading();
    }

    public LayoutInflater getInflater() {
        return getLayoutInflater2();
    }
}
