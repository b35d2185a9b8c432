/*
 * Fills the views of a lecture card from an SLecture, routes taps on the card's label to a
 * CardActionListener, and runs the leave and consume-period requests and dialogs. Each bind entry
 * point first resets visibility and works out the lecture's state: either not started, in progress
 * or done through getLectureStatus, or a date-only comparison with today. It then hands off to one
 * binder per online/offline, state and role, and the leave status overrides the status text where
 * it is checked. The label text those binders set is what dispatchCardAction later reads to choose
 * a route, so both halves depend on the same string resources. Leave submission updates the status
 * and then polls the ticket service every 500 ms, using a static retry counter shared by all
 * calls.
 */
package com.quanevan.tyty.inst.ui.course;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.AskLeaveDialog;
import app.dialog.LectureStatusDialog;
import app.grouprole.GroupRoles;
import app.helper.SpanHelper;
import app.permission.Permissions;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import com.bumptech.glide.Glide;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.SConsumePeriod;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SLectureLeaveArgu;
import com.quanevan.service.social.model.course.SLectureLeaveDetail;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.courseDetail.CourseDetailV3Presenter;
import com.quanevan.tyty.inst.ui.course.timetable.MyTimetableActivity;
import com.zhy.autolayout.AutoRelativeLayout;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import tracking.ClickTracker;

import resource.SkinUtils;

/**
 * 课程卡片
 */
public class LectureCardHelper {
    /**
     * Counts failed roll-call checks across every polling chain at once, because it is static.
     * onLeaveArgsSubmitted resets it to zero before a poll starts, and a -8001 reply resets it
     * again. Ten other non-zero replies in a row end the poll with false.
     */
    private static final AtomicInteger retryCount_ = new AtomicInteger();


    /**
     * The teacher and duration views start visible and the record row hidden, so each binder only
     * hides or relabels what differs. getLectureStatus returns only not_start, doing or done, so
     * exactly one of the binder calls below runs. Not-started lectures are split further by
     * whether the session has the teacher role.
     */
    public static void bindLectureCard(BaseActivity baseActivity, SLecture lecture, TextView tvDuration,
                                       TextView tvTeacher, ImageView ivStartClockIcon, String targetUserId,
                                       ColorFilterTextView recordFilterText, AutoRelativeLayout layRecord) {

        boolean bLeaveClass = lecture.lectureUserStatus == eLectureStatus.leave;

        tvTeacher.setVisibility(View.VISIBLE);
        tvDuration.setVisibility(View.VISIBLE);
        layRecord.setVisibility(View.GONE);

        eLectureStatus status = getLectureStatus(lecture);
        if (lecture.isOnline()) {
            if (status == eLectureStatus.not_start) {//课程未开始
                if (AppBootstrap.userSession.isTeacherRole()) {
                    bindOnlineNotStartTeacher(baseActivity, lecture, tvDuration, tvTeacher, ivStartClockIcon, recordFilterText, layRecord);
                } else {
                    bindOnlineNotStartStudent(baseActivity, lecture, tvDuration, tvTeacher, ivStartClockIcon);
                }
            } else if (status == eLectureStatus.doing) {//课程正在进行中
                bindOnlineDoingStatus(lecture, tvDuration, tvTeacher);
            } else if (status == eLectureStatus.done) {//课程已结束
                bindOnlineDoneStatus(lecture, tvDuration, tvTeacher, targetUserId, recordFilterText, layRecord);
            }
        } else {
            if (status == eLectureStatus.not_start) {//课程未开始
                if (AppBootstrap.userSession.isTeacherRole()) {
                    bindOfflineNotStartTeacher(baseActivity, lecture, tvDuration, tvTeacher, ivStartClockIcon, recordFilterText, layRecord);
                } else {
                    bindOfflineNotStartStudent(baseActivity, lecture, tvDuration, tvTeacher, ivStartClockIcon);
                }
            } else if (status == eLectureStatus.doing) {//课程正在进行中
                bindOfflineDoingStatus(lecture, tvDuration, tvTeacher);
            } else if (status == eLectureStatus.done) {//课程已结束
                bindDoneStatus(lecture, tvDuration, tvTeacher, targetUserId, recordFilterText, layRecord);
            }
        }

        // Runs after the binder, so a lecture the user has left for shows the leave text in place
        // of the countdown or the done label.
        if (bLeaveClass) {
            tvDuration.setText(SkinUtils.getString(R.string.description_already_leave));
        }
    }

    /**
     * The bind entry points set layRecord to GONE first, and this is the only place that makes the
     * replay row visible again.
     */
    private static void showRecordEntry(ColorFilterTextView tvRecord, AutoRelativeLayout layRecord) {
        tvRecord.setText(SkinUtils.getString(R.string.description_kthf));
        layRecord.setVisibility(View.VISIBLE);
    }


    /**
     * Compares the start day with today instead of calling getLectureStatus. A lecture on a later
     * day is treated as upcoming, and one today or earlier as ended, whatever its time. For
     * example, daysFromDate returning 2 gives the role label plus the not-started text. A return
     * of 0 or -1 gives the done label, the room state and, for online lectures only, the replay
     * row.
     */
    public static void bindLectureCardSimple(SLecture lecture, String targetUserId,
                                             TextView tvDuration,
                                             TextView tvTeacher, ColorFilterTextView recordFilterText, AutoRelativeLayout layRecord) {

        boolean bLeaveClass = lecture.lectureUserStatus == eLectureStatus.leave;

        layRecord.setVisibility(View.GONE);
        tvTeacher.setVisibility(View.GONE);
        tvDuration.setVisibility(View.GONE);

        if (bLeaveClass) {
            tvDuration.setText(SkinUtils.getString(R.string.description_already_leave));
            tvDuration.setVisibility(View.VISIBLE);
        }

        int iDaysFromToday = DateUtils.dateOnlyFormatter.daysFromDate(lecture.startTime);
        //未来天的课程信息
        if (iDaysFromToday > 0) {
            if (AppBootstrap.userSession.isTeacherRole()) {
                // A manageable lecture shows no teacher label on a future day. Other teachers see
                // the b_ke text, which dispatchCardAction routes to onWaiting.
                if (GroupRoles.isLectureManageable(lecture)) {
                    tvTeacher.setVisibility(View.GONE);
                } else {
                    tvTeacher.setText(SkinUtils.getString(R.string.button_course_b_ke));
                    tvTeacher.setVisibility(View.VISIBLE);
                }
            } else {
                // Students see the yu_x label, and dispatchCardAction also sends a tap on it to
                // onWaiting.
                tvTeacher.setText(SkinUtils.getString(R.string.button_yu_x));
                tvTeacher.setVisibility(View.VISIBLE);
            }
            tvDuration.setVisibility(View.VISIBLE);
            tvDuration.setText(SkinUtils.getString(R.string.description_wks));
        } else {
            //已结束:   有回放显示  “课堂回放”，没有显示“已结束”
            tvDuration.setVisibility(View.VISIBLE);
            tvDuration.setText(getDoneLabel());
            // Reuses tvTeacher as the enter button. It shows the khdp label, which
            // dispatchCardAction turns into a host or remark route, or it is hidden for an online
            // lecture whose room is not done.
            bindRoomDoneState(lecture, tvTeacher);
            if (lecture.isOnline()) {
                bindRecordIfAny(lecture, targetUserId, recordFilterText, layRecord);
            }
        }
        // Applied last because both branches above overwrite tvDuration.
        if (bLeaveClass) {
            tvDuration.setText(SkinUtils.getString(R.string.description_already_leave));
        }
    }


