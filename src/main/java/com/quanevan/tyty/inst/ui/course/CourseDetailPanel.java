/*
 * Fills a six-row course detail panel that it inflates from a ViewStub, keeping a reference to
 * each row's label and value and, for some rows, its container. bindCourse writes the type, title,
 * teacher, group and assistant rows in one pass. bindTeacher refreshes only the teacher and
 * assistant rows, so it fits a panel that bindCourse has already filled. The public setters are
 * the single-row steps both binders call, and each writes straight to its view, so the last call
 * for a row wins.
 */
package com.quanevan.tyty.inst.ui.course;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import resource.SkinUtils;

import app.course.manager.CourseCardHolder;

import app.helper.NickNameDisplay;

public class CourseDetailPanel {
    private TextView courseTypeLabel;
    private TextView lectureTypeValue;
    private TextView courseTitleLabel;
    private TextView lectureTitleValue;
    private TextView lectureLabel;
    private TextView teacherValue;
    private TextView assistantLabel;
    private TextView assistantValue;
    private AutoLinearLayout assistantContainer;
    private TextView groupLabel;
    private TextView groupValue;
    private AutoLinearLayout groupContainer;
    private TextView extraLabel;
    private TextView extraValue;
    private AutoLinearLayout extraContainer;

    /**
     * The stub's layout resource must be set before inflate(), and a ViewStub can be inflated only
     * once, so each stub backs a single panel.
     */
    public CourseDetailPanel(ViewStub courseInfoViewStub) {
        courseInfoViewStub.setLayoutResource(R.layout.view_left_course_detail_view);
        View panel = courseInfoViewStub.inflate();

        courseTypeLabel = panel.findViewById(R.id.view_left_one_title);
        lectureTypeValue = panel.findViewById(R.id.view_left_one);
        courseTitleLabel = panel.findViewById(R.id.view_left_two_title);
        lectureTitleValue = panel.findViewById(R.id.view_left_two);
        lectureLabel = panel.findViewById(R.id.view_left_three_title);
        teacherValue = panel.findViewById(R.id.view_left_three);
        assistantLabel = panel.findViewById(R.id.view_left_four_title);
        assistantValue = panel.findViewById(R.id.view_left_four);
        assistantContainer = panel.findViewById(R.id.view_left_four_container);
        groupLabel = panel.findViewById(R.id.view_left_five_title);
        groupValue = panel.findViewById(R.id.view_left_five);
        groupContainer = panel.findViewById(R.id.view_left_five_container);
        extraLabel = panel.findViewById(R.id.view_left_six_title);
        extraValue = panel.findViewById(R.id.view_left_six);
        extraContainer = panel.findViewById(R.id.view_left_six_container);
    }

    public void bindTeacher(SArrangedCourse course) {
        SUser teacher = course.teacher;
        // A missing teacher shows as an empty value rather than reaching the name lookup with
        // null.
        String teacherName = teacher == null? "" : NickNameDisplay.userDisplayName(teacher);
        setTeacherName(teacherName);
        setAssistantTeacher(R.string.description_assistteacher_sub, course.assistant);
    }

    public void bindCourse(SArrangedCourse courseInfo) {
        setCourseTypeLabel(R.string.description_kclx_sub);
        setGroupTitleLabel(R.string.description_kcmc_sub);
        // Despite its name, setAssistantLabel writes the third row's label (lectureLabel), which
        // is the row that teacherValue fills; the assistant row's own label comes from
        // setAssistantTeacher.
        setAssistantLabel(R.string.description_zjls_sub);
        setLectureType(CourseCardHolder.getTypeLabel(courseInfo.lectureType));
        setCourseTitle(courseInfo.title);
        SUser teacher = courseInfo.teacher;
        String teacherName = teacher == null? "" : NickNameDisplay.userDisplayName(teacher);
        setTeacherName(teacherName);



        int description_kcbj = R.string.description_kcbj;
        SGroupInfo group = courseInfo.group;
        // A null group gives an empty title, and setGroupText then hides that row's label and
        // value.
        String groupTitle = group != null ? group.title : "";
        setGroupText(description_kcbj, groupTitle);
        setAssistantTeacher(R.string.description_assistteacher_sub, courseInfo.assistant);

    }

    public void setGroupText(@StringRes int labelResources, String text) {
        // Null and empty text both hide the label and the value; the group container's own
        // visibility is left as it is.
        boolean visible = !TextUtils.isEmpty(text);
        groupLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
        groupValue.setVisibility(!visible ? View.GONE : View.VISIBLE);
        groupLabel.setText(SkinUtils.getString(labelResources));
        groupValue.setText(text);
    }

    public void setAssistantTeacher(@StringRes int labelResources, SUser teacher) {
        // This label is set from the resource id directly, while the other label setters read
        // their text through SkinUtils.
        assistantLabel.setText(labelResources);
        // A missing assistant shows the description_wu string in place of a name.
        assistantValue.setText(teacher == null ? SkinUtils.getString(R.string.description_wu) : NickNameDisplay.userDisplayName(teacher));

        // The whole assistant row is removed only when the session is in compact mode and there is
        // no assistant; in every other case it stays visible, with the placeholder if needed.
        assistantContainer.setVisibility((AppBootstrap.userSession.isCompactMode() && teacher == null) ? View.GONE : View.VISIBLE);
    }

    public void setCourseTitle(String title) {
        lectureTitleValue.setText(title);
    }

    /**
     * Writes the second row's label (courseTitleLabel), the row whose value setCourseTitle fills.
     */
    public void setGroupTitleLabel(@StringRes int labelResources) {
        courseTitleLabel.setText(SkinUtils.getString(labelResources));
    }

    public void setTeacherName(String teacherName) {
        teacherValue.setText(teacherName);
    }

    public void setAssistantLabel(@StringRes int labelResources) {
        lectureLabel.setText(SkinUtils.getString(labelResources));
    }

    public void setLectureType(String typeLabel) {
        lectureTypeValue.setText(typeLabel);
    }

    public void setCourseTypeLabel(@StringRes int labelResources) {
        courseTypeLabel.setText(SkinUtils.getString(labelResources));
    }

}
