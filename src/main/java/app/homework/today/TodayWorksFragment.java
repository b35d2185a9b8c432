/*
 * Lists the chosen user's homework for today and opens the matching screen when an item is tapped.
 * The fragment serves as both loader and cell renderer for its PagedListView. onRootViewReady
 * builds the headers, the list and the bottom bar. loadPage fetches the whole assignment as page
 * 0, and onHomeworkLoaded feeds its elements to the list and updates the completion percentage.
 * Results from exercise and exam screens, and homework-changed events, refresh the list while
 * keeping its position. release2 calls the adapter's onReady and drops it, which the null checks
 * in those handlers rely on.
 */
package app.homework.today;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.AssignmentResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.aisparring.SparringHistoryReviewActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;

import user.select.UserBoundDialog;
import user.select.UserProvider;

import app.device.SizeUtils;

import app.today.works.TodayWorkCell;

import resource.SkinUtils;

import review.EventCodes;
import review.ReviewIds;

import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import tracking.ClickTracker;

import app.util.ToastUtils;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import app.version.VersionSwitch;

public class TodayWorksFragment extends UserBoundDialog implements PagedLoader<SElement>, CellRenderer<SElement> {

    /**
     * This field is null before onRootViewReady and after release2; every refresh path checks for
     * that.
     */
    private PagedListView<SElement, ListView> pagedAdapter;
    /**
     * Taken from the last successful load and passed on when a dubbing task is opened.
     */
    private String assignmentId;//作业Id

    private TextView completenessText;//完成百分比

    public TodayWorksFragment(BaseActivity activity, UserProvider user) {
        super(activity, user);
    }

    @Override
    public Class<?> getCellClass() {
        return TodayWorkCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return TodayWorkCell.inflateCell(getLayoutInflater2(), parent);
    }

    @Override
    public void bindCell(int position, View view, SElement element) {
        if (view.getTag() instanceof TodayWorkCell) {
            TodayWorkCell cell = (TodayWorkCell) view.getTag();
            // The placeholder is set per element before bind, so a recycled row switches between
            // the word cover and the book cover as needed.
            cell.setPlaceholderId(element.contentType == eContentType.WordPractice?R.drawable.ls_word_cover : R.drawable.ls_book_default);

            // The listener is replaced on every bind, so a recycled row opens the dialog for its
            // current element.
            cell.workcellText.setOnClickListener(clicked -> showWorkcellDialog(element, clicked));
            cell.bind(position, element, false);
        }
    }

    @Override
    public void setCellVisible(View view, boolean visible) {
        if (view.getTag() instanceof TodayWorkCell) {
            TodayWorkCell cell = (TodayWorkCell) view.getTag();
            cell.setSelectable(visible);
        }
    }

    @Override
    public void loadPage(int pageIndex, int pageSize, ListCallback<SElement> taCallback) {
        // The service returns the whole day's list at once, so only page 0 queries it. Any later
        // page answers with null data and no error.
        if (pageIndex == 0) {
            ServiceRegistry.commentService.getTaskListToday(currentUser().userId, (response, e) -> onHomeworkLoaded(taCallback, response, e));
        } else {
            taCallback.onDataLoaded(null, null);
        }
    }

