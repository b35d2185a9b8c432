/*
 * Supplies a paged list with the lectures of the user's institution for one selected day and draws
 * each as a timetable card. selectedDate starts as today and is replaced by showEmptyMessage,
 * which also resets and reloads the list. Each load fetches the whole day at once, whatever page
 * is asked for. setListView creates the list, so it has to run before showEmptyMessage, the click
 * handlers or release. Opening a lecture launches the detail screen, and closing it refreshes the
 * list in place.
 */
package app.timetable;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.LecturesResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.CourseLessonDetailActivity_V;
import com.quanevan.tyty.inst.ui.course.LectureCardHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.helper.NickNameDisplay;
import app.permission.Permissions;
import app.schedule.DataListView;
import app.session.ListCallback;
import app.session.ServiceResult;
import resource.SkinUtils;

import tracking.ClickTracker;

import ui.paging.PagedListView;

public class LectureListPresenter implements DataListView<SLecture> {
    private String selectedDate;
    public PagedListView<SLecture, ListView> listView;
    /**
     * The activity is held weakly, and each use goes through activityRef.get().
     */
    private WeakReference<BaseActivity> activityRef;
    private boolean editable;
    /**
     * This copy of the last successful day is used only for the lecture count in the first row's
     * header.
     */
    private List<SLecture> lectures;

    public LectureListPresenter(BaseActivity activity, boolean editable) {
        activityRef = new WeakReference<>(activity);
        selectedDate = DateUtils.dayFormat.today(true);
        this.editable = editable;
    }

    @Override
    public void showEmptyMessage(String date) {
        this.selectedDate = date;
        listView.resetAndLoad();
    }

