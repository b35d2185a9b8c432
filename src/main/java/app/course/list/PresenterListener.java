/*
 * Keeps an ArrangedCourseListPage in a final public field and offers it as a
 * ScheduleCourseHelper.ScheduleCallback, declaring no methods itself.
 */
package app.course.list;

import app.lecture2.ScheduleCourseHelper;

public final class PresenterListener implements ScheduleCourseHelper.ScheduleCallback {

    public final ArrangedCourseListPage presenter;

    public PresenterListener(ArrangedCourseListPage presenter) {
        this.presenter = presenter;
    }


}
