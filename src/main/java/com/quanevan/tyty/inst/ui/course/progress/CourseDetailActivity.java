/*
 * Shows the details of one arranged course in a left panel of labelled fields, with an attendance
 * subview beside it. The course id comes in as an intent extra, and without it the screen closes
 * at once. onCreate builds the panel and then requests the course from the ticket service.
 * onCourseLoaded stores the course, fills the panel through fillCourseInfo and opens
 * CourseAttendanceFragment. fillCourseInfo also listens for event 41, so later teacher or
 * assistant changes update the panel in place.
 */
package com.quanevan.tyty.inst.ui.course.progress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.ArrangeTime;
import com.quanevan.service.social.model.course.ArrangedCourseResponse;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.service.social.model.course.eArrangeTimeType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.ui.course.progress.CourseDetailActivityPort;
import com.zhy.autolayout.AutoLinearLayout;

import app.course.list.CourseAttendanceFragment;

import app.handler.Callback;

import app.course.manager.CourseCardHolder;

import app.helper.NickNameDisplay;

import app.version.VersionSwitch;

import java.text.ParseException;
import java.util.List;

import resource.SkinUtils;

@Deprecated
public class CourseDetailActivity extends SubviewSplitActivity {

    private String courseId;

    private SArrangedCourse arrangedCourse;
    private View leftInflatedView;
    private TextView lectureTypeLabel, lectureTypeView;
    private TextView teacherLabel, teacherView;
    private TextView assistantLabel, assistantView;
    private TextView groupLabel, groupView;
    private TextView classroomLabel, scheduleView;
    private TextView courseTitleLabel, courseTitleView;

    /**
     * Intent key under which start stores the course id; it holds an id string, not a course
     * object.
     */
    static String arrangedCourseExtra = "kArrangedCourse";

