/*
 * Presenter for the confirm dialog shown after students are picked for a course. bindParameters
 * copies the passed PresenterParams into fields; refreshHint and submit read those fields, so it
 * must run first. refreshHint writes a highlighted message with either a student's name or the
 * number of students. submit either opens the scheduling screen with the picked users, or returns
 * the first user and the course name through the result callback.
 */
package com.quanevan.tyty.inst.ui.course.dialog;

import android.content.Intent;
import android.text.SpannableString;

import app.dialog.MessageView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.base.ParameterPresenter;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.ScheduleToCourseV2Activity;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameterBase;

import java.util.List;

import resource.SkinUtils;

import app.helper.NickNameDisplay;
import app.helper.SpanHelper;

public class ScheduleCourseSelectUserDialogPresenter extends ParameterPresenter<MessageView, ScheduleCourseSelectUserDialogPresenter.PresenterParams> {

    public List<SUser> users;
    public String courseName;
    public SelectUserParameterBase.SchduleCourseParameter parameter;
    public ActivityResultDispatcher.ResultCallback resultCallback;
    public ActivityResultDispatcher host;


    /**
     * Carries the picked users, the course parameters, the host that receives activity results and
     * the callback for those results.
     */
    public static class PresenterParams extends ParameterPresenter.Parameter {

        public List<SUser> users;
        public SelectUserParameterBase.SchduleCourseParameter parameter;
        public ActivityResultDispatcher host;
        public ActivityResultDispatcher.ResultCallback resultCallback;

        public PresenterParams(List<SUser> users, SelectUserParameterBase.SchduleCourseParameter parameter, ActivityResultDispatcher host, ActivityResultDispatcher.ResultCallback resultCallback) {
            this.users = users;
            this.parameter = parameter;
            this.host = host;
            this.resultCallback = resultCallback;
        }
    }

    public void refreshHint() {
        int size = users.size();
        SpanHelper spanHelper = new SpanHelper();

        boolean isOneToOne = false;
        // The one-to-one wording is used only for a one_to_one_live lecture with exactly one user;
        // every other case shows a count.
        if (parameter.lectureType != null && parameter.lectureType == eLectureType.one_to_one_live && users.size() == 1) {
            isOneToOne = true;
        }

        int strId = isOneToOne ? R.string.message_dig_select_student_learn_course_enq_s : R.string.message_dig_select_num_student_learn_course;
        String str = SkinUtils.getString(strId);
        // For example, three users in a group lecture give repStr "3"; a single one-to-one user
        // gives that user's display name.
        String repStr = isOneToOne ? NickNameDisplay.userDisplayName(users.get(0)) : String.valueOf(size);
        str = String.format(str, repStr);

        // Colors the first occurrence of repStr in the formatted message with the stress color.
        SpannableString ss = SpanHelper.colorFirst(str, repStr, SkinUtils.getColor(R.color.text_stress_color));
        getView().showMessage(ss);
    }

    public void bindParameters() {
        PresenterParams presenterParams = (PresenterParams) this.params;
        users = presenterParams.users;
        // courseName and parameter.courseName hold the same value after this, so submit passes the
        // same name twice.
        courseName = presenterParams.parameter.courseName;
        parameter = presenterParams.parameter;
        host = presenterParams.host;
        resultCallback = presenterParams.resultCallback;
    }

    public void submit(){
        if(!parameter.onlySelectClass) {
            // The public-course flag is derived from the lecture type being public_course.
            ScheduleToCourseV2Activity.startStub(host, parameter.courseId, courseName, parameter.courseName, parameter.number, true, parameter.lectureType == eLectureType.public_course, users, resultCallback,parameter.lectureType,parameter.isSmartClassroom);
        }else{
            Intent intent = new Intent();
            // With no users, the intent carries only the course name.
            if( users != null && users.size() > 0 ){
                IntentUtils.putJsonExtra(intent, users.get(0));
            }
            intent.putExtra("kLiveNowDialogClassName", courseName);
            resultCallback.onResult(12,intent);
        }
    }
}
