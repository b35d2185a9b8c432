/*
 * Shows the attendance roster of one lecture as a paged list, with summary counts, header actions
 * and a sign-in-all button. onCreate reads the lecture id, type and assign type from the Intent,
 * builds the header and bottom bar in initView, then the PagedListView calls loadPage, and
 * onPageLoaded fills the rows, the counters, the hidden-users button and the cached lecture.
 * Tapping a row or portrait opens a status-change screen and submits a leave if it returns OK.
 * Sign-in-all runs checkExceedStudents, an optional confirm dialog, then updateLectureStatus,
 * after which a single-thread executor calls getCoursePriceStatus every second until a reply ends
 * polling. The polling flag and pollExecutor are shared by these callbacks and onDestroy.
 */
package com.quanevan.tyty.qpinst.ui.course.progress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.LectureDetailDialog;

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
import com.quanevan.service.social.model.course.eHandleResult;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.course.LectureCardHelper;
import com.quanevan.tyty.inst.ui.course.progress.LectureHiddenUserActivity;
import com.quanevan.tyty.inst.ui.course.remark.RemarkActivity;

import app.course.list.LectureRollCallHolder;

import ui.header.HeaderBarTitle;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.schedule.LectureViewHolder;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;

import ui.paging.CellModel;
import ui.paging.PagedListView;

import app.util.DefaultIconRes;
import app.util.ToastUtils;

import app.session.ListCallback;
import app.session.ServiceResult;

/**
 * 课程进度人员列表页面
 */
public class LectureDetailPortActivity extends ViewBaseActivity implements CellModel<SUserLecture> {

    /**
     * Relative widths of the four header columns, used in order by initView; the weights sum to
     * 21, so the first column gets 8 of 21 parts and each of the last two gets 4.
     */
    public static final float[] columnWeights = {8f, 5f, 4f, 4f};

    /**
     * Created in onCreate with a page size of 20, with this activity acting as cell model, page
     * loader and item-select listener.
     */
    private PagedListView<SUserLecture,ListView> listController;
    /**
     * Replaced on each successful lock request, and shut down when polling ends or the activity is
     * destroyed.
     */
    private ScheduledExecutorService pollExecutor;

    /**
     * True from a successful updateLectureStatus until a final poll reply or onDestroy clears it;
     * while it is set, signInAll refuses to start again and onPollResult acts on replies.
     */
    public boolean polling;
    /**
     * Read from the "lectureId" extra with a default of 0, and sent as a string to every
     * ticketService call.
     */
    private long lectureId;
    private eLectureType lectureType;
    private eAssignType assignType;
    private String groupId;
    private String startTime;
    private String datePeriod;


    private TextView totalCountView;
    private TextView doneCountView;
    private TextView leaveCountView;
    private TextView absentCountView;

    private ColorFiltButton signInAllButton;

    /**
     * Lecture from the last successful page response; it stays null until one arrives.
     * buildConsumePeriod reads it without a null check, so rows must not be edited before a page
     * has loaded.
     */
    private SLecture lecture;
    /**
     * The whole first-page response, kept so the hidden-users page can be opened with it.
     */
    private LectureUsersResponse hiddenUsersResponse;
    /**
     * Kept GONE until the first page reports hidden users.
     */
    private ImageView hiddenUsersButton;