    /**
     * Opens either this class or CourseDetailActivityPort, as VersionSwitch picks, with the id
     * under arrangedCourseExtra.
     */
    static public void start(Context context, String courseId) {
        Intent intent = new Intent(context, VersionSwitch.pickClassByVersion(CourseDetailActivity.class, CourseDetailActivityPort.class));
        intent.putExtra(arrangedCourseExtra, courseId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.courseId = getIntent().getStringExtra(arrangedCourseExtra);
        // With a null or empty id the activity finishes and returns before any view or request is
        // set up.
        if (TextUtils.isEmpty(this.courseId))
        {
            finish();
            return;
        }

        // The background layout is chosen between two resources by a version flag.
        setClientBackground(VersionSwitch.pickIntByFlag(
                R.layout.view_left_button_list_with_bg,
                R.layout.view_left_button_list_port));
        inflateTitleStub();
        initLeftViews();

        // Loading stays shown until onCourseLoaded dismisses it, on success or failure.
        getHostActivity().showLoadingOnUi();
        ServiceRegistry.ticketService.getArrangedCourses(courseId, (response, exception) -> {
            onCourseLoaded(response, exception);
        });

    }

    /**
     * Inflates the left panel into the snapShot_auto stub and binds six label/value pairs. Only
     * the labels are set here; the values are filled after loading. The sixth value view holds the
     * schedule text.
     */
    private void initLeftViews() {
        ViewStub stub = (ViewStub) findView2(R.id.snapShot_auto);
        stub.setLayoutResource(R.layout.view_left_course_detail_view);
        leftInflatedView = stub.inflate();
        lectureTypeLabel = leftInflatedView.findViewById(R.id.view_left_one_title);
        lectureTypeView = leftInflatedView.findViewById(R.id.view_left_one);

        courseTitleLabel = leftInflatedView.findViewById(R.id.view_left_two_title);
        courseTitleView = leftInflatedView.findViewById(R.id.view_left_two);

        teacherLabel = leftInflatedView.findViewById(R.id.view_left_three_title);
        teacherView = leftInflatedView.findViewById(R.id.view_left_three);

        assistantLabel = leftInflatedView.findViewById(R.id.view_left_four_title);
        assistantView = leftInflatedView.findViewById(R.id.view_left_four);

        groupLabel = leftInflatedView.findViewById(R.id.view_left_five_title);
        groupView = leftInflatedView.findViewById(R.id.view_left_five);

        classroomLabel = leftInflatedView.findViewById(R.id.view_left_six_title);
        scheduleView = leftInflatedView.findViewById(R.id.view_left_six);

        setSkinText(lectureTypeLabel, R.string.description_kclx_sub);
        setSkinText(courseTitleLabel, R.string.description_kcmc_sub);
        setSkinText(teacherLabel, R.string.description_zjls_sub);
        setSkinText(assistantLabel, R.string.description_assistteacher_sub);
        setSkinText(groupLabel, R.string.description_kcbj);
        setSkinText(classroomLabel, R.string.description_title_classroom);

    }

    /**
     * Needs arrangedCourse, which onCourseLoaded sets first. A missing teacher or group shows
     * empty text, and a missing assistant shows the description_wu string.
     */
    private void fillCourseInfo() {
        courseTitleView.setText(arrangedCourse.title);
        teacherView.setText(arrangedCourse.teacher == null ? "" : NickNameDisplay.userDisplayName(arrangedCourse.teacher));
        lectureTypeView.setText(CourseCardHolder.getTypeLabel(arrangedCourse.lectureType));

        groupView.setText(arrangedCourse.group != null ? arrangedCourse.group.title : "");
        assistantView.setText(arrangedCourse.assistant==null?SkinUtils.getString(R.string.description_wu):NickNameDisplay.userDisplayName(arrangedCourse.assistant));

        AutoLinearLayout assistantContainer = leftInflatedView.findViewById(R.id.view_left_four_container);
        AutoLinearLayout scheduleContainer = leftInflatedView.findViewById(R.id.view_left_six_container);
        assistantContainer.setVisibility(shouldHideAssistant() ? View.GONE : View.VISIBLE);
        try {
            // If formatting throws ParseException, the schedule row keeps the visibility and text
            // it had when inflated.
            String arrangeTimeString = formatArrangeTimes(arrangedCourse);
            // The schedule row (view_left_six_container) is hidden when no arrange time text results.
            scheduleContainer.setVisibility(!TextUtils.isEmpty(arrangeTimeString) ? View.VISIBLE : View.GONE);
            scheduleView.setText(arrangeTimeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Event 41 carries an updated SArrangedCourse. Only the teacher and assistant texts are
        // refreshed from it, with the same null fallbacks as above, and any other payload is
        // ignored.
        registerCallback(41, new Callback() {
            @Override
            public void onMessage(int what, Object object) {
                if (object != null && object instanceof SArrangedCourse) {
                    SArrangedCourse updatedCourse = (SArrangedCourse) object;
                    teacherView.setText(updatedCourse.teacher == null ? "" : NickNameDisplay.userDisplayName(updatedCourse.teacher));
                    assistantView.setText(updatedCourse.assistant == null ? SkinUtils.getString(R.string.description_wu) : NickNameDisplay.userDisplayName(updatedCourse.assistant));
                }
            }
        });
    }

    /**
     * Joins all arrange times into one string. For each one, the weekday name and the start and
     * end times, each put after a fixed date so they read as full date-times, go to
     * DateUtils.formatTimeRange. The pieces are appended with no separator. A null or empty list
     * returns "", which hides the schedule row.
     */
    private String formatArrangeTimes(SArrangedCourse c) throws ParseException {
        StringBuilder sbTime = new StringBuilder("");
        eArrangeTimeType arrangeTimeType = c.arrangeTimeType;
        List<ArrangeTime> arrangeTimes = c.arrangeTimes;
        if (arrangeTimes == null || arrangeTimes.size() == 0)
            return "";

        for (ArrangeTime time : arrangeTimes) {
            if (arrangeTimeType == eArrangeTimeType.cycle_day
                    || arrangeTimeType == eArrangeTimeType.cycle_week) {
                String weekday = DateUtils.getChineseWeekdayByNumber(time.weekday);
                String start = String.format("%s %s", "2099-12-31", time.startTime);
                String end = String.format("%s %s", "2099-12-31", time.endTime);
                String sb = DateUtils.formatTimeRange(weekday, start, end, true);
                sbTime.append(sb);
            }
            else {
                String weekday = DateUtils.getChineseWeekdayByNumber(time.weekday);
                String start = String.format("%s %s", "2099-12-31", time.startTime);
                String end = String.format("%s %s", "2099-12-31", time.endTime);
                String sb = DateUtils.formatTimeRange(weekday, start, end, true);
                sbTime.append(sb);
            }
        }
        return sbTime.toString();
    }

    /**
     * When the session marks the assistant as optional, the row is hidden for one_to_one_live and
     * for any course without an assistant; otherwise it is hidden only for one_to_one_live.
     * Example: a course of another type with no assistant is hidden in the first mode, and shown
     * with description_wu in the second.
     */
    private boolean shouldHideAssistant() {
        if (AppBootstrap.userSession.isAssistantOptional()) {
            return (arrangedCourse.lectureType != eLectureType.one_to_one_live && arrangedCourse.assistant != null) ? false : true;
        } else {
            return (arrangedCourse.lectureType != eLectureType.one_to_one_live) ? false : true;
        }
    }

    /**
     * Loading is dismissed before the result is checked. On failure ErrorHandler shows the
     * message, the value fields stay empty and no subview is opened.
     */
    private void onCourseLoaded(ArrangedCourseResponse response, Exception exception) {
        getHostActivity().dismissLoading();
        boolean success = ErrorHandler.handleErrorWithMessage(getHostActivity(), response, exception,  SkinUtils.getString(R.string.message_tst_get_arranged_lectured_info));
        if (success) {


            arrangedCourse = response.course;
            fillCourseInfo();
            CourseAttendanceFragment courseAttendanceFragment = new CourseAttendanceFragment(this, arrangedCourse);
            showSubview(courseAttendanceFragment);
        }

    }

}
