/*
 * Shows the homework assignments of one workcell as a paged, scrollable table, with bottom buttons
 * to urge, check, AI-review or jump back to today. Plan workcells load once the view is ready;
 * serial workcells load per date set through setDate, and a reply for a date no longer selected is
 * dropped. Each load passes through onPlanLoaded or onSerialLoaded, which either replace or extend
 * homeworkList, number the rows, sort each page by completion and refresh the table, the empty
 * state and the buttons. Button actions call the comment or account service and mostly end in
 * finishRefresh, which starts a new pull-to-refresh.
 */
package app.booktask;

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

import app.homework5.AssignmentItem;
import app.permission.Permissions;
import app.util.DefaultIconRes;
import app.util.ToastUtils;
import app.helper.ViewStyleHelper;
import app.widget.ListLoader;
import app.ui.fragment.CalendarHeaderFragment;
import app.ui.fragment.CalendarNavFragment;
import app.ui.fragment.RightBaseFragment2;
import ui.header.HeaderBaseView;
import ui.paging.ListItemHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import tracking.ClickTracker;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CheckHomeworkFragment extends RightBaseFragment2 implements ActivityResultDispatcher.ResultCallback {
    /**
     * Holds the table, its title column and the SmartRefreshLayout; it is set in initView, so
     * every method that touches it needs onRootViewReady to have run first.
     */
    private MultDirectionView contentView9;

    private final String workcellId;
    private final eWorkcellType workcellType;
    private DataItem dataItem;
    /**
     * Running row number across pages: each kept assignment gets ++nextIndex, so after two pages
     * of 10 kept rows the next row is 21. A load with skip 0 and setDate both reset it to 0.
     */
    private int nextIndex = 0;
    /**
     * Result of getLayoutMode for the last non-empty list; -1 until then.
     */
    private int layoutMode = -1;

    private ArrayList<AssignmentItem> homeworkList = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private Button todayButton;
    private Button reviewButton;
    private Button correctButton;
    private Button aiReviewButton;
    private boolean isToday;
    private String todayDate;
    private Group noContentGroup;
    /**
     * Selected day for serial workcells; onSerialLoaded compares its captured copy with this field
     * to drop stale replies.
     */
    private String date;
    private ListItemHolder calendarHeader;
    private ListLoader pageLoader;

    /**
     * Only copies values from data; no views exist yet, so nothing here may touch them.
     */
    public CheckHomeworkFragment(BaseActivity activity, DataItem data) {
        super(activity);
        workcellId =                     data.id;
        workcellType =                     data.workcellType;
        dataItem = data;
        date = data.date;
    }

    private void onCorrectClick(View view) {
        ClickTracker.onClick(view);
        // The loading overlay is dismissed in onCheckWorkcellResult, whatever the service returns.
        getContext2().showLoadingOnUi();
        // A date goes to the service only for serial workcells; plan workcells pass null.
        ServiceRegistry.commentService.checkShareWorkcell(dataItem.id, dataItem.workcellType==eWorkcellType.serial?getDate():null, this::onCheckWorkcellResult);
    }

    private void onReviewFinished() {

        finishRefresh();

        ToastUtils.makeResToast(getContext2(), R.string.message_tst_ai_review_finish, Toast.LENGTH_SHORT).show();
    }

    private void onReviewResult(ServiceResponse response, Exception e) {

        if (ErrorHandler.handleResponse(getContext2(), response, e, "", false, true)) {

            // A Handler made with no looper posts to the calling thread's looper; the 2000 ms
            // delay comes before the refresh and the toast.
            new Handler().postDelayed(() -> {
                onReviewFinished();
            }, 2 * 1000);
        }
    }

    private void onAiReviewClick(View view) {
        ClickTracker.onClick(view);
        ResponseCallback<ServiceResponse> callback = (response, e) -> {
            onReviewResult(response, e);
        };

        if (dataItem.workcellType != eWorkcellType.serial) {
            // Non-serial workcells send only the id; the serial call below passes the selected
            // date as both of its date arguments.
            ServiceRegistry.accountService.shareComment(eReviewType.text, dataItem.id, callback);
        } else {
            ServiceRegistry.accountService.shareCommentSerial(eReviewType.text, dataItem.id,
                    getDate(), getDate(), callback);
        }
    }

    /**
     * Orders elements by the index of their task type, ascending; when either element or its task
     * is null the pair counts as equal and keeps its place, since Collections.sort is stable.
     */
    private static int compareByTaskType(SElement sElement1, SElement sElement2){
        if(sElement1==null || sElement1.task == null ||sElement2 ==null ||sElement2.task==null)
            return 0;

        return sElement1.task.taskType.index - sElement2.task.taskType.index;
    }
    private void sortElements(List<SElement> elements) {
        if(elements == null) {
	        return;
        }
        Collections.sort(elements, (e1, e2) -> compareByTaskType(e1, e2));
    }

    private void setTitleVisible(boolean visible) {
        contentView9.getTitleRecyclerView().setVisibility(visible ? View.VISIBLE : View.GONE);
        contentView9.getLeftTitleContainer().setVisibility(visible ? View.VISIBLE : View.GONE);

    }

    /**
     * The date is captured before the call so that onSerialLoaded can tell whether the user picked
     * another day while the request was out.
     */
    private void loadSerialPage(int skip, int take) {

        String currentDate = date;
        ServiceRegistry.commentService.getSerialAssignments(dataItem.teamId,
                workcellId,
                currentDate,
                skip,
                take,
                (response, e) -> onSerialLoaded(currentDate, take, response, e));
    }

    /**
     * The score is completion in thousandths: 3 of 4 done gives 750. Returning right minus left
     * puts higher completion first.
     */
    private static int compareByScore(AssignmentItem itemLeft, AssignmentItem itemRight) {
        return completionScore(itemRight) - completionScore(itemLeft);
    }

    private static int compareByScoreDesc(AssignmentItem itemLeft, AssignmentItem itemRight) {
        return completionScore(itemRight) - completionScore(itemLeft);
    }

    /** Completion in thousandths; a totalCount of 0 gives 0. */
    private static int completionScore(AssignmentItem item) {
        // Integer division truncates: 2 of 3 done gives 666. The zero check keeps an item with no
        // tasks from dividing by zero.
        return item.totalCount == 0 ? 0 : item.doneCount * 1000 / item.totalCount;
    }


    private void setButtonsVisible(boolean visible) {
        reviewButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        correctButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The AI button also needs the AI auto-comment config and a false isQiPei, so it can stay
        // hidden while the other two buttons are shown.
        aiReviewButton.setVisibility((AppBootstrap.subjectModelConfig.hasAiAutoComment() && !AppBootstrap.isQiPei() && visible ? View.VISIBLE : View.GONE));

    }

    private void initButtons() {

        // With visible true the ll_bottom bar is hidden, so the bar shows only for a restricted
        // user or for the item's own teacher.
        boolean visible = !Permissions.isRestrictedUser() && !AppBootstrap.userSession.isTeacherUserId(dataItem.teacherUserID);
        View v = findView3(R.id.ll_bottom);
        v.setVisibility(visible ? View.GONE : View.VISIBLE);

        todayButton = findView3(R.id.btn_today);
        reviewButton = findView3(R.id.btn_yjdc);
        correctButton = findView3(R.id.btn_yjjc);

        aiReviewButton = findView3(R.id.btn_aidp);
        aiReviewButton.setVisibility((AppBootstrap.subjectModelConfig.hasAiAutoComment() && !AppBootstrap.isQiPei() ? View.VISIBLE : View.GONE));

        // The today button is shown only for serial workcells, the only kind with a date to reset.
        todayButton.setVisibility(dataItem.workcellType != eWorkcellType.serial ? View.GONE : View.VISIBLE);

        todayButton.setOnClickListener(this::onTodayClick);
        reviewButton.setOnClickListener(this::onReviewAllClick);
        correctButton.setOnClickListener(this::onCorrectClick);
        aiReviewButton.setOnClickListener(this::onAiReviewClick);
    }

    private void initView() {
        contentView9 = findView3(R.id.check_homework_main_view);
        refreshLayout = contentView9.getRefreshLayout();
        // The adapter's listener is this fragment, so results it reports arrive in onResult and
        // reload the list.
        CheckHomeworkRightNewAdapter adapter = new CheckHomeworkRightNewAdapter(activity, contentView9.getTitleRecyclerView(), refreshLayout);

        contentView9.setRightContentAdapter(adapter);

        adapter.setListener(this);

        // With no dateAtInit the view counts as today and todayDate stays unset until setDate
        // fills it.
        if (TextUtils.isEmpty(dataItem.dateAtInit)) {
            isToday = true;
        } else {
            todayDate = DateUtils.dateOnlyFormatter.getStartTimeTextNow();
            isToday = TextUtils.equals(dataItem.dateAtInit, todayDate);
        }
        pageLoader = new ListLoader(refreshLayout, new ListLoader.LoadListener() {
            @Override
            public void onRefresh(RefreshLayout event) {
                // Both pull-to-refresh and load-more call loadPage with the loader's currentPage
                // and maxPage; the replies read pageLoader.loadingMore to choose between replacing
                // and appending.
                loadPage(pageLoader.currentPage, pageLoader.maxPage);
            }

            @Override
            public void onLoadMore(RefreshLayout event) {
                loadPage(pageLoader.currentPage, pageLoader.maxPage);
            }
        });


        initNoContent();
    }

    private void initNoContent() {

        noContentGroup = findView3(R.id.group_no_content);
        ImageView iv_no_content = findView3(R.id.img_no_content);
        TextView tv_no_content = findView3(R.id.tv_no_content);
        // Plan workcells get their own icon and text for the empty state; any other type uses the
        // homework ones.
        iv_no_content.setImageDrawable(SkinUtils.getDrawable((workcellType == eWorkcellType.plan ? DefaultIconRes.getDefaultIconRes(101) : R.drawable.ls_default_homework_icon)));
        tv_no_content.setText(SkinUtils.getString(workcellType == eWorkcellType.plan ? R.string.description_dqbjzwxy : R.string.nodata_message_header_no_homework_in_class_yet));
    }

    public void loadPage(int skip, int take) {
        // A first page restarts row numbering, so a refresh numbers from 1 again.
        if (skip == 0)
            nextIndex = 0;
        // Only plan and serial are loaded; any other workcell type leaves this call without a
        // request.
        if(workcellType ==eWorkcellType.plan){
            loadPlanPage(skip, take);
        }else if(workcellType ==eWorkcellType.serial){
            loadSerialPage(skip,take);
        }

    }

    private void loadPlanPage(int skip, int take) {
        // Plan workcells use the serial request with a null date.
        ServiceRegistry.commentService.getSerialAssignments(dataItem.teamId, workcellId, null, skip, take,
                (response, e) -> onPlanLoaded(take, response, e));
    }

    private void onPlanLoaded(int take, AssignmentsResponse response, Exception e) {

        // The loading view is hidden before the result is checked, so it also goes away on
        // failure.
        hideLoadingView();

        boolean succeeded = ErrorHandler.handleErrorInActivity(response, e,
                SkinUtils.getString(R.string.description_hqsj));

        if (succeeded) {
            String urgeData = response.urgeWorkcellDate;
            // Urged means the server sent an urge date that is non-empty and not yet expired; the
            // button text and state follow this.
            boolean isUrge = urgeData != null && !TextUtils.isEmpty(urgeData) && !DateUtils.dateOnlyFormatter.isExpired(response.urgeWorkcellDate);
            updateUrgeButton(isUrge);
            ArrayList<AssignmentItem> list = new ArrayList<>();
            // A refresh clears and redraws the table before the new page is added; load-more keeps
            // the rows already shown.
            if (!pageLoader.loadingMore) {
                homeworkList.clear();
                updateList(homeworkList);
			}

            if (response.assignments != null) {
                for(int i = 0; i < response.assignments.size(); i++){
                    // Only the plan path orders each assignment's elements by task type before the
                    // rows are built.
                    sortElements(response.assignments.get(i).elements);
                }

                for (int i = 0; i < response.assignments.size(); i++) {
                    // Assignments with no elements are dropped and take no row number.
                    if (response.assignments.get(i).elements != null && response.assignments.get(i).elements.size() > 0) {
                        AssignmentItem itm = new AssignmentItem(response.assignments.get(i));
                        // Row numbers are set in server order before the sort, so after sorting
                        // they need not run in display order.
                        itm.indexNumber = ++nextIndex;
                        list.add(itm);
                    }
                }
                // Only this page is sorted, so earlier pages keep their place: a 30% row on page
                // one stays above a 90% row on page two.
                Collections.sort(list, CheckHomeworkFragment::compareByScore);
                homeworkList.addAll(list);
                updateList(homeworkList);
            }

            updateEmptyState();

            // The second argument is true whenever this page added no rows, including when every
            // assignment in it was dropped for having no elements.
            pageLoader.onLoadResult(true, list.size() > 0 ? false : true, take);
        } else {
            pageLoader.onLoadResult(false, true, take);
        }
    }

    private void updateEmptyState() {

        if (homeworkList != null && homeworkList.size() > 0) {
            noContentGroup.setVisibility(View.GONE);
            contentView9.setVisibility(View.VISIBLE);

            // Turning the buttons on reapplies the AI button's config checks in setButtonsVisible.
            setButtonsVisible(true);
        } else {
            noContentGroup.setVisibility(View.VISIBLE);
            contentView9.setVisibility(View.GONE);

            setButtonsVisible(false);
        }
    }

    private void onSerialLoaded(String currentDate, int take, AssignmentsResponse response, Exception e) {

        hideLoadingView();

        // A reply for a date other than the one now selected is ignored, after the loading view
        // has been hidden, so a slow older request cannot overwrite the newer day.
        if (!TextUtils.equals(currentDate, date))
            return;

        boolean succeeded = ErrorHandler.handleErrorInActivity(response, e, SkinUtils.getString(R.string.description_hqsj));

        if (succeeded) {
            String urgeData = response.urgeWorkcellDate;
            boolean isUrge = urgeData != null && !TextUtils.isEmpty(urgeData) && !DateUtils.dateOnlyFormatter.isExpired(response.urgeWorkcellDate);
            // isToday is worked out again from the reply's date before the urge button uses it.
            isToday = date.equals(todayDate);
            updateUrgeButton(isUrge);

            if (!pageLoader.loadingMore) {
                homeworkList.clear();
                updateList(homeworkList);
            }

            ArrayList<AssignmentItem> moreItem = new ArrayList<>();

            if (response.assignments != null) {
                for (int i = 0; i < response.assignments.size(); i++) {
                    if (response.assignments.get(i).elements != null && response.assignments.get(i).elements.size() > 0) {
                        AssignmentItem itm = new AssignmentItem(response.assignments.get(i));
                        itm.indexNumber = ++nextIndex;
                        moreItem.add(itm);
                    }
                }
                // Same completion order as the plan path, with higher completion first within the
                // page.
                Collections.sort(moreItem, CheckHomeworkFragment::compareByScoreDesc);
                homeworkList.addAll(moreItem);
                updateList(homeworkList);
            }

            updateEmptyState();
            // Same rule as the plan path: a page that adds no rows is reported with true.
            pageLoader.onLoadResult(true, moreItem.size() > 0 ? false : true, take);
        } else {
            pageLoader.onLoadResult(false, true, take);
        }
    }

    public void updateList(List<AssignmentItem> assignmentItems) {
        // A non-null empty list only hides the title; the table data is not replaced.
        if (assignmentItems != null && assignmentItems.size() == 0) {
            setTitleVisible(false);
        } else {
            layoutMode = getLayoutMode(assignmentItems);
            setTitleVisible(true);
            contentView9.setRightContentData(assignmentItems);
            contentView9.setAssignmentList(assignmentItems);
        }
    }

    public int getLayoutMode(List<AssignmentItem> assignmentItems) {
        boolean containListen = false;
        boolean containRead = false;
        // Only the first item's elements decide the mode: listen alone gives 0, read or watchVideo
        // alone gives 1, both give 2, neither gives -1.
        if (assignmentItems.size() > 0 && assignmentItems.get(0).assignment.elements != null) {
            for (SElement element : assignmentItems.get(0).assignment.elements) {
                eTaskType taskType = element.task.taskType;
                if (taskType == eTaskType.listen) {
                    containListen = true;
                }
                if (taskType == eTaskType.read || taskType == eTaskType.watchVideo) {
                    containRead = true;
                }
            }
        }
        if (containListen && !containRead) {
            return 0;
        }
        if (!containListen && containRead) {
            return 1;
        }
        if (!containListen) {
            return -1;
        }
        return 2;
    }

    public void reloadList() {
        if (pageLoader != null) {
            // The loader is reset before loadPage so the request uses the reset currentPage and
            // maxPage.
            pageLoader.resetAfterRefresh();
            loadPage(pageLoader.currentPage, pageLoader.maxPage);
        }
    }

    public void finishRefresh() {
        if (refreshLayout != null) {
            // Starts a SmartRefreshLayout refresh with no delay; the ListLoader built in initView
            // wraps this layout, and its onRefresh calls loadPage.
            refreshLayout.autoRefresh(0, 10, 1.1f, false);
        }

    }

    public void updateUrgeButton(boolean isUrge) {
        // On the selected today the text shows whether an urge is in effect and the button is
        // enabled only while it is not; on other days it shows the plain text in the blue style
        // with false.
        if (isToday) {
            reviewButton.setText(SkinUtils.getString(isUrge ? R.string.button_jrydc : R.string.button_yjdc));
            ViewStyleHelper.setButtonState(reviewButton, R.drawable.ls_bottom_button_bg, R.color.white, !isUrge);
        } else {
            reviewButton.setText(SkinUtils.getString(R.string.button_yjdc));
            ViewStyleHelper.setBlueButtonState(reviewButton, false);
        }
    }

    private void onCheckWorkcellResult(CheckWorkcellResponse response, Exception e) {
        getContext2().dismissLoading();
        if (ErrorHandler.handleResponse(getContext2(), response, e, "", false, false)) {
            // recordCount comes back as a string and is parsed; above zero opens the list of
            // checked records for confirmation, with the date only for serial workcells.
            if (Integer.parseInt(response.recordCount) > 0) {
                showLongToast(SkinUtils.getString(R.string.message_finish_check_homework_please_confirm_score));
                OnKeyCheckWorkcellListActivity.start(getContext2(), dataItem.id, dataItem.workcellType == eWorkcellType.serial ? getDate() : "", new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        // The table is refreshed only after the opened screen returns its result.
                        finishRefresh();
                    }
                });
            } else {
                finishRefresh();
                showLongToast(SkinUtils.getString(R.string.message_new_job_has_been_check));
            }
        } else if (response != null) {
            showLongToast(response.message);
        }
    }

    private void onUrgeResult(ServiceResponse response, Exception e) {
        // The server message is shown whether or not the urge succeeded; the button changes only
        // on success.
        if (response != null) {
            showLongToast(response.message);
        }

        if (ErrorHandler.handleResponse(getContext2(), response, e, "", false, false)) {
            updateUrgeButton(true);
        }
    }

    private void onReviewAllClick(View view) {
        ClickTracker.onClick(view);
        // Only the workcell id is sent; the other two arguments are null.
        ServiceRegistry.commentService.urgeWorkcellV2(null, dataItem.id, null, this::onUrgeResult);
    }

    public void stopAiReview(){
        // isToday is set before the calendar reset, so any setDate that follows sees the flag
        // already set.
        if(calendarHeader instanceof CalendarNavFragment) {
            isToday = true;
            ((CalendarNavFragment) calendarHeader).resetCalendar();
        }
        if(calendarHeader instanceof HeaderBaseView) {
            isToday = true;
            ((CalendarHeaderFragment) calendarHeader).resetCalendar();
        }
    }

    private void onTodayClick(View view) {
        ClickTracker.onClick(view);

        stopAiReview();
    }

    /**
     * Any push of the type registered in onRootViewReady refreshes the list; the message type and
     * data are not read.
     */
    private void onPushMessage(int usifiedMessageType, Object data) {
        finishRefresh();
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // The layout is inflated first because initButtons and initView look up views in it.
        inflateContainerStub(R.layout.subview_check_homework_status_view);

        // initButtons runs before initView so the buttons exist before a load reply reaches
        // updateUrgeButton or setButtonsVisible.
        initButtons();
        initView();
        AppBootstrap.appRuntime.messageCenter.addListener(119, this::onPushMessage);
        if(workcellType ==eWorkcellType.plan){
            // Plan workcells load at once; serial workcells only get a date here and start no
            // load.
            refreshLayout.autoRefresh(0, 10, 1.1f, false);
        }else{
            if(TextUtils.isEmpty(date)){
                // A missing date defaults to now in yyyy-MM-dd form.
                date = DateFormatter2.formatNow("yyyy-MM-dd");
            }
        }
    }

    public void setPresenter(ListItemHolder presenter4) {
        calendarHeader = presenter4;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        // todayDate is refreshed each call, so a view left open past midnight still compares with
        // the current day.
        todayDate = DateUtils.dateOnlyFormatter.getStartTimeTextNow();
        if (!TextUtils.equals(date, todayDate)) {//当前选中的不是今天的数据
            isToday = false;
        }
        nextIndex = 0;
        this.date = date;
        if (isToday && !TextUtils.equals(date, todayDate)) {
            return;
        }
        // Before onRootViewReady only the date and counters are stored.
        if (refreshLayout == null) {//未初始化
            return;
        }
        homeworkList.clear();
        updateList(homeworkList);
        // The empty state is hidden while the new day loads, so the old no-content message does
        // not linger.
        if (noContentGroup.getVisibility() == View.VISIBLE) {
            noContentGroup.setVisibility(View.GONE);
            contentView9.setVisibility(View.VISIBLE);
            setButtonsVisible(true);
        }
        // If a refresh is already in some state the page loads directly; otherwise autoRefresh
        // starts one.
        if (refreshLayout.getState() != RefreshState.None) {
            pageLoader.resetAfterRefresh();
            loadPage(pageLoader.currentPage, pageLoader.maxPage);
        } else {
            refreshLayout.autoRefresh(0, 10, 1.1f, false);
        }

    }

    @Override
    public void onResult(int resultCode, Intent data) {
        if (pageLoader != null) {
            // The loading view opened here is hidden by the load reply in onPlanLoaded or
            // onSerialLoaded.
            showLoadingView();

            pageLoader.resetAfterRefresh();
            // nextIndex equals the number of rows numbered so far, and the end position is
            // inclusive (ListLoader starts the next page at end + 1): with 20 rows this asks for
            // rows 0 to 19. With none it falls back to maxPage. Because skip is 0, row numbering
            // restarts as well.
            int take = nextIndex - 1;
            loadPage(0, take <= 0 ? pageLoader.maxPage : take);
        }
    }
}
