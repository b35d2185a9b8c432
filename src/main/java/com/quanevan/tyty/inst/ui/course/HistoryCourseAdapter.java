/*
 * Binds one past lecture per row of a timeline-style list: date and weekday header, time range,
 * cover, status, type label, title, class, teacher, and attendance and comment percentages.
 * Grouping compares each row only with the row above it, so rows sharing that row's date show the
 * in-day marker instead of the date header. A replay button appears only once the replay window
 * has opened and recorded video exists; tapping it plays the single recording or offers a menu to
 * pick one. The comment button opens the remark screen for that lecture.
 */
package com.quanevan.tyty.inst.ui.course;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TextRoundProgress;
import com.quanevan.tyty.inst.ui.course.remark.RemarkActivity;

import java.util.ArrayList;
import java.util.List;

import app.helper.NickNameDisplay;
import app.version.VersionSwitch;
import tracking.ClickTracker;
import media.listener.MediaPlayerListenerAdapter;
import resource.SkinUtils;

public class HistoryCourseAdapter extends BaseQuickAdapter<SLecture, BaseViewHolder> {

    private final BaseActivity activity;

    public HistoryCourseAdapter(BaseActivity activity) {
        super(R.layout.item_course_history);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, SLecture item) {
        //动态设置回放标签可见性
        updateRecordButton(item, helper.getView(R.id.cl_record_live));
        //课程日期
        String formatDateTimeText = LectureCardHelper.formatDateTimeText(item.startTime, "yyyy/MM/dd");
        formatDateTimeText = DateUtils.formatter.toLocalizedDate(formatDateTimeText, true);
        // dateKey keeps the localized string unbroken for the grouping check below, while the
        // displayed copy gets a line break right after the year character, so text of the form
        // X年Y月Z日 shows X年 on one line and Y月Z日 on the next.
        String dateKey = formatDateTimeText;
        if (!TextUtils.isEmpty(formatDateTimeText) && formatDateTimeText.contains("年")) {
            StringBuilder builder = new StringBuilder(formatDateTimeText);
            int yearPosition = formatDateTimeText.indexOf("年");
            builder.insert(yearPosition + 1, "\n");
            formatDateTimeText = builder.toString();
        }
        helper.setText(R.id.course_data, formatDateTimeText);
        helper.setText(R.id.course_week, DateUtils.getChineseWeekdayOfText(item.startTime));

        //item间隔圆圈显示与日期显示 以日期分组
        ImageView iv_lesson_first = helper.getView(R.id.iv_lesson_first);
        ImageView iv_lesson = helper.getView(R.id.iv_lesson);
        // A row starts a new date group when it is first, or when the previous row's start time,
        // put through the same two formatting steps, gives a string other than dateKey. Position 0
        // short-circuits before that lookup, so the inner index is always the position minus one
        // when it is reached.
        if ((helper.getLayoutPosition() == 0) || !TextUtils.equals(dateKey, DateUtils.formatter.toLocalizedDate(LectureCardHelper.formatDateTimeText(getData().get(helper.getLayoutPosition() == 0 ? 0 : helper.getLayoutPosition() - 1).startTime, "yyyy/MM/dd"), true))) {
            iv_lesson_first.setVisibility(View.VISIBLE);
            iv_lesson.setVisibility(View.INVISIBLE);
            helper.F(R.id.course_data, true);
            helper.F(R.id.course_week,true);
        } else {
            iv_lesson_first.setVisibility(View.INVISIBLE);
            iv_lesson.setVisibility(View.VISIBLE);
            helper.F(R.id.course_data, false);
            helper.F(R.id.course_week,false);
        }

        //课程时间
        String formatDateRange = LectureCardHelper.formatDateRange(item.startTime, item.endTime);
        helper.setText(R.id.course_time, formatDateRange);

        //课程封面
        RoundImageView ivCoverImage = helper.getView(R.id.iv_cover);
        // Series courses get a decorative cover background. The other branch resets the scale type
        // and clears the background, which matters because reused holders may still carry series
        // styling.
        if(item.getOpenType() == eCourseOpenType.seriesCourses){
            AppBootstrap.contentObserver.loadImage(item.snapshotUrl, ivCoverImage, R.drawable.img_opw_book_error);
            SkinUtils.setViewBackground(ivCoverImage, R.drawable.ls_course_opw_course_bg_cover_phone);
        }else {
            ivCoverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ivCoverImage.setBackground(null);
            AppBootstrap.contentObserver.loadImage(item.snapshotUrl, ivCoverImage, VersionSwitch.pickIntByStage(R.drawable.ls_course_default_bg, R.drawable.ls_course_default_bg_portrait));
        }

        //状态
        String statusString = item.lectureStatus.getStatusString();
        helper.setText(R.id.course_status, statusString);

        //课程类型：线上or展示课
        TextView courseStyle = helper.getView(R.id.course_style);
        courseStyle.setBackground(SkinUtils.getDrawable(item.isOnline() ? R.drawable.bg_course_style : R.drawable.bg_course_style_theme));
        String labelRes = AppUtils.getLectureTypeLabel(item.lectureType);
        helper.setText(R.id.course_style, labelRes);

        //课程名
        TextView titleView = helper.getView(R.id.title);
        // Series courses prefer courseTitle and fall back to title; all others prefer title and
        // fall back to courseTitle.
        if(item.getOpenType() == eCourseOpenType.seriesCourses?true:false) {//系列课优先用courseTitle，courseTitle为空再用title.
            String title = !TextUtils.isEmpty(item.courseTitle) ? item.courseTitle : item.title;
            titleView.setText(title);
        }else {//优先用title.
            String title = !TextUtils.isEmpty(item.title) ? item.title : item.courseTitle;
            titleView.setText(title);
        }

        //班级名称
        helper.setText(R.id.course_class_name, item.groupName);

        //教师
        SUser teacher = item.teacher;
        // Offline foreign-teacher lectures show the foreign teacher when one is present; otherwise
        // the regular teacher is used.
        if(item.lectureType == eLectureType.foreign_teacher_offline && item.foreignTeacher != null){
            teacher = item.foreignTeacher;
        }
        String userName = NickNameDisplay.userDisplayName(teacher);
        helper.setText(R.id.course_teacher_name, userName);

        //出勤率
        TextRoundProgress progressAttendance = helper.getView(R.id.progress_attendance);
        int color = SkinUtils.getColor(R.color.ls_color_theme);
        progressAttendance.setProgressColor(color);
        progressAttendance.setTextColor(color);
        // Rates are whole percentages from integer division, so 7 attended of 9 gives 700 / 9 =
        // 77. A zero student count leaves the rate at 0 instead of dividing by zero.
        int attendanceRate = 0;
        if (item.sdutentNumber != 0) {
            attendanceRate = item.attendanceNumber * 100 / item.sdutentNumber;
        }
        progressAttendance.updateProgress(attendanceRate);

        //评论率
        TextRoundProgress progressComment = helper.getView(R.id.progress_comment);
        progressComment.setProgressColor(SkinUtils.getColor(R.color.ls_color_theme));
        progressComment.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
        // Same rule as attendance, counting students who finished.
        int commentRate = 0;
        if(item.sdutentNumber != 0){
            commentRate =  item.finishStudentNum * 100 / item.sdutentNumber;
        }
        progressComment.updateProgress(commentRate);

        TextView commentButton = helper.getView(R.id.button_course_comment);
        LectureCardHelper.bindOnlineRoomStateDefault(item,commentButton);
        commentButton.setOnClickListener(view -> onCommentClick(item, view));
    }

