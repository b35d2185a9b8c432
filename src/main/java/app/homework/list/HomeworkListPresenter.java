/*
 * Shows a paged, pull-to-refresh list of per-user progress for one homework task and, for teachers
 * allowed to act on the task, a bottom button that sends an urge request. onRootViewReady builds
 * the list and a PagedListView that calls loadPage, which goes through loadHomeworkPage to the
 * comment service; onHomeworkLoaded numbers and sorts each page, sets the button state, and
 * reports back through deliverResult. teamId is set only by setTeacherMode, so that call has to
 * come before the first page loads, and teacherMode must also be set before onRootViewReady runs
 * initSubmitButton. Tapping a row opens a teacher or student dialog; a teacher dialog result
 * records the selected user and reloads the list, and bindCell then pushes the fresh row into the
 * still-open dialog.
 */
package app.homework.list;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.AssignmentsResponse;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ShapeDrawableUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.homework.DataItem;
import com.quanevan.tyty.inst.ui.homework.CheckHomeworkActivity_V;
import com.quanevan.tyty.inst.ui.homework.CheckHomeworkInStudentDialogFragment;
import com.quanevan.tyty.inst.ui.homework.DataStatisticsTaskDetailDialogFragment;
import com.quanevan.tyty.inst.ui.homework.DataStatisticsTaskDetailStudentDialogFragment;

import app.ui.fragment.RightBaseFragment2;
import app.permission.Permissions;
import app.device.SizeUtils;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.homework5.AssignmentItem;
import app.ui.cell.HomeworkStatusCell;
import callback.BoolValueCallback;
import resource.SkinUtils;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import java.util.ArrayList;
import java.util.Collections;

import tracking.ClickTracker;

/**
 * Acts as both the page loader and the cell renderer, which is why it is passed twice to
 * PagedListView.
 */
public class HomeworkListPresenter extends RightBaseFragment2 implements PagedLoader<AssignmentItem>, CellRenderer<AssignmentItem> {
    private PullToRefreshListView refreshList;
    private PagedListView<AssignmentItem, ListView> pageLoader;
    private boolean teacherMode;
    private String teamId;
    private final String taskId;
    private DataItem task;
    /**
     * Running 1-based row number carried across pages and reset on page 0; with 20 items per page,
     * page 0 gets 1 to 20 and page 1 continues from 21.
     */
    private int sequenceCounter = 0;
    private CheckHomeworkActivity_V.ContentCallback resultCallback;
    private String requestDate;
    /**
     * Picks which date rule decides whether the urge button can be enabled.
     */
    private final eWorkcellType workcellType;
    private String userId;
    /**
     * User id of the row whose teacher dialog last returned a result; bindCell uses it to find
     * that row again after a reload.
     */
    private String selectedId;
    private ColorFiltButton submitButton;

    public HomeworkListPresenter(BaseActivity activity, DataItem task, String userId) {
        super(activity);
        this.task = task;
        this.taskId = task.id;
        this.workcellType = task.workcellType;
        this.requestDate = task.requestDate;
        this.userId = userId;
    }

    /**
     * A failed load passes a null list so the pager can tell it apart from a successful, possibly
     * empty, page.
     */
    private static void deliverResult(ListCallback listCallback, boolean ok, ArrayList<AssignmentItem> list) {
        if (ok) {
            listCallback.onDataLoaded(list, null);
        } else {
            listCallback.onDataLoaded(null, null);
        }
    }

    /**
     * Result handler of the urge request: any returned message is shown, and when
     * ErrorHandler.handleResponse returns true the button switches to the same disabled state
     * updateSubmitButton uses for an already-urged task.
     */
    private void handleLoadError(ServiceResponse r, Exception e) {
        if (r != null) {
            showLongToast(r.message);
        }
        if (ErrorHandler.handleResponse(getContext2(), r, e, "", false, false)) {
            submitButton.setText(SkinUtils.getString(R.string.button_jrydc));
            submitButton.setBackground(ShapeDrawableUtils.createSolidDrawable(45, R.color.ls_new_color_line));
            submitButton.setTextColor(SkinUtils.getColor(R.color.ls_new_color_assist));
            submitButton.setEnabled(false);
        }
    }

    /**
     * The request code and data are ignored; onStop here only resets and reloads the list, so the
     * rows and the open dialog get fresh data.
     */
    private void onDialogResult(AssignmentItem item, int requestCode, Intent data) {
        onStop();
        selectedId = item.userId;
    }

