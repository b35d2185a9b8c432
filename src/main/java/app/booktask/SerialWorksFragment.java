/*
 * Shows class progress on a serial assignment for a date picked on a week calendar, ranked by
 * completion ratio, with the current user's own row shown in a separate status column.
 * setArguments must be called before loading, because it creates the RankCalculator every response
 * uses; onRootViewReady then wires the header, list and calendar. A calendar click stores the date
 * in selectedDate, restarts numbering and reloads the list, and loadPage requests assignments for
 * selectedDate. Each response is checked against selectedDate so a reply for an earlier date is
 * dropped, and the refreshing flag set by refreshData limits which clicks reload.
 */
package app.booktask;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.AssignmentsResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateFormatter2;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.customView.LSCalendarView;

import app.ranking.RankCalculator;

import callback.BooleanFinishListener;

import callback.ValueCallback2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import app.ui.cell.HomeworkStatusCell;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.subview.LayoutSubview;

import app.helper.ViewStyleHelper;

import app.device.SizeUtils;

import ui.cell.ItemSelectListener;

import ui.cell.CellActionListener;

import ui.paging.CellPagedListView;

import app.session.ListCallback;

import app.session.PagedLoader;

import app.session.ServiceResult;

public class SerialWorksFragment extends LayoutSubview implements PagedLoader<AssignmentItem> {
    private CellPagedListView<AssignmentItem, ListView, HomeworkStatusCell> listController;
    private PullToRefreshListView listView;
    private String classId;
    /**
     * Built by setTodayDate and compared with clicked calendar dates.
     */
    private String todayDate;
    /**
     * Date whose assignments are shown; starts as today in yyyy-MM-dd and is replaced by
     * setArguments and calendar clicks.
     */
    private String selectedDate;
    private LSCalendarView calendarView;
    private String serialId;
    /**
     * True from refreshData until a current-date response arrives or a date other than todayDate
     * is clicked.
     */
    private boolean refreshing;
    private RankCalculator listHelper;
    private String taskId;
    /**
     * Running count of valid items numbered so far; reset on calendar clicks and on loads at skip
     * 0.
     */
    private int pageIndex;
    /**
     * Told of every date the user clicks on the calendar; may be null.
     */
    private ValueCallback2<String> valueCallback;
    private LinearLayout statusColumn;
    private AssignmentItem selectedItem = null;


    public SerialWorksFragment(BaseActivity activity) {
        super(activity, R.layout.fragment_class_serial_works);
        selectedDate = DateFormatter2.formatNow("yyyy-MM-dd");
    }



