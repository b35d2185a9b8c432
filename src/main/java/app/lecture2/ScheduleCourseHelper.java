/*
 * Drives course scheduling from a group screen. Without course selection it opens the scheduling
 * screen with a prepared parameter and posts the first arranged time and lecture id from its
 * result on the event bus. With selection it opens the course picker, decodes the chosen course
 * from JSON, and for series courses first asks for a lecture type through a sheet menu. Every
 * selected course then passes through showLectureTypeMenu in its query mode, which fetches the
 * group's teaching schedule and, when the response is accepted, opens the scheduling screen either
 * by group list or by single group.
 */
package app.lecture2;

import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.UserLecturesDateResponse;
import com.quanevan.service.social.model.course.EditLectureInfo;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.ScheduleToCourseV2Activity;
import com.quanevan.tyty.inst.ui.course.model.ScheduleCourseParam;
import com.quanevan.tyty.inst.ui.group.SelectCourseForScheduleActivity;

import app.course.list.ArrangedCourseListPage;
import app.util.GsonUtils;

import callback.ValueCallback2;

import resource.SkinUtils;

import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 排课助手
 * <p>
 * 选课后为系列课弹出授课方式菜单（线下、线上一对一、线上一对多、大班直播），
 * 再查询班级排课数据并跳转到 ScheduleToCourseV2Activity 排课。
 */
public class ScheduleCourseHelper {

    /**
     * 排课回调接口
     */
    public interface ScheduleCallback {
    }

    /**
     * Host screen from which the scheduling screen, the course picker and the sheet menu are
     * opened.
     */
    private final BaseActivity activity;
    private ScheduleCallback callback;

    public ScheduleCourseHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public void setCallback(ScheduleCallback callback) {
        this.callback = callback;
    }

    /**
     * 发起排课，等同于 {@link #showScheduleCourse}。
     *
     * @param anchorView    菜单锚点视图
     * @param group         班级信息
     * @param listener      课程列表监听器（未使用）
     * @param selectCourse  是否需要先选课
     * @param filterParams  排课参数
     */
    public void scheduleFromView(View anchorView, SGroupInfo group,
                                  ArrangedCourseListPage.ArrangedCourseListener listener,
                                  boolean selectCourse, ScheduleCourseParam filterParams) {
        showScheduleCourse(anchorView, group, selectCourse, filterParams);
    }

    /**
     * 弹出排课入口。
     * <p>
     * 如果 {@code selectCourse} 为 true，跳转到选课页面（SelectCourseForScheduleActivity）；
     * 否则直接跳转到排课页面（ScheduleToCourseV2Activity）。
     *
     * @param anchorView   系列课授课方式菜单的锚点视图
     * @param group        班级信息
     * @param selectCourse true=先跳转选课页，false=直接跳转排课页
     * @param param        传递给排课页的参数
     */
    public void showScheduleCourse(View anchorView, SGroupInfo group, boolean selectCourse, ScheduleCourseParam param) {
        // Without course selection, param alone describes the scheduling screen; anchorView and
        // group are not read on this path.
        if (!selectCourse) {
            ScheduleToCourseV2Activity.startForResultWithParam(activity, param, (result, data) -> {
                if (null == data) {
                    return;
                }
                // Missing extras give a null time and a course id of 0; both are wrapped as they
                // are and posted under event code 158.
                String time = data.getStringExtra("kFirstArrangeTime");
                long courseId = data.getLongExtra("kFirstLectureId", 0L);
                EditLectureInfo editLectureInfo = new EditLectureInfo(1, time, courseId);
                AppBootstrap.appSettings.eventBus.post(158, editLectureInfo);
            });
        } else {
            // The picker opens from the host's getHostActivity2() and returns the chosen course as
            // JSON under the "Course" extra.
            SelectCourseForScheduleActivity.startForFirstCourse(activity.getHostActivity2(), group, ((result, data) -> {
                if (data == null) {
                    return;
                }
                String courseStr = data.getStringExtra("Course");
                // A missing or empty "Course" extra ends the flow without opening anything.
                if (!TextUtils.isEmpty(courseStr)) {
                    SCourseArgu courseArgu = GsonUtils.fromJson(courseStr, SCourseArgu.class);
                    if(eCourseOpenType.seriesCourses.equals(courseArgu.openType)){
                        // Series courses need a lecture type picked from the menu anchored at
                        // anchorView before scheduling; other courses keep the lectureType decoded
                        // from their JSON.
                        showSeriesMenu(anchorView, courseArgu, group,
                                arrangedCourse -> onCourseSelected(group, arrangedCourse));
                    }else{
                        scheduleCourse(group, courseArgu);
                    }
                }
            }));
        }
    }

    /**
     * 系列课选定授课方式后继续排课。
     */
    private void onCourseSelected(SGroupInfo group, SCourseArgu arrangedCourse) {
        // Reached from the series menu after lectureType has been written onto arrangedCourse.
        scheduleCourse(group, arrangedCourse);
    }

    /**
     * 显示系列课排课类型弹窗菜单。
     *
     * @param v              锚点视图
     * @param arrangedCourse 已选系列课程信息
     * @param group          班级信息
     * @param listener       选择结果回调
     */
    private void showSeriesMenu(View v, SCourseArgu arrangedCourse, SGroupInfo group,
                                  ValueCallback2<SCourseArgu> listener) {
        // The value 3 is the mode code that makes showLectureTypeMenu show its four-item menu, not
        // the number of items.
        final int SERIES_COURSE_ITEMS = 3;
        showLectureTypeMenu(v, arrangedCourse, group, SERIES_COURSE_ITEMS, listener);
    }

