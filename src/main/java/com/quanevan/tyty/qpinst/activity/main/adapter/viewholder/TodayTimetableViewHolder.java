package com.quanevan.tyty.qpinst.activity.main.adapter.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;

import java.util.Date;

import app.helper.NickNameDisplay;
import resource.SkinUtils;
import tracking.ClickTracker;

/**
 * One of today's lectures on the phone's home page (TimetableAdapter): the day's header on the first row, then the
 * lecture's title, time, class, teachers and whether it has started. The row opens the lecture's detail, its button
 * opens the lecture (a live one offers live or playback), the picture opens the course, the header's button all
 * courses.
 */
public class TodayTimetableViewHolder extends RecyclerView.ViewHolder {

    /** What the row asks its screen to do; screens implement it as ActionListener or Listener. */
    public interface Callback {
        void onItemClick(SLecture lecture);

        void onContentClick(SLecture lecture);

        void onCourseClick(SLecture lecture);

        void onMenuClick(SLecture lecture, View anchor);

        void onAllClick();
    }

    /** The home training page's names for the row's actions. */
    public interface ActionListener extends Callback {
        void onLectureDetailClick(SLecture lecture);

        void onAllCoursesClick();

        void onCourseDetailClick(SLecture item);

        void onLectureContentClick(SLecture item);

        void onLiveOrPlaybackClick(SLecture item, View anchor);

        @Override
        default void onItemClick(SLecture lecture) {
            onLectureDetailClick(lecture);
        }

        @Override
        default void onContentClick(SLecture lecture) {
            onLectureContentClick(lecture);
        }

        @Override
        default void onCourseClick(SLecture lecture) {
            onCourseDetailClick(lecture);
        }

        @Override
        default void onMenuClick(SLecture lecture, View anchor) {
            onLiveOrPlaybackClick(lecture, anchor);
        }

        @Override
        default void onAllClick() {
            onAllCoursesClick();
        }
    }

    /** The teacher's course page's names for the row's actions. */
    public interface Listener extends Callback {
        void onEmptyClick();

        /** Opens the lecture's content. */
        void onLectureDetailClick(SLecture lecture);

        /** Opens the lecture's detail. */
        void onLectureClick(SLecture lecture);

        void onLectureMenuClick(SLecture lecture, View anchor);

        void onLectureLaunch(SLecture lecture);

        @Override
        default void onItemClick(SLecture lecture) {
            onLectureClick(lecture);
        }

        @Override
        default void onContentClick(SLecture lecture) {
            onLectureDetailClick(lecture);
        }

        @Override
        default void onCourseClick(SLecture lecture) {
            onLectureLaunch(lecture);
        }

        @Override
        default void onMenuClick(SLecture lecture, View anchor) {
            onLectureMenuClick(lecture, anchor);
        }

        @Override
        default void onAllClick() {
            onEmptyClick();
        }
    }

    private final View container;
    private final View headerButton;
    private final View headerIcon;
    private final TextView countText;
    private final TextView titleText;
    private final TextView typeText;
    private final TextView timeText;
    private final TextView stateText;
    private final ImageView avatarImage;
    private final TextView classNameText;
    private final TextView teacherText;
    private final TextView assistantText;
    private final TextView navigateText;
    private final View divider;
    private Callback callback;

