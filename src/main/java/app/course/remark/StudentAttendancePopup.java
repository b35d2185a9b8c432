/*
 * Shows a centred popup listing a lecture's students in a paged grid, with attendance totals and
 * an "attend all" button, and lets the teacher open a per-student consume dialog. The class serves
 * as both the page loader and the cell renderer for a PagedListView, so each page fetch flows
 * through loadPage, onLectureUsers (which refreshes the totals and button state) and then bindCell
 * for each student. Attend-all first checks for students over their limit, may ask for
 * confirmation, then asks the server to update status and starts a one-second poll. The polling
 * flag and pollExecutor are shared between the UI thread and the poll callbacks, and a refresh
 * follows when the poll stops on the success path.
 */
package app.course.remark;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.ExceedUsersResponse;
import com.quanevan.service.social.model.course.LectureUsersResponse;
import com.quanevan.service.social.model.course.SConsumePeriod;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SLectureLeaveArgu;
import com.quanevan.service.social.model.course.SUserLecture;
import com.quanevan.service.social.model.course.eAssignType;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.LectureCardHelper;
import com.quanevan.tyty.inst.ui.course.LectureStatusHelper;

import callback.BooleanFinishListener;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.device.SizeUtils;
import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.util.DefaultIconRes;
import app.util.ToastUtils;

import course2.LectureUsersLoader;
import course2.StudentViewHolder;

import tracking.ClickTracker;

import resource.SkinUtils;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

/**
 * 课程签到 弹出界面
 */
public class StudentAttendancePopup implements PagedLoader<SUserLecture>, CellRenderer<SUserLecture> {
       /**
        * Host activity, used for inflation, loading indicators, toasts, window dimming and posting
        * work back to the UI thread.
        */
       private final BaseActivity activity;
    /**
     * Notified with true or false after every page load of lecture users, not only after a leave
     * is submitted.
     */
    private final BooleanFinishListener leaveCallback;
    private final String lectureId;
    private PopupWindow popupWindow;

    /**
     * Created once in initLoader with a page size of 20; refresh() on it re-runs loadPage from the
     * start.
     */
    private PagedListView<SUserLecture, GridView> studentLoader;

    private PullToRefreshGridView studentGrid;      // 学生列表
    private TextView totalValue;                    // 学生总数
    private TextView attendedValue;                // 已签到总数
    /**
     * Filled from each successful page response and read later by buildConsumePeriod, so a consume
     * dialog needs at least one loaded page.
     */
    private SLecture lecture;                       // 课程
    private TextView notAttendedValue;             // 未签到总数
    private Button attendAllButton;
    /**
     * True from startPolling until a poll result stops it; while true, attendAll refuses to send
     * another request and poll results are acted on.
     */
    public boolean polling;                         // polling status flag
    /**
     * Single-thread scheduler that runs pollLectureUsers; any previous instance is shut down
     * before a new one is made.
     */
    private ScheduledExecutorService pollExecutor;  // executor of polling server

    public StudentAttendancePopup(BaseActivity activity, String lectureId,
 BooleanFinishListener leaveCallback) {
        this.activity = activity;
        this.lectureId = lectureId;
        this.leaveCallback = leaveCallback;
        // The popup must be built first, because bindViews sets studentGrid, which the loader is
        // created with.
        initPopup();
        initLoader();
    }

    private void initLoader() {
        // Guard so a second call does not create another loader and trigger another first load.
        if (studentLoader != null) {
            return;
        }

        studentLoader = new PagedListView<>(activity, this, this, studentGrid, 20);
        studentLoader.showEmptyStateWithIcon(DefaultIconRes.getDefaultIconRes(101), R.string.description_dqbjzwxy);

        // Starts the first page fetch right away, before the popup is shown.
        studentLoader.load();
    }

    /**
     * Shows a loading indicator and hands the argument built in the consume dialog to
     * LectureCardHelper, routing the two outcomes to the handlers below.
     */
    private void leaveLecture(SLectureLeaveArgu lectureLeaveArgu) {
        activity.showLoadingOnUi();
        LectureCardHelper.submitLeaveArgu(new Handler(), lectureLeaveArgu,
                success-> onLeaveFinished(success), success -> onLeaveFailed(success));
    }

