/*
 * Loads one arranged course by id and shows it in a CourseTabFragment inside a split-subview
 * screen whose left pane is hidden. The static starters choose the activity class through
 * VersionSwitch.pickClassByVersion, so callers may land on CourseDetailActivity instead. onCreate
 * starts the request, and the content page is set only in the callback, after a successful
 * response.
 */
package com.quanevan.tyty.qpinst.ui.course.progress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.ArrangedCourseResponse;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.tyty.commonqp.ui.base.SubviewSplitActivityPort;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.progress.CourseDetailActivity;

import app.version.VersionSwitch;

import resource.SkinUtils;

import app.course.view.CourseTabFragment;

public class CourseDetailActivityPort extends SubviewSplitActivityPort {

    /**
     * Despite its name, this key carries the course id string, not an SArrangedCourse.
     */
    static String arrangedCourseExtra = "kArrangedCourse";
    static String groupTitleExtra = "kGroupTitle";

    private SArrangedCourse arrangedCourse;

    private String courseId;

    public static void start(Context context, String courseId) {
        Intent intent = new Intent(context, VersionSwitch.pickClassByVersion(CourseDetailActivity.class, CourseDetailActivityPort.class));
        intent.putExtra(arrangedCourseExtra, courseId);
        context.startActivity(intent);
    }

    public static void startWithGroupTitle(Context context, String courseId, String groupTitle) {
        Intent intent = new Intent(context, VersionSwitch.pickClassByVersion(CourseDetailActivity.class, CourseDetailActivityPort.class));
        intent.putExtra(arrangedCourseExtra, courseId);
        intent.putExtra(groupTitleExtra, groupTitle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        courseId = getIntent().getStringExtra(arrangedCourseExtra);
        String groupTitle = getIntent().getStringExtra(groupTitleExtra);
        // An intent without a course id closes the screen and returns before the loading
        // indicator, the request or the title are set up.
        if (TextUtils.isEmpty(courseId)) {
            finish();
            return;
        }
        getHostActivity().showLoadingOnUi();
        // The group title from the intent is captured by the callback, because only the course
        // itself is fetched.
        ServiceRegistry.ticketService.getArrangedCourses(courseId,
                (data, exception) -> onCourseLoaded(groupTitle, data, exception));

        // Title and background are set right after the request starts and do not wait for the
        // response.
        setPlainTitle(SkinUtils.getString(R.string.description_x_qing));
        setClientBackground(R.color.ls_new_color_bg);
        // 设置外边距为 0
        getSubviewController().setMargins(0, 0, 0, 0);
    }

    private void onCourseLoaded(String groupTitle, ArrangedCourseResponse data, Exception exception) {
        // The loading indicator is dismissed on every response, success or failure, before the
        // error check.
        getHostActivity().dismissLoading();
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(),
                data, exception, SkinUtils.getString(R.string.message_tst_get_arranged_lectured_info))) {
            // data.course is read only when handleErrorWithMessage returns true; otherwise the
            // screen keeps its title but gets no content page.
            this.arrangedCourse = data.course;
            hideLeftLayout();
            setContentPage(new CourseTabFragment(this, arrangedCourse, groupTitle));
        }
    }

}
