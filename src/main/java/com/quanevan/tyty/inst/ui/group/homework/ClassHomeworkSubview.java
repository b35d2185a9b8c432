/*
 * Shows a group's homework shares in a paged pull-to-refresh list that can be filtered by status
 * and by a search keyword, with row actions that depend on the app edition, the user's role and
 * the task type. Each page comes from loadPage, which sends the current selectedStatus and
 * searchKeyword to queryGroupShares, so any change to either field is followed by resetAndLoad to
 * fetch again from the first page. A row menu can edit a task's time, preview its media, delete it
 * after a confirmation, or show its punch-card rule. Edited times pass through normalizeDate and
 * validateTimeRange before submitWorkcell saves them and reloads the list. onRootViewReady creates
 * pagedList and tracker, so the handlers that use them can only run after it.
 */
package com.quanevan.tyty.inst.ui.group.homework;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SGroupWorkcellArgu;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SShareAssignment;
import com.quanevan.service.social.model.SerialDaysResponse;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eWorkcellDoneStatus;
import com.quanevan.service.social.model.eWorkcellStatus;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ListHeaderArrowUtils;
import com.quanevan.tyty.inst.ui.books.WorkcellDialogHelper;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.AssignTaskOverviewActivity;
import com.quanevan.tyty.inst.ui.homework.HomeworkPreviewHelper;
import com.quanevan.tyty.qpinst.ui.group.homework.GroupHomeworkStatusPortActivity;

import app.ui.fragment.RightBaseFragment2;
import app.datetime.AssignTimeDialog;
import app.datetime.TaskTimePicker;
import app.datetime.TextSink;
import app.handler.CallbackHandle;
import app.helper.NickNameDisplay;
import app.session.DeleteConfirm;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.cell.GroupHomeworkHolder;
import app.util.EventLogger;
import app.util.ToastUtils;
import app.version.VersionSwitch;
import callback.ValueCallback2;
import tracking.ClickTracker;
import resource.SkinUtils;
import ui.cell.ItemSelectListener;
import ui.paging.CellPagedListView;

import java.text.ParseException;
import java.util.Calendar;

public class ClassHomeworkSubview extends RightBaseFragment2 implements PagedLoader<SShare>, ItemSelectListener<SShare> {
    /**
     * Created in onRootViewReady with a page size of 20 and set to null in release2, so handlers
     * that can run late check it for null first.
     */
    private CellPagedListView<SShare, ListView, GroupHomeworkHolder> pagedList;
    private EventLogger tracker;
    /**
     * Token returned when subscribing to event 33 in onRootViewReady. It is kept here but is not
     * used again in this code.
     */
    private CallbackHandle eventToken;
    /**
     * True while a keyword filter is active. toggleSearch reads it to decide whether the search
     * button clears the filter or opens the input dialog.
     */
    private boolean searching = false;
    private String searchKeyword;
    /**
     * Menu labels for the status filter, in menu order. Index 0 means no filter, and index i (1 to
     * 4) matches statusCodes[i-1]; labelToStatus and statusToIndex depend on this alignment.
     */
    private final String[] filterLabels = {SkinUtils.getString(R.string.description_q_bu), SkinUtils.getString(R.string.description_wks), SkinUtils.getString(R.string.description_jxz), SkinUtils.getString(R.string.description_ywj), SkinUtils.getString(R.string.description_ygq)};
    /**
     * Status values sent to the server as selectedStatus. Their order must stay matched to
     * filterLabels from index 1 onward.
     */
    private final String[] statusCodes = new String[]{"publishing", "ongoing", "done", "expired"};
    private boolean viewOnly = false;
    /**
     * Null means no status filter. It is passed as-is to queryGroupShares on each page load.
     */
    private String selectedStatus = null;
    private eWorkcellType workcellType;
    private SGroupInfo groupInfo;
    /**
     * Chooses the header columns, the row detail behaviour and editability when the partner
     * edition is active.
     */
    private eClassHomeWorkType homeWorkType;

    /**
     * The ActivityResultDispatcher argument is accepted but not stored; only the type, group and
     * homework kind are kept.
     */
    public ClassHomeworkSubview(BaseActivity activity, eWorkcellType workcellType, SGroupInfo groupInfo, ActivityResultDispatcher activityResultDispatcher, eClassHomeWorkType homeWorkType) {
        super(activity);
        this.workcellType = workcellType;
        this.groupInfo = groupInfo;
        this.homeWorkType = homeWorkType;
    }