    /**
     * 查询班级排课数据后跳转到排课页面。
     *
     * @param group          班级信息
     * @param arrangedCourse 已选课程信息
     */
    private void scheduleCourse(SGroupInfo group, SCourseArgu arrangedCourse) {
        // Mode 4 skips the menu and queries the schedule, so neither an anchor view nor a listener
        // is needed.
        showLectureTypeMenu(null, arrangedCourse, group, 4, null);
    }

    /**
     * 查询成功后跳转到对应的排课页面。
     *
     * @param multiCourse    是否按班级列表排课（公开课或直播课）
     * @param group          班级信息
     * @param arrangedCourse 已选课程信息
     * @param series         是否为系列课
     */
    private void handleScheduleResponse(boolean multiCourse, SGroupInfo group, SCourseArgu arrangedCourse, boolean series, UserLecturesDateResponse response, Exception ex) {
        // Navigation happens only when ErrorHandler.handleResponse returns true; otherwise nothing
        // opens. The response itself is not read beyond this check.
        if (ErrorHandler.handleResponse(activity, response, ex, SkinUtils.getString(R.string.description_p_ke), false, true)) {
            // Public and live courses go through the group-list entry with a single-element list.
            // Other types pass the group's studentCount, 0 when it is empty.
            if (multiCourse) {
                // A one-element list holding this group is what the list-based entry expects.
                List<SGroupInfo> groupList = new ArrayList<>();
                groupList.add(group);
                ScheduleToCourseV2Activity.startWithGroupList(activity, groupList, arrangedCourse.id, arrangedCourse.title, arrangedCourse.number, false, arrangedCourse.lectureType, series);
            } else {
                ScheduleToCourseV2Activity.startWithGroup(activity, group, arrangedCourse.id, TextUtils.isEmpty(group.studentCount) ? 0 : Integer.valueOf(group.studentCount), arrangedCourse.title, arrangedCourse.number, false, arrangedCourse.lectureType, series);
            }
        }
    }

    /**
     * listItemCount 为 3 时弹出授课方式菜单，为 4 时查询班级排课数据并跳转排课页面。
     *
     * @param v             锚点视图
     * @param arrangedCourse 课程信息
     * @param group         班级信息
     * @param listener      选择结果回调
     */
    private void showLectureTypeMenu(View v, SCourseArgu arrangedCourse, SGroupInfo group, int listItemCount,
                                       ValueCallback2<SCourseArgu> listener) {
        // listItemCount works as a mode switch: 3 shows the lecture-type menu, 4 runs the schedule
        // query, and any other value does nothing.
        if (listItemCount == 3) {
            // Positions map in order to offline, one_to_one_live, one_to_many_live and
            // public_course; the type is written onto the same SCourseArgu before the listener
            // receives it, so a listener is required in this mode.
            String[] menuItems = new String[]{
                    SkinUtils.getString(R.string.button_offline),
                    SkinUtils.getString(R.string.button_online_one_to_one),
                    SkinUtils.getString(R.string.button_online_one_to_many),
                    SkinUtils.getString(R.string.button_big_class_live)
            };
            LSSheetMenu menu = new LSSheetMenu(this.activity, menuItems);
            menu.setStyle(LSSheetMenu.Style.itemStyle);
            // Menu width and x-offset are scaled from 180 and 5 design units by
            // dimenScaler.scaleX.
            int width = AppBootstrap.appRuntime.dimenScaler.scaleX(180);
            int xoff = AppBootstrap.appRuntime.dimenScaler.scaleX(5);
            menu.showAt(v, width, xoff);

            menu.setOnItemClickListener((parent, view, position, id) -> {
                ClickTracker.onItemClick(parent, view, position, id);
                switch (position) {
                    case 0:
                        arrangedCourse.lectureType = eLectureType.offline;
                        listener.onValue(arrangedCourse);
                        break;
                    case 1:
                        arrangedCourse.lectureType = eLectureType.one_to_one_live;
                        listener.onValue(arrangedCourse);
                        break;
                    case 2:
                        arrangedCourse.lectureType = eLectureType.one_to_many_live;
                        listener.onValue(arrangedCourse);
                        break;
                    case 3:
                        arrangedCourse.lectureType = eLectureType.public_course;
                        listener.onValue(arrangedCourse);
                        break;
                }
            });
        } else if (listItemCount == 4) {
            // Both flags are fixed before the request so the callback sees the values chosen now;
            // e.g. a series course where the big-class item was picked has lectureType
            // public_course, so multiCourse and series are both true and the list-based entry is
            // used.
            final boolean multiCourse = arrangedCourse.lectureType == eLectureType.public_course || arrangedCourse.lectureType == eLectureType.live;
            final boolean series = arrangedCourse.openType == eCourseOpenType.seriesCourses;
            // The query is keyed by the group id and the chosen lectureType, and its result goes
            // to handleScheduleResponse.
            ServiceRegistry.ticketService.getTeachingSchedule(group.id, arrangedCourse.lectureType,
                    (response, ex) -> handleScheduleResponse(multiCourse, group, arrangedCourse, series, response, ex));
        }
    }
}