    /**
     * Looks up an existing dialog by its class-name tag and shows it only when it is not already
     * added, so repeated taps do not stack dialogs.
     */
    private void onItemClicked(AssignmentItem item, View v) {
        ClickTracker.onClick(v);
        if (teacherMode) {
            CheckHomeworkInStudentDialogFragment fragment = (CheckHomeworkInStudentDialogFragment)
                    getContext2().getSupportFragmentManager().findFragmentByTag(CheckHomeworkInStudentDialogFragment.class.getName());
            if (fragment == null) {
                fragment = new CheckHomeworkInStudentDialogFragment(getContext2(), item, userId, (requestCode, data) -> onDialogResult(item, requestCode, data));
            }
            if (!fragment.isAdded()) {
                fragment.show(getContext2().getSupportFragmentManager(), CheckHomeworkInStudentDialogFragment.class.getName());
            }
        } else {
            DataStatisticsTaskDetailStudentDialogFragment fragment = (DataStatisticsTaskDetailStudentDialogFragment) getContext2().getSupportFragmentManager().findFragmentByTag(DataStatisticsTaskDetailStudentDialogFragment.class.getName());
            if (fragment == null) {
                fragment = new DataStatisticsTaskDetailStudentDialogFragment(item, userId);
            }
            if (!fragment.isAdded()) {
                fragment.show(getContext2().getSupportFragmentManager(),
                        DataStatisticsTaskDetailStudentDialogFragment.class.getName());
            }
        }
    }

    /**
     * submitButton stays null unless in teacher mode and the user is an admin or the task's
     * teacher, which is why updateSubmitButton checks for null.
     */
    private void initSubmitButton() {
        if (!teacherMode) {
            return;
        }
        if (Permissions.isAdminUser() || AppBootstrap.userSession.isTeacherOf(task.teacherUserID)) {
            inflateBottomLayout(R.layout.include_check_homework_bottom_layout);
            submitButton = (ColorFiltButton) findView3(R.id.btn_yjdc);
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setOnClickListener(view -> onSubmitClicked(view));
        }
    }

    /**
     * Three states: enough and submit gives the disabled jrydc text; enough without submit gives
     * the enabled blue yjdc button; not enough gives a disabled grey yjdc button whatever submit
     * is.
     */
    private void updateSubmitButton(boolean submit, boolean enough) {
        if (submitButton == null) {
            return;
        }
        if (enough) {
            if (submit) {
                submitButton.setText(SkinUtils.getString(R.string.button_jrydc));
                submitButton.setBackground(ShapeDrawableUtils.createSolidDrawable(45, R.color.ls_new_color_line));
                submitButton.setTextColor(SkinUtils.getColor(R.color.ls_new_color_assist));
                submitButton.setEnabled(false);
            } else {
                submitButton.setText(SkinUtils.getString(R.string.button_yjdc));
                submitButton.setBackground(ShapeDrawableUtils.createSolidDrawable(45, R.color.ls_color_theme_blue));
                submitButton.setTextColor(SkinUtils.getColor(R.color.ls_color_white));
                submitButton.setEnabled(true);
            }
        } else {
            submitButton.setText(SkinUtils.getString(R.string.button_yjdc));
            submitButton.setBackground(ShapeDrawableUtils.createSolidDrawable(45, R.color.ls_new_color_line));
            submitButton.setTextColor(SkinUtils.getColor(R.color.ls_new_color_assist));
            submitButton.setEnabled(false);
        }
    }

    private void onSubmitClicked(View view) {
        ClickTracker.onClick(view);
        submitHomework();
    }

    /**
     * Sorts by completion in thousandths, highest first; 3 of 4 gives 750 and 1 of 2 gives 500, so
     * the result is 500 - 750 = -250 and the 3-of-4 item comes first.
     */
    private static int compareRatio(AssignmentItem a, AssignmentItem b) {
        int aRatio = (a.doneCount * 1000 / a.totalCount);
        int bRatio = (b.doneCount * 1000 / b.totalCount);
        return (bRatio - aRatio);
    }

    /**
     * submit is true once urgeWorkcellDate is set and not in the future; the button is updated on
     * every successful page, not just the first.
     */
    private void onHomeworkLoaded(int pageNumber, BoolValueCallback<ArrayList<AssignmentItem>> boolValueCallback, AssignmentsResponse r, Exception e) {
        if (ErrorHandler.handleErrorInActivity(r, e, SkinUtils.getString(R.string.description_hqsj))) {
            boolean submit = (r.urgeWorkcellDate != null && !TextUtils.isEmpty(r.urgeWorkcellDate)) && !DateUtils.instance.isFutureDate(r.urgeWorkcellDate);
            //是串行作业
            if (workcellType == eWorkcellType.serial) {
                // For serial tasks the button can only be enabled when the requested date is
                // today.
                boolean enough = (DateUtils.instance.compareWithToday(requestDate) == 0);
                updateSubmitButton(submit, enough);
            } else {
                //不是串行作业
                boolean enough = !DateUtils.instance.isFutureDate(task.endDate);
                updateSubmitButton(submit, enough);
            }
            ArrayList<AssignmentItem> assignments = new ArrayList<AssignmentItem>();
            if (r.assignments != null) {
                if (pageNumber == 0) {
                    sequenceCounter = 0;
                }
                for (int i = 0; i < r.assignments.size(); i++) {
                    AssignmentItem item = new AssignmentItem(r.assignments.get(i));
                    // Numbers are given in server order before sorting, so after the sort they
                    // need not be consecutive down the list.
                    item.indexNumber = ++sequenceCounter;
                    assignments.add(item);
                }
                // Each page is sorted by itself, so later pages are not merged into the order of
                // earlier ones.
                Collections.sort(assignments, (a, b) -> compareRatio(a, b));
            }
            // Only the first page is forwarded to the outside result callback.
            if (pageNumber == 0 && resultCallback != null) {
                resultCallback.onResult(true, assignments);
            }
            if (boolValueCallback != null) {
                boolValueCallback.onResult(true, assignments);
                dismissLoading2();
            }
        } else {
            if (boolValueCallback != null) {
                boolValueCallback.onResult(false, null);
            }
        }
    }