    private void onShareButtonClick(SShare item, View v) {
        ClickTracker.onClick(v);
        shareHomework(item);
    }

    /**
     * The chosen menu index is turned back into a label and then into a status code, and the list
     * reloads from page one so the new filter applies. The header arrow is turned back because the
     * menu has closed.
     */
    private void onFilterSelected(int i, View v) {
        ClickTracker.onClick(v);
        selectedStatus = labelToStatus(filterLabels[i]);
        pagedList.resetAndLoad();
        ListHeaderArrowUtils.rotateHeaderArrow(false, v);
    }

    private void onPunchCardClick(SShare item, View v) {
        ClickTracker.onClick(v);
        WorkcellDialogHelper.showWorkcellRule(getContext2(), item.getID(), true, true);
    }

    private void onCheckCommentClick(SShare item, View v) {
        ClickTracker.onClick(v);
        openShareDetail(item);
    }

    /**
     * The callback runs only when the error handler reports success, so on failure the serial edit
     * dialog never opens and the handler shows its own message.
     */
    private void onSerialDaysLoaded(ValueCallback2<Integer> onSuccess,
                                    SerialDaysResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.description_hqxlzyts))) {
            onSuccess.onValue(response.days);
        }
    }

    /**
     * An empty query leaves the current state unchanged. A non-empty one turns search on, changes
     * the button label to its cancel text, and reloads so loadPage sends the keyword.
     */
    private void applySearchKeyword(ColorFiltButton button, String query) {
        if (!TextUtils.isEmpty(query)) {
            searching = true;
            searchKeyword = query;
            button.setText(SkinUtils.getString(R.string.button_q_xiao));
            pagedList.resetAndLoad();
        }
    }

    /**
     * After a failed save this returns early and the list stays as it was. After a successful save
     * the list reloads before the success toast appears.
     */
    private void onModifyResult(ServiceResponse response, Exception e) {
        if (!ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.description_xgzy))) {
            return;
        }
        pagedList.resetAndLoad();
        ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_successfully_modified), Toast.LENGTH_LONG).show();
    }

    private void onTeacherStatusClick(View v) {
        ClickTracker.onClick(v);
        ListHeaderArrowUtils.rotateHeaderArrow(true, v);
        showFilterMenu(v);
    }

    /**
     * Plan and custom tasks open an AssignTimeDialog straight away. Serial tasks first ask the
     * server for their day count, and the dialog opens in the callback. Any other type opens no
     * dialog, but the modify label is still reported. The dialog is kept in timePicker so
     * validateTimeRange can write an adjusted start time back into it.
     */
    private void editShare(SShare item) {
        String title = SkinUtils.getString(R.string.title_xgzysj);
        switch (item.workcellType) {
            case plan:
            case custom: {
                String subtitle = SkinUtils.getString(R.string.description_xgzysjw_sub) + "  ";
                AssignTimeDialog dialog = new AssignTimeDialog(getContext2());
                this.timePicker = dialog;
                dialog.showEditTask(
                        title,
                        subtitle,
                        item.title,
                        true,
                        item.startDateTime,
                        item.endDateTime,
                        (name, start, end, supportLateTask) -> onCustomTimeConfirmed(item, name, start, end, supportLateTask));
            }
            break;

            case serial: {
                // The title is captured now but used only after the asynchronous day-count request
                // succeeds.
                loadSerialDays(item.shareId, days -> showSerialEditDialog(title, item, days));
            }
            break;
        }
        tracker.reportLabel(ToolStrings.modifyHomeworkTime);
    }

    private void onStudentStatusClick(View v) {
        ClickTracker.onClick(v);
        ListHeaderArrowUtils.rotateHeaderArrow(true, v);
        showFilterMenu(v);
    }

    /**
     * Chooses a detail screen from four cases: partner edition with MyTask, partner edition
     * otherwise, non-partner teacher, and non-partner other roles. Serial tasks open
     * SerialDetailActivity; for the other task kinds, VersionSwitch picks the status activity
     * class. Other roles get CheckHomeworkNewActivity with a DataItem.
     */
    private void openShareDetail(SShare item) {
        if (AppBootstrap.isPartnerEdition()) {
            if (homeWorkType == eClassHomeWorkType.MyTask) {
                if (item.workcellType == eWorkcellType.serial) {
                    Intent serialIntent = new Intent(getContext2(), SerialDetailActivity.class);
                    serialIntent.putExtra("shareId", item.shareId);
                    serialIntent.putExtra("nameId", item.title);
                    serialIntent.putExtra("timeId", item.date);
                    AppUtils.putJsonExtra(serialIntent, item.user);
                    // An ongoing serial task is sent without initDate, so the detail screen is not
                    // pinned to the task's start date.
                    if (eWorkcellStatus.ongoing != item.workcellStatus) {
                        serialIntent.putExtra("initDate", item.startDateTime);
                    }
                    this.startActivity2(serialIntent);
                } else {
                    Class cls = VersionSwitch.pickClassByVersion(GroupHomeworkStatusActivity.class, GroupHomeworkStatusPortActivity.class);
                    Intent peiIntent = new Intent(getContext2(), cls);
                    peiIntent.putExtra(GroupHomeworkStatusActivity.groupIdKey, groupInfo.id);
                    peiIntent.putExtra(GroupHomeworkStatusActivity.shareIdKey, item.shareId);
                    peiIntent.putExtra(GroupHomeworkStatusActivity.workCellNameKey, item.title);
                    peiIntent.putExtra(GroupHomeworkStatusActivity.dataKey, item.date);
                    peiIntent.putExtra(GroupHomeworkStatusActivity.usernameKey, NickNameDisplay.userDisplayName(item.user));
                    this.startActivity2(peiIntent);
                }
            } else {
                // The constructor gets a start date only when the task is not ongoing.
                // setStartDate below then stores the start time in every case, so both values are
                // present.
                String startDate = eWorkcellStatus.ongoing != item.workcellStatus ? item.startDateTime : null;
                DataItem dataItem = new DataItem(item.shareId, item.title, item.workcellType,
                        item.date, item.endDateTime, startDate, NickNameDisplay.userDisplayName(item.user), item.user.userId);
                dataItem.setStartDate(item.startDateTime);
                dataItem.teamId = this.groupInfo.id;
                dataItem.setHasSupportLateTask(item.hasSupportLateTask);
                CheckHomeworkNewActivity.start(activity, dataItem);
            }

        } else {
            if (AppBootstrap.userSession.isTeacherRole()) {
                if (item.workcellType == eWorkcellType.serial) {
                    Intent serialIntent = new Intent(getContext2(), SerialDetailActivity.class);
                    serialIntent.putExtra("shareId", item.shareId);
                    // Unlike the partner-edition serial case above, this one also passes the group
                    // id.
                    serialIntent.putExtra(SerialDetailActivity.groupIdKey, groupInfo.id);
                    serialIntent.putExtra("nameId", item.title);
                    serialIntent.putExtra("timeId", item.date);
                    AppUtils.putJsonExtra(serialIntent, item.user);
                    if (eWorkcellStatus.ongoing != item.workcellStatus) {
                        serialIntent.putExtra("initDate", item.startDateTime);
                    }
                    this.startActivity2(serialIntent);
                } else {
                    Class cls = VersionSwitch.pickClassByVersion(GroupHomeworkStatusActivity.class, GroupHomeworkStatusPortActivity.class);
                    Intent intent = new Intent(getContext2(), cls);
                    intent.putExtra(GroupHomeworkStatusActivity.groupIdKey, groupInfo.id);
                    intent.putExtra(GroupHomeworkStatusActivity.shareIdKey, item.shareId);
                    intent.putExtra(GroupHomeworkStatusActivity.workCellNameKey, item.title);
                    intent.putExtra(GroupHomeworkStatusActivity.dataKey, item.date);
                    intent.putExtra(GroupHomeworkStatusActivity.usernameKey, NickNameDisplay.userDisplayName(item.user));
                    this.startActivity2(intent);
                }
            } else {
                String startDate = eWorkcellStatus.ongoing != item.workcellStatus ? item.startDateTime : null;
                DataItem dataItem = new DataItem(item.shareId, item.title, item.workcellType,
                        item.date, item.endDateTime, startDate, NickNameDisplay.userDisplayName(item.user), item.user.userId);
                dataItem.teamId = this.groupInfo.id;
                dataItem.setStartDate(item.startDateTime);
                dataItem.setHasSupportLateTask(item.hasSupportLateTask);
                // Only this path adds the cover snapshot URL and the description to the DataItem.
                dataItem.withCoverUrl(item.snapshotUrl).withDesc(item.desc);
                CheckHomeworkNewActivity.start(activity, dataItem);
            }
        }
    }

    /**
     * Items still being published get a single edit entry that opens the assignment editor. Other
     * items get a comment check, plus a time-edit entry only while the end date, judged with the
     * date-only formatter, is not in the past. Preview, delete-confirm and punch-card entries are
     * always added, and the menu is anchored to the row's operate button.
     */
    private void showShareMenu(SShare item, GroupHomeworkHolder holder, int position) {
        SheetMenuDialog.Builder builder = new SheetMenuDialog.Builder();
        if (!item.isPublishing()) {
            builder.addItem(SkinUtils.getString(R.string.button_check_comment), v -> onCheckCommentClick(item, v));
            String endDate = item.endDateTime;
            boolean expired = DateUtils.dateOnlyFormatter.isPast(endDate);
            if (!expired) {
                builder.addItem(SkinUtils.getString(R.string.button_b_ji_bian), v -> onEditClick(item, v));
            }
        } else {
            builder.addItem(SkinUtils.getString(R.string.button_b_ji_bian), v -> onEditAssignClick(item, v));
        }

        builder.addItem(SkinUtils.getString(R.string.button_y_lan), v -> onMediaClick(item, v));
        builder.addItem(SkinUtils.getString(R.string.button_s_chu), v -> onShareButtonClick(item, v));
        builder.addItem(SkinUtils.getString(R.string.button_share_punch_card), v -> onPunchCardClick(item, v));

        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setWidth(280);
        builder.setShowArrow(false);
        builder.setActivityAndAnchor(getContext2(), holder.operateButton);
        builder.buildAtTop();
    }

    /**
     * The position parameter is passed along but the menu does not use it.
     */
    private void onItemClickMenu(SShare item, GroupHomeworkHolder holder, int position, View v) {
        ClickTracker.onClick(v);
        showShareMenu(item, holder, position);
    }

    private void onDetailButtonClick(View v) {
        ClickTracker.onClick(v);
        if (v.getTag() instanceof SShare) {
            openShareDetail((SShare) v.getTag());
        }
    }

    private void onItemDetailClick(View v) {
        ClickTracker.onClick(v);
        if (v.getTag() instanceof SShare) {
            openShareDetail((SShare) v.getTag());
        }
    }

    /**
     * Holders are reused between rows, so every visibility is set explicitly in both branches;
     * otherwise a reused cell would keep the previous row's state. The detail button stores the
     * item as its tag, and the click handlers read it back from there.
     */
    private void bindItem(int position, SShare item, GroupHomeworkHolder holder) {

        // This must agree with onRootViewReady, which adds the operate header column only when
        // canEdit is true.
        if (canEdit() && !viewOnly) {
            holder.operateLayout.setVisibility(View.VISIBLE);
            holder.operateButton.setOnClickListener(v -> onItemClickMenu(item, holder, position, v));
        } else {
            holder.operateLayout.setVisibility(View.GONE);
        }
        // Not every holder layout has this late-task tag view, so it is checked for null before
        // use.
        if (holder.tagCardText != null) {
            if (item.hasSupportLateTask) {
                holder.tagCardText.setVisibility(View.VISIBLE);

            } else {
                holder.tagCardText.setVisibility(View.GONE);
            }
        }
        if (AppBootstrap.isPartnerEdition()) {
            if (homeWorkType == eClassHomeWorkType.MyTask) {
                holder.detailButton.setStyle(SkinUtils.getString(R.string.button_c_kan), R.drawable.ls_look_detail_icon);
                holder.detailButton.setOnClickListener(this::onDetailButtonClick);
                holder.detailButton.setTag(item);
                holder.detailButton.setVisibility(View.VISIBLE);
                holder.statusText.setVisibility(View.GONE);
            } else {
                holder.detailButton.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(item.getWorkcellStatus());
            }
        } else {
            if (AppBootstrap.userSession.isTeacherRole()) {
                holder.detailButton.setStyle(SkinUtils.getString(R.string.button_c_kan), R.drawable.ls_look_detail_icon);
                holder.detailButton.setOnClickListener(this::onItemDetailClick);
                holder.detailButton.setTag(item);
                holder.detailButton.setVisibility(View.VISIBLE);
                holder.statusText.setVisibility(View.GONE);
            } else {
                holder.detailButton.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(item.getWorkcellStatus());
            }
        }
    }

    /**
     * Handler for bus event 33. The type and payload are ignored and any such event reloads from
     * page one. The null check covers events that arrive after release2.
     */
    private void onDataChanged(int type, Object data) {
        if (pagedList != null)
            pagedList.resetAndLoad();
    }

    /**
     * Builds one menu entry per filter label. Each lambda captures its own copy of the index,
     * because the loop variable cannot be captured. The offset passed to buildWithOffset is the
     * current filter's label index, for example 2 when selectedStatus is the second status code.
     */
    private void showFilterMenu(View anchor) {
        SheetMenuDialog.Builder builder = new SheetMenuDialog.Builder();
        for (int i = 0; i < filterLabels.length; ++i) {
            int index = i;
            builder.addItem(filterLabels[i], v -> onFilterSelected(index, v));
        }
        // When the menu is dismissed without a choice, the header arrow still turns back.
        builder.setDismissListener(() -> dismissMenu(anchor));
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setWidth(180);
        builder.setActivityAndAnchor(getContext2(), anchor);
        builder.buildWithOffset(statusToIndex(selectedStatus));
    }

    private static void dismissMenu(View anchor) {
        ListHeaderArrowUtils.rotateHeaderArrow(false, anchor);
    }


    /**
     * Opens a delete confirmation for the share; the list reloads only if refreshIfNeeded is told
     * the item was deleted. The delete label is reported as soon as the dialog opens, whatever the
     * user decides.
     */
    private void shareHomework(SShare item) {
        DeleteConfirm.confirmDelete(getContext2(), item.shareId, item.title, this::refreshIfNeeded);
        tracker.reportLabel(ToolStrings.deleteHomework);
    }

    private void refreshIfNeeded(boolean deleted) {
        if (deleted)
            pagedList.resetAndLoad();
    }

    private void onEditClick(SShare item, View v) {
        ClickTracker.onClick(v);
        editShare(item);
    }


    /**
     * Brings a picker value to second precision. Input that already parses with the seconds
     * formatter is returned unchanged. Otherwise it is parsed at minute precision, the
     * milliseconds are copied from the fallback (0 if the fallback does not parse), and it is
     * formatted with the seconds formatter. If both parses fail, the input is returned unchanged.
     */
    private String normalizeDate(String input, String fallback) {
        try {
            DateUtils.dateTimeSecondFormatter.parseCalendar(input);
            return input;
        } catch (ParseException ignored) {
            try {
                Calendar calendar = DateUtils.dateMinuteFormatter.parseCalendar(input);
                calendar.set(Calendar.MILLISECOND, getMillisecond(fallback));
                return DateUtils.dateTimeSecondFormatter.format(calendar);
            } catch (ParseException pe) {
                pe.printStackTrace();
                return input;
            }
        }
    }

    /**
     * Both ends are normalized against the item's stored times before validation. The result of
     * validateTimeRange is not used, because failures already show a toast.
     */
    private void saveTimeRange(String originalStart, SShare item, String name, String start, String end, boolean supportLateTask) {
        start = normalizeDate(start, item.startDateTime);
        end = normalizeDate(end, item.endDateTime);
        validateTimeRange(originalStart, item, name, start, end, supportLateTask);

    }

    /**
     * All three times are parsed at minute precision. The start must be strictly before the end,
     * and the current time must be strictly before the end, or a toast is shown and nothing is
     * saved. A parse failure returns false without a message.
     */
    private boolean validateTimeRange(String originalStart, SShare item, String name, String start, String end, boolean supportLateTask) {
        try {
            Calendar originalCalendar = DateUtils.dateMinuteFormatter.parseCalendar(originalStart);
            Calendar startCalendar = DateUtils.dateMinuteFormatter.parseCalendar(start);
            Calendar endCalendar = DateUtils.dateMinuteFormatter.parseCalendar(end);

            if (!startCalendar.after(endCalendar) && !startCalendar.equals(endCalendar)) {
                Calendar nowCalendar = Calendar.getInstance();
                // Example: the original start is 10:30, the current time 10:00 and the new start
                // 09:50. now+1 minute is 10:01, the original start is after it and the new start
                // is before it, so the start becomes 10:01 and the picker shows that value before
                // saving.
                if (!nowCalendar.after(endCalendar) && !nowCalendar.equals(endCalendar)) {
                    nowCalendar.add(Calendar.MINUTE, 1);
                    if (originalCalendar.after(nowCalendar) && startCalendar.before(nowCalendar)) {
                        start = normalizeDate(DateUtils.dateMinuteFormatter.format(nowCalendar), item.startDateTime);
                        if (this.timePicker != null) {
                            this.timePicker.setText(start);
                        }
                    }
                    this.submitWorkcell(item, name, start, end, supportLateTask);
                    return true;
                }
                ToastUtils.showResToast(this.getContext2(), R.string.message_tst_end_must_greater_current_again);
            } else {
                ToastUtils.showResToast(this.getContext2(), R.string.message_tst_end_must_greater_start_again);
            }
        } catch (ParseException ignored) {

        }
        return false;
    }

    /**
     * Exactly one of the two values passed to the callback is non-null: the shares when the
     * handler reports success, or a ServiceResult wrapping the response and exception when it does
     * not.
     */
    private void onSharesLoaded(ListCallback<SShare> callback, SharesResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.description_hqzy))) {
            callback.onLoaded(response.shares, null);
        } else {
            callback.onLoaded(null, new ServiceResult(response, e));
        }
    }

    /**
     * Returns the millisecond field of a second-precision time string, or 0 if parsing fails for
     * any reason.
     */
    private int getMillisecond(String startDateTime) {
        try {
            Calendar calendar = DateUtils.dateTimeSecondFormatter.parseCalendar(startDateTime);
            return calendar.get(Calendar.MILLISECOND);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Items that are not yet pushed open the full assignment editor, and every other item falls
     * back to editShare. totalDays counts both ends, so a task from Monday to Wednesday gets a
     * daysBetween of 2 and totalDays "3".
     */
    private void onEditAssignClick(SShare item, View v) {
        ClickTracker.onClick(v);
        if (item.isUnpush()) {
            SShareAssignment shareAssignment = item.toShareAssignment();
            int days = DateUtils.dateTimeFormatter.daysBetween(item.startDateTime, item.endDateTime);
            shareAssignment.totalDays = String.valueOf(days + 1);

            // RESULT_OK refreshes while keeping the scroll position and shows an edit-success
            // toast. Result code 1 only refreshes; any other code does nothing.
            AssignTaskOverviewActivity.startShareInGroup(getContext2(), shareAssignment, groupInfo, (resultCode, data) -> {
                if (resultCode == Activity.RESULT_OK) {
                    pagedList.refreshKeepPosition();
                    ToastUtils.showToast(getContext2(), String.format("%s%s", SkinUtils.getString(R.string.button_b_ji_bian), SkinUtils.getString(R.string.message_tst_success)));
                }
                if (resultCode == 1) {
                    pagedList.refreshKeepPosition();
                }
            });
        } else {
            editShare(item);
        }

    }

    /**
     * The picker is given the serial day count that was just fetched, and it is kept in timePicker
     * so the start-time adjustment can update it.
     */
    private void showSerialEditDialog(String title, SShare item, Integer days) {
        TaskTimePicker textSink = new TaskTimePicker(getContext2());
        this.timePicker = textSink;
        textSink.showEditTask(title, item.title, true, days, item.startDateTime, item.endDateTime,item.hasSupportLateTask,
                (name, start, end, supportLateTask) -> {
                    onSerialTimeConfirmed(item, name, start, end, supportLateTask);
                });
    }

    /**
     * The most recent time dialog, AssignTimeDialog or TaskTimePicker. validateTimeRange writes
     * into it when it moves a start time forward.
     */
    private TextSink timePicker;

    /**
     * Compares against the common module's string resources and returns null for the first label
     * or for any label that matches none of them. Null means the query has no status filter.
     */
    private String labelToStatus(String label) {
        if (label.equals(SkinUtils.getString(com.quanevan.tyty.common.R.string.description_q_bu))) {
            return null;
        }
        if (label.equals(SkinUtils.getString(com.quanevan.tyty.common.R.string.description_wks))) {
            return this.statusCodes[0];
        }
        if (label.equals(SkinUtils.getString(com.quanevan.tyty.common.R.string.description_jxz))) {
            return this.statusCodes[1];
        }
        if (label.equals(SkinUtils.getString(com.quanevan.tyty.common.R.string.description_ywj))) {
            return this.statusCodes[2];
        }
        return label.equals(SkinUtils.getString(com.quanevan.tyty.common.R.string.description_ygq)) ? this.statusCodes[3] : null;
    }

    /**
     * The reverse mapping, from a status code to its label index. Null, an empty string or an
     * unknown code gives 0, the no-filter entry; for example "done" gives 3.
     */
    private int statusToIndex(String status) {
        if (TextUtils.isEmpty(status)) {
            return 0;
        }
        if (status.equals(this.statusCodes[0])) {
            return 1;
        }
        if (status.equals(this.statusCodes[1])) {
            return 2;
        }
        if (status.equals(this.statusCodes[2])) {
            return 3;
        }
        return status.equals(this.statusCodes[3]) ? 4 : 0;
    }

    /**
     * A null workcell type returns early because a switch on a null enum would throw. Types other
     * than plan, custom and serial open no preview.
     */
    private void onMediaClick(SShare item, View v) {
        ClickTracker.onClick(v);
        if (item.workcellType == null) {
            return;
        }

        switch (item.workcellType) {
            case plan:
            case custom:
                openMedia(item);
                break;
            case serial:
                openSerialMedia(item);
                break;
        }
    }

    /**
     * Headers are added left to right with relative widths, so their order and weights must match
     * the row layout. The status header is clickable and opens the filter menu only for the
     * partner edition's other types and for non-teacher roles.
     */
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        createHeaderText(SkinUtils.getString(R.string.title_task_title), 5.0F);
        createHeaderText(SkinUtils.getString(R.string.description_qzrq), 3.5F);
        if (AppBootstrap.isPartnerEdition()) {
            if (homeWorkType == eClassHomeWorkType.MyTask) {
                createHeaderText(SkinUtils.getString(R.string.description_wcqk), 2.0F);
            } else {
                addHeaderText(SkinUtils.getString(R.string.description_z_tai), 2.0F, this::onTeacherStatusClick);
            }

        } else {
            if (AppBootstrap.userSession.isTeacherRole()) {
                createHeaderText(SkinUtils.getString(R.string.description_wcqk), 2.0F);
            } else {
                addHeaderButtonWithPadding(SkinUtils.getString(R.string.description_z_tai), 3.5F, 0, 0, this::onStudentStatusClick);
            }
        }
        if (this.canEdit()) {
            this.createHeaderText(SkinUtils.getString(R.string.description_c_zuo_cao), 2.0f);
        }
        // The list asks this object for pages through loadPage, 20 items at a time, and uses
        // bindItem to fill each cell.
        PullToRefreshListView listView = (PullToRefreshListView) this.createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        this.pagedList = new CellPagedListView<SShare, ListView, GroupHomeworkHolder>(this.activity, this, GroupHomeworkHolder.getCreator(), listView, 20);
        this.pagedList.setItemSelectListener(this);
        this.pagedList.setCellListener(this::bindItem);
        // Any bus event with id 33 reloads the list from page one.
        this.eventToken = AppBootstrap.appRuntime.eventBus.subscribe(33, (arg, item) -> {
            this.onDataChanged(arg, item);
        });
        this.tracker = EventLogger.forContext(getContext2());
        this.tracker.reportLabel(ToolStrings.homework);

        // Teachers get a short empty state with a blank description, while other roles get the
        // fuller message with header, content and a hint.
        if (AppBootstrap.userSession.isTeacherRole()) {
            this.pagedList.showEmptyStateWithDesc(R.drawable.ls_default_homework_icon, SkinUtils.getString(R.string.nodata_message_header_no_homework_in_class_yet), "");
        } else {
            this.pagedList.showHomeworkEmpty(R.drawable.ls_default_homework_icon, R.string.nodata_message_header_no_homework_in_class_yet, R.string.nodata_message_content_no_homework_in_class_yet, R.string.nodata_message_content_arrange_stx);
        }

    }


    /**
     * In the partner edition, MyTask lists are never editable. Otherwise editing is allowed for a
     * group admin or teacher, or for a session admin, principal or manager.
     */
    public boolean canEdit() {

        if (AppBootstrap.isPartnerEdition()) {
            if (homeWorkType == eClassHomeWorkType.MyTask) {
                return false;
            }
        }
        return this.groupInfo.amIAdmin() || this.groupInfo.amITeacher() || AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isPrincipalRole() || AppBootstrap.userSession.isManagerRole();
    }

    @Override
    public boolean onItemSelected(int i, SShare item) {
        this.openShareDetail(item);
        return false;
    }

    /**
     * Acts as a toggle for the search button: while searching it clears the keyword, restores the
     * button label and reloads; otherwise it opens an input dialog whose text goes to
     * applySearchKeyword.
     */
    public void toggleSearch(ColorFiltButton searchButton) {
        if (this.searching) {
            this.searching = false;
            this.searchKeyword = null;
            searchButton.setText(SkinUtils.getString(R.string.button_s_suo));
            this.pagedList.resetAndLoad();
        } else {
            InputDialog dialog = new InputDialog(this.getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrzymc), e -> {
                this.applySearchKeyword(searchButton, e);
            });
            dialog.show();
        }
    }

    public void refresh() {
        this.pagedList.resetAndLoad();
    }

    /**
     * The list is given its onReady call before the reference is dropped; the null checks
     * elsewhere in this code rely on the reference being cleared.
     */
    @Override
    public void release2() {
        super.release2();
        if (this.pagedList != null) {
            this.pagedList.onReady();
            this.pagedList = null;
        }
    }

    /**
     * Gaining focus reloads from page one. The adapter flag follows focus in both directions.
     */
    @Override
    public void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        if (this.pagedList != null) {
            if (focused) {
                this.pagedList.resetAndLoad();
            }
            this.pagedList.updateAdapterFlag(focused);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.pagedList != null) {
            this.pagedList.resetAndLoad();
        }
    }

    /**
     * Each call reads searchKeyword and selectedStatus as they are at that moment, so pages from
     * one load all use the same filters only if those fields stay unchanged in between. The
     * done-status filter is always set to all.
     */
    @Override
    public void loadPage(int index, int size, ListCallback<SShare> callback) {
        ServiceRegistry.shareService.queryGroupShares(this.groupInfo.id, eQueryMeidaType.workcell, this.searchKeyword, index, size, this.selectedStatus, this.workcellType, eWorkcellDoneStatus.all, (rsp, ex) -> {
            onSharesLoaded(callback, rsp, ex);
        });
    }

    /**
     * Sends the edited title, start, end and late-task flag for the share. onModifyResult then
     * reloads the list or shows the error.
     */
    public void submitWorkcell(final SShare sShare, String name, String startDate, String endDate, boolean supportLateTask) {
        SGroupWorkcellArgu argu = new SGroupWorkcellArgu();
        argu.shareId = sShare.shareId;
        argu.startDate = startDate;
        argu.endDate = endDate;
        argu.hasSupportLateTask = supportLateTask;
        argu.title = name;
        ServiceRegistry.commentService.saveGroupWorkcellV3(argu, (rsp, ex) -> {
            onModifyResult(rsp, ex);
        });
    }

    private void loadSerialDays(String shareId, ValueCallback2<Integer> onSuccess) {
        ServiceRegistry.shareService.getSerialDays(shareId, (rsp, ex) -> {
            this.onSerialDaysLoaded(onSuccess, rsp, ex);
        });
    }

    /**
     * Passes the item's stored start time as the original start, which validateTimeRange uses to
     * decide whether to move a past start time forward.
     */
    private void onCustomTimeConfirmed(SShare sShare, String name, String start, String end, boolean supportLateTask) {
        this.saveTimeRange(sShare.startDateTime, sShare, name, start, end, supportLateTask);
    }

    private void onSerialTimeConfirmed(SShare sShare, String name, String start, String end, boolean supportLateTask) {
        this.saveTimeRange(sShare.startDateTime, sShare, name, start, end, supportLateTask);
    }

    private void openMedia(SShare sShare) {
        HomeworkPreviewHelper.openTaskPreviewSimple(this.getContext2(), sShare.shareId, sShare.mediaId, sShare.title);
    }

    /**
     * Serial previews also get the start time and status, which the plain preview above does not
     * take.
     */
    private void openSerialMedia(SShare sShare) {
        HomeworkPreviewHelper.openStatusPreview(this.getContext2(), sShare.shareId, sShare.mediaId, sShare.title, sShare.startDateTime, sShare.workcellStatus);
    }

    public boolean isSearching() {
        return this.searching;
    }

    /**
     * The kind of homework list shown. Only MyTask changes behaviour in this code, and only in the
     * partner edition.
     */
    public enum eClassHomeWorkType {
        DefaultTask,
        MyTask,
        ClassTask
    }

}
