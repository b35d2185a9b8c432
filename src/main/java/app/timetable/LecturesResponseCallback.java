/*
 * Handles the timetable reply for one page load. On success it hands the processed lectures to the
 * list callback held by its LoadLecturesCallback, updates the view's empty state and, when the
 * shown date is today, starts the per-second countdown. On failure it reports the exception
 * instead. In both cases it hides the loading indicator that the request chain showed.
 */
package app.timetable;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.social.model.course.LecturesResponse;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.PaperDialog;

import app.session.ServiceResult;
import resource.SkinUtils;

class LecturesResponseCallback implements ServiceCallback<LecturesResponse> {
    final LoadLecturesCallback parent;

    @Override
    public void onResult(LecturesResponse res1, Exception e1) {
        if (ErrorHandler.handleErrorWithMessage(parent.view.getContext2(), res1, e1, SkinUtils.getString(R.string.description_hqsj))) { // 成功
            // processLectures runs before the list is handed over, so the date-to-position map and
            // the cached list of today's lectures are rebuilt before any row binds.
            parent.callback.onDataLoaded(StuTimetableView.processLecturesStatic(parent.view, res1.lectures), null);

            if (res1.lectures == null || (res1.lectures != null && res1.lectures.size() == 0)) {
                parent.view.emptyView.setVisibleFlag(false);
                StuTimetableView.refreshCourseStatic(parent.view);
            } else {
                parent.view.emptyView.setVisibleFlag(true);
            }

            if (PaperDialog.isSameAsToday(parent.view.currentDate)) {
                parent.view.startRefreshCountdown();
            }
            StuTimetableView.setShouldRefreshCourse(parent.view, false);
        } else {
            parent.callback.onDataLoaded(null, new ServiceResult(e1));
            if (parent.view.emptyView != null)
                parent.view.emptyView.setVisibleFlag(false);
        }

        parent.view.hideLoading(); //停止加载动画
    }

    LecturesResponseCallback(LoadLecturesCallback parent) {
        this.parent = parent;
    }
}
