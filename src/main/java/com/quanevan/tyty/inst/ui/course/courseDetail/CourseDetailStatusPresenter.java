/*
 * Overrides onDataBound without calling the base version and picks controls by lecture status. The
 * not_start and doing states get detail, books and course buttons. The done state gets detail and
 * books buttons plus the remark entry. Any other status adds nothing.
 */
package com.quanevan.tyty.inst.ui.course.courseDetail;

import android.widget.TextView;

import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

/**
 * 根据课程状态呈现对应按钮与交互。
 */
public final class CourseDetailStatusPresenter extends CourseDetailBasePresenter {

    @Override
    public void onDataBound() {
        eLectureStatus currentStatus = getLectureStatus();
        switch (currentStatus) {
            case not_start:
            case doing:
                showNotStartedState();
                break;
            case done:
                showDoneState();
                break;
            default:
                break;
        }
    }

    private void showNotStartedState() {
        createDetailButton();
        createBooksButton();
        updateContinueButtonText();
    }

    private void showDoneState() {
        createDetailButton();
        createBooksButton();
        updateRemarkEntry();
    }

    /**
     * Being private, this does not override the base class method of the same name, and each
     * onDataBound calls its own. Here the course button is always created, but its text is
     * replaced only when the lecture is not starting soon.
     */
    private void updateContinueButtonText() {
        TextView actionButton = createCourseButton();
        if (!isStartingSoon()) {
            actionButton.setText(SkinUtils.getString(R.string.button_course_b_ke));
        }
    }
}
