/*
 * Lets staff take roll for every member of a group in one batch, then schedule the lecture and
 * attach the roll call to it. Members are fetched page by page into a pull-to-refresh list of
 * RollCallCell rows. Each row reports edits through rollCallListener, which stores them in
 * userRollCalls by user id and keeps the four string counters and the bottom bar in step. The
 * confirm button calls arrangeCourse first, and the batch roll call is sent only for the first
 * lecture id that call returns. When both succeed, event 167 is sent and the screen closes with
 * RESULT_OK.
 */
package com.quanevan.tyty.inst.ui.course.progress;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.BatchRollCallArgu;
import com.quanevan.service.social.model.course.CourseScheduleListByDimensionalResp;
import com.quanevan.service.social.model.course.SCourseArrangeArgu;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.social.model.eIntentionUserType;
import com.quanevan.service.social.model.eQueryActiveType;
import com.quanevan.service.user.model.SUserClassPeriod;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.qpinst.ui.course.progress.LectureDetailPortActivity;

import app.course.list.RollCallCell;
import app.course.list.RollCallListener;

import app.course2.SimpleTextWatcher;

import app.device.SizeUtils;

import app.schedule.LectureViewHolder;

import app.session.ListCallback;
import app.session.ServiceResult;

import app.util.DefaultIconRes;

import app.version.VersionSwitch;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.header.HeaderBarTitle;
import ui.header.HeaderBaseView;

import ui.paging.CellModel;
import ui.paging.PagedListView;

public class BatchRollCallActivityV2 extends ViewBaseActivity implements CellModel<SUserClassPeriod> {

    /**
     * Schedule arguments read from the intent's JSON extra. destId selects the group whose members
     * are listed, classPeriod prefills each row's count, and the whole object is sent to
     * arrangeCourse.
     */
    private SCourseArrangeArgu arrangeArgu;
    private String batchTitle;
    /**
     * Name filter passed to getUsersPeriod: null while unlocked, and the dialog's text while
     * locked.
     */
    private String searchKeyword;

    private TextView bottomTotalView;
    private TextView bottomDoneView;
    private TextView bottomLeaveView;
    private TextView bottomAbsentView;

    private PagedListView<SUserClassPeriod, ListView> listHelper;

    private ColorFiltButton lockButton;
    /**
     * True while a search keyword is applied. It decides whether the lock button clears the filter
     * or opens the input dialog.
     */
    private boolean locked;

    /**
     * Per-user roll-call choices keyed by user id. An entry is created only when a row's listener
     * fires, so members whose row was never changed are not in the map or in the submitted list.
     * bindCell also reads the map to restore a recycled row.
     */
    private Map<String, BatchRollCallArgu.UserRollCall> userRollCalls = new HashMap<>();

    /**
     * Counters are kept as decimal strings so they can be set straight on the bottom TextViews.
     * adjustCount does the arithmetic through BigDecimal, and loadPage rebuilds them from the
     * server total on each first-page load.
     */
    private String totalCount = "0";
    private String doneCount = "0";
    private String leaveCount = "0";
    private String absentCount = "0";

    /**
     * Copies every recorded UserRollCall into a list and sends it for the given lecture, with
     * onSubmitResult handling the reply. It is only reached after arrangeCourse succeeds, so the
     * loading shown there stays up until the reply arrives.
     */
    private void submitRollCall(String lectureId) {
        BatchRollCallArgu arg = new BatchRollCallArgu();
        arg.setLectureId(lectureId);
        Collection<BatchRollCallArgu.UserRollCall> values = userRollCalls.values();
        Iterator<BatchRollCallArgu.UserRollCall> it = values.iterator();
        List<BatchRollCallArgu.UserRollCall> list = new ArrayList<>();
        while (it.hasNext()) {
            list.add(it.next());
        }
        arg.setUserList(list);
        ServiceRegistry.ticketService.batchRollCall(arg, this::onSubmitResult);
    }

    /**
     * Shared by all rows through bindCell. onStatusChanged also moves one unit between counters,
     * while onCountChanged only stores the new values. For an existing entry only status and
     * actual class period are overwritten; the reason stays as it was when the entry was created.
     */
    private RollCallListener rollCallListener = new RollCallListener() {
        @Override
        public void onStatusChanged(String userId, eLectureStatus old, eLectureStatus state, String classPeriodCount, String reason) {
            BatchRollCallArgu.UserRollCall userRollCall = userRollCalls.get(userId);
            if (userRollCall == null)
                userRollCalls.put(userId, new BatchRollCallArgu.UserRollCall(userId, state, classPeriodCount, reason));
            else {
                userRollCall.setStatus(state);
                userRollCall.setActualClassPeriod(classPeriodCount);
            }
            // Takes the row out of its old counter and adds it to the new one. Example: with done
            // 20 and leave 0, switching a member from done to leave gives done 19 and leave 1.
            adjustCount(old, true);
            adjustCount(state, false);
            bottomTotalView.setText(totalCount);
            bottomDoneView.setText(doneCount);
            bottomLeaveView.setText(leaveCount);
            bottomAbsentView.setText(absentCount);
        }

        @Override
        public void onCountChanged(String userId, eLectureStatus state, String classPeriodCount, String reason) {
            BatchRollCallArgu.UserRollCall userRollCall = userRollCalls.get(userId);
            if (userRollCall == null)
                userRollCalls.put(userId, new BatchRollCallArgu.UserRollCall(userId, state, classPeriodCount, reason));
            else {
                userRollCall.setStatus(state);
                userRollCall.setActualClassPeriod(classPeriodCount);
            }
        }
    };