    /**
     * Uses the same date-only split as bindLectureCardSimple. The difference is an ended online
     * lecture with a recording: it shows the replay label and play icon on tvDuration and makes
     * the whole contentLayout open the videos, instead of using the separate record row.
     */
    public static void bindLectureCardFull(BaseActivity baseActivity, SLecture lecture, String targetUserId,
                                           TextView tvDuration,
                                           TextView tvTeacher, ColorFilterTextView tvRecord, AutoRelativeLayout layRecord, ImageView ivPlayIcon,
                                           LinearLayout contentLayout) {

        boolean bLeaveClass = lecture.lectureUserStatus == eLectureStatus.leave;

        layRecord.setVisibility(View.GONE);
        tvTeacher.setVisibility(View.GONE);
        tvDuration.setVisibility(View.GONE);

        if (bLeaveClass) {
            tvDuration.setText(SkinUtils.getString(R.string.description_already_leave));
            tvDuration.setVisibility(View.VISIBLE);
        }

        int iDaysFromToday = DateUtils.dateOnlyFormatter.daysFromDate(lecture.startTime);
        //未来天的课程信息
        if (iDaysFromToday > 0) {
            if (AppBootstrap.userSession.isTeacherRole()) {
                if (GroupRoles.isLectureManageable(lecture)) {
                    tvTeacher.setVisibility(View.GONE);
                } else {
                    tvTeacher.setText(SkinUtils.getString(R.string.button_course_b_ke));
                    tvTeacher.setVisibility(View.VISIBLE);
                }
            } else {
                tvTeacher.setText(SkinUtils.getString(R.string.button_yu_x));
                tvTeacher.setVisibility(View.VISIBLE);
            }
            tvDuration.setVisibility(View.VISIBLE);
            tvDuration.setText(SkinUtils.getString(R.string.description_wks));
        } else {
            //已结束:   有回放显示  “课堂回放”，没有显示“已结束”
            tvDuration.setVisibility(View.VISIBLE);
            tvDuration.setText(getDoneLabel());
            bindRoomDoneState(lecture, tvTeacher);
            if (lecture.isOnline() && lecture.hasRecordVideo()) {
                tvDuration.setText(SkinUtils.getString(R.string.description_kthf));
                ivPlayIcon.setVisibility(View.VISIBLE);
                SkinUtils.setImageResource(ivPlayIcon, R.drawable.icon_play_alpha);

                // The click lambda captures this presenter and the lecture being bound, so a tap
                // opens that lecture's videos through showLectureVideos.
                CourseDetailV3Presenter courseDetailV3Presenter = new CourseDetailV3Presenter();
                contentLayout.setOnClickListener(v -> openRecordFromCard(courseDetailV3Presenter, lecture, baseActivity, tvDuration, v));
            }
        }
        // Leave overrides even the replay label set above, but the play icon and the content click
        // listener stay.
        if (bLeaveClass) {
            tvDuration.setText(SkinUtils.getString(R.string.description_already_leave));
        }
    }


