/*
 * Lists the current user's lectures with their leave-request state, and lets a row open, create or
 * retract a leave request. A PagedListView asks loadPage, which fetches the timetable with the
 * filter pair from setFilters: all lecture types for the given group, or teacher lectures when
 * group is null. deliverLectures returns the lectures, and bindCell picks one of four row layouts
 * from the leave record's status. Row taps pass LeaveRules before LeaveDetailActivity opens, and a
 * retraction runs onRetractClick, showLeaveDialog, retractLeave, sendRetract, then onRevokeResult.
 * Each completed action ends in refreshList, which reloads and keeps the scroll position.
 */
package app.course.list;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.LeaveChildBean;
import com.quanevan.service.social.model.course.LecturesResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eLeaveStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.course.eLiveLectureType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.LectureCardHelper;
import com.quanevan.tyty.inst.ui.course.timetable.LeaveDetailActivity;

import app.dialog.LeaveDialog;
import app.device.SizeUtils;
import app.helper.NickNameDisplay;
import app.helper.TimeUtils;
import app.lecture2.LeaveRules;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.fragment.RightBaseFragment2;
import app.util.ToastUtils;
import app.version.VersionSwitch;
import resource.SkinUtils;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import tracking.ClickTracker;

public class LeaveRecordFragment extends RightBaseFragment2 implements CellRenderer<SLecture>, PagedLoader<SLecture> {
    /**
     * Filter pair sent with each timetable request; setFilters sets it, and it is read only when a
     * page is next loaded.
     */
    private String filterKey = null;
    private String filterValue = null;

    private PagedListView<SLecture, ListView> lectureList;
    private SGroupInfo group;                   // 此页面班级对象
    private boolean loaded = false;
    /**
     * group may be null; loadPage then requests teacher lectures with no group id.
     */
    public LeaveRecordFragment(BaseActivity context, SGroupInfo group) {
        super(context);
        this.group = group;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        PullToRefreshListView listView = (com.quanevan.tyty.inst.customView.PullToRefreshListView) this.createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        listView.setDividerHeight(0);

        // Page size 0 with auto-load suppression turned off; loadPage sends neither offset nor
        // count, so each request returns whatever the service gives for the current filters.
        lectureList = new PagedListView<>(getContext2(), this, this, listView, 0);
        lectureList.setSuppressAutoLoadFlag(false);
        lectureList.loadNextPage();

        // VersionSwitch.pickIntByMode picks between the landscape and portrait empty-state icons.
        lectureList.showEmptyStateWithDesc(
                VersionSwitch.pickIntByMode(R.drawable.ls_default_teaching_material_icon, R.drawable.ls_default_teaching_material_icon_portrait),
                SkinUtils.getString(R.string.nodata_message_header_no_record_yet),
                ""
        );
    }

    @Override
    public void onStop() {
        super.onStop();
        if (lectureList != null) {
            lectureList.resetAndLoad();
        }
    }

    @Override
    public void release2() {
        if (lectureList != null) {
            lectureList.onReady();
            lectureList = null;
        }
        super.release2();
    }

    @Override
    public void bindCell(int position, View render, SLecture data) {
        if (render.getTag() instanceof LeaveLectureRecordHolder) {
            LeaveLectureRecordHolder t = (LeaveLectureRecordHolder) render.getTag();

            // 课程名
            t.lectureNameView.setText(TextUtils.isEmpty(data.title)?data.courseTitle:data.title);

            // An offline foreign-teacher lecture shows its foreign teacher when one is set; in
            // every other case, including a null foreignTeacher, the regular teacher is shown.
            SUser teacher = data.lectureType == eLectureType.foreign_teacher_offline && data.foreignTeacher != null ? data.foreignTeacher : data.teacher;
            String teacherName = NickNameDisplay.userDisplayName(teacher);
            t.teacherView.setText(teacherName);
            t.classView.setText(data.groupName);

            // startTime must match "yyyy-MM-dd HH:mm:ss". The line shows the date as yyyy/MM/dd,
            // the short weekday in full-width brackets, then the time range. If parsing fails, the
            // line is cleared.
            try {
                long startTimeLong = TimeUtils.parseMillisCn("yyyy-MM-dd HH:mm:ss", data.startTime);
                String startDate = TimeUtils.formatMillis("yyyy/MM/dd", startTimeLong);
                String weekDay = TimeUtils.getWeekdayCnShort(TimeUtils.formatMillis("yyyy-MM-dd", startTimeLong));
                String timeRange = LectureCardHelper.formatDateRange(data.startTime, data.endTime);
                t.dateTimeView.setText(startDate + "（" + weekDay + "）" + timeRange);
            } catch (Exception e) {
                e.printStackTrace();
                t.dateTimeView.setText("");
            }

            // 请假状态
            if (data.getLeaveRecord() != null) {
                // Failed, passed and to-be-reviewed records each get their own layout; any other
                // status, such as retracted, and a missing record both fall back to the no-leave
                // layout.
                LeaveChildBean avRecord = data.getLeaveRecord();
                if (eLeaveStatus.failed.equals(avRecord.getStatus())) {
                    bindFailedLeave(t,data);
                } else if (eLeaveStatus.passed.equals(avRecord.getStatus())) {
                    bindPassedLeave(t,data);
                } else if (eLeaveStatus.toBeReviewed.equals(avRecord.getStatus())) {
                    bindReviewingLeave(t,data);
                } else {
                    bindNoLeave(t,data);
                }
            } else {
                bindNoLeave(t,data);
            }

            // The whole row handles taps; the listener is replaced on each bind so it captures
            // this row's lecture.
            t.itemLayout.setOnClickListener(v -> onLeaveItemClick(data, v));

        }
    }