    /**
     * Calendar months are zero-based, so 1 is added; a month below 10 gets a leading zero, e.g.
     * index 2 gives 03, while the day is written without padding.
     */
    private void setTodayDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (month > 0 && month < 10) {
            this.todayDate = year + "-0" + month + "-" + day;
        } else {
            this.todayDate = year + "-" + month + "-" + day;
        }
    }

    /**
     * Wraps statusColumn's child views in a HomeworkStatusCell and binds the own row at position
     * -1; hidden for teachers and when there is no own row.
     */
    private void updateMyStatus()
    {
        statusColumn.setVisibility(AppBootstrap.userSession.isTeacher() || selectedItem == null ? View.GONE : View.VISIBLE);

        if(selectedItem != null) {
            HomeworkStatusCell statusView = new HomeworkStatusCell();
            statusView.itemView = statusColumn.findViewById(R.id.ls_my_serial_column);
            statusView.orderText = (TextView) statusColumn.findViewById(R.id.ls_myserial_status_order);
            statusView.userPhotoView = (DisguiseImageView) statusColumn.findViewById(R.id.ls_myserial_status_user_photo);
            statusView.usernameText = (TextView) statusColumn.findViewById(R.id.ls_myserial_status_username);
            statusView.progressText = (TextView) statusColumn.findViewById(R.id.ls_myserial_status_progress);
            statusView.detailText = (TextView) statusColumn.findViewById(R.id.ls_myserial_show_detail);
            statusView.detailText.setVisibility(View.GONE);
            statusView.detailContainer = statusColumn.findViewById(R.id.ls_myserial_show_detail_container);
            statusView.detailContainer.setVisibility(View.GONE);
            statusView.bind(-1, selectedItem, false);

            statusView.orderText.setText(String.valueOf(selectedItem.order));
        }
    }

    /**
     * Sets the flag first so that, while it holds, calendar clicks reload the list only for
     * todayDate.
     */
    public void refreshData() {
        this.refreshing = true;
        this.calendarView.refresh();
    }

    /**
     * An empty selectedDate keeps the constructor's date (today); listHelper is created here, so
     * this must run before any response arrives.
     */
    public void setArguments(String classId, String serialId, String selectedDate, String taskId, ValueCallback2<String> valueCallback) {
        this.classId = classId;
        this.serialId = serialId;
        if (!TextUtils.isEmpty(selectedDate)) {
            this.selectedDate = selectedDate;
        }
        this.valueCallback = valueCallback;
        this.listHelper = new RankCalculator();
        this.taskId = taskId;
    }

    @Override
    protected void onRootViewReady() {
        // todayDate must exist before any calendar click compares against it.
        setTodayDate();

        TextView rankTextView = (TextView) this.findView(R.id.homework_status_head_rank);
        TextView nameTextView = (TextView) this.findView(R.id.homework_status_head_student);
        TextView progressTextView = (TextView) this.findView(R.id.homework_status_head_completed);
        TextView detailTextView = (TextView) this.findView(R.id.homework_status_head_homework_detail);
        detailTextView.setVisibility(View.GONE);

        setTextResource(rankTextView, R.string.description_x_hao);
        setTextResource(nameTextView, R.string.description_x_yuan);
        setTextResource(progressTextView, R.string.description_wcd);

        statusColumn = (LinearLayout) findView(R.id.ls_my_serial_column);
        ViewStyleHelper.applyTypefaceRecursive(getContext2(), statusColumn);

        listView = (PullToRefreshListView) this.findView(R.id.serial_works_listview);
        listView.setDividerHeight(SizeUtils.scaleWidth(getContext2().getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height)));
        listController = new CellPagedListView<AssignmentItem, ListView, HomeworkStatusCell>(getContext2(), this, HomeworkStatusCell.getFactory(), listView, -1);
        ViewStyleHelper.applyTypefaceToAll(getContext2(), listView);
        listController.setItemSelectListener(new ItemSelectListener<AssignmentItem>() {
            @Override
            public boolean onItemSelected(int position, AssignmentItem item) {
                return false;
            }
        });
        listController.setCellListener(new CellActionListener<AssignmentItem, HomeworkStatusCell>() {
            @Override
            public void onCellAction(int position, AssignmentItem selectedItem, HomeworkStatusCell cell) {
                cell.detailText.setVisibility(View.GONE);

                cell.orderText.setText(String.valueOf(selectedItem.order));
            }
        });

        this.calendarView = (LSCalendarView) this.findView(R.id.calendar_serial_works);
        // The calendar opens on selectedDate, which setArguments may already have changed.
        this.calendarView.setInitialDate(this.selectedDate);
        this.calendarView.setAdapter(new LSCalendarView.CalendarAdapter(this.getContext2()));
        this.calendarView.setOnClickItemListener(new LSCalendarView.OnItemClickListener() {
            @Override
            public void onItemClick(String date, int index) {
                // Each click restarts numbering and switches selectedDate, making any response
                // still pending for the old date stale.
                pageIndex = 0;
                selectedDate = date;
                // Picking another day ends a refresh, so later clicks reload normally.
                if (!selectedDate.equals(todayDate)) {
                    refreshing = false;
                }

                // The old date's own row is hidden until the new date's response decides it.
                if(statusColumn != null) {
                    statusColumn.setVisibility(View.GONE);
                }

                // while refreshing, only today's date triggers a reload
                if (!refreshing || (refreshing && selectedDate.equals(todayDate))) {
                    listController.resetAndLoad();
                }

                // The owner is told of the date even when no reload happened.
                if (valueCallback != null) {
                    valueCallback.onValue(selectedDate);
                }
            }
        });

        ((View) this.findView(R.id.last_serial_works)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showPrevWeek();
            }
        });

        ((View) this.findView(R.id.next_serial_works)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showNextWeek();
            }
        });
    }

    @Override
    public void loadPage(int skip, int sortMothed, final ListCallback<AssignmentItem> callback) {
        // A load from the start resets numbering so orders begin at 1.
        if (skip == 0) {
            pageIndex = 0;
        }
        // Always asks for selectedDate; skip is used only to reset numbering.
        requestAssignments(selectedDate, callback);
    }

    public void showPrevWeek() {
        calendarView.showPrevious();
    }

    public void showNextWeek() {
        calendarView.showNext();
    }

    private void requestAssignments(final String date, final ListCallback<AssignmentItem> callback) {
        // date is captured at request time; both trailing numeric arguments are fixed at 0.
        ServiceRegistry.commentService.getSerialAssignments(this.taskId, this.classId, date, 0, 0, new ServiceCallback<AssignmentsResponse>() {

            @Override
            public void onResult(AssignmentsResponse resp, Exception e) {


                // The rank helper is reset for every response, including stale ones.
                listHelper.reset();
                // This is a stale response. The list gets no data and no error, the own-row
                // selection is left to the current date's response, and refreshing is left as it
                // was.
                if (!date.equals(selectedDate)) {

                    callback.onDataLoaded(null, null);
                    return;
                }
                if (ErrorHandler.handleErrorWithMessage(getContext2(), resp, e, SkinUtils.getString(R.string.message_tst_get_data))){
                    ArrayList<AssignmentItem> assignmentItems = new ArrayList<AssignmentItem>();
                    if (resp.assignments != null) {
                        int i;
                        for (i = 0; i < resp.assignments.size(); i++) {
                            // Invalid assignments are dropped and take no number; starting from
                            // pageIndex 0, three assignments with the second invalid give orders 1
                            // and 2.
                            if (resp.assignments.get(i).isValid()) {
                                AssignmentItem assignmentItem = new AssignmentItem(resp.assignments.get(i));
                                int order = SerialWorksFragment.this.pageIndex + 1;
                                SerialWorksFragment.this.pageIndex = order;
                                assignmentItem.order = order;
                                assignmentItems.add(assignmentItem);
                            }
                        }
                    }
                    // highest completion ratio first
                    Collections.sort(assignmentItems, new Comparator<AssignmentItem>() {
                        // Per-mille completion with integer division: 1 of 3 gives 333 and 2 of 3
                        // gives 666, so compare returns 666 - 333 = 333 and the 2-of-3 item goes
                        // first. totalCount must not be 0, or the division throws
                        // ArithmeticException.
                        public int compare(AssignmentItem LHS, AssignmentItem RHS) {
                            int lhs_done = (LHS.doneCount * 1000) / LHS.totalCount;
                            int rhs_done = (RHS.doneCount * 1000) / RHS.totalCount;
                            return rhs_done - lhs_done;
                        }
                    });
                    // Ranks are computed on the sorted list; the finish callback ignores its
                    // result.
                    listHelper.assignRanksByRatio(assignmentItems, new BooleanFinishListener() {
                        public void onFinish(boolean suceess) {
                        }
                    });

                    if (assignmentItems.size() == 0) {
                        selectedItem = null;
                    }

                    // A matching row replaces selectedItem; with several matches the last one
                    // wins.
                    for(AssignmentItem item: assignmentItems) {
                        if (AppBootstrap.userSession.isCurrentUser(item.userId)) {
                            selectedItem = item;
                        }
                    }

                    // The own row is removed so it is shown only in statusColumn.
                    if(selectedItem != null)
                        assignmentItems.remove(selectedItem);

                    updateMyStatus();
                    callback.onDataLoaded(assignmentItems, null);
                } else {

                    // A failure clears the own row, so updateMyStatus hides the column before the
                    // error is reported.
                    if(selectedItem != null)
                        selectedItem = null;

                    updateMyStatus();

                    callback.onDataLoaded(null, new ServiceResult(resp, e));
                }
                // Any current-date response, success or failure, ends the refresh state.
                if (refreshing) {
                    refreshing = false;
                }
            }
        });
    }

    @Override
    public void onFocusChanged(boolean isTopPage) {
    }
}
