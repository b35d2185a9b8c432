/*
 * Loads and shows today's teaching timetable for the signed-in user and routes taps on each
 * lecture card to detail, course, content, live-room or playback screens. Loading is a two-step
 * chain: `fetchTimetable` first calls `syncServerTime`, whose callback `onLoadError` then requests
 * the timetable for `queryDate`, and `onLecturesLoaded` filters the result and pushes it into the
 * `TimetableAdapter`. Loading starts from `onDelayViewCreated`, which also registers for event 133
 * so later broadcasts reload the list. The live/playback path checks device support, the
 * institution's live ban and remaining lesson time before joining a room, and reloads the
 * timetable when the join flow returns.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.fragment.BaseDelayFragment2;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.LecturesResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eLiveLectureType;
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSPopupContainerPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSSheetMenuPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.SheetMenuPopupHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.CourseActivity;
import com.quanevan.tyty.inst.ui.course.CourseDetailNewActivity_V;
import com.quanevan.tyty.inst.ui.course.LectureCardHelper;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.ShowBooksParameter;
import com.quanevan.tyty.inst.ui.course.progress.LectureDetailActivity;
import com.quanevan.tyty.inst.ui.opw.items.LectureDataManager;
import com.quanevan.tyty.inst.ui.opw.ui.TeachFlowActivity;
import com.quanevan.tyty.qpinst.activity.main.adapter.TimetableAdapter;
import com.quanevan.tyty.qpinst.activity.main.adapter.viewholder.TodayTimetableViewHolder;

import app.handler.Callback;
import app.helper.StringUtils2;
import app.lecture2.SurplusLessonManager;
import app.permission.Permissions;
import app.trtc.LiveRoomJoiner;
import app.util.ToastUtils;
import dialog.MessageDialog;
import lecture.LessonData;
import media.listener.MediaPlayerListenerAdapter;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;

/**
 * 首页 - 今日课程表fragment
 */

public class HomeTrainingTodayTimetableFragment extends BaseDelayFragment2 {

    /**
     * `queryDate` is set to today when the field is created and set again on the first load
     * result, so the first request uses the date computed after the server time sync; `firstLoad`
     * makes that reset happen once.
     */
    protected boolean firstLoad = true;
    protected String queryDate = DateUtils.formatter.todayText(true);

    /**
     * 课程列表
     */
    private RecyclerView recyclerView;
    /**
     * Last successfully loaded lecture list, with hidden lectures removed when the session asks
     * for it; null until a load succeeds and handed unchanged to the adapter.
     */
    private List<SLecture> lectures;