    /**
     * LeaveRules.checkLeaveConditions runs first, given the record's status or null. A record that
     * is neither retracted nor failed opens its detail; no record, or a retracted or failed one,
     * opens the create screen. Both screens refresh the list when they return.
     */
    private void onLeaveItemClick(SLecture data, View v) {
        ClickTracker.onClick(v);
        if (!LeaveRules.checkLeaveConditions(getContext2(), data, data.getLeaveRecord() == null ? null : data.getLeaveRecord().getStatus())) {
            return;
        }
        LeaveChildBean info = data.getLeaveRecord();
        if (info != null && !eLeaveStatus.retracted.equals(info.getStatus()) && !eLeaveStatus.failed.equals(info.getStatus())) {
            LeaveDetailActivity.startWithType(getContext2(), info.getId(), data, (requestCode1, data1) -> onLeaveDetailResult(requestCode1, data1));
        } else {
            LeaveDetailActivity.startCreate(getContext2(), data, (requestCode, data1) -> onLeaveEditResult(requestCode, data1));
        }

    }

    private void onLeaveDetailResult(int requestCode, Intent data) {
        refreshList();
    }
    private void onLeaveEditResult(int requestCode, Intent data) {
        refreshList();
    }

    /**
     * Every bind method sets all three status markers and the action view's text, colour, stroke,
     * visibility and click state, because rows are reused and must not keep another row's state.
     */
    private void bindNoLeave(LeaveLectureRecordHolder t,  SLecture data) {
        t.notPassView.setVisibility(View.INVISIBLE);
        t.pendingReviewView.setVisibility(View.INVISIBLE);
        t.passView.setVisibility(View.INVISIBLE);

        t.actionView.setText(SkinUtils.getString(R.string.description_q_jia));
        t.actionView.setTextColor(SkinUtils.getColor(R.color.ls_color_theme_80));

        t.actionView.getHelper().setStrokeWidth(SizeUtils.scaleHeight(2));

        // The label shows only while LeaveRules.isLeaveTimeValid accepts the lecture with no
        // status; it takes no clicks, so taps fall through to itemLayout.
        boolean isRequestTimeValid = LeaveRules.isLeaveTimeValid(data, null);
        t.actionView.setVisibility(isRequestTimeValid ? View.VISIBLE : View.INVISIBLE);
        t.actionView.setOnClickListener(null);
        t.actionView.setClickable(false);
    }

    private void bindPassedLeave(LeaveLectureRecordHolder t, SLecture data) {
        t.notPassView.setVisibility(View.INVISIBLE);
        t.pendingReviewView.setVisibility(View.INVISIBLE);
        t.passView.setVisibility(View.VISIBLE);

        t.actionView.setText(SkinUtils.getString(R.string.description_already_leave));
        t.actionView.setTextColor(SkinUtils.getColor(R.color.ls_color_passed_txt));

        // A stroke width of 0 drops the outline that the other three layouts draw at 2 scaled
        // units.
        t.actionView.getHelper().setStrokeWidth(0);

        t.actionView.setVisibility(View.VISIBLE);
        t.actionView.setOnClickListener(null);
        t.actionView.setClickable(false);
    }

    private void bindReviewingLeave(LeaveLectureRecordHolder t,  SLecture data) {
        t.notPassView.setVisibility(View.INVISIBLE);
        t.pendingReviewView.setVisibility(View.VISIBLE);
        t.passView.setVisibility(View.INVISIBLE);

        t.actionView.setText(SkinUtils.getString(R.string.button_reset_point));
        t.actionView.setTextColor(SkinUtils.getColor(R.color.ls_color_theme_80));

        t.actionView.getHelper().setStrokeWidth(SizeUtils.scaleHeight(2));

        t.actionView.setVisibility(View.VISIBLE);
        // Only this layout gives the action view a listener; Android's setOnClickListener also
        // makes the view clickable again after another layout turned that off.
        t.actionView.setOnClickListener(v -> onRetractClick(data, v));
    }