    private void onHomeworkLoaded(ListCallback<SElement> taCallback, AssignmentResponse response, Exception e) {
        // There are three outcomes. On success with an assignment, the id is recorded, the
        // elements are delivered and the percentage is updated. On success without an assignment,
        // null data is delivered with no error. On failure, null data is delivered with a
        // ServiceResult wrapping the response and the exception.
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.message_tst_get_today_homework))) {
            if (response.assignment != null) {
                this.assignmentId = response.assignment.assignmentId;
                taCallback.onDataLoaded(response.assignment.elements, null);
                updateCompleteness(response);
            } else
                taCallback.onDataLoaded(null, null);
        } else
            taCallback.onDataLoaded(null, new ServiceResult(response, e));
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        addHeaderTexts();

        PullToRefreshListView listView = (PullToRefreshListView) getContentView(iRightBaseViewListener.eContentStyle.eSimpleList);
        if (AppBootstrap.isPortraitApp()) {
            listView.getRefreshableView().setBackgroundResource(R.drawable.common_table_bot_bg_portrait);
            listView.getRefreshableView().setPadding(SizeUtils.scaleHeight(32), 0, SizeUtils.scaleHeight(32), 0);
            listView.getRefreshableView().setClipToPadding(false);
        }
        // A page size of 20 is passed, but loadPage ignores it and returns everything at page 0.
        pagedAdapter = new PagedListView<SElement, ListView>(getContext2(), this, this, listView, 20);
        pagedAdapter.loadNextPage();
        pagedAdapter.setItemSelectListener(this::onElementClick);
        initBottomBar();
        // A homework-changed event triggers a refresh through onHomeworkChanged.
        AppBootstrap.appRuntime.eventBus.subscribe(EventCodes.homeworkChanged, this::onHomeworkChanged);

        pagedAdapter.showEmptyStateDetailedDefault(R.drawable.ls_default_homework_icon, SkinUtils.getString(R.string.nodata_message_header_no_homework_yet), "", AppBootstrap.isPortraitApp());
    }

    private void onHomeworkChanged(int id, Object args) {
        if (args instanceof ReviewIds) {
            ReviewIds reviewIds = (ReviewIds) args;
            // Only events carrying ReviewIds with a non-null contentId refresh the list, and only
            // while the adapter is alive.
            if (reviewIds.contentId != null && pagedAdapter != null) pagedAdapter.refreshKeepPosition();
        }
    }

    private void initBottomBar() {
        // Portrait builds place the bar through inflateHeader and others through the bottom stub.
        // Both layouts must contain the completeness view looked up next.
        if (AppBootstrap.isPortraitApp())
            inflateHeader(R.layout.bottom_today_works_port);
        else inflateBottomStub(R.layout.bottom_today_works);

        completenessText = (TextView) findView3(R.id.bottom_today_works_completeness_tv);
        completenessText.setTypeface(ViewStyleHelper.typeface);
        completenessText.setTextColor(SkinUtils.getColor(VersionSwitch.pickIntByMode(R.color.ls_color_black, R.color.ls_new_color_main)));
        //默认0%
        String percentS = "0%";
        if (AppBootstrap.isPortraitApp()) {
            String data = String.format(SkinUtils.getString(R.string.description_wcd_end_s), percentS);
            int dataColor = SkinUtils.getColor(R.color.ls_new_color_theme);
            // In portrait, the first occurrence of the percentage inside the formatted sentence is
            // colored with the theme color.
            SpannableString applyStr = SpanHelper.colorFirst(data, percentS, dataColor);
            completenessText.setText(applyStr);
        } else {
            completenessText.setText(String.format(SkinUtils.getString(R.string.description_wcd_end_s), percentS));
        }
    }

    private void updateCompleteness(AssignmentResponse response) {
        int finished = 0;
        for (SElement element : response.assignment.elements) {
            if (element.isDone())
                finished++;
        }

        // For example, 3 of 4 done gives 75.0 and "75%", and 2 of 3 gives 66.66, which truncates
        // to "66%". An empty list gives 0 / 0 = NaN, which casts to 0 and shows "0%".
        float percent = finished * 100f / response.assignment.elements.size();
        String percentS = (int) percent + "%";
        if (AppBootstrap.isPortraitApp()) {
            String data = String.format(SkinUtils.getString(R.string.description_wcd_end_s), percentS);
            int dataColor = SkinUtils.getColor(R.color.ls_new_color_theme);
            SpannableString applyStr = SpanHelper.colorFirst(data, percentS, dataColor);
            completenessText.setText(applyStr);
        } else {
            completenessText.setText(String.format(SkinUtils.getString(R.string.description_wcd_end_s), percentS));
        }
    }

    private void showWorkcellDialog(SElement element, View view) {
        ClickTracker.onClick(view);
        MessageDialog dialog = new MessageDialog(activity);
        // A null or empty title shows an empty message.
        dialog.setMessage(TextUtils.isEmpty(element.workcellTitle) ? "" : element.workcellTitle);
        dialog.setButtonText(SkinUtils.getString(R.string.button_q_ding));
        dialog.show();
    }

    private void addHeaderTexts() {
        // Column headers follow the list's column order. Portrait adds a blank last column and
        // shows the divider; other builds add one more labelled column instead.
        createHeaderText(SkinUtils.getString(R.string.description_zylx_lx), 22f);
        createHeaderText(SkinUtils.getString(R.string.description_zyxq), 37f);
        createHeaderText(SkinUtils.getString(R.string.description_sszy), AppBootstrap.isPortraitApp() ? 32f : 22f);
        createHeaderText(SkinUtils.getString(R.string.description_status_homework), 22f);
        if (AppBootstrap.isPortraitApp()) {
            createHeaderText(" ", 12f);
            getDividerBelowListHeader().setVisibility(View.VISIBLE);
        } else createHeaderText(SkinUtils.getString(R.string.description_c_zuo_cao), 22f);
    }

    private boolean onElementClick(int index, SElement element) {
        // Elements without a valid answer content id are ignored.
        if (element.isAnswerContentIdValid()) {
            if (element.task.taskType == eTaskType.record) {
                Intent intent = new Intent(getContext2(), UserRecordActivity.class);
                Bundle bundle = new Bundle();
                // Flowers can be given only when viewing another user's homework.
                boolean canAddFlower = !AppBootstrap.userSession.isCurrentUserId(currentUser().userId);
                bundle.putBoolean("CanAddFlower", canAddFlower);
                bundle.putSerializable("SUser", currentUser());
                bundle.putSerializable("SElement", element);
                intent.putExtra("kNeedTaskId", true);
                intent.putExtras(bundle);
                getContext2().startActivity(intent);
            } else if (element.task.taskType == eTaskType.custom || element.task.taskType == eTaskType.video
                    || element.task.taskType == eTaskType.practice) {
                // The practice flag is set on the element itself before it is passed to the review
                // screen.
                element.isPractiseHomework = element.task.taskType == eTaskType.practice;
                CustomeHomeworkReviewActivity.startWithElementNoResult(getContext2(), currentUser(), element, true);
            } else if (element.task.taskType == eTaskType.exam
                    || element.task.taskType == eTaskType.examinationPaper
                    || element.task.taskType == eTaskType.word) {
                // Portrait builds open ExerciseActivity and others open ExamTaskActivity. Both get
                // the same student task URL, built from the exam URL, task id and user id, and
                // both results refresh the list.
                if (AppBootstrap.isPortraitApp())
                    ExerciseActivity.launch(getContext2().getHostActivity2(), new ExerciseActivity.Parameter(
                                    ExamUrlUtils.buildStudentTaskUrl(element.task.examUrl, element.task.taskId, currentUser().userId), element.task.contentType, element.task.taskId, element.workcellType),
                            this::onExerciseResult);
                else
                    ExamTaskActivity.startForUrl(getContext2(), ExamUrlUtils.buildStudentTaskUrl(element.task.examUrl, element.task.taskId, currentUser().userId), element, currentUser(), this::onExamResult, true);
            } else if (element.task.taskType == eTaskType.dubbing) {
                // Dubbing results are ignored, so the list is not refreshed when that screen
                // returns.
                ExamTaskActivity.startForAssignment(getContext2(), assignmentId, element, currentUser(), TodayWorksFragment::ignoreResult, true);

            } else if (element.task.taskType == eTaskType.chatProduction) {
                // Chat tasks open only when done. A score that fails to parse stays 0, and the
                // finally block still starts the review screen in that case.
                if (element.isDone()) {
                    int score = 0;
                    try {
                        score = Integer.parseInt(element.answer.score);
                    } catch (Exception ignored) {
                    } finally {
                        SparringHistoryReviewActivity.start(getContext2(), element.answer.contentId, currentUser().userId, score, element.isToCheck());
                    }
                }
            } else {
                // Any task type not handled above shows an unsupported-type toast.
                ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_not_support_this_type), Toast.LENGTH_SHORT).show();
            }
        }
        // Every path returns false.
        return false;
    }

    private static void ignoreResult(int resultCode, Intent data) {
    }
    private void onExerciseResult(int resultCode, Intent data) {
        if (pagedAdapter != null) pagedAdapter.refreshKeepPosition();
    }

    private void onExamResult(int resultCode, Intent data) {
        if (pagedAdapter != null) pagedAdapter.refreshKeepPosition();
    }

    @Override
    public void release2() {
        super.release2();

        if (pagedAdapter != null) {
            // The field is cleared after onReady, so later events and activity results skip the
            // refresh.
            pagedAdapter.onReady();
            pagedAdapter = null;
        }
    }
}
