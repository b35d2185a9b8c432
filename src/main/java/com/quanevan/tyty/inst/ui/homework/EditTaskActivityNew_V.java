/*
 * Shows the task settings of one workcell as a list that the user can add to, delete from, copy
 * and reorder by dragging, and returns the workcell to the caller as a JSON extra on exit.
 * onCreate reads the launch extras and passes them to EditTaskPresenter through initTask, then
 * builds the views; initView ends by asking the presenter to load the workcell. The presenter
 * answers through the WorkcellDetailView methods, mainly setStatus, which refills the list shared
 * with the adapter. A finished drag sends the row's new index to the comment service, and dragging
 * stays off until the reply arrives. Callbacks registered for ids 89, 90 and 33 close the progress
 * dialog, and 89 and 33 also finish the screen.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.ExtendConfig;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ShadowLayout.AutoShadowLayout;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.ui.books.ExamPreviewH5Activity_V;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort;
import com.quanevan.tyty.qpinst.ui.adapter.EditTaskAdapter;

import app.homework.dialog.RenameWorkcellDialog;
import app.ui.fragment.HeaderBar;
import app.ui.fragment.HeaderTitleFragment;
import app.util.Vibration;
import dialog.MessageDialog;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import homework.view.WorkcellDetailView;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.header.HeaderBarTitle;

import java.util.ArrayList;
import java.util.List;

public class EditTaskActivityNew_V extends ViewBaseActivityPort<WorkcellDetailView, EditTaskPresenter> implements WorkcellDetailView {
    /**
     * Uses plain startActivity, so no result callback is tied to this launch. It is also the only
     * launcher that stores the helper, as a JSON extra.
     */
    public static void launch(Activity contextBaseActivity, HomeworkAssignHelper helper, eWorkcellType workcellType, String workcellId, String workcellTitle, boolean newCreate){
        Intent intent = new Intent(contextBaseActivity, EditTaskActivityNew_V.class);
        intent.putExtra("workcellType",workcellType);
        intent.putExtra("workcellIdKey",workcellId);
        intent.putExtra("workcellTitle",workcellTitle);
        intent.putExtra("newCreate",newCreate);
        AppUtils.putJsonExtra(intent,helper);
        contextBaseActivity.startActivity(intent);
    }


    /**
     * The extra keys must match the ones onCreate reads: "workcellType", "workcellIdKey",
     * "workcellTitle" and "newCreate".
     */
    public static void launchForResult(BaseActivity contextBaseActivity, eWorkcellType workcellType, String workcellId, String workcellTitle, boolean newCreate, ActivityResultDispatcher.ResultCallback resultCallback) {
        Intent intent = new Intent(contextBaseActivity, EditTaskActivityNew_V.class);
        intent.putExtra("workcellType", workcellType);
        intent.putExtra("workcellIdKey", workcellId);
        intent.putExtra("workcellTitle", workcellTitle);
        intent.putExtra("newCreate", newCreate);
        contextBaseActivity.startActivityWithCallback(intent, resultCallback);
    }
    /**
     * Adds "taskType" and "newAssignProcess" to the common extras. onCreate itself reads neither
     * of them.
     */
    public static void launchWithTaskType(BaseActivity contextBaseActivity, eWorkcellType workcellType, eTaskType taskType, String workcellId, String workcellTitle, boolean newCreate,
                                           boolean newAssignProcess,
                                          ActivityResultDispatcher.ResultCallback resultCallback) {
        Intent intent = new Intent(contextBaseActivity, EditTaskActivityNew_V.class);
        intent.putExtra("workcellType", workcellType);
        intent.putExtra("taskType", taskType);
        intent.putExtra("workcellIdKey", workcellId);
        intent.putExtra("workcellTitle", workcellTitle);
        intent.putExtra("newCreate", newCreate);
        intent.putExtra("newAssignProcess", newAssignProcess);
        contextBaseActivity.startActivityWithCallback(intent, resultCallback);
    }

    /**
     * The only launcher that sets "fromModel". When it is true, initView hides the action bar and
     * the adapter is built with the flag on.
     */
    public static void launchFromModel(BaseActivity contextBaseActivity, eWorkcellType workcellType, eTaskType taskType, String workcellId, String workcellTitle, boolean newCreate,
                                          boolean newAssignProcess,
                                       boolean fromModel,
                                          ActivityResultDispatcher.ResultCallback resultCallback) {
        Intent intent = new Intent(contextBaseActivity, EditTaskActivityNew_V.class);
        intent.putExtra("workcellType", workcellType);
        intent.putExtra("taskType", taskType);
        intent.putExtra("workcellIdKey", workcellId);
        intent.putExtra("workcellTitle", workcellTitle);
        intent.putExtra("newCreate", newCreate);
        intent.putExtra("newAssignProcess", newAssignProcess);
        intent.putExtra("fromModel", fromModel);
        contextBaseActivity.startActivityWithCallback(intent, resultCallback);
    }

    /**
     * Same as launchWithTaskType, but without the "taskType" extra.
     */
    public static void launchAssignProcess(BaseActivity contextBaseActivity, eWorkcellType workcellType, String workcellId, String workcellTitle, boolean newCreate,boolean newAssignProcess,
                                          ActivityResultDispatcher.ResultCallback resultCallback) {
        Intent intent = new Intent(contextBaseActivity, EditTaskActivityNew_V.class);
        intent.putExtra("workcellType", workcellType);
        intent.putExtra("workcellIdKey", workcellId);
        intent.putExtra("workcellTitle", workcellTitle);
        intent.putExtra("newCreate", newCreate);
        intent.putExtra("newAssignProcess", newAssignProcess);
        contextBaseActivity.startActivityWithCallback(intent, resultCallback);
    }

    private HeaderBarTitle titleBar;
    private RecyclerView taskRecyclerView;
    private EditTaskAdapter taskAdapter;
    private View emptyView;
    private View addTaskContainer;

    private String workcellId;
    private eWorkcellType workcellType;
    private String workcellTitle;
    private boolean newCreate;
    private boolean fromAutoLearn;
    private boolean fromModel;

    private RenameWorkcellDialog progressDialog;
    /**
     * A value of -1 means no drag is pending. It is set when a drag starts and reset to -1 only
     * when a sort request returns.
     */
    int dragFromPosition = -1;
    /**
     * One list object is handed to the adapter and never replaced. setStatus clears it and refills
     * it in place, so notifyDataSetChanged shows the new contents.
     */
    private List<STaskSetting> taskSettings = new ArrayList<>();
    private boolean modified = false;
    /**
     * Taken from the first task setting each time showWorkcell gets a non-empty list.
     */
    private List<ExtendConfig> extendConfigs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();

        // Without extras the method returns before the presenter gets any ids and before any view
        // is built, so the screen stays blank.
        if (bundle == null) return;

        workcellId = getIntent().getStringExtra("workcellIdKey");
        // The enum was stored as a Serializable, so it is read back through the raw extras and
        // cast.
        workcellType = (eWorkcellType) getIntent().getExtras().get("workcellType");
        workcellTitle = getIntent().getStringExtra("workcellTitle");
        newCreate = getIntent().getBooleanExtra("newCreate", false);
        // None of the launchers shown set "fromAutoLearn", so it is false unless another caller
        // puts it.
        fromAutoLearn = getIntent().getBooleanExtra("fromAutoLearn",false);
        fromModel = getIntent().getBooleanExtra("fromModel",false);

        // The presenter must have the id, type and new-create flag before initView, because
        // initView finishes by calling presenter.loadWorkcell.
        presenter.initTask(workcellId,workcellType,newCreate,null);

        initView();
        bindEvents();

    }
    @Override
    protected boolean usePortLayout() {
        return false;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Consumes the back key and returns true, so the default handling never runs. onDismiss2
        // can then attach the workcell as the result before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            //进行拦截
            onDismiss2();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Passing true hides the add-task container and shows container_layout, which holds the list.
     * For example, three settings give true and the list is shown; zero settings give false and
     * only the add prompt is shown.
     */
    private void updateEmptyState(boolean isNotEmpty){
        addTaskContainer.setVisibility(isNotEmpty?View.GONE:View.VISIBLE);
        emptyView.setVisibility(isNotEmpty?View.VISIBLE:View.GONE);
    }

    /**
     * The header is installed before setContentLayout, and the views are looked up only after the
     * content layout is set.
     */
    private void initView() {
        titleBar = new HeaderBarTitle(SkinUtils.getString(R.string.description_bjzynr),true);
        setHeaderWithBinder(titleBar);
        titleBar.enableFullWidthMarquee();
        titleBar.setTitlePadding2(20,0,40,0);
        setContentLayout(R.layout.activity_edit_task_new_port);

        HeaderBar headerBar = new HeaderTitleFragment();
        setOtherHeaderWithProvider(headerBar);
        headerBar.setButtonContainerPadding(0,0,40,0);

        emptyView = findView2(R.id.container_layout);
        View actionContainer = findViewById(R.id.action_ll);
        // Opened from a template (fromModel), the screen hides the action_ll row and with it the
        // add and confirm controls.
        if(fromModel){
            actionContainer.setVisibility(View.GONE);
        }
        findViewById(R.id.ll_add).setOnClickListener(this::onAddClick);
        findView2(R.id.btn_confirm).setOnClickListener(this::onConfirmClick);

        findView2(R.id.iv_add_task).setOnClickListener(this::onAddTaskIconClick);

        taskRecyclerView = (RecyclerView) findView2(R.id.activity_edit_task_rv);
        taskRecyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity(), LinearLayoutManager.VERTICAL, false));
        addTaskContainer = findView2(R.id.add_task_container);
        // Starts in the empty state until the presenter's first setStatus reports how many
        // settings there are.
        updateEmptyState(false);

        presenter.loadWorkcell();
    }

    @Override
    protected EditTaskPresenter createPresenter() {
        return new EditTaskPresenter(getHostActivity());
    }

    @Override
    public void showWorkcell(SWorkcell workcell) {
        // Only records the extendConfigs of the first setting. An empty list leaves the earlier
        // value unchanged.
        if(!workcell.taskSettings.isEmpty()) {
            extendConfigs = workcell.taskSettings.get(0).extendConfigs;
        }
    }



    @Override
    public void showWorkcellForm(String formTemplateUrl, String title, eWorkcellType type) {
        // Opens a preview of the form in ExerciseActivity. Its result goes to onExerciseResult,
        // which ignores it.
        ExerciseActivity.launch(getHostActivity().getHostActivity2(), new ExerciseActivity.Parameter(
                ExamUrlUtils.buildPreviewUrl(formTemplateUrl, true), eContentType.Exam, title, type),
                EditTaskActivityNew_V::onExerciseResult);
    }


    @Override
    public void onDismiss2() {
        // A result is set only when the presenter holds a workcell; otherwise the screen just
        // finishes without calling setResult.
        if(presenter.getWorkcell() != null) {
            Intent intent = new Intent();
            AppUtils.putJsonExtra(intent, presenter.getWorkcell());
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void resetState() {
        super.resetState();
        // Posts event 34 with no argument after the base reset.
        AppBootstrap.appRuntime.eventBus.notifyEvent(34,null);
    }


    private void onAddClick(View view){
        ClickTracker.onClick(view);
        // The "plan" type goes straight to clearForm, and every other type opens the presenter's
        // type chooser.
        if (workcellType == eWorkcellType.plan) {
            clearForm();
        } else {
            presenter.showTypeChooser();
        }
    }

    /**
     * Sets the same JSON result as onDismiss2, but without checking whether the presenter's
     * workcell is null first.
     */
    private void onConfirmClick(View view){
        ClickTracker.onClick(view);
        Intent intent = new Intent();
        AppUtils.putJsonExtra(intent, presenter.getWorkcell());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void onAddTaskIconClick(View view){
        ClickTracker.onClick(view);

        // The test here is the reverse of onAddClick: "serial" opens the chooser and every other
        // type calls clearForm. So for a type that is neither plan nor serial, the two add buttons
        // lead to different flows.
        if (workcellType == eWorkcellType.serial) {
            presenter.showTypeChooser();
        } else {
            clearForm();
        }

    }

    /**
     * Both arguments are ignored; the list is always rebuilt from the presenter's workcell. The
     * adapter and drag wiring are created on the first call only, and later calls just notify the
     * adapter.
     */
    @Override
    public void setStatus(boolean isEdit, int remainCount) {

        taskSettings.clear();
        taskSettings.addAll(presenter.getWorkcell().taskSettings);
        updateEmptyState(presenter.getWorkcell().taskSettings != null && presenter.getWorkcell().taskSettings.size() > 0);
        if(null != taskAdapter) {
            taskAdapter.notifyDataSetChanged();
        }else{
            // Of the adapter's actions, only remove (which asks for confirmation) and copy (handed
            // to presenter.editSettingTask) do anything; select, edit and toggle are empty.
            taskAdapter = new EditTaskAdapter(taskSettings, fromModel, new TaskSettingActionListener() {
                @Override
                public void onSettingSelected(STaskSetting setting) {

                }

                @Override
                public void onSettingEdit(STaskSetting setting, View anchor, int position) {
                }

                @Override
                public void onSettingRemove(STaskSetting setting, View anchor, int position) {
                    showDeleteDialog(setting);
                }

                @Override
                public void onSettingCopy(STaskSetting setting, View anchor, int position) {
                    presenter.editSettingTask(setting);
                }

                @Override
                public void onSettingToggle(STaskSetting setting, View anchor, int position) {

                }
            });
            taskRecyclerView.setAdapter(taskAdapter);
            ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(taskAdapter);
            itemDragAndSwipeCallback.b(ItemTouchHelper.UP | ItemTouchHelper.DOWN);
            // The touch helper drives the drags. enableDragItem ties the drag to the move_btn view
            // inside each row.
            ItemTouchHelper touchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
            touchHelper.attachToRecyclerView(taskRecyclerView);
            taskAdapter.enableDragItem(touchHelper, R.id.move_btn,true);

            taskAdapter.setOnItemDragListener(new OnItemDragListener() {
                @Override
                public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                    // Recorded so onItemDragEnd can tell whether the item actually moved.
                    dragFromPosition = pos;
                    // Vibrates and raises the row's shadow on a skin background so the picked-up
                    // item stands out while it moves.
                    Vibration.vibrate2(getHostActivity());
                    if (viewHolder.itemView instanceof AutoShadowLayout) {
                        ((AutoShadowLayout) viewHolder.itemView).setShadowHidden(false);
                        ((AutoShadowLayout) viewHolder.itemView).setLayoutBackground(SkinUtils.getColor(R.color.ls_qipei_common_bg_color));
                    }
                    LSLogUtils.d("开始 拖拽第" + pos + "个");
                }

                @Override
                public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int startPos, RecyclerView.ViewHolder targetViewHolder, int pos) {


                }

                @Override
                public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                    // Drops the shadow and resets the background to transparent whatever the
                    // outcome of the drag.
                    if (viewHolder.itemView instanceof AutoShadowLayout) {
                        ((AutoShadowLayout) viewHolder.itemView).setShadowHidden(true);
                        ((AutoShadowLayout) viewHolder.itemView).setLayoutBackground(SkinUtils.getColor(R.color.transparent));
                    }
                    LSLogUtils.d("结束 拖拽第" + pos + "个");
                    // If the row ends where it started, for example picked up at 2 and dropped at
                    // 2, no request is sent and dragFromPosition keeps its value.
                    if(dragFromPosition == pos){
                        return;
                    }

                    // The adapter's data already shows the move, so the item at pos is the one
                    // that was dragged. Moving a row from 0 to 3 sends that item's id with the
                    // string "3".
                    STaskSetting taskSetting =  taskAdapter.getData().get(pos);
                    // Dragging stays off until onSortResult, so a second reorder cannot start
                    // while the first request is still pending.
                    taskAdapter.disableDragItem();
                    ServiceRegistry.commentService.sortWorkcellSettings(presenter.getWorkcell().workcellId,taskSetting.id, String.valueOf(pos),(response, ex) -> onSortResult(touchHelper,response,ex));

                }
            });
        }
    }

    private void onSortResult(ItemTouchHelper touchHelper,ServiceResponse serviceResponse,Exception ex) {
        // Turns dragging back on with the same handle view and touch helper that setStatus set up.
        taskAdapter.enableDragItem(touchHelper, R.id.move_btn,true);
        // Reports any failure with the category-sort message through ErrorHandler.
        ErrorHandler.handleErrorWithMessage(getHostActivity(), serviceResponse, ex, SkinUtils.getString(R.string.message_tst_category_sort));
        dragFromPosition = -1;
    }

    private void onTaskSavedEvent(int eventId, Object _args) {
        // The alive check keeps an event that arrives after the host is gone from dismissing or
        // finishing it.
        if ( getHostActivity() != null && getHostActivity().isActivityAlive()) {
            if (null != progressDialog)
                progressDialog.dismiss();

            finish();
        }
    }
    private void onDialogDismissEvent(int eventId, Object _args) {
        if ( getHostActivity() != null && getHostActivity().isActivityAlive()) {
            if (null != progressDialog)
                progressDialog.dismiss();
        }
    }
    private void onTaskExitEvent(int eventId, Object _args) {
        if ( getHostActivity() != null && getHostActivity().isActivityAlive()) {
            if (null != progressDialog)
                progressDialog.dismiss();

            finish();
        }
    }


    private static void onExerciseResult(int resultCode, Intent data) {
    }

    @Override
    public void showSubmitResult(String resultUrl) {
        // Opens the result page in the H5 preview screen, passing the URL as "enterUrl".
        startActivity(new Intent(EditTaskActivityNew_V.this.getHostActivity(), ExamPreviewH5Activity_V.class).putExtra("enterUrl", resultUrl));
    }

    private void showDeleteDialog(STaskSetting setting) {
        MessageDialog dialog = new MessageDialog(getHostActivity());

        dialog.setTitleVisibility(View.GONE);
        // The confirmation text is the skin string with the task title put in.
        dialog.setMessage(String.format(SkinUtils.getString(R.string.message_dia_delete_task_enq_s), setting.taskTitle));
        // Added with a null listener, this button only closes the dialog; deleteSetting runs only
        // from the confirm button.
        dialog.addPositiveButton(SkinUtils.getString(R.string.button_q_xiao), null);
        dialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), (v) -> {
            presenter.deleteSetting(setting);
        });
        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK reply to request 9999 is handled. The edited setting comes back as a
        // Serializable under "updatePages" and is given to the presenter.
        if (resultCode == RESULT_OK && requestCode == 9999){
            //返回编辑完成的任务设置 更新
            STaskSetting taskSetting = (STaskSetting) data.getSerializableExtra("updatePages");

            presenter.onTaskEdited(taskSetting);
        }

    }

    private void bindEvents() {
        // Event 89 (task saved) and event 33 (task exit) both close the dialog and finish; event
        // 90 only closes the dialog.
        registerCallback(89, this::onTaskSavedEvent);
        //绑定dialog取消转圈事件
        registerCallback(90, this::onDialogDismissEvent);
        registerCallback(33, this::onTaskExitEvent);
    }

    private void showTaskTypeDialog() {
        new HomeworkTaskTypes().showDefaultTypeSelector(getHostActivity(), type -> {
            onTaskTypeSelected(type);
        });
    }

    private void onTaskTypeSelected(eTaskType type) {
        if(presenter != null){
            // The chosen type goes to the presenter's mode strategy, which creates the task.
            presenter.getModeStrategy().createTask(type);
        }
    }



    @Override
    public void clearForm() {
        // In simple-homework mode the type chooser is skipped and a custom task is created
        // directly.
        if(AppBootstrap.subjectModelConfig.isSimpleHomework())
        {
            presenter.getModeStrategy().createTask(eTaskType.custom);
        }else {
            showTaskTypeDialog();
        }
    }


    @Override
    public void showWorkcellPreview(SWorkcell workcell) {

    }
}