    @Override
    public Class<?> getCellClass() {
        return LectureViewHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        LectureRollCallHolder holder = new LectureRollCallHolder();
        return holder.createView(getLayoutInflater(), parent);
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {

    }

    @Override
    public void bindCell(int index, View convertView, final SUserLecture data) {

        // Only views tagged with a LectureRollCallHolder are bound; any other view is left as it
        // is.
        if (convertView.getTag() instanceof LectureRollCallHolder) {

            LectureRollCallHolder holder = (LectureRollCallHolder) convertView.getTag();
            holder.bind(index, data, false);

            // Rows whose course has ended get the disabled portrait, and showChangeStatusDialog
            // also refuses them.
            if (data.hasCourseEnd) {
                SkinUtils.setImageResource(holder.portraitView, R.drawable.icon_roll_disabled_portrait);
            } else {
                SkinUtils.setImageResource(holder.portraitView, R.drawable.icon_roll_portrait);
            }

            // Listeners are set again on every bind because row views are recycled, so each lambda
            // must capture the current row's data; both the portrait and its parent row lead to
            // showChangeStatusDialog.
            holder.portraitView.setOnClickListener(v -> onPhotoClick(data, v));
            ((ViewGroup) holder.portraitView.getParent()).setOnClickListener(v -> onRowClick(data, v));
        }
    }

    private void onRowClick(final SUserLecture data, View view) {
        ClickTracker.onClick(view);
        showChangeStatusDialog(data);
    }

    private void showChangeStatusDialog(final SUserLecture data) {

        // Ended courses only get a toast, and no status screen opens.
        if (data.hasCourseEnd) {
            ToastUtils.showToast(getHostActivity(), "已经结课了");
        } else {
            // The result comes back with a resultCode and an Intent, and onLeaveResult handles it
            // against the same row object.
            ShowChangeLectureStatusActivityPort.start(this, buildConsumePeriod(data), data.getUser(),
                    (resultCode, intent) -> onLeaveResult(data, resultCode, intent));
        }
    }

    private void showHiddenUsersTip() {
        // Does nothing unless the first page reported hidden users, because only then is the
        // button visible.
        if (hiddenUsersButton.getVisibility() == View.GONE) {
            return;
        }

        MessageDialog dialog = new MessageDialog(getHostActivity());
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dialog.setMessageGravity(Gravity.CENTER);
        String message = SkinUtils.getString(R.string.description_stu_yzdyckcwksdycxy) +
                "\n" +
                "\n" +
                SkinUtils.getString(R.string.description_stu_ckbycdxy);
        // Only the second resource string is underlined and drawn in the theme colour inside the
        // combined message.
        SpannableString messageSpan = SpanHelper.underlineLinks(message, SkinUtils.getColor(R.color.ls_color_theme), new String[]{SkinUtils.getString(R.string.description_stu_ckbycdxy)}, null);
        dialog.setMessageSpan(messageSpan);
        dialog.addDrawableButton(SkinUtils.getString(com.quanevan.tyty.common.R.string.message_dig_dialogue_comfirm), R.drawable.bg_button_common, v -> onTipDismiss(dialog, v));
        dialog.show();
        // The listener is attached after show(); tapping anywhere on the message text closes the
        // dialog and opens the hidden-users page.
        dialog.getMessageTv().setOnClickListener(v -> onHiddenDialogConfirm(dialog, v));
    }

    private void openHiddenUsersPage(MessageDialog dialog) {
        dialog.dismiss();
        // If no first-page response is cached, the dialog only closes.
        if (hiddenUsersResponse != null) {
            showLoadingOnUi();
            LectureHiddenUserActivity.start(this, hiddenUsersResponse);
            dismissLoading();
        }
    }


    private void showAttendanceHelp() {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitle(R.string.title_t_shi);

        int messageId;

        // Live, public, one-to-many live and one-to-one live lectures get the online help text;
        // any other type, or a null type, gets the general one.
        if ((lectureType != null)
                && ((eLectureType.live == lectureType)
                || (eLectureType.public_course == lectureType)
                || (eLectureType.one_to_many_live == lectureType)
                || (eLectureType.one_to_one_live == lectureType)
        )) {
            messageId = R.string.message_attendance_status_help_online;
        } else {
            messageId = R.string.message_attendance_status_help;
        }

        dialog.setMessageRes(messageId);
        dialog.setMessageGravity(Gravity.LEFT);
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), v -> onHelpDismiss(dialog, v));
        dialog.show();
    }

    /**
     * Copies the lecture's four counters into the bottom summary views in the order total,
     * attended, leave, absent.
     */
    private void fillStatistics(SLecture statistics) {
        totalCountView.setText(String.valueOf(statistics.sdutentNumber));
        doneCountView.setText(String.valueOf(statistics.attendanceNumber));
        leaveCountView.setText(String.valueOf(statistics.leaveNumber));
        absentCountView.setText(String.valueOf(statistics.absentNumber));
    }

    private void signInAll() {

        // A second tap while polling only shows a toast, so a new lock request never overlaps the
        // running poll loop.
        if (polling) {
            ToastUtils.showLongToast(this, SkinUtils.getString(R.string.description_qsh_so));
            return;
        }

        // The reply goes to onExceedUsersLoaded, which chooses between a confirm dialog and going
        // straight to the lock request.
        ServiceRegistry.ticketService.checkExceedStudents(String.valueOf(lectureId), this::onExceedUsersLoaded);
    }

    /**
     * Packs one row and the cached lecture into the argument for the status-change screen, so it
     * needs a non-null lecture.
     */
    private SConsumePeriod buildConsumePeriod(final SUserLecture data) {
        SConsumePeriod consumePeriod = new SConsumePeriod();
        consumePeriod.setAutoConsume(data.isAutoConsume());

        // True only when the lecture's assign type is inst.
        consumePeriod.setScheduleCourse2School(lecture.assignType == eAssignType.inst);

        consumePeriod.setClassPeriod(lecture.getClassPeriod().toString());

        consumePeriod.setLectureId(String.valueOf(lectureId));

        consumePeriod.setConsumePeriod(data.getConsumedPeriod().toString());

        consumePeriod.setLectureStatus(data.getLectureStatus());
        consumePeriod.setRecordMessage(data.getComment());
        // A null exceed period is sent as "0" instead of null.
        consumePeriod.setExceedPeriod(data.getExceedPeriod() != null ? data.getExceedPeriod().toString() : "0");
        consumePeriod.setExceedPeriodStatus(data.getExceedPeriodStatus());
        consumePeriod.setAutoConsume(data.isAutoConsume());

        return consumePeriod;
    }

    private void showExceedUsersDialog(final String exceedUserNickName) {
        MessageDialog dialog = new MessageDialog(getHostActivity());
        dialog.setTitleText(SkinUtils.getString(R.string.title_chaoshang_remand));

        String message = SkinUtils.getString(R.string.description_yxxybcjcsshjxwtmdm);
        // Puts the message, a blank line, then the names; for example message M and names "A,C"
        // give "M\n\nA,C", and only M gets the black colour and content font size.
        String content = String.format("%1$s\n\n%2$s", message, exceedUserNickName);
        SpannableString spanString = SpanHelper.sizeAndColorFirst(
                content,
                message,
                SkinUtils.getColor(R.color.ls_color_black),
                ViewStyleHelper.getScaledDimen(getHostActivity(), R.dimen.text_content_normal_font));

        dialog.setMessageSpan(spanString);
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        // Cancel only closes the dialog; the other button goes on to the lock request through
        // onRetryClick.
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_jxdm), this::onRetryClick);
        dialog.show();
    }

    private void onExceedUsersLoaded(ExceedUsersResponse response, Exception e) {

        // The exceed list is only examined when the handler reports success; on an error the code
        // falls through to requestLockStatus, so a failed check does not block sign-in.
        if (ErrorHandler.handleErrorInActivity(response, e, SkinUtils.getString(R.string.description_hqsj))) {

            // 若存在需要续约的成员，进行提示；否则直接发起签到
            if (response.exceedUsers != null && response.exceedUsers.size() > 0) {

                StringBuilder stringBuilder = new StringBuilder();
                boolean has = false;

                // Joins the nicknames of listed users whose course has not ended with commas; for
                // example A (active), B (ended), C (active) give "A,C".
                for (int i = 0; i < response.exceedUsers.size(); i++) {
                    SUserLecture user = response.exceedUsers.get(i);
                    boolean hasCourseEnd = user.hasCourseEnd;
                    if (!hasCourseEnd) {

                        if (has) {
                            stringBuilder.append(",");
                        }
                        has = true;
                        stringBuilder.append(user.getUser().nickname);
                    }
                }

                // When every listed user has ended, no dialog is shown and the lock is requested
                // directly.
                if (has) {
                    showExceedUsersDialog(stringBuilder.toString());
                } else {
                    requestLockStatus();
                }
                return;
            }
        }

        requestLockStatus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras are read before initView because the title uses datePeriod and the bottom
        // button depends on lectureType.
        groupId = getIntent().getStringExtra("groupId");
        startTime = getIntent().getStringExtra("startTime");
        lectureId = getIntent().getLongExtra("lectureId", 0);

        datePeriod = getIntent().getStringExtra("datePeriod");
        lectureType = AppUtils.getJsonExtra(getIntent(), eLectureType.class, "lecturetype");
        assignType = AppUtils.getJsonExtra(getIntent(), eAssignType.class, "kassigntype");

        initView();
        setHeaderPadding();


        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView)createPullToRefreshList();

        listController = new PagedListView<>(this, this, this, pullToRefreshListView, 20);

        // The empty state is configured before the first page is requested.
        listController.showEmptyStateWithDesc(DefaultIconRes.getDefaultIconRes(101),
                SkinUtils.getString(R.string.nodata_message_header_no_member_yet), "");
        listController.loadNextPage();

        listController.setItemSelectListener(this);

    }


    private void initView() {

        // The title is datePeriod, a hyphen, then a resource string.
        HeaderBarTitle titleBinder = new HeaderBarTitle(String.format("%s-%s", this.datePeriod, SkinUtils.getString(R.string.title_dmy)), true);
        setHeaderWithBinder(titleBinder);

        // The remark button, which opens RemarkActivity, is only added in landscape builds.
        if (AppBootstrap.isLandscapeApp()) {
            titleBinder.setTitlePadding2(0, 0, 0, 0);
            titleBinder.setTitleTextSize(R.dimen.font_text_t5);
            titleBinder.addTitleTextButton(SkinUtils.getString(R.string.button_khdp), R.drawable.ls_qp_shape_solid_radius_10, 0, 0)
                    .setOnClickListener(this::onRemarkClick);
        }

        int hiddenButtonIcon = R.drawable.ls_icon_userhelp_portrait;
        // Header columns take weights 0 to 3 in order so the titles line up with the row columns;
        // this button starts GONE.
        hiddenUsersButton = setHeaderImageButton(SkinUtils.getString(R.string.description_x_yuan), hiddenButtonIcon, getColumnWeights()[0], this::onHiddenUsersClick);
        hiddenUsersButton.setVisibility(View.GONE);

        setHeaderButton(SkinUtils.getString(R.string.description_cqzt), R.drawable.ls_icon_userhelp_portrait, getColumnWeights()[1], this::onAttendanceHelpClick);
        setHeaderTitle(SkinUtils.getString(R.string.description_k_hao), getColumnWeights()[2]);
        setHeaderTitle("", getColumnWeights()[3]);

        setHeaderStyle(70,30,30,0);



        setOtherHeaderLayout(R.layout.top_lecture_detail_port);

        totalCountView = findViewById(R.id.bottom_detail_total);
        doneCountView = findViewById(R.id.bottom_detail_done);
        leaveCountView = findViewById(R.id.bottom_detail_leave);
        absentCountView = findViewById(R.id.bottom_detail_absent);

        TextView totalCountHintView = findViewById(R.id.bottom_lecture_total);
        TextView totalCountDoneView = findViewById(R.id.bottom_lecture_attend);
        TextView totalCountLeaveView = findViewById(R.id.bottom_lecture_leave);
        TextView totalCountAbsentView = findViewById(R.id.bottom_lecture_absent);
        SkinUtils.setText(totalCountHintView, R.string.description_zrs_sub);
        SkinUtils.setText(totalCountDoneView, R.string.description_c_qin_sub);
        SkinUtils.setText(totalCountLeaveView, R.string.description_q_jia_sub);
        SkinUtils.setText(totalCountAbsentView, R.string.description_k_ke_sub);

        // The bottom bar is inflated into a stub and given 32 scaled units of margin on each side.
        View view = inflateBottomStubLayout(R.layout.bottom_lecture_detail_port);
        LinearLayout.LayoutParams relayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relayoutParams.leftMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(32);
        relayoutParams.rightMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(32);
        view.setLayoutParams(relayoutParams);
        signInAllButton = (ColorFiltButton) findView2(R.id.bottom_lecture_signin_all);

        // By Java precedence this reads (type non-null and offline) or type is interact; in every
        // other case the whole button container is hidden.
        if (lectureType != null && lectureType.isOffline() || lectureType == eLectureType.interact) {
            signInAllButton.setText(SkinUtils.getString(R.string.button_qbqd));
            signInAllButton.setOnClickListener(this::onSignInAllClick);
        } else {
            findView2(R.id.bottom_lecture_signin_all_container).setVisibility(View.GONE);
        }
    }


    private float[] getColumnWeights() {
        return columnWeights;
    }


    /**
     * Null and empty lists both count as having no hidden users.
     */
    private boolean hasHiddenUsers(List<SUserLecture> hidden) {
        return hidden != null && (hidden.size() > 0);
    }

    /**
     * onPollingStarted begins polling only if this status update succeeds.
     */
    private void requestLockStatus() {
        ServiceRegistry.ticketService.updateLectureStatus(String.valueOf(lectureId), this::onPollingStarted);
    }

    private void pollAttendanceStatus() {
        // Runs on the executor thread once a second; each reply is handled by onPollResult.
        ServiceRegistry.ticketService.getCoursePriceStatus(String.valueOf(lectureId), this::onPollResult);
    }

    private void onPageLoaded(int startPosition, ListCallback<SUserLecture> listCallback, LectureUsersResponse result, Exception e) {
        // On failure the list callback gets null data with the error wrapped, and the cached
        // lecture and counters are left unchanged.
        if (!ErrorHandler.handleErrorInActivity(result, e, SkinUtils.getString(R.string.description_hqsj))) {
            listCallback.onDataLoaded(null, new ServiceResult(result, e));
            return;
        }

        lecture = result.lecture;
        if (lecture != null) {
            // Sign-in-all is disabled once the lecture status is done.
            signInAllButton.setCustomEnable(!eLectureStatus.done.equals(lecture.lectureStatus));
            // Statistics
            fillStatistics(result.lecture);
        }

        // Only the first page sets the hidden-users button and the cached response, so later pages
        // cannot overwrite them.
        if (startPosition == 0) {
            // Hidden users
            hiddenUsersButton.setVisibility(hasHiddenUsers(result.hideLectureUsers) ? View.VISIBLE : View.GONE);
            hiddenUsersResponse = result;
        }

        listCallback.onDataLoaded(result.lectureUsers, null);
    }

    private static void onChangeStatusDismiss(LectureDetailDialog dialog, SUserLecture user) {
        dialog.dismiss();
    }

    private void onLeaveResult(final SUserLecture data, int resultCode, Intent intent) {

        // The row is reset to unhandled and redrawn before resultCode is checked, so a cancelled
        // screen also resets it.
        data.setHanderResult(eHandleResult.unHandle);
        listController.notifyDataChanged();

        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                // The leave argument is read from the Intent's JSON extra and submitted, and
                // onLeaveSubmitted reloads the list if it succeeds.
                final SLectureLeaveArgu arg = AppUtils.getJsonExtraByClass(intent, SLectureLeaveArgu.class);
                LectureCardHelper.submitLeaveWithoutHandler(arg, this::onLeaveSubmitted);
            }
        }
    }

    private static void onTipDismiss(MessageDialog dialog, View view) {
        dialog.dismiss();
    }

    private static void onHelpDismiss(MessageDialog dialog, View view) {
        dialog.dismiss();
    }

    private void onHiddenDialogConfirm(MessageDialog dialog, View view) {
        ClickTracker.onClick(view);
        openHiddenUsersPage(dialog);
    }

    private void onRemarkClick(View view) {
        ClickTracker.onClick(view);
        if (lecture != null) {
            RemarkActivity.launch(activity, lecture);
        } else {
            // Without a loaded lecture the click is only logged.
            LSLogUtils.d("lecture = null");
        }
    }

    private void onHiddenUsersClick(View view) {
        ClickTracker.onClick(view);
        showHiddenUsersTip();
    }

    private void onAttendanceHelpClick(View view) {
        ClickTracker.onClick(view);
        showAttendanceHelp();
    }

    private void onSignInAllClick(View view) {
        ClickTracker.onClick(view);
        signInAll();
    }

    /**
     * Continue button of the exceed dialog; it goes straight to the lock request without checking
     * again.
     */
    private void onRetryClick(View view) {
        requestLockStatus();
    }


    private void onLeaveSubmitted(boolean success) {
        // 成功后，刷新调课列表
        if (success) {
            // Reloads the list from the start, then posts event 110 with a null payload on the app
            // event bus.
            listController.resetAndLoad();
            AppBootstrap.appRuntime.eventBus.post(110, null);
        }
    }

    private void onPollingStarted(ServiceResponse response, Exception e) {
        // On failure the handler shows the message and polling does not start.
        if (!ErrorHandler.handleErrorWithMessage(getHostActivity(), response, e, SkinUtils.getString(R.string.title_xgzt))) {
            return;
        }

        listController.refreshKeepPosition();
        polling = true;
        // Any earlier executor is shut down before the field is replaced, so this field never
        // drives two poll loops.
        if (pollExecutor != null) {
            pollExecutor.shutdown();
        }
        pollExecutor = Executors.newSingleThreadScheduledExecutor();
        // The first poll runs at once and then every 1000 ms.
        pollExecutor.scheduleAtFixedRate(this::pollAttendanceStatus, 0, 1000, TimeUnit.MILLISECONDS);
    }

    private void onPollResult(ServiceResponse response, Exception e) {

        // Replies that arrive after polling has ended are ignored, including replies to requests
        // sent just before shutdown.
        if (!polling) {
            return;
        }

        // Code -8001 only shows the server message and keeps polling; any other error stops
        // polling and shows the message, and success stops polling and refreshes the list.
        if (isSpecialError(response)) {
            ToastUtils.showLongToast(this, response.message);
        } else if (!ErrorHandler.handleErrorAndShow(getHostActivity(), response, e, SkinUtils.getString(R.string.message_tst_get_data), false)) {
            polling = false;
            if (pollExecutor != null) {
                pollExecutor.shutdown();
            }

            if (response != null) {
                // Posted with runOnUiThread so the toast runs on the main thread, whatever thread
                // delivered the reply.
                runOnUiThread(() -> showErrorMessage(response));
            }


        } else {

            polling = false;
            if (pollExecutor != null) {
                pollExecutor.shutdown();
            }

            // Success ends the loop and refreshes the list while keeping the scroll position.
            runOnUiThread(this::refreshAfterLock);
        }
    }

    private boolean isSpecialError(ServiceResponse response) {
        return response != null && -8001 == response.code;
    }

    private void refreshAfterLock() {
        listController.refreshKeepPosition();
    }

    private void showErrorMessage(ServiceResponse response) {
        ToastUtils.showLongToast(this, response.message);
    }

    private void onPhotoClick(final SUserLecture data, View view) {
        ClickTracker.onClick(view);
        showChangeStatusDialog(data);
    }

    @Override
    public boolean onItemSelected(int index, SUserLecture data) {

        // Selecting a row opens a detail dialog for it; its submit callback only closes the
        // dialog.
        final LectureDetailDialog dialog = new LectureDetailDialog(this);
        dialog.setLecture(data);
        dialog.setSubmitCallback(user -> onChangeStatusDismiss(dialog, user));
        dialog.show();
        return false;
    }

    @Override
    public void loadPage(final int startPosition, int count, final ListCallback<SUserLecture> listCallback) {
        // startPosition is captured so onPageLoaded can tell whether this is the first page.
        ServiceRegistry.ticketService.getLectureUsers(String.valueOf(lectureId), startPosition, count, (result, e) -> onPageLoaded(startPosition, listCallback, result, e));

    }

    @Override
    protected void onDestroy() {
        // Clearing the flag and shutting down the executor stops further polls and makes any late
        // replies do nothing.
        polling = false;
        if (pollExecutor != null) {
            pollExecutor.shutdown();
        }
        super.onDestroy();
    }


}