    private void onRetractClick(SLecture data, View v) {
        ClickTracker.onClick(v);
        // Returns at once when the lecture has no leave record, since the dialog needs its id.
        if (data.getLeaveRecord() == null) { return; }
        try {
            long startTimeLong = TimeUtils.parseMillisCn("yyyy-MM-dd HH:mm:ss", data.startTime);
            long now = System.currentTimeMillis();

            // Milliseconds until the lecture starts. islater is true when fewer than
            // requestLeaveMinMinutes remain, including after the start when the difference is
            // negative. With a 30-minute minimum the limit is 30 × 60 × 1000 = 1,800,000 ms, so a
            // lecture 20 minutes away (1,200,000 ms) gives true.
            long allCount = (startTimeLong - now);
            boolean islater = allCount < AppBootstrap.userSession.institution.instExtendConfig.requestLeaveMinMinutes * 60 * 1000L;
            showLeaveDialog(data.getLeaveRecord(), eLeaveStatus.retracted, islater);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindFailedLeave(LeaveLectureRecordHolder t,  SLecture data) {
        t.notPassView.setVisibility(View.VISIBLE);
        t.pendingReviewView.setVisibility(View.INVISIBLE);
        t.passView.setVisibility(View.INVISIBLE);

        t.actionView.setText(SkinUtils.getString(R.string.description_q_jia));
        t.actionView.setTextColor(SkinUtils.getColor(R.color.ls_color_theme_80));

        t.actionView.getHelper().setStrokeWidth(SizeUtils.scaleHeight(2));

        // Here the time check is given the failed status, while bindNoLeave passes null.
        t.actionView.setVisibility(LeaveRules.isLeaveTimeValid(data, eLeaveStatus.failed) ? View.VISIBLE : View.INVISIBLE);
        t.actionView.setOnClickListener(null);
        t.actionView.setClickable(false);
    }

    @Override
    public Class<?> getCellClass() {
        return LeaveLectureRecordHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // The view built here carries the LeaveLectureRecordHolder tag that bindCell checks for.
        return LeaveLectureRecordHolder.createView14(LayoutInflater.from(getContext2()), parent);
    }

    @Override
    public void setCellVisible(View render, boolean visible) {

    }

    @Override
    public void loadPage(int offset, int count, ListCallback<SLecture> listCallback) {
        ServiceRegistry.ticketService.getUserTimetableByType(
                AppBootstrap.userSession.profile.userId,
                group != null ? eLiveLectureType.all : eLiveLectureType.teacherLecture,
                group == null ? null : group.id,
                filterKey,
                filterValue,
                (response, error) -> deliverLectures(listCallback, response, error));
    }

    private void deliverLectures(ListCallback callback, LecturesResponse response, Exception error) {
        // On success response.lectures goes to the list; on failure the ServiceResult carries both
        // the response and the error.
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, error, SkinUtils.getString(R.string.description_hqsj))) {
            callback.onDataLoaded(response.lectures, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(response, error));
        }
    }

    /**
     * Public so the leave screens' result callbacks and onRevokeResult can reload while keeping
     * the scroll position.
     */
    public void refreshList(){
        if(lectureList != null){
            lectureList.refreshKeepPosition();
        }
    }

    /**
     * Only stores the pair; it takes effect on the next refresh or page load.
     */
    public void setFilters(String filterKey, String filterValue){
        this.filterKey = filterKey;
        this.filterValue = filterValue;
    }

    /**
     * Static entry point that forwards every argument unchanged to the fragment's sendRetract.
     */
    static void retractLeave(LeaveRecordFragment leaveRecordFragment, String leaveId, String id, String teacherUserId, String instId, eLeaveStatus retracted) {
        leaveRecordFragment.sendRetract(leaveId, id, teacherUserId, instId, retracted);
    }

    // 撤回请假状态
    private void sendRetract(String leaveId, String id, String teacherUserId, String instId, eLeaveStatus retracted) {
        // The status sent is the one passed in, and the reply goes to onRevokeResult.
        ServiceRegistry.ticketService.updateLeaveStatus(leaveId, id, teacherUserId, instId, retracted, (response, error) -> onRevokeResult(response, error));
    }

    // 撤回结果
    private void onRevokeResult(ServiceResponse response, Exception error) {
        // Only on success: show the revoke toast, then refresh with position kept. On failure
        // handleErrorAndShow reports the error.
        if (ErrorHandler.handleErrorAndShow(getContext2(), response, error, SkinUtils.getString(R.string.button_c_zuo), false)) {
            ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.description_revoke_success));
            refreshList();
        }
    }

    // 撤回对话框
    private void showLeaveDialog(LeaveChildBean leaveInfo, eLeaveStatus leaveType, boolean mustLeave) {
        // mustLeave is the islater flag from onRetractClick. Confirm acts only for the retracted
        // type: it dismisses the dialog first, then sends the typed reason as the second argument
        // with empty teacher and institution ids. Cancel does nothing here.
        LeaveDialog dialog = new LeaveDialog(getContext2(), leaveType, mustLeave);
        dialog.setListener(new LeaveDialog.LeaveDialogListener() {
            @Override
            public void onConfirm(String reason) {
                // 撤回
                if (leaveType == eLeaveStatus.retracted) {
                    dialog.dismiss();
                    retractLeave(LeaveRecordFragment.this, leaveInfo.getId(), reason, "", "", eLeaveStatus.retracted);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }
}
