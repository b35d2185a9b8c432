/*
 * Lists deleted intention students in a recycle bin, with paging, keyword search, filters, and
 * restore or permanent delete. onRootViewReady looks up the header and batch buttons, sets up the
 * list with 20 rows per page and wires the click handlers. requestPage and loadSearchPage both go
 * through loadPage, which sends searchText and the public filter fields to workService. In batch
 * edit mode, taps collect SelectedStudent entries in selectedItems. The restore and delete buttons
 * copy their ids into an array and confirm in a dialog before calling execRecycleBin. After a
 * successful action or a search change, the list is refreshed through onStop.
 */
package app.galrodex;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.IntentionStudentsListResponse;
import com.quanevan.service.social.model.SIntentionStudent;
import com.quanevan.service.social.model.eExecType;
import com.quanevan.tyty.common.customView.BatchButton;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.intention.IntentionDetailActivity;
import com.quanevan.tyty.inst.ui.manage.PullListPage;

import app.helper.ViewStyleHelper;
import app.session.ListCallback;
import app.session.ServiceResult;
import app.util.DefaultIconRes;
import app.util.ToastUtils;
import resource.SkinUtils;
import ui.cell.Cell;
import tracking.ClickTracker;

import java.util.ArrayList;

//回收站意向学生列表标签组件
public class RecycleBinStudentList extends PullListPage<SIntentionStudent> {

    /**
     * Rows selected in edit mode, matched by student id. It is created in onRootViewReady, so
     * every handler that uses it relies on that having run.
     */
    private ArrayList<SelectedStudent> selectedItems;
    public boolean searching;
    /**
     * Sent as the keyword in every page request; an empty string means no search.
     */
    public String searchText = "";
    /**
     * Rows per page, also used in loadPage to turn a row offset into a page number.
     */
    private int pageSize = 20;
    /**
     * When true, tapping a row toggles its selection instead of opening details, and each row's
     * action button is disabled.
     */
    private boolean editMode = false;
    private BatchButton batchButton;
    private ColorFiltImageView batchCloseButton;
    private Button restoreButton;
    private Button deleteButton;
    private TextView headerNameText;
    private ColorFiltButton filterButton;

    public RecycleBinStudentList(BaseActivity activity) {
        super(activity, R.layout.subview_recycle_bin_clue);
    }