    @Override
    public void setListView(PullToRefreshListView pullToRefreshListView) {
        listView = new PagedListView<>(activityRef.get(), this, this, pullToRefreshListView, -1);
        // The item listener opens the same detail screen as a row click. Its return value is
        // always false.
        listView.setItemSelectListener((position, lecture) -> {
            return onLectureLongClick(position, lecture);
        });
        listView.loadNextPage();
        // This sets the image and message shown when the day has no lectures, with an empty
        // subtitle.
        listView.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon_portrait, SkinUtils.getString(R.string.nodata_message_header_no_course_today),"");
    }

    /**
     * Nothing opens if the official-version guard fails. Editing is offered only to the lecture's
     * teacher or the main user, and only when the start is more than 10 whole minutes away. For
     * example, 15 minutes gives 15 > 10, which is editable. 10 minutes 59 seconds divides down to
     * 10, which is not.
     */
    private boolean onLectureLongClick(int vt, SLecture lecture) {
        if (!OfficialVersionGuard.enforceOfficialOnLesson(activityRef.get())) {return false;}

        long diff = DateUtils.getMillisUntilDate(lecture.startTime);

        CourseLessonDetailActivity_V.launch(activityRef.get().getHostActivity2(), lecture, isTeacherOf(lecture.teacher.userId) && (10 < diff/60/1000L) , this::onLectureDetailClosed);

        return false;
    }

    @Override
    public void bindCell(int position, View cellView, SLecture lecture) {
        if (AppBootstrap.isPortraitApp()){
            // The handler is set again on every bind so that it captures this row's lecture rather
            // than a recycled one.
            cellView.findViewById(R.id.ls_container).setOnClickListener(v->onLectureClick(lecture, v));
        }
        if (cellView.getTag() instanceof TimetableCellHolder){
            TimetableCellHolder cellHolder = (TimetableCellHolder) cellView.getTag();

            // Only the first row shows the day header with the date, the weekday and the total
            // count.
            if (0 == position){
                cellHolder.otherDayText.setVisibility(View.VISIBLE);
                cellHolder.otherDayText.setText(buildHeaderText(lecture.startTime));
            }else{
                cellHolder.otherDayText.setVisibility(View.GONE);
            }

            cellHolder.timeText.setText(LectureCardHelper.formatDateRange(lecture.startTime, lecture.endTime));
            cellHolder.courseText.setText(lecture.title);
            cellHolder.typeText.setText(SkinUtils.getEnumText(lecture.lectureType));
            // Offline lectures and all other types get different badge colours, and each choice
            // also depends on whether the app runs in portrait.
            if (lecture.lectureType.isOffline()){
                cellHolder.typeText.setBackground(SkinUtils.getDrawable(AppBootstrap.isPortraitApp() ? R.drawable.ls_bg_today_offline_schedule:R.drawable.bg_color_theme_6));
                cellHolder.typeText.setTextColor(SkinUtils.getColor(AppBootstrap.isPortraitApp() ? R.color.ls_color_theme: R.color.ls_color_white));
            }else{
                cellHolder.typeText.setBackground(SkinUtils.getDrawable(AppBootstrap.isPortraitApp() ? R.drawable.ls_bg_today_live_schedule:R.drawable.bg_course_style));
                cellHolder.typeText.setTextColor(SkinUtils.getColor(AppBootstrap.isPortraitApp() ? R.color.ls_orange_color_ff9c00:R.color.ls_color_white));
            }
            cellHolder.classText.setText(lecture.groupName);
            // When there is an assistant, the line reads teacher/assistant; otherwise it shows the
            // teacher alone.
            cellHolder.teacherText.setText(null == lecture.assistant ? NickNameDisplay.userDisplayName(lecture.teacher):NickNameDisplay.userDisplayName(lecture.teacher) + "/" + NickNameDisplay.userDisplayName(lecture.assistant));
            if (null != lecture.assistant){
                cellHolder.assTeacherContainer.setVisibility(View.VISIBLE);
                cellHolder.assTeacherText.setText(NickNameDisplay.userDisplayName(lecture.assistant));
            }else{
                cellHolder.assTeacherContainer.setVisibility(View.GONE);
            }
            AppBootstrap.contentObserver.loadImage(lecture.snapshotUrl, cellHolder.coverImage, R.drawable.ls_course_default_bg_portrait);
        }
    }

    private void onLectureClick(SLecture lecture, View view) {
        ClickTracker.onClick(view);
        if (!OfficialVersionGuard.enforceOfficialOnLesson(activityRef.get())) {return;}

        long diff = DateUtils.getMillisUntilDate(lecture.startTime);

        CourseLessonDetailActivity_V.launch(activityRef.get().getHostActivity2(), lecture, isTeacherOf(lecture.teacher.userId) && (10 < diff/60/1000L), this::onLectureDetailClosedFromRow);
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {

    }

    @Override
    public void release() {
        // The null check makes a second call do nothing.
        if (null != listView) {
            listView.onReady();
            listView = null;
        }
    }

    @Override
    public Class<?> getCellClass() {
        return TimetableCellHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return TimetableCellHolder.createView(activityRef.get(), parent);
    }

    @Override
    public void loadPage(int page, int pageSize, ListCallback<SLecture> callback) {
        // page and pageSize are ignored. Every call asks for the whole timetable of the
        // institution on selectedDate.
        synchronized (this){
            ServiceRegistry.ticketService.getInstTimetable(AppBootstrap.userSession.profile.instId, selectedDate, (response, e) -> onLecturesLoaded(callback, response, e));
        }
    }

    private void onLecturesLoaded(ListCallback<SLecture> callback, LecturesResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(activityRef.get(), response, e, SkinUtils.getString(R.string.description_hqsj))){
            // Rebuilt on every successful load so the header count in buildHeaderText matches the
            // day just fetched. A null response.lectures leaves it empty.
            lectures = new ArrayList<>();
            if (null != response.lectures) {
                lectures.addAll(response.lectures);
            }
            callback.onDataLoaded(response.lectures, null);
        }else {
            // On failure only the exception is wrapped, not the response.
            callback.onDataLoaded(null, new ServiceResult(e));
        }
    }

    private boolean isTeacherOf(String teacherId) {
        // A main user counts as the teacher of every lecture.
        if (Permissions.isMainUser()) {return true;}

        return AppBootstrap.userSession.isCurrentUser(teacherId);
    }

    private String buildHeaderText(String startTime) {
        String date = DateUtils.textFormat.formatWith(startTime, "yyyy-MM-dd");

        // Produces the date, then the weekday in full-width brackets, then the total. For example,
        // with 3 lectures loaded the text ends in 共3节课.
        return String.format("%s %s", date, "（" + DateUtils.getChineseWeekdayOfText(startTime) + "") + "）共"+lectures.size()+"节课";
    }

    private void onLectureDetailClosed(int resultCode, Intent intent) {
        // The result code is ignored, and the list refreshes while keeping its scroll position;
        // onLectureDetailClosedFromRow does the same.
        listView.refreshKeepPosition();
    }
    private void onLectureDetailClosedFromRow(int resultCode, Intent intent) {
        listView.refreshKeepPosition();
    }
}