    private void onCommentClick(SLecture lecture, View view) {
        ClickTracker.onClick(view);
        RemarkActivity.launch(activity, lecture);
    }

    /**
     * The lecture qualifies when it is done, or when it has started and isWithin30Min is false for
     * its end time. The button then shows only if replay is enabled app-wide and the lecture has
     * recorded video; a null item leaves the flag false, so the chain stops before hasRecordVideo
     * is called on it.
     */
    public void updateRecordButton(SLecture item, View btn) {
        boolean canRecordLectureRoomVideo = false;
        if (item != null) {
            eLectureStatus lectureStatus = item.lectureStatus;
            if (lectureStatus == eLectureStatus.done || (lectureStatus != eLectureStatus.not_start && !isWithin30Min(item.endTime))) {
                canRecordLectureRoomVideo = true;
            }
        }
        if (AppBootstrap.appRuntime.recordReplayEnabled && canRecordLectureRoomVideo && item.hasRecordVideo()) {
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(view -> onPlayClick(item, btn, view));
        } else {
            btn.setVisibility(View.GONE);
        }
    }

    /**
     * Converts the gap between the current server time and endTime into whole minutes by integer
     * division, so 29 minutes 59 seconds counts as 29 and still returns true.
     */
    private boolean isWithin30Min(String endTime) {
        //30分钟才能看回放
        long diff = DateUtils.getMillisBetween(getUserId(), endTime);
        long minute = diff / (60 * 1000);
        return minute < 30;
    }

    /**
     * Returns the server clock's current time as text, which isWithin30Min measures from.
     */
    public String getUserId() {
        return AppBootstrap.appSettings.serverClock.nowText();
    }

    private void onPlayClick(SLecture lecture, View clickView, View view) {
        ClickTracker.onClick(view);
        // A single recording plays at once. Otherwise a sheet menu lists one entry per recording,
        // labelled with a fixed string plus its 1-based index; three recordings give suffixes 1, 2
        // and 3.
        if (lecture.records.size() == 1) {
            playVideo(lecture.records.get(0).videoUrl);
        } else {
            SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
            List<String> itemNames = new ArrayList<>();
            for (int i = 0; i < lecture.records.size(); i++) {
                itemNames.add(SkinUtils.getString(R.string.button_s_pin) + (i + 1));
            }
            builder.addItems(itemNames, false, (parent, view1, position, id) -> onRecordSelected(lecture, parent, view1, position, id));
            // mContext is cast to Activity, and the menu is anchored to the record button; the
            // offset and vertical position are scaled by the app's dimension scaler.
            builder.setActivityAndAnchor((Activity) mContext,clickView)
                    .setWidth(180)
                    .setOffset(AppBootstrap.appRuntime.dimenScaler.scaleX(10))
                    .setStyle(LSSheetMenu.Style.itemStyle)
                    .setDismissListener(() -> onMenuDismiss())
                    .buildAndShowAt(0,AppBootstrap.appRuntime.dimenScaler.scaleX(265));
        }
    }

    private void onMenuDismiss() {
    }

    private void onRecordSelected(SLecture lecture, AdapterView<?> parent, View view, int position, long id) {
        ClickTracker.onItemClick(parent, view, position, id);
        // Menu positions match records indexes because the labels were built in the same order.
        String videoUrl = lecture.records.get(position).videoUrl;
        playVideo(videoUrl);
    }

    private void playVideo(String videoUrl) {
        TxVideoPLayerActivity.startWithUrl((BaseActivity) mContext, videoUrl, "", new MediaPlayerListenerAdapter() {
            @Override
            public void onCompletion() {
                super.onCompletion();
            }
        });
    }
}
