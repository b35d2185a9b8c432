/*
 * Shows the signed-in user's timetable for one group, reusing StuTimetablePortView with editing
 * turned off. A page load first checks the session, then requests all lecture types for the group
 * on currentDate. Hidden lectures are filtered out in hide mode and the rest go to the list
 * callback. The countdown runs only while currentDate is today.
 */
package app.timetable;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.LecturesResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eLiveLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.LectureCardHelper;
import com.quanevan.tyty.inst.ui.course.timetable.StuTimetableViewHolder2;
import com.quanevan.tyty.qpinst.ui.course.timetable.StuTimetablePortView;

import app.device.SizeUtils;
import app.session.ListCallback;
import app.session.ServiceResult;

import resource.SkinUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupTimetablePage extends StuTimetablePortView {

    private SGroupInfo groupInfo;

    public GroupTimetablePage(BaseActivity context, SGroupInfo groupInfo) {
        super(context, true);
        this.groupInfo = groupInfo;
        allowEdit = false;
    }

    @Override
    public void loadPage(int page, int pageSize, ListCallback<SLecture> listCallback) {
        // The lock is class-wide, shared with every StuTimetablePortView, and covers only issuing
        // the session check, not its callback.
        synchronized (StuTimetablePortView.class) {
            showLoadingView();
            // The lecture request follows whatever the session check returns.
            ServiceRegistry.userService.checkSession((response, exception) -> loadLectures2(listCallback, response, exception));
        }
    }

    private void loadLectures2(ListCallback<SLecture> listCallback, ServiceResponse response, Exception e) {
        hideLoadingView();
        // currentDate is set to today only on the first load; later loads keep whatever date is
        // current.
        if (firstLoad) {
            currentDate = DateUtils.dateOnlyFormatter.formatNow(true);//当前日期
            firstLoad = false;
        }

        showLoadingView();
        // Moving off today stops the countdown and drops the cached lecture entries before the new
        // request.
        if (!LectureCardHelper.isSameAsToday(currentDate)) {
            stopCountDown();
            lectureEntries.clear();
        }
        ServiceRegistry.ticketService.getUserTimetableByType(AppBootstrap.userSession.profile.userId, eLiveLectureType.all, groupInfo.id, currentDate, "", (w, ex) -> onLecturesLoaded2(listCallback, w, ex));
    }


    private void onLecturesLoaded2(ListCallback<SLecture> listCallback, LecturesResponse w, Exception ex) {
        boolean success = ErrorHandler.handleErrorWithMessage(getContext2(), w, ex, SkinUtils.getString(R.string.description_hqsj));
        if (success) {
            List<SLecture> lectures = new ArrayList<>();
            // A null list counts as success with no lectures: an empty list is delivered and the
            // empty view is shown.
            if (w.lectures == null) {
                listCallback.onDataLoaded(lectures, null);
                emptyView.setHasData(false);
            } else {
                for (SLecture lecture : w.lectures) {
                    // Lectures flagged hide are dropped only while the session is in hide mode.
                    if (AppBootstrap.userSession.isHideMode() && lecture.hide()) {
                        continue;
                    }
                    lectures.add(lecture);
                }
                listCallback.onDataLoaded(lectures, null);
                emptyView.setHasData(lectures.size() != 0);
            }
            if (LectureCardHelper.isSameAsToday(currentDate)) {
                startCountDown();
            }
        } else {
            listCallback.onDataLoaded(null, new ServiceResult(ex));
            emptyView.setHasData(false);
        }
        // This pairs with the showLoadingView issued just before the lecture request.
        hideLoadingView();
    }

    @Override
    public void setupRecycler() {
        // Replaces the parent's setup without calling super, only setting a scaled top padding of
        // 20.
        recyclerView.setPadding(recyclerView.getPaddingLeft(), SizeUtils.scaleWidth(20), recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
    }

    @Override
    public void bindViewHolder(StuTimetableViewHolder2 holder, int position, SLecture lecture) {
        super.bindViewHolder(holder, position, lecture);
        // Runs after super so the base binding can't show the class container again.
        holder.classContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
    }
}
