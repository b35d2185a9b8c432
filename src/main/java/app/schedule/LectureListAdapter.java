/*
 * Feeds a pull-to-refresh paged list with the lectures of the signed-in user's institution for one
 * date, and binds each lecture into one of two cell layouts chosen by teacherView. setListView
 * must run first: it builds the PagedListView with this object as both data source and cell
 * binder, starts the first load and sets the empty-state art. Each load asks lectureCourseApi for
 * the timetable of dateKey and returns the lectures, or a ServiceResult error, through the
 * ListCallback. Tapping a row opens course detail and refreshes the list when that screen closes;
 * each cell's action button opens lecture detail instead.
 */
package app.schedule;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.LecturesResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.courseDetail.CourseDetailV3Activity;
import com.quanevan.tyty.inst.ui.course.progress.LectureDetailActivity;
import com.quanevan.tyty.inst.ui.course.LectureCardHelper;

import java.lang.ref.WeakReference;

import app.helper.NickNameDisplay;
import app.session.ListCallback;
import app.session.ServiceResult;
import tracking.ClickTracker;
import ui.paging.PagedListView;
import resource.SkinUtils;

public class LectureListAdapter implements DataListView<SLecture> {
    /**
     * Created in setListView and cleared in release, so it is null before the first and after the
     * second; showEmptyMessage and onDetailClosed depend on that order.
     */
    public PagedListView<SLecture, ListView> listLoader;

    /**
     * Held weakly so the adapter, which the loader keeps, does not hold the activity; each get()
     * here can return null once the activity is gone.
     */
    private WeakReference<BaseActivity> activityRef;
    /**
     * Date sent with every timetable request; it starts from
     * DateUtils.dateOnlyFormatter.getDateFields(true) and is replaced by showEmptyMessage.
     */
    private String dateKey;
    private boolean teacherView;

    public LectureListAdapter(BaseActivity activity, boolean teacherView) {
        this.activityRef = new WeakReference<>(activity);
        this.dateKey = DateUtils.dateOnlyFormatter.getDateFields(true);
        this.teacherView = teacherView;
    }

    @Override
    public void showEmptyMessage(String dateKey) {
        // The new date is stored before resetAndLoad so that the reload's loadPage requests it;
        // this needs setListView to have run already.
        this.dateKey = dateKey;
        this.listLoader.resetAndLoad();
    }

    @Override
    public Class<?> getCellClass() {
        // Must match createCellView: both switch on teacherView, so the declared holder class and
        // the inflated layout agree.
        return this.teacherView ? TeacherItemHolder.class : RoomItemHolder.class;
    }

    @Override
    public View createCellView(ViewGroup convertView) {
        return teacherView? TeacherItemHolder.createView(activityRef.get()): RoomItemHolder.createView(activityRef.get());
    }

    @Override
    public void bindCell(int position, View cellView, SLecture data) {

        // Dispatches on the holder kept as the view tag: room cells also show the lecture type in
        // thirdText, teacher cells leave it unset, and each kind wires its button to its own
        // handler.
        if(cellView.getTag() instanceof RoomItemHolder){
            RoomItemHolder holder = (RoomItemHolder) cellView.getTag();
            holder.firstText.setText(LectureCardHelper.formatDateRange(data.startTime, data.endTime));
            holder.secondText.setText(data.title);
            holder.thirdText.setText(SkinUtils.getEnumText(data.lectureType));
            holder.fourthText.setText(data.groupName);

            // Example: teacher "A" with assistant "B" shows "A/B"; with no assistant only "A" is
            // shown.
            String teacherName = data.assistant == null
                    ? NickNameDisplay.userDisplayName(data.teacher)
                    : NickNameDisplay.userDisplayName(data.teacher) + "/" + NickNameDisplay.userDisplayName(data.assistant);
            holder.fifthText.setText(teacherName);
            // A new listener is set on every bind, replacing the one left by the recycled view's
            // previous lecture.
            holder.actionButton.setOnClickListener(v -> onCardClick(data,v));
        }else if(cellView.getTag() instanceof TeacherItemHolder){
            TeacherItemHolder holder = (TeacherItemHolder) cellView.getTag();
            holder.firstText.setText(LectureCardHelper.formatDateRange(data.startTime, data.endTime));
            holder.secondText.setText(data.title);
            holder.fourthText.setText(data.groupName);

            String teacherName = data.assistant == null
                    ? NickNameDisplay.userDisplayName(data.teacher)
                    : NickNameDisplay.userDisplayName(data.teacher) + "/" + NickNameDisplay.userDisplayName(data.assistant);
            holder.fifthText.setText(teacherName);

            holder.actionButton.setOnClickListener(v -> onButtonClick(data,v));
        }

    }

    private void onButtonClick(SLecture data, View v) {
        ClickTracker.onClick(v);

        // Passes the lecture's group id, id, type, assign type and time range as separate values
        // rather than the SLecture itself.
        LectureDetailActivity.start(
                activityRef.get(),
                data.groupId,
                data.id,
                data.lectureType,
                data.assignType,
                data.startTime,
                data.endTime);
    }

    private void onCardClick(SLecture data, View v){
        ClickTracker.onClick(v);

        LectureDetailActivity.start(
                activityRef.get(),
                data.groupId,
                data.id,
                data.lectureType,
                data.assignType,
                data.startTime,
                data.endTime);
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {}

    @Override
    public void release() {
        // The null check lets release run more than once; onReady is called on the loader before
        // the reference is dropped.
        if (listLoader != null) {
            listLoader.onReady();
            listLoader = null;
        }
    }

    @Override
    public void setListView(PullToRefreshListView listView) {
        this.listLoader = new PagedListView<>(this.activityRef.get(), this, this, listView, -1);
        this.listLoader.setItemSelectListener(this::openCourseDetail);
        // Triggers the first request through loadPage before the empty state is configured.
        this.listLoader.loadNextPage();
        this.listLoader.showEmptyStateWithDesc(
                R.drawable.ls_default_teaching_material_icon,
                SkinUtils.getString(R.string.nodata_message_header_no_course_today),
                "");
    }

    @Override
    public void loadPage(int start, int count, ListCallback<SLecture> listLoadCallback) {
        // The lock covers only issuing the request; the reply arrives later in onLecturesLoaded,
        // outside it. start and count are not sent, so each page request asks for the whole day.
        synchronized (this) {
            ServiceRegistry.lectureCourseApi.getInstTimetable(AppBootstrap.userSession.institution.id, dateKey, (response, e) -> this.onLecturesLoaded(listLoadCallback, response, e));
        }
    }

    private void onLecturesLoaded(ListCallback<SLecture> callback, LecturesResponse response, Exception error) {
        // A true result from handleErrorWithMessage is taken as success and response.lectures is
        // handed over; otherwise the loader gets null data and a ServiceResult wrapping the
        // exception.
        if (ResponseChecker.handleErrorWithMessage(this.activityRef.get(), response, error, SkinUtils.getString(R.string.description_hqsj))) {
            callback.onDataLoaded(response.lectures, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(error));
        }
    }

    private boolean openCourseDetail(int holder, SLecture data) {
        // Launches through the activity's host activity with a result callback, which runs when
        // the detail screen closes.
        CourseDetailV3Activity.Companion.startForResultWithLecture(
                this.activityRef.get().getHostActivity2(),
                data,
                (resultCode, intent) -> this.onDetailClosed(resultCode, intent));

        return false;
    }

    private void onDetailClosed(int resultCode, Intent data) {
        // Any result code, including a cancel, refreshes the list while keeping the scroll
        // position.
        this.listLoader.refreshKeepPosition();
    }
}
