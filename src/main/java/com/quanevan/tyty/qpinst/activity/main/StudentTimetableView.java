/*
 * Shows a user's lecture timetable as a scrolling card list, with header filters, a footer action
 * for teachers, and per-card buttons that open lessons, reports, recordings or a live room. Data
 * moves from loadPage through a server time sync to requestLectures, then the timetable service,
 * then onLecturesLoaded, which records the first row of each date and hands the list to the paging
 * callback; bindHolder fills each card. Filters only change currentDate, rangeIndex, rangeEndDate
 * or liveLectureType and then ask lectureBinder to refresh. A 30-second Timer reloads the whole
 * list, and a one-second CountDownTimer rebinds the status of today's cards tracked in cardInfos.
 * onPause stops the reload timer, and release2 stops both timers.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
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
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SimpleDialog;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSPopupContainerPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSSheetMenuPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.SheetMenuPopupHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.MyCourseDetailAcivity;
import com.quanevan.tyty.inst.activity.RemarkDetailWebActivity;
import com.quanevan.tyty.inst.app.AppInitializer;
import com.quanevan.tyty.inst.ui.course.HistoryCourseActivity;
import com.quanevan.tyty.inst.ui.course.PaperDialog;
import com.quanevan.tyty.inst.ui.course.courseDetail.CourseDetailV3Activity;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.ShowBooksParameter;
import com.quanevan.tyty.inst.ui.course.liveNowDialog.LiveNowCourseDialog;
import com.quanevan.tyty.inst.ui.course.remark.RemarkActivity;
import com.quanevan.tyty.inst.ui.course.timetable.AllMyTimetableActivity;
import com.quanevan.tyty.inst.ui.course.timetable.MyTimetableActivity;
import com.quanevan.tyty.inst.ui.course.timetable.StuTimetableViewHolder2;
import com.quanevan.tyty.inst.ui.manage.WelveViaActivity;
import com.quanevan.tyty.inst.ui.opw.items.LectureDataManager;
import com.quanevan.tyty.inst.ui.opw.ui.TeachFlowActivity;
import com.quanevan.tyty.inst.ui.user.info.StudentInfoActivity;
import com.quanevan.tyty.qpinst.ui.course.timetable.StuTimetablePortView;
import com.zhy.autolayout.AutoRelativeLayout;

import app.device.SizeUtils;
import app.footer.FooterBar;
import app.grouprole.GroupRoles;
import app.handler.Callback;
import app.helper.NickNameDisplay;
import app.helper.ScrollFadeHelper;
import app.helper.StringUtils2;
import app.helper.ViewStyleHelper;
import app.permission.Permissions;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.trtc.LiveRoomJoiner;
import app.version.VersionSwitch;
import dialog.MessageDialog;
import tracking.ClickTracker;
import lecture.LessonData;
import media.listener.MediaPlayerListenerAdapter;
import resource.SkinUtils;
import telvoria.TimeTableBar;
import ui.header.HeaderBarTitle;
import ui.header.HeaderBaseView;
import ui.paging.GridListDefaultView;
import ui.paging.ListItemHolder;
import ui.paging.ViewHolderBinder;
import ui.subview.LayoutSubview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Passed to lectureBinder in initViews as both its PagedLoader and its ViewHolderBinder, so
 * loading and row binding for the list are both done here.
 */
public class StudentTimetableView extends LayoutSubview implements PagedLoader<SLecture>, ViewHolderBinder<SLecture, StuTimetableViewHolder2> {
    public static final String[] sheetMenuItems = {SkinUtils.getString(R.string.button_sheet_menu_jqt), SkinUtils.getString(R.string.button_sheet_menu_ygy), SkinUtils.getString(R.string.button_sheet_menu_jt)};
    protected RecyclerView recyclerView;
    private CountDownTimer countDownTimer;
    /**
     * Start day of the lecture query, as date text; the first requestLectures resets it to today,
     * and setDate changes it.
     */
    protected String currentDate = DateUtils.dateOnlyFormatter.getTodayDate();
    /**
     * Today's lecture cards that the countdown rebinds every second; bindHolder fills it, one
     * entry per lecture id, and it is cleared on each timed reload and whenever the query does not
     * start today.
     */
    protected List<LectureCardInfo> cardInfos = new ArrayList<>();
    protected GridListDefaultView emptyStateView;
    protected AutoRelativeLayout tableContainer;
    /**
     * Stays true until the first requestLectures, which then resets currentDate to today's date.
     */
    protected boolean firstLoad = true;
    private RecyclerViewBinder<SLecture, StuTimetableViewHolder2> lectureBinder;
    protected ImageView returnTopButton;
    private Timer refreshTimer;
    protected boolean editable = true;
    /**
     * Lecture type sent with every timetable request; the teacher type menu changes it, and
     * setLiveType(null) keeps it.
     */
    public eLiveLectureType liveLectureType = eLiveLectureType.teacherLecture;
    private ScrollFadeHelper timetableHelper;
    /**
     * When true, cards hide their top header and day label, and initViews leaves rangeIndex at 2
     * instead of moving it to 0.
     */
    public boolean compactMode ;

    /**
     * Days added to currentDate to get rangeEndDate, picked by rangeIndex; an offset of 0 clears
     * rangeEndDate to empty text instead.
     */
    private int[] dayOffsetOptions = {6, 29, 0};
    /**
     * Index into dayOffsetOptions; starts at 2 (offset 0), initViews moves it to 0 outside compact
     * mode, and the time filter menu sets 0, 1 or 2.
     */
    private int rangeIndex = 2; 
    /**
     * Last day of the query, derived in updateRange from currentDate and the selected offset.
     */
    protected String rangeEndDate = "";
    public StudentTimetableView(BaseActivity context, boolean compactMode) {
        // Picks one of two timetable layouts through VersionSwitch.
        super(context, VersionSwitch.pickIntByFlag(R.layout.subview_stu_timetable, R.layout.subview_stu_timetable_port));
        this.compactMode = compactMode;
    }
    
    @Override
    protected void onRootViewReady() {
        AppInitializer.mediaInit.setup(activity, true);
        initViews();
    }