    /**
     * Clears the loading indicator and, on success, reloads the grid so the changed student status
     * and totals appear.
     */
    private void onLeaveFinished(boolean success) {
        activity.dismissLoading();
        if (success) {
            studentLoader.refresh();
        }
    }

    /**
     * Reloads the grid when the flag is true; it does not dismiss the loading indicator.
     */
    private void onLeaveFailed(boolean success) {
        if (success) {
            studentLoader.refresh();
        }
    }

    /**
     * Confirmation dialog listing students who exceed their limit; the descriptive text is styled
     * by SpanHelper in black at the normal content size and the names follow after a blank line.
     * Only the default button goes on to requestAttendAll.
     */
    private void showRemandDialog(String remandNames) {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitleText(SkinUtils.getString(com.quanevan.tyty.inst.R.string.title_chaoshang_remand));
        String desc = SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_yxxybcjcsshjxwtmdm);
        String message = String.format("%1$s\n\n%2$s", desc, remandNames);
        dialog.setMessageSpan(SpanHelper.sizeAndColorFirst(message, desc, SkinUtils.getColor(R.color.ls_color_black), ViewStyleHelper.getScaledDimen(activity, R.dimen.text_content_normal_font)));
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addDefaultButton(SkinUtils.getString(com.quanevan.tyty.inst.R.string.button_jxdm), view -> onRemandConfirm(view));
        dialog.show();
    }

    private void onBackClick(View view) {
        ClickTracker.onClick(view);

        dismissPopup();
    }

    private void onAttendAllClick(View view) {
        ClickTracker.onClick(view);

        attendAll();
    }

    /**
     * Runs on the UI thread. A response is treated as successful only when both it and its
     * lectureUsers list are non-null; then the lecture is cached, totals are updated and the page
     * is handed to the loader, otherwise the loader gets a ServiceResult carrying the response and
     * exception.
     */
    private void onLectureUsers(LectureUsersResponse response, ListCallback<SUserLecture> loaderCallback, Exception ex) {
        if (response != null && response.lectureUsers != null) {
            lecture = response.lecture;
            updateStatistics(lecture, response.lectureUsers);
            loaderCallback.onDataLoaded(response.lectureUsers, null);
            leaveCallback.onFinish(true);
        } else {
            loaderCallback.onDataLoaded(null, new ServiceResult(response, ex));
            leaveCallback.onFinish(false);
        }
    }


    /**
     * Called on the poll callback thread. Results that arrive after polling was cleared are
     * ignored. Response code -8001 only shows the server message and leaves polling running;
     * otherwise polling stops in both branches, with a grid refresh when handleErrorAndShow
     * returns true and a toast of the server message when it returns false and a response exists.
     */
    private void onPollResult(ServiceResponse resp, Exception ex) {
        if (!polling) return;
        if (isSessionExpired(resp)) {
            ToastUtils.showLongToast(activity, resp.message);
        } else if (ErrorHandler.handleErrorAndShow(activity, resp, ex, SkinUtils.getString(R.string.message_tst_get_data), false)) {
            polling = false;
            if (pollExecutor != null) {
                pollExecutor.shutdown();
            }
            // UI work is posted back to the activity because this callback does not run on the UI
            // thread.
            activity.runOnUiThread(() -> reloadLectureUsers());

        } else {
            polling = false;
            if (pollExecutor != null) {
                pollExecutor.shutdown();
            }
            if (resp != null) {
                activity.runOnUiThread(() -> showPollError(resp));
            }
        }
    }

    private boolean isSessionExpired(ServiceResponse resp) {
        return resp != null && -8001 == resp.code;
    }

    private void reloadLectureUsers() {
        studentLoader.refresh();
    }

    private void showPollError(ServiceResponse resp) {
        ToastUtils.showLongToast(activity, resp.message);
    }

    /**
     * Disables the button and refreshes the list before polling starts, so the button stays greyed
     * out until a later load re-enables it through updateStatistics.
     */
    private void startPolling() {
        setAttendAllEnabled(false);
        studentLoader.refresh();
        polling = true;
        if (pollExecutor != null) {
            pollExecutor.shutdown();
        }
        pollExecutor = Executors.newSingleThreadScheduledExecutor();
        // First poll runs at once, then every 1000 ms until the executor is shut down in
        // onPollResult or here on a restart.
        pollExecutor.scheduleAtFixedRate(() -> pollLectureUsers(), 0, 1000, TimeUnit.MILLISECONDS);
    }

    private void onStudentClick(SUserLecture userLecture, View view) {
        ClickTracker.onClick(view);

        openConsumeDialog(userLecture);
    }

    /**
     * Whole-cell taps only open the consume dialog for students whose status is still not_start;
     * the attend flag tap in bindCell opens it for any status.
     */
    private void onNotStartedClick(SUserLecture userLecture, View view) {
        ClickTracker.onClick(view);
        if (userLecture.getLectureStatus() == eLectureStatus.not_start) {
            openConsumeDialog(userLecture);
        }
    }

    /**
     * Switches both the skin drawable and the enabled state together so the look always matches
     * whether taps are accepted.
     */
    private void setAttendAllEnabled(boolean enabled) {
        Drawable bg = SkinUtils.getDrawable(enabled ? R.drawable.course_blue_btn : R.drawable.course_blue_btn_unclick);
        attendAllButton.setBackground(bg);
        attendAllButton.setEnabled(enabled);
    }

    /**
     * Three display states: course ended (greyed, disabled reward button with a finished label),
     * started with a status (flag, status text, cover shown for absent or leave), and not started
     * (no flag or cover). Every branch sets the cover, flag and flower count explicitly, so
     * recycled cells carry nothing over from earlier items.
     */
    private void bindStudentCell(StudentViewHolder vh, SUserLecture userLecture) {
        if (userLecture.hasCourseEnd) {
            vh.setCoverVisible(false);
            vh.setAttendFlag("", null);
            vh.setRewardText(SkinUtils.getString(com.quanevan.service.R.string.description_c_qin));
            vh.setFlowerCount(userLecture.getUser().flower, false);
            vh.getRewardButton().setBackground(null);
            vh.getRewardButton().setTextColor(SkinUtils.getColor(R.color.ls_color_gray));
            vh.getRewardButton().setEnabled(false);
            vh.getRewardButton().setText(SkinUtils.getString(R.string.description_course_finished));
        } else {
            vh.getRewardButton().setBackground(SkinUtils.getDrawable(R.drawable.img_course_students_attebdance));
            vh.getRewardButton().setTextColor(SkinUtils.getColor(R.color.ls_color_white));
            vh.getRewardButton().setEnabled(true);

            if (userLecture.getLectureStatus() != eLectureStatus.not_start) {
                vh.setAttendFlag(LectureStatusHelper.getLectureStatusText(userLecture.getLectureStatus()),
                        LectureStatusHelper.getLectureStatusDrawable(userLecture.getLectureStatus()));
                vh.setRewardText(SkinUtils.getString(com.quanevan.service.R.string.button_shh));
                vh.setCoverVisible(LectureStatusHelper.isAbsentOrLeave(userLecture.getLectureStatus()));
                vh.setFlowerCount(userLecture.getUser().flower, true);
            } else {
                vh.setCoverVisible(false);
                vh.setAttendFlag("", null);
                vh.setRewardText(SkinUtils.getString(com.quanevan.service.R.string.description_c_qin));
                vh.setFlowerCount(userLecture.getUser().flower, false);
            }
        }
    }

    /**
     * An empty or null page leaves the totals and button unchanged. The not-attended count is
     * derived, for example 30 sdutentNumber minus 12 attendanceNumber shows 18.
     */
    private void updateStatistics(SLecture lecture, List<SUserLecture> lectureUsers) {
        if (lectureUsers == null || lectureUsers.size() == 0) {
            return;
        }
        totalValue.setText(String.valueOf(lecture.sdutentNumber));
        attendedValue.setText(String.valueOf(lecture.attendanceNumber));
        notAttendedValue.setText(String.valueOf(lecture.sdutentNumber - lecture.attendanceNumber));

        // Check if there is student not attended the lecture
        boolean enableAttend = false;
        for (SUserLecture lectureUser : lectureUsers) {
            if (lectureUser.getLectureStatus() != eLectureStatus.done) {
                enableAttend = true;
                break;
            }
        }

        // Check if the lecture has changed to 'done' status
        enableAttend = enableAttend && (eLectureStatus.done != lecture.lectureStatus);
        setAttendAllEnabled(enableAttend);
    }

    /**
     * Entry point for the attend-all button; while a poll is running it only shows a toast instead
     * of sending a second request.
     */
    private void attendAll() {
        if (polling) {
            ToastUtils.showLongToast(activity, SkinUtils.getString(R.string.description_qsh_so));
        } else {
            ServiceRegistry.ticketService.checkExceedStudents(String.valueOf(lectureId),
                    (resp, e) -> onExceedUsers(resp, e));
        }
    }

    /**
     * When handleErrorInActivity returns true and some students are over their limit, their
     * nicknames are joined with commas and shown for confirmation; in every other case, including
     * a failed check, attend-all is requested directly.
     */
    private void onExceedUsers(ExceedUsersResponse resp, Exception e) {
        if (ErrorHandler.handleErrorInActivity(resp, e, SkinUtils.getString(R.string.description_hqsj))) {
            if (resp.exceedUsers != null && resp.exceedUsers.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < resp.exceedUsers.size(); i++) {
                    builder.append(resp.exceedUsers.get(i).getUser().nickname);
                    // Skips the separator after the last name, so users A, B and C give "A,B,C".
                    builder.append(i == resp.exceedUsers.size() - 1 ? "" : ",");
                }

                showRemandDialog(builder.toString());
            } else {
                requestAttendAll();
            }
        } else {
            requestAttendAll();
        }
    }

    private void onRemandConfirm(View view) {
        requestAttendAll();
    }

    /**
     * Asks the server to update the lecture's status; polling starts only if the result is
     * successful.
     */
    private void requestAttendAll() {
        LectureUsersLoader.updateStatus(lectureId,
                success-> onAttendAllResult(success));
    }

    private void onAttendAllResult(boolean success) {
        if (success) {
            // The result callback may arrive off the UI thread, while startPolling touches views,
            // so it is posted to the UI thread.
            activity.runOnUiThread(() -> startPolling());
        }
    }

    private void pollLectureUsers() {
        ServiceRegistry.ticketService.checkRollCallResult(String.valueOf(lectureId),
                (resp, e) -> onPollResult(resp, e));
    }

    /**
     * Copies the student's record and the cached lecture into the consume dialog's model;
     * exceedPeriod defaults to "0" when absent, and scheduleCourse2School is true only for the
     * inst assign type.
     */
    private SConsumePeriod buildConsumePeriod(SUserLecture comment) {
        SConsumePeriod consumePeriod = new SConsumePeriod();
        consumePeriod.setAutoConsume(comment.isAutoConsume());
        consumePeriod.setScheduleCourse2School(lecture.assignType == eAssignType.inst);
        consumePeriod.setClassPeriod(lecture.getClassPeriod().toString());
        consumePeriod.setLectureId(String.valueOf(lecture.id));
        consumePeriod.setConsumePeriod(comment.getConsumedPeriod().toString());
        consumePeriod.setLectureStatus(comment.getLectureStatus());
        consumePeriod.setRecordMessage(comment.getComment());
        consumePeriod.setExceedPeriod(comment.getExceedPeriod() != null ? comment.getExceedPeriod().toString() : "0");
        consumePeriod.setExceedPeriodStatus(comment.getExceedPeriodStatus());
        consumePeriod.setAutoConsume(comment.isAutoConsume());

        return consumePeriod;
    }

    private void openConsumeDialog(SUserLecture userLecture) {
        LectureCardHelper.showConsumeDialog(activity, buildConsumePeriod(userLecture),
 userLecture.getUser(),
                argu -> leaveLecture(argu));
    }

    /**
     * Guard keeps the popup and its view bindings from being built twice.
     */
    private void initPopup() {
        if (popupWindow != null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        View menuView = inflater.inflate(R.layout.popup_window_course_student, null);
        // Both dimensions are scaled with scaleHeight, from 1045 and 648, so the popup keeps its
        // aspect ratio.
        int width = SizeUtils.scaleHeight(1045);
        int height = SizeUtils.scaleHeight(648);
        popupWindow = new PopupWindow(activity);
        // Set the view, width, height to the popup window
        popupWindow.setContentView(menuView);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setBackgroundDrawable(SkinUtils.getDrawable(R.drawable.dialog_bg_ls_white_sixteen));
        // Focusable plus outside-touchable lets back presses and taps outside dismiss the popup,
        // which then runs onPopupDismiss.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(() -> onPopupDismiss());       // Set on dismiss popup window

        bindViews(menuView);
    }

    /**
     * Undoes the dimming applied in show, whatever way the popup was dismissed.
     */
    private void onPopupDismiss() {
        setWindowAlpha(1f);
    }

    /**
     * Changes the alpha of the whole activity window and adds FLAG_DIM_BEHIND each time it is
     * called.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    public void bindViews(View target) {
        studentGrid = target.findViewById(R.id.rv_student_list);
        studentGrid.setShowIndicator(false);

        ImageView back = target.findViewById(R.id.iv_course_students_back);
        back.setOnClickListener(v -> onBackClick(v));

        totalValue = target.findViewById(R.id.tv_total_value);       // 学生总数
        attendedValue = target.findViewById(R.id.tv_student_attend);      // 已签到总数
        notAttendedValue = target.findViewById(R.id.tv_student_not_attend);      // 未签到总数

        attendAllButton = target.findViewById(R.id.btn_attend_all);
        attendAllButton.setOnClickListener(v -> onAttendAllClick(v));
    }

    @SuppressLint("RtlHardcoded")
    public void show(View rootView) {
        // Repeated calls while it is visible are ignored, so the window is not dimmed twice.
        if (popupWindow.isShowing()) {
            return;
        }

        setWindowAlpha(0.7f);
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    @Override
    public Class<?> getCellClass() {
        return StudentViewHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return new StudentViewHolder().createView(activity.getLayoutInflater(), parent);
    }

    /**
     * Left empty; cell visibility changes need no handling here.
     */
    @Override
    public void setCellVisible(View cellView, boolean visible) {

    }

    /**
     * Called by PagedListView for each page; the result is passed back through loaderCallback once
     * the fetch completes.
     */
    @Override
    public void loadPage(int page, int pageSize, ListCallback<SUserLecture> loaderCallback) {
        LectureUsersLoader.fetchLectureUsers(lectureId, page, pageSize, (resp, e) -> onLectureUsersResult(loaderCallback, resp, e));
    }

    private void onLectureUsersResult(ListCallback<SUserLecture> loaderCallback, LectureUsersResponse response, Exception e) {
        activity.runOnUiThread(() -> onLectureUsers(response, loaderCallback, e));
    }

    @Override
    public void bindCell(int position, View cellView, SUserLecture item) {
        // Only cells tagged with a StudentViewHolder are bound; any other cell is left as it was.
        if (cellView.getTag() instanceof StudentViewHolder) {
            StudentViewHolder studentViewHolder = (StudentViewHolder) cellView.getTag();
            SUser student = item.getUser();
            studentViewHolder.loadHead(student.photourl);
            studentViewHolder.setNameText(student.getShowName());

            bindStudentCell(studentViewHolder, item);

            // Listeners are cleared for ended courses, so a recycled cell cannot keep a handler
            // bound to an earlier student.
            studentViewHolder.getAttendFlag().setOnClickListener(item.hasCourseEnd ? null : (v -> onStudentClick(item, v)));
            cellView.setOnClickListener(item.hasCourseEnd ? null : (v -> onNotStartedClick(item, v)));
        }
    }

    /**
     * Safe to call when the popup is already hidden; the dismiss listener then restores the window
     * alpha.
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
