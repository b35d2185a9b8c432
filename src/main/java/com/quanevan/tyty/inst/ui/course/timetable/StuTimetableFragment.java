/*
 * Shows a timetable page: a week calendar strip with per-day lecture counts above a list of the
 * lectures for the chosen day, with countdowns, live entry, playback and book editing per lecture.
 * After layout, setupCalendar fetches 14 days of statistics; onWeekStatisticsLoaded moves the
 * shared calendar field to the first day with lectures and calls reloadWeek, which fetches that
 * week's counts for the strip and refreshes the list. Each list refresh runs loadPage, then
 * onSessionChecked, then onLecturesLoaded, which hands the lectures to the RecyclerViewBinder.
 * bindHolder records pending lectures in lectureItems, and a one-second CountDownTimer redraws
 * those cards. A 30-second Timer reloads the list in paused mode while the page is resumed.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.CalendarPopupWindow;

import app.device.SizeUtils;

import app.helper.NickNameDisplay;
import app.helper.ScrollFadeHelper;
import helper.TextHelper;
import app.helper.TimeUtils;
import app.helper.ViewStyleHelper;

import app.lecture2.SurplusLessonManager;

import app.trtc.LiveRoomJoiner;

import app.session.ListCallback;
import app.session.ServiceResult;
import app.session.PagedLoader;

import ui.paging.GridListDefaultView;
import ui.paging.ViewHolderBinder;

import callback.BooleanFinishListener;

import app.handler.Callback;

import app.version.VersionSwitch;

import ui.subview.LayoutSubview;

import user.UserUtils;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.LectureBooksResponse;
import com.quanevan.service.social.model.course.LecturesResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.StatisticsCourseScheduleResp;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.course.eLiveLectureType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.LectureTypeUtils;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.RemarkDetailWebActivity;
import com.quanevan.tyty.inst.app.InstAppContext;
import com.quanevan.tyty.inst.customView.LSCalendarView;
import com.quanevan.tyty.inst.ui.course.HistoryCourseActivity;
import com.quanevan.tyty.inst.ui.course.LectureCardHelper;
import com.quanevan.tyty.inst.ui.course.courseDetail.CourseDetailV3Activity;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.LectureBookOpener;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.ShowBooksParameter;
import com.quanevan.tyty.inst.ui.course.presenter.CourseListPresenter;
import com.quanevan.common.UI.base.BaseView;
import com.quanevan.tyty.inst.ui.course.remark.RemarkActivity;
import com.quanevan.tyty.inst.ui.manage.WelveViaActivity;
import com.quanevan.tyty.inst.ui.opw.items.LectureDataManager;
import com.ruffian.library.widget.RTextView;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import tracking.ClickTracker;

import calendar.CalendarAdapter;

import media.listener.MediaPlayerListenerAdapter;

import resource.SkinUtils;

import logging.Logger2;

/**
 * RecyclerViewBinder drives the list through this class: as PagedLoader it calls loadPage to fetch
 * rows, and as ViewHolderBinder it calls createHolder and bindHolder to draw them. The
 * OnClickListener side serves the calendar icon, the calendar container and the today button.
 */
public class StuTimetableFragment extends LayoutSubview<BaseView, CourseListPresenter> implements PagedLoader<SLecture>, ViewHolderBinder<SLecture, StuTimetableViewHolder3>, View.OnClickListener {

    private ColorFiltImageView calendarIcon;
    private AutoConstraintLayout calendarContainer;
    private TextView calendarTitle;
    private LSCalendarView calendarView;
    private RTextView todayText;
    private CalendarAdapter calendarAdapter;
    /**
     * Created in initSubviews and set to null in onDestroyView, which is why refresh, setPaused,
     * updateQueryEndDate and the timer callbacks check it for null before use.
     */
    private RecyclerViewBinder<SLecture, StuTimetableViewHolder3> listBinder;
    protected RecyclerView recyclerView;
    protected ImageView returnTopView;
    protected AutoLinearLayout headerContainer;
    protected AutoRelativeLayout tableContainer;
    protected GridListDefaultView emptyView;
    /**
     * At most one countdown runs at a time, because startCountdown cancels the previous timer
     * before it creates a new one.
     */
    private CountDownTimer countDownTimer;
    /**
     * A java.util.Timer runs its tasks on its own background thread, so the scheduled task has to
     * post its list work to the main looper.
     */
    private Timer refreshTimer;
    private ScrollFadeHelper cacheHelper;
    /**
     * Starts as today's date and is overwritten in onSessionChecked from the calendar field, so it
     * always names the day whose lectures are shown.
     */
    protected String selectedDate = DateUtils.dateOnlyFormatter.formatNow(true);
    /**
     * Holds pending lectures of the current list with the adapter position each one had when
     * bound. The countdown walks this list, and it is cleared whenever positions may change.
     */
    protected List<LectureItemInfo> lectureItems = new ArrayList<>();

    protected boolean autoRefresh = true;
    /**
     * Books are editable only when this flag is true and the lecture also has a non-empty group id
     * (see openBookEditor).
     */
    protected boolean canEditBooks = true;
    /**
     * Lecture type sent to the timetable query when no group is set. refresh(type) replaces it
     * when given a non-null value.
     */
    public eLiveLectureType liveLectureType = eLiveLectureType.teacherLecture;

    private String[] sheetMenuTitles = {SkinUtils.getString(R.string.button_sheet_menu_jqt), SkinUtils.getString(R.string.button_sheet_menu_ygy), SkinUtils.getString(R.string.button_sheet_menu_jt)};
    /**
     * Paired by index with sheetMenuTitles: updateQueryEndDate adds this many days to
     * selectedDate. Index 0 gives selectedDate plus 6 days, index 1 plus 29, and 0 at index 2
     * leaves queryEndDate empty.
     */
    private int[] sheetMenuDays = {6, 29, 0};
    /**
     * Index into the two arrays above. It defaults to 2, the no-end-date entry, and initSubviews
     * resets it to 0 when the page is not embedded.
     */
    private int filterIndex = 2;
    protected String queryEndDate = "";

