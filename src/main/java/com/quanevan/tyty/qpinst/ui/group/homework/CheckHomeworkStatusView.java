/*
 * Shows, page by page, how far each assignment of one workcell (plan or serial) has been
 * completed, and offers actions to urge, check and AI-review it. After onRootViewReady inflates
 * the layout and wires the buttons, the ListLoader's refresh and load-more both go through
 * loadAssignments, which picks the service call by workcell type. Replies are wrapped as
 * AssignmentItem, numbered through rankCounter, sorted by completion and appended to
 * assignmentItems before being pushed to mainView. The fields date, today and isToday are shared
 * by loading, the urge button and setDate. Event 119, activity results and the check and AI-review
 * actions all end in reload.
 */
package com.quanevan.tyty.qpinst.ui.group.homework;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.AssignmentsResponse;
import com.quanevan.service.social.model.CheckWorkcellResponse;
import com.quanevan.service.social.model.eReviewType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateFormatter2;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MultScrollView.MultDirectionView;
import com.quanevan.tyty.inst.ui.adapter.CheckHomeworkRightNewAdapter;
import com.quanevan.tyty.inst.ui.group.homework.DataItem;
import com.quanevan.tyty.inst.ui.group.homework.OnKeyCheckWorkcellListActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import app.ui.fragment.CalendarHeaderFragment;
import app.ui.fragment.CalendarNavFragment;
import app.ui.fragment.RightBaseFragment2;
import app.handler.Callback;
import ui.header.HeaderBaseView;
import app.helper.ViewStyleHelper;
import app.homework5.AssignmentItem;
import ui.paging.ListItemHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import resource.SkinUtils;
import tracking.ClickTracker;
import app.util.DefaultIconRes;
import app.util.ToastUtils;
import app.widget.ListLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Registered as an ActivityResultDispatcher.ResultCallback, so a returning screen can trigger
 * reload through onResult.
 */
public class CheckHomeworkStatusView extends RightBaseFragment2 implements ActivityResultDispatcher.ResultCallback {
    /**
     * Kept in a field so the same listener object can be registered on the event bus under id 119.
     */
    Callback eventListener;
    private ListLoader pageLoader;
    /**
     * Controls whether the urge button may be enabled; it is set from dateAtInit, setDate, serial
     * load replies and restartReview.
     */
    private boolean isToday;
    /**
     * Today's start text from DateUtils; if dateAtInit was empty and setDate has not run, it stays
     * null and serial replies count any date as not today.
     */
    private String today;
    private View planDivider;
    private SmartRefreshLayout refreshLayout;
    private MultDirectionView mainView;
    // 列表序号计数
    private int rankCounter = 0;
    /**
     * Day used for serial requests and for the serial-only date checks; onRootViewReady defaults
     * it to today as yyyy-MM-dd when empty.
     */
    private String date;
    private Group noContentGroup;
    /**
     * Rows gathered across pages; a refresh clears it and a load-more appends to it.
     */
    private ArrayList<AssignmentItem> assignmentItems = new ArrayList<>();
    private ListItemHolder reviewController;
    private CheckHomeworkStatusActivityPort.CallStateListener statusListener;
    private DataItem dataItem;
    /**
     * Result of detectListType for the rows last shown.
     */
    private int listType = -1;
    /**
     * Copied from dataItem in the constructor and fixed for the view's lifetime.
     */
    private final String workcellId;
    private final eWorkcellType workcellType;

    @Override
    public void onResult(int resultCode, Intent data) {
        // Ignores the result code, so any return leads to a fresh load.
        reload();
    }

    /**
     * dataItem must be non-null, because its id, type and date are read at once.
     */
    public CheckHomeworkStatusView(BaseActivity context, DataItem dataItem) {
        super(context);
        this.workcellId = dataItem.id;
        this.workcellType = dataItem.workcellType;
        this.dataItem = dataItem;
        this.date = dataItem.date;
    }


    public void setStatusListener(CheckHomeworkStatusActivityPort.CallStateListener statusListener) {
        this.statusListener = statusListener;
    }