    /**
     * Routes through getLectureStatus like bindLectureCard, but also resets the detail icon to
     * unclickable and fully opaque. An in-progress lecture gets an animated progress image. An
     * ended online lecture with a recording turns tvStartProgressIcon into a play icon and the
     * content area into the replay link. No leave override runs in this variant.
     */
    public static void bindLectureCardWithProgress(BaseActivity baseActivity, SLecture lecture,
                                                   TextView tvStatus, ImageView tvStartProgressIcon, ImageView ivDetailIcon,
                                                   TextView tvTeacher, ImageView ivStartClockIcon, String targetUserId,
                                                   ColorFilterTextView recordFilterText, AutoRelativeLayout layRecord, LinearLayout contentLayout) {

        tvTeacher.setVisibility(View.VISIBLE);
        tvStatus.setVisibility(View.VISIBLE);
        layRecord.setVisibility(View.GONE);
        tvStartProgressIcon.setVisibility(View.GONE);
        // Drops any listener left from an earlier use of this view before the card is rebound.
        ivDetailIcon.setOnClickListener(null);
        ivDetailIcon.setClickable(false);
        ivDetailIcon.setAlpha(1);

        eLectureStatus status = getLectureStatus(lecture);
        if (lecture.isOnline()) {
            if (status == eLectureStatus.not_start) {//课程未开始
                if (AppBootstrap.userSession.isTeacherRole()) {
                    bindOnlineNotStartTeacher(baseActivity, lecture, tvStatus, tvTeacher, ivStartClockIcon, recordFilterText, layRecord);
                } else {
                    bindOnlineNotStartStudent(baseActivity, lecture, tvStatus, tvTeacher, ivStartClockIcon);
                }
            } else if (status == eLectureStatus.doing) {//课程正在进行中
                bindOnlineDoingStatus(lecture, tvStatus, tvTeacher);
                tvStartProgressIcon.setVisibility(View.VISIBLE);
                // Glide is given the view's own context here, while the countdown binders load the
                // clock image with the activity.
                Glide.with(tvStartProgressIcon.getContext()).load(R.drawable.ls_main_page_today_course_progress).into(tvStartProgressIcon);
            } else if (status == eLectureStatus.done) {//课程已结束
                bindOnlineDoneStatus(lecture, tvStatus, tvTeacher, targetUserId, recordFilterText, layRecord);
                //如果已结束并且存在回放则显示课堂详情可打开回放
                if (lecture.hasRecordVideo()) {
                    tvStatus.setText(SkinUtils.getString(R.string.description_kthf));
                    tvStartProgressIcon.setVisibility(View.VISIBLE);
                    SkinUtils.setImageResource(tvStartProgressIcon, R.drawable.icon_play_alpha);

                    CourseDetailV3Presenter courseDetailV3Presenter = new CourseDetailV3Presenter();
                    contentLayout.setOnClickListener(v -> openRecordFromCardStatus(courseDetailV3Presenter, lecture, baseActivity, tvStatus, v));
                }
            }
        } else {
            if (status == eLectureStatus.not_start) {//课程未开始
                if (AppBootstrap.userSession.isTeacherRole()) {
                    bindOfflineNotStartTeacher(baseActivity, lecture, tvStatus, tvTeacher, ivStartClockIcon, recordFilterText, layRecord);
                } else {
                    bindOfflineNotStartStudent(baseActivity, lecture, tvStatus, tvTeacher, ivStartClockIcon);
                }
            } else if (status == eLectureStatus.doing) {//课程正在进行中
                bindOfflineDoingStatus(lecture, tvStatus, tvTeacher);
                tvStartProgressIcon.setVisibility(View.VISIBLE);
                Glide.with(tvStartProgressIcon.getContext()).load(R.drawable.ls_main_page_today_course_progress).into(tvStartProgressIcon);
            } else if (status == eLectureStatus.done) {//课程已结束
                bindDoneStatus(lecture, tvStatus, tvTeacher, targetUserId, recordFilterText, layRecord);
            }
        }

        // Forces the record row hidden after every branch. In this layout a replay is reached only
        // through the contentLayout click set above, never through showRecordEntry.
        recordFilterText.setVisibility(View.GONE);
        layRecord.setVisibility(View.GONE);

    }


    /**
     * 判断课程状态
     */
    public static eLectureStatus getLectureStatus(SLecture lecture) {
        // Online lectures keep a server status of doing or done. Anything else is decided by time,
        // so an online lecture is never reported as doing from time alone.
        // MyTimetableActivity.getCacheKey() serves as the current date-time string. Because the
        // comparison includes equality, an end of 10:30:00 with the key at 10:30:00 counts as
        // done.
        if (lecture.isOnline()) {
            if (lecture.lectureStatus == eLectureStatus.doing || lecture.lectureStatus == eLectureStatus.done) {
                return lecture.lectureStatus == eLectureStatus.doing ? eLectureStatus.doing : eLectureStatus.done;
            } else {
                String endTime = resolveEndTime(lecture.startDateTime, lecture.endTime);
                if (DateUtils.dateTimeFormatter.isBeforeOrSame(endTime, MyTimetableActivity.getCacheKey())) { // 当前时间 > 课程结束时间
                    return eLectureStatus.done;
                } else {
                    return eLectureStatus.not_start;
                }
            }
        } else {
            // Offline lectures ignore lectureStatus and use only the clock: done once now reaches
            // the end, not_start while now is at or before the start, and doing in between. The
            // end check runs first, so a lecture whose start equals its end is done, not
            // not_start.
            String endTime = resolveEndTime(lecture.startDateTime, lecture.endTime);
            if (DateUtils.dateTimeFormatter.isBeforeOrSame(endTime, MyTimetableActivity.getCacheKey())) { // 当前时间 > 课程结束时间
                return eLectureStatus.done;
            }
            // startTime goes through the same resolver, so it too may be a bare time of day that
            // gets combined with startDateTime.
            String startTime = resolveEndTime(lecture.startDateTime, lecture.startTime);
            if (DateUtils.dateTimeFormatter.isBeforeOrSame(MyTimetableActivity.getCacheKey(), startTime)) { // 当前时间 < 课程开始时间
                return eLectureStatus.not_start;
            } else {
                return eLectureStatus.doing;
            }
        }
    }

    /**
     * Returns endTime unchanged when it already parses as a full date-time. Otherwise it treats
     * endTime as a time of day on startDateTime's date.
     */
    public static String resolveEndTime(String startDateTime, String endTime) {
        //如果是标准日期格式
        try {
            DateUtils.dateTimeFormatter.parseCalendar(endTime);
            return endTime;
        } catch (ParseException e) {
            e.printStackTrace();
            return combineDateTime(startDateTime, endTime);
        }
    }

    /**
     * Builds a date-time from the year, month and day of date plus the hour, minute and second of
     * time. It starts from Calendar.getInstance, so fields it does not set come from the current
     * instant. time must be HH:mm:ss: 10:30:00 gives that day at 10:30:00, but 10:30 fails to
     * parse and the method returns date alone. Any ParseException or NullPointerException from the
     * parsing also falls through to returning date unchanged.
     */
    public static String combineDateTime(String date, String time) {
        try {
            Calendar retCal;
            Calendar dateCal = DateUtils.dateOnlyFormatter.parseCalendar(date);

            Date timeDate = new SimpleDateFormat("HH:mm:ss").parse(time);
            Calendar timeCal = Calendar.getInstance();
            timeCal.setTime(timeDate);

            retCal = Calendar.getInstance();
            retCal.set(Calendar.YEAR, dateCal.get(Calendar.YEAR));
            retCal.set(Calendar.MONTH, dateCal.get(Calendar.MONTH));
            retCal.set(Calendar.DAY_OF_MONTH, dateCal.get(Calendar.DAY_OF_MONTH));

            retCal.set(Calendar.HOUR_OF_DAY, timeCal.get(Calendar.HOUR_OF_DAY));
            retCal.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));
            retCal.set(Calendar.SECOND, timeCal.get(Calendar.SECOND));