    /**
     * False for restricted users. It decides whether the header is set up and whether it fades on
     * scroll.
     */
    protected boolean scrollEnabled = true;
    /**
     * True only when the last successful load returned exactly one lecture. Zero or several
     * lectures both leave it false.
     */
    protected boolean hasSingleLecture = false;

    /**
     * The selected day shared by the strip listener, the popup, the today button and the
     * statistics callbacks. onSessionChecked reads it to build the query date, and its time zone
     * is set to the app's zone in initSubviews.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Maps a date string to that day's lecture count. The same map instance is given to the
     * CalendarAdapter, so clearing and refilling it updates what the adapter sees.
     */
    private Map<String, Integer> dateLectureCounts = new HashMap<>();
    /**
     * False until initSubviews finishes and again after onDestroyView, so selectDate does nothing
     * while the views are missing.
     */
    private boolean viewReady = false;
    /**
     * Set true by reloadWeek and false after the first successful non-null load. Only that first
     * load may leave the list at the top instead of jumping to the current lecture.
     */
    private boolean firstLoad = true;
    /**
     * Set when the adapter is first created from statistics. The next date change then only
     * refreshes the list instead of calling reloadWeek, which would fetch the week's statistics
     * again.
     */
    private boolean statisticsLoaded = false;

    private CalendarAdapter.OnDateChangeListener calendarListener = new CalendarAdapter.OnDateChangeListener() {
        @Override
        public void onDateChanged(long date) {
            // The shared calendar must follow the strip, because onSessionChecked builds the query
            // date from it.
            calendar.setTimeInMillis(date);
            calendarTitle.setText(TimeUtils.formatMillis(SkinUtils.getString(R.string.description_yy_mm), date));
            // After the first statistics result, only the list is reloaded. Any later date change
            // goes through reloadWeek, which fetches that week's counts and also refreshes the
            // list.
            if (statisticsLoaded) {
                listBinder.refresh();
                statisticsLoaded = false;
            } else
                reloadWeek();
        }

        @Override
        public void onDateCleared(long date) {
        }
    };

    /**
     * Maps an "MM/dd" day to the index of that day's first lecture in the loaded list. It is
     * rebuilt on every load by collectUnfinishedLectures.
     */
    HashMap<String, Integer> dateIndexMap = new HashMap<>();

    /**
     * True during a silent reload from the refresh timer. While set, showLoading shows nothing,
     * the binder's refresh is disabled and onLecturesLoaded leaves the scroll position alone.
     * onLecturesLoaded clears it at the end.
     */
    private boolean paused = false;
    public boolean embedded;
    /**
     * When true, only the calendar icon is shown and the popup drops below it. Otherwise the
     * calendar container is shown and the popup opens under it.
     */
    private boolean compactCalendar;
    /**
     * Receives the intent returned from the course detail page (see onCourseDetailResult).
     */
    private ActivityResultDispatcher.ResultCallback resultCallback;
    /**
     * When set, timetable and statistics queries are limited to this group, the query uses every
     * lecture type, and the group label is hidden on each card.
     */
    private SGroupInfo groupInfo;

    /**
     * scrollEnabled is fixed here from the session's restricted-user flag. It is not read again
     * later.
     */
    public StuTimetableFragment(BaseActivity activity, boolean embedded, boolean compactCalendar, ActivityResultDispatcher.ResultCallback resultCallback) {
        super(activity, R.layout.subview_stu_timetable_v3);
        this.embedded = embedded;
        this.scrollEnabled = !AppBootstrap.userSession.isRestrictedUser();
        this.compactCalendar = compactCalendar;
        this.resultCallback = resultCallback;
    }

    /**
     * Same as the other constructor but scoped to one group, which changes the queries and the
     * card layout as described for groupInfo.
     */
    public StuTimetableFragment(BaseActivity activity, boolean embedded, boolean compactCalendar, SGroupInfo groupInfo, ActivityResultDispatcher.ResultCallback resultCallback) {
        super(activity, R.layout.subview_stu_timetable_v3);
        this.embedded = embedded;
        this.scrollEnabled = !AppBootstrap.userSession.isRestrictedUser();
        this.compactCalendar = compactCalendar;
        this.groupInfo = groupInfo;
        this.resultCallback = resultCallback;
    }

    /**
     * For teachers, editBooks opens the book editor in edit mode. Otherwise it fetches the
     * lecture's arranged books and opens the first one's papers. Non-teachers always get the
     * editor in non-edit mode. The opener is used only on the fetch path.
     */
    private void enterLecture(SLecture lecture, boolean editBooks) {
        Logger2.debug("canTeach = " + (AppBootstrap.isQiPei() || AppBootstrap.userSession.isTeacher()));
        LectureBookOpener opener = new LectureBookOpener();
        if (AppBootstrap.userSession.isTeacher()) {
            if (editBooks) {
                openBookEditor(lecture, true);
                return;
            }
            // The lecture id is sent as a string, and the result goes to onLectureBooksLoaded
            // together with the opener created above.
            ServiceRegistry.lectureCourseApi.getArrangedLectureBooks(String.valueOf(lecture.id), (response, ex) -> {
                onLectureBooksLoaded(opener, lecture, response, ex);
            });
        } else {
            openBookEditorQuick(lecture);
        }
    }

