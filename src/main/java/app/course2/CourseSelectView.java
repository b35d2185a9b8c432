/*
 * Callbacks a course selection screen implements on top of BaseView to show course arguments, a
 * tip with a description, or a refresh.
 */
package app.course2;

import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.social.model.course.SCourseArgu;

@SuppressWarnings("ALL")
public interface CourseSelectView extends BaseView {
    void showCourseArgu(SCourseArgu courseArguDiscount);

    void showTip(String tip, String description);

    void refreshCourse();

    void showCourseWithTitle(SCourseArgu courseArgu, String s);
}
