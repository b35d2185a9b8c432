/*
 * Renders a list of lectures as timetable cards in a RecyclerView and turns taps on them into
 * calls on a LectureActionListener. Each bind asks LectureCardHelper for the lecture status and
 * hands the row to one of three status binders, which set the action button, the in-progress
 * animation, the replay entry and the time text. For a lecture still ahead later today, the row
 * gets a one-second CountDownTimer that rewrites the remaining time and switches the card once
 * start is reached. Timers live on the holder and in a SparseArray, so a rebind can cancel its own
 * and cancelAllTimers can stop every one. The listener's default methods forward the card-level
 * names to the screen-level hooks.
 */
package com.quanevan.tyty.inst.ui.course.timetable.adapter;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.LectureCardHelper;
import com.quanevan.tyty.inst.ui.course.timetable.MyTimetableActivity;
import com.ruffian.library.widget.RImageView;
import com.ruffian.library.widget.RTextView;
import com.zhy.autolayout.custom.RAutoLinearLayout;

import app.grouprole.GroupRoles;

import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

/**
 * 学校课表 Adapter。
 */
public class SchoolScheduleTableAdapter extends RecyclerView.Adapter<SchoolScheduleTableAdapter.LectureViewHolder> {

    private BaseActivity activity;
    private List<SLecture> lectures;
    private LectureActionListener listener;
    /**
     * Keyed by the action button's hashCode, so a holder that is bound again stores its new timer
     * under the same key and replaces the old entry.
     */
    private SparseArray<CountDownTimer> countDownTimers;

    public SchoolScheduleTableAdapter(BaseActivity activity, List<SLecture> lectures, LectureActionListener listener) {
        this.activity = activity;
        this.lectures = lectures;
        this.listener = listener;
        this.countDownTimers = new SparseArray<>();
    }

    /**
     * 根据 eLectureStatus 绑定状态展示
     */
    private void bindLectureStatus(final LectureViewHolder holder, final SLecture lecture, int position) {
        // Holders are recycled, so a timer from the lecture this row showed before is stopped
        // first; otherwise it would keep writing that lecture's countdown into the new row.
        if (holder.countDownTimer != null) {
            holder.countDownTimer.cancel();
        }
        eLectureStatus status = LectureCardHelper.getLectureStatus(lecture);
        // Only these three statuses change the card here; the cover, type, title and other fields
        // are set later by onBindViewHolder.
        switch (status) {
            case doing:
                bindDoingStatus(holder, lecture);
                break;
            case done:
                bindDoneStatus(holder, lecture);
                break;
            case not_start:
                bindNotStartStatus(holder, lecture, position);
                break;
        }
    }

    /**
     * The button appears for online lectures, and for offline ones only when the user is a
     * teacher; manageable lectures get the x_ke label and all others s_ke. The countdown also
     * calls this when an offline lecture reaches its start.
     */
    private void bindDoingStatus(final LectureViewHolder holder, final SLecture lecture) {
        holder.statusLayout.setVisibility(View.GONE);
        if (lecture.isOnline()) {
            holder.actionButton.setText(SkinUtils.getString(GroupRoles.isLectureManageable(lecture) ? R.string.button_course_x_ke : R.string.button_course_s_ke));
            holder.actionButton.setVisibility(View.VISIBLE);
        } else {
            if (AppBootstrap.userSession.isTeacher()) {
                holder.actionButton.setText(SkinUtils.getString(GroupRoles.isLectureManageable(lecture) ? R.string.button_course_x_ke : R.string.button_course_s_ke));
                holder.actionButton.setVisibility(View.VISIBLE);
            } else {
                holder.actionButton.setVisibility(View.GONE);
            }
        }
        holder.gifImage.setVisibility(View.VISIBLE);
        // Glide refuses loads for a destroyed activity, so the animated image is loaded only while
        // the activity is still live.
        if (activity != null && !activity.isFinishing()) {
            Glide.with(activity).load(R.drawable.ls_main_page_today_course_progress_grey).into(holder.gifImage);
        }
        holder.timeStatusText.setVisibility(View.VISIBLE);
        holder.timeStatusText.setText(SkinUtils.getString(R.string.description_zzsk));
    }