    /**
     * Listener registered on the app event bus; it only triggers a reload and ignores the message
     * arguments.
     */
    private Callback refreshListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_page_recyclerview_match, container, false);

        // 课程列表
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        setupRecyclerView();

        return view;
    }

    /**
     * 设置课程列表
     */
    private void setupRecyclerView() {
        // The list has nested scrolling turned off and may draw under its padding.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setClipToPadding(false);
        // Each card action is handled here; content and live/playback taps go through static
        // helpers that call back into this fragment.
        TimetableAdapter adapter = new TimetableAdapter(new TodayTimetableViewHolder.ActionListener() {
            @Override
            public void onLectureDetailClick(SLecture lecture) {
                // Opens lecture detail only when the permission check passes for the lecture's
                // teacher; otherwise the tap does nothing.
                if (Permissions.canAccessFeatureWithUser(lecture.teacher.userId)) {
                    LectureDetailActivity.start(HomeTrainingTodayTimetableFragment.this.getActivity(), lecture.groupId, lecture.id, lecture.lectureType, lecture.assignType, lecture.startTime, lecture.endTime);
                }
            }

            @Override
            public void onAllCoursesClick() {
                AppBootstrap.soundManager.playClick();
                CourseActivity.startWithTabOnly(getBaseActivity(), "");
            }

            @Override
            public void onCourseDetailClick(SLecture item) {
                AppBootstrap.soundManager.playClick();
                // 详情页返回结果不做处理
                CourseDetailNewActivity_V.launch(HomeTrainingTodayTimetableFragment.this.getBaseActivity().getHostActivity2(), item, (requestCode, data) -> { });
            }

            @Override
            public void onLectureContentClick(SLecture item) {
                onLectureOpenClick(HomeTrainingTodayTimetableFragment.this, item);
            }

            @Override
            public void onLiveOrPlaybackClick(SLecture item, View menu_ln_open_live) {
                onLectureMenuClick(HomeTrainingTodayTimetableFragment.this, item, menu_ln_open_live);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onDelayViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onDelayViewCreated(rootView, savedInstanceState);

        // Data loading is started before the event listener is registered.
        fetchTimetable();

        refreshListener = (messageWhat, object) -> onRefreshMessage(messageWhat, object);
        // Any event 133 message runs `reloadTimetable`, which repeats the full sync-then-load
        // chain.
        AppBootstrap.appRuntime.eventBus.register(133, refreshListener);
    }

    @Override
    public void onDestroyView() {
        refreshListener = null;
        super.onDestroyView();
    }

    private void onRefreshMessage(int messageWhat, Object object) {
        reloadTimetable();
    }

    private static void onLectureMenuClick(HomeTrainingTodayTimetableFragment fragment, SLecture item, View menu_ln_open_live) {
        fragment.showLectureMenu(item, menu_ln_open_live);
    }

    private static void onLectureOpenClick(HomeTrainingTodayTimetableFragment fragment, SLecture item) {
        fragment.openLecture(item);
    }

    /**
     * Chooses between playback and live room: an unsupported device gets a toast and returns at
     * once; a null lecture keeps state 0 and ends at the null check in the live branch.
     */
    private void showLectureMenu(SLecture lecture, View v) {
        if(!AppBootstrap.appRuntime.liveSupported) {
            ToastUtils.showResToast(getActivity(), R.string.message_tst_current_device_not_support_live);
            return;
        }

        // 1：课程已结束，播放回放；0：进入直播室
        int state = 0;
        // Playback is chosen for a finished lecture, or for one in progress whose end is 30 or
        // more minutes away; e.g. in progress with 45 minutes left gives 1, with 10 minutes left
        // gives 0.
        if (lecture != null) {
            state = (lecture.lectureStatus == eLectureStatus.done ||
                    (lecture.lectureStatus == eLectureStatus.doing &&
                            !isStartingSoon(lecture.endTime))) ? 1 : 0;
        }
        if (state == 1) {
            // Without a recorded video a single-button notice dialog is shown and nothing plays.
            if (!lecture.hasRecordVideo()) {
                // 回放视频不存在，稍后生成视频。
                // 回放视频被删除，不能回放。
                MessageDialog dialog = new MessageDialog(getBaseActivity());
                dialog.setTitle(SkinUtils.getString(R.string.title_t_shi));
                dialog.setMessage(SkinUtils.getString(R.string.message_dig_course_playback_is_generate_or_delete_canot_play));
                dialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), (view) -> {
                    dialog.dismiss();
                });
                dialog.show();
                return;
            }
            // One recording plays at once; two or more open a sheet menu so the user picks one.
            if (lecture.records.size() == 1) {
                playVideo(lecture.records.get(0).videoUrl);
            } else {
                SheetMenuPopupHelper.SheetMenuPopupBuilder builder = new SheetMenuPopupHelper.SheetMenuPopupBuilder();
                List<String> stringList = new ArrayList<>();
                for (int i = 0; i < lecture.records.size(); i++) {
                    // Labels are the video string followed by a 1-based number, so three records
                    // give entries ending in 1, 2 and 3; the menu position maps back to the record
                    // at that index.
                    stringList.add(SkinUtils.getString(R.string.button_video) + (i + 1));
                }
                builder.addItems(stringList, false, (parent, view, position, id) -> onRecordItemClick(lecture, parent, view, position, id));
                // The menu is anchored to the tapped view with width 220, a vertical offset of 5
                // scaled by `dimenScaler`, left gravity, opening toward the bottom left.
                builder.setActivityAndAnchor(getActivity(), v).setAnchorWidth(220).setOffsetY(AppBootstrap.appRuntime.dimenScaler.scaleX(5)).setStyle(LSSheetMenuPort.Style.itemStyle).setGravity(LSSheetMenuPort.PopwindowGravity.Left).showWithListener(LSPopupContainerPort.eDirection.eBottomLeft);
            }
        } else {
            // 进入直播室
            if (!AppBootstrap.appRuntime.liveSupported) {
                ToastUtils.showResToast(getActivity(), R.string.message_tst_current_device_not_support_live);
                return;
            }
            // Live entry is refused with a toast when the institution has `hasProhibitLive` set.
            if (AppBootstrap.userSession.institution.hasProhibitLive) {
                ToastUtils.showResToast(getActivity(), R.string.description_xxdzbgnygt);
                return;
            }
            if (lecture == null) return;
            // 检查课时、加入直播室
            SurplusLessonManager.getInstance().checkLiveTimeSimple(getBaseActivity(), false, (check) -> onRoomJoinChecked(lecture, check));
        }
    }

    /**
     * Whole minutes from the server clock's current time to `endTime`; integer division drops the
     * remainder, so 29 minutes 59 seconds counts as 29 and gives true, and a time already past
     * gives a negative value, also true.
     */
    private static boolean isStartingSoon(String endTime) {
        long minuteBetween = DateUtils.getMillisBetween(AppBootstrap.appSettings.serverClock.nowText(), endTime) / 60000L;
        return minuteBetween < 30;
    }

    /**
     * Called when the live-room join flow returns; the timetable is fetched again whatever the
     * request code or data.
     */
    private void onCourseResult(int requestCode, Intent data) {
        fetchTimetable();
    }

    /**
     * Starts the chain: the server time sync result goes to `onLoadError`, which then requests the
     * lectures, so the timetable request always waits for the sync callback.
     */
    public void fetchTimetable() {
        ServiceRegistry.userService.syncServerTime((lectures, error) -> onLoadError(lectures, error));
    }

    public void reloadTimetable() {
        fetchTimetable();
    }

    private void onLecturesLoaded(LecturesResponse lectures, Exception error) {
        // Only when the error handler returns true is the list rebuilt; otherwise `lectures` keeps
        // its previous value.
        if (ErrorHandler.handleErrorInActivity(lectures, error, SkinUtils.getString(R.string.description_hqsj))) {
            // 过滤隐藏课程
            List<SLecture> filteredLectures = new ArrayList<>();
            if (lectures.lectures != null) {
                for (int i = 0; i < lectures.lectures.size(); i++) {
                    SLecture lecture = lectures.lectures.get(i);
                    // A lecture is skipped only if both the session asks to filter hidden lectures
                    // and the lecture reports itself hidden.
                    if (AppBootstrap.userSession.shouldFilterHidden() && lecture.hide()) {
                        continue;
                    }
                    filteredLectures.add(lecture);
                }
            }
            // `filterUnfinishedLectures` returns the same list it is given, so all filtered
            // lectures are displayed.
            this.lectures = filterUnfinishedLectures(filteredLectures);
        }
        // Runs even when loading failed, re-applying the previous list (null before the first
        // success).
        updateAdapter();
    }

    /**
     * 更新课程表
     */
    private void updateAdapter() {
        TimetableAdapter adapter = (TimetableAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.setItems(lectures);
        }
    }

    private List<SLecture> filterUnfinishedLectures(List<SLecture> sLectures) {
        // A null or empty list is returned as is and the cached value is left untouched.
        if (sLectures == null || sLectures.size() == 0) return sLectures;
        List<SLecture> unfinishedLectures = new ArrayList<>();
        for (int i = 0; i < sLectures.size(); i++) {
            SLecture unfinishedLecture = sLectures.get(i);
            String startTime = unfinishedLecture.startTime;
            // Lectures with an empty start time never enter the cached subset.
            if (!TextUtils.isEmpty(startTime) && LectureCardHelper.isStartingSoon(startTime)) {
                unfinishedLectures.add(unfinishedLecture);
            }
        }
        // The subset is cached in `memoryCache` under "kUnFinishCourseNumber" for other code to
        // read; the full input list is what the method returns.
        AppBootstrap.appRuntime.memoryCache.put("kUnFinishCourseNumber", unfinishedLectures);
        return sLectures;
    }

    private void onLoadError(ServiceResponse lectures, Exception error) {
        // Runs whatever the sync result or error, so a failed sync still leads to a timetable
        // request.
        if (firstLoad) {
            queryDate = DateUtils.formatter.todayText(true);
            firstLoad = false;
        }
        loadLectures();
    }

    private void loadLectures() {
        // Requests teacher lectures of the current user for `queryDate`, passing an empty string
        // as the fourth argument.
        ServiceRegistry.ticketService.getUserTimetableSimple(AppBootstrap.userSession.profile.userId, eLiveLectureType.teacherLecture, queryDate, "", (lectures, error) -> onLecturesLoaded(lectures, error));
    }

    private void playVideo(String url) {
        // The completion callback adds nothing to the base listener.
        TxVideoPLayerActivity.startWithUrl(getBaseActivity(), url, "", new MediaPlayerListenerAdapter(){
            @Override
            public void onCompletion() {
                super.onCompletion();

            }
        });
    }

    private void onRecordItemClick(SLecture lecture, AdapterView<?> parent, View view, int position, long id) {
        ClickTracker.trackItemClick(parent, view, position, id);
        // `position` indexes `lecture.records` directly, matching the numbered labels built in
        // `showLectureMenu`.
        playVideo(lecture.records.get(position).videoUrl);
    }

    /**
     * Only an offline lecture of the series-course open type goes to the teaching flow; every
     * other lecture opens the annotated books screen.
     */
    private void openLecture(SLecture lecture) {
        // 离线课程
        if (lecture.isOffline()) {
            // 系列课程
            if (lecture.getOpenType() == eCourseOpenType.seriesCourses) {
                // The teaching flow opens from the lesson-data callback, after the lesson for
                // `courseId` and `lessonIndex` has been loaded.
                LectureDataManager.getInstance().loadLessonData(getActivity(), String.valueOf(lecture.courseId), String.valueOf(lecture.lessonIndex), (lessonData -> openTeachFlow(lecture, lessonData)));
                return;
            }
        }
        // 批注课本
        openLectureBooks(lecture);
    }

    private void openTeachFlow(SLecture sLecture, LessonData lessonData) {
        // With no lesson data the teaching flow is not opened and the tap has no effect.
        if (lessonData == null) {
            return;
        }
        // 上课流程
        TeachFlowActivity.startWithExtras(getActivity(), String.valueOf(sLecture.id), String.valueOf(sLecture.courseId), sLecture.sourceCourseId, true);
    }

    private void openLectureBooks(SLecture lecture) {
        boolean isOffline = lecture.getOpenType() == eCourseOpenType.seriesCourses && lecture.isOffline();

        // Editing is allowed for the main user, the lecture's own teacher, or a lecture with
        // `hasEditContent`, and never for an offline series-course lecture; the third argument
        // passed on is whether `groupId` is non-empty.
        boolean canEdit = (Permissions.isMainUser() || AppBootstrap.userSession.isCurrentUserId(lecture.teacher.userId) || lecture.hasEditContent) && !isOffline;
        ShowBooksParameter.edit(getBaseActivity(), lecture, !StringUtils2.isEmpty(lecture.groupId), canEdit);
    }

    /**
     * 直播室检查结果
     */
    private void onRoomJoinChecked(SLecture lecture, boolean canEnterLiveRoom) {
        if (canEnterLiveRoom) {
            // Joins only after the lesson-time check succeeds; the join result comes back through
            // `onCourseResult`.
            LiveRoomJoiner.startLiveJoin(getBaseActivity(), lecture, this::onCourseResult);
        }
    }
}
