/*
 * Shows the signed-in user's lectures for one day as a list whose first row is a count header,
 * followed by one card per lecture. loadPage first syncs server time, then fetches the timetable
 * for currentDate. It drops lectures hidden from limited-view sessions, caches today's lectures,
 * prepends a blank SLecture as the header row and hands the list to the RecyclerViewBinder.
 * createHolder and bindHolder turn rows into either the header or a lecture card. Each card's
 * status label is derived from the server clock. Card clicks in the non-portrait app cast the host
 * from setHost to MainItemActionHandler, so setHost must be called with such an object before any
 * click.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.LecturesResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.course.eLiveLectureType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.common.ui.base.RecyclerViewItemSpacingDivider;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.LectureCardHelper;
import com.quanevan.tyty.inst.ui.course.courseDetail.CourseDetailV3Activity;
import com.quanevan.tyty.inst.ui.course.progress.LectureDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.home.contract.FullMainView;

import app.attainment.books.MainItemActionHandler;

import app.helper.NickNameDisplay;

import java.util.ArrayList;
import java.util.List;

import ui.paging.ItemCounter;
import ui.paging.ItemSource;

import app.permission.Permissions;

import resource.SkinUtils;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import tracking.ClickTracker;

public class TodayScheduleFragment extends Fragment implements PagedLoader<SLecture>, ItemSource<SLecture, RecyclerView.ViewHolder> {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerViewBinder<SLecture, RecyclerView.ViewHolder> binder;
    /**
     * Starts as today's date. Only the first load resets it, so later loads keep whatever date it
     * holds.
     */
    protected String currentDate = DateUtils.dateOnlyFormatter.getToday(true);
    protected String filter = "";
    /**
     * Number of real lectures from the last non-empty load, shown by the header row; the prepended
     * blank SLecture is not counted.
     */
    private int lectureCount;
    private BaseActivity activity;
    /**
     * Cleared by the first onRefreshLectures, so only that first load forces currentDate back to
     * today.
     */
    protected boolean firstLoad = true;

    private FullMainView host;

    /**
     * Card for one lecture; the views are looked up from item_today_schedule when the holder is
     * built.
     */
    public class TodayScheduleViewHolder extends ViewHolderBase {
        public TextView typeText = (TextView) findView(R.id.tv_type);
        public TextView timeText = (TextView) findView(R.id.tv_time);
        public TextView stateText = (TextView) findView(R.id.tv_state);
        public RoundImageView iconView = (RoundImageView) findView(R.id.iv_icon);
        public TextView titleText = (TextView) findView(R.id.tv_title);
        public TextView classNameText = (TextView) findView(R.id.tv_class_name);
        public TextView teacherNameText = (TextView) findView(R.id.tv_teacher_name);
        public ColorFilterTextView reminderButton = (ColorFilterTextView) findView(R.id.tv_sktx);
        public ColorFilterTextView rollCallButton = (ColorFilterTextView) findView(R.id.tv_ktdm);
        public TextView assistantNameText = (TextView) findView(R.id.tv_assistant_name);
        public View spanView = findView(R.id.view_span);

        public TodayScheduleViewHolder(ViewGroup parent, int viewType) {
            super(R.layout.item_today_schedule, parent, viewType);
        }
    }

    /**
     * Header row for position 0; it reuses the tv_time id from its own layout to show the day and
     * lecture count.
     */
    public class TodayScheduleCountViewHolder extends ViewHolderBase {
        public TextView countText = (TextView) findView(R.id.tv_time);

        public TodayScheduleCountViewHolder(ViewGroup parent, int viewType) {
            super(R.layout.item_today_schedule_count, parent, viewType);
        }
    }

    /*** 更新课节状态 **/
    private void updateStatusView(SLecture sLecture, TextView stateText) {
        // Both branches compare against the server clock text rather than the device time, so a
        // wrong device clock does not change the label.
        String currentServiceTime = AppBootstrap.appSettings.serverClock.nowText();
        stateText.setVisibility(View.VISIBLE);
        if (sLecture.isOnline() && sLecture.lectureStatus == eLectureStatus.doing) {
            // For a live lecture still marked doing, flag is true when 30 or more whole minutes
            // remain before endTime, and it then picks description_yjs in the assist color;
            // otherwise it picks description_zzsk in theme blue.
            boolean flag = !isWithinHalfHour(sLecture.endTime);
            stateText.setText(SkinUtils.getString(flag ? R.string.description_yjs : R.string.description_zzsk));
            if (flag) {
                SkinUtils.setTextColor(stateText, R.color.ls_new_color_assist);
            } else {
                SkinUtils.setTextColor(stateText, R.color.ls_color_theme_blue);
            }
        } else if (sLecture.isOnline() && sLecture.lectureStatus == eLectureStatus.done) {
            stateText.setText(SkinUtils.getString(R.string.description_yjs));
            SkinUtils.setTextColor(stateText, R.color.ls_new_color_assist);
        } else {
            // Offline or otherwise untracked lectures are judged only by time: past endTime gives
            // description_yjs, before startTime gives description_wks, anything between gives
            // description_zzsk.
            if (DateUtils.dateTimeFormat.isBefore(sLecture.endTime, currentServiceTime)) {
                stateText.setText(SkinUtils.getString(R.string.description_yjs));
                SkinUtils.setTextColor(stateText, R.color.ls_new_color_assist);
            } else if (DateUtils.dateTimeFormat.isBefore(currentServiceTime, sLecture.startTime)) {
                stateText.setText(SkinUtils.getString(R.string.description_wks));
                SkinUtils.setTextColor(stateText, R.color.ls_new_color_yellow);
            } else {
                stateText.setText(SkinUtils.getString(R.string.description_zzsk));
                SkinUtils.setTextColor(stateText, R.color.ls_color_theme_blue);
            }
        }
    }

    /**
     * 当前时间距离课节结束的时间小于30分钟
     */
    private boolean isWithinHalfHour(String fullCourseEndTime) {
        // The long division truncates, so 1,799,999 ms becomes 29 minutes and counts as within
        // half an hour.
        long minutesBetween = DateUtils.getMillisBetween(AppBootstrap.appSettings.serverClock.nowText(), fullCourseEndTime) / 60000;
        return minutesBetween < 30;
    }

    /**
     * 保存今天开始的课节列表，原列表原样返回
     */
    private List<SLecture> cacheUnfinishedLectures(List<SLecture> unCourseList) {
        // A null or empty list leaves any earlier kUnFinishCourseNumber entry untouched.
        if (unCourseList != null && unCourseList.size() != 0) {
            ArrayList<SLecture> todayUnfinishedLectures = new ArrayList<>();
            for (int i = 0; i < unCourseList.size(); i++) {
                SLecture lecture = unCourseList.get(i);
                // Lectures without a startTime are skipped before the date check.
                if (!TextUtils.isEmpty(lecture.startTime) && LectureCardHelper.isTodayByDate(lecture.startTime)) {
                    todayUnfinishedLectures.add(lecture);
                }
            }
            // The cache gets its own filtered list, built before the header row is inserted, so it
            // holds real lectures only.
            AppBootstrap.appRuntime.memoryCache.put("kUnFinishCourseNumber", todayUnfinishedLectures);
        }
        // Returns the same list instance it was given, so the caller's later add(0, ...) still
        // acts on the list it built.
        return unCourseList;
    }

    @Override
    public void onResume() {
        ClickTracker.onFragmentResume(this);
        super.onResume();
        // Reloads only when nothing is shown yet, so returning to a filled list does not fetch
        // again; binder is already set because onViewCreated runs before onResume.
        if (!isHidden() && recyclerView.getChildCount() == 0) {
            binder.refresh();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (BaseActivity) getActivity();
        recyclerView = view.findViewById(R.id.recycleView);
        refreshLayout = view.findViewById(R.id.smart_refresh);
        recyclerView.addItemDecoration(new RecyclerViewItemSpacingDivider(AppBootstrap.appRuntime.dimenScaler.scaleX(20)));
        // The binder is built before disableRefresh and setup, and setup registers this fragment
        // both as the page loader and as the row source.
        binder = new RecyclerViewBinder<>(getActivity(), recyclerView, null, 0, 1);
        disableRefresh();
        binder.setup(this, this, -1);
        binder.setEmptyText(SkinUtils.getString(R.string.nodata_message_header_no_content_teacher_share));
        binder.setOnItemClickListener(new RecyclerAdapterBase.OnItemClickListener<SLecture, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position, SLecture item) {
                if (AppBootstrap.isPortraitApp()) {
                    // In the portrait app, a false result from the official-version guard stops
                    // the click before any navigation.
                    if (!OfficialVersionGuard.enforceOfficialOnPrint(getBaseActivity())) return;

                    long diffMinute = DateUtils.getMillisUntilDate(item.startTime);
                    if (Permissions.matchesUser(item.teacher.userId)) {
                        //根据startTime判断当前时间是否在课节上课前10分钟之内
                        boolean flag = false;
                        if (diffMinute / (1000 * 60) <= 10) {
                            flag = true;
                        }
                    }

                    // The result callback is empty, so nothing here reacts to the detail screen
                    // closing.
                    CourseDetailV3Activity.Companion.startForResultWithLecture(getBaseActivity().getHostActivity2(), item, (requestCode, data) -> {
                    });
                } else {
                    ((MainItemActionHandler) getHostView()).openAiReadTogether(item.courseId + "");

                }
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manager_list, container, false);
    }

    public void reloadIfVisible() {
        // binder is null until onViewCreated, so this does nothing before the view exists or while
        // the fragment is hidden.
        if (this.binder != null && !isHidden()) {
            this.binder.refresh();
        }
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        // View type 0 comes only from position 0 in getItemViewType, so the blank header SLecture
        // always gets the count holder.
        return viewType == 0 ? new TodayScheduleCountViewHolder(parent, viewType) : new TodayScheduleViewHolder(parent, viewType);
    }

    private BaseActivity getBaseActivity() {
        return activity;
    }


    @Override
    public void bindHolder(RecyclerView.ViewHolder viewHolder, int position, SLecture lecture) {
        if (viewHolder instanceof TodayScheduleViewHolder) {
            TodayScheduleViewHolder holder = ((TodayScheduleViewHolder) viewHolder);
            // Only one_to_one_live, one_to_many_live and public_course count as live; they get the
            // orange badge, and every other type, including null, gets the blue offline badge.
            boolean liveFlag = (lecture.lectureType != null && (lecture.lectureType == eLectureType.one_to_one_live || lecture.lectureType == eLectureType.one_to_many_live || lecture.lectureType == eLectureType.public_course));

            holder.titleText.setText(lecture.title);
            holder.typeText.setText(AppUtils.getLectureTypeName(lecture.lectureType));
            SkinUtils.setViewBackgroundDrawable(holder.typeText, liveFlag ? R.drawable.ls_bg_today_live_schedule : R.drawable.ls_bg_today_offline_schedule);
            SkinUtils.setTextColor(holder.typeText, liveFlag ? R.color.ls_orange_color_ff9c00 : R.color.ls_color_theme_blue);
            holder.timeText.setText(LectureCardHelper.formatDateRange(lecture.startTime, lecture.endTime));
            AppBootstrap.contentObserver.displayImage(lecture.snapshotUrl, holder.iconView, AppBootstrap.isPortraitApp() ? R.drawable.ls_course_default_bg_portrait : R.drawable.ls_course_default_bg);
            updateStatusView(lecture, holder.stateText);
            // Must run after updateStatusView, because it reads back the label just written: the
            // roll-call button shows only outside the portrait app and only when the label equals
            // description_yjs.
            holder.rollCallButton.setVisibility(
                    (AppBootstrap.isPortraitApp()) ? View.GONE :
                            (SkinUtils.getString(R.string.description_yjs).equals(holder.stateText.getText().toString())) ? View.VISIBLE : View.GONE
            );
            holder.classNameText.setText(SkinUtils.getString(R.string.description_class_sub) + lecture.groupName);

            // For foreign_teacher_offline lectures the foreign teacher is named when present,
            // falling back to the regular teacher; every other type uses the regular teacher.
            SUser user = lecture.lectureType == eLectureType.foreign_teacher_offline ?
                    lecture.foreignTeacher != null ? lecture.foreignTeacher : lecture.teacher
                    : lecture.teacher;

            String teacherName = NickNameDisplay.userDisplayName(user);
            String assistantName = lecture.assistant != null ? NickNameDisplay.userDisplayName(lecture.assistant) : "";
            //辅导老师显示
            if (!TextUtils.isEmpty(NickNameDisplay.userDisplayName(lecture.assistant))) {
                holder.assistantNameText.setVisibility(View.VISIBLE);
                holder.spanView.setVisibility(View.VISIBLE);
                holder.assistantNameText.setText(SkinUtils.getString(R.string.description_ass_speake) + assistantName);
            } else {
                holder.assistantNameText.setVisibility(View.GONE);
                holder.spanView.setVisibility(View.GONE);
            }
            holder.teacherNameText.setText(SkinUtils.getString(R.string.description_j_shi_2) + teacherName);
            holder.reminderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (AppBootstrap.isPortraitApp()) {
                        // In the portrait app the lecture detail screen opens only when the
                        // permission check passes for the lecture's teacher.
                        boolean isTeacher = Permissions.canAccessFeatureWithUser(lecture.teacher.userId);
                        if (isTeacher) {
                            LectureDetailActivity.start(getActivity(), lecture.groupId, lecture.id, lecture.lectureType, lecture.assignType, lecture.startTime, lecture.endTime);
                        }
                    } else {
                        ((MainItemActionHandler) getHostView()).openCallNames("", String.valueOf(lecture.id));

                    }
                }
            });
            holder.rollCallButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    ((MainItemActionHandler) getHostView()).openClassReview("" + lecture.lectureType, String.valueOf(lecture.id), lecture.courseTitle, holder.assistantNameText.getText().toString(), lecture.groupName, lecture.sourceCourseId);
                }
            });
        } else if (viewHolder instanceof TodayScheduleCountViewHolder) {
            TodayScheduleCountViewHolder holder = ((TodayScheduleCountViewHolder) viewHolder);
            // The header always uses today's date and weekday, not currentDate, followed by
            // lectureCount.
            holder.countText.setText(DateUtils.dateOnlyFormatter.getToday(true) + "（" + DateUtils.getWeekDay(DateUtils.dateOnlyFormatter.getToday(true)) + "）共 " + lectureCount + " 节课");
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Delegates the row count to ItemCounter, with this fragment as the item source.
        return ItemCounter.defaultItemCount(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        ClickTracker.onFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void onPause() {
        ClickTracker.onFragmentPause(this);
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        ClickTracker.onFragmentHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void loadPage(int pageNow, int pageSize, ListCallback<SLecture> callback) {
        // The sync result is passed on but never checked, so the lectures load whether or not
        // syncing succeeded.
        ServiceRegistry.timeService.syncServerTime((response, exception) -> onRefreshLectures(callback, response, exception));
    }

    /**
     * pageNow and pageSize are not used anywhere on this path, so the whole day arrives in one
     * callback.
     */
    private void onRefreshLectures(ListCallback<SLecture> loadCallback, ServiceResponse response, Exception exception) {
        if (firstLoad) {
            this.currentDate = DateUtils.dateOnlyFormatter.getToday(true);
            firstLoad = false;
        }
        TodayScheduleFragment.this.loadLectures(loadCallback);
    }

    public void loadLectures(ListCallback<SLecture> loadCallback) {
        // Asks for all live lecture types on currentDate and passes an empty string rather than
        // the filter field.
        ServiceRegistry.ticketService.getUserTimetableSimple(AppBootstrap.userSession.profile.userId, eLiveLectureType.all, this.currentDate, "", (response, exception) -> onLecturesLoaded(loadCallback, response, exception));
    }

    private void onLecturesLoaded(ListCallback<SLecture> callback, LecturesResponse response, Exception exception) {
        // A true result is treated as success; on failure the message shows and the callback gets
        // null data with a ServiceResult wrapping the exception.
        if (ErrorHandler.handleErrorWithMessage(getActivity(), response, exception, SkinUtils.getString(R.string.description_hqsj))) {
            List<SLecture> lectures = new ArrayList<>();
            if (response.lectures != null) {
                for (SLecture lecture : response.lectures) {
                    // In a limited-view session, lectures whose hide() is true are left out before
                    // caching and counting.
                    if (AppBootstrap.userSession.isLimitedView() && lecture.hide()) {
                        continue;
                    }

                    lectures.add(lecture);
                }
            }

            lectures = cacheUnfinishedLectures(lectures);
            // The header row is added only when there is at least one lecture. For example, 3
            // lectures give lectureCount 3 and a 4-row list with the blank SLecture at index 0,
            // while an empty list stays empty.
            if (lectures != null && lectures.size() > 0) {
                lectureCount = lectures.size();
                lectures.add(0, new SLecture());
            }
            callback.onDataLoaded(lectures, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(exception));
        }
    }


    private void disableRefresh() {
        // Called from onViewCreated after refreshLayout is found; both pull-to-refresh and
        // load-more are turned off, so loads come only from binder.refresh calls.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }

    public FullMainView getHostView() {
        return host;
    }

    public void setHost(FullMainView host) {
        this.host = host;
    }
}