    /**
     * Adds or subtracts one on the counter for a status. leave and leave_extra_done share
     * leaveCount, absent and absent_extra_done share absentCount, and any other status counts as
     * done. The status must be non-null, because a switch on a null enum throws
     * NullPointerException.
     */
    private void adjustCount(eLectureStatus status, boolean subtract) {
        switch (status) {
            case leave:
            case leave_extra_done: {
                if (subtract)
                    leaveCount = new BigDecimal(leaveCount).subtract(new BigDecimal("1")).toString();
                else
                    leaveCount = new BigDecimal(leaveCount).add(new BigDecimal("1")).toString();
                break;
            }
            case absent:
            case absent_extra_done: {
                if (subtract)
                    absentCount = new BigDecimal(absentCount).subtract(new BigDecimal("1")).toString();
                else
                    absentCount = new BigDecimal(absentCount).add(new BigDecimal("1")).toString();
                break;
            }
            default: {
                if (subtract)
                    doneCount = new BigDecimal(doneCount).subtract(new BigDecimal("1")).toString();
                else
                    doneCount = new BigDecimal(doneCount).add(new BigDecimal("1")).toString();
                break;
            }
        }
    }

    /**
     * Ends the loading started in arrangeCourse whatever the outcome. ErrorHandler shows any
     * failure and returns true only on success. Only then is event 167 sent, RESULT_OK set and the
     * screen finished.
     */
    private void onSubmitResult(CourseScheduleListByDimensionalResp resp, Exception e) {
        dismissLoading2();
        boolean result = ErrorHandler.handleErrorAndShow(getHostActivity(), resp, e, SkinUtils.getString(R.string.button_c_zuo), false);
        if (result) {
            AppBootstrap.appRuntime.eventBus.send(167);
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Opens either this activity or LectureDetailPortActivity, as VersionSwitch picks. The title
     * goes under "BATCH_TITLE" and the schedule arguments go in as a JSON extra; onCreate reads
     * both back.
     */
    static public void start(BaseActivity activity, String batchTitle, SCourseArrangeArgu arrangeArgu, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(BatchRollCallActivityV2.class, LectureDetailPortActivity.class));
        intent.putExtra("BATCH_TITLE", batchTitle);
        AppUtils.putJsonExtra(intent, arrangeArgu);
        activity.startActivityWithCallback(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both extras must be read before initView, which builds the header title from batchTitle
        // and wires the confirm button to arrangeArgu.
        arrangeArgu = AppUtils.getJsonExtraByClass(getIntent(), SCourseArrangeArgu.class);
        batchTitle = getIntent().getStringExtra("BATCH_TITLE");

        initView();
        setHeaderPadding();

        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) createPullToRefreshList();
        pullToRefreshListView.setDividerHeight(0);
        // The divider thickness from resources is scaled by SizeUtils before use. The list's own
        // divider height was set to zero just above, before this divider is applied.
        int dp = (int) getHostActivity().getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height_port);
        int dividerColor = ContextCompat.getColor(getHostActivity(), R.color.ls_color_grayish);
        pullToRefreshListView.setDivider(SizeUtils.scaleWidth(dp), dividerColor);

        pullToRefreshListView.setBackgroundColor(SkinUtils.getColor(R.color.white));

        int pageSize = 20;
        // This activity is passed for all three helper roles, so the helper uses loadPage,
        // createCellView and bindCell below, with pages of 20.
        listHelper = new PagedListView<SUserClassPeriod, ListView>(this, this, this, pullToRefreshListView, pageSize);
        listHelper.showEmptyStateWithDesc(DefaultIconRes.getDefaultIconRes(101), SkinUtils.getString(R.string.nodata_message_header_no_member_yet), "");
        // Requests the first page, at start 0, which is also the load that resets the bottom
        // counters.
        listHelper.loadNextPage();
        listHelper.setItemSelectListener(this);
    }

