/*
 * Sets up the lecture-action controls once data is bound. It adds the detail and books buttons and
 * refreshes the remark entry. It then adds a course button with its own label, but only for a
 * lecture that is not done and is starting soon.
 */
package com.quanevan.tyty.inst.ui.course.courseDetail;

import android.widget.TextView;

import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

/**
 * 课程详情基础视图，统一处理通用交互与数据绑定。
 */
public class CourseDetailBasePresenter extends LectureActionsView {

    @Override
    public void onDataBound() {
        createDetailButton();
        createBooksButton();
        updateRemarkEntry();
        updateContinueButtonText();
    }

    private void updateContinueButtonText() {
        // Both checks must hold. A done lecture, or one that is not starting soon, gets no course
        // button from this path.
        if (getLectureStatus() != eLectureStatus.done && isStartingSoon()) {
            TextView continueAction = createCourseButton();
            continueAction.setText(SkinUtils.getString(R.string.button_course_x_ke));
        }
    }
}
