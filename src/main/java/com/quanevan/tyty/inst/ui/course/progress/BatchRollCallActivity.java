/*
 * Runs a batch roll call for one lecture: rows of the lecture's users are loaded page by page from
 * the ticket service, and each row is drawn as a RollCallCell. Status and period edits made in the
 * cells reach rollCallListener, which keeps one pending entry per user ID in rollCallMap and keeps
 * the bottom counters current. Submitting sends every pending entry in one batchRollCall request
 * and finishes with RESULT_OK on success. The header search button switches between filtering by a
 * student name and showing the full list, and each switch reloads the list. The first page's
 * response supplies the lecture that the counters and the row binding read.
 */
package com.quanevan.tyty.inst.ui.course.progress;

import android.app.Activity;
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
import com.quanevan.service.social.model.course.LectureUsersResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SUserLecture;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;
import com.quanevan.tyty.qpinst.ui.course.progress.LectureDetailPortActivity;

import app.course.list.RollCallCell;
import app.course.list.RollCallListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.schedule.LectureViewHolder;

import resource.SkinUtils;

import app.course2.SimpleTextWatcher;

import ui.paging.PagedListView;
import ui.paging.CellModel;

import app.session.ServiceResult;
import app.session.ListCallback;

import app.device.SizeUtils;
import app.util.DefaultIconRes;
import app.version.VersionSwitch;
import ui.header.HeaderBaseView;
import ui.header.HeaderBarTitle;
import tracking.ClickTracker;

public class BatchRollCallActivity extends ViewBaseActivity implements CellModel<SUserLecture> {

    /**
     * Read from the "LECTURE_ID" extra; it is 0 when the extra is missing, and it is sent as a
     * string with every page request.
     */
    private long lectureId;
    private String batchTitle;

    private PagedListView<SUserLecture, ListView> pageList;
    private ColorFiltButton searchButton;
    /**
     * Name filter passed to getLectureUsers; it is set in applySearch and reset to null when the
     * search is cancelled.
     */
    private String searchKeyword;
    private boolean searching;

    /**
     * Counters are kept as decimal strings so BigDecimal can step them and the views can show them
     * as they are; they are first filled by showLectureStats.
     */
    private String totalCount = "0";
    private String doneCount = "0";
    private String leaveCount = "0";
    private String absentCount = "0";

    /**
     * Replaced by the lecture in each page response; bindCell and bindStatusView read its class
     * period, so rows are bound only after a response has set it.
     */
    private SLecture lecture;

    /**
     * True when the done count derived in showLectureStats equals the lecture's reported
     * attendance number; submit then skips the request if nothing was edited.
     */
    private boolean allAttended = false;

    /**
     * Pending roll-call entries keyed by user ID; a user has an entry only after their cell
     * reports a change, and all entries are sent on submit.
     */
    private Map<String, BatchRollCallArgu.UserRollCall> rollCallMap = new HashMap<>();

    private TextView totalView;
    private TextView doneView;
    private TextView leaveView;
    private TextView absentView;

    private void onSearchClicked(View view) {
        ClickTracker.onClick(view);
        toggleSearch();
    }

    private void onSubmitClicked(View view) {
        ClickTracker.onClick(view);
        submit();
    }

    /**
     * The Intent target comes from VersionSwitch.pickClassByVersion with this class and
     * LectureDetailPortActivity as candidates; the extra keys must match the ones read in
     * onCreate.
     */
    public static void launch(BaseActivity activity, long lectureId, String title, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(BatchRollCallActivity.class, LectureDetailPortActivity.class));
        intent.putExtra("LECTURE_ID", lectureId);
        intent.putExtra("BATCH_TITLE", title);
        activity.startActivityWithCallback(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lectureId = getIntent().getLongExtra("LECTURE_ID", 0);
        batchTitle = getIntent().getStringExtra("BATCH_TITLE");

        // Views and header are built before the list, so the counter views exist before the first
        // page response calls showLectureStats.
        initView();
        setHeaderPadding();

        PullToRefreshListView listView = (PullToRefreshListView) this.createPullToRefreshList();
        listView.setDividerHeight(0);
        listView.setDivider(SizeUtils.scaleWidth(getHostActivity().getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height_port)), ContextCompat.getColor(getHostActivity(), R.color.ls_color_grayish));
        listView.setBackgroundColor(SkinUtils.getColor(R.color.white));


