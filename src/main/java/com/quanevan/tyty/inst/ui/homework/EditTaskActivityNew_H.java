/*
 * Android screen that lists a workcell's task settings, lets the user add, edit, copy, reorder and
 * batch-delete them, and then preview or return the edited workcell. onCreate reads the workcell
 * arguments from the intent, initialises EditTaskPresenter and builds the views. The presenter
 * loads the workcell and reports back through the view callbacks, chiefly setStatus. setStatus
 * rebuilds the category row of task types and the flat entries list shown by EditTaskAdapter_H,
 * and it creates that adapter on its first call. Edits go through the presenter, which regroups
 * settings into a per-type map that this screen reads again on every refresh.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.helper.widget.Layer;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.ExtendConfig;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.LessonQuestionResponse;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ShadowLayout.AutoShadowLayout;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.ui.books.ExamPreviewH5Activity;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.homework.adapter.EditTaskAdapter_H;
import com.quanevan.tyty.inst.ui.homework.model.TaskSettingEntry;
import com.quanevan.tyty.inst.ui.homework.workcell.item.TaskTypeViewHolder;
import com.zhy.autolayout.AutoConstraintLayout;

import app.device.SizeUtils;
import app.homework.dialog.RenameWorkcellDialog;
import app.homework3.WorkcellSummary;
import app.session.ListCallback;
import app.util.ToastUtils;
import app.util.Vibration;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import homework.tasktype.TaskTypeCountAdapter;
import homework.view.WorkcellDetailView;
import tracking.ClickTracker;
import resource.SkinUtils;
import ui.header.HeaderBarTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * 布置任务的页面
 */
public class EditTaskActivityNew_H extends ViewBaseActivity<WorkcellDetailView, EditTaskPresenter> implements WorkcellDetailView {

    /**
     * Read from the "fromModel" extra; when true the bottom action bar is hidden in initView, and
     * the flag is also passed to the task adapter.
     */
    private boolean fromModel;
    private boolean newCreate;
    /**
     * Decides whether the save button opens the assign overview or returns the workcell as this
     * screen's result.
     */
    private boolean isFastAssign;//是否为快捷发布

    /**
     * Taken from the first task setting each time showWorkcell gets a workcell with at least one
     * setting.
     */
    private List<ExtendConfig> extendConfigs;
    private String workcellId;
    /**
     * Set to "normal" for serial workcells when built from plain extras; the preview compares it
     * with "normal".
     */
    private String workcellModel;
    private eWorkcellType workcellType;
    private String workcellTitle;
    /**
     * When present it supplies id, type, title and model; launchWorkcellPreview writes shareId and
     * possibly title into it before handing it on.
     */
    private SWorkcellArgu workcellArgu;

    private View addTaskContainer;

    private RecyclerView recyclerView;
    private EditTaskAdapter_H taskAdapter;
    private ColorFiltButton headerButton;

    private View contentContainer;
    private HeaderBarTitle headerTitle;

    /**
     * Rows shown by taskAdapter, which is constructed with this list; rebuildEntries clears and
     * refills the same list instance, and callers then notify the adapter.
     */
    private List<TaskSettingEntry> entries = new ArrayList<>();
    /**
     * -1 means no drag has started. onItemDragEnd compares it with the drop position.
     */
    int dragPosition = -1;//记录拖拽开始时的位置
    /**
     * Created once when the adapter is first built and reused whenever drag is re-enabled after
     * batch delete, a category switch or a reorder request.
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * Toggled by the select-all control and recomputed by refreshSelectAll from the settings of
     * the selected category.
     */
    private boolean isAllSelected = false;
    /**
     * While true, tapping a row toggles its delete selection instead of opening it, and drag is
     * disabled.
     */
    private boolean batchDelMode;//批量删除模式
    /**
     * Both are recomputed from scratch by updateDeleteButton; onDeleteConfirmed sends the ids to
     * the presenter.
     */
    private int selectedDelCount;
    private List<String> selectedDelIds = new ArrayList<>();

    private View actionLayout;

    private View batchDeleteLayout;//底部批量删除
    private ColorFiltButton deleteConfirmButton;
    private ImageView selectAllCheckBox;//全选按钮
    /**
     * Add-type control, hidden while batch delete is shown and shown again by setBottomVisibility
     * or cancel.
     */
    private Layer addTypeLayer;

    /**
     * Drives the horizontal task-type category row; its items come synchronously from the
     * presenter's task groups through loadTaskGroupsData.
     */
    private RecyclerViewBinder<TaskTypeCountAdapter.TaskTypeCount, TaskTypeViewHolder> categoryBinder;
    private AutoConstraintLayout categoryContainer;
    private TaskTypeCountAdapter typeAdapter;

    /**
     * Dismissed on destroy and by the event-bus callbacks registered in registerEventCallbacks.
     */
    private RenameWorkcellDialog renameDialog;


