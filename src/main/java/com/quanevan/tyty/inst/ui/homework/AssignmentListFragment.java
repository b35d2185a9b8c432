/*
 * Shows a paged, pull-to-refresh list of shared assignments with a header row, a status filter, a
 * keyword search and a query-scope menu, and hands every data and server action to an
 * InstHomeworkPresenter built from the constructor's type and scope. Pages come from the presenter
 * through loadPage, and each filter, scope or keyword change updates the presenter's state and
 * then resets or refreshes the list adapter. Each row's operate button opens an action sheet whose
 * entries depend on publishing state, ownership and end time. Time edits run through a dialog,
 * then formatDateTime and submitEditTime, which checks the start and end before the presenter
 * sends the update.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.social.model.SShareAssignment;
import com.quanevan.service.social.model.eQueryScope;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ListHeaderArrowUtils;
import com.quanevan.tyty.inst.ui.books.PunchCardruleDialog;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.homework.CheckHomeworkNewActivity;
import com.quanevan.tyty.inst.ui.group.homework.DataItem;

import app.datetime.AssignTimeDialog;
import app.datetime.TaskTimePicker;
import app.datetime.TextSink;
import app.device.SizeUtils;
import app.dialog5.SpinnerPopupWindow;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.ui.cell.HomeworkCell;
import ui.cell.ItemSelectListener;
import app.ui.fragment.RightBaseFragment2;
import ui.paging.CellPagedListView;
import app.util.ToastUtils;
import callback.ValueCallback2;
import homework.view.PunchCardView;
import tracking.ClickTracker;
import resource.SkinUtils;

import java.text.ParseException;
import java.util.Calendar;

public class AssignmentListFragment extends RightBaseFragment2<PunchCardView, InstHomeworkPresenter> implements PagedLoader<SShareAssignment>, ItemSelectListener<SShareAssignment>, PunchCardView {

    /**
     * Passed to the presenter at creation and also selects the key under which the chosen query
     * scope is saved (see getQueryScopeTag).
     */
    private final eWorkcellType workcellType;// 作业类型
    private final eQueryScope queryScope;// 查询范围

    /**
     * The order matters: a label's index is the status index given to the presenter by both the
     * spinner popup and the sheet menu, so reordering changes which status each entry selects.
     */
    private final String[] filterLabels = new String[]{//筛选选项
            SkinUtils.getString(R.string.description_q_bu),
            SkinUtils.getString(R.string.description_wks),
            SkinUtils.getString(R.string.description_jxz),
            SkinUtils.getString(R.string.description_ywj),
            SkinUtils.getString(R.string.description_ygq)};
    private CellPagedListView<SShareAssignment, ListView, HomeworkCell> adapter;
    private SpinnerPopupWindow popupMenu;
    /**
     * Holds the most recently opened time dialog (plan/custom or serial) so that submitEditTime
     * can write an adjusted start time back into it; it stays null until a time dialog is shown.
     */
    private TextSink timeEditDialog;

    public AssignmentListFragment(BaseActivity activity, eWorkcellType workcellType, eQueryScope queryScope) {
        super(activity);
        this.workcellType = workcellType;
        this.queryScope = queryScope;
    }

    /**
     * Both arguments are ignored; the list is refreshed in place only while the hosting activity
     * exists and is alive, so a callback arriving after teardown does nothing.
     */
    private void reloadIfAttached(int cellCount, Object map) {
        if (getContext2() != null && getContext2().isActivityAlive()) {
            adapter.refreshKeepPosition();
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // The refresh callback is registered before the list and adapter are created further down,
        // so it relies on those being set before it fires.
        registerCells(this::reloadIfAttached, 73, 33);
        createHeaderText(SkinUtils.getString(R.string.title_task_title), HomeworkCell.getDashIntervals()[0]);
        createHeaderText(SkinUtils.getString(R.string.description_d_xiang), HomeworkCell.getDashIntervals()[1]);
        createHeaderButton(SkinUtils.getString(R.string.description_z_tai), HomeworkCell.getDashIntervals()[2],
                this::onFilterButtonClick);
        createHeaderText(SkinUtils.getString(R.string.description_c_zuo_cao), HomeworkCell.getDashIntervals()[3]);

        PullToRefreshListView listview = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // This fragment is the adapter's PagedLoader, so every page request comes back through
        // loadPage, and the fragment is also its item-select listener.
        adapter = new CellPagedListView<>(activity, this, HomeworkCell.getCreator(), listview, 20);
        adapter.setItemSelectListener(this);
        adapter.setCellListener(this::bindItemClick);
        // The popup is built before the first load so that the filter labels are ready when the
        // header button is used.
        initPopup();
        adapter.showEmptyStateWithDesc(R.drawable.ls_default_homework_icon, SkinUtils.getString(R.string.description_there_is_no_homework_assigned), "");
        // Sets the empty-state image and text first, then starts the first page request.
        adapter.loadNextPage();
    }

    // 初始化弹窗
    private void initPopup() {
        popupMenu = new SpinnerPopupWindow(getContext2(), AppBootstrap.appRuntime.dimenScaler.scaleX(120), 0, filterLabels);
        popupMenu.setAnimationStyle(0);
        popupMenu.setTextSizeRes(R.dimen.font_text_t5);
        popupMenu.setOnItemClickListener(this::onPopupItemSelected);
    }

    @Override
    protected InstHomeworkPresenter createPresenter() {
        return new InstHomeworkPresenter(workcellType, queryScope);
    }

    // 绑定条目点击
    private void bindItemClick(int viewType, SShareAssignment data, HomeworkCell cell) {
        // The cell's view type is passed on in the position slot of onItemButtonClick.
        cell.operateButton.setOnClickListener(v -> onItemButtonClick(data, cell, viewType, v));
    }

    // ================================事件监听======================================

    // 点击筛选按钮
    private void onFilterButtonClick(View v) {
        ClickTracker.onClick(v);
        ListHeaderArrowUtils.rotateHeaderArrow(true, v);
        showFilterMenu(v);
    }

    // 条目右侧按钮点击
    private void onItemButtonClick(SShareAssignment data, HomeworkCell cell, int position, View v) {
        ClickTracker.onClick(v);
        showAssignmentMenu(data, cell, position);
    }

    // 打开评论
    private void openComments(SShareAssignment data) {
        presenter.addAssignmentItem(getContext2(), data);
    }

    // 编辑作业
    private void onEditClick(SShareAssignment assignment, View v) {
        ClickTracker.onClick(v);
        // Unpushed assignments open the full overview editor, whose result is handled by
        // onAssignmentEdited; all others only get their start and end time edited.
        if (assignment.isUnpush()) {
            AssignTaskOverviewActivity.startShare(getContext2(), assignment, this::onAssignmentEdited);
        } else
            showEditTimeDialog(assignment);
    }

    // 再次编辑
    private void onEditAgainClick(SShareAssignment assignment, View v) {
        ClickTracker.onClick(v);
        showEditTimeDialog(assignment);
    }

    // 查看详情
    private void onOpenDetailClick(SShareAssignment assignment, View v) {
        ClickTracker.onClick(v);
        presenter.openAssignment(assignment);
    }

    // 删除作业
    private void onDeleteClick(SShareAssignment assignment, View v) {
        ClickTracker.onClick(v);
        deleteAssignment(assignment);
    }

    // 共享打卡
    private void onPunchCardClick(SShareAssignment assignment, View v) {
        ClickTracker.onClick(v);
        presenter.loadWorkcellDetail(getContext2(), assignment.id);
    }

    // 检查评论
    private void onCheckCommentClick(SShareAssignment assignment, View v) {
        ClickTracker.onClick(v);
        openComments(assignment);
    }

    // 作业编辑完成后
    private void onAssignmentEdited(int requestCode, Intent data) {
        // Both result codes reload the list while keeping the scroll position, but only RESULT_OK
        // also shows the edit-success toast.
        if (requestCode == Activity.RESULT_OK) {
            adapter.refreshKeepPosition();
            ToastUtils.showToast(getContext2(), String.format("%s%s", SkinUtils.getString(R.string.button_b_ji_bian), SkinUtils.getString(R.string.message_tst_success)));
        }
        if (requestCode == Activity.RESULT_FIRST_USER) {
            adapter.refreshKeepPosition();
        }
    }

    // 搜索按钮切换
    public void onFilterButtonToggle(ColorFiltButton button) {
        // A selected button means a keyword is active: tapping it clears the keyword and restores
        // the search label; otherwise the input dialog asks for a new keyword.
        if (button.isSelected()) {
            button.setSelected(false);
            button.setText(SkinUtils.getString(R.string.button_s_suo));
            presenter.applyKeyword(null);
        } else {
            showFilterInputDialog(name -> updateFilterButton(button, name));
        }
    }

    // 显示搜索输入弹窗
    private void showFilterInputDialog(InputDialog.ConfirmListener listener) {
        new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrzymc), listener).show();
    }

    // 显示查询范围弹窗
    public void showScopeMenu(SheetMenuControllerView scopeButton, eQueryScope currentScope, boolean save) {
        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
        builder.setActivityAndAnchor(getContext2(), scopeButton);
        // The sheet title shows the given current scope; any value other than sameClass is titled
        // as only-myself.
        if (eQueryScope.sameClass == currentScope) {
            builder.setTitle(SkinUtils.getString(R.string.description_sameclass));
        } else {
            builder.setTitle(SkinUtils.getString(R.string.description_onlymyself));
        }
        builder.addItem(SkinUtils.getString(R.string.description_sameclass), v -> onSameClassScopeClick(save, v))
                .addItem(SkinUtils.getString(R.string.description_onlymyself), v -> onOnlyMyselfScopeClick(save, v));
        builder.setCheckableValue(SizeUtils.scaleHeight(AppBootstrap.kidsSetting.language == eLan.en ? 230 : 190));// 英文调大
        builder.setKeepOpen(true);
        builder.build();
    }

    private void onSameClassScopeClick(boolean save, View v) {
        ClickTracker.onClick(v);
        presenter.setQueryScope(eQueryScope.sameClass);
        adapter.resetAndLoad();
        // The new scope is saved only when the caller asked for it, after the presenter and list
        // have already switched.
        saveQueryScope(save, eQueryScope.sameClass);
    }

    // 保存查询范围
    private void saveQueryScope(boolean save, eQueryScope scope) {
        // Stored per user under a key that differs for serial and non-serial work cells, so the
        // two lists keep separate scopes; a null scope is never saved.
        if (save) {
            if (scope != null) {
                String key = getQueryScopeTag();
                AppBootstrap.kidsSetting.saveStringWithUserId(key, scope.toString());
            }
        }
    }

    private void onOnlyMyselfScopeClick(boolean save, View v) {
        ClickTracker.onClick(v);
        presenter.setQueryScope(eQueryScope.onlyMyself);
        adapter.resetAndLoad();
        saveQueryScope(save, eQueryScope.onlyMyself);
    }

    /**
     * Starts from only-myself and never persists the user's choice.
     */
    public void showDefaultScopeMenu(SheetMenuControllerView scopeButton) {
        showScopeMenu(scopeButton, eQueryScope.onlyMyself, false);
    }

    // ================================接口回调======================================

    //条目点击回调
    @Override
    public boolean onItemSelected(int position, SShareAssignment data) {
        // Returns false after opening the comments.
        openComments(data);
        return false;
    }

    // 分页加载数据
    @Override
    public void loadPage(int start, int maxId, ListCallback<SShareAssignment> callback) {
        ((InstHomeworkPresenter) presenter).loadAssignments(start, maxId, callback::onDataLoaded);
    }

    // ================================视图更新======================================
    private void onPopupItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row index is used directly as the status index, which matches the
        // filterLabels order.
        ClickTracker.onItemClick(parent, view, position, id);
        selectFilter(position);
    }

    private void selectFilter(int index) {
        // Presenter state and the popup's highlighted row are updated before the reload, so the
        // new page request uses the new status.
        presenter.setStatusIndex(index);
        popupMenu.setSelectedIndex(index);
        adapter.resetAndLoad();
    }

    private void updateFilterButton(ColorFiltButton button, String name) {
        // An empty or null name leaves the button and keyword as they were.
        if (!TextUtils.isEmpty(name)) {
            button.setSelected(true);
            button.setText(SkinUtils.getString(R.string.button_q_xiao));
            presenter.applyKeyword(name);
        }
    }

    // ================================上下文方法======================================

    // 是否有权限
    private boolean isOwner(String userId) {
        return presenter.hasPermission(userId);
    }

    // 显示当前编辑时间弹窗
    private void showEditTimeDialog(SShareAssignment assignment) {
        String title = SkinUtils.getString(R.string.title_xgzysj);
        // Serial cells need their day count from the server before their picker can open; plan and
        // custom cells open straight away; other types fall through the switch and show nothing.
        switch (assignment.workcellType) {
            case serial:
                fetchSerialInfo(assignment.id, serialCount ->
                        showSerialEditDialog(title, assignment, serialCount));
                break;
            case plan:
            case custom:
                String message = SkinUtils.getString(R.string.description_xgzysjw_sub) + "  ";
                AssignTimeDialog dialog = new AssignTimeDialog(getContext2());
                // Kept so that submitEditTime can show a start time it had to move forward.
                timeEditDialog = dialog;
                dialog.showEditTask(title, message, assignment.title, true, assignment.startDateTime, assignment.endDateTime,
                        (msg, start, end, push) -> onTimeConfirmed(assignment, msg, start, end, push));
                break;
        }
    }

    // 完成当前编辑时间
    private void onTimeConfirmed(SShareAssignment assignment, String message, String start, String end, boolean pushNow) {
        // The old start is taken from the assignment before any edit, so submitEditTime can
        // compare it with the new start.
        applyEditedTime(assignment.startDateTime, assignment, message, start, end, pushNow);
    }

    // 更换连续打卡时间
    private void showSerialEditDialog(String title, SShareAssignment assignment, Integer serialCount) {
        TaskTimePicker dialog = new TaskTimePicker(getContext2());
        // Stored for the same write-back as in the plan/custom branch.
        timeEditDialog = dialog;
        dialog.showEditTask(title, assignment.title, true, serialCount, assignment.startDateTime, assignment.endDateTime, assignment.hasSupportLateTask,
                (msg, start, end, push) -> onSerialTimeConfirmed(assignment, msg, start, end, push));
    }

    private void onSerialTimeConfirmed(SShareAssignment assignment, String message, String start, String end, boolean pushNow) {
        applyEditedTime(assignment.startDateTime, assignment, message, start, end, pushNow);
    }

    // 请求获取连续打卡天数
    private void fetchSerialInfo(String sharedId, ValueCallback2<Integer> callback) {
        ((InstHomeworkPresenter) presenter).loadSerialDays(getContext2(), sharedId, callback);
    }

    private void applyEditedTime(String oldStart, SShareAssignment assignment, String message, String start, String end, boolean pushNow) {
        // Each side is normalized on its own, and each borrows the milliseconds of the
        // assignment's own stored start or end.
        String normalizedStart = formatDateTime(start, assignment.startDateTime);
        String normalizedEnd = formatDateTime(end, assignment.endDateTime);
        submitEditTime(oldStart, assignment, message, normalizedStart, normalizedEnd, pushNow);
    }

    private String formatDateTime(String targetTime, String originalText) {
        // Text that already parses with the seconds formatter is returned unchanged at the end of
        // the method.
        try {
            DateUtils.dateTimeSecondFormatter.parseCalendar(targetTime);
        } catch (ParseException e1) {
            try {
                // Minute-precision text, for example "yyyy-MM-dd HH:mm" style input, is rebuilt in
                // the seconds format with the milliseconds copied from the stored value (0 if that
                // cannot be parsed).
                Calendar calendar = DateUtils.dateMinuteFormatter.parseCalendar(targetTime);
                int millisecond = getMillisecond(originalText);
                calendar.set(Calendar.MILLISECOND, millisecond);
                return DateUtils.dateTimeSecondFormatter.formatCalendar(calendar);
            } catch (ParseException e2) {
                e2.printStackTrace();
            }
        }
        // Reached when the first parse succeeds or both parses fail; in the second case the
        // unparsed text is passed on and submitEditTime's parse will reject it.
        return targetTime;
    }

    private boolean submitEditTime(String oldStart, SShareAssignment assignment, String message, String newStart, String newEnd, boolean pushNow) {
        try {
            // All three values are read at minute precision, so seconds and milliseconds play no
            // part in the comparisons below.
            Calendar oldCalendar = DateUtils.dateMinuteFormatter.parseCalendar(oldStart);
            Calendar startCalendar = DateUtils.dateMinuteFormatter.parseCalendar(newStart);
            Calendar endCalendar = DateUtils.dateMinuteFormatter.parseCalendar(newEnd);
            // An end equal to the start is rejected as well as an earlier one.
            if (startCalendar.after(endCalendar) || startCalendar.equals(endCalendar)) {
                ToastUtils.showResToast(getContext2(), R.string.message_tst_end_must_greater_start_again);
                return false;
            }
            // The end must lie strictly after the current moment.
            Calendar now = Calendar.getInstance();
            if (now.after(endCalendar) || now.equals(endCalendar)) {
                ToastUtils.showResToast(getContext2(), R.string.message_tst_end_must_greater_current_again);
                return false;
            } else {
                // If the assignment had not started yet (old start later than now plus one minute)
                // but the new start is already in the past, the start is moved to now plus one
                // minute; for example, at 10:00 with an old start of 11:00 and a new start of
                // 09:30, the start becomes 10:01.
                now.add(Calendar.MINUTE, 1);
                if (oldCalendar.after(now) && startCalendar.before(now)) {
                    newStart = DateUtils.dateMinuteFormatter.formatCalendar(now);
                    newStart = formatDateTime(newStart, assignment.startDateTime);
                    // Shows the moved start in the open dialog so it matches what is sent.
                    if (timeEditDialog != null) {
                        timeEditDialog.setText(newStart);
                    }
                }
                // Reached only after both checks pass, with either the user's start or the moved
                // one.
                presenter.updateAssignment(getContext2(), assignment, message, newStart, newEnd, pushNow);
                return true;
            }
        } catch (ParseException e) {
            // Any value that fails the minute parse cancels the update silently, with no toast.
            return false;
        }
    }

    // 获取毫秒数
    private int getMillisecond(String source) {
        try {
            // Yields 0 when the source is null or not in the seconds format, so a rebuilt time
            // then has zero milliseconds.
            Calendar calendar = DateUtils.dateTimeSecondFormatter.parseCalendar(source);
            return calendar.get(Calendar.MILLISECOND);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    // 删除作业
    private void deleteAssignment(SShareAssignment assignment) {
        presenter.confirmAndRefresh(getContext2(), assignment);
    }

    // 显示状态筛选菜单
    private void showFilterMenu(View anchor) {
        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
        for (int i = 0; i < filterLabels.length; i++) {
            // Each lambda needs its own effectively final copy of the loop index.
            int index = i;
            builder.addItem(filterLabels[i], v -> onFilterItemClick(index, v));
        }
        // However the sheet closes, the header arrow is rotated back.
        builder.setDismissListener(() -> dismissMenu(anchor));
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setTitleRes(180);
        builder.setActivityAndAnchor(getContext2(), anchor);
        // The current status index is passed to the menu builder so it can place the sheet
        // relative to the active entry.
        builder.buildWithOffset(presenter.getStatusIndex());
    }

    private void onFilterItemClick(int index, View v) {
        ClickTracker.onClick(v);
        // This path sends the label text to the presenter, while the spinner popup sends the
        // index.
        presenter.selectStatusLabel(filterLabels[index]);
        adapter.resetAndLoad();
        ListHeaderArrowUtils.rotateHeaderArrow(false, v);
    }

    // 显示操作菜单
    private void showAssignmentMenu(SShareAssignment assignment, HomeworkCell cell, int position) {
        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
        // Publishing assignments offer the full edit (onEditClick); owned assignments that are not
        // publishing offer comment checking and, only while the end time is not before the current
        // moment, a time-only re-edit.
        if (assignment.isPublishing()) {
            builder.addItem(SkinUtils.getString(R.string.button_b_ji_bian), v -> onEditClick(assignment, v));
        } else if (isOwner(assignment.user.userId)) {
            builder.addItem(SkinUtils.getString(R.string.button_check_comment), v -> onCheckCommentClick(assignment, v));
            DateUtils.DateFormatter dateMinuteFormatter = DateUtils.dateMinuteFormatter;
            if (!dateMinuteFormatter.isBefore(assignment.endDateTime, dateMinuteFormatter.getTodayDateTime())) {
                builder.addItem(SkinUtils.getString(R.string.button_b_ji_bian), v -> onEditAgainClick(assignment, v));
            }
        }
        // Preview and share-punch-card appear for every assignment; delete appears only when the
        // presenter grants permission for the assignment's user.
        builder.addItem(SkinUtils.getString(R.string.button_y_lan), v -> onOpenDetailClick(assignment, v));

        if (isOwner(assignment.user.userId)) {
            builder.addItem(SkinUtils.getString(R.string.button_s_chu), v -> onDeleteClick(assignment, v));
        }
        builder.addItem(SkinUtils.getString(R.string.button_share_punch_card), v -> onPunchCardClick(assignment, v));
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setTitleRes(280);
        builder.setShowArrow(false);
        // The sheet is anchored to the row's own operate button and opened at the top.
        builder.setActivityAndAnchor(getContext2(), cell.operateButton);
        builder.buildAtTop();
    }

    private static void dismissMenu(View anchor) {
        ListHeaderArrowUtils.rotateHeaderArrow(false, anchor);
    }

    private String getQueryScopeTag() {
        // Every type other than serial shares the plan key.
        return eWorkcellType.serial == workcellType ? "savedSerialQueryScopeTag" : "savedPlanQueryScopeTag";
    }

    @Override
    public void showPunchCard(DataItem dataItem) {
        // Called by the presenter once loadWorkcellDetail has produced data.
        CheckHomeworkNewActivity.start(activity, dataItem);
    }

    @Override
    public void showShareAssignment(SShareAssignment data) {
        HomeworkPreviewHelper.openStatusPreviewList(getContext2(), data.id, data.mediaId, data.title, data.startDateTime, data.endDateTime, data.workcellStatus);
    }

    @Override
    public void showRuleDialog(PunchCardruleDialog.PunchCardInfo info, PunchCardruleDialog.Type type) {
        // The dialog's callback only dismisses the host's loading indicator.
        new PunchCardruleDialog(activity, info, type, this::refreshParent).show();
    }

    private void refreshParent() {
        getContext2().dismissLoading();
    }

    @Override
    public void refreshCard() {
        // Reloads from the first page, not in place.
        adapter.resetAndLoad();
    }

    @Override
    public void updateShare(SShareAssignment data) {
        // Opens the simpler task preview with only id, media id and title, unlike
        // showShareAssignment.
        HomeworkPreviewHelper.openTaskPreviewSimple(getContext2(), data.id, data.mediaId, data.title);
    }

}