        // This activity serves as host, cell model and loader, with pages of 20 rows; loadNextPage
        // below starts the first loadPage call.
        pageList = new PagedListView<>(this,
                this,
                this,
                listView,
                20);
        pageList.showEmptyStateWithDesc(DefaultIconRes.get(101), SkinUtils.getString(R.string.nodata_message_header_no_member_yet), "");

        pageList.loadNextPage();

        pageList.setItemSelectListener(this);
    }

    private RollCallListener rollCallListener = new RollCallListener() {
        @Override
        public void onStatusChanged(String userId, eLectureStatus fromStatus, eLectureStatus toStatus, String classPeriod, String comment) {
            // A status change creates the user's entry or overwrites its status, period and
            // remark, then moves one count from the old status to the new one.
            BatchRollCallArgu.UserRollCall userRollCall = rollCallMap.get(userId);
            if (userRollCall == null) {
                // Each status change records the status, period and the latest comment.
                rollCallMap.put(userId, new BatchRollCallArgu.UserRollCall(userId, toStatus, classPeriod, comment));
            } else {
                userRollCall.setStatus(toStatus);
                userRollCall.setActualClassPeriod(classPeriod);
                userRollCall.setRemark(comment);
            }

            // With the flag set, the old status's counter drops by one and the new one rises, for
            // example leave to done turns leave 2 into 1 and done 25 into 26, so the total stays
            // the same.
            adjustStatusCountOf(fromStatus, true);
            adjustStatusCountOf(toStatus, false);

            totalView.setText(totalCount);
            doneView.setText(doneCount);
            leaveView.setText(leaveCount);
            absentView.setText(absentCount);
        }

        @Override
        public void onCountChanged(String userId, eLectureStatus status, String classPeriod, String comment) {
            // A period edit records the status and period; an existing entry keeps its remark, and
            // the counters are not touched.
            BatchRollCallArgu.UserRollCall userRollCall = rollCallMap.get(userId);
            if (userRollCall == null) {
                rollCallMap.put(userId, new BatchRollCallArgu.UserRollCall(userId, status, classPeriod, comment));
            } else {
                userRollCall.setStatus(status);
                userRollCall.setActualClassPeriod(classPeriod);
            }
        }
    };

    /**
     * Adjusts the counter of the given status by one: subtracts when the flag is true, adds otherwise.
     */
    private void adjustStatusCountOf(eLectureStatus status, boolean increase) {
        // Each status other than the two leave and the two absent values is counted under
        // doneCount.
        switch (status) {
            default:
                if (increase) {
                    doneCount = new BigDecimal(doneCount).subtract(new BigDecimal("1")).toString();
                } else {
                    doneCount = new BigDecimal(doneCount).add(new BigDecimal("1")).toString();
                }
                break;
            case leave:
            case leave_extra_done:
                if (increase) {
                    leaveCount = new BigDecimal(leaveCount).subtract(new BigDecimal("1")).toString();
                } else {
                    leaveCount = new BigDecimal(leaveCount).add(new BigDecimal("1")).toString();
                }
                break;
            case absent:
            case absent_extra_done:
                if (increase) {
                    absentCount = new BigDecimal(absentCount).subtract(new BigDecimal("1")).toString();
                } else {
                    absentCount = new BigDecimal(absentCount).add(new BigDecimal("1")).toString();
                }
                break;

        }
    }

    /**
     * Nothing is sent until a page response has set the lecture.
     */
    private void submit() {
        if (lecture == null) {
            return;
        }

        // If everyone was already counted as attending and no cell was changed, the screen closes
        // with RESULT_OK without a request.
        if (allAttended && rollCallMap.isEmpty()) {
            this.setResult(Activity.RESULT_OK);
            this.finish();
        } else {
            showLoading2();
            BatchRollCallArgu argu = new BatchRollCallArgu();
            argu.setLectureId(String.valueOf(lecture.id));

            // Every pending entry, in the map's iteration order, goes into one request for this
            // lecture.
            Iterator iterator = rollCallMap.values().iterator();
            List<BatchRollCallArgu.UserRollCall> list = new ArrayList<>();
            while (iterator.hasNext()) {
                list.add((BatchRollCallArgu.UserRollCall) iterator.next());
            }

            argu.setUserList(list);
            ServiceRegistry.ticketService.batchRollCall(argu, (resp, e) -> onSubmitResult(resp, e));
        }
    }

    private void onSubmitResult(CourseScheduleListByDimensionalResp resp, Exception e) {
        dismissLoading2();
        // On failure the error is shown and the screen stays open, so pending edits remain and
        // submit can be tried again.
        boolean isSuccess = ErrorHandler.handleErrorAndShow(getHostActivity(), resp, e, SkinUtils.getString(R.string.button_c_zuo), false);
        if (isSuccess) {
            this.setResult(Activity.RESULT_OK);
            this.finish();
        }
    }


    /**
     * Picks one of three areas for a row, checked in this order: audition users and lectures whose
     * course has ended show only the end text, auto-consume rows show the auto text with the
     * lecture's class period, and all other rows show the editable count.
     */
    private void bindStatusView(RollCallCell cell, SUserLecture lecture) {
        if (lecture.getUser().isAudition()) {
            cell.autoConsumeView.setVisibility(View.GONE);
            cell.countLayout.setVisibility(View.GONE);
            cell.endCourseView.setVisibility(View.VISIBLE);
            cell.endCourseView.setText(SkinUtils.getString(R.string.description_stbkks));
        } else if (lecture.hasCourseEnd) {
            cell.autoConsumeView.setVisibility(View.GONE);
            cell.countLayout.setVisibility(View.GONE);
            cell.endCourseView.setVisibility(View.VISIBLE);

            // For an ended course, the text depends on whether the user's status is still
            // not_start.
            if (eLectureStatus.not_start.equals(lecture.getLectureStatus())) {
                cell.endCourseView.setText(SkinUtils.getString(R.string.description_finish_not_dot));
            } else {
                cell.endCourseView.setText(SkinUtils.getString(R.string.description_finish_not_update).replace("\n", ""));
            }

        } else if (lecture.isAutoConsume()) {
            cell.autoConsumeView.setVisibility(View.VISIBLE);
            cell.countLayout.setVisibility(View.GONE);
            cell.endCourseView.setVisibility(View.GONE);

            cell.autoConsumeView.setText(SkinUtils.getString(R.string.description_financial_anzdxh));
            cell.countEdit.setText(this.lecture.getClassPeriod().toString());
        } else {
            cell.autoConsumeView.setVisibility(View.GONE);
            cell.countLayout.setVisibility(View.VISIBLE);
            cell.endCourseView.setVisibility(View.GONE);
        }
    }

    /**
     * The position is the page index from loadPage, so the counters are refreshed only from the
     * page-0 response, while the lecture is replaced on every successful page.
     */
    private void onLectureLoaded(int position, ListCallback<SUserLecture> listCallback, LectureUsersResponse response, Exception e) {
        boolean isSuccess = ErrorHandler.handleErrorInActivity(response, e, SkinUtils.getString(R.string.description_hqsj));
        if (isSuccess) {
            this.lecture = response.lecture;
            if (lecture != null && position == 0) {
                showLectureStats(lecture);
            }
            // The lecture is stored before the rows are handed over, because bindCell reads its
            // class period.
            listCallback.onDataLoaded(response.lectureUsers, null);
        } else {
            listCallback.onDataLoaded(null, new ServiceResult(response, e));
        }
    }

    /**
     * Stores the keyword from the dialog, turns the search button into its cancel label and
     * reloads the list, which makes loadPage send the keyword.
     */
    private void applySearch(String key) {
        searchKeyword = key;
        searching = true;
        SkinUtils.setText(searchButton, R.string.button_q_xiao);
        searchButton.updateState();
        pageList.refreshKeepPosition();
    }

    private void initView() {
        // The header title joins the batch title and a fixed string with " - ".
        HeaderBaseView headerBar = new HeaderBarTitle(String.format("%s - %s", batchTitle, SkinUtils.getString(R.string.title_dmy)));
        setHeaderWithBinder(headerBar);

        searchButton = headerBar.addStringButton(R.string.button_s_suo);
        searchButton.setOnClickListener((v) -> onSearchClicked(v));

        setHeaderTitle(SkinUtils.getString(R.string.description_x_yuan), 2);
        setHeaderTitle(SkinUtils.getString(R.string.description_c_qin), 1);
        setHeaderTitle(SkinUtils.getString(R.string.description_k_ke), 1);
        setHeaderTitle(SkinUtils.getString(R.string.description_q_jia), 1);
        setHeaderTitle(SkinUtils.getString(R.string.description_qjyb), 1);
        setHeaderTitle(SkinUtils.getString(R.string.description_kkyb), 1);
        setHeaderTitle(SkinUtils.getString(R.string.description_bjkks), 2);

        setHeaderStyle((int) getHostActivity().getResources().getDimension(R.dimen.list_header_h), (int) getHostActivity().getResources().getDimension(R.dimen.full_screen_margin_left), (int) getHostActivity().getResources().getDimension(R.dimen.full_screen_margin_right), 0);
        setHeaderBackground2(R.drawable.shape_corner_20_top_half_grey_bg);


        // The bottom bar holds the four counter views updated by showLectureStats and
        // onStatusChanged.
        View bottomView = inflateBottomStubLayout(R.layout.bottom_roll_call_activity_batch);
        totalView = bottomView.findViewById(R.id.bottom_detail_total);
        doneView = bottomView.findViewById(R.id.bottom_detail_done);
        leaveView = bottomView.findViewById(R.id.bottom_detail_leave);
        absentView = bottomView.findViewById(R.id.bottom_detail_absent);

        TextView totalTextView = bottomView.findViewById(R.id.bottom_lecture_total);
        TextView attendTextView = bottomView.findViewById(R.id.bottom_lecture_attend);
        TextView leaveTextView = bottomView.findViewById(R.id.bottom_lecture_leave);
        TextView absentTextView = bottomView.findViewById(R.id.bottom_lecture_absent);

        SkinUtils.setText(totalTextView, R.string.description_zrs_sub);
        SkinUtils.setText(attendTextView, R.string.description_c_qin_sub);
        SkinUtils.setText(leaveTextView, R.string.description_q_jia_sub);
        SkinUtils.setText(absentTextView, R.string.description_k_ke_sub);

        ColorFiltButton submit = (ColorFiltButton) findView2(R.id.btn_sure_roll_call);
        submit.setOnClickListener(v -> onSubmitClicked(v));
    }

    /**
     * 显示课程/批量上课的考勤信息
     */
    private void showLectureStats(SLecture schedule) {
        // The done count is derived as total minus leave minus absent, for example 30 students
        // with leave "2" and absent "3" give 25; allAttended is true when the reported attendance
        // number also formats as "25".
        totalCount = String.valueOf(schedule.sdutentNumber);
        leaveCount = schedule.leaveNumber;
        absentCount = schedule.absentNumber;

        BigDecimal attend = new BigDecimal(totalCount).subtract(new BigDecimal(leaveCount)).subtract(new BigDecimal(absentCount));
        doneCount = attend.toString();
        if (doneCount.equals(new BigDecimal(schedule.attendanceNumber).toString())) {
            allAttended = true;
        } else {
            allAttended = false;
        }


        totalView.setText(totalCount);
        doneView.setText(doneCount);
        leaveView.setText(leaveCount);
        absentView.setText(absentCount);

    }

    /**
     * In search mode a tap clears the keyword, restores the search label and reloads; otherwise it
     * opens a name input dialog whose result goes to applySearch.
     */
    public void toggleSearch() {
        if (searching) {
            searchKeyword = null;
            searching = false;
            SkinUtils.setText(searchButton, R.string.button_s_suo);
            searchButton.updateState();
            pageList.refreshKeepPosition();
        } else {
            InputDialog inputDialog = new InputDialog(this.getHostActivity(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.message_tst_input_student_name), this::applySearch);
            inputDialog.show();
        }
    }


    @Override
    public Class<?> getCellClass() {
        return LectureViewHolder.class;
    }

    /**
     * Row taps are not handled here; this always returns false.
     */
    @Override
    public boolean onItemSelected(int i, SUserLecture lesson) {
        return false;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // The RollCallCell is created here, and bindCell binds only views whose tag is a
        // RollCallCell.
        RollCallCell cell = new RollCallCell();
        return cell.createView(getLayoutInflater(), parent);
    }

    @Override
    public void setCellVisible(View convertView, boolean visible) {
    }

    @Override
    public void loadPage(int page, int pageSize, final ListCallback<SUserLecture> listCallback) {
        // Each page is requested with the current keyword and the lecture ID, and the response
        // goes to onLectureLoaded together with the page index.
        ServiceRegistry.ticketService.getLectureUsers(searchKeyword, String.valueOf(lectureId), page, pageSize, (resp, e) -> onLectureLoaded(page, listCallback, resp, e));
    }

    @Override
    public void bindCell(final int position, View convertView, final SUserLecture userLecture) {
        if (convertView.getTag() instanceof RollCallCell) {
            final RollCallCell cell = (RollCallCell) convertView.getTag();
            // The cell's default count is the lecture's class period as formatted by PriceFormat.
            cell.defaultCount = PriceFormat.Companion.format(this.lecture.getClassPeriod().toString());
            cell.setListener(this.rollCallListener);
            cell.bind(position, userLecture, false);

            // Views are reused, so the watcher left on the field by the previous row is removed
            // first; otherwise the setText calls below would fire it and record a count for the
            // wrong user.
            if (cell.countEdit.getTag() != null) {
                TextWatcher watcher = (TextWatcher) cell.countEdit.getTag();
                cell.countEdit.removeTextChangedListener(watcher);
            }

            // With no pending entry, users with a recorded attendance status show consumed plus
            // exceeded periods (for example 1.5 + 0.5 gives 2.0), and all others show the
            // lecture's class period.
            BatchRollCallArgu.UserRollCall rollCallUser = rollCallMap.get(userLecture.getUser().getID());
            if (rollCallUser == null) {
                switch (userLecture.getLectureStatus()) {
                    case leave:
                    case absent:
                    case leave_extra_done:
                    case absent_extra_done:
                    case done:
                        BigDecimal total = userLecture.getConsumedPeriodV2().add(userLecture.getExceedPeriodV2());
                        cell.countEdit.setText(total.toString());
                        break;
                    default:
                        cell.countEdit.setText(this.lecture.getClassPeriod().toString());
                        break;

                }
            } else {
                // A pending entry overrides the server data: its period is shown, and its status
                // is selected again when it differs from the loaded one.
                cell.countEdit.setText(rollCallUser.getActualClassPeriod());
                if (!rollCallUser.getStatus().equals(userLecture.getLectureStatus())) {
                    cell.selectStatus(rollCallUser.getStatus());
                }
            }

            // Called after the count text is set, so an auto-consume row ends up showing the
            // lecture's class period.
            bindStatusView(cell, userLecture);

            TextWatcher watcher = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (userLecture.getUser() == null) {
                        return;
                    }
                    String classPeriod = cell.countEdit.getText().toString();
                    // An emptied field is reported as period "0".
                    if (TextUtils.isEmpty(classPeriod)) {
                        classPeriod = "0";
                    }

                    switch (userLecture.getLectureStatus()) {
                        case leave:
                        case leave_extra_done:
                        case absent:
                        case absent_extra_done:
                        case done:
                            break;
                        default:
                            // Typing a count on a row whose status is not one of the five
                            // attendance statuses marks that row done in the model before it is
                            // reported.
                            userLecture.setLectureStatus(eLectureStatus.done);
                            break;
                    }
                    rollCallListener.onCountChanged(userLecture.getUser().getID(), userLecture.getLectureStatus(), classPeriod, userLecture.getComment());
                }
            };

            // The new watcher is added only after all programmatic text changes and is kept in the
            // tag, so the next bind of this view can remove it.
            cell.countEdit.addTextChangedListener(watcher);
            cell.countEdit.setTag(watcher);
        }
    }
}
