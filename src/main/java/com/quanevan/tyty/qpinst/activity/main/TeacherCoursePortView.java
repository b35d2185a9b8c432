/*
 * Teacher home page showing today's timetable in a pull-to-refresh list, entry tiles for instant
 * live, live courses and offline courses, and a header image that fades as the app bar collapses.
 * onRootViewReady wires everything. initTimetable sets the adapter and loads lectures for the
 * current date, and initRefresh refreshes the user through reloadData, whose callback loads
 * lectures again. Each load ends in onLecturesLoaded, which filters the list, fills the adapter,
 * stops the refresh spinner and dismisses the loading dialog if onRefreshResult opened it. Lecture
 * taps lead to detail, lesson flow, book editing, recorded-video playback or a live room,
 * depending on lecture state and permissions.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.course.LecturesResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.course.eLiveLectureType;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ShadowLayout.AutoShadowLayout;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSPopupContainerPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSSheetMenuPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.SheetMenuPopupHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.CourseDetailNewActivity_V;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.ShowBooksParameter;
import com.quanevan.tyty.inst.ui.course.progress.LectureDetailActivity;
import com.quanevan.tyty.inst.ui.course.LectureCardHelper;
import com.quanevan.tyty.inst.ui.opw.items.LectureDataManager;
import com.quanevan.tyty.inst.ui.opw.ui.TeachFlowActivity;
import com.quanevan.tyty.qpinst.activity.LiveNowActivity_V;
import com.quanevan.tyty.qpinst.activity.main.adapter.TimetableAdapter;
import com.quanevan.tyty.qpinst.activity.main.adapter.viewholder.TodayTimetableViewHolder;
import com.quanevan.tyty.qpinst.ui.course.CourseTypeActivity_V;
import com.quanevan.tyty.qpinst.ui.course.timetable.AllMyTimetableActivityQP;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.autolayout.AutoConstraintLayout;

import app.device.SizeUtils;
import dialog.MessageDialog;
import app.helper.NickNameDisplay;
import app.helper.StringUtils2;
import lecture.LessonData;
import media.listener.MediaPlayerListenerAdapter;
import app.permission.Permissions;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import resource.SkinUtils;
import ui.subview.LayoutSubview;
import app.lecture2.SurplusLessonManager;
import tracking.ClickTracker;
import app.trtc.LiveRoomJoiner;

import java.util.ArrayList;
import java.util.List;

public class TeacherCoursePortView extends LayoutSubview {

    private RecyclerView courseRecyclerView;
    private AutoShadowLayout liveNowLayout, courseNowLayout, offlineLayout;
    /**
     * Null until the first successful lecture load; kept unchanged when a later load fails.
     */
    private List<SLecture> lectures;

    protected List<LSCategory> categories = new ArrayList<>();
    /**
     * Date sent with every timetable request; it starts as formatToday(true) and is replaced once
     * by formatNow() after the first user refresh.
     */
    protected String date = DateUtils.dateOnlyFormatter.formatToday(true);
    protected boolean firstLoad = true;
    /**
     * Set by onRefreshResult when it shows the global loading dialog, so that onLecturesLoaded
     * dismisses it exactly once.
     */
    private boolean refreshDialogShown;
    public eSearchType searchType = eSearchType.book;

    private SmartRefreshLayout refreshLayout;
    private AutoConstraintLayout liveNowContainer, courseNowContainer;
    private ImageView pageBg;

    public TeacherCoursePortView(BaseActivity context) {
        super(context, R.layout.subview_teacher_course_qp_port);
    }


    @Override
    protected void onRootViewReady() {
        refreshLayout = (SmartRefreshLayout) findView3(R.id.smart_refresh);
        courseRecyclerView = (RecyclerView) findView3(R.id.my_course_recyclerview);
        liveNowLayout = (AutoShadowLayout) findView3(R.id.sl_live_now);
        courseNowLayout = (AutoShadowLayout) findView3(R.id.sl_course_now);
        offlineLayout = (AutoShadowLayout) findView3(R.id.sl_offline);
        liveNowContainer = (AutoConstraintLayout) findView3(R.id.cl_live_now);
        courseNowContainer = (AutoConstraintLayout) findView3(R.id.cl_course_now);
        pageBg = (ImageView) findView3(R.id.ivPageBg);

        AppBarLayout appBarLayout = (AppBarLayout) findView3(R.id.appbar_layout);
        appBarLayout.addOnOffsetChangedListener((layout, offset) -> {
            onAppBarOffset(layout, offset);
        });
        View timetable = findView3(R.id.layout_more);

        setupHeader();
        initTimetable();
        initRefresh();

        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        timetable.setOnClickListener(v -> onMoreClick(v));

        // Adds one per permission: canLiveNow for the live tile, and canUseCoreFeature once for
        // both the course and offline tiles. For example, canLiveNow true with core false gives 1,
        // so the chains are adjusted, and adjustCourseChain returns at once because the course
        // tile is hidden.
        int actualDisplayCount = 0;
        if (AppBootstrap.userSession.canLiveNow()) {
            actualDisplayCount++;
        }
        if (Permissions.canUseCoreFeature()) {
            actualDisplayCount++;
        }

        liveNowLayout.setVisibility(AppBootstrap.userSession.canLiveNow() ? View.VISIBLE : View.GONE);
        courseNowLayout.setVisibility(Permissions.canUseCoreFeature() ? View.VISIBLE : View.GONE);
        offlineLayout.setVisibility(Permissions.canUseCoreFeature() ? View.VISIBLE : View.GONE);

        liveNowLayout.setOnClickListener(view -> onLiveNowClick(view));
        courseNowLayout.setOnClickListener(view -> onLiveClick(view));
        offlineLayout.setOnClickListener(view -> onOfflineClick(view));

        // With neither permission no tile is shown, so the header background is hidden as well.
        if (!AppBootstrap.userSession.canLiveNow() && !Permissions.canUseCoreFeature()) {
            pageBg.setVisibility(View.GONE);
        }

        // With only one entry shown, pack its icon next to its title
        if (actualDisplayCount == 1) {
            adjustCourseChain();
            adjustTaskChain();
        }
    }


    private void initRefresh() {
        reloadData();
        // Registers onRefreshResult as the pending task under code 40; when it fires, the page
        // reloads behind the global loading dialog.
        addPendingTask(40, (code, data) -> onRefreshResult(code, data));
    }


    private void initTimetable() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext2());
        courseRecyclerView.setLayoutManager(layoutManager);

        TodayTimetableViewHolder.Listener listener = new TodayTimetableViewHolder.Listener() {
            @Override
            public void onEmptyClick() {
            }

            @Override
            public void onLectureDetailClick(SLecture lecture) {
                handleLectureClick(lecture);
            }

            @Override
            public void onLectureClick(SLecture lecture) {
                // Opens lecture detail only when Permissions.canAccessFeatureWithUser allows it
                // for the lecture's teacher; otherwise the tap does nothing.
                if (Permissions.canAccessFeatureWithUser(lecture.teacher.userId)) {
                    LectureDetailActivity.start(getContext2(), lecture.groupId, lecture.id, lecture.lectureType, lecture.assignType, lecture.startTime, lecture.endTime);
                }
            }

            @Override
            public void onLectureMenuClick(SLecture lecture, View view) {
                showLectureMenu(lecture, view);
            }

            @Override
            public void onLectureLaunch(SLecture lecture) {
                // The launch result is ignored.
                CourseDetailNewActivity_V.launch(getContext2().getHostActivity2(), lecture, (resultCode, data) -> {
                });
            }

        };
        RecyclerView.Adapter adapter = new TimetableAdapter(listener);
        courseRecyclerView.setAdapter(adapter);

        // Loads with the initial date right away, before the user refresh started by initRefresh
        // completes.
        loadLectures();
    }

    private void loadLectures() {
        // Requests the current user's timetable for all live-lecture types on date, with an empty
        // string as the fourth argument; the answer goes to onLecturesLoaded.
        ServiceRegistry.ticketService.getUserTimetableSimple(AppBootstrap.userSession.profile.userId,
                eLiveLectureType.all,
                date,
                "",
                (response, e) -> onLecturesLoaded(response, e));
    }

    private void onLecturesLoaded(LecturesResponse response, Exception e) {
        // The list is rebuilt only when ErrorHandler.handleErrorInActivity returns true. The
        // adapter refresh, spinner stop and dialog dismissal below run in both cases, so a failed
        // load still ends the refresh.
        if (ErrorHandler.handleErrorInActivity(response, e, SkinUtils.getString(R.string.description_hqsj))){
            List<SLecture> filterSLectures = new ArrayList<>();
            // A null lecture list gives an empty list, and hidden lectures are dropped only when
            // the session is set to hide them.
            if (response.lectures != null) {
                for (SLecture lecture : response.lectures) {
                    if (AppBootstrap.userSession.hidesHiddenLectures() && lecture.hide()) {
                        continue;
                    }
                    filterSLectures.add(lecture);
                }
            }
            this.lectures = filterUnfinished(filterSLectures);
        }
        refreshAdapter();
        if (refreshDialogShown) {
            refreshDialogShown = false;
            AppBootstrap.appSettings.loadingDialog.dismiss();
        }
    }

    /**
     * Returns the given list unchanged. Its effect is to store the lectures whose non-empty
     * startTime falls today in the memory cache under kUnFinishCourseNumber. For a null or empty
     * list the cache is left as it was.
     */
    private List<SLecture> filterUnfinished(List<SLecture> lectures) {
        if(lectures != null && lectures.size() != 0){
            ArrayList<SLecture> todayLectures = new ArrayList<>();
            for (int i = 0; i < lectures.size(); i++) {
                SLecture lecture = lectures.get(i);
                if(!TextUtils.isEmpty(lecture.startTime) && LectureCardHelper.isTodayByDate(lecture.startTime)){
                    todayLectures.add(lecture);
                }
            }
            AppBootstrap.appRuntime.memoryCache.put("kUnFinishCourseNumber", todayLectures);
        }
        return lectures;
    }

    private void refreshAdapter() {
        TimetableAdapter adapter = (TimetableAdapter) courseRecyclerView.getAdapter();
        if (adapter != null) {
            adapter.setItems(lectures);
        }
        // Ends the pull-to-refresh animation whether or not an adapter is set.
        refreshLayout.finishRefresh();
    }

    private void onRefresh(RefreshLayout event) {
        reloadData();
    }

    public void reloadData() {
        // Every reload refreshes the user first and fetches lectures only afterwards, in
        // onDataLoaded.
        ServiceRegistry.userService.refreshUser((response, e) -> onDataLoaded(response, e));
    }

    public void setupHeader() {
    }

    private void onDataLoaded(ServiceResponse response, Exception e) {
        // Only the first user refresh replaces the construction-time date with formatNow(); later
        // reloads keep that date.
        if (firstLoad) {
            date = DateUtils.dateOnlyFormatter.formatNow();
            firstLoad = false;
        }
        loadLectures();
    }

    private void showLectureMenu(SLecture lecture, View anchorView) {
        if(!AppBootstrap.appRuntime.liveSupported){
            showLongToastRes(R.string.message_tst_current_device_not_support_live);
            return;
        }

        // A lecture counts as over when it is done, or in progress with isLiveSoon false. A null
        // lecture is never over and falls to the live branch, where the null check skips joining.
        boolean istimeNotOk;
        if (lecture != null) {
            istimeNotOk = (lecture.lectureStatus == eLectureStatus.done || (lecture.lectureStatus == eLectureStatus.doing && !isLiveSoon(lecture.endTime)));
        } else {
            istimeNotOk = false;
        }

        if (istimeNotOk) {
            // Over lectures offer playback. No recording shows a notice, exactly one plays at
            // once, and several open a menu labelled with the video string plus 1, 2, 3, where
            // menu position i plays records[i].
            if (!lecture.hasRecordVideo()) {
                MessageDialog dialog = new MessageDialog(getContext2());
                dialog.setTitle(SkinUtils.getString(R.string.title_t_shi));
                dialog.setMessage(SkinUtils.getString(R.string.message_dig_course_playback_is_generate_or_delete_canot_play));
                dialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), view -> {
                    dismissDialog(dialog, view);
                });
                dialog.show();
                return;
            } else if (lecture.records.size() == 1) {
                playVideo(lecture.records.get(0).videoUrl);
            } else {
                SheetMenuPopupHelper.SheetMenuPopupBuilder popupMenuBuilder = new SheetMenuPopupHelper.SheetMenuPopupBuilder();
                List<String> list = new ArrayList<>();
                for (int i = 0; i < lecture.records.size(); i++) {
                    list.add(SkinUtils.getString(R.string.button_video) + (i + 1));
                }
                popupMenuBuilder.addItems(list, false, (adapterView, view, position, id) -> {
                    onRecordItemClick(lecture, adapterView, view, position, id);
                });
                popupMenuBuilder
                        .setActivityAndAnchor(getContext2(), anchorView)
                        .setAnchorWidth(220)
                        .setOffsetY(AppBootstrap.appRuntime.dimenScaler.scaleX(5))
                        .setStyle(LSSheetMenuPort.Style.itemStyle)
                        .setGravity(LSSheetMenuPort.PopwindowGravity.Left)
                        .showWithListener(LSPopupContainerPort.eDirection.eBottomLeft);
            }
        } else {
            if(!AppBootstrap.appRuntime.liveSupported){
                showLongToastRes(R.string.message_tst_current_device_not_support_live);
                return;
            }
            // An institution that prohibits live gets a toast. Otherwise the live-time check runs,
            // and onLiveEnterResult joins the room only when it reports true.
            if (AppBootstrap.userSession.institution.hasProhibitLive) {
                showLongToastRes(R.string.description_xxdzbgnygt);
            } else if (lecture != null) {
                SurplusLessonManager.getInstance().checkLiveTimeSimple(getContext2(), false, live -> onLiveEnterResult(lecture, live));
            }
        }
    }

    /**
     * Converts DateUtils.getMillisBetween(now, endTime) to whole minutes by integer division and
     * tests the result against 30. For example, 1,799,999 ms gives 29 and true, 1,800,000 ms gives
     * 30 and false, and any negative value also gives true.
     */
    public boolean isLiveSoon(String endTime) {
        String toDay = AppBootstrap.appSettings.clock.nowText();
        long todayDate = DateUtils.getMillisBetween(toDay, endTime);
        return todayDate / (60 * 1000) < 30;
    }

    private void onRecordItemClick(SLecture lecture, AdapterView listView, View view, int position, long id) {
        ClickTracker.onItemClick(listView, view, position, id);
        playVideo(lecture.records.get(position).videoUrl);
    }

    private void onAppBarOffset(AppBarLayout appBarLayout, int offset) {
        // Fades the header image linearly over the first 200 px of collapse, with the ratio capped
        // at 1. For example, offset -50 gives alpha 1 - 0.25 = 0.75, and -200 or beyond gives 0.
        int totalScrollRange = Math.abs(offset);
        if (offset <= 0) {
            float mutiple = Math.min(totalScrollRange / 200f, 1);
            pageBg.setAlpha(1 - mutiple);
        }
    }

    @Override
    public void release2() {
        super.release2();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void onMoreClick(View view) {
        ClickTracker.onClick(view);
        AppBootstrap.soundManager.playClick();
        AllMyTimetableActivityQP.start(getContext2());
    }

    private void onLiveNowClick(View view) {
        ClickTracker.onClick(view);
        checkLive();
    }

    private void onLiveClick(View view) {
        ClickTracker.onClick(view);
        CourseTypeActivity_V.start(getContext2(), eLectureType.live);
    }

    private void onOfflineClick(View view) {
        ClickTracker.onClick(view);
        CourseTypeActivity_V.start(getContext2(), eLectureType.offline);
    }

    private void checkLive() {
        checkLiveNow();
    }

    private void checkLiveNow() {
        SurplusLessonManager.getInstance().checkLiveTimeSimple(getContext2(), false, live -> onLiveEnquiry(live));
    }

    /**
     * Only a true result with the host activity still alive opens the instant-live screen, titled
     * with the user's display name and the start-time text in parentheses. The local date shadows
     * the field and leaves it unchanged.
     */
    private void onLiveEnquiry(boolean live) {
        if (live) {
            if (getContext2().isActivityAlive()) {
                String user = NickNameDisplay.userDisplayName(AppBootstrap.userSession.profile.toSUser());
                String date = DateUtils.getStartTimeTextNow();
                user = String.format(SkinUtils.getString(R.string.description_tea_live_course_enq_s), user, "(" + date + ")");
                LiveNowActivity_V.launch(getContext2(), user, null);
            }
        }
    }

    /**
     * Rebuilds the course tile's constraints: the icon's right edge is tied to the title's left
     * with a scaled margin of 50, and the chain is packed so icon and title sit together. Skipped
     * when the tile is hidden.
     */
    private void adjustCourseChain() {
        if (!Permissions.canUseCoreFeature()) {
            return;
        }
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(courseNowContainer);
        constraintSet.connect(R.id.iv_course, ConstraintSet.RIGHT, R.id.tv_item_name_course, ConstraintSet.LEFT);
        constraintSet.setMargin(R.id.iv_course, ConstraintSet.RIGHT, SizeUtils.scaleHeight(50));
        constraintSet.setHorizontalChainStyle(R.id.iv_course, ConstraintSet.CHAIN_PACKED);
        constraintSet.applyTo(courseNowContainer);
    }

    /**
     * Same packing for the instant-live tile, skipped without live permission.
     */
    private void adjustTaskChain() {
        if (!AppBootstrap.userSession.canLiveNow()) {
            return;
        }
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(liveNowContainer);
        constraintSet.connect(R.id.iv_task, ConstraintSet.RIGHT, R.id.tv_item_name_task, ConstraintSet.LEFT);
        constraintSet.setMargin(R.id.iv_task, ConstraintSet.RIGHT, SizeUtils.scaleHeight(50));
        constraintSet.setHorizontalChainStyle(R.id.iv_task, ConstraintSet.CHAIN_PACKED);
        constraintSet.applyTo(liveNowContainer);
    }

    private void onLiveEntered(int node, Intent intent) {
        // The result code and intent are ignored; any return from the live room reloads the page.
        reloadData();
    }

    private void onRefreshResult(int code, Object data) {
        // The flag makes onLecturesLoaded dismiss the dialog shown here once the reload's lectures
        // arrive.
        AppBootstrap.appSettings.loadingDialog.show();
        refreshDialogShown = true;
        reloadData();
    }

    private void onLiveEnterResult(final SLecture lecture, boolean live) {
        if (live) {
            LiveRoomJoiner.startLiveJoin(getContext2(), lecture, (resultCode, data) -> onLiveEntered(resultCode, data));
        }
    }

    private static void dismissDialog(MessageDialog dialog, View view) {
        dialog.dismiss();
    }

    private void onTeachFlow(SLecture lecture, LessonData lessonData) {
        // A null lesson from the loader opens nothing.
        if (lessonData == null) {
            return;
        }
        TeachFlowActivity.startWithExtras(getContext2(),
                String.valueOf(lecture.id),
                String.valueOf(lecture.courseId),
                lecture.sourceCourseId,
                true);
    }

    private void handleLectureClick(SLecture lecture) {
        // Offline lectures of a series course load their lesson and go to the teaching flow; every
        // other lecture opens the book editor.
        if (lecture.isOffline() && lecture.getOpenType() == eCourseOpenType.seriesCourses) {
            LectureDataManager.getInstance().loadLesson(getContext2(), String.valueOf(lecture.courseId), String.valueOf(lecture.lessonIndex), lesson -> onTeachFlow(lecture, lesson));
        } else {
            openBookEditor(lecture);
        }
    }

    private void openBookEditor(SLecture lecture) {
        // On the path from handleLectureClick, isOffline is always false, so editing is allowed to
        // the main user, to the lecture's teacher, or when hasEditContent is set. The third
        // argument tells whether the lecture has a group id.
        boolean isOffline = lecture.getOpenType() == eCourseOpenType.seriesCourses && lecture.isOffline();
        boolean hasEditPermission = (Permissions.isMainUser()
                || AppBootstrap.userSession.isCurrentUser(lecture.teacher.userId)
                || lecture.hasEditContent)
                && !isOffline;
        ShowBooksParameter.edit(getContext2(), lecture, !StringUtils2.isEmpty(lecture.groupId), hasEditPermission);
    }

    private void playVideo(String url) {
        // Starts the player with the url and an empty string; the completion listener adds nothing
        // to the default handling.
        TxVideoPLayerActivity.startWithUrl(getContext2(),
                url,
                "",
                new MediaPlayerListenerAdapter() {
                    @Override
                    public void onCompletion() {
                        super.onCompletion();
                    }
                });
    }

}