    public TodayTimetableViewHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.include_home_training_today_timetable, parent, false));
    }

    public TodayTimetableViewHolder(@NonNull View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.acl_todayData);
        headerButton = itemView.findViewById(R.id.right_btn1);
        headerIcon = itemView.findViewById(R.id.icon_title1);
        countText = itemView.findViewById(R.id.tv_count);
        typeText = itemView.findViewById(R.id.tv_type);
        timeText = itemView.findViewById(R.id.tv_time);
        stateText = itemView.findViewById(R.id.tv_state);
        avatarImage = itemView.findViewById(R.id.iv_icon);
        titleText = itemView.findViewById(R.id.tv_title);
        classNameText = itemView.findViewById(R.id.tv_class_name);
        teacherText = itemView.findViewById(R.id.tv_teacher_name);
        assistantText = itemView.findViewById(R.id.tv_assistant_name);
        navigateText = itemView.findViewById(R.id.tv_navigate);
        divider = itemView.findViewById(R.id.view_lin);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * @param position the row's position; the first row carries the day's header with the lecture count
     */
    public void bind(int position, int count, final SLecture lecture) {
        boolean first = position == 0;
        countText.setVisibility(first ? View.VISIBLE : View.GONE);
        headerButton.setVisibility(first ? View.VISIBLE : View.GONE);
        headerIcon.setVisibility(first ? View.VISIBLE : View.GONE);
        if (first) {
            String today = DateUtils.getNowDateTimeString(false);
            countText.setText((today.length() >= 10 ? today.substring(0, 10) : today) + " (" + count + ")");
        }

        titleText.setText(lecture.title);
        typeText.setText(lecture.lectureType != null ? lecture.lectureType.name() : "");
        timeText.setText(clockOf(lecture.startTime) + "-" + clockOf(lecture.endTime));
        AppBootstrap.contentObserver.loadWithDefaultOptions(lecture.snapshotUrl, avatarImage, false);
        classNameText.setText(SkinUtils.getString(R.string.description_class_sub) + (lecture.groupName == null ? "" : lecture.groupName));
        teacherText.setText(SkinUtils.getString(R.string.description_j_shi_2) + (lecture.teacher != null ? NickNameDisplay.userDisplayName(lecture.teacher) : ""));
        String assistantName = lecture.assistant != null ? NickNameDisplay.userDisplayName(lecture.assistant) : "";
        assistantText.setVisibility(TextUtils.isEmpty(assistantName) ? View.GONE : View.VISIBLE);
        assistantText.setText(assistantName);

        boolean ended = updateState(lecture);
        navigateText.setVisibility(ended ? View.GONE : View.VISIBLE);
        divider.setVisibility(navigateText.getVisibility());

        container.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            if (callback != null) callback.onItemClick(lecture);
        });
        avatarImage.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            if (callback != null) callback.onCourseClick(lecture);
        });
        navigateText.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            if (callback == null) return;
            if (lecture.isOnline()) {
                callback.onMenuClick(lecture, v);
            } else {
                callback.onContentClick(lecture);
            }
        });
        View.OnClickListener allListener = v -> {
            ClickTracker.onClick(v);
            if (callback != null) callback.onAllClick();
        };
        headerButton.setOnClickListener(allListener);
        headerIcon.setOnClickListener(allListener);
    }

    /** Shows whether the lecture has not started, is going on or has ended; returns true when it has ended. */
    private boolean updateState(SLecture lecture) {
        Date now = DateUtils.dateTimeFormatter.parseDate(DateUtils.getNowDateTimeString(false));
        Date start = DateUtils.dateTimeFormatter.parseDate(lecture.startTime);
        Date end = DateUtils.dateTimeFormatter.parseDate(lecture.endTime);
        if (now == null || start == null || end == null) {
            stateText.setVisibility(View.GONE);
            return false;
        }
        stateText.setVisibility(View.VISIBLE);
        if (!now.before(end)) {
            stateText.setText(SkinUtils.getString(R.string.description_yjs));
            SkinUtils.setTextColor(stateText, R.color.ls_new_color_red);
            return true;
        }
        if (now.before(start)) {
            stateText.setText(SkinUtils.getString(R.string.description_wks));
            SkinUtils.setTextColor(stateText, R.color.ls_new_color_yellow);
        } else {
            stateText.setText(SkinUtils.getString(R.string.description_zzsk));
            SkinUtils.setTextColor(stateText, R.color.ls_color_theme);
        }
        navigateText.setText(SkinUtils.getString(R.string.button_gotoclass));
        return false;
    }

    /** "yyyy-MM-dd HH:mm:ss" to "HH:mm". */
    private static String clockOf(String dateTime) {
        if (dateTime == null || dateTime.length() < 16) {
            return dateTime == null ? "" : dateTime;
        }
        return dateTime.substring(11, 16);
    }
}