    private void bindDoneStatus(final LectureViewHolder holder, final SLecture lecture) {
        holder.gifImage.setVisibility(View.GONE);
        // Replay needs both the runtime flag and a recorded video; otherwise the layout is hidden
        // and its click listener cleared, so a recycled row keeps no replay tap from an earlier
        // lecture.
        if (AppBootstrap.appRuntime.recordReplayEnabled && lecture.hasRecordVideo()) {
            holder.statusLayout.setVisibility(View.VISIBLE);
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusIcon.setImageResource(R.drawable.icon_play_alpha);
            holder.statusText.setText(SkinUtils.getString(R.string.description_kthf));
            holder.statusLayout.setOnClickListener(view -> onReplayClick(lecture, holder, view));
        } else {
            holder.statusLayout.setVisibility(View.GONE);
            holder.statusIcon.setVisibility(View.GONE);
            holder.statusIcon.setImageDrawable(null);
            holder.statusText.setText(SkinUtils.getString(R.string.description_yjs));
            holder.statusLayout.setOnClickListener(null);
        }
        holder.timeStatusText.setVisibility(View.VISIBLE);
        holder.timeStatusText.setText(SkinUtils.getString(R.string.description_yjs));
        // The action button for ended lectures is left entirely to LectureCardHelper.
        LectureCardHelper.bindRoomDoneState(lecture,holder.actionButton);
    }