    /**
     * Reached from the card's action button. Ended lectures play their recordings, either directly
     * or through a picker. Other lectures must pass the device check, the institution's live ban
     * and the live-time check before the room is joined.
     */
    private void startLiveOrPlayback(SLecture theLecture, View v) {
        if (!AppBootstrap.appRuntime.liveSupported) {
            showLongToastRes(R.string.message_tst_current_device_not_support_live);
            return;
        }
        // The end test uses the same cache key that the card binding uses, so the button's label
        // and this branch agree.
        if (theLecture.isLectureEnd(MyTimetableActivity.getCacheKey())) {
            // finished lecture: play back its recordings
            if (!theLecture.hasRecordVideo()) {
                MessageDialog dialog = new MessageDialog(getContext2());
                dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
                dialog.setMessage(SkinUtils.getString(R.string.message_dig_course_playback_is_generate_or_delete_canot_play));
                dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View btn) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return;
            }
            // With exactly one recording there is nothing to choose, so it plays at once without
            // the menu.
            if (theLecture.records.size() == 1) {
                playVideo(theLecture.records.get(0).videoUrl);
                return;
            }
            SheetMenuDialog.SheetMenuBuilder sheetBuilder = new SheetMenuDialog.SheetMenuBuilder();
            List<String> cellTitles = new ArrayList<>();

            // Titles are numbered from 1 while positions start at 0. With three recordings the
            // menu shows video 1 to video 3, and tapping the second item (position 1) plays
            // records.get(1).
            for (int index = 0; index < theLecture.records.size(); index++) {
                cellTitles.add(SkinUtils.getString(R.string.button_video) + (index + 1));
            }

            sheetBuilder.addItems(cellTitles, false, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ClickTracker.onItemClick(parent, view, position, id);
                    playVideo(theLecture.records.get(position).videoUrl);
                }
            });
            // The menu is anchored to the view passed in, which is the card's action text.
            sheetBuilder.setActivityAndAnchor(getContext2(), v)
                    .setTitleRes(180)
                    .setOffset(AppBootstrap.appRuntime.dimenScaler.scaleX(10))
                    .setStyle(LSSheetMenu.Style.itemStyle)
                    .buildAndShowAt(0, AppBootstrap.appRuntime.dimenScaler.scaleX(265));
        } else {
            // lecture not finished yet: join the live room
            if (!AppBootstrap.appRuntime.liveSupported) {
                showLongToastRes(R.string.message_tst_current_device_not_support_live);
                return;
            }
            if (AppBootstrap.userSession.institution.hasProhibitLive) {
                showLongToastRes(R.string.description_xxdzbgnygt);
                return;
            }
            // The room is joined only when the live-time check reports success. On failure nothing
            // further happens here.
            SurplusLessonManager.getInstance().checkLiveTimeSimple(getContext2(), false, new BooleanFinishListener() {
                // Runs after the live room flow ends: it unpauses and reloads the list so the card
                // states reflect the finished session.
                private void onEnd(int index, Intent intent) {
                    if (listBinder != null) {
                        setPaused(false);
                        listBinder.refresh();
                    }
                }

                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        LiveRoomJoiner.startLiveJoin(getContext2(), theLecture, (index, intent) -> {
                            onEnd(index, intent);
                        });
                    }
                }
            });
        }
    }

    /**
     * Handles the 14-day statistics. It walks the days in the order returned and moves the shared
     * calendar to the first day with at least one lecture. If a date fails to parse, it logs the
     * error, hides the loader and tries the next day.
     */
    private void onWeekStatisticsLoaded(StatisticsCourseScheduleResp response, Exception ex) {
        if (response != null && response.getStatistics() != null) {
            // jump to the first day that has lectures
            for (StatisticsCourseScheduleResp.StatisticsDTO day : response.getStatistics()) {
                if (day.getLecture() > 0) {
                    try {
                        // Dates arrive as yyyy-MM-dd text and are parsed in the app's zone.
                        this.calendar.setTimeInMillis(TimeUtils.parseMillisInZone("yyyy-MM-dd", day.getDate()));
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        hideLoading();
                    }
                }
            }
        }
        // Runs even on an error or an empty response, so the week of the calendar's current day
        // still loads.
        this.reloadWeek();
    }

    private void setupCalendar() {
        // Posted from initSubviews so the width is already measured. A 1050 px strip gives 150 px
        // per day.
        calendarView.setItemViewWith(calendarView.getWidth() / 7);
        calendarView.setItemViewMargin(0);
        fetchUpcomingStatistics();
        calendarView.setOnClickItemListener((date, index) -> {
        });
    }

    /**
     * The header opens the history page. Teachers get the course history and others get a page for
     * their own user id.
     */
    protected void onHeaderClick(View v) {
        ClickTracker.onClick(v);
        openHistory();
    }

    private void onReturnTopClick(View v) {
        ClickTracker.onClick(v);
        this.listBinder.scrollToPosition(0, true);
    }

    /**
     * Filters and publishes the loaded lectures, updates the empty view and single-lecture flag,
     * then scrolls to the current lecture unless paused. It always ends by hiding the loader and
     * unpausing, so silent refreshes end here too.
     */
    private void onLecturesLoaded(ListCallback<SLecture> listCallback, LecturesResponse resp, Exception ex) {
        dateIndexMap.clear();
        // The true branch is the only one that reads resp.lectures. Any other result is reported
        // to the list as an error.
        if (ErrorHandler.handleErrorWithMessage(getContext2(), resp, ex, SkinUtils.getString(R.string.description_hqsj))) {
            List<SLecture> visibleLectures = new ArrayList<>();
            List<SLecture> lectures = resp.lectures;
            if (lectures != null) {
                for (SLecture lecture : lectures) {
                    // Admins do not see lectures marked hidden. Other users get every lecture.
                    if (AppBootstrap.userSession.isAdmin() && lecture.hide()) {
                        continue;
                    }
                    visibleLectures.add(lecture);
                }
                // The returned list is the full visible list. The call only records day indexes
                // and caches the pending lectures, so list positions match dateIndexMap.
                List<SLecture> result = collectUnfinishedLectures(visibleLectures);
                listCallback.onResult(result, null);
                if (emptyView != null) {
                    emptyView.setHasData(result.size() > 0);
                }
                if (result.size() == 0) {
                    hasSingleLecture = false;
                } else if (result.size() == 1) {
                    hasSingleLecture = true;
                } else {
                    if (emptyView != null) {
                        emptyView.setHasData(true);
                    }
                    hasSingleLecture = false;
                }
                // first lecture that has not ended yet, or the top of the list
                String now = AppBootstrap.appSettings.serverClock.nowText();
                // Example: if now is 10:00 and lectures end at 9:00 and 11:00, the loop stops at
                // index 1. If every lecture has ended it runs past the end and is reset to 0.
                int currentIndex = 0;
                for (; currentIndex < result.size(); currentIndex++) {
                    SLecture lecture = result.get(currentIndex);
                    if (DateUtils.dateTimeFormatter.isBefore(now, lecture.endTime)) {
                        break;
                    }
                }
                if (currentIndex >= result.size()) {
                    currentIndex = 0;
                }
                // A paused (silent) reload must not move the list under the user.
                if (!paused) {
                    if (firstLoad) {
                        // Compares yyyy-MM-dd text of the device clock and of the selected
                        // calendar day. Only a first load of today jumps to the current lecture;
                        // other days start at the top with the return-top button hidden.
                        if (TimeUtils.formatMillis("yyyy-MM-dd", System.currentTimeMillis())
                                .equals(TimeUtils.formatMillis("yyyy-MM-dd", calendar.getTimeInMillis()))) {
                            if (recyclerView.getLayoutManager() != null) {
                                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(currentIndex, 0);
                            }
                        } else {
                            recyclerView.scrollToPosition(0);
                            returnTopView.setVisibility(View.GONE);
                        }
                    } else if (recyclerView.getLayoutManager() != null) {
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(currentIndex, 0);
                    }
                }
                // Later loads in the same week always jump to the current lecture.
                firstLoad = false;
            } else {
                // A null lecture array is published as an empty list, not as an error.
                listCallback.onResult(visibleLectures, null);
                if (emptyView != null) {
                    emptyView.setHasData(false);
                }
            }
            // Countdowns are only needed for today's lectures. startCountdown replaces any timer
            // already running.
            if (LectureCardHelper.isToday(selectedDate)) {
                startCountdown();
            }
        } else {
            listCallback.onResult(null, new ServiceResult(ex));
            if (emptyView != null) {
                emptyView.setHasData(false);
            }
        }
        hideLoading();
        setPaused(false);
    }

    private void onSessionChecked(ListCallback<SLecture> listCallback, ServiceResponse response, Exception ex) {
        hideLoading();
        // Both ends are set to the calendar's day, so the request covers that single day and
        // replaces any end date set by the filter.
        queryEndDate = selectedDate = TimeUtils.formatMillis("yyyy-MM-dd", calendar.getTimeInMillis());
        showLoading();
        // Tracked positions belong to today's list, so they are dropped and the ticking stops when
        // another day is loaded.
        if (!LectureCardHelper.isToday(selectedDate)) {
            stopCountdown();
            lectureItems.clear();
        }
        String userId = AppBootstrap.userSession.profile.userId;
        // A group view asks for every lecture type within that group. Otherwise the chosen type is
        // used with no group filter.
        eLiveLectureType type = groupInfo != null ? eLiveLectureType.all : liveLectureType;
        String groupId = groupInfo == null ? null : groupInfo.id;
        ServiceRegistry.ticketService.getUserTimetableByType(userId, type, groupId, selectedDate, queryEndDate,
                (resp, e) -> onLecturesLoaded(listCallback, resp, e));
    }

    /**
     * Opens the papers of the first arranged book. A null response or an empty book array shows
     * the empty-books notice instead.
     */
    private void onLectureBooksLoaded(LectureBookOpener opener, SLecture lecture, LectureBooksResponse resp, Exception ex) {
        if (resp != null && resp.lectureBookArr.size() > 0) {
            opener.openPaperInLecture(activity, resp.lectureBookArr.get(0).papers, lecture);
        } else {
            LectureDataManager.getInstance().showEmptyBooks(activity);
        }
    }

    /**
     * Keeps only the first index per day. If lectures at indexes 0 and 1 both start on the same
     * day, that day maps to 0.
     */
    private void recordDateIndex(String startTime, int index) {
        String day = DateUtils.dateTimeFormatter.format(startTime, "MM/dd");
        if (!dateIndexMap.containsKey(day)) {
            dateIndexMap.put(day, index);
        }
    }

    /**
     * Moves the shared calendar to the day picked in the popup, then points the strip at that day.
     */
    private void onPopupDateSelected(long time) {
        calendar.setTimeInMillis(time);
        String date = TimeUtils.formatMillis("yyyy-MM-dd", calendar.getTimeInMillis());
        calendarView.setInitialDateV2(date);
        calendarView.setSelectDate(time);
    }

    /**
     * The first response builds the adapter around the shared count map and marks
     * statisticsLoaded. Later responses refresh the map in place, notify the adapter and clear the
     * flag.
     */
    private void onCalendarStatisticsLoaded(StatisticsCourseScheduleResp response, Exception ex) {
        dateLectureCounts.clear();
        if (response != null && response.getStatistics() != null) {
            for (StatisticsCourseScheduleResp.StatisticsDTO day : response.getStatistics()) {
                dateLectureCounts.put(day.getDate(), day.getLecture());
            }
        }
        statisticsLoaded = true;
        String date = TimeUtils.formatMillis("yyyy-MM-dd", calendar.getTimeInMillis());
        // The adapter exists once the first statistics arrive, so setting the initial date and
        // attaching the adapter happen only once.
        if (calendarAdapter == null) {
            calendarAdapter = new CalendarAdapter(getContext2());
            calendarAdapter.setLectureCounts(dateLectureCounts);
            calendarAdapter.setOnDateChangeListener(calendarListener);
            calendarView.setInitialDateV2(date);
            calendarView.setAdapter(calendarAdapter);
        } else {
            calendarAdapter.setLectureCounts(dateLectureCounts);
            calendarAdapter.notifyDataChanged();
            statisticsLoaded = false;
        }
    }

    /**
     * Does nothing once emptyView has been released in onDestroyView.
     */
    private void setupEmptyView(int iconRes, String title, String message, String... args) {
        if (emptyView != null) {
            emptyView.setImageSize(120);
            emptyView.setImageResource(iconRes);
            emptyView.setHeaderFormatted(title);
            emptyView.setContentFormattedAligned(true, message, args);
        }
    }

    private void onLectureClick(SLecture lecture, View view) {
        ClickTracker.onClick(view);
        // the twin StuTimetableView stops the app's sounds at this spot before the course detail opens
        AppBootstrap.soundManager.stop();
        // The detail page is opened for a result, and its outcome goes to onCourseDetailResult.
        CourseDetailV3Activity.Companion.startForResultWithLecture(getContext2().getHostActivity2(), lecture,
                (resultCode, intent) -> onCourseDetailResult(resultCode, intent));
    }

    /**
     * LectureCardHelper decides from the lecture and the leave flag which of the five listener
     * methods runs, and each one maps to a screen or action here.
     */
    private void onActionClick(SLecture lecture, boolean onLeave, StuTimetableViewHolder3 holder, View view) {
        ClickTracker.onClick(view);
        LectureCardHelper.dispatchCardAction(lecture, view, onLeave, new LectureCardHelper.CardActionListener() {
            @Override
            public void onViewOnly() {
                // Opens the books in non-edit mode, or for teachers with a fetch of the arranged
                // books first.
                enterLecture(lecture, false);
            }

            @Override
            public void onJoinUnavailable() {
                showRemarkDetail(lecture);
            }

            @Override
            public void onWaiting() {
                // For teachers this opens the book editor in edit mode.
                enterLecture(lecture, true);
            }

            @Override
            public void onHostEnter() {
                RemarkActivity.launch(getContext2(), lecture);
            }

            @Override
            public void onStudentEnter() {
                // The action text is passed as the anchor for the recording picker.
                startLiveOrPlayback(lecture, holder.actionText);
            }
        });
    }

    /**
     * The popup starts at the calendar's current day and reports a picked day through
     * onPopupDateSelected.
     */
    private void showCalendarPopup() {
        PopupWindow window = new CalendarPopupWindow(getContext2(), TimeUtils.formatMillis("yyyy-MM-dd", calendar.getTimeInMillis()), groupInfo, true,
                time -> onPopupDateSelected(time));
        int[] location = new int[2];
        if (compactCalendar) {
            calendarIcon.getLocationOnScreen(location);
            window.showAsDropDown(calendarIcon);
        } else {
            calendarContainer.getLocationOnScreen(location);
            // Gravity 0 places the popup by absolute coordinates: 15 scaled px from the left and 5
            // scaled px above the container's bottom. A container whose top is at 200 px and
            // height is 100 px, with scale(5) equal to 5, gives y = 295.
            window.showAtLocation(calendarContainer, 0, SizeUtils.scale(15), location[1] + calendarContainer.getHeight() - SizeUtils.scale(5));
        }
    }

    private void onCourseDetailResult(int resultCode, Intent intent) {
        // The result is forwarded only while the list still
        // exists and an intent came back.
        if (resultCode == Activity.RESULT_OK && listBinder != null && intent != null) {
            // -1 is the value of Activity.RESULT_OK, so the caller receives the same code that
            // came back.
            resultCallback.onResult(-1, intent);
        }
    }

    private void showRemarkDetail(SLecture lecture) {
        if (lecture != null) {
            BaseActivity context = getContext2();
            eLectureType lectureType = lecture.lectureType;
            // Every type counts as online except offline and one_to_one_live.
            boolean online = lectureType != eLectureType.offline && lectureType != eLectureType.one_to_one_live;
            MyProfile profile = AppBootstrap.userSession.profile;
            RemarkDetailWebActivity.start(context, online, profile.userId, profile.nickname, lecture.courseTitle,
                    String.valueOf(lecture.id), lecture.lessonIndex);
        }
    }

    /**
     * Walks the lectures in order and skips those with an empty start time. It records each
     * remaining one's day index and puts the still-pending ones into the memory cache under
     * kUnFinishCourseNumber. An empty or null list leaves the cache untouched.
     */
    private List<SLecture> collectUnfinishedLectures(List<SLecture> lectures) {
        if (lectures != null && lectures.size() != 0) {
            ArrayList<SLecture> unfinished = new ArrayList<>();
            for (int index = 0; index < lectures.size(); index++) {
                SLecture lecture = lectures.get(index);
                if (!TextUtils.isEmpty(lecture.startTime)) {
                    recordDateIndex(lectures.get(index).startTime, index);
                    if (LectureCardHelper.isPending(lecture.startTime)) {
                        unfinished.add(lecture);
                    }
                }
            }
            AppBootstrap.appRuntime.memoryCache.put("kUnFinishCourseNumber", unfinished);
        }
        return lectures;
    }

    /**
     * Recomputes the week around the calendar's day, fetches its counts for the strip, then
     * reloads the list as a first load.
     */
    private void reloadWeek() {
        showLoading();
        // week of the selected day, Sunday to Saturday
        Calendar weekCalendar = Calendar.getInstance();
        // The zone and the first day of the week are set before the time, so the day-of-week jumps
        // are computed in the app's zone. A Wednesday therefore maps to the Sunday before it and
        // the Saturday after it, with the time of day kept.
        weekCalendar.setTimeZone(AppRuntime.instance.timeZone);
        weekCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
        weekCalendar.setTimeInMillis(calendar.getTimeInMillis());
        weekCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        long weekStart = weekCalendar.getTimeInMillis();
        weekCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        fetchWeekStatistics(weekStart, weekCalendar.getTimeInMillis());
        // Marks the coming load as a first load, so today's list jumps to the current lecture and
        // other days start at the top.
        firstLoad = true;
        listBinder.refresh();
    }

    private void fetchWeekStatistics(long startTime, long endTime) {
        String groupId = groupInfo == null ? "" : groupInfo.id;
        // User id is sent only for non-admins outside a group view. Admins get counts grouped by
        // user and everyone else by time.
        String userId = groupInfo == null && !AppBootstrap.userSession.isAdmin() ? AppBootstrap.userSession.profile.userId : "";
        String groupBy = AppBootstrap.userSession.isAdmin() ? "user" : "time";
        ServiceRegistry.ticketService.getLectureStatistics("", eLectureType.all, groupId, "", userId, groupBy, "week",
                TimeUtils.formatMillis("yyyy-MM-dd", startTime), TimeUtils.formatMillis("yyyy-MM-dd", endTime),
                (resp, e) -> onCalendarStatisticsLoaded(resp, e));
    }

    /**
     * Redraws one card's status area. The countdown calls it every second and bindHolder calls it
     * for pending lectures.
     */
    private void updateCountdown(SLecture lecture, TextView statusText, ImageView statusIcon, ImageView coverMaskView, TextView actionText, ImageView markIcon,
            ColorFilterTextView tagText, AutoRelativeLayout extraLayout, LinearLayout actionLayout) {
        String cacheKey = MyTimetableActivity.getCacheKey();
        LectureCardHelper.bindLectureCardWithProgress(getContext2(), lecture, statusText, statusIcon, coverMaskView, actionText, markIcon, cacheKey, tagText, extraLayout, actionLayout);
    }

    /**
     * Used once at startup to find the first day with lectures before the first week is loaded.
     */
    private void fetchUpcomingStatistics() {
        showLoading();
        // statistics for the next 14 days
        Calendar upcoming = Calendar.getInstance();
        upcoming.setTimeZone(AppRuntime.instance.timeZone);
        long startTime = upcoming.getTimeInMillis();
        // The range runs from now to 14 days later, in the app's zone.
        upcoming.add(Calendar.DAY_OF_MONTH, 14);
        long endTime = upcoming.getTimeInMillis();
        String groupId = groupInfo == null ? "" : groupInfo.id;
        String userId = groupInfo == null && !AppBootstrap.userSession.isAdmin() ? AppBootstrap.userSession.profile.userId : "";
        String groupBy = AppBootstrap.userSession.isAdmin() ? "user" : "time";
        ServiceRegistry.ticketService.getLectureStatistics("", eLectureType.all, groupId, "", userId, groupBy, "week",
                TimeUtils.formatMillis("yyyy-MM-dd", startTime), TimeUtils.formatMillis("yyyy-MM-dd", endTime),
                this::onWeekStatisticsLoaded);
    }

    /**
     * Content is editable when the lecture's teacher is the current user or the lecture sets
     * hasEditContent.
     */
    protected void openBookEditor(SLecture theLecture, boolean editMode) {
        boolean canEditContent = UserUtils.isSelf(theLecture.teacher.userId) || theLecture.hasEditContent;
        ShowBooksParameter.edit(getContext2(), theLecture, !TextHelper.isEmpty(theLecture.groupId) && canEditBooks, canEditContent, editMode);
    }

    /**
     * Unpauses, stores the date and recomputes the end date, then reloads. The load itself takes
     * its day from the calendar field in onSessionChecked.
     */
    public void setSelectedDate(String date) {
        setPaused(false);
        selectedDate = date;
        updateQueryEndDate();
        refresh(null);
    }

    /**
     * A null type keeps the current one. Before initSubviews and after onDestroyView only the type
     * changes.
     */
    public void refresh(eLiveLectureType type) {
        if (type != null) {
            this.liveLectureType = type;
        }
        if (listBinder != null) {
            setPaused(false);
            listBinder.refresh();
        }
    }

    /**
     * With filterIndex 1 the end date becomes selectedDate plus 29 days, and with index 2 it is
     * empty. The list then scrolls to the top.
     */
    public void updateQueryEndDate() {
        int days = sheetMenuDays[filterIndex];
        if (days != 0) {
            queryEndDate = DateUtils.dateOnlyFormatter.plusDays(selectedDate, days);
        } else {
            queryEndDate = "";
        }
        if (listBinder != null) {
            listBinder.scrollToPosition(0, true);
        }
    }

    // silently reloads the list every 30 seconds
    void startRefreshTimer() {
        // Cancelling first keeps repeated calls, such as one in initSubviews followed by one in
        // onResume, from leaving two timers running.
        stopRefreshTimer();
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer thread must not touch views, so the reload is posted to the main
                // thread.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (listBinder != null) {
                        // Tracked positions are dropped because bindHolder records them again.
                        // Pausing keeps the loader hidden and the scroll position where it is.
                        lectureItems.clear();
                        stopCountdown();
                        setPaused(true);
                        listBinder.refresh();
                    }
                });
            }
        }, 30000L, 30000L);
    }

    @Override
    protected void initSubviews() {
        // Must come before any use of the calendar, so every day computed from it uses the app's
        // zone.
        calendar.setTimeZone(AppRuntime.instance.timeZone);
        InstAppContext.screenHelper.setup(activity, true);
        calendarIcon = (ColorFiltImageView) findViewById(R.id.iv_calendar);
        calendarContainer = (AutoConstraintLayout) findViewById(R.id.cl_calendar);
        calendarTitle = (TextView) findViewById(R.id.tv_calendar);
        calendarView = (LSCalendarView) findViewById(R.id.homeworklist_calendar_view);
        todayText = (RTextView) findViewById(R.id.tv_today);
        calendarIcon.setVisibility(compactCalendar ? View.VISIBLE : View.GONE);
        calendarContainer.setVisibility(compactCalendar ? View.GONE : View.VISIBLE);
        // Deferred until the strip is measured, because setupCalendar divides its width.
        calendarView.post(() -> setupCalendar());
        calendarIcon.setOnClickListener(this);
        calendarContainer.setOnClickListener(this);
        todayText.setOnClickListener(this);
        // When not embedded, the range filter starts at the 6-day entry. The filter view is hidden
        // and used only as the anchor of a menu that stays open, with three items that each set
        // the index, recompute the end date and reload.
        if (!embedded) {
            filterIndex = 0;
            AutoLinearLayout filterView = (SheetMenuControllerView) findViewById(R.id.time_filter_view);
            filterView.setVisibility(View.GONE);
            new SheetMenuDialog.SheetMenuBuilder().addItemWithFlag(sheetMenuTitles[0], false, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    filterIndex = 0;
                    updateQueryEndDate();
                    refresh(null);
                }
            }).addItemWithFlag(sheetMenuTitles[1], false, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    filterIndex = 1;
                    updateQueryEndDate();
                    refresh(null);
                }
            }).addItemWithFlag(sheetMenuTitles[2], false, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    filterIndex = 2;
                    updateQueryEndDate();
                    refresh(null);
                }
            }).setTitle(sheetMenuTitles[0]).setKeepOpen(true).setActivityAndAnchor(getContext2(), filterView).show();
            updateQueryEndDate();
            // headerContainer is assigned only here, so it is non-null only when the page is not
            // embedded and scrolling is enabled. The fade in onScrolled checks the same two flags.
            if (scrollEnabled) {
                headerContainer = (AutoLinearLayout) findViewById(R.id.stu_timetable_header_container);
                headerContainer.setVisibility(View.GONE);
                headerContainer.setOnClickListener(this::onHeaderClick);
            }
        }
        returnTopView = (ImageView) findViewById(R.id.stu_timetable_return_top);
        returnTopView.setOnClickListener(this::onReturnTopClick);
        recyclerView = (RecyclerView) findViewById(R.id.stu_timetable_rc);
        cacheHelper = new ScrollFadeHelper();
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The binder drives this page through setup(this, this, ...), with this class as both the
        // loader and the holder binder.
        listBinder = new RecyclerViewBinder<>(getContext2(), recyclerView, null, 1, 1);
        listBinder.setup(this, this, -1);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                // The return-top button is shown only after scrolling stops away from the first
                // item.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView list = recyclerView;
                    if (list != null) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) list.getLayoutManager();
                        if (layoutManager != null) {
                            int firstVisible = layoutManager.findFirstVisibleItemPosition();
                            returnTopView.setVisibility(firstVisible == 0 ? View.GONE : View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                // The header fades only while the first item is visible, driven by the offset that
                // ScrollFadeHelper computes.
                if (!embedded && scrollEnabled && firstVisible == 0) {
                    int offset = cacheHelper.computeOffset(layoutManager, true);
                    cacheHelper.applyScrollFade(headerContainer, offset);
                }
            }
        });
        tableContainer = (AutoRelativeLayout) findViewById(R.id.table_container);
        // Starts with no data and a no-course-today message until the first load says otherwise.
        emptyView = new GridListDefaultView(activity, true);
        emptyView.attachTo(tableContainer);
        emptyView.setHasData(false);
        setupEmptyView(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_header_no_course_today), "");
        // Event 41 from the host triggers a list reload.
        getContext2().registerCallback(41, new Callback() {
            @Override
            public void onMessage(int event, Object data) {
                refresh(null);
            }
        });
        startRefreshTimer();
        // Pending task 76 triggers a list reload as well.
        addPendingTask(76, new Callback() {
            @Override
            public void onMessage(int event, Object data) {
                refresh(null);
            }
        });
        // Set last so selectDate cannot run before the calendar view is found.
        viewReady = true;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (listBinder != null) {
            // The binder's refresh is turned off while paused and back on when unpaused.
            listBinder.setRefreshEnabled(!paused);
        }
    }

    public void selectDate(long timeMillis, String date) {
        if (!viewReady) {
            return;
        }
        // A non-positive time is clamped to 0 and leaves the calendar alone. The strip is then
        // pointed at the calendar's existing day.
        if (timeMillis <= 0L) {
            timeMillis = 0L;
        } else {
            calendar.setTimeInMillis(timeMillis);
        }
        String day = TimeUtils.formatMillis("yyyy-MM-dd", calendar.getTimeInMillis());
        calendarView.setInitialDateV2(day);
        calendarView.setSelectDate(timeMillis);
    }

    @Override
    public void showLoading() {
        // Silent reloads from the refresh timer run without a loader.
        if (paused) {
            return;
        }
        super.showLoading();
    }

    // ticks every second for a day, updating countdowns of today's tracked lectures
    protected void startCountdown() {
        stopCountdown();
        // 86,400,000 ms is 24 hours in 1,000 ms steps.
        countDownTimer = new CountDownTimer(86400000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                List<LectureItemInfo> items = lectureItems;
                if (items != null && items.size() > 0) {
                    for (int index = 0; index < lectureItems.size(); index++) {
                        // Only cards that are on screen get a holder. Off-screen positions are
                        // skipped on this tick.
                        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(lectureItems.get(index).position);
                        if (holder != null && getContext2() != null && getContext2().isActive()) {
                            StuTimetableViewHolder3 timetableHolder = (StuTimetableViewHolder3) holder;
                            // Guards against positions recorded before the list shrank. The
                            // lecture is read from the binder at that position, not taken from the
                            // stored object.
                            if (lectureItems.get(index).position < listBinder.getCount()) {
                                updateCountdown((SLecture) listBinder.getItem(lectureItems.get(index).position), timetableHolder.statusText, timetableHolder.statusIcon,
                                        timetableHolder.coverMaskView, timetableHolder.actionText, timetableHolder.markIcon, timetableHolder.tagText,
                                        timetableHolder.extraLayout, timetableHolder.actionLayout);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                stopCountdown();
            }
        };
        countDownTimer.start();
    }

    /** The page's teardown, run as the page is released (its host's onDestroy), not when the host resumes. */
    @Override
    public void onDestroyView() {
        // Fields are cleared so later callbacks, which check for null, find nothing to update.
        viewReady = false;
        stopRefreshTimer();
        recyclerView = null;
        if (emptyView != null) {
            emptyView.release2();
            emptyView = null;
        }
        stopCountdown();
        if (lectureItems != null) {
            lectureItems.clear();
            lectureItems = null;
        }
        if (listBinder != null) {
            listBinder = null;
        }
        super.onDestroyView();
    }

    void stopRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * Safe to call repeatedly, because the field is nulled after cancel.
     */
    public void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh timer runs only between onResume and onPause, which stops it.
        startRefreshTimer();
    }

    @Override
    public void bindHolder(StuTimetableViewHolder3 holder, int position, SLecture lecture) {
        // Cards are reused, so every field that bindHolder changes is reset or reassigned here.
        boolean pending = LectureCardHelper.isPending(lecture.startTime);
        boolean onLeave = lecture.lectureUserStatus == eLectureStatus.leave;
        // Falls back to the course title when the lecture title is empty.
        holder.titleText.setText(TextUtils.isEmpty(lecture.title) ? lecture.courseTitle : lecture.title);
        holder.groupLayout.setVisibility(groupInfo == null ? View.VISIBLE : View.GONE);
        if (lecture.getOpenType() == eCourseOpenType.seriesCourses) {
            AppBootstrap.contentObserver.load(lecture.snapshotUrl, holder.coverImage, R.drawable.img_opw_book_error);
            holder.coverMaskView.setImageResource(R.drawable.ls_course_opw_course_bg_cover_phone);
        } else {
            AppBootstrap.contentObserver.load(lecture.snapshotUrl, holder.coverImage,
                    VersionSwitch.select(R.drawable.ls_course_default_bg, R.drawable.ls_course_default_bg_portrait));
            holder.coverMaskView.setImageResource(0);
        }
        holder.timeText.setText(LectureCardHelper.formatTimeRange(lecture.startTime, lecture.endTime));
        SUser teacher = lecture.teacher;
        // Foreign-teacher offline lectures show the foreign teacher when one is set, and otherwise
        // the regular teacher.
        if (lecture.lectureType == eLectureType.foreign_teacher_offline && lecture.foreignTeacher != null) {
            teacher = lecture.foreignTeacher;
        }
        holder.teacherText.setText(NickNameDisplay.getDisplayName(teacher));
        holder.groupText.setText(lecture.groupName);
        RTextView typeText = holder.typeText;
        // English UI with an online lecture uses font_text_t10. Every other case uses
        // font_text_t9.
        typeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ViewStyleHelper.getDimension(typeText.getContext(),
                        AppBootstrap.kidsSetting.language == eLan.en && lecture.isOnline() ? R.dimen.font_text_t10 : R.dimen.font_text_t9));
        holder.typeText.setText(LectureTypeUtils.getTypeName(lecture.lectureType));
        if (lecture.lectureType.isOffline()) {
            holder.typeText.getHelper().m(SkinUtils.getColor(R.color.ls_color_theme_80));
        } else {
            holder.typeText.getHelper().m(SkinUtils.getColor(R.color.ls_color_yellow_new));
        }
        SkinUtils.setTextColor(holder.typeText, R.color.white);
        holder.itemLayout.setOnClickListener(view -> onLectureClick(lecture, view));
        holder.actionText.setOnClickListener(view -> onActionClick(lecture, onLeave, holder, view));
        // Clears state left by a previous binding before the card helpers set it again.
        holder.statusIcon.setImageResource(0);
        holder.statusIcon.setVisibility(View.GONE);
        holder.actionLayout.setOnClickListener(null);
        holder.actionLayout.setClickable(false);
        // Pending lectures get the countdown-style binding and are tracked for ticking. All others
        // get the full static binding.
        if (pending) {
            holder.actionLayout.setVisibility(View.VISIBLE);
            updateCountdown(lecture, holder.statusText, holder.statusIcon, holder.coverMaskView, holder.actionText, holder.markIcon, holder.tagText, holder.extraLayout, holder.actionLayout);
            // track the lecture once so the countdown timer can refresh it
            boolean tracked = false;
            // Matches by lecture id, so a lecture bound twice is tracked once with the position
            // from its first binding.
            for (int index = 0; index < lectureItems.size(); index++) {
                if (lecture.id == lectureItems.get(index).lecture.id) {
                    tracked = true;
                }
            }
            if (!tracked) {
                LectureItemInfo info = new LectureItemInfo();
                info.lecture = lecture;
                info.statusView = holder.statusText;
                info.actionView = holder.actionText;
                info.position = position;
                lectureItems.add(info);
            }
        } else {
            LectureCardHelper.bindLectureCardFull(getContext2(), lecture, MyTimetableActivity.getCacheKey(), holder.statusText, holder.actionText, holder.tagText,
                    holder.extraLayout, holder.statusIcon, holder.actionLayout);
        }
        // Both views are hidden after binding, whatever the helpers above set them to.
        holder.extraLayout.setVisibility(View.GONE);
        holder.tagText.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);
        int id = view.getId();
        // The calendar icon and container open the popup. The today button resets the calendar to
        // now and moves the strip to today.
        if (id != R.id.cl_calendar && id != R.id.iv_calendar) {
            if (id == R.id.tv_today) {
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendarView.goToToday(true);
            }
        } else {
            showCalendarPopup();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRefreshTimer();
    }

    @Override
    public void loadPage(int offset, int count, ListCallback<SLecture> listCallback) {
        // Shows the loader, then checks the session. The timetable request itself is made in
        // onSessionChecked.
        showLoading();
        ServiceRegistry.userService.checkSession((response, ex) -> onSessionChecked(listCallback, response, ex));
    }

    public void openHistory() {
        if (AppBootstrap.userSession.isTeacher()) {
            HistoryCourseActivity.start(getContext2());
        } else {
            WelveViaActivity.start(getContext2(), AppBootstrap.userSession.profile.userId);
        }
    }

    private void playVideo(String videoUrl) {
        // Opens the player for one recording URL with an empty second argument.
        TxVideoPLayerActivity.startWithUrl(getContext2(), videoUrl, "", new MediaPlayerListenerAdapter() {
            @Override
            public void onCompletion() {
                super.onCompletion();
            }
        });
    }

    protected void openBookEditorQuick(SLecture theLecture) {
        openBookEditor(theLecture, false);
    }

    @Override
    protected CourseListPresenter createPresenter() {
        return new CourseListPresenter();
    }

    @Override
    public StuTimetableViewHolder3 createHolder(ViewGroup parent, int viewType) {
        return new StuTimetableViewHolder3(parent, viewType);
    }

    /**
     * Time of the calendar field, which holds the day that is shown.
     */
    public long getSelectedTime() {
        return calendar.getTimeInMillis();
    }

    public long getSelectedTimeMillis() {
        return getSelectedTime();
    }

    /** Same as selectDate: a time of 0 keeps the calendar's day. */
    public void jumpToDate(long timeMillis, String lectureId) {
        selectDate(timeMillis, lectureId);
    }

    /**
     * One tracked pending lecture with the adapter position it had when bound. startCountdown
     * reads only the position.
     */
    public static class LectureItemInfo {
        public int position;
        public TextView statusView;
        public TextView actionView;
        public SLecture lecture;
    }
}