    /**
     * Asks for confirmation before restoring the given ids. ids is a separate array, so clearing
     * selectedItems on dismiss does not change what gets restored.
     */
    private void showRestoreDialog(final String[] ids) {
        MessageDialog dlg = new MessageDialog(getBaseActivity());
        dlg.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dlg.setMessageText(SkinUtils.getString(R.string.description_hyyxzyh));
        dlg.addButton(SkinUtils.getString(R.string.button_q_xiao), null);
        dlg.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {

            @Override
            public void onClick(View v ) {
                recoverUsers(ids);
            }
        });
        // 对话框关闭后清空选中状态
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog ) {
                // The selection is dropped however the dialog closes, whether confirmed or
                // cancelled, and rows are redrawn to clear their check state.
                selectedItems.clear();
                listAdapter.notifyDataChanged();
            }
        });
        dlg.show();
    }

    private void toggleEditMode() {
        // Switching on hides the batch button and shows close, restore and delete. Switching off
        // reverses this and also discards the selection.
        editMode = !editMode;
        batchButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
        batchCloseButton.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
        restoreButton.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
        deleteButton.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
        if (!editMode) {
            selectedItems.clear();
        }
        // Rows are redrawn so their checkboxes and action buttons follow the new mode.
        listAdapter.notifyDataChanged();
    }

    /**
     * Same flow as showRestoreDialog, but with a wider fixed-width dialog and a permanent-delete
     * message.
     */
    private void showDeleteDialog(final String[] ids) {
        MessageDialog dlg = new MessageDialog(getBaseActivity());
        dlg.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dlg.setFixedWidth(true);
        dlg.setFixedWidthDp(580);
        dlg.setMessageText(SkinUtils.getString(R.string.description_course_delete_yhjcappzcdsc));
        dlg.addButton(SkinUtils.getString(R.string.button_q_xiao), null);
        dlg.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {

            @Override
            public void onClick(View v ) {
                deleteUsers(ids);
            }
        });
        // 对话框关闭后清空选中状态
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog ) {
                selectedItems.clear();
                listAdapter.notifyDataChanged();
            }
        });
        dlg.show();
    }

    private void loadPage(int pageOffset, final ListCallback<SIntentionStudent> callback ) {
        // Turns the row offset into a one-based page number; for example, offset 40 with pageSize
        // 20 gives page 3. The pageSize passed to requestPage is not used here.
        int page = pageOffset / pageSize + 1;
        // The adapter's state display is enabled only while no filter field is set.
        listAdapter.setStateEnabled(!hasActiveFilter());
        ServiceRegistry.workService.getIntentionStudents(page,
                pageSize,
                enrollSourceId,
                createStartDate,
                createEndDate,
                deleteStartDate,
                deleteEndDate,
                searchText,
                deleteUserId,
                deleteUserName,
                deleteReasonType,
                new ServiceCallback<IntentionStudentsListResponse>() {

                    @Override
                    public void onResult(IntentionStudentsListResponse result, Exception error ) {
                        // On failure the callback gets a ServiceResult holding the response and
                        // error in place of data.
                        boolean noError = ErrorHandler.handleErrorWithMessage(getBaseActivity(),
                                result.data,
                                error,
                                SkinUtils.getString(R.string.message_tst_get) + SkinUtils.getString(R.string.button_gyc));
                        if (noError) {
                            callback.onDataLoaded(result.data.list, null);
                        } else {
                            callback.onDataLoaded(null, new ServiceResult(result, error));
                        }
                    }
                });
    }

    private void setupClickListeners() {
        // 编辑模式切换
        batchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v ) {
                ClickTracker.onClick(v);
                toggleEditMode();
            }
        });
        // The close icon leaves edit mode through the same toggle the batch button uses to enter
        // it.
        batchCloseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v ) {
                ClickTracker.onClick(v);
                toggleEditMode();
            }
        });

        // 恢复按钮
        restoreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v ) {
                ClickTracker.onClick(v);
                // With nothing selected, a toast asks for a selection and no dialog opens.
                if (selectedItems.size() < 1) {
                    ToastUtils.showToastFor(getBaseActivity(), SkinUtils.getString(R.string.message_tst_select_user_first), 0);
                } else {
                    // Ids are copied out as strings, one per selected entry, in selection order.
                    String[] ids = new String[selectedItems.size()];
                    for (int i = 0; i < selectedItems.size(); i++) {
                        ids[i] = String.valueOf(selectedItems.get(i).student.id);
                    }
                    showRestoreDialog(ids);
                }
            }
        });

        // 彻底删除按钮
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v ) {
                ClickTracker.onClick(v);
                if (selectedItems.size() < 1) {
                    ToastUtils.showToastFor(getBaseActivity(), SkinUtils.getString(R.string.message_tst_select_user_first), 0);
                } else {
                    String[] ids = new String[selectedItems.size()];
                    for (int i = 0; i < selectedItems.size(); i++) {
                        ids[i] = String.valueOf(selectedItems.get(i).student.id);
                    }
                    showDeleteDialog(ids);
                }
            }
        });
    }

    /**
     * Sends the recovery exec type with the ids. On success, the selection is cleared and onStop
     * refreshes the list; edit mode stays as it was.
     */
    private void recoverUsers(String[] ids) {
        ServiceRegistry.workService.execRecycleBin(eExecType.recovery.toString(),
                ids,
                new ServiceCallback<ServiceResponse>() {

                    @Override
                    public void onResult(ServiceResponse resp, Exception error ) {
                        boolean ok = ErrorHandler.handleErrorAndShow(getBaseActivity(),
                                resp,
                                error,
                                SkinUtils.getString(R.string.button_h_yuan),
                                true);
                        if (ok) {
                            selectedItems.clear();
                            onStop();
                        }
                    }
                });
    }

    /**
     * Same as recoverUsers but with the delete exec type.
     */
    private void deleteUsers(String[] ids) {
        ServiceRegistry.workService.execRecycleBin(eExecType.delete.toString(),
                ids,
                new ServiceCallback<ServiceResponse>() {

                    @Override
                    public void onResult(ServiceResponse resp, Exception error ) {
                        boolean ok = ErrorHandler.handleErrorAndShow(getBaseActivity(),
                                resp,
                                error,
                                SkinUtils.getString(R.string.button_s_chu),
                                true);
                        if (ok) {
                            selectedItems.clear();
                            onStop();
                        }
                    }
                });
    }

    private void showItemMenu(final SIntentionStudent student, final int position, final DeletedStudentHolder holder) {
        SheetMenuPresenter.SheetMenuBuilder menu = new SheetMenuPresenter.SheetMenuBuilder();
        // 特定跟进类型不显示恢复项
        if (!TextUtils.equals(String.valueOf(student.traceType), AppUtils.valueTen)) {
            menu.addItem(SkinUtils.getString(R.string.button_h_yuan), new View.OnClickListener() {

                @Override
                public void onClick(View view ) {
                    ClickTracker.onClick(view);
                    String[] ids = new String[]{String.valueOf(student.id)};
                    showRestoreDialog(ids);
                }
            });
        }

        menu.addItem(SkinUtils.getString(R.string.description_cdsc), new View.OnClickListener() {

            @Override
            public void onClick(View view ) {
                ClickTracker.onClick(view);
                String[] ids = new String[]{String.valueOf(student.id)};
                showDeleteDialog(ids);
            }
        });
        menu.setStyle(LSSheetMenu.Style.itemStyle);
        menu.setTitleRes(180);
        // The menu drops down from this row's action button.
        menu.setActivityAndAnchor(getBaseActivity(), holder.actionButton);
        menu.buildDropDownDimmed();
    }

    /**
     * Both arguments are ignored. It restarts paging when the adapter exists, which is why it can
     * serve as both the pending-task handler and applyFilter's reload.
     */
    private void reloadList(int what, Object data ) {
        if (listAdapter != null) {
            listAdapter.resetAndLoad();
        }
    }

    /**
     * Removes the entry with the same student id if there is one, otherwise adds one, so repeated
     * taps alternate between selected and not selected.
     */
    private void toggleSelection(int position, SIntentionStudent student) {
        SelectedStudent selectedStudent = null;
        for (SelectedStudent item : selectedItems) {
            if (item.student.id == student.id) {
                selectedStudent = item;
                break;
            }
        }
        if (selectedStudent != null) {
            selectedItems.remove(selectedStudent);
        } else {
            SelectedStudent newItem = new SelectedStudent(position, student);
            selectedItems.add(newItem);
        }
    }

    /**
     * When not searching, prompts for a keyword; when already searching, a call clears the search
     * instead.
     */
    public void toggleSearch() {
        if (!searching) {
            InputDialog dlg = new InputDialog(getBaseActivity(),
                    SkinUtils.getString(R.string.button_s_suo),
                    "",
                    SkinUtils.getString(R.string.description_qsryhmhsjhjxss),
                    new InputDialog.ConfirmListener() {

                        @Override
                        public void onConfirm(String value ) {
                            // An empty keyword closes the dialog without starting a search, and
                            // searching stays false.
                            if (TextUtils.isEmpty(value)) {
                                return;
                            }
                            searching = true;
                            searchText = value;
                            // onStop refreshes the list so the new searchText takes effect. The
                            // filter button is shown while a search is active and hidden when it
                            // is cleared.
                            onStop();
                            if (filterButton != null) {
                                filterButton.setVisibility(View.VISIBLE);
                            }
                        }
                    });
            dlg.show();
        } else {
            // 取消搜索
            searching = false;
            searchText = "";
            onStop();
            if (filterButton != null) {
                filterButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public Class<?> getCellClass() {
        return DeletedStudentHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent ) {
        return new DeletedStudentHolder().createView(getInflater(), parent);
    }

    @Override
    public void bindCell(final int position, View convertView, final SIntentionStudent student) {
        // Rows whose tag is not a DeletedStudentHolder are left untouched.
        if (convertView.getTag() instanceof DeletedStudentHolder) {
            final DeletedStudentHolder holder = (DeletedStudentHolder) convertView.getTag();
            SIntentionStudent selected = null;
            // isSelected is rebuilt from selectedItems on each bind, so a reused row shows the
            // current selection rather than a stale flag.
            for (SelectedStudent item : selectedItems) {
                if (item.student.id == student.id) {
                    selected = item.student;
                    break;
                }
            }
            student.isSelected = (selected != null);
            holder.bindStudent(student);
            // Outside edit mode, the action button opens the row menu. In edit mode its listener
            // is removed and it is styled as disabled.
            if (!editMode) {
                holder.actionButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view ) {
                        ClickTracker.onClick(view);
                        showItemMenu(student, position, holder);
                    }
                });
                ViewStyleHelper.setVerticalButtonEnabled(holder.actionButton, true);
            } else {
                holder.actionButton.setOnClickListener(null);
                ViewStyleHelper.setVerticalButtonEnabled(holder.actionButton, false);
            }
            // Checkboxes show only in edit mode; INVISIBLE keeps their space, so the row layout
            // does not shift when the mode changes.
            holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    protected void onRootViewReady() {
        // The selection list is created here, before any click handler or bind can use it.
        selectedItems = new ArrayList<>();
        batchButton = (BatchButton) findView(R.id.manager_batch_btn);
        batchCloseButton = (ColorFiltImageView) findView(R.id.manager_batch_btn_close);
        restoreButton = (Button) findView(R.id.manager_restore);
        deleteButton = (Button) findView(R.id.manager_delete_users);
        headerNameText = (TextView) findView(R.id.tv_header_name_one);
        headerNameText.setText(SkinUtils.getString(R.string.description_x_suo));
        initListView(R.id.recycle_bin_listview, pageSize);
        // Empty state shown when no rows come back; the icon id comes from DefaultIconRes.
        listAdapter.showEmptyStateWithDesc(DefaultIconRes.getDefaultIconRes(101),
                SkinUtils.getString(R.string.nodata_message_header_no_intention_student_yet),
                "");
        listAdapter.refreshKeepPosition();
        setupClickListeners();
        // Pending task 98 reloads the list from its first page, whatever data it carries.
        addPendingTask(98, (msgId, data) -> {reloadList(msgId, data);});
    }

    @Override
    protected void requestPage(int pageOffset, int pageSize, final ListCallback<SIntentionStudent> callback ) {
        // All paging goes through loadPage, which reads the search text and filters from fields.
        loadPage(pageOffset, callback);
    }

    /**
     * Clears the search without a dialog, hides the filter button, then refreshes.
     */
    public void resetSearch() {
        if (filterButton != null) {
            filterButton.setVisibility(View.GONE);
        }
        searching = false;
        searchText = "";
        onStop();
    }

    @Override
    protected void loadSearchPage(String keyword, int pageOffset, int pageSize, final ListCallback<SIntentionStudent> callback ) {
        // The keyword argument is not used; loadPage takes the keyword from searchText.
        loadPage(pageOffset, callback);
    }

    @Override
    public void setCellVisible(View convertView, boolean visible) {
        // Only tags that are Cell instances are updated; others are ignored.
        if (convertView.getTag() instanceof Cell) {
            Cell cell = (Cell) convertView.getTag();
            cell.setSelectable(visible);
        }
    }

    @Override
    public boolean onItemSelected(int position, SIntentionStudent student) {
        // In edit mode a tap toggles selection. Otherwise it sets isCycleBin to 1 on the student
        // and opens its detail screen.
        if (editMode) {
            toggleSelection(position, student);
            listAdapter.notifyDataChanged();
        } else {
            student.isCycleBin = 1;
            IntentionDetailActivity.startWithStudent(getBaseActivity(), student);
        }
        return false;
    }

    @Override
    public void onStop() {
        // After the base handling, the adapter refresh makes this the reload path used after
        // search changes and after a successful restore or delete.
        super.onStop();
        if (listAdapter != null) {
            listAdapter.refreshKeepPosition();
        }
    }

    /** Reloads the list from its first page with the filters that the filter panel set. */
    public void applyFilter() {
        // reloadList ignores both arguments.
        reloadList(0, null);
    }

    public void setFilterButton(ColorFiltButton button) {
        this.filterButton = button;
    }

    /**
     * True when any of seven filter fields is non-empty; searchText, deleteUserName and
     * enrollSourceTitle are not counted.
     */
    public boolean hasActiveFilter() {
        return !TextUtils.isEmpty(enrollSourceId)
                || !TextUtils.isEmpty(createStartDate)
                || !TextUtils.isEmpty(createEndDate)
                || !TextUtils.isEmpty(deleteStartDate)
                || !TextUtils.isEmpty(deleteEndDate)
                || !TextUtils.isEmpty(deleteUserId)
                || !TextUtils.isEmpty(deleteReasonType);
    }

    /**
     * Filter values set from outside, all empty by default; loadPage sends every one except
     * enrollSourceTitle to the service.
     */
    public String enrollSourceId = "";
    public String enrollSourceTitle = "";
    public String createStartDate = "";
    public String createEndDate = "";
    public String deleteUserName = "";
    public String deleteUserId = "";
    public String deleteStartDate = "";
    public String deleteEndDate = "";
    public String deleteReasonType = "";

    /**
     * Selection entry holding a student and the row position at which it was selected.
     */
    public static class SelectedStudent {

        public int position;
        public SIntentionStudent student;

        public SelectedStudent(int position, SIntentionStudent student ) {
            this.position = position;
            this.student = student;
        }
    }
}