    /**
     * Sets up the list view, starts loading the first page, and then adds the urge button.
     */
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        refreshList = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        int paddingLeft = SizeUtils.scaleHeight(22);
        int paddingTop = SizeUtils.scaleWidth(10);
        int paddingRight = SizeUtils.scaleHeight(22);
        int paddingBottom = SizeUtils.scaleWidth(120);

        // Large scaled bottom padding with clipToPadding off lets rows scroll through the padding
        // while the last row can still end above the bottom area.
        refreshList.getRefreshableView().setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        refreshList.getRefreshableView().setClipToPadding(false);
        refreshList.getRefreshableView().setDivider(null);
        // Pages hold 20 items.
        pageLoader = new PagedListView<AssignmentItem, ListView>(activity, this, this, refreshList, 20);
        pageLoader.loadNextPage();
        pageLoader.showEmptyStateOnlyText(R.drawable.ls_default_homework_icon, SkinUtils.getString(R.string.nodata_message_header_no_content_teacher_share));
        initSubmitButton();
    }

    /**
     * Reloads from the first page only when the date really differs; TextUtils.equals also treats
     * two nulls as equal. Use setRequestDateSilently to change the date without a reload.
     */
    public void onRequestDateChanged(String newRequestDate) {
        final boolean changed = !TextUtils.equals(requestDate, newRequestDate);
        requestDate = newRequestDate;
        if (changed) {
            pageLoader.resetAndLoad();
        }
    }

    /**
     * Besides binding the row, passes the freshly bound item to the open teacher dialog when this
     * row belongs to the selected user.
     */
    @Override
    public void bindCell(int index, View convertView, AssignmentItem item) {
        HomeworkStatusCell holder = (HomeworkStatusCell) convertView.getTag();
        holder.bind(index, item, false);
        holder.itemView.setOnClickListener(v -> onItemClicked(item, v));

        if (!TextUtils.isEmpty(selectedId) && TextUtils.equals(selectedId, item.userId)) {
            CheckHomeworkInStudentDialogFragment fragment = (CheckHomeworkInStudentDialogFragment)
                    getContext2().getSupportFragmentManager().findFragmentByTag(CheckHomeworkInStudentDialogFragment.class.getName());
            if (fragment != null && fragment.isAdded() && fragment.isVisible()) {
                fragment.setHomework(item);
            }
        }
    }

    /**
     * Returns this so it can be chained after the constructor; it also copies the task's team id
     * used by every request.
     */
    public HomeworkListPresenter setTeacherMode(boolean teacherMode) {
        this.teacherMode = teacherMode;
        this.teamId = task.teamId;
        return this;
    }

    /**
     * The third argument is sent as null; the result goes to handleLoadError.
     */
    private void submitHomework() {
        ServiceRegistry.commentService.urgeWorkcellV2(teamId, task.id, null, (response, throwable) -> handleLoadError(response, throwable));
    }

    public void setRequestDateSilently(String requestDate) {
        this.requestDate = requestDate;
    }

    public void setResultCallback(CheckHomeworkActivity_V.ContentCallback contentCallback) {
        resultCallback = contentCallback;
    }

    public String getRequestDate() {
        return requestDate;
    }

    /**
     * Every request uses the current requestDate and teamId.
     */
    public void loadHomeworkPage(int pageNumber, int pageSize, BoolValueCallback<ArrayList<AssignmentItem>> boolValueCallback) {
        ServiceRegistry.commentService.getSerialAssignments(teamId, taskId, requestDate, pageNumber, pageSize, (response, throwable) -> onHomeworkLoaded(pageNumber, boolValueCallback, response, throwable));
    }

    @Override
    public Class<?> getCellClass() {
        return HomeworkStatusCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return new HomeworkStatusCell().createView(LayoutInflater.from(getContext2()), parent);
    }

    @Override
    public void setCellVisible(View cell, boolean visible) {
    }

    /**
     * Overridden to reset and reload the list; onDialogResult relies on this.
     */
    @Override
    public void onStop() {
        pageLoader.resetAndLoad();
    }

    /**
     * Adapts the pager's ListCallback to the boolean callback used by loadHomeworkPage.
     */
    @Override
    public void loadPage(int pageNumber, int pageSize, ListCallback<AssignmentItem> listCallback) {
        loadHomeworkPage(pageNumber, pageSize, (ok, list) -> deliverResult(listCallback, ok, list));
    }
}
