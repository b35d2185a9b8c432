/*
 * Second step of a page load: runs after the session check replies, fixes the date to query, and
 * resets the countdown state when that date is not today. It then requests the user's timetable
 * with the view's lecture type, date and date filter, and hands the reply to a
 * LecturesResponseCallback that reads this object's view and callback fields.
 */
package app.timetable;

import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.ui.course.PaperDialog;

import app.session.ListCallback;

class LoadLecturesCallback implements ServiceCallback<ServiceResponse> {
    final StuTimetableView view;
    final ListCallback<SLecture> callback;

    LoadLecturesCallback(StuTimetableView view, ListCallback<SLecture> callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onResult(ServiceResponse res2, Exception e) {

        view.hideLoading(); //停止加载动画


        if (view.firstLoad) {// 初次加载
            // Only the first load replaces the field's initial value, so a date set through
            // showDate before that first load is overwritten here.
            view.currentDate = DateUtils.calendar.getCurrentDate();
            view.firstLoad = false;
        }

        view.showLoading();

        if (!PaperDialog.isSameAsToday(view.currentDate)) { // start倒计时必须是当前时间
            view.cancelRefreshCountdown();
            view.pendingLectures.clear();
        }
        ServiceRegistry.ticketService.getUserTimetableSimple(AppBootstrap.userSession.profile.userId, view.liveType, view.currentDate, view.dateFilter, new LecturesResponseCallback(this));
    }
}