    private void initView() {
        // Header text is the batch title, then " - ", then the localized roll-call title.
        HeaderBaseView titleBar = new HeaderBarTitle(String.format("%s - %s", batchTitle, SkinUtils.getString(R.string.title_dmy)));
        setHeaderWithBinder(titleBar);
        // The lock button label switches between button_s_suo and button_q_xiao in toggleLock.
        lockButton = titleBar.addStringButton(R.string.button_s_suo);
        lockButton.setOnClickListener((view) -> {
            ClickTracker.onClick(view);
            toggleLock();
        });

        // Seven list-header columns with relative widths 2, 1, 1, 1, 1, 1, 2.
        setHeaderTitle(SkinUtils.getString(R.string.description_x_yuan), 2f);
        setHeaderTitle(SkinUtils.getString(R.string.description_c_qin), 1f);
        setHeaderTitle(SkinUtils.getString(R.string.description_k_ke), 1f);
        setHeaderTitle(SkinUtils.getString(R.string.description_q_jia), 1f);
        setHeaderTitle(SkinUtils.getString(R.string.description_qjyb), 1f);
        setHeaderTitle(SkinUtils.getString(R.string.description_kkyb), 1f);
        setHeaderTitle(SkinUtils.getString(R.string.description_bjkks), 2f);
        setHeaderStyle((int) getHostActivity().getResources().getDimension(R.dimen.list_header_h),
                (int) getHostActivity().getResources().getDimension(R.dimen.full_screen_margin_left),
                (int) getHostActivity().getResources().getDimension(R.dimen.full_screen_margin_right), 0);
        setHeaderBackground2(R.drawable.shape_corner_20_top_half_grey_bg);
        // The bottom bar holds four value views that the listener and loadPage update, plus four
        // fixed labels.
        View bottom = inflateBottomStubLayout(R.layout.bottom_roll_call_activity_batch);

        bottomTotalView = bottom.findViewById(R.id.bottom_detail_total);
        bottomDoneView = bottom.findViewById(R.id.bottom_detail_done);
        bottomLeaveView = bottom.findViewById(R.id.bottom_detail_leave);
        bottomAbsentView = bottom.findViewById(R.id.bottom_detail_absent);

        TextView totalDesc = (TextView) bottom.findViewById(R.id.bottom_lecture_total);
        TextView doneDesc = (TextView) bottom.findViewById(R.id.bottom_lecture_attend);
        TextView leaveDesc = (TextView) bottom.findViewById(R.id.bottom_lecture_leave);
        TextView absentDesc = (TextView) bottom.findViewById(R.id.bottom_lecture_absent);

        SkinUtils.setText(totalDesc, R.string.description_zrs_sub);
        SkinUtils.setText(doneDesc, R.string.description_c_qin_sub);
        SkinUtils.setText(leaveDesc, R.string.description_q_jia_sub);
        SkinUtils.setText(absentDesc, R.string.description_k_ke_sub);

        ColorFiltButton sureButton = (ColorFiltButton) findView2(R.id.btn_sure_roll_call);
        sureButton.setOnClickListener((view) -> {
            ClickTracker.onClick(view);
            // Starts the chain arrangeCourse, then submitRollCall, then onSubmitResult.
            arrangeCourse(arrangeArgu);
        });

    }

    /**
     * Unlocking clears the keyword and reloads at once. Locking takes effect only inside the
     * dialog's callback, once text is returned. Either way, refreshKeepPosition reloads through
     * loadPage, which reads searchKeyword.
     */
    public void toggleLock() {
        if (locked) {
            searchKeyword = null;
            locked = false;
            SkinUtils.setText(lockButton, R.string.button_s_suo);
            lockButton.refreshState();
            listHelper.refreshKeepPosition();
        } else {
            InputDialog inputDialog = new InputDialog(getHostActivity(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.message_tst_input_student_name), inputText -> {
                searchKeyword = inputText;
                locked = true;
                SkinUtils.setText(lockButton, R.string.button_q_xiao);
                lockButton.refreshState();
                listHelper.refreshKeepPosition();
            });
            inputDialog.show();
        }
    }

    //安排课程
    public void arrangeCourse(SCourseArrangeArgu courseArgu) {
        // Loading is dismissed here on each failure path and when no lecture id comes back. On the
        // path that reaches submitRollCall, it stays shown until onSubmitResult dismisses it.
        showLoading2();
        ServiceRegistry.ticketService.arrangeCourse(courseArgu, (response, e) -> {
            boolean success = ErrorHandler.handleResponse(getHostActivity(), response, e, SkinUtils.getString(R.string.message_tst_schedule_course), false, true);
            if (success) {
                // After a successful schedule, event 40 is sent after one second, and event 42
                // with TRUE after two seconds only when the start date is today.
                AppBootstrap.appRuntime.eventBus.sendDelayed(40, null, 1000);
                if (DateUtils.dateOnlyFormatter.isToday(courseArgu.startDate)) {
                    AppBootstrap.appRuntime.eventBus.sendDelayed(42, Boolean.TRUE, 2000);
                }

                // The roll call is tied to the first returned lecture id. With no course or no
                // ids, nothing is submitted and the screen stays open.
                if (response.course != null && response.course.lecturesIds != null && !response.course.lecturesIds.isEmpty()) {
                    submitRollCall(String.valueOf(response.course.lecturesIds.get(0)));

                } else {
                    dismissLoading2();
                }
            } else {
                dismissLoading2();
            }
        });
    }