            return DateUtils.dateTimeFormatter.formatCalendar(retCal);
        } catch (ParseException ex) {
        } catch (NullPointerException ex2) {
        }
        return date;
    }


    //线下课程、未开始、老师
    private static void bindOfflineNotStartTeacher(BaseActivity baseActivity, SLecture lecture,
                                                   TextView tvStatus, TextView tvTeacher, ImageView ivStartClockIcon,
                                                   ColorFilterTextView recordFilterText, AutoRelativeLayout layRecord) {
        // Manageable lectures show the x_ke label only when isStartTime holds for the cached key
        // and 10, and otherwise hide tvTeacher. Other teachers switch between s_ke and b_ke on the
        // same test.
        layRecord.setVisibility(View.GONE);
        if (GroupRoles.isLectureManageable(lecture)) {
            if (lecture.isStartTime(MyTimetableActivity.getCacheKey(), 10)) {
                tvTeacher.setText(SkinUtils.getString(R.string.button_course_x_ke));
            } else {
                tvTeacher.setVisibility(View.GONE);
            }
        } else {
            if (lecture.isStartTime(MyTimetableActivity.getCacheKey(), 10)) {
                tvTeacher.setText(SkinUtils.getString(R.string.button_course_s_ke));
            } else {
                tvTeacher.setText(SkinUtils.getString(R.string.button_course_b_ke));
            }
        }
        // 10分钟内   图片闪烁
        if (isStartingSoon(lecture.startTime)) {
            // The animated clock is loaded when strictly less than 600000 ms remain before
            // startTime.
            Glide.with(baseActivity).load(R.drawable.ls_course_card_clock_gif).into(ivStartClockIcon);
        }

        // While the start is still ahead, the status shows a countdown from formatDuration.
        // Otherwise this writes doing into lecture.lectureStatus and leaves the tvStatus text as
        // it was. Both the online branch of getLectureStatus and bindOnlineRoomState read that
        // field.
        if (DateUtils.getMillisUntilDate(lecture.startTime) > 0) {
            tvStatus.setText(DateUtils.formatDuration(baseActivity, DateUtils.getMillisUntilDate(lecture.startTime)));
        } else {
            lecture.lectureStatus = eLectureStatus.doing;
        }
    }

    //线下课程、未开始、学生
    private static void bindOfflineNotStartStudent(BaseActivity baseActivity, SLecture lecture,
                                                   TextView tvStatus, TextView tvTeacher, ImageView ivStartClockIcon) {
        // Students get the skjc label inside the isStartTime window and yu_x otherwise.
        // dispatchCardActionVariant routes both to onWaiting.
        if (lecture.isStartTime(MyTimetableActivity.getCacheKey(), 10)) {
            tvTeacher.setText(SkinUtils.getString(R.string.title_show_lecturebooks_skjc));
        } else {
            tvTeacher.setText(SkinUtils.getString(R.string.button_yu_x));
        }
        if (isStartingSoon(lecture.startTime)) {
            Glide.with(baseActivity).load(R.drawable.ls_course_card_clock_gif).into(ivStartClockIcon);
        }
        if (DateUtils.getMillisUntilDate(lecture.startTime) > 0) {
            tvStatus.setText(DateUtils.formatDuration(baseActivity, DateUtils.getMillisUntilDate(lecture.startTime)));
        } else {
            // Same write as the teacher binder: a student's card also marks the shared model as
            // doing.
            lecture.lectureStatus = eLectureStatus.doing;
        }
    }

    //线上课程、未开始、老师
    private static void bindOnlineNotStartTeacher(BaseActivity baseActivity, SLecture lecture,
                                                  TextView tvStatus, TextView tvTeacher, ImageView ivStartClockIcon, ColorFilterTextView recordFilterText, AutoRelativeLayout layRecord) {
        // Chooses labels the same way as the offline teacher binder. The difference comes below: a
        // passed start time shows the not-started text instead of changing lectureStatus.
        layRecord.setVisibility(View.GONE);
        if (GroupRoles.isLectureManageable(lecture)) {
            if (lecture.isStartTime(MyTimetableActivity.getCacheKey(), 10)) {
                tvTeacher.setText(SkinUtils.getString(R.string.button_course_x_ke));
            } else {
                tvTeacher.setVisibility(View.GONE);
            }
        } else {
            if (lecture.isStartTime(MyTimetableActivity.getCacheKey(), 10)) {
                tvTeacher.setText(SkinUtils.getString(R.string.button_course_s_ke));
            } else {
                tvTeacher.setText(SkinUtils.getString(R.string.button_course_b_ke));
            }
        }
        //10分钟内   图片闪烁
        if (isStartingSoon(lecture.startTime)) {
            Glide.with(baseActivity).load(R.drawable.ls_course_card_clock_gif).into(ivStartClockIcon);
        }
        if (DateUtils.getMillisUntilDate(lecture.startTime) > 0) {
            tvStatus.setText(DateUtils.formatDuration(baseActivity, DateUtils.getMillisUntilDate(lecture.startTime)));
        } else {
            // By time alone an online lecture stays not_start until the server reports doing, so a
            // passed start keeps showing the wks text.
            tvStatus.setText(SkinUtils.getString(R.string.description_wks));
        }
    }

    //线上课程、未开始、学生
    private static void bindOnlineNotStartStudent(BaseActivity baseActivity, SLecture lecture,
                                                  TextView tvStatus, TextView tvTeacher, ImageView ivStartClockIcon) {
        //开课时间内
        if (lecture.isStartTime(MyTimetableActivity.getCacheKey(), 10)) {
            // dispatchCardAction tests for none of its labels against s_ke, so a tap here falls
            // through to its offline-or-joined check.
            tvTeacher.setText(SkinUtils.getString(R.string.button_course_s_ke));
        } else {
            tvTeacher.setText(SkinUtils.getString(R.string.button_yu_x));
        }
        //10分钟内   图片闪烁
        if (isStartingSoon(lecture.startTime)) {
            Glide.with(baseActivity).load(R.drawable.ls_course_card_clock_gif).into(ivStartClockIcon);
        }
        if (DateUtils.getMillisUntilDate(lecture.startTime) > 0) {
            tvStatus.setText(DateUtils.formatDuration(baseActivity, DateUtils.getMillisUntilDate(lecture.startTime)));
        } else {
            tvStatus.setText(SkinUtils.getString(R.string.description_wks));
        }
    }


    //线上课程、正在进行中
    private static void bindOnlineDoingStatus(SLecture lecture, TextView tvStatus, TextView tvTeacher) {
        // In-progress online lectures show the zzsk text. The teacher view gets x_ke when the
        // lecture is manageable and s_ke otherwise, through getLectureTypeLabel.
        tvStatus.setText(getFallbackLabel());
        tvTeacher.setText(getLectureTypeLabel(lecture));
    }

    //线下课程、正在进行中
    private static void bindOfflineDoingStatus(SLecture lecture, TextView tvStatus, TextView tvTeacher) {
        // Teachers get the manageability label, while students see skjc.
        if (AppBootstrap.userSession.isTeacherRole()) {
            tvTeacher.setText(getLectureTypeLabel(lecture));
        } else {
            tvTeacher.setText(SkinUtils.getString(R.string.title_show_lecturebooks_skjc));
        }
        tvStatus.setText(getFallbackLabel());
    }

    //线上课程、已结束
    private static void bindOnlineDoneStatus(SLecture lecture, TextView tvStatus, TextView tvTeacher,
                                             String targetUserId, ColorFilterTextView recordFilterText, AutoRelativeLayout layRecord) {
        // Ended online lectures show the done text. The enter button appears only when the v2 room
        // is done, and the replay row only when a recording exists.
        tvStatus.setText(getDoneLabel());
        bindRoomDoneState(lecture, tvTeacher);
        bindRecordIfAny(lecture, targetUserId, recordFilterText, layRecord);
    }

    //线下课程、已结束
    private static void bindDoneStatus(SLecture lecture, TextView tvStatus, TextView tvTeacher,
                                       String targetUserId, ColorFilterTextView recordFilterText, AutoRelativeLayout layRecord) {
        // Offline ended lectures get the done text and, through bindRoomDoneState, always the khdp
        // enter label. The record row stays as the caller set it.
        tvStatus.setText(getDoneLabel());
        bindRoomDoneState(lecture, tvTeacher);

        AppBootstrap.userSession.isTeacherRole();

    }

    /**
     * Non-tutor form: where the tutor would see the ended message, the enter view is hidden
     * instead.
     */
    public static void bindOnlineRoomStateDefault(SLecture lecture, TextView tvEnter) {
        bindOnlineRoomState(false, lecture, tvEnter);
    }

    /**
     * Online lectures with a v2 room always get the join label first. Only a lectureStatus still
     * at not_start whose end time has passed changes that. Tutors then see the ended message with
     * the course_end tag set to true, and others lose the view. An online lecture without a v2
     * room gets the same ended treatment whatever the time.
     */
    public static void bindOnlineRoomState(boolean isTutor, SLecture lecture, TextView tvEnter) {
        if (lecture.isOnline()) {
            if (lecture.hasV2Room()) {
                showJoinButton(tvEnter);
                if (lecture.lectureStatus == eLectureStatus.not_start) {
                    String endTime = resolveEndTime(lecture.startDateTime, lecture.endTime);
                    if (DateUtils.dateTimeFormatter.isBeforeOrSame(endTime, MyTimetableActivity.getCacheKey())) {
                        if (!isTutor) {
                            tvEnter.setVisibility(View.GONE);
                        } else {
                            tvEnter.setTag(R.id.course_end, true);
                            tvEnter.setVisibility(View.VISIBLE);
                            tvEnter.setText(SkinUtils.getString(R.string.message_kcyjs));
                        }
                    } else {
                        tvEnter.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (!isTutor)
                    tvEnter.setVisibility(View.GONE);
                else {
                    tvEnter.setTag(R.id.course_end, true);
                    tvEnter.setVisibility(View.VISIBLE);
                    tvEnter.setText(SkinUtils.getString(R.string.message_kcyjs));
                }
            }
        } else {
            showJoinButton(tvEnter);
        }
    }

    /**
     * Sets the khdp label that dispatchCardAction and its variant test with contains. Changing
     * this string resource changes how a tap on the button is routed.
     */
    private static void showJoinButton(TextView tvEnter) {
        tvEnter.setVisibility(View.VISIBLE);
        tvEnter.setText(SkinUtils.getString(R.string.button_khdp));
    }

    /**
     * Online lectures show the enter button only when the v2 room itself reports done. hasV2Room
     * is evaluated first, and v2Room is read only when it returns true. Offline lectures always
     * show the button.
     */
    public static void bindRoomDoneState(SLecture lecture, TextView tvEnterOutside) {
        if (lecture.isOnline()) {
            if (lecture.hasV2Room() && eLectureStatus.done.equals(lecture.v2Room.lectureStatus)) {
                showJoinButton(tvEnterOutside);
                tvEnterOutside.setVisibility(View.VISIBLE);
            } else {
                tvEnterOutside.setVisibility(View.GONE);
            }
        } else {//线下课程
            showJoinButton(tvEnterOutside);
        }
    }

    /**
     * Shows the replay row only when the lecture has a recorded video. Otherwise the row keeps the
     * GONE state the bind set.
     */
    private static void bindRecordIfAny(SLecture lecture, String targetUserId, ColorFilterTextView recordFilterText, AutoRelativeLayout layRecord) {
        if (lecture.hasRecordVideo()) {
            showRecordEntry(recordFilterText, layRecord);
        }
    }

    /**
     * Re-entry used after a -8001 reply; it starts another roll-call check with the same
     * arguments.
     */
    private static void retryLeaveRequest(Handler handler, String leaveId, BooleanFinishListener onFinish) {
        submitLeaveRequest(handler, leaveId, onFinish);
    }

    /**
     * Decides the next step of a roll-call poll from resp.code. A code of 0 finishes with true.
     * -8001 zeroes the shared counter and checks again after 500 ms, so that reply alone never
     * ends the poll. Any other code adds one to the counter; on reaching 10 the poll finishes with
     * false, otherwise it checks again after 500 ms. For example, starting from zero, nine such
     * replies retry and the tenth reports false, after 4.5 s of delays.
     */
    private static void onSubmitResponse(Handler handler, String leaveId, BooleanFinishListener onFinish, ServiceResponse resp, Exception e) {
        if (-8001 == resp.code) {
            retryCount_.getAndSet(0);
            handler.postDelayed(() -> {
                retryLeaveRequest(handler, leaveId, onFinish);
            }, 500);
        } else if (0 == resp.code) {
            onFinish.onFinish(true);
        } else {
            retryCount_.getAndIncrement();
            if (retryCount_.intValue() >= 10) {
                onFinish.onFinish(false);
            } else {
                handler.postDelayed(() -> {
                    retrySubmit(handler, leaveId, onFinish);
                }, 500);
            }
        }
    }

    /**
     * Re-entry for the counted retries; it makes the same call as retryLeaveRequest.
     */
    private static void retrySubmit(Handler handler, String leaveId, BooleanFinishListener onFinish) {
        submitLeaveRequest(handler, leaveId, onFinish);
    }

    /**
     * Starts one roll-call check for leaveId. Every reply goes to onSubmitResponse, which reposts
     * through handler, so handler's thread runs the retries. This does not reset the counter, so a
     * direct call continues from whatever count earlier polls left.
     */
    public static void submitLeaveRequest(Handler handler, String leaveId, BooleanFinishListener onFinish) {
        ServiceRegistry.ticketService.checkRollCallResult(leaveId, (r, e) -> {
            onSubmitResponse(handler, leaveId, onFinish, r, e);
        });
    }

    /**
     * Passes the leave record to onAfterParse only when ErrorHandler.handleErrorInActivity accepts
     * the reply. On error the callback is never called, so a caller cannot wait on it to learn of
     * a failure.
     */
    public static void loadLeaveDetail(String leaveArgsId, ValueCallback2<SLectureLeaveDetail> onAfterParse) {
        ServiceRegistry.ticketService.getLeaveRecord(leaveArgsId, (resp, ex) -> {
            onLeaveDetailFetched(onAfterParse, resp, ex);
        });
    }

    private static void onLeaveDetailFetched(ValueCallback2<SLectureLeaveDetail> onAfterParse, SLectureLeaveDetail resp, Exception ex) {

        if (ErrorHandler.handleErrorInActivity(resp, ex, SkinUtils.getString(R.string.message_tst_modify))) {
            onAfterParse.onValue(resp);
        }
    }

    /**
     * Updates the lecture user status and, on success, starts the roll-call poll.
     * onLeaveArgsSubmitted declares aFinish before onFinish, and this call passes them the other
     * way round. As a result, this method's onFinish receives the poll's final result, and its
     * aFinish gets the immediate true or false of the update.
     */
    public static void submitLeaveArgu(Handler handler, SLectureLeaveArgu args, BooleanFinishListener aFinish, BooleanFinishListener onFinish) {
        ServiceRegistry.ticketService.updateLectureUserStatus(args, (resp, ex) -> {
            onLeaveArgsSubmitted(handler, args, onFinish, aFinish, resp, ex);
        });
    }

    /**
     * On a successful update, the counter is zeroed before the poll starts, and the update
     * listener fires at once without waiting for the poll. On failure no poll runs, and only the
     * update listener hears false.
     */
    private static void onLeaveArgsSubmitted(Handler handler, SLectureLeaveArgu args, BooleanFinishListener aFinish, BooleanFinishListener onFinish, ServiceResponse resp, Exception ex) {
        if (ErrorHandler.handleErrorInActivity(resp, ex, SkinUtils.getString(R.string.message_tst_modify))) {
            retryCount_.getAndSet(0);
            submitLeaveRequest(handler, String.valueOf(args.id), aFinish);
            onFinish.onFinish(true);
        } else {
            onFinish.onFinish(false);
        }
    }

    /**
     * Updates the status without any roll-call poll. onFinish hears true when
     * ErrorHandler.handleErrorInActivity accepts the reply and false otherwise.
     */
    public static void submitLeaveWithoutHandler(SLectureLeaveArgu args, BooleanFinishListener onFinish) {
        ServiceRegistry.ticketService.updateLectureUserStatus(args, (resp, ex) -> {
            onLeaveRequestDone(onFinish, resp, ex);
        });
    }

    private static void onLeaveRequestDone(BooleanFinishListener onFinish, ServiceResponse resp, Exception ex) {
        if (ErrorHandler.handleErrorInActivity(resp, ex, SkinUtils.getString(R.string.message_tst_modify))) {
            onFinish.onFinish(true);
        } else {
            onFinish.onFinish(false);
        }
    }

    /**
     * Records the click with ClickTracker, then lets the presenter open the lecture's videos,
     * handing it tvStatus.
     */
    private static void openRecordFromCard(CourseDetailV3Presenter courseDetailV3Presenter, SLecture lecture, BaseActivity baseActivity, TextView tvStatus, View v) {
        ClickTracker.onClick(v);
        courseDetailV3Presenter.showLectureVideos(lecture, baseActivity, tvStatus);
    }

    /**
     * Same steps as openRecordFromCard; the progress card uses this one.
     */
    private static void openRecordFromCardStatus(CourseDetailV3Presenter courseDetailV3Presenter, SLecture lecture, BaseActivity baseActivity, TextView tvStatus, View v) {
        ClickTracker.onClick(v);
        courseDetailV3Presenter.showLectureVideos(lecture, baseActivity, tvStatus);
    }

    /**
     * One dispatch calls exactly one of these methods. The timetables answer under the names of
     * what they do: each routing name hands on to one of them, so a screen overrides the names it
     * uses.
     */
    public interface CardActionListener {
        /** Books to look at, not to edit. */
        default void onViewOnly() {
            onViewReview();
        }

        /** The remark is there but this user can't write it: show it. */
        default void onJoinUnavailable() {
            onViewRemark();
        }

        /** Preparing or previewing: the lecture's books, editable. */
        default void onWaiting() {
            onEditBooks();
        }

        /** The host writes the after-class remark. */
        default void onHostEnter() {
            onGoRemark();
        }

        /** A student enters the lecture (or its video). */
        default void onStudentEnter() {
            onPlayVideo();
        }

        /**
         * The five action methods do nothing by default, so a dispatch to one that a screen did
         * not override has no effect.
         */
        default void onViewReview() {
        }

        default void onViewRemark() {
        }

        default void onEditBooks() {
        }

        default void onGoRemark() {
        }

        default void onPlayVideo() {
        }
    }


    /**
     * Host entry is allowed for anyone with the feature-group permission, and otherwise only for
     * the user whose id equals hostId.
     */
    public static boolean canEnterAsHost(String hostId) {
        return Permissions.canAccessFeatureGroup() || AppBootstrap.userSession.isCurrentUserId(hostId);
    }

    public static String getLectureTypeLabel(SLecture lecture) {
        return SkinUtils.getString(GroupRoles.isLectureManageable(lecture) ? R.string.button_course_x_ke : R.string.button_course_s_ke);
    }

    public static String getFallbackLabel() {
        return SkinUtils.getString(R.string.description_zzsk);
    }

    public static String getDoneLabel() {
        return SkinUtils.getString(R.string.description_yjs);
    }

    /**
     * True for not_start and for any other status besides doing and done, such as leave.
     */
    public static boolean isNotActive(eLectureStatus status) {
        return status != eLectureStatus.doing && status != eLectureStatus.done;
    }

    /**
     * Any colour type other than cartoon, null included, maps to the standard label.
     */
    public static int getColorTypeLabel(eClassColorType colorType) {
        return colorType == eClassColorType.cartoon ? R.string.description_jsps_cartoon : R.string.description_jsps_standard;
    }

    /**
     * Picks one of two mappings depending on whether the whiteboard opens by default, and the same
     * layout type gets a different label in each. For example, list gives drlbms when it does and
     * spzdms when it does not. Types matching none of the five, null included, fall back to zjms
     * in both.
     */
    public static int getLayoutTypeLabel(eClassLayoutType layoutType) {
        if (AppBootstrap.subjectModelConfig.isLiveOpenWhiteboardByDefault()) {
            return layoutType == eClassLayoutType.list ? R.string.description_drlbms_mode
                    : (layoutType == eClassLayoutType.speaker ? R.string.description_zjms_mode
                    : (layoutType == eClassLayoutType.around ? R.string.description_sphrms_mode
                    : (layoutType == eClassLayoutType.top ? R.string.description_spzdms_mode
                    : (layoutType == eClassLayoutType.video ? R.string.description_qspms_mode : R.string.description_zjms_mode))));

        } else {
            return layoutType == eClassLayoutType.list ? R.string.description_spzdms_mode
                    : (layoutType == eClassLayoutType.speaker ? R.string.description_sphrms_mode
                    : (layoutType == eClassLayoutType.around ? R.string.description_drlbms_mode
                    : (layoutType == eClassLayoutType.top ? R.string.description_qspms_mode
                    : (layoutType == eClassLayoutType.video ? R.string.description_zjms_mode : R.string.description_zjms_mode))));
        }
    }


    /**
     * Returns HH:mm alone when the language is Chinese. For any other language it returns HH:mm
     * followed directly by the AM/PM label, with no space between them. For example, a time at
     * 14:05 gives 14:05 in Chinese and 14:05 plus the getAmPmLabel text otherwise.
     */
    public static String formatDisplayTime(String time) {
        String h_m = DateUtils.dateTimeFormatter.formatWithPatternText(time, "HH:mm");
        String AM_PM = null;
        try {
            AM_PM = DateUtils.dateTimeFormatter.getAmPmLabel(DateUtils.dateTimeFormatter.parseCalendar(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        StringBuilder sb = new StringBuilder();
        if (AppBootstrap.kidsSetting.language != eLan.ch) {
            sb.append(h_m);
        }
        sb.append(AppBootstrap.kidsSetting.language == eLan.ch ? h_m : AM_PM);
        return sb.toString();
    }

    public static String formatSlashDate(String time) {
        return formatDate(time, "yyyy/MM/dd");
    }

    /**
     * Reformats time to yyyy-MM-dd before comparing it with formatToday(true), so time may carry a
     * clock part.
     */
    public static boolean isTodayDate(String time) {
        return formatDate(time, "yyyy-MM-dd").equals(DateUtils.dateOnlyFormatter.formatToday(true));
    }

    /**
     * Needs exact string equality with formatToday(true), and date must not be null.
     */
    public static boolean isTodayText(String date) {
        return date.equals(DateUtils.dateOnlyFormatter.formatToday(true));
    }

    public static boolean isTodayByDate(String time) {
        return isTodayDate(time);
    }

    /**
     * isSameAsToday and isToday delegate to isTodayText, so they share its exact-match rule.
     */
    public static boolean isSameAsToday(String date) {
        return isTodayText(date);
    }

    public static boolean isToday(String date) {
        return isTodayText(date);
    }

    /** True while the lecture starting at startTime has not begun. */
    public static boolean isPending(String startTime) {
        return DateUtils.getMillisUntilDate(startTime) > 0;
    }

    /** A lecture can still be edited until it is done. */
    public static boolean isEditableStatus(eLectureStatus status) {
        return status != eLectureStatus.done;
    }

    // 距开始不足10分钟
    public static boolean isStartingSoon(String startTime) {
        // The comparison is strict, so a start exactly ten minutes (600000 ms) away does not count
        // as soon.
        return DateUtils.getMillisUntilDate(startTime) < 600000L;
    }

    public static String formatDateAndRange(String startTime, String endTime) {
        // Builds the slash date of the start, a tab, then the start and end hour-minute text from
        // DateUtils.toHourMinute joined by a hyphen.
        return formatSlashDate(startTime) + "\t" + toDisplayDate(startTime) + "-" + toDisplayDate(endTime);
    }

    public static String formatDateTimeText(String startTime, String endTime) {
        return formatDate(startTime, endTime) + " " + toDisplayDate(startTime);
    }

    public static String formatDate(String time, String pattern) {
        return DateUtils.toTimeWithPattern(time, pattern);
    }

    /**
     * Both views take the toHourMinute form of their time.
     */
    public static void setDateRangeText(TextView tvStartDate, TextView tvEndDate, String openTime, String closeTime) {
        tvStartDate.setText(toDisplayDateText(openTime));
        tvEndDate.setText(toDisplayDateText(closeTime));
    }

    private static String toDisplayDateText(String closeTime) {
        return toDisplayDate(closeTime);
    }

    private static String toDisplayDate(String time) {
        return DateUtils.toHourMinute(time);
    }

    public static String formatDateRange(String time1, String time2) {
        return String.format("%s-%s", toDisplayDateText(time1), toDisplayDateText(time2));
    }

    public static String formatTimeRange(String time1, String time2) {
        // Each time is converted with convertZoneToLocal, reading and writing HH:mm.
        // formatDateRange, by contrast, uses toHourMinute with no zone conversion.
        return String.format("%s-%s", DateUtils.convertZoneToLocal(time1, "HH:mm", "HH:mm"), DateUtils.convertZoneToLocal(time2, "HH:mm", "HH:mm"));
    }


    /**
     * Fills the result template with addCount and total, then passes the count's decimal text to
     * SpanHelper.colorFirst with the theme colour.
     */
    public static void showLectureBookResult(TextView tvResult, int addCount, int total) {
        String sAddCount = String.valueOf(addCount);
        String sTotal = String.format(SkinUtils.getString(R.string.description_add_lecture_books_result_enq_2s), addCount, total);
        tvResult.setText(SpanHelper.colorFirst(sTotal, sAddCount, SkinUtils.getColor(R.color.ls_color_theme)));
    }


    /**
     * Routes a tap by the text currently shown on the label view, which must be a TextView or the
     * cast throws. The khdp enter label goes to onHostEnter when canEnterAsHost accepts the
     * teacher's id, and to onJoinUnavailable otherwise. A b_ke or yu_x label goes to onWaiting.
     * Any other label goes to onViewOnly for offline or already joined lectures, and to
     * onStudentEnter for the rest. The tests use contains and run in this order.
     */
    public static void dispatchCardAction(SLecture lecture, View tvDate, boolean bJoined, CardActionListener actionListener) {
        String text = ((TextView) tvDate).getText().toString();
        if (text.contains(SkinUtils.getString(R.string.button_khdp))) {
            // lecture.teacher must be set, because its userId is read.
            if (canEnterAsHost(lecture.teacher.userId)) {
                actionListener.onHostEnter();
            } else {
                actionListener.onJoinUnavailable();
            }
        } else if (text.contains(SkinUtils.getString(R.string.button_course_b_ke)) || text.contains(SkinUtils.getString(R.string.button_yu_x))) {
            actionListener.onWaiting();
        } else if (lecture.isOffline() || bJoined) {
            actionListener.onViewOnly();
        } else {
            actionListener.onStudentEnter();
        }
    }

    /**
     * Tests in the same order as dispatchCardAction, but the waiting route matches yu_x or skjc
     * instead of b_ke or yu_x. A teacher's b_ke label therefore falls through to the
     * offline-or-joined test here.
     */
    public static void dispatchCardActionVariant(
            SLecture lecture, View button, boolean studentJoined, CardActionListener listener) {
        String label = ((TextView) button).getText().toString();
        if (label.contains(SkinUtils.getString(R.string.button_khdp))) {
            if (canEnterAsHost(lecture.teacher.userId)) {
                listener.onHostEnter();
            } else {
                listener.onJoinUnavailable();
            }
        } else if (label.contains(SkinUtils.getString(R.string.button_yu_x))
                || label.contains(SkinUtils.getString(R.string.title_show_lecturebooks_skjc))) {
            listener.onWaiting();
        } else if (lecture.isOffline() || studentJoined) {
            listener.onViewOnly();
        } else {
            listener.onStudentEnter();
        }
    }

    /**
     * Treats the student as not joined, so an online lecture with an unmatched label goes to
     * onStudentEnter.
     */
    public static void dispatchCardActionDefault(
            SLecture lecture, View button, CardActionListener listener) {
        dispatchCardAction(lecture, button, false, listener);
    }


    // ===== Consume =====
    public static void showConsumeDialog(BaseActivity activity,
                                         SConsumePeriod period,
                                         SUser user,
                                         ValueCallback2<SLectureLeaveArgu> callback) {

        // classPeriod becomes the dialog's default consume amount, and maxPeriod is passed to
        // setLecture.
        BigDecimal classPeriod = new BigDecimal(period.getClassPeriod());
        BigDecimal maxPeriod = new BigDecimal(period.getConsumePeriod());

        LectureStatusDialog dialog = new LectureStatusDialog(activity, period, user);
        // The submit callback receives the dialog itself so onConsumeConfirmed can dismiss it. The
        // lecture id must be numeric text, or Long.parseLong throws before the dialog is shown.
        dialog.setSubmitCallback(args -> onConsumeConfirmed(period, callback, dialog, args));
        dialog.setDefaultConsume(classPeriod);
        dialog.setLecture(
                Long.parseLong(period.getLectureId()),
                user.userId,
                maxPeriod,
                period.getLectureStatus(),
                null,
                period.getRecordMessage()
        );
        dialog.show();
    }

    /**
     * A null args closes the dialog without calling back. Otherwise the lecture id from period is
     * written into args before the callback, overwriting any id already there.
     */
    private static void onConsumeConfirmed(SConsumePeriod period,
                                           ValueCallback2<SLectureLeaveArgu> callback,
                                           LectureStatusDialog dialog,
                                           SLectureLeaveArgu args) {
        if (args != null) {
            args.id = Long.parseLong(period.getLectureId());
            callback.onValue(args);
        }
        dialog.dismiss();
    }

    // ===== Leave =====
    public static void showLeaveDialog(BaseActivity activity,
                                       long lectureId,
                                       String comment,
                                       ValueCallback2<SLectureLeaveArgu> callback) {
        // Confirming with an empty message does nothing and leaves the dialog open, so a reason is
        // required; cancel only dismisses.
        AskLeaveDialog dialog = new AskLeaveDialog(activity, comment);
        dialog.setListener(new AskLeaveDialog.AskLeaveListener() {
            @Override
            public void onConfirm(String message) {
                if (!TextUtils.isEmpty(message)) {
                    SLectureLeaveArgu args = new SLectureLeaveArgu();
                    // The leave arguments take the session user, lectureId, group 0 and status
                    // leave.
                    args.userId = AppBootstrap.userSession.profile.userId;
                    args.id = lectureId;
                    args.classPeriod = "0";        // 请假默认 0 课时
                    args.groupId = 0L;
                    args.comment = message;
                    args.status = eLectureStatus.leave;

                    // The callback runs before dismiss, so a callback that throws leaves the
                    // dialog showing.
                    callback.onValue(args);
                    dialog.dismiss();
                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