    private void bindNotStartStatus(final LectureViewHolder holder, final SLecture lecture, int position) {
        holder.statusLayout.setVisibility(View.GONE);
        holder.gifImage.setVisibility(View.GONE);

        // Button rules: a teacher who can manage the lecture sees x_ke only once isStartTime
        // holds; a teacher who can't always sees it, as s_ke or b_ke; anyone else sees s_ke for
        // online lectures once isStartTime holds, nothing for offline ones then, and yu_x before
        // that.
        if (AppBootstrap.userSession.isTeacher()) {
            if (GroupRoles.isLectureManageable(lecture)) {
                if (lecture.isStartTime(MyTimetableActivity.getCacheKey(), 10)) {
                    holder.actionButton.setText(SkinUtils.getString(R.string.button_course_x_ke));
                    holder.actionButton.setVisibility(View.VISIBLE);
                } else {
                    holder.actionButton.setVisibility(View.GONE);
                }
            } else {
                holder.actionButton.setVisibility(View.VISIBLE);
                if (lecture.isStartTime(MyTimetableActivity.getCacheKey(), 10)) {
                    holder.actionButton.setText(SkinUtils.getString(R.string.button_course_s_ke));
                } else {
                    holder.actionButton.setText(SkinUtils.getString(R.string.button_course_b_ke));
                }
            }
        } else {
            if (lecture.isStartTime(MyTimetableActivity.getCacheKey(), 10)) {
                if (lecture.isOnline()) {
                    holder.actionButton.setText(SkinUtils.getString(R.string.button_course_s_ke));
                    holder.actionButton.setVisibility(View.VISIBLE);
                } else {
                    holder.actionButton.setVisibility(View.GONE);
                }
            } else {
                holder.actionButton.setText(SkinUtils.getString(R.string.button_yu_x));
                holder.actionButton.setVisibility(View.VISIBLE);
            }
        }

        // The comparison uses the server clock, not the device clock. If start has already passed
        // while the status is still not_start, online lectures show the wks text and offline ones
        // switch to the in-progress display.
        if (DateUtils.dateTimeFormatter.isBefore(AppBootstrap.appSettings.serverClock.nowText(), lecture.startDateTime)) {
            holder.timeStatusText.setVisibility(View.VISIBLE);
            final LectureViewHolder holder1 = holder;
            if (LectureCardHelper.isTodayByDate(lecture.startDateTime)) {
                holder.startingSoon = null;
                // The one-day run only bounds the timer; each tick recomputes the remaining time
                // from startDateTime instead of using millisUntilFinished, and a start later today
                // is always less than a day away.
                holder.countDownTimer = new CountDownTimer(24 * 60 * 60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // startingSoon is null until the first tick, which sets it from whole
                        // minutes left: 599999 ms gives 9, so true; 600000 ms gives 10, so false.
                        // Later ticks only turn it from false to true, and the zero branch runs
                        // only when neither earlier branch matched.
                        holder1.remainingMillis = DateUtils.getMillisUntilDate(lecture.startDateTime);
                        if (holder1.startingSoon == null) {
                            holder1.startingSoon = holder1.remainingMillis / 60000 < 10;
                        } else if (holder1.remainingMillis / 60000 < 10 && !holder1.startingSoon) {
                            holder1.startingSoon = true;
                        } else if (holder1.remainingMillis == 0) {
                            holder1.startingSoon = null;
                            holder1.countDownTimer.cancel();
                            if (lecture.isOnline()) {
                                holder1.timeStatusText.setText(SkinUtils.getString(R.string.description_wks));
                            } else {
                                bindDoingStatus(holder, lecture);
                            }
                        }
                        // At zero the text set by the branch above is left in place instead of a
                        // zero duration.
                        if (holder1.remainingMillis != 0) {
                            holder1.timeStatusText.setText(DateUtils.formatDuration(activity, holder1.remainingMillis));
                        }
                    }

                    @Override
                    public void onFinish() {
                        holder1.startingSoon = null;
                        holder1.countDownTimer.cancel();
                        if (lecture.isOnline()) {
                            holder1.timeStatusText.setText(SkinUtils.getString(R.string.description_wks));
                        } else {
                            bindDoingStatus(holder, lecture);
                        }
                    }
                };
                holder.countDownTimer.start();
                // Registered so cancelAllTimers can stop it when the screen no longer needs the
                // rows.
                countDownTimers.put(holder.actionButton.hashCode(), holder.countDownTimer);
            } else {
                holder.timeStatusText.setText(SkinUtils.getString(R.string.description_wks));
            }
        } else {
            if (lecture.isOnline()) {
                holder.timeStatusText.setText(SkinUtils.getString(R.string.description_wks));
            } else {
                bindDoingStatus(holder, lecture);
            }
        }
    }

    private void onReplayClick(SLecture lecture, LectureViewHolder holder, View view) {
        ClickTracker.onClick(view);
        if (listener != null) {
            // The status layout is passed as the view, since it is what the replay tap lands on.
            listener.onReplayClicked(lecture, holder.statusLayout);
        }
    }

    private void onActionClick(SLecture lecture, LectureViewHolder holder, View view) {
        ClickTracker.onClick(view);
        // LectureCardHelper picks one callback from the lecture, the button and whether the user's
        // status is leave; each callback maps to one listener method, and every one checks for a
        // null listener.
        LectureCardHelper.dispatchCardActionVariant(lecture, holder.actionButton, lecture.lectureUserStatus == eLectureStatus.leave, new LectureCardHelper.CardActionListener() {
            @Override
            public void onViewOnly() {
                if (listener != null) {
                    listener.onActionStart(lecture);
                }
            }

            @Override
            public void onJoinUnavailable() {
                if (listener != null) {
                    listener.onLectureEnter(lecture);
                }
            }

            @Override
            public void onWaiting() {
                if (listener != null) {
                    listener.onActionCancel(lecture);
                }
            }

            @Override
            public void onHostEnter() {
                if (listener != null) {
                    listener.onLectureEdit(lecture);
                }
            }

            @Override
            public void onStudentEnter() {
                if (listener != null) {
                    listener.onActionView(lecture, holder.actionButton);
                }
            }
        });
    }

    private void onItemClick(SLecture lecture, View view) {
        ClickTracker.onClick(view);
        if (listener != null) {
            listener.onLectureDetail(lecture);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final LectureViewHolder holder, int i) {
        final SLecture lecture = lectures.get(i);
        // Copies lectureId into id on the shared list element, changing it in place before any
        // binder reads the lecture.
        lecture.id = lecture.lectureId;
        bindLectureStatus(holder, lecture, i);
        // Series courses use a book error placeholder and an overlay cover drawable; every other
        // type uses the default background and clears the overlay, which a recycled row would
        // otherwise keep.
        if (lecture.getOpenType() == eCourseOpenType.seriesCourses) {
            AppBootstrap.contentObserver.loadImage(lecture.snapshotUrl, holder.coverImage, R.drawable.img_opw_book_error);
            holder.coverImageV2.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_course_opw_course_bg_cover_phone));
        } else {
            AppBootstrap.contentObserver.loadImage(lecture.snapshotUrl, holder.coverImage, R.drawable.ls_course_default_bg);
            holder.coverImageV2.setImageResource(0);
        }
        // With no type the badge is INVISIBLE, not GONE, so the row keeps its layout; offline uses
        // the theme color and every other type the yellow one, both with white text.
        if (lecture.lectureType != null) {
            holder.lectureTypeView.setVisibility(View.VISIBLE);
            holder.lectureTypeView.setText(lecture.lectureType.getTypeName());
            if (eLectureType.offline.equals(lecture.lectureType)) {
                holder.lectureTypeView.getHelper().m(SkinUtils.getColor(R.color.ls_color_theme_80));
            } else {
                holder.lectureTypeView.getHelper().m(SkinUtils.getColor(R.color.ls_color_yellow_new));
            }
            holder.lectureTypeView.setTextColor(SkinUtils.getColor(R.color.white));
        } else {
            holder.lectureTypeView.setVisibility(View.INVISIBLE);
        }
        holder.courseNameText.setText(lecture.title);

        // Both ends go through resolveEndTime with the same startDateTime, so start and end rest
        // on the lecture's start date.
        String startDateTimeStr = LectureCardHelper.resolveEndTime(lecture.startDateTime, lecture.startTime);
        String endDateTimeStr = LectureCardHelper.resolveEndTime(lecture.startDateTime, lecture.endTime);
        holder.startEndText.setText(LectureCardHelper.formatDateRange(startDateTimeStr, endDateTimeStr));

        holder.teacherText.setText(lecture.teacher != null ? lecture.teacher.getShowName() : "");
        List<String> gNameList = lecture.groupNameList;
        // With group names present the count comes from groupIds, not groupNameList; otherwise the
        // single group title is shown, or nothing.
        if (gNameList != null && !gNameList.isEmpty()) {
            holder.classText.setText(String.format(SkinUtils.getString(R.string.description_class_count_android), lecture.groupIds.size()));
        } else {
            holder.classText.setText(TextUtils.isEmpty(lecture.groupTitle) ? "" : lecture.groupTitle);
        }
        // Listeners are set on every bind so their closures capture this position's lecture and
        // holder.
        holder.actionButton.setOnClickListener(view -> onActionClick(lecture, holder, view));
        holder.itemView.setOnClickListener(view -> onItemClick(lecture, view));
    }

    @Override
    public int getItemCount() {
        return lectures.size();
    }

    @NonNull
    @Override
    public LectureViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches rows itself.
        return new LectureViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.course_item_school_schedule_table, viewGroup, false)
        );
    }

    /**
     * 取消所有倒计时
     */
    public void cancelAllTimers() {
        // Timers are cancelled but left in the array, so calling this again only cancels them
        // again.
        if (countDownTimers == null) return;
        for (int j = 0, length = countDownTimers.size(); j < length; j++) {
            CountDownTimer timer = countDownTimers.get(countDownTimers.keyAt(j));
            if (timer != null) {
                timer.cancel();
            }
        }
    }


    /**
     * Caches the row's views and carries its countdown state: the running timer, the last computed
     * remaining milliseconds, and startingSoon, which is null until a tick has classified the row.
     */
    class LectureViewHolder extends RecyclerView.ViewHolder {

        private RImageView coverImage;
        private RImageView coverImageV2;
        private RAutoLinearLayout statusLayout;
        private ImageView statusIcon;
        private TextView statusText;
        private RTextView lectureTypeView;
        private TextView courseNameText;
        private TextView startEndText;
        private ImageView gifImage;
        private TextView timeStatusText;
        private TextView teacherText;
        private TextView classText;
        private RTextView actionButton;

        private CountDownTimer countDownTimer;
        private long remainingMillis = 0;
        private Boolean startingSoon = null;

        public LectureViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = (RImageView) itemView.findViewById(R.id.iv_cover);
            coverImageV2 = (RImageView) itemView.findViewById(R.id.iv_cover_v2);
            statusLayout = (RAutoLinearLayout) itemView.findViewById(R.id.ll_lecture_status);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_lecture_status);
            statusText = (TextView) itemView.findViewById(R.id.tv_lecture_status);
            lectureTypeView = (RTextView) itemView.findViewById(R.id.tv_lecture_type);
            courseNameText = (TextView) itemView.findViewById(R.id.tv_course_name);
            startEndText = (TextView) itemView.findViewById(R.id.tv_start_and_end);
            gifImage = (ImageView) itemView.findViewById(R.id.iv_gif);
            timeStatusText = (TextView) itemView.findViewById(R.id.tv_lecture_time_status);
            teacherText = (TextView) itemView.findViewById(R.id.tv_teacher);
            classText = (TextView) itemView.findViewById(R.id.tv_class);
            actionButton = (RTextView) itemView.findViewById(R.id.tv_btn);
        }
    }

    /**
     * 课程操作回调接口
     */
    /**
     * What the table's cells ask for. The card routing (see onActionClick) calls the first names;
     * each hands on to the name of what the screen does, so a screen overrides the names it uses.
     */
    public interface LectureActionListener {
        /** The remark exists but this user can't write it: show it. */
        default void onLectureEnter(SLecture lecture) {
            // Forwards to onRemarkDetail; a screen overriding this name skips that hook.
            onRemarkDetail(lecture);
        }

        /** The host writes the after-class remark. */
        default void onLectureEdit(SLecture lecture) {
            onRemark(lecture);
        }

        default void onLectureDetail(SLecture lecture) {
            // Item taps from onItemClick end up in onCourseDetail.
            onCourseDetail(lecture);
        }

        default void onReplayClicked(SLecture lecture, View view) {
            onPlayback(lecture, view);
        }

        /** The lecture's books, to look at. */
        default void onActionStart(SLecture lecture) {
            onOpenBooks(lecture);
        }

        /** Preparing or previewing: the lecture's books, to edit. */
        default void onActionCancel(SLecture lecture) {
            onEditBooks(lecture);
        }

        /** Enter the lecture. */
        default void onActionView(SLecture currentLecture, View actionButton) {
            onEnterClass(currentLecture, actionButton);
        }

        /**
         * All screen-level hooks are empty by default, so any action a screen does not override
         * has no effect.
         */
        default void onRemarkDetail(SLecture lecture) {
        }

        default void onRemark(SLecture lecture) {
        }

        default void onCourseDetail(SLecture lecture) {
        }

        default void onPlayback(SLecture lecture, View button) {
        }

        default void onOpenBooks(SLecture lecture) {
        }

        default void onEditBooks(SLecture lecture) {
        }

        default void onEnterClass(SLecture lecture, View button) {
        }
    }
}