    /**
     * If the workcell has no settings the previous extendConfigs value is kept.
     */
    @Override
    public void showWorkcell(SWorkcell workcell) {

        if(!workcell.taskSettings.isEmpty()){
            extendConfigs = workcell.taskSettings.get(0).extendConfigs;
        }
    }

    @Override
    public void showWorkcellPreview(SWorkcell workcell) {

    }

    /**
     * Opens the H5 preview page with the given URL under the "enterUrl" extra; openSettingPreview
     * also uses it for exam papers that already carry a URL.
     */
    @Override
    public void showSubmitResult(String url) {
        Intent intent = new Intent(getHostActivity(), ExamPreviewH5Activity.class);
        intent.putExtra("enterUrl", url);
        startActivity(intent);
    }

    /**
     * Called on back; when a workcell is loaded it is returned as JSON with RESULT_OK, otherwise
     * the screen finishes without setting a result.
     */
    @Override
    public void onDismiss2() {
        if (presenter.getWorkcell() != null){
            Intent data = new Intent();
            AppUtils.putJsonExtra(data, presenter.getWorkcell());
            setResult(Activity.RESULT_OK, data);
        }
        finish();
    }

    @Override
    protected EditTaskPresenter createPresenter() {
        return new EditTaskPresenter(getHostActivity());
    }

    /**
     * After the base reset, event 34 is posted on the app event bus with no payload.
     */
    @Override
    protected void resetState() {
        super.resetState();
        AppBootstrap.appRuntime.eventBus.post(34,null);
    }

    /**
     * Used by the add buttons for non-serial workcells and by onAddLlClick when no specific
     * category is selected.
     */
    @Override
    public void clearForm() {//简单作业直接添加自定义任务，否则显示题型选择

        if (AppBootstrap.kidsSetting.isSimpleHomework()){
            presenter.getModeStrategy().createTask(eTaskType.custom);

        }else {
            showTaskTypeChooser();
        }
    }