    /**
     * Builds the headers, filter menus, footer and list, then sets up the list binder, requests
     * the first load and starts the 30-second reload. Each ViewStub here can be inflated only
     * once, so this must run once per view.
     */
    private void initViews() {

        HeaderBarTitle headerBarTitle = new HeaderBarTitle(SkinUtils.getString(R.string.title_jrkc));
        inflateTopHeader(headerBarTitle);
        headerBarTitle.getBackButton().setVisibility(View.GONE);
        headerBarTitle.closeButton.setVisibility(View.GONE);
        headerBarTitle.centerTitleText();

        TimeTableBar timeTableBar = new TimeTableBar();
        inflateHeader(timeTableBar);

        // Only teachers who are not admins get the lecture-type menu; each of its three items sets
        // liveLectureType and reloads through setLiveType.
        if (AppBootstrap.userSession.isTeacher() && !AppBootstrap.userSession.isAdmin()) {
            SheetMenuControllerView courseStatusView = (SheetMenuControllerView) timeTableBar.timeBar.findViewById(R.id.course_status_view);
            courseStatusView.setVisibility(View.VISIBLE);
            courseStatusView.setTextSize(AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.font_text_t4 : R.dimen.font_text_t5);
            new SheetMenuPopupHelper.SheetMenuPopupBuilder()
                    .addItem(SkinUtils.getString(R.string.button_course_s_ke), view -> onTeacherLectureSelected(courseStatusView, view))
                    .addItem(SkinUtils.getString(R.string.button_course_x_ke), view -> onPatrolLectureSelected(courseStatusView, view))
                    .addItem(SkinUtils.getString(R.string.button_course_q_bu), view -> onAllLectureSelected(courseStatusView, view))
                    .setOffsetY(AppBootstrap.appRuntime.dimenScaler.scaleX(5)).setDefaultText(SkinUtils.getString(R.string.button_course_s_ke))
                    .setKeepSelection(true)
                    .setAnchorWidth(220).setMaxHeight(SizeUtils.scaleWidth(60)).setGravity(LSSheetMenuPort.PopwindowGravity.Left)
                    .setActivityAndAnchor(getContext2(), courseStatusView).showAtDirection(LSPopupContainerPort.eDirection.eBottomLeft);
        }

        // Date-range menu: the first item selects index 0 (6 days ahead), the second index 1 (29
        // days ahead), the third index 2 (offset 0, so rangeEndDate is empty).
        SheetMenuControllerView timeFilterView = (SheetMenuControllerView) timeTableBar.timeBar.findViewById(R.id.time_filter_view);
        timeFilterView.setVisibility(View.VISIBLE);
        String[] sheetMenuTitles = StuTimetablePortView.sheetMenuTitles;
        new SheetMenuPopupHelper.SheetMenuPopupBuilder()
                .addItemWithPrefix(sheetMenuTitles[0], false, this::onFilterTodayClick)
                .addItemWithPrefix(sheetMenuTitles[1], false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTracker.onClick(view);
                        setRangeIndex(1);
                    }
                })
                .addItemWithPrefix(sheetMenuTitles[2], false, this::onFilterLastClick)

                .setDefaultText(sheetMenuTitles[0]).setKeepSelection(true)
                .setAnchorWidth(220).setMaxHeight(SizeUtils.scaleWidth(50)).setGravity(LSSheetMenuPort.PopwindowGravity.Left)
                .setActivityAndAnchor(getContext2(), timeFilterView).showAtDirection(LSPopupContainerPort.eDirection.eBottomLeft);

        // Teachers get the course-style button, which only shows a tip dialog.
        if (AppBootstrap.userSession.isTeacher()) {
            View courseStyleBtn = timeTableBar.timeBar.findViewById(R.id.course_style_btn);
            courseStyleBtn.setVisibility(View.VISIBLE);
            courseStyleBtn.setOnClickListener(this::onCourseStyleClick);
        }

        // Teachers also get a footer button that opens the live-now dialog.
        if (AppBootstrap.userSession.isTeacher()) {

            FooterBar footerBar = new FooterBar();
            inflateBottomBar(footerBar);
            footerBar.addTextButton(SkinUtils.getString(R.string.button_live_now)).setOnClickListener(this::onLiveNowClick);
        }

        // Teachers other than assistants get the all-courses entry; users who are not teachers get
        // the my-course entry instead.
        if (AppBootstrap.userSession.isTeacher()) {
            if (!AppBootstrap.userSession.isAssistant()) {
                View allCourseBtn = timeTableBar.timeBar.findViewById(R.id.all_course_btn);
                allCourseBtn.setVisibility(View.VISIBLE);
                allCourseBtn.setOnClickListener(this::onAllCourseClick);
            }

        } else {
            View myCourseBtn = timeTableBar.timeBar.findViewById(R.id.my_course_btn);
            myCourseBtn.setVisibility(View.VISIBLE);
            myCourseBtn.setOnClickListener(this::onMyCourseClick);
        }

        View detailButton = timeTableBar.timeBar.findViewById(R.id.detail);
        detailButton.setVisibility(View.VISIBLE);
        detailButton.setOnClickListener(this::onAllTimetableClick);

        // The history entry is shown only when AppBootstrap.isQiPei() is false.
        if (!AppBootstrap.isQiPei()) {
            View historyContainer = timeTableBar.timeBar.findViewById(R.id.history_lecture_container);
            historyContainer.setVisibility(View.VISIBLE);
            historyContainer.setOnClickListener(this::onHistoryClick);
        }

        // Outside compact mode the range starts at index 0, so rangeEndDate becomes currentDate
        // plus 6 days; lectureBinder is still null here, so updateRange skips its scroll.
        if (!compactMode){
            rangeIndex = 0;
            updateRange();
        }

        returnTopButton = (ImageView) findView3(R.id.stu_timetable_return_top);
        returnTopButton.setOnClickListener(this::onReturnTopClick);
        recyclerView = (RecyclerView) findView3(R.id.stu_timetable_rc);
        timetableHelper = new ScrollFadeHelper();
        // Keeps up to 20 off-screen card views cached so scrolling back does not rebind them.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        lectureBinder = new RecyclerViewBinder<>(getContext2(), recyclerView, null, 0, 1);
        lectureBinder.setup(this, this, -1);
        // The return-to-top button changes only when scrolling stops: hidden when the first
        // visible card is position 0, shown otherwise. The cast assumes the list uses a
        // LinearLayoutManager and fails at runtime if it does not.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView recyclerView = StudentTimetableView.this.recyclerView;
                    if (recyclerView != null) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        if (null != layoutManager) {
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

        // The empty-state view is attached to the table container and starts with its flag false;
        // onLecturesLoaded sets the flag after each load.
        tableContainer = (AutoRelativeLayout) findView3(R.id.table_container);
        emptyStateView = new GridListDefaultView(activity, true);
        emptyStateView.attachTo(tableContainer);
        emptyStateView.setVisibleFlag(false);

        // Requests the first load now that the binder, the list and the empty view exist.
        lectureBinder.refresh();

        // Fills the empty view's image and header text with a blank content line; this only
        // changes content, not the visibility flag.
        showEmptyState(R.drawable.ls_default_teaching_material_icon_portrait,
                SkinUtils.getString(R.string.nodata_message_header_no_course_today), "");

        // Any message with id 41 on the context reloads the list and keeps the current lecture
        // type.
        getContext2().registerCallback(41, new Callback() {
            @Override
            public void onMessage(int what, Object args) {
                setLiveType(null);
            }
        });
        // onResume calls this again; startRefreshTimer cancels any running timer first, so only
        // one exists.
        startRefreshTimer();

        // Pending task 76 also reloads with the current lecture type.
        addPendingTask(76, new Callback() {
            @Override
            public void onMessage(int what, Object data) {
                setLiveType(null);
            }
        });
    }

    /**
     * One-button tip dialog whose button only dismisses it.
     */
    private void showTipDialog() {
        SimpleDialog tipDialog = new SimpleDialog(getContext2());
        tipDialog.setMessage(SkinUtils.getString(R.string.message_layout_tip_show));
        tipDialog.setButtonText(SkinUtils.getString(R.string.button_wzdl_le));
        tipDialog.setGravity(Gravity.LEFT);
        tipDialog.setConfirmListener(new com.quanevan.tyty.common.customView.MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                tipDialog.dismiss();
            }
        });
        tipDialog.show();
    }

    /**
     * Cancels the reload timer and clears the field, so calling this again does nothing.
     */
    void cancelRefreshTimer(){
        if(refreshTimer != null){
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /*
     * Reloads the list every 30 seconds
     */
    void startRefreshTimer() {
        // Cancelling first keeps at most one reload timer, even when initViews and onResume both
        // start one.
        cancelRefreshTimer();
        refreshTimer = new Timer();
        // First run comes 30 seconds after scheduling, then every 30 seconds. TimerTask runs on
        // the Timer's own thread, so the work is posted to the main looper, where views may be
        // touched.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(() -> {
                    // lectureBinder is null after release2, so a tick posted just before teardown
                    // does nothing.
                    if (lectureBinder != null) {
                        // Tracked cards and the countdown are dropped before the reload, so
                        // bindHolder rebuilds cardInfos with current positions and
                        // onLecturesLoaded restarts the countdown when the query starts today.
                        cardInfos.clear();
                        cancelCountdown();
                        lectureBinder.refresh();
                    }
                });
            }
        }, 30000L, 30000L);
    }

    /**
     * Swaps the top stub's layout for the header's layout and binds the header to the inflated
     * parent; after inflate the stub is no longer in the layout, so a second call finds no stub.
     */
    public void inflateTopHeader(HeaderBaseView header) {
        ViewStub stub = (ViewStub) findView3(R.id.header_fbr);
        stub.setLayoutResource(header.getLayoutId());
        stub.inflate();
        header.bindView((View) findView3(R.id.base_view_parentview));
    }

    /**
     * Same stub pattern for the second header, which holds the filter menus and buttons found
     * through timeBar.
     */
    private void inflateHeader(ListItemHolder bar) {
        ViewStub stub = (ViewStub) findView3(R.id.base_view_other_header_stub);
        stub.setLayoutResource(bar.getLayoutId());
        stub.inflate();
        bar.setView((View) findView3(R.id.base_view_parentview));
    }

    /**
     * Same stub pattern for the bottom bar, used only for teachers.
     */
    public void inflateBottomBar(FooterBar footerBar) {
        ViewStub stub = (ViewStub) findView3(R.id.base_view_bottom_stub);
        stub.setLayoutResource(footerBar.getLayoutId());
        stub.inflate();
        footerBar.bindView((View) findView3(R.id.base_view_parentview));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the periodic reload that onPause cancelled.
        startRefreshTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelRefreshTimer();
    }

    /**
     * Opens the full timetable and stops the countdown while the user is away; on return, setDate
     * moves the start back to today and reloads, and onLecturesLoaded starts the countdown again.
     */
    private void onAllTimetableClick(View view) {
        ClickTracker.onClick(view);

        AllMyTimetableActivity.start(getContext2().getHostActivity2(), (resultCode, data) -> onAllTimetableResult(resultCode, data));
        cancelCountdown();
    }
    private void onAllTimetableResult(int resultCode, Intent data) {
        setDate(DateUtils.dateOnlyFormatter.getTodayDateString(true));
    }

    private void onHistoryClick(View view) {
        ClickTracker.onClick(view);
        openHistory();
    }

    /**
     * Teachers open the history course screen; other users open WelveViaActivity for their own
     * user id.
     */
    public void openHistory() {
        if (AppBootstrap.userSession.isTeacher()) {
            HistoryCourseActivity.start(getContext2());
        } else {
            WelveViaActivity.start(getContext2(), AppBootstrap.userSession.profile.userId);
        }
    }

    private void onCourseStyleClick(View view) {
        ClickTracker.onClick(view);
        showTipDialog();
    }

    private void onMyCourseClick(View view){
        ClickTracker.onClick(view);
        StudentInfoActivity.start(getContext2(), AppBootstrap.userSession.profile.userId);
    }

    private void onAllCourseClick(View view){
        ClickTracker.onClick(view);
        MyCourseDetailAcivity.launch(getContext2());
    }

    private void onLiveNowClick(View view){
        ClickTracker.onClick(view);
        showLiveNow();
    }

    private void onReturnTopClick(View view) {
        ClickTracker.onClick(view);
        // Scrolls to the first card with the binder's second argument set to true.
        lectureBinder.scrollToPosition(0, true);
    }

    /**
     * Recomputes the end date from the new start day before reloading, so both dates match the
     * selected range. Example: rangeIndex 0 gives the new date plus 6 days.
     */
    public void setDate(String date) {
        currentDate = date;
        updateRange();
        setLiveType(null);
    }

    private void onFilterTodayClick(View view) {
        ClickTracker.onClick(view);
        setRangeIndex(0);
    }

    private void onFilterLastClick(View view) {
        ClickTracker.onClick(view);
        setRangeIndex(2);
    }
    /**
     * rangeIndex must be 0, 1 or 2; any other value makes the dayOffsetOptions lookup in
     * updateRange throw. The new index is stored, the end date recomputed, and the list reloaded.
     */
    public void setRangeIndex(int rangeIndex){
        this.rangeIndex = rangeIndex;
        updateRange();
        setLiveType(null);
    }

    public void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Example: rangeIndex 1 gives offset 29, so rangeEndDate is currentDate plus 29 days;
     * rangeIndex 2 gives 0, so rangeEndDate is cleared. Also scrolls to the top once the binder
     * exists.
     */
    public void updateRange() {
        int dayOffset = dayOffsetOptions[rangeIndex];
        if (dayOffset != 0) {
            rangeEndDate = DateUtils.dateOnlyFormatter.addDaysText(currentDate, dayOffset);
        } else {
            rangeEndDate = "";
        }
        if(null != lectureBinder) lectureBinder.scrollToPosition(0, true);
    }

    /**
     * Runs for 24 hours and ticks once a second. It does not count down to a lecture itself: each
     * tick rebinds the status of every tracked card, so remaining-time text and buttons change as
     * start times pass. After 24 hours it clears itself until the next load for today starts it
     * again.
     */
    protected void startCountdown() {
        cancelCountdown();

        long millisInFuture = 86400 * 1000; // 24 hours
        long countDownInterval = 1000; // 1 second
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (cardInfos != null && cardInfos.size() > 0) {
                    for (int i = 0; i < cardInfos.size(); i++) {
                        // findViewHolderForAdapterPosition returns null for cards not laid out, so
                        // only cards on screen are rebound. The lecture is read again from the
                        // binder at the stored position, and the card is skipped when the list has
                        // become shorter than that position.
                        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(cardInfos.get(i).position);
                        if (viewHolder != null && getContext2() != null && getContext2().isActivityAlive()) {
                            StuTimetableViewHolder2 holder = (StuTimetableViewHolder2) viewHolder;
                            if (cardInfos.get(i).position < lectureBinder.getCount()) {
                                SLecture time = lectureBinder.getItem(cardInfos.get(i).position);
                                bindLectureStatus(time, holder.periodTv, holder.button1, holder.clockIcon);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                cancelCountdown();
            }
        }.start();
    }

    /**
     * One tracked card for today: its lecture, status and action views, and the adapter position
     * from the first time it was bound; the countdown reads only the position.
     */
    public static class LectureCardInfo {
        public SLecture lecture;
        public TextView statusView;
        public TextView actionView;
        public int position;
    }

    @Override
    public void loadPage(int skip, int count, final ListCallback<SLecture> callback) {
        showLoadingView();
        ServiceRegistry.userService.syncServerTime((response, e) -> requestLectures(callback, response, e));
    }

    @Override
    public StuTimetableViewHolder2 createHolder(ViewGroup parent, int viewType) {
        return new StuTimetableViewHolder2(parent, viewType);
    }

    @Override
    public void bindHolder(final StuTimetableViewHolder2 holder, final int position, final SLecture time) {
        boolean today = DateUtils.dateOnlyFormatter.isSameDate(time.startTime, DateUtils.dateOnlyFormatter.getTodayDate());
        boolean alreadyLeave = time.lectureUserStatus == eLectureStatus.leave;

        // Series courses show both lines, lecture title first; other courses show the course
        // title, and the lecture title only when it is non-empty and differs from the course
        // title.
        if (time.getOpenType() == eCourseOpenType.seriesCourses) {
            holder.titleTv.setVisibility(View.VISIBLE);
            holder.subTitleTv.setVisibility(View.VISIBLE);
            holder.titleTv.setText(time.title);
            holder.subTitleTv.setText(time.courseTitle);
        } else {
            holder.titleTv.setVisibility(!TextUtils.isEmpty(time.courseTitle) ? View.VISIBLE : View.GONE);
            holder.subTitleTv.setVisibility(!TextUtils.isEmpty(time.title) && !time.title.equals(time.courseTitle) ? View.VISIBLE : View.GONE);

            holder.titleTv.setText(time.courseTitle);
            holder.subTitleTv.setText(time.title);

        }

        // Series courses load the cover into the opw image with its own background; others load it
        // into the plain image, cropped. The unused image is INVISIBLE rather than GONE, so it
        // still takes up its space in the layout.
        if (time.getOpenType() == eCourseOpenType.seriesCourses) {
            AppBootstrap.contentObserver.loadImage(time.snapshotUrl, holder.coverImageOpw, R.drawable.img_opw_book_error);
            SkinUtils.setViewBackground(holder.coverImageOpw, R.drawable.ls_course_opw_course_bg_cover_phone);

            holder.coverImageOpw.setVisibility(View.VISIBLE);
            holder.coverImage.setVisibility(View.INVISIBLE);
        } else {
            AppBootstrap.contentObserver.loadImage(time.snapshotUrl, holder.coverImage, R.drawable.ls_course_default_bg_portrait);
            holder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.coverImage.setBackground(null);
            holder.coverImageOpw.setVisibility(View.INVISIBLE);
            holder.coverImage.setVisibility(View.VISIBLE);
        }

        if (compactMode) {
            holder.headerLayout.setVisibility(View.GONE);
            holder.dayContainer.setVisibility(View.GONE);
        } else {
            // Outside compact mode the top header appears only at position 0, and the day label
            // only on the first row of each date recorded by onLecturesLoaded. Example: rows dated
            // A, A, B give the map {A:0, B:2}, so rows 0 and 2 get a label and row 1 an empty one.
            holder.headerLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            holder.dayContainer.setVisibility(View.VISIBLE);
            int index = indexOfDate(time.startTime);

            String dayText = "";
            // The first row of today gets the today title string; the first row of any other day
            // gets "MM/dd weekday" from formatDateLabel.
            if(today){
                if (index == position) {
                    dayText = SkinUtils.getString(R.string.title_jrkc);
                }
            }else{
                if (index == position) {
                    dayText = formatDateLabel(time.startTime);
                }
            }

            holder.bindDayLabel(dayText, today);
            // The line marker shows on the first row of a date when it is the top row or the row
            // above is a lecture starting today. Example: row 1 is today's last lecture and row 2
            // starts the next day, so row 2's line is visible.
            boolean lineVisible = index == position && (
                    position == 0 ||
                            ( position !=0 && isUpcoming(lectureBinder.getItem(position - 1))));
            holder.setLineBackground(today, lineVisible);
        }
        holder.timeTv.setText(PaperDialog.formatDateRange(time.startTime, time.endTime));

        // foreign_teacher_offline lectures show foreignTeacher when it is set; every other case
        // shows teacher.
        SUser myTeacher = time.lectureType == eLectureType.foreign_teacher_offline && time.foreignTeacher != null ? time.foreignTeacher : time.teacher;
        String teacherName = NickNameDisplay.userDisplayName(myTeacher);
        holder.teacherTv.setText(teacherName);

        // When an assistant is set, the subtitle set above is hidden again and the assistant's
        // display name is shown.
        if (time.assistant != null) {
            holder.subTitleTv.setVisibility(View.GONE);
            holder.assTeacherContainer.setVisibility(View.VISIBLE);
            holder.assTeacherTv.setText(NickNameDisplay.userDisplayName(time.assistant));
        } else {
            holder.assTeacherContainer.setVisibility(View.GONE);
        }

        holder.classTv.setText(time.groupName);
        // The smaller t10 font is used only for English with an online lecture; every other case
        // uses t9.
        holder.lessonFlag.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimenDp(holder.lessonFlag.getContext(), AppBootstrap.kidsSetting.language == eLan.en && time.isOnline() ? R.dimen.font_text_t10 : R.dimen.font_text_t9));
        holder.lessonFlag.setText(AppUtils.getLectureTypeLabel(time.lectureType));
        // In the portrait app offline and online lectures share one badge background; only the
        // landscape app uses different drawables.
        if (time.lectureType.isOffline()) {
            holder.lessonFlag.setBackground(SkinUtils.getDrawable(AppBootstrap.isPortraitApp()? R.drawable.ls_qp_shape_diagonal_radius_10 : R.drawable.bg_color_theme_6));
        } else {
            holder.lessonFlag.setBackground( SkinUtils.getDrawable(AppBootstrap.isPortraitApp()? R.drawable.ls_qp_shape_diagonal_radius_10 : R.drawable.bg_course_style));
        }
        holder.courseCardContainer.setOnClickListener(view -> openCourseDetail(time, view));

        holder.clockIcon.setImageDrawable(SkinUtils.getDrawable(AppBootstrap.isPortraitApp() ? R.drawable.ls_icon_time_portrait: R.drawable.ls_course_card_clock));

        // The click handler reads the button text at click time, so it follows the label that
        // bindHolder or the countdown last set.
        holder.button1.setOnClickListener(view -> onActionClick(time, alreadyLeave, holder, view));
        // Today's cards get live status from bindLectureStatus and are tracked for the countdown.
        if (today) {
            // 设置顶部状态
            holder.periodTv.setVisibility(View.VISIBLE);
            bindLectureStatus(time, holder.periodTv, holder.button1, holder.clockIcon);

            // Each lecture id is tracked once; if a card is bound again at another position, the
            // first recorded position is kept.
            boolean contain = false;
            for (int i = 0; i < cardInfos.size(); i++) {
                if (time.id == cardInfos.get(i).lecture.id) {
                    contain = true;
                }
            }
            if (!contain) {
                LectureCardInfo cardInfo = new LectureCardInfo();
                cardInfo.lecture = time;
                cardInfo.statusView = holder.periodTv;
                cardInfo.actionView = holder.button1;
                cardInfo.position = position;
                cardInfos.add(cardInfo);
            }
        } else {
            // Cards for other days show the status line only for a leave, with the leave text.
            holder.periodTv.setVisibility(View.GONE);
            if(alreadyLeave){
                holder.periodTv.setText(SkinUtils.getString(R.string.description_already_leave));
                holder.periodTv.setVisibility(View.VISIBLE);
            }

            // A positive daysFromDate counts as a future day and shows the not-started label; any
            // other value shows the remark or report button.
            if (DateUtils.dateOnlyFormatter.daysFromDate(time.startTime) > 0) {
                // 未开课
                showNotStartedText(holder.button1);
               
            } else {
                showRemarkOrRecordButton(time, holder.button1);
            }
        }
    }

    /**
     * Routing depends on the label: remark text opens RemarkActivity, report text opens the report
     * page, and either not-started label opens the books. Any other label (class or manage) opens
     * the books for offline lectures or when the user is on leave, and otherwise enters the
     * lecture. Changing any of these label strings changes the routing.
     */
    private void onActionClick(SLecture time, boolean alreadyLeave, StuTimetableViewHolder2 holder, View v) {
        ClickTracker.onClick(v);
        String buttonText = ((TextView)v).getText().toString();
        if(buttonText.contains(SkinUtils.getString(R.string.button_qdp))) {
            RemarkActivity.launch(getContext2(), time);
        }else if(buttonText.contains(SkinUtils.getString(R.string.button_ktbg))){
            openRemarkDetail(time);
        }else if(buttonText.contains(SkinUtils.getString(R.string.button_course_b_ke))
                || buttonText.contains(SkinUtils.getString(R.string.button_yu_x))){
            openLectureBooks(time);
        } else {
            if (time.isOffline() || alreadyLeave) {
                openLectureBooks(time);
            } else {
                enterLecture(time,holder.button1);
            }
        }
    }

    /**
     * The menu position indexes records directly, because enterLecture builds the menu items in
     * records order.
     */
    private void onRecordItemClick(SLecture lecture, AdapterView<?> parent, View view, int position, long id) {
        ClickTracker.onItemClick(parent, view, position, id);
        playVideo(lecture.records.get(position).videoUrl);
    }

    /**
     * Opens the video player for the URL; the completion listener only calls the base method.
     */
    private void playVideo(final String url) {
        TxVideoPLayerActivity.startWithUrl(getContext2(), url, "", new MediaPlayerListenerAdapter() {
            @Override
            public void onCompletion() {
                super.onCompletion();
            }
        });
    }

    @Override
    public void release2() {

        cancelRefreshTimer();

        recyclerView = null;
        if (emptyStateView != null) {
            emptyStateView.release2();
            emptyStateView = null;
        }

        cancelCountdown();
        if (cardInfos != null) {
            cardInfos.clear();
            cardInfos = null;
        }

        if(lectureBinder != null) {
            lectureBinder = null;
        }

        super.release2();
    }

    private void onTeacherLectureSelected(SheetMenuControllerView courseStatusView, View view) {
        ClickTracker.onClick(view);
        courseStatusView.setText(SkinUtils.getString(R.string.button_course_s_ke));
        setLiveType(eLiveLectureType.teacherLecture);
    }

    /**
     * Formats the live-now text from the user's own display name and the start time text in
     * parentheses, then shows the dialog.
     */
    private void showLiveNow() {
        String courseTxt = String.format(SkinUtils.getString(R.string.description_tea_live_course_enq_s), NickNameDisplay.userDisplayName(AppBootstrap.userSession.profile.toSUser()), "(" + DateUtils.getStartTimeText(true) + ")");
        LiveNowCourseDialog.show4(getContext2(), courseTxt);
    }

    private void onPatrolLectureSelected(SheetMenuControllerView courseStatusView, View view) {
        ClickTracker.onClick(view);
        courseStatusView.setText(SkinUtils.getString(R.string.button_course_x_ke));
        setLiveType(eLiveLectureType.patrolLecture);
    }

    private void onAllLectureSelected(SheetMenuControllerView courseStatusView, View view) {
        ClickTracker.onClick(view);
        courseStatusView.setText(SkinUtils.getString(R.string.button_course_q_bu));
        setLiveType(eLiveLectureType.all);
    }

    /**
     * Passing null keeps the current type; in both cases a reload is requested when the binder
     * exists. Many callers pass null only to reload.
     */
    public void setLiveType(eLiveLectureType type) {
        if (type != null) {
            liveLectureType = type;
        }
        if(lectureBinder != null) {
        	lectureBinder.refresh();
        }
    }

    /**
     * Hides the loading view shown by loadPage and shows it again for the timetable request;
     * onLecturesLoaded hides it when the request ends.
     */
    private void requestLectures(final ListCallback<SLecture> callback, ServiceResponse response, Exception e) {
        hideLoadingView();
        if (firstLoad) {
            currentDate = DateUtils.dateOnlyFormatter.getTodayDate();
            firstLoad = false;
        }
        showLoadingView();

        // Card countdowns apply only to a query that starts today, so any other start day stops
        // the countdown and drops tracked cards.
        if (!PaperDialog.isSameAsToday(currentDate)) {
            cancelCountdown();
            cardInfos.clear();
        }

        // Sends the user id, lecture type, start day and end day; the end day is empty when the
        // range offset is 0.
        ServiceRegistry.ticketService.getUserTimetableSimple(AppBootstrap.userSession.profile.userId,
                liveLectureType, currentDate, rangeEndDate,
                (lectures, error) -> onLecturesLoaded(callback, lectures, error));
    }

    /**
     * dateIndexMap is cleared first so row positions from the previous list cannot label rows of
     * the new one.
     */
    private void onLecturesLoaded(ListCallback<SLecture> callback, LecturesResponse lectures, Exception e) {
        dateIndexMap.clear();
        // The data branch runs when the handler returns true; otherwise the callback gets a null
        // list and a ServiceResult wrapping the exception.
        if (ErrorHandler.handleErrorWithMessage(getContext2(), lectures, e, SkinUtils.getString(R.string.description_hqsj))) {
            List<SLecture> SLectures = new ArrayList<>();
            if (lectures.lectures == null) {
                callback.onDataLoaded(SLectures, null);
                if (emptyStateView != null) {
                    emptyStateView.setVisibleFlag(false);
                }
            } else {
                for (SLecture SLecture : lectures.lectures) {
                    // Students do not get lectures whose hide() is true; other roles get every
                    // returned lecture.
                    if (AppBootstrap.userSession.isStudent() && SLecture.hide()) {
                        continue;
                    }
                    SLectures.add(SLecture);
                }
                // The same list comes back; the call only records first-row positions per date and
                // caches today's lectures.
                SLectures = filterUnfinishedLectures(SLectures);
                callback.onDataLoaded(SLectures, null);
                // The empty view's flag is false for an empty list, for a null list and on error,
                // and true only when at least one lecture is delivered.
                if (SLectures.size() == 0) {
                    if(emptyStateView != null) {
                        emptyStateView.setVisibleFlag(false);
                    }
                } else {
                    if (emptyStateView != null) {
                        emptyStateView.setVisibleFlag(true);
                    }
                }
            }

            // The countdown starts only after data is delivered, and only for a query that starts
            // today.
            if (PaperDialog.isSameAsToday(currentDate)) {
                startCountdown();
            }

        } else {
            callback.onDataLoaded(null, new ServiceResult(e));
            if (emptyStateView != null) {
                emptyStateView.setVisibleFlag(false);
            }
        }
        hideLoadingView();
    }

    /**
     * First list position of each day, keyed by "MM/dd" text; recordDateIndex writes it and
     * indexOfDate reads it.
     */
    HashMap<String, Integer> dateIndexMap = new HashMap<>();

    /**
     * Keeps only the first position for each day, so later lectures on the same day do not move
     * the label off the top row.
     */
    private void recordDateIndex(String date, int position) {
        String dateText = DateUtils.dateTimeFormatter.formatWithPatternText(date, "MM/dd");
        if (!dateIndexMap.containsKey(dateText)) {
            dateIndexMap.put(dateText, position);
        }
    }

    /**
     * Example: lectures at 0 and 1 start today and the one at 2 starts tomorrow, so the map gets
     * today→0 and tomorrow→2, and the cached list holds the first two. Lectures with an empty
     * startTime go into neither. Null and empty input are returned as they are.
     */
    private List<SLecture> filterUnfinishedLectures(List<SLecture> lectures) {
        if (lectures == null || lectures.size() == 0) {
            return lectures;
        }

        ArrayList<SLecture> listData = new ArrayList<>();
        for(int i = 0; i < lectures.size(); i++) {
            SLecture lecture = lectures.get(i);
            if (!TextUtils.isEmpty(lecture.startTime)) {
                recordDateIndex(lectures.get(i).startTime, i);
                if (PaperDialog.isTodayByDate(lecture.startTime)) {
                    listData.add(lecture);
                }
            }
        }

        // Stores today's lectures under "kUnFinishCourseNumber" in the shared memory cache,
        // replacing the value from the previous load.
        AppBootstrap.appRuntime.memoryCache.put("kUnFinishCourseNumber", listData);

        return lectures;
    }

     /**
      * True only for a lecture with a start time that falls today; null or an empty start time
      * gives false.
      */
     private boolean isUpcoming(SLecture lecture) {
        if (lecture != null && !TextUtils.isEmpty(lecture.startTime)) {
            return PaperDialog.isTodayByDate(lecture.startTime);
        }
        return false;
    }

    /**
     * Joins the "MM/dd" text and the weekday text from DateUtils with a single space.
     */
    private String formatDateLabel(String date) {
        String datePart = DateUtils.dateTimeFormatter.formatWithPatternText(date, "MM/dd");
        String weekPart = DateUtils.getChineseWeekdayOfText(date);
        return String.format("%s %s", datePart, weekPart);
    }

    /**
     * Offline series-course lectures load lesson data and then open the teach flow; every other
     * lecture opens the book editor.
     */
    private void openLectureBooks(final SLecture SLecture) {
        if(SLecture.isOffline() && SLecture.getOpenType() == eCourseOpenType.seriesCourses ) {
            LectureDataManager.getInstance().loadLesson(getContext2(), String.valueOf(SLecture.courseId), String.valueOf(SLecture.lessonIndex),
                    lessonData -> openTeachFlow(SLecture, lessonData));
        }else{
            openBookEditor(SLecture);
        }
    }

    private void openTeachFlow(SLecture SLecture, LessonData lessonData) {
        // Nothing opens when the lesson load returned no data.
        if (lessonData == null) return;
        TeachFlowActivity.startWithExtras(getContext2(), String.valueOf(SLecture.id), SLecture.courseId, SLecture.sourceCourseId, true);
    }

    /**
     * Ended lectures play their recordings; lectures not yet ended join the live room. The end is
     * judged against the reference time text from MyTimetableActivity.getCacheKey().
     */
    private void enterLecture(final SLecture SLecture, View view) {
        if (!AppBootstrap.appRuntime.liveSupported) {
            showLongToastRes(R.string.message_tst_current_device_not_support_live);
            return;
        }
        
        String startOrEnd = MyTimetableActivity.getCacheKey();
        final boolean isEnd = SLecture.isLectureEnd(startOrEnd);
        if (isEnd) {
            // With no recording, a message dialog is shown and nothing is played.
            if (!SLecture.hasRecordVideo()) {
                final MessageDialog retryDialog = new MessageDialog(getContext2());
                retryDialog.setTitle(SkinUtils.getString(R.string.title_t_shi));
                retryDialog.setMessage(SkinUtils.getString(R.string.message_dig_course_playback_is_generate_or_delete_canot_play));
                retryDialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), (button) -> dismissDialog(retryDialog, button));
                retryDialog.show();
                return;
            } else {
                // A single recording plays directly. Several recordings show a menu labelled with
                // the video string and a 1-based number, so the third item reads as that string
                // plus 3 and plays records.get(2).
                if (SLecture.records.size() == 1) {
                    playVideo(SLecture.records.get(0).videoUrl);
                } else {
                    SheetMenuPopupHelper.SheetMenuPopupBuilder sheetMenuPopupBuilder = new SheetMenuPopupHelper.SheetMenuPopupBuilder();
                    List<String> sheetItemList = new ArrayList<>();
                    for (int i = 0; i < SLecture.records.size(); i++) {
                        sheetItemList.add(SkinUtils.getString(R.string.button_video) + (i + 1));
                    }
                    sheetMenuPopupBuilder.addItems(sheetItemList, false, (parent, itemView, position, id) ->
                            onRecordItemClick(SLecture, parent, itemView, position, id));
                    sheetMenuPopupBuilder
                            .setActivityAndAnchor(getContext2(), view)
                            .setAnchorWidth(220)
                            .setOffsetY(AppBootstrap.appRuntime.dimenScaler.scaleX(10))
                            .setStyle(LSSheetMenuPort.Style.itemStyle)
                            .showAtOffset(0, AppBootstrap.appRuntime.dimenScaler.scaleX(265));
                }
            }

        } else {
            if (!AppBootstrap.appRuntime.liveSupported) {
                showLongToastRes(R.string.message_tst_current_device_not_support_live);
                return;
            }
            // Institutions with hasProhibitLive set get a toast instead of joining the live room.
            if (AppBootstrap.userSession.institution.hasProhibitLive) {
                showLongToastRes(R.string.description_xxdzbgnygt);
                return;
            }
            // When the live room returns a result, refreshOnResult reloads the list.
            LiveRoomJoiner.startLiveJoin(getContext2(), SLecture, this::refreshOnResult);
        }

    }

    private void refreshOnResult(int resultCode, Intent data) {
    		if(lectureBinder != null) {
    			lectureBinder.refresh();
    		}
    }
    
    /**
     * Sets the status text and action label of a card for today; bindHolder and every countdown
     * tick call it. Checks run in order: online and doing (in class, or ended if canEnjoinClass is
     * false), online and done (ended), then a time comparison against the reference time. A leave
     * overrides the status text last.
     */
    private void bindLectureStatus(SLecture time, TextView statusView, TextView actionView, ImageView clockIcon) {
        statusView.setVisibility(View.VISIBLE);
        actionView.setVisibility(View.VISIBLE);
        boolean alreadyLeaved = time.lectureUserStatus == eLectureStatus.leave;
        if (time.isOnline() && time.lectureStatus == eLectureStatus.doing) {
            String startOrEnd = MyTimetableActivity.getCacheKey();
            boolean isEnd = !time.canEnjoinClass(startOrEnd);
            statusView.setText(SkinUtils.getString(isEnd ? R.string.description_yjs : R.string.description_zzsk));
            if (isEnd) {
                showRemarkOrRecordButton(time, actionView);
            } else {
                // Users for whom GroupRoles.isLectureManageable is true get button_course_x_ke;
                // other users get button_gotoclass.
                actionView.setText(SkinUtils.getString(GroupRoles.isLectureManageable(time) ? R.string.button_course_x_ke : R.string.button_gotoclass));
            }
        } else if (time.isOnline() && time.lectureStatus == eLectureStatus.done) {
            statusView.setText(SkinUtils.getString(R.string.description_yjs));
            showRemarkOrRecordButton(time, actionView);
        } else {
            actionView.setText(SkinUtils.getString(GroupRoles.isLectureManageable(time) ? R.string.button_course_x_ke : R.string.button_gotoclass));
            String startOrEnd = MyTimetableActivity.getCacheKey();
            // An end time at or before the reference time marks the lecture as ended and shows the
            // remark or report button.
            if (DateUtils.dateTimeFormatter.isBeforeOrSame(time.endTime, startOrEnd)) {
                statusView.setText(SkinUtils.getString(R.string.description_yjs));
                showRemarkOrRecordButton(time, actionView);
            } else if (time.isOnline()) {
                String cacheKey = MyTimetableActivity.getCacheKey();
                // An online lecture that has not ended shows the time left when the reference time
                // is at or before the start, and a zero duration once the start has passed.
                if (DateUtils.dateTimeFormatter.isBeforeOrSame(cacheKey, time.startTime)) {
                    long interval = DateUtils.getMillisUntilDate(time.startTime);
                    // Teachers get the animated clock when under 10 minutes (600000 ms) remain,
                    // and the action is hidden while 24 hours or more remain. Example: 9 minutes
                    // gives the animated clock and a visible button; 30 hours hides the button.
                    if (AppBootstrap.userSession.isTeacher()) {
                        if (interval < 10 * 60 * 1000) {
                            com.bumptech.glide.Glide.with(getContext2()).load(R.drawable.ls_course_card_clock_gif).into(clockIcon);
                        }

                        actionView.setVisibility(interval >= 24 * 60 * 60 * 1000 ? View.GONE : View.VISIBLE);
                    } else {
                        // Other users get whole minutes by integer division, so 10 minutes 59
                        // seconds gives 10, which is not over 10, and shows the animated clock; 11
                        // minutes shows the not-started label.
                        long minute_now = interval / 60000;
                        if (minute_now > 10) {
                            showNotStartedText(actionView);
                        } else {
                            com.bumptech.glide.Glide.with(getContext2()).load(R.drawable.ls_course_card_clock_gif).into(clockIcon);
                        }
                    }
                    statusView.setText(DateUtils.formatDuration(activity, DateUtils.getMillisUntilDate(time.startTime)));
                } else {
                    statusView.setText(DateUtils.formatDuration(activity, 0));
                }
            } else {
                // Offline lectures that have not ended: students get the not-started label while
                // more than 10 whole minutes remain, and the status line is hidden for every user.
                String cacheKey = MyTimetableActivity.getCacheKey();
                if (DateUtils.dateTimeFormatter.isBeforeOrSame(cacheKey, time.startTime)) {
                    long interval = DateUtils.getMillisUntilDate(time.startTime);
                    //设置学生端线下未开课文本
                    long minute_now = interval / 60000;
                    if (AppBootstrap.userSession.isStudent() && minute_now > 10) {
                        showNotStartedText(actionView);
                    }
                }

                statusView.setVisibility(View.GONE);
            }
        }

        if(alreadyLeaved){
            statusView.setText(SkinUtils.getString(R.string.description_already_leave));
        }
    }

    /**
     * Teachers get button_course_b_ke and others button_yu_x; onActionClick routes both to the
     * lecture books.
     */
    private void showNotStartedText(TextView actionView) {
        if (AppBootstrap.userSession.isTeacher()) {
            actionView.setText(SkinUtils.getString(R.string.button_course_b_ke));
        } else {
            actionView.setText(SkinUtils.getString(R.string.button_yu_x));
        }
    }

    /**
     * The button is visible only in the landscape app. Teachers get button_qdp, which
     * onActionClick routes to RemarkActivity; others get button_ktbg, which opens the report page.
     */
    private void showRemarkOrRecordButton(final SLecture time, TextView actionView) {
        actionView.setVisibility(AppBootstrap.isLandscapeApp() ? View.VISIBLE : View.GONE);
        if (AppBootstrap.userSession.isTeacher()) {
            actionView.setText(SkinUtils.getString(R.string.button_qdp));
        } else {
            actionView.setText(SkinUtils.getString(R.string.button_ktbg));
        }
    }

    /**
     * Editing needs a non-blank groupId and editable set to true. The second flag is true for the
     * main user, a teacher of the lecture's teacher, or when hasEditContent is set; teacher must
     * be non-null because its userId is read.
     */
    private void openBookEditor(SLecture SLecture) {
        ShowBooksParameter.edit(getContext2(), SLecture, !StringUtils2.isBlank(SLecture.groupId) && editable, Permissions.isMainUser() || AppBootstrap.userSession.isTeacherOf(SLecture.teacher.userId) || SLecture.hasEditContent);
    }

    /**
     * Returns -1 when the day was not recorded; that never matches a row position, so such rows
     * get no day label.
     */
    private int indexOfDate(String date) {
        String dateText = DateUtils.dateTimeFormatter.formatWithPatternText(date, "MM/dd");
        return dateIndexMap.containsKey(dateText) ? dateIndexMap.get(dateText) : -1;
    }

    /**
     * Does nothing before the empty view exists; sets a top margin of 120, then the image, header
     * and content, and passes the prompt strings through.
     */
    private void showEmptyState(int imgRes, String header, String content, String... prompt) {
        if (emptyStateView != null) {
            emptyStateView.setTopMargin(120);
            emptyStateView.setImageResource(imgRes);
            emptyStateView.setHeaderFormatted(header);
            emptyStateView.setContentFormattedAligned(true, content, prompt);
        }
    }

    /**
     * offline and one_to_one_live count as not online, and every other type counts as online; the
     * user's own id and nickname go with the lecture's course title, id and lesson index.
     */
    private void openRemarkDetail(SLecture lecture) {
        if (lecture != null) {
            final boolean isOnline = !(lecture.lectureType == eLectureType.offline || lecture.lectureType == eLectureType.one_to_one_live);
            MyProfile profile = AppBootstrap.userSession.profile;
            RemarkDetailWebActivity.start(getContext2(), isOnline, profile.userId, profile.nickname, lecture.courseTitle, String.valueOf(lecture.id), lecture.lessonIndex);
        }
    }

    /**
     * The clicked button is ignored; the dialog is only dismissed.
     */
    private static void dismissDialog(MessageDialog retryDialog, View button) {
        retryDialog.dismiss();
    }

    /**
     * Stops app sound before opening the course detail; the list reloads only when the detail
     * returns RESULT_OK.
     */
    private void openCourseDetail(SLecture lecture, View view) {
        ClickTracker.onClick(view);
        AppBootstrap.soundManager.stop();
        CourseDetailV3Activity.Companion.startForResultWithLecture(getContext2().getHostActivity2(), lecture, (resultCode, data) -> {onDetailResult(resultCode, data);});
    }
    
    private void onDetailResult(int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK && lectureBinder != null) {
            setLiveType(null);
        }
    }

}