    @Override
    public void loadPage(int start, int count, ListCallback<SUserClassPeriod> callback) {
        // Fetches one page of members of the group arrangeArgu.destId, filtered by searchKeyword.
        // start and count come from the paging helper.
        ServiceRegistry.bannerService.getUsersPeriod(arrangeArgu.destId, eGroupQueryType.groupMember, eQueryActiveType.all,
                eIntentionUserType.all, false, null, searchKeyword, start, count, (resp, e) -> {
                    if (ErrorHandler.handleErrorInActivity(resp, e, SkinUtils.getString(R.string.description_hqsj))) {
                        // totalCount is refreshed on every page, but counters and views are reset
                        // only when start is 0. leave and absent go to "0", and done becomes the
                        // total, since every row starts as done. Example: a total of 25 gives done
                        // 25, leave 0, absent 0.
                        totalCount = String.valueOf(resp.total);
                        if (start == 0) {
                            leaveCount = "0";
                            absentCount = "0";
                            doneCount = new BigDecimal(totalCount).subtract(new BigDecimal(leaveCount)).subtract(new BigDecimal(absentCount)).toString();
                            bottomTotalView.setText(totalCount);
                            bottomDoneView.setText(doneCount);
                            bottomLeaveView.setText(leaveCount);
                            bottomAbsentView.setText(absentCount);
                        }
                        callback.onDataLoaded(resp.userClassPeriods, null);
                    } else {
                        // On failure the helper gets null data together with a ServiceResult built
                        // from the response and exception.
                        callback.onDataLoaded(null, new ServiceResult(resp, e));
                    }
                });
    }

    @Override
    public Class<?> getCellClass() {
        return LectureViewHolder.class;
    }

    @Override
    public boolean onItemSelected(int position, SUserClassPeriod element) {
        return false;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        RollCallCell cell = new RollCallCell();
        View view = cell.createView(getLayoutInflater(), parent);
        return view;
    }

    @Override
    public void bindCell(int position, View cellView, SUserClassPeriod userClassPeriod) {
        // Only views whose tag holds a RollCallCell are bound; any other view is left as it is.
        if (cellView.getTag() instanceof RollCallCell) {
            RollCallCell cell = (RollCallCell) cellView.getTag();
            cell.setListener(rollCallListener);
            cell.bind(position, userClassPeriod, false);

            // Views are recycled, so the watcher left by the view's previous user is removed
            // before setText. Otherwise setting this user's count would fire that watcher and
            // write the count into the other user's entry.
            if (cell.countEdit.getTag() != null) {
                TextWatcher watcher = (TextWatcher) cell.countEdit.getTag();
                cell.countEdit.removeTextChangedListener(watcher);
            }
            // Restores the row from userRollCalls, or uses the scheduled classPeriod and done when
            // the user has no entry yet.
            BatchRollCallArgu.UserRollCall userRollCall = userRollCalls.get(userClassPeriod.getID());
            if (userRollCall == null) {
                cell.countEdit.setText(arrangeArgu.classPeriod);
                cell.selectStatus(eLectureStatus.done);
            } else {
                cell.countEdit.setText(userRollCall.getActualClassPeriod());
                cell.selectStatus(userRollCall.getStatus());
            }

            TextWatcher watcher = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text is reported as "0". Example: checked index 2 with cleared text
                    // calls onCountChanged(id, leave, "0", ""), which stores the entry without
                    // touching the counters.
                    String count = cell.countEdit.getText().toString();
                    if (TextUtils.isEmpty(count))
                        count = "0";

                    // the checked index of the status group selects the status; anything else counts as done
                    eLectureStatus status = eLectureStatus.done;
                    switch (cell.radioGroup.getCheckedIndex()) {
                        case 1:
                            status = eLectureStatus.absent;
                            break;
                        case 2:
                            status = eLectureStatus.leave;
                            break;
                        case 3:
                            status = eLectureStatus.absent_extra_done;
                            break;
                        case 4:
                            status = eLectureStatus.leave_extra_done;
                            break;
                    }
                    rollCallListener.onCountChanged(userClassPeriod.getID(), status, count, "");
                }
            };
            // The new watcher is kept in the tag so the next bind of this view can remove it
            // first.
            cell.countEdit.addTextChangedListener(watcher);
            cell.countEdit.setTag(watcher);
        }
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {

    }

}