    /**
     * Main refresh after the presenter changes data. Batch delete is always left first, and
     * wasBatchDel records whether it was on so drag can be restored. If the presenter has task
     * types, categories and entries are rebuilt and the list is shown; otherwise only the add-task
     * placeholder remains.
     */
    @Override
    public void setStatus(boolean updated, int last) {//更新UI显示
        boolean wasBatchDel = batchDelMode;
        setBatchDelMode(false);
        if (((EditTaskPresenter)presenter).getTaskTypes() != null) {
            typeAdapter.setTaskType(presenter.getSelectedType());
            categoryBinder.refresh();
            if (updated) {
                // After an add, the last category item is selected.
                categoryBinder.selectPosition(categoryBinder.getItems().size() - 1, false);
            }
            rebuildEntries();
            // An empty task-type list flips the screen to the add-task placeholder.
            setBottomVisibility(((EditTaskPresenter)presenter).getTaskTypes().size() > 0);
            if (taskAdapter != null) {
                // Leaving batch delete disabled drag, so it is switched back on only when the all
                // category is selected.
                if (wasBatchDel && presenter.getSelectedType() == eTaskType.all) {
                    taskAdapter.enableDragItem(itemTouchHelper);
                }
                taskAdapter.notifyDataSetChanged();
                // The index counts every row, headers included for plan workcells; with 5 rows it
                // is 4. Index 0 is not scrolled to because that row is already at the top.
                int newItemIndex = taskAdapter.getData().size() - 1;
                // 自动滚动到最新添加的任务
                if (newItemIndex > 0 && updated) {
                    recyclerView.scrollToPosition(newItemIndex);
                }
            } else {
                taskAdapter = new EditTaskAdapter_H(getHostActivity(),entries, fromModel, workcellType, workcellModel,new TaskSettingActionListener() {
                    @Override
                    public void onSettingRemove(STaskSetting setting, View view, int position) {
                        showDeleteSettingDialog(setting);
                    }

                    @Override
                    public void onSettingToggle(STaskSetting setting, View view, int position) {
                        //批量删除模式
                        if (batchDelMode) {
                            setting.isSelectedDel = !setting.isSelectedDel;
                            refreshSelectAll();
                        } else {//跳转至题目编辑
                            // In plan workcells, exam and exam-paper tasks open a preview instead
                            // of the editor.
                            if (workcellType == eWorkcellType.plan && (setting.taskType == eTaskType.examinationPaper || setting.taskType == eTaskType.exam)) {
                                openSettingPreview(setting);
                            } else {
                                presenter.editSettingTask(setting);
                            }
                        }
                    }

                    @Override
                    public void onSettingCopy(STaskSetting setting, View view, int position) {//复制
                        presenter.getModeStrategy().copyTask(setting);
                    }

                    @Override
                    public void onSettingSelected(STaskSetting setting) {
                        presenter.editSettingTask(setting);
                    }

                    @Override
                    public void onSettingEdit(STaskSetting setting, View view, int position) {
                        showNumberInputDialog(setting, position);
                    }
                });
                recyclerView.setAdapter(taskAdapter);
                //拖动排序
                ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(taskAdapter);
                itemDragAndSwipeCallback.b(ItemTouchHelper.UP | ItemTouchHelper.DOWN);
                // The touch helper is attached once, when the adapter is first built; later
                // refreshes only enable or disable dragging on the adapter.
                itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
                itemTouchHelper.attachToRecyclerView(recyclerView);
                taskAdapter.enableDragItem(itemTouchHelper);
                //拖拽监听
                taskAdapter.setOnItemDragListener(new OnItemDragListener() {
                    @Override
                    public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                        // The start position is kept so onItemDragEnd can tell when an item was
                        // dropped back in place.
                        dragPosition = pos;
                        Vibration.vibrate2(getHostActivity());
                        // Only rows whose root is an AutoShadowLayout get the drag highlight.
                        // onItemDragEnd undoes it the same way.
                        if (viewHolder.itemView instanceof AutoShadowLayout){
                            ((AutoShadowLayout)viewHolder.itemView).setShadowHidden(false);
                            ((AutoShadowLayout)viewHolder.itemView).setLayoutBackground(SkinUtils.getColor(R.color.ls_qipei_common_bg_color));
                        }
                        LSLogUtils.d("开始 拖拽第" + pos + "个");
                    }

                    @Override
                    public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int pos, RecyclerView.ViewHolder target, int pos2) {

                    }

                    @Override
                    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int finalPos) {
                        if (viewHolder.itemView instanceof AutoShadowLayout){
                            ((AutoShadowLayout)viewHolder.itemView).setShadowHidden(true);
                            ((AutoShadowLayout)viewHolder.itemView).setLayoutBackground(SkinUtils.getColor(R.color.transparent));
                        }
                        LSLogUtils.d("结束 拖拽第" + finalPos + "个");
                        // A drop back at the starting position changes nothing, so no sync or
                        // server request happens.
                        if (dragPosition == finalPos) {
                            return;
                        }
                        // The setting read at the drop position is taken as the dragged one,
                        // before the list is rebuilt.
                        STaskSetting draggedTask = taskAdapter.getData().get(finalPos).t;
                        // Writes the on-screen order back to the workcell and regroups it, so the
                        // per-type list read next reflects the new order.
                        syncTaskSettings();
                        List<STaskSetting> currentSettings = presenter.getSelectedType() != null ? presenter.getTaskMap().get(presenter.getSelectedType()) : null;
                        boolean startFound = false;
                        int actualStart = finalPos;
                        // The adapter position counts header rows in plan workcells, so the
                        // setting's index is looked up by id in the header-free list. For example,
                        // with a header at 0 and settings at 1 and 2, a drop at 2 gives
                        // actualStart 1.
                        for (int i = 0; i < currentSettings.size(); i++) {
                            if (TextUtils.equals(draggedTask.id, currentSettings.get(i).id)) {
                                actualStart = i;
                                startFound = true;
                                break;
                            }
                        }
                        // Dragging stays off until the reorder callback runs; that callback
                        // re-enables it and resets dragPosition whatever the success value is.
                        if (startFound) {//告诉服务器更新顺序
                            taskAdapter.disableDragItem();
                            presenter.reorderSetting(draggedTask.id, String.valueOf(actualStart), success -> {
                                taskAdapter.enableDragItem(itemTouchHelper);
                                dragPosition = -1;
                            });
                        }
                        // The UI is rebuilt from the regrouped data at once, without waiting for
                        // the server reply and without scrolling.
                        setStatus(false, currentSettings.size() - 1);
                    }
                });
            }
        } else {
            contentContainer.setVisibility(View.GONE);
            categoryContainer.setVisibility(View.GONE);
            addTaskContainer.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected boolean usePortLayout() {
        return false;
    }

    /**
     * Without extras the method returns before initView, so no content or presenter load is set
     * up. Workcell fields come either from a JSON SWorkcellArgu extra or from the separate extras
     * written by startFromActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getExtras() == null) {
            return;
        }

        workcellArgu = AppUtils.getJsonExtraByClass(getIntent(), SWorkcellArgu.class);
        if (workcellArgu != null) {
            workcellId = workcellArgu.workcellId;
            workcellType = workcellArgu.workcellType;
            workcellTitle = workcellArgu.title;
            workcellModel = workcellArgu.workcellModel;
        }else {
            workcellId = getIntent().getStringExtra("workcellIdKey");
            // The type is stored as a Serializable extra, so it is read back through the extras
            // bundle and cast.
            workcellType = (eWorkcellType) getIntent().getExtras().get("workcellType");
            workcellTitle = getIntent().getStringExtra("workcellTitle");
            workcellModel = workcellType == eWorkcellType.serial ? "normal" : null;
        }

        newCreate = getIntent().getBooleanExtra("newCreate", false);
        fromModel = getIntent().getBooleanExtra("fromModel", false);
        isFastAssign = getIntent().getBooleanExtra("isFastAssign", false);

        String shareId = getIntent().getStringExtra("shareId");
        String draftId = getIntent().getStringExtra("draftId");

        // The presenter starts on the all type and groups settings by type, which the category row
        // and the per-type task map depend on.
        presenter.initTask(workcellId, workcellType, newCreate, eTaskType.all);
        presenter.setGroupedByType(true);

        // Shared ids are passed only when a share id is present; the draft id may be null.
        if (!TextUtils.isEmpty(shareId)) {
            presenter.setSharedIds(shareId, draftId);
        }

        // initView calls presenter.loadWorkcell, so it must run after initTask.
        initView();
        registerEventCallbacks();
    }

    @Override
    protected void onDestroy() {
        if (renameDialog != null){
            renameDialog.dismiss();
            renameDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Builds the header, whose button opens the preview, the content layout, the task list and the
     * category row. It then asks the presenter to load the workcell; the results arrive later
     * through the view callbacks.
     */
    private void initView() {

        setHeaderWithBinder(headerTitle = new HeaderBarTitle(SkinUtils.getString(R.string.title_task_content), true));
        headerTitle.enableFullWidthMarquee();
        headerTitle.setTitlePadding2(20, 0, 40, 0);
        headerButton = headerTitle.addStringButton(R.string.button_y_lan);
        headerButton.setOnClickListener(v -> onConfirmClick(v));

        setContentLayoutWithMargins(R.layout.activity_edit_task_new, SizeUtils.scaleHeight(20), 0, SizeUtils.scaleHeight(20), SizeUtils.scaleHeight(20));

        deleteConfirmButton = findViewById(R.id.btn_delete_confirm);
        deleteConfirmButton.setOnClickListener(v -> onDeleteConfirmClick(v));
        contentContainer = findView2(R.id.container_layout);
        actionLayout = findViewById(R.id.action_ll);
        batchDeleteLayout = findViewById(R.id.batch_delete_layout);
        // Workcells opened from a model get no bottom action bar.
        if (fromModel) {
            actionLayout.setVisibility(View.GONE);
        }

        findViewById(R.id.ll_add).setOnClickListener(v -> onAddLlClick(v));
        findView2(R.id.btn_confirm).setOnClickListener(v -> onSaveClick(v));
        findView2(R.id.iv_add_task).setOnClickListener(v -> onAddTaskClick(v));
        selectAllCheckBox = findView2(R.id.select_all_checkBox);
        findView2(R.id.batch_delete_tv).setOnClickListener(this::onBatchDeleteClick);
        findView2(R.id.btn_delete_cancle).setOnClickListener(this::onBatchDeleteCancelClick);
        findView2(R.id.check_layer).setOnClickListener(this::onSelectAllClick);
        recyclerView = findView2(R.id.activity_edit_task_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity(), RecyclerView.VERTICAL, false));
        categoryContainer = findView2(R.id.activity_edit_task_category_rv_container);
        RecyclerView categoryRecycler = findView2(R.id.activity_edit_task_category_rv);
        categoryBinder = new RecyclerViewBinder<>(getHostActivity(), categoryRecycler, null, 1, 1);
        typeAdapter = new TaskTypeCountAdapter();
        // Category items are not fetched; the loader hands over the presenter's current groups.
        categoryBinder.setup((stPager, staffGroupPager, listCallback) -> loadTaskGroupsData(stPager, staffGroupPager, listCallback), typeAdapter, -1);
        categoryBinder.setOnItemClickListener((holder, position, item) -> onTaskTypeSelected(holder, position, item));
        addTaskContainer = findView2(R.id.add_task_container);

        presenter.loadWorkcell();

        addTypeLayer = findView2(R.id.add_type_layer);
        addTypeLayer.setOnClickListener(v -> onAddTypeLayerClick(v));

        // Until setStatus reports task types, only the add-task placeholder is visible.
        setBottomVisibility(false);

    }

    /**
     * The paging arguments are ignored and the whole group list is delivered in a single callback
     * with a null second argument.
     */
    private void loadTaskGroupsData(int stPager, int staffGroupPager, ListCallback listCallback) {

        listCallback.onDataLoaded(((EditTaskPresenter)presenter).getTaskGroups(), null);
    }

    /**
     * Only flags the rows; callers must notify the adapter. In plan workcells, header rows are
     * skipped because they are titles and not settings.
     */
    private void setBatchDelMode(boolean enable) {
        batchDelMode = enable;
        if (workcellType == eWorkcellType.plan){
            for (int i = 0; i < entries.size(); i++) {
                if (!entries.get(i).isHeader){
                    entries.get(i).isBatchDel = enable;
                }
            }
        }else {
            for (int i = 0; i < entries.size(); i++) {
                entries.get(i).isBatchDel = enable;
            }
        }

    }

    /**
     * true shows the list, categories and action bar; false shows only the add-task placeholder.
     * Either way the batch-delete bar is hidden, the delete button is reset and select-all is
     * shown unchecked.
     */
    private void setBottomVisibility(boolean visibility) {
        headerButton.setCanClickable(visibility);
        addTaskContainer.setVisibility(visibility ? View.GONE : View.VISIBLE);
        contentContainer.setVisibility(visibility ? View.VISIBLE : View.GONE);
        categoryContainer.setVisibility(visibility ? View.VISIBLE : View.GONE);
        batchDeleteLayout.setVisibility(View.GONE);
        actionLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
        addTypeLayer.setVisibility(View.VISIBLE);
        updateDeleteButton();
        selectAllCheckBox.setBackgroundResource(R.drawable.bg_delete_item_unselect);
    }

    /**
     * Switches the presenter and category adapter to the tapped type, rebuilds the rows and
     * scrolls to the top. refreshSelectAll updates the checkbox for the new category.
     */
    private void onTaskTypeSelected(TaskTypeViewHolder viewHolder, int position, TaskTypeCountAdapter.TaskTypeCount item) {
        presenter.setSelectedType(item.taskType);
        typeAdapter.setTaskType(item.taskType);
        categoryBinder.notifyDataChanged();
        rebuildEntries();
        // 仅首个分类且非批量删除模式时允许拖拽
        if (position == 0 && !batchDelMode) {
            taskAdapter.enableDragItem(itemTouchHelper);
        } else {
            taskAdapter.disableDragItem();
        }
        taskAdapter.notifyDataSetChanged();
        refreshSelectAll();
        recyclerView.scrollToPosition(0);
    }

    /**
     * For plan workcells a header row is inserted before each run of consecutive settings with the
     * same mediaTitle. For example, titles A, A, B, A give headers A, B and A, so four settings
     * become seven rows. A null selected type gives no rows.
     */
    private void rebuildEntries() {
        entries.clear();
        List<STaskSetting> currentSettings = presenter.getSelectedType() != null ? presenter.getTaskMap().get(presenter.getSelectedType()) : new ArrayList<>();
        if (workcellType == eWorkcellType.plan) {
            for (int i = 0; i < currentSettings.size(); i++) {
                STaskSetting current = currentSettings.get(i);
                STaskSetting previous = i == 0 ? null : currentSettings.get(i - 1);
                if (i == 0 || !TextUtils.equals(current.mediaTitle, previous.mediaTitle)) {
                    entries.add(new TaskSettingEntry(true, current.mediaTitle, presenter.getSelectedType() == eTaskType.all));
                }
                entries.add(new TaskSettingEntry(current, i, presenter.getSelectedType() == eTaskType.all, batchDelMode));
            }
        } else {
            for (int i = 0; i < currentSettings.size(); i++) {
                entries.add(new TaskSettingEntry(currentSettings.get(i), i, presenter.getSelectedType() == eTaskType.all, batchDelMode));
            }
        }
    }

    /**
     * Copies the settings out of entries in their shown order, dropping header rows. It then
     * replaces the workcell's whole taskSettings list with them and asks the presenter to regroup.
     */
    private void syncTaskSettings() {
        List<STaskSetting> updatedSettings = new ArrayList<>();
        if (workcellType == eWorkcellType.plan) {
            for (int i = 0; i < entries.size(); i++) {
                TaskSettingEntry entry = entries.get(i);
                if (!entry.isHeader) {
                    updatedSettings.add(entry.t);
                }
            }
        } else {
            for (int i = 0; i < entries.size(); i++) {
                updatedSettings.add(entries.get(i).t);
            }
        }

        presenter.getWorkcell().taskSettings.clear();
        presenter.getWorkcell().taskSettings.addAll(updatedSettings);
        presenter.regroupSettings();
    }

    /**
     * An empty category leaves allSelected true because the loop never runs, so the box shows as
     * checked.
     */
    private void refreshSelectAll() {
        List<STaskSetting> currentSettings = presenter.getSelectedType() != null ? presenter.getTaskMap().get(presenter.getSelectedType()) : new ArrayList<>();
        boolean allSelected = true;
        for (int i = 0; i < currentSettings.size(); i++) {
            if (!currentSettings.get(i).isSelectedDel) {
                allSelected = false;
                break;
            }
        }
        isAllSelected = allSelected;
        selectAllCheckBox.setBackgroundResource(allSelected ? R.drawable.icon_square_select : R.drawable.bg_delete_item_unselect);
        updateDeleteButton();
    }

    /**
     * Counts selections across the all list, not just the selected category. With two selected
     * settings the label ends in "(2)" and the button is enabled. The label is first reset to
     * "(0)" and disabled, so a missing or empty all list leaves it that way.
     */
    private void updateDeleteButton() {
        selectedDelCount = 0;
        selectedDelIds.clear();
        List<STaskSetting> all = presenter.getTaskMap().get(eTaskType.all);
        deleteConfirmButton.setText(SkinUtils.getString(R.string.button_scnr_shan) + "(0)");
        deleteConfirmButton.setCanClickable(false);
        if (all == null || all.size() == 0) {
            return;
        }

        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).isSelectedDel) {
                selectedDelCount++;
                selectedDelIds.add(all.get(i).id);
            }
        }
        if (selectedDelCount > 0) {
            deleteConfirmButton.setText(SkinUtils.getString(R.string.button_scnr_shan) + "(" + selectedDelCount + ")");
            deleteConfirmButton.setCanClickable(true);
        }
    }

    /**
     * Only settings of the selected category change; the delete count is then recomputed over all
     * settings.
     */
    private void setAllSelectedDel(boolean enable) {
        List<STaskSetting> currentSettings = presenter.getSelectedType() != null ? presenter.getTaskMap().get(presenter.getSelectedType()) : new ArrayList<>();
        for (int i = 0; i < currentSettings.size(); i++) {
            currentSettings.get(i).isSelectedDel = enable;
        }
        updateDeleteButton();
    }

    /**
     * Cancel does nothing; confirm asks the presenter to delete this one setting. The setting's
     * title is formatted into the message.
     */
    private void showDeleteSettingDialog(STaskSetting setting) {
        MessageDialog.showTwoButtons(getHostActivity(), SkinUtils.getString(R.string.title_qxdj), String.format(SkinUtils.getString(R.string.message_dia_delete_task_enq_s), setting.taskTitle), SkinUtils.getString(R.string.cancel), view -> {

        }, SkinUtils.getString(R.string.button_q_ding), view -> {
            presenter.deleteSetting(setting);
        });
    }

    /**
     * The dialog shows the row's 1-based number (position 4 shows 5). The entered number goes to
     * moveSettingToSerial as typed.
     */
    private void showNumberInputDialog(STaskSetting setting, int position) {
        InputDialog numberInputDialog = new InputDialog(getHostActivity(), SkinUtils.getString(R.string.button_p_xu), "",
                String.format(SkinUtils.getString(R.string.message_dia_show_current_num_input_new_num_enq_d), position + 1),
                number -> {
                    presenter.moveSettingToSerial(setting, number);
                });
        // Only digit characters can be typed, so signs and decimals cannot be entered.
        numberInputDialog.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        numberInputDialog.show();
    }

    //批量删除Button
    private void onBatchDeleteClick(View v){
        ClickTracker.onClick(v);
        headerButton.setCanClickable(false);
        addTypeLayer.setVisibility(View.GONE);
        batchDeleteLayout.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.GONE);
        setBatchDelMode(true);
        taskAdapter.disableDragItem();
        taskAdapter.notifyDataSetChanged();
    }

    //取消批量删除
    private void onBatchDeleteCancelClick(View v){
        ClickTracker.onClick(v);
        headerButton.setCanClickable(true);
        addTypeLayer.setVisibility(View.VISIBLE);
        batchDeleteLayout.setVisibility(View.GONE);
        actionLayout.setVisibility(View.VISIBLE);
        setBatchDelMode(false);
        setAllSelectedDel(false);
        taskAdapter.notifyDataSetChanged();
        if (presenter.getSelectedType() == eTaskType.all){
            taskAdapter.enableDragItem(itemTouchHelper);
        }
        selectAllCheckBox.setBackgroundResource(R.drawable.bg_delete_item_unselect);
    }

    //全选Button
    private void onSelectAllClick(View view) {
        ClickTracker.onClick(view);
        isAllSelected = !isAllSelected;
        setAllSelectedDel(isAllSelected);
        rebuildEntries();
        taskAdapter.notifyDataSetChanged();
        selectAllCheckBox.setBackgroundResource(isAllSelected ? R.drawable.icon_square_select : R.drawable.bg_delete_item_unselect);
    }

    //批量删除按钮
    private void onDeleteConfirmClick(View view) {
        ClickTracker.onClick(view);
        MessageDialog.showTwoButtons(getHostActivity(), SkinUtils.getString(R.string.title_qxdj), SkinUtils.getString(R.string.message_task_content_delete_confirm),
                SkinUtils.getString(R.string.cancel), EditTaskActivityNew_H::onCancelClick, SkinUtils.getString(R.string.button_q_ding), this::onDeleteConfirmed);
    }

    // 显示题型选择
    private void showTaskTypeChooser() {
        new TaskTypeChooser().show(getHostActivity(), EditTaskActivityNew_H.this::onTaskTypeChosen);
    }

    /**
     * Placeholder add button: it marks the add as targeting all types. Serial workcells open the
     * presenter's type chooser; other types go through clearForm.
     */
    private void onAddTaskClick(View v){
        ClickTracker.onClick(v);
        ((EditTaskPresenter)presenter).useAllType = true;
        if (workcellType == eWorkcellType.serial) {
            ((EditTaskPresenter)presenter).showTypeChooser();
        } else {
            clearForm();
        }
    }

    /**
     * Same as onAddTaskClick, except the add does not target the all type.
     */
    private void onAddTypeLayerClick(View v) {
        ClickTracker.onClick(v);
        ((EditTaskPresenter)presenter).useAllType = false;
        if (workcellType == eWorkcellType.serial) {
            ((EditTaskPresenter)presenter).showTypeChooser();
        } else {
            clearForm();
        }
    }

    private void onDeleteConfirmed(View view) {
        ((EditTaskPresenter)presenter).deleteSettings(selectedDelIds);
    }

    // 预览任务内容
    private void onConfirmClick(View v) {
        ClickTracker.onClick(v);
        launchWorkcellPreview();
    }

    /**
     * Guards against a null presenter before creating a task of the chosen type.
     */
    private void onTaskTypeChosen(eTaskType type) {
        if (presenter != null) {
            ((EditTaskPresenter)presenter).getModeStrategy().createTask(type);
        }
    }

    /**
     * Serial and plan workcells each have two preview paths: one that passes workcellArgu, with
     * the share id added when the presenter is shared, and one by id and title. Any other or null
     * type does nothing.
     */
    private void launchWorkcellPreview() {
        if (workcellType != null) {
            switch (workcellType) {
                case serial:
                    if (workcellArgu != null) {
                        if (((EditTaskPresenter)presenter).isShared) {
                            workcellArgu.shareId = ((EditTaskPresenter)presenter).shareId;
                        }
                        WorkcellLauncher.openWorkcell(getHostActivity(), "normal".equals(workcellModel), new HomeworkAssignHelper(), workcellArgu);
                    } else {
                        WorkcellLauncher.openWorkcellPreviewAlt(getHostActivity(), "normal".equals(workcellModel), new HomeworkAssignHelper(), workcellId, workcellTitle, false, false);
                    }
                    break;
                case plan:
                    if (workcellArgu != null) {
                        // Unless the user renamed it, the title is regenerated as a summary of the
                        // current workcell.
                        if (!workcellArgu.hasModifyTitle) {
                            workcellArgu.title = WorkcellSummary.summarizeWorkcell(presenter.getWorkcell());
                        }

                        if (((EditTaskPresenter)presenter).isShared) {
                            workcellArgu.shareId = ((EditTaskPresenter)presenter).shareId;
                        }

                        WorkcellLauncher.openShareWorkcell(getHostActivity(), new HomeworkAssignHelper(), workcellArgu, SkinUtils.getString(R.string.title_ylrwnr));
                    } else {
                        WorkcellLauncher.openPlanPreviewFlow(getHostActivity(), new HomeworkAssignHelper(), false, workcellId, SkinUtils.getString(R.string.title_ylrwnr), false);
                    }

                    break;
                default:
                    break;
            }
        }
    }

    // 快捷发布时进入任务概览页，否则返回编辑结果
    private void onSaveClick(View v) {
        ClickTracker.onClick(v);
        if (isFastAssign) {
            AssignTaskOverviewActivity.startWithWorkcell(getHostActivity(), presenter.getWorkcell(), false, EditTaskActivityNew_H.this::onAssignResult);
        } else {// 通过更新SWorkcell对象进行更新操作
            Intent intent = new Intent();
            AppUtils.putJsonExtra(intent, presenter.getWorkcell());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private void onAssignResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }


    /**
     * For plan workcells, a specific category creates a task of that type directly, while all or
     * no category goes through clearForm. For other workcells, all or no category opens the type
     * chooser and a specific one calls addSetting.
     */
    private void onAddLlClick(View v){
        ClickTracker.onClick(v);
        if (workcellType == eWorkcellType.plan) {
            if (!(presenter.getSelectedType() == null || presenter.getSelectedType() == eTaskType.all)) {
                ((EditTaskPresenter)presenter).useAllType = false;
                ((EditTaskPresenter)presenter).getModeStrategy().createTask(presenter.getSelectedType());
            } else {
                ((EditTaskPresenter)presenter).useAllType = true;
                clearForm();
            }
        } else {
            if (presenter.getSelectedType() == null || presenter.getSelectedType() == eTaskType.all) {
                ((EditTaskPresenter)presenter).useAllType = true;
                ((EditTaskPresenter)presenter).showTypeChooser();
            } else {
                ((EditTaskPresenter)presenter).useAllType = false;
                ((EditTaskPresenter)presenter).addSetting();
            }
        }
    }

    /**
     * Events 89 and 33 dismiss the rename dialog and finish the screen; event 90 only dismisses
     * the dialog.
     */
    private void registerEventCallbacks() {
        registerCallback(89, EditTaskActivityNew_H.this::onCloseEvent);
        registerCallback(90, EditTaskActivityNew_H.this::onDismissDialogEvent);
        registerCallback(33, EditTaskActivityNew_H.this::onExitEvent);
    }

    /**
     * Each handler acts only while the host activity is still alive.
     */
    private void onCloseEvent(int eventId, Object event) {
        if(getHostActivity() != null && getHostActivity().isActivityAlive()) {
            if(renameDialog != null) {
                renameDialog.dismiss();
            }

            finish();
        }
    }

    private void onDismissDialogEvent(int eventId, Object event) {
        if(getHostActivity() != null && getHostActivity().isActivityAlive()) {
            if(renameDialog != null) {
                renameDialog.dismiss();
            }
        }
    }

    private void onExitEvent(int eventId, Object event) {
        if(getHostActivity() != null && getHostActivity().isActivityAlive()) {
            if(renameDialog != null) {
                renameDialog.dismiss();
            }

            finish();
        }
    }


    /**
     * 打开试卷预览页面
     */
    public void openSettingPreview(STaskSetting setting) {
        // Exam papers already carry a URL and open in the H5 page; exams first fetch their URL by
        // lesson id.
        if (setting.taskType == eTaskType.examinationPaper) {
            showSubmitResult(setting.examUrl);
        } else {
            ServiceRegistry.commentService.getExamUrl(
                    setting.lessonId,
                    (response, error) -> {
                        handleExerciseResponse(setting, response, error);
                    }
            );
        }
    }

    private void handleExerciseResponse(STaskSetting setting, LessonQuestionResponse response, Exception error) {
        // Continues only when the error handler returns true. An empty exam URL shows a toast
        // instead of opening the exercise.
        if (ErrorHandler.handleErrorWithMessage(EditTaskActivityNew_H.this, response, error, SkinUtils.getString(R.string.tst_q_qiu))) {
            if (TextUtils.isEmpty(response.examUrl)) {
                ToastUtils.showToast(EditTaskActivityNew_H.this, SkinUtils.getString(R.string.message_tst_exam_deleted_warning));
                return;
            }
            showWorkcellForm(response.examUrl, setting.id, workcellType);
        }
    }

    @Override
    public void showWorkcellForm(String formUrl, String id, eWorkcellType type) {
        // The URL is wrapped by buildPreviewUrl with flag true, and the result is ignored through
        // noopResult.
        ExerciseActivity.launch(getHostActivity().getHostActivity2(), new ExerciseActivity.Parameter(ExamUrlUtils.buildPreviewUrl(formUrl, true), eContentType.Exam, id, type), EditTaskActivityNew_H::noopResult);
    }

    private static void onCancelClick(View view) {
    }

    private static void noopResult(int resultCode, Intent data) {
    }

    /**
     * Writes type, id and title under the same keys onCreate's fallback branch reads. The screen
     * is started without a result callback.
     */
    public static void startFromActivity(Activity activity, HomeworkAssignHelper helper, eWorkcellType type, String id, String title, boolean newCreate, boolean fromAutoLearn, boolean isFastAssign) {
        Intent intent = new Intent(activity, EditTaskActivityNew_H.class);
        intent.putExtra("workcellType", type);
        intent.putExtra("workcellIdKey", id);
        intent.putExtra("workcellTitle", title);
        intent.putExtra("newCreate", newCreate);
        intent.putExtra("fromAutoLearn", fromAutoLearn);
        intent.putExtra("isFastAssign", isFastAssign);
        AppUtils.putJsonExtra(intent, helper);
        activity.startActivity(intent);
    }

    public static void startForResult(BaseActivity activity, String title, SWorkcellArgu workcellArgu, boolean newCreate, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, EditTaskActivityNew_H.class);
        intent.putExtra("newCreate", newCreate);
        intent.putExtra("title", title);
        if (workcellArgu != null) {
            AppUtils.putJsonExtra(intent, workcellArgu);
        }
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * Share and draft ids are also copied into plain extras, because onCreate reads them from
     * there to call setSharedIds.
     */
    public static void startWithArgu(BaseActivity activity, SWorkcellArgu workcellArgu, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, EditTaskActivityNew_H.class);
        if (workcellArgu != null) {
            AppUtils.putJsonExtra(intent, workcellArgu);
            if (!TextUtils.isEmpty(workcellArgu.shareId)) {
                intent.putExtra("shareId", workcellArgu.shareId);
            }

            if (!TextUtils.isEmpty(workcellArgu.draftId)) {
                intent.putExtra("draftId", workcellArgu.draftId);
            }
        }
        activity.startActivityWithCallback(intent, callback);
    }




    public static void startWithType(BaseActivity activity, String title, eTaskType taskType, SWorkcellArgu workcellArgu, boolean newCreate, boolean newAssignProcess, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, EditTaskActivityNew_H.class);
        intent.putExtra("title", title);
        intent.putExtra("taskType", taskType);
        AppUtils.putJsonExtra(intent, workcellArgu);
        intent.putExtra("newCreate", newCreate);
        intent.putExtra("newAssignProcess", newAssignProcess);
        activity.startActivityWithCallback(intent, callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK reply to request 9999 carries the edited setting under "updatePages", which
        // is passed to the presenter.
        if(resultCode == Activity.RESULT_OK && requestCode == 9999) {
            STaskSetting setting = (STaskSetting) data.getSerializableExtra("updatePages");
            presenter.onTaskEdited(setting);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through onDismiss2 so the loaded workcell is still returned as the
        // result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onDismiss2();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
