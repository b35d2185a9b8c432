/*
 * Lists shared assignments for one query scope in a paged, swipeable list, with a keyword search
 * bar, a filter popup and, for users allowed to create tasks, a bottom bar of create buttons. The
 * page acts as its own loader, cell renderer, item listener and presenter view. PagedListView asks
 * loadPage for rows, InstHomeworkPresenter fetches them using its keyword and filter state,
 * createCellView builds each row and bindCell fills it. Search and filters exclude each other: a
 * search resets the filters, and applying filters clears the search. Results from the creation and
 * checking screens, and pending task 73, trigger reloads.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.billy.android.swipe.SwipeConsumerExclusiveGroup;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SShareAssignment;
import com.quanevan.service.social.model.eQueryScope;
import com.quanevan.service.social.model.eWorkcellDoneStatus;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.PunchCardruleDialog;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.homework.DataItem;
import com.quanevan.tyty.inst.ui.homework.custom.CommonGridSelectDialog;
import com.quanevan.tyty.qpinst.activity.main.WorkcellFilterPopup;
import com.quanevan.tyty.qpinst.ui.task.AssignSerialTaskMainActivity;
import com.quanevan.tyty.qpinst.ui.task.AssignTaskMainActivity;

import app.device.SizeUtils;
import homework.view.PunchCardView;
import app.search2.SearchBarHelper;
import app.search2.SearchListener;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.ui.fragment.RightBaseFragment2;

import homework.AssignmentListItem;

import java.util.ArrayList;
import java.util.List;

import permission.UserPermission;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.cell.ItemSelectListener;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

public class HomeworkListPage extends RightBaseFragment2<PunchCardView, InstHomeworkPresenter>
        implements PagedLoader<SShareAssignment>, CellRenderer<SShareAssignment>, ItemSelectListener<SShareAssignment>, PunchCardView,
        SearchListener {
    /**
     * These filter views are looked up in initSearchBar and only restyled afterwards by
     * updateFilterStyle, whose color and icon show whether any filter is active.
     */
    private ImageView filterIcon;
    private EditText searchBox;
    private TextView filterText;
    private View filterLayout;
    private PullToRefreshListView listView;
    /**
     * Built in onRootViewReady; every reload path (refreshCard, result callbacks, pending task 73)
     * goes through it.
     */
    private PagedListView<SShareAssignment, ListView> listPresenter;
    private WorkcellFilterPopup filterPopup;
    /**
     * Fixed at construction; createPresenter builds the presenter from it.
     */
    private final eQueryScope queryScope;
    private final String[] filterLabels = new String[]{
            SkinUtils.getString(R.string.description_q_bu),
            SkinUtils.getString(R.string.description_wks),
            SkinUtils.getString(R.string.description_jxz),
            SkinUtils.getString(R.string.description_ywj),
            SkinUtils.getString(R.string.description_ygq)
    };

    /**
     * One group shared by every row that createCellView builds, so the swipe menus of all rows
     * belong to the same exclusive group.
     */
    public SwipeConsumerExclusiveGroup swipeHelper = new SwipeConsumerExclusiveGroup();

    public HomeworkListPage(BaseActivity activity, eQueryScope queryScope) {
        super(activity);
        this.queryScope = queryScope;
    }

    private void startTaskCreation(eWorkcellType type) {
        // Any type other than plan, including null, leads to the serial task screen.
        if (type == eWorkcellType.plan) {
            openPlanTask();
        } else {
            openSerialTask();
        }
    }

    private void showFilterPopup() {
        // Tapping the filter while the popup is showing only dismisses it. Otherwise a fresh popup
        // is built, seeded with the presenter's current type, status and done status.
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
            return;
        }
        filterPopup = new WorkcellFilterPopup(getActivity2(), presenter.getWorkcellType(), presenter.getStatus(), presenter.getDoneStatus());
        filterPopup.setListener((type, status, doneStatus) -> onFilterApplied(type, status, doneStatus));
        // The popup is anchored to the search box and shifted up by a scaled 100 units through the
        // negative y offset.
        filterPopup.showAsDropDown(searchBox, 0, -SizeUtils.scaleWidth(100));
    }

    private void showCreateDialog() {
        List<CommonGridSelectDialog.GridItem> options = new ArrayList<>();
        // Grid ids 0 and 1 come back through onCreateTypeSelected, which treats 1 as serial and
        // any other id as plan.
        options.add(new CommonGridSelectDialog.GridItem(0, R.drawable.icon_task_plan_portrait, SkinUtils.getString(R.string.title_stzy)));
        options.add(new CommonGridSelectDialog.GridItem(1, R.drawable.icon_task_serial_portrait, SkinUtils.getString(R.string.description_dklx)));

        CommonGridSelectDialog dialog = new CommonGridSelectDialog(getActivity2(), options, SkinUtils.getString(R.string.title_cjpxrw));
        dialog.setSelectListener(this::onCreateTypeSelected);
        dialog.show();
    }

    private void onCreateTaskClicked(View view) {
        ClickTracker.onClick(view);
        // Option 0 leads to the plan or serial chooser dialog, per onCreateOption.
        onCreateOption(0);
    }

    private void onCreateHomeworkClicked(View view) {
        ClickTracker.onClick(view);
        // Option 1 opens the homework model library screen instead of the chooser.
        onCreateOption(1);
    }

    private void onFilterClicked(View view) {
        ClickTracker.onClick(view);
        showFilterPopup();
    }

    private void onRefreshMessage(int messageId, Object obj) {
        // Skips the refresh when the activity is null or no longer alive, so no list work runs for
        // a closed screen.
        if (getActivity2() == null || !getActivity2().isActivityAlive()) return;
        listPresenter.refreshKeepPosition();
    }

    private void onFilterApplied(eWorkcellType type, String status, eWorkcellDoneStatus doneStatus) {
        // A filter counts as active when any field differs from the value resetFilter sets; e.g.
        // null type, empty status and all done statuses give false and the plain style.
        boolean isActive = type != null
                || !TextUtils.isEmpty(status)
                || doneStatus != eWorkcellDoneStatus.all;
        updateFilterStyle(isActive);

        // The search is cleared before the new filter is stored, so keyword and filter never apply
        // together; refreshCard then reloads from the start.
        clearSearch();
        presenter.setWorkcellType(type);
        presenter.setStatus(status);
        presenter.setDoneStatus(doneStatus);
        refreshCard();
    }

    private void initBottomBar() {
        inflateBottomLayout(R.layout.include_task_management_bottom_layout);
        ColorFiltButton createTaskBtn = (ColorFiltButton) findView(R.id.btn_zjcj);
        createTaskBtn.setOnClickListener(this::onCreateTaskClicked);
        ColorFiltButton createHomeworkBtn = (ColorFiltButton) findView(R.id.btn_mbcj);
        createHomeworkBtn.setOnClickListener(this::onCreateHomeworkClicked);
    }

    private void onTaskCreated(int resultCode, Intent data) {
        // Only RESULT_OK reloads, and it keeps the scroll position; any other result leaves the
        // list as it is.
        if (resultCode == Activity.RESULT_OK && listPresenter != null) {
            listPresenter.refreshKeepPosition();
        }
    }

    private void onItemClicked(SShareAssignment assignment, View v) {
        ClickTracker.onClick(v);
        openDetail(assignment);
    }

    private void onAssignmentAction(SShareAssignment assignment, View v) {
        ClickTracker.onClick(v);
        // The row's action view hands the assignment to the presenter together with the host
        // activity.
        presenter.addAssignmentItem(getActivity2(), assignment);
    }

    private void initSearchBar() {
        inflateHeader(R.layout.view_search_with_filter_port);

        View searchLayout = findView(R.id.search_bar_layout);
        searchBox = findView(R.id.search_btn);

        SearchBarHelper searchHelper = new SearchBarHelper();
        // This page is the SearchListener, so onSearch and onCleared receive the search bar's
        // events.
        searchHelper.bindSearchBar(searchLayout, SkinUtils.getString(R.string.description_qsrzymc), SkinUtils.getString(R.string.description_qsrzymc), this);

        filterLayout = findView(R.id.layout_filter);
        filterText = findView(R.id.tv_filter);
        filterIcon = findView(R.id.icon_filter);
        filterLayout.setOnClickListener(this::onFilterClicked);
    }

    private void resetFilter() {
        // The reset values are null type, empty status and all done statuses, which
        // updateFilterStyle(false) shows as inactive.
        presenter.setWorkcellType(null);
        presenter.setStatus("");
        presenter.setDoneStatus(eWorkcellDoneStatus.all);
        updateFilterStyle(false);
    }

    private void clearSearch() {
        // Emptying the text does not drop the keyword. The presenter's keyword is set to null
        // separately, only if one is set, and focus then leaves the box.
        String input = searchBox.getText().toString();
        if (!TextUtils.isEmpty(input)) {
            searchBox.setText("");
        }

        if (presenter.hasKeyword()) {
            presenter.setKeyword(null);
            searchBox.clearFocus();
        }
    }

    private void onCreateOption(int type) {
        if (type == 1) {
            HomeworkModelLibActivity_V.launch(getActivity2());
        } else {
            showCreateDialog();
        }
    }

    private void updateFilterStyle(boolean isActive) {
        if (isActive) {
            filterText.setTextColor(SkinUtils.getColor(R.color.ls_new_color_theme));
            filterIcon.setImageDrawable(SkinUtils.getDrawable(R.drawable.icon_task_filter_hasselect_portrait));
        } else {
            filterText.setTextColor(SkinUtils.getColor(R.color.ls_new_color_assist));
            filterIcon.setImageDrawable(SkinUtils.getDrawable(R.drawable.icon_task_filter_portrait));
        }
    }

    @Override
    public void bindCell(int index, View cellView, SShareAssignment assignment) {
        // Rows whose tag is not an AssignmentListItem are left unbound.
        if (cellView.getTag() instanceof AssignmentListItem) {
            AssignmentListItem vm33_ListItemViewModal = (AssignmentListItem) cellView.getTag();
            vm33_ListItemViewModal.bind(assignment, true);
            vm33_ListItemViewModal.contentView.setOnClickListener(v -> onItemClicked(assignment, v));
            // The menu is reset before being enabled or disabled because ListView reuses cell
            // views, so state from the assignment previously bound to this view does not carry
            // over.
            vm33_ListItemViewModal.swipeMenu.resetMenu();

            // The swipe menu opens only when the presenter grants permission for the assignment
            // owner's userId.
            if (isOwnUser(assignment.user.userId)) {
                vm33_ListItemViewModal.swipeMenu.enableMenu();
            } else {
                vm33_ListItemViewModal.swipeMenu.disableMenu();
            }
            vm33_ListItemViewModal.actionView.setOnClickListener(v -> onAssignmentAction(assignment, v));
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // Pending task 73 is routed to onRefreshMessage, which reloads the list in place.
        addPendingTask(73, this::onRefreshMessage);
        initSearchBar();

        // The bottom create buttons are added only for users allowed to create tasks.
        if (UserPermission.canCreateTask()) initBottomBar();

        listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        listView.getRefreshableView().setPadding(
                SizeUtils.scaleHeight(22),
                SizeUtils.scaleWidth(10),
                SizeUtils.scaleHeight(22),
                SizeUtils.scaleWidth(120)
        );
        // With clipToPadding off, rows scroll into the padded margins instead of being cut at
        // them.
        listView.getRefreshableView().setClipToPadding(false);
        listView.getRefreshableView().setDivider(null);

        // The page passes itself as both loader and renderer, with a page size of 20.
        listPresenter = new PagedListView<>(activity, this, this, listView, 20);
        listPresenter.showEmptyStateWithDesc(
                R.drawable.ls_default_homework_icon,
                SkinUtils.getString(R.string.description_there_is_no_homework_assigned),
                "");
        listPresenter.loadNextPage();
    }

    @Override
    public void onSearch(String query) {
        // Filters are reset first so the keyword search runs without them; the presenter then
        // applies the keyword.
        resetFilter();
        presenter.applyKeyword(query);
    }

    private void openPlanTask() {
        AssignTaskMainActivity.launchForResult(getActivity2(), this::onTaskCreated);
    }

    private boolean isOwnUser(String userId) {
        return presenter.hasPermission(userId);
    }

    private void openDetail(SShareAssignment onlineWorkcellPbl) {
        presenter.openAssignment(onlineWorkcellPbl);
    }

    private void openSerialTask() {
        AssignSerialTaskMainActivity.launchForResult(getActivity2(), this::onSerialTaskResult);
    }

    private void onHomeworkChecked(int resultCode, Intent data) {
        // Reloads whatever result the check screen returns, unlike the creation callbacks, which
        // need RESULT_OK.
        refreshCard();
    }

    private void onCreateTypeSelected(int which) {
        // Example: grid id 1 gives serial; 0 gives plan.
        eWorkcellType type = (which == 1) ? eWorkcellType.serial : eWorkcellType.plan;
        startTaskCreation(type);
    }

    private void onSerialTaskResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            listPresenter.refreshKeepPosition();
        }
    }

    @Override
    public void showPunchCard(DataItem dataItem) {
        CheckHomeworkActivity_V.startForResult(activity, dataItem, this::onHomeworkChecked);
    }

    @Override
    protected InstHomeworkPresenter createPresenter() {
        return new InstHomeworkPresenter(queryScope);
    }

    @Override
    public void showShareAssignment(SShareAssignment SShareAssignment) {
        TaskDetailActivity_V.startFromAssignment(getActivity2(), SShareAssignment, true);
    }

    @Override
    public void showRuleDialog(PunchCardruleDialog.PunchCardInfo info, PunchCardruleDialog.Type type) {
        new PunchCardruleDialog(activity, info, type).show();
    }

    @Override
    public void onCleared() {
        // Clearing the search bar drops the keyword through the presenter and leaves the filter
        // fields as they are.
        presenter.applyKeyword(null);
    }

    @Override
    public Class<?> getCellClass() {
        return AssignmentListItem.class;
    }

    @Override
    public View createCellView(ViewGroup parentView) {
        // Every new row joins the shared swipeHelper group.
        return AssignmentListItem.create(getViewContext(), parentView, swipeHelper);
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {

    }

    @Override
    public boolean onItemSelected(int index, SShareAssignment assignment) {
        openDetail(assignment);
        return false;
    }

    @Override
    public void refreshCard() {
        // Resets paging and loads again with the presenter's current keyword and filters.
        listPresenter.resetAndLoad();
    }

    @Override
    public void updateShare(SShareAssignment s) {
        TaskDetailActivity_V.startFromAssignment(getActivity2(), s, true);
    }

    @Override
    public void loadPage(int start, int limit, ListCallback<SShareAssignment> callback) {
        // The paging arguments pass straight through, and the presenter's result is forwarded to
        // the list's callback.
        presenter.loadAssignments(start, limit, callback::onResult);
    }
}