    private void urgeWorkcell(View v) {
        ClickTracker.onClick(v);
        // Urges the workcell by dataItem.id and passes the reply to onUrgeResult.
        ServiceRegistry.commentService.urgeWorkcellV2(null, dataItem.id, null, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception e2) {
                onUrgeResult(response, e2);
            }
        });
    }

    private void checkWorkcell(View v) {
        ClickTracker.onClick(v);
        getContext2().showLoadingOnUi();

        // Stops with the overdue toast when daysFromDate of the end date is -7 or lower; for
        // example -8 stops here and -6 goes on. Loading is dismissed before returning so the
        // spinner does not stay up.
        if (DateUtils.dateOnlyFormatter.daysFromDate(dataItem.endDate) <= -7) {
            showLongToast(SkinUtils.getString(R.string.message_tst_seven_day_of_homework_overdue));
            getContext2().dismissLoading();
            return;
        }

        // Serial workcells test the selected day, and other workcells test today's start text,
        // against the same -7 limit.
        if (DateUtils.dateOnlyFormatter.daysFromDate(dataItem.workcellType == eWorkcellType.serial ? getDate() : DateUtils.dateOnlyFormatter.getTodayStartText()) <= -7) {
            showLongToast(SkinUtils.getString(R.string.message_tst_seven_day_of_homework_overdue));
            getContext2().dismissLoading();
            return;
        }

        // Only serial workcells send a date; others send null.
        ServiceRegistry.commentService.checkShareWorkcell(dataItem.id, dataItem.workcellType == eWorkcellType.serial ? getDate() : null, new ResponseCallback<CheckWorkcellResponse>() {
            @Override
            public void onResult(CheckWorkcellResponse data, Exception e) {
                getContext2().dismissLoading();
                if (ErrorHandler.handleResponse(getContext2(), data, e, "", false, false)) {
                    // recordCount is parsed as an int, so text that is not numeric throws here.
                    // Zero or fewer records means nothing is left to confirm, so the list reloads;
                    // otherwise the confirm screen opens and the list reloads when it returns.
                    if (Integer.parseInt(data.recordCount) <= 0) {
                        reload();
                        showLongToast(SkinUtils.getString(R.string.message_new_job_has_been_check));
                    } else {
                        showLongToast(SkinUtils.getString(R.string.message_finish_check_homework_please_confirm_score));
                        OnKeyCheckWorkcellListActivity.start(getContext2(), dataItem.id, dataItem.workcellType == eWorkcellType.serial ? getDate() : "", new ActivityResultDispatcher.ResultCallback() {
                            @Override
                            public void onResult(int resultCode, Intent data) {
                                reload();
                            }
                        });
                    }
                } else if (data != null) {
                    showLongToast(data.message);
                }
            }
        });
    }

    private void requestAiReview(View v) {
        ClickTracker.onClick(v);
        ResponseCallback<ServiceResponse> callback = new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse data, Exception e) {
                if (ErrorHandler.handleResponse(getContext2(), data, e, "", false, true)) {
                    // Waits 2000 ms after a successful request before it reloads and shows the
                    // finish toast.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reload();
                            ToastUtils.makeResToast(getContext2(), R.string.message_tst_ai_review_finish, Toast.LENGTH_SHORT).show();
                        }
                    },2 * 1000);
                }
            }
        };

        // Non-serial workcells use shareComment; serial ones pass the selected day as both start
        // and end date.
        if (dataItem.workcellType != eWorkcellType.serial) {
            ServiceRegistry.accountService.shareComment(eReviewType.text, dataItem.id, callback);
        } else {
            ServiceRegistry.accountService.shareCommentSerial(eReviewType.text, dataItem.id, getDate(), getDate(), callback);
        }


    }

    /**
     * Shows or hides the three action buttons together; btnToday is left as it is.
     */
    private void setBottomButtonsVisible(boolean yes) {
        btnOneKeyReview.setVisibility(yes ? View.VISIBLE : View.GONE);
        btnOneKeyCheck.setVisibility(yes ? View.VISIBLE : View.GONE);
        btnAiReview.setVisibility(yes ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides both the title list and the left title column, as an empty result does.
     */
    private void setTitleVisible(boolean yes) {
        mainView.getTitleRecyclerView().setVisibility(yes ? View.VISIBLE : View.GONE);
        mainView.getLeftTitleContainer().setVisibility(yes ? View.VISIBLE : View.GONE);
    }


    private Button btnToday;
    private Button btnOneKeyReview;
    private Button btnOneKeyCheck;
    private Button btnAiReview;

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // The stub must be inflated first, because the two init methods below look their views up
        // in it.
        inflateContainerStub(R.layout.subview_check_homework_status_view);
        initButtons();
        initMainView();
        eventListener = (Callback) (id, Params) -> {
            onEventReceived(id, Params);
        };
        // Any event with id 119 reloads the list, whatever its parameters.
        AppBootstrap.appRuntime.eventBus.register(119, eventListener);

        // Plan workcells load at once. For other types only the date is defaulted here, and
        // loading waits for setDate or reload. The autoRefresh arguments are no delay, a 10 ms
        // animation, a drag rate of 1.1 and animationOnly false, so the refresh callback does run.
        if (workcellType == eWorkcellType.plan) {
            refreshLayout.autoRefresh(0, 10, 1.1f, false);
        } else {
            if (TextUtils.isEmpty(date)) {
                date = DateFormatter2.formatToday("yyyy-MM-dd");
            }
        }
    }

    private void initButtons() {
        // The whole bottom bar is hidden when the app runs with the bottom bar hidden.
        if (AppBootstrap.isBottomBarHidden()) {
            ((View) findView3(R.id.ll_bottom)).setVisibility(View.GONE);
        }
        if (workcellType == eWorkcellType.plan) {
            planDivider = findView3(R.id.view);
            planDivider.setVisibility(View.VISIBLE);
        }
        btnToday = findView3(R.id.btn_today);
        btnOneKeyReview = findView3(R.id.btn_yjdc);
        btnOneKeyCheck = findView3(R.id.btn_yjjc);
        btnAiReview = findView3(R.id.btn_aidp);
        // The AI button starts visible only when the AI auto-comment setting is on.
        btnAiReview.setVisibility(AppBootstrap.kidsSetting.hasAiAutoComment() ? View.VISIBLE : View.GONE);
        // The today button is only useful for serial workcells, which browse by day.
        btnToday.setVisibility(dataItem.workcellType == eWorkcellType.serial ? View.VISIBLE : View.GONE);
        btnToday.setOnClickListener(v -> onTodayClick(v));
        btnOneKeyReview.setOnClickListener(v -> urgeWorkcell(v));
        btnOneKeyCheck.setOnClickListener(v -> checkWorkcell(v));
        btnAiReview.setOnClickListener(v -> requestAiReview(v));
    }

    private void initMainView() {
        mainView = findView3(R.id.check_homework_main_view);
        refreshLayout = mainView.getRefreshLayout();
        CheckHomeworkRightNewAdapter adapter = new CheckHomeworkRightNewAdapter(activity, mainView.getTitleRecyclerView());
        mainView.setRightContentAdapter(adapter);
        adapter.setListener(this);
        // An empty dateAtInit counts as today; otherwise dateAtInit must equal today's start text.
        if (TextUtils.isEmpty(dataItem.dateAtInit)) {
            isToday = true;
        } else {
            today = DateUtils.dateOnlyFormatter.getTodayStartText();
            isToday = TextUtils.equals(dataItem.dateAtInit, today);
        }
        // Refresh and load-more both ask for the loader's current page, and maxPage is passed
        // through as the page size.
        pageLoader = new ListLoader<>(refreshLayout, new ListLoader.LoadListener() {
            @Override
            public void onRefresh(RefreshLayout event) {
                loadAssignments(pageLoader.currentPage, pageLoader.maxPage);
            }

            @Override
            public void onLoadMore(RefreshLayout event) {
                loadAssignments(pageLoader.currentPage, pageLoader.maxPage);
            }
        });
        bindViews();
    }

    private void bindViews() {
        noContentGroup = findView3(R.id.group_no_content);
        ImageView imgNoContent = findView3(R.id.img_no_content);
        // Plan workcells get their own empty-state icon and text; every other type uses the
        // homework defaults.
        imgNoContent.setImageDrawable(SkinUtils.getDrawable(workcellType == eWorkcellType.plan ? DefaultIconRes.getDefaultIconRes(101) : R.drawable.ls_default_homework_icon));
        TextView tvNoContent = findView3(R.id.tv_no_content);
        tvNoContent.setText(SkinUtils.getString(workcellType == eWorkcellType.plan ? R.string.description_dqbjzwxy
                : R.string.nodata_message_header_no_homework_in_class_yet));
    }

    @Override
    public void release2() {
        super.release2();
        // Drops the reference to the listener that was registered on the event bus.
        eventListener = null;
    }

    public void showAssignments(List<AssignmentItem> assignments) {
        // A non-null empty list only hides the title columns and leaves mainView's data as it was.
        // Otherwise the list type is computed and the same list goes to both content setters.
        if (assignments != null && assignments.size() == 0) {
            setTitleVisible(false);
            return;
        }

        listType = detectListType(assignments);
        setTitleVisible(true);
        mainView.setRightContentData(assignments);
        mainView.setAssignmentList(assignments);
    }

    private void onEventReceived(int id, Object params) {
        // Reloads for any event id; the parameters are ignored.
        reload();
    }

    // 判断列表类型 0-听  1-读  2-听且读  -1-都没有
    public int detectListType(List<AssignmentItem> items) {
        List<SElement> elements;
        boolean hasListen = false;
        boolean hasRead = false;
        // Only the first item's elements are checked. For example, listen plus read gives 2, read
        // alone gives 1, and no elements gives -1.
        if (items.size() > 0 && (elements = items.get(0).assignment.elements) != null) {
            for (SElement element : elements) {
                eTaskType type = element.task.taskType;
                if (type == eTaskType.listen) {
                    hasListen = true;
                }
                if (type == eTaskType.read) {
                    hasRead = true;
                }
            }
        }
        if (hasListen && !hasRead) {
            return 0;
        }
        if (!hasListen && hasRead) {
            return 1;
        }
        if (!hasListen && !hasRead) {
            return -1;
        }
        return 2;
    }

    /**
     * 根据 isCommented 更新按钮文字与可用状态，仅当天可用
     */
    public void updateReviewButton(boolean isCommented) {
        // On the current day an urged workcell shows the already-urged text and a disabled button,
        // because the last argument is !isCommented. On any other day the default text shows and
        // the button is always disabled.
        if (isToday) {
            btnOneKeyReview.setText(SkinUtils.getString(isCommented ? R.string.button_jrydc : R.string.button_yjdc));
            ViewStyleHelper.setButtonState(btnOneKeyReview, R.drawable.ls_bottom_button_bg, R.color.white, !isCommented);
        } else {
            btnOneKeyReview.setText(SkinUtils.getString(R.string.button_yjdc));
            ViewStyleHelper.setBlueButtonState(btnOneKeyReview, false);
        }
    }

    public void reload() {
        // Does nothing before onRootViewReady has found the refresh layout.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh(0, 10, 1.1f, false);
        }
    }

    public void setDate(String date) {
        // isToday can only be cleared here, never set. A new day restarts numbering at 1.
        today = DateUtils.dateOnlyFormatter.getTodayStartText();
        if (!TextUtils.equals(date, today)) {
            isToday = false;
        }
        rankCounter = 0;
        this.date = date;
        // Before the view exists only the date is stored, and the first load later uses it.
        if (isToday && !TextUtils.equals(date, today) || refreshLayout == null) {
            return;
        }
        assignmentItems.clear();
        showAssignments(assignmentItems);
        if (noContentGroup.getVisibility() == View.VISIBLE) {
            noContentGroup.setVisibility(View.GONE);
            mainView.setVisibility(View.VISIBLE);
            setBottomButtonsVisible(true);
        }
        // autoRefresh is issued only when the layout is idle. During a refresh the loader is reset
        // and the page is requested directly.
        if (refreshLayout.getState() != RefreshState.None) {
            pageLoader.resetAfterRefresh();
            loadAssignments(pageLoader.currentPage, pageLoader.maxPage);
        } else {
            refreshLayout.autoRefresh(0, 10, 1.1f, false);
        }
    }

    private void loadSerialAssignments(int currentPage, int pageSize) {
        // The requested day is captured so that a late reply for a day no longer selected is
        // dropped instead of overwriting the list.
        String requestDate = date;
        ServiceRegistry.commentService.getSerialAssignments(dataItem.teamId, workcellId, requestDate, currentPage, pageSize, new ResponseCallback<AssignmentsResponse>() {
            @Override
            public void onResult(AssignmentsResponse response, Exception e) {
                if (!TextUtils.equals(requestDate, date)) {
                    return;
                }

                if (ErrorHandler.handleErrorInActivity(response, e, SkinUtils.getString(R.string.description_hqsj))) {
                    // An urge counts only if its date is non-empty and not before today.
                    boolean isUrged = response.urgeWorkcellDate != null && !TextUtils.isEmpty(response.urgeWorkcellDate) && !DateUtils.dateOnlyFormatter.isBeforeToday(response.urgeWorkcellDate);
                    // Updates isToday from the reply and tells the listener whether the shown day
                    // is today.
                    if (!date.equals(today)) {
                        isToday = false;
                        if (statusListener != null) {
                            statusListener.onCallStateChanged(isUrged, false);
                        }
                    } else {
                        isToday = true;
                        if (statusListener != null) {
                            statusListener.onCallStateChanged(isUrged, true);
                        }
                    }
                    updateReviewButton(isUrged);
                    // A refresh replaces the rows; a load-more keeps the earlier pages.
                    if (!pageLoader.loadingMore) {
                        CheckHomeworkStatusView.this.assignmentItems.clear();
                    }
                    // This local list shadows the field and holds only the current page.
                    ArrayList<AssignmentItem> assignmentItems = new ArrayList<>();
                    if (response.assignments != null) {
                        for (int i = 0; i < response.assignments.size(); i++) {
                            AssignmentItem item = new AssignmentItem(response.assignments.get(i));
                            // Numbers follow server order and are given before sorting, so a row
                            // keeps its number after it moves.
                            item.indexNumber = ++rankCounter;
                            assignmentItems.add(item);
                        }

                        // Sorts this page alone by completion in per-mille, highest first. For
                        // example, 3 of 4 gives 750 and comes before 1 of 2, which gives 500; a
                        // totalCount of 0 counts as 0.
                        Collections.sort(assignmentItems, new Comparator<AssignmentItem>() {
                            @Override
                            public int compare(AssignmentItem lhs, AssignmentItem rhs) {
                                int lRate = lhs.totalCount == 0 ? 0 : 1000 * lhs.doneCount / lhs.totalCount;
                                int rRate = rhs.totalCount == 0 ? 0 : 1000 * rhs.doneCount / rhs.totalCount;
                                return rRate - lRate;
                            }
                        });

                        CheckHomeworkStatusView.this.assignmentItems.addAll(assignmentItems);
                        showAssignments(CheckHomeworkStatusView.this.assignmentItems);
                    }
                    refreshContentVisibility();
                    // Reports success and marks the end of data when this page brought no rows.
                    pageLoader.onLoadResult(true, assignmentItems.size() <= 0, pageSize);
                } else {
                    // A failed request is reported as unsuccessful with no more data.
                    pageLoader.onLoadResult(false, true, pageSize);
                }
            }
        });
    }

    /**
     * 加载数据 利用分页的方式
     */
    public void loadAssignments(int page, final int pageSize) {
        // Page 0 starts numbering again at 1.
        if (page == 0) {
            rankCounter = 0;
        }

        // Workcell types other than plan and serial load nothing.
        if (workcellType == eWorkcellType.plan) {
            loadPlanAssignments(page, pageSize);
        } else if (workcellType == eWorkcellType.serial) {
            loadSerialAssignments(page, pageSize);
        }
    }

    private void refreshContentVisibility() {
        // Decides the view from the gathered rows, not the last page: rows show the list and
        // buttons, and none shows the empty state.
        if (assignmentItems != null && assignmentItems.size() > 0) {
            noContentGroup.setVisibility(View.GONE);
            mainView.setVisibility(View.VISIBLE);
            setBottomButtonsVisible(true);
        } else {
            noContentGroup.setVisibility(View.VISIBLE);
            mainView.setVisibility(View.GONE);
            setBottomButtonsVisible(false);
        }
    }

    /**
     * 今日点击事件
     */
    private void onTodayClick(View v) {
        ClickTracker.onClick(v);
        // Today handling is delegated to restartReview.
        restartReview();
    }

    public void restartReview() {
        // Marks the view as today and asks the calendar controller to reset itself; with no
        // controller nothing changes.
        if (reviewController instanceof CalendarNavFragment) {
            isToday = true;
            ((CalendarNavFragment) reviewController).resetCalendar();
        }
        if (reviewController instanceof HeaderBaseView) {
            isToday = true;
            ((CalendarHeaderFragment) reviewController).resetCalendar();
        }
    }

    public String getDate() {
        return date;
    }


    private void onUrgeResult(ServiceResponse response, Exception e) {
        // The server message is shown whenever a reply exists, even when it reports failure.
        if (response != null) {
            showLongToast(response.message);
        }
        // Only a successful urge switches the button to its urged state.
        if (ErrorHandler.handleResponse(getContext2(), response, e, "", false, false)) {
            updateReviewButton(true);
        }
    }

    private void sortElements(List<SElement> elements) {
        if (elements == null) {
            return;
        }
        // Orders elements in place by task type index, lowest first; pairs with a null element or
        // task compare equal.
        Collections.sort(elements, (o1, o2) -> {
            if (o1 != null && o1.task != null && o2 != null && o2.task != null) {
                return o1.task.taskType.index - o2.task.taskType.index;
            }

            return 0;
        });
    }

    /**
     * Per-mille completion comparator, highest first, with integer division; for example, 2 of 3
     * gives 666.
     */
    private static int compareAssignments(AssignmentItem lhs, AssignmentItem rhs) {
        int lRate = lhs.totalCount == 0 ? 0 : 1000 * lhs.doneCount / lhs.totalCount;
        int rRate = rhs.totalCount == 0 ? 0 : 1000 * rhs.doneCount / rhs.totalCount;
        return rRate - lRate;
    }

    private void loadPlanAssignments(int page, int pageSize) {
        // Uses the serial endpoint with a null date, so a plan loads all its days at once, and no
        // stale-date check is needed.
        ServiceRegistry.commentService.getSerialAssignments(dataItem.teamId, workcellId, null, page, pageSize, (response, e) -> onPlanAssignmentsLoaded(pageSize, response, e));
    }

    private void onPlanAssignmentsLoaded(int pageSize, AssignmentsResponse response, Exception e) {
        if (ErrorHandler.handleErrorInActivity(response, e, SkinUtils.getString(R.string.description_hqsj))) {
            boolean isUrged = response.urgeWorkcellDate != null && !TextUtils.isEmpty(response.urgeWorkcellDate) && !DateUtils.dateOnlyFormatter.isBeforeToday(response.urgeWorkcellDate);
            updateReviewButton(isUrged);
            if (statusListener != null) {
                // The active flag comes from whether the plan's end date is not yet past, not from
                // the selected day; isToday is left unchanged.
                statusListener.onCallStateChanged(isUrged, !DateUtils.dateOnlyFormatter.isBeforeToday(dataItem.endDate));
            }

            ArrayList<AssignmentItem> tempItems = new ArrayList<>();

            if (!pageLoader.loadingMore) {
                assignmentItems.clear();
            }
            if (response.assignments != null) {
                // Elements are ordered before wrapping, so each new AssignmentItem is built from
                // sorted elements.
                for (int i = 0; i < response.assignments.size(); i++) {
                    sortElements(response.assignments.get(i).elements);
                }

                for (int i = 0; i < response.assignments.size(); i++) {
                    AssignmentItem item = new AssignmentItem(response.assignments.get(i));
                    item.indexNumber = ++rankCounter;
                    tempItems.add(item);
                }
                // 对assignments按照完成度降序排序
                Collections.sort(tempItems, (lhs, rhs) -> compareAssignments(lhs, rhs)
                );
                assignmentItems.addAll(tempItems);
                showAssignments(assignmentItems);
            }
            refreshContentVisibility();
            pageLoader.onLoadResult(true, tempItems.size() <= 0, pageSize);
        } else {
            pageLoader.onLoadResult(false, true, pageSize);
        }
    }
}
