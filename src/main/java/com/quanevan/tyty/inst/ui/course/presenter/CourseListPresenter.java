package com.quanevan.tyty.inst.ui.course.presenter;

import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.common.UI.base.BaseView;

/**
 * The presenter of the timetable lists. The lists load their lectures themselves, so it only
 * holds the attached view.
 */
public class CourseListPresenter extends BasePresenter<BaseView> {
}
