/*
 * Screen for editing the tasks of one homework workcell: a left list of task types, a right list
 * of the tasks of the selected type, and a title bar with a preview button and an assign button.
 * The static start methods pack intent extras that onCreate reads into fields before calling
 * presenter.initTask, building the views and calling presenter.loadWorkcell. The task list gets
 * its rows through this class acting as both PagedLoader and ViewHolderBinder, reading
 * presenter.getTaskMap() for the selected type. Leaving goes through onDismiss2 or the assign
 * button, then onSaveRequested or checkAndExit, and ends in showSaveDialog, the assign panel or
 * finish.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.device.SizeUtils;
import app.handler.Callback;
import app.helper.ClickThrottle;
import app.helper.ViewStyleHelper;
import app.homework.dialog.RenameWorkcellDialog;
import app.homework3.WorkcellSummary;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.util.EventLogger;
import app.util.ToastUtils;
import app.version.VersionSwitch;
import callback.ValueCallback2;
import com.quanevan.common.UI.activity.ActivityResultDispatcher.ResultCallback;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.EShowViewType;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.eExamType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.common.ui.base.LSDividerItemDecoration;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.customView.widget.DefDividerItemDecoration;
import com.quanevan.tyty.inst.ui.books.ExamPreviewH5Activity;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.homework.workcell.item.TaskTypeViewHolder;
import com.quanevan.tyty.inst.ui.homework.workcell.item.TaskViewHolder;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import homework.tasktype.TaskTypeSingleAdapter;
import homework.view.WorkcellDetailView;

import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.header.HeaderBarTitle;

import ui.paging.ViewHolderBinder;

/**
 * 编辑作业页面
 * 由几种不同的路口触发到此页面，来完成作业的创建，以及作业指派
 */
public class EditTaskActivity_H extends ViewBaseActivity<WorkcellDetailView, EditTaskPresenter>
        implements WorkcellDetailView, PagedLoader<STaskSetting>, ViewHolderBinder<STaskSetting, TaskViewHolder> {

    //列表控件
    private RecyclerViewBinder<STaskSetting, TaskViewHolder> taskBinder;
    //顶部标题栏
    private HeaderBarTitle titleBar;
    //当前标题
    private String title;
    //作业分类列表容器
    private AutoLinearLayout categoryContainer;

    //作业分类
    private TaskTypeSingleAdapter categoryAdapter;

    //添加作业
    private ColorFiltImageView addTaskView;

    //列表为空时，界面
    private AutoLinearLayout addTaskContainer;

    /**
     * Binds the task-type list; its loader hands back presenter.getTaskTypes() in one call
     * whatever page is asked for.
     */
    private RecyclerViewBinder<eTaskType, TaskTypeViewHolder> categoryBinder;

    //作业唯一ID
    private String workcellId;
    //作业类型
    private eWorkcellType workcellType;
    //作业标题原始
    private String workcellTitle;

    //保存弹窗中的内容是否与已保存的一致
    private boolean contentSaved = false;

    /**
     * Read from the "fromworkcell" extra; when true, both the back key and the assign button go to
     * onSaveRequested instead of checkAndExit.
     */
    private boolean fromWorkcell;
    /**
     * Read from the "mSworkcellArgu" extra and only passed on to fetchWorkcellWithCallback when a
     * serial workcell is previewed.
     */
    private SWorkcellArgu workcellArgu;
    //选中的任务类型
    private eTaskType selectType;
    //任务设置
    private STaskSetting taskSetting;
    //是否新建作业
    private boolean newCreate;

    //是否需要保存
    private boolean needsSave = false;

    //作业记录
    private SWorkcell workcell;
    //作业时长
    private int duration;
    //是否来自自动学习
    private boolean fromAutoLearn;
    //保存弹窗
    private RenameWorkcellDialog saveDialog;
    //作业分配Helper
    private HomeworkAssignHelper workcellHolder;

    /**
     * 跳转到创建任务
     */
    public static void startEdit(Activity activity, HomeworkAssignHelper assignHelper,
                                 eWorkcellType workcellType, String workcellId,
                                 String title, boolean newCreate) {

        // Every launcher picks the target class the same way, so whichever class is chosen
        // receives the same extra keys that onCreate reads.
        Intent intent = new Intent(activity, VersionSwitch.pick(
                EditTaskActivity_H.class, EditTaskActivityNew_V.class));

        // The key strings here must match those read in onCreate exactly, including
        // "workcellIdKey" and the lowercase "fromworkcell".
        intent.putExtra("workcellType", workcellType);
        intent.putExtra("workcellIdKey", workcellId);
        intent.putExtra("workcellTitle", title);
        intent.putExtra("newCreate", newCreate);
        // The assign helper travels as JSON and is read back in onCreate with getJsonExtraByClass
        // for HomeworkAssignHelper.
        AppUtils.putJsonExtra(intent, assignHelper);
        // Started with plain startActivity, so unlike the other launchers no result callback is
        // attached.
        activity.startActivity(intent);
    }

    /**
     * 编辑从作业 fromworkcell = true
     */
    public static void startEditFromWorkcell(BaseActivity activity, HomeworkAssignHelper assignHelper,
                                             eWorkcellType workcellType, String workcellId,
                                             String title, SWorkcell workcell, boolean newCreate, boolean fromAutoLearn,
                                             boolean fromWorkcell, ResultCallback callback) {

        Intent intent = new Intent(activity, VersionSwitch.pick(
                EditTaskActivity_H.class, EditTaskActivityNew_V.class));

        // Besides the common keys, this launcher also sets fromAutoLearn, fromworkcell and the
        // SWorkcell object, which onCreate stores in fields of the same names.
        intent.putExtra("workcellType", workcellType);
        intent.putExtra("workcellIdKey", workcellId);
        intent.putExtra("workcellTitle", title);
        intent.putExtra("newCreate", newCreate);
        intent.putExtra("fromAutoLearn", fromAutoLearn);
        intent.putExtra("fromworkcell", fromWorkcell);
        // The "sworkcell" extra is the only source of the workcell field that onSaveRequested uses
        // when the back key is pressed on an existing workcell.
        intent.putExtra("sworkcell", workcell);
        AppUtils.putJsonExtra(intent, assignHelper);

        // The caller's ResultCallback is handed to the base activity together with the intent.
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * 编辑作业，使用SworkcellArgu传递进来
     */
    public static void startEditWithArgu(BaseActivity activity, HomeworkAssignHelper assignHelper,
                                         eWorkcellType workcellType, String workcellId,
                                         String title, SWorkcellArgu mSworkcellArgu, boolean newCreate, boolean fromWorkcell, int duration, ResultCallback callback) {

        Intent intent = new Intent(activity, VersionSwitch.pick(
                EditTaskActivity_H.class, EditTaskActivityNew_V.class));

        intent.putExtra("workcellType", workcellType);
        intent.putExtra("workcellIdKey", workcellId);
        intent.putExtra("workcellTitle", title);
        intent.putExtra("newCreate", newCreate);
        intent.putExtra("fromworkcell", fromWorkcell);
        // The argument object and the duration are stored as extras; onCreate reads
        // "workcellDuration" with a default of 0 when it is absent.
        intent.putExtra("mSworkcellArgu", mSworkcellArgu);
        intent.putExtra("workcellDuration", duration);
        AppUtils.putJsonExtra(intent, assignHelper);

        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * 创建新任务
     */
    public static void startEditNewTask(BaseActivity activity,
                                        eTaskType selectType, eWorkcellType workcellType, String workcellId,
                                        String title, boolean newCreate, boolean newAssignProcess, ResultCallback callback) {

        Intent intent = new Intent(activity, VersionSwitch.pick(
                EditTaskActivity_H.class, EditTaskActivityNew_V.class));

        // This launcher and the next two attach no assign helper to the intent.
        intent.putExtra("taskType", selectType);
        intent.putExtra("workcellType", workcellType);
        intent.putExtra("workcellIdKey", workcellId);
        intent.putExtra("workcellTitle", title);
        intent.putExtra("newCreate", newCreate);
        intent.putExtra("newAssignProcess", newAssignProcess);
        // Returns through the caller's ResultCallback.
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * 编辑新任务
     */
    public static void startEditWithType(BaseActivity activity,
                                         eWorkcellType workcellType, eTaskType selectType, String workcellId, String title, boolean newCreate, boolean newAssignProcess, ResultCallback callback) {

        Intent intent = new Intent(activity, VersionSwitch.pick(
                EditTaskActivity_H.class, EditTaskActivityNew_V.class));

        // Same extras as startEditNewTask, set in a different order.
        intent.putExtra("workcellType", workcellType);
        intent.putExtra("taskType", selectType);
        intent.putExtra("workcellIdKey", workcellId);
        intent.putExtra("workcellTitle", title);
        intent.putExtra("newCreate", newCreate);
        intent.putExtra("newAssignProcess", newAssignProcess);
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * 编辑任务，不带任务类型和作业参数
     */
    public static void startEditPlain(BaseActivity activity,
                                      eWorkcellType workcellType, String workcellId, String title,
                                      boolean newCreate, boolean newAssignProcess, ResultCallback callback) {

        Intent intent = new Intent(activity, VersionSwitch.pick(
                EditTaskActivity_H.class, EditTaskActivityNew_V.class));

        // Carries only the common keys plus newAssignProcess, with no task type, workcell object
        // or argument object.
        intent.putExtra("workcellType", workcellType);
        intent.putExtra("workcellIdKey", workcellId);
        intent.putExtra("workcellTitle", title);
        intent.putExtra("newCreate", newCreate);
        intent.putExtra("newAssignProcess", newAssignProcess);
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * Handles results of the task editor started with request code 9999.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 9999 is handled; anything else only reaches the base
        // class.
        if (resultCode == Activity.RESULT_OK && requestCode == 9999) {
            // The edited task setting comes back under "updatePages" and is passed to the
            // presenter.
            STaskSetting setting = (STaskSetting) data.getSerializableExtra("updatePages");
            //如果是编辑页完成的某个阶段,更新状态
            presenter.onTaskEdited(setting);
        }
    }

    /**
     * 创建个作业
     */
    public void createWorkcell(SWorkcellArgu workcellArgu) {
        // The loading indicator is dismissed in onWorkcellCreated whatever the outcome.
        showLoadingOnUi();
        // The same save call is used when onSaveRequested only needs to store a changed duration.
        ServiceRegistry.commentService.saveWorkcell(workcellArgu,
                (response, ex) -> onWorkcellCreated(response, ex));
    }

    /**
     * 作业创建完成后回调
     */
    private void onWorkcellCreated(WorkcellResponse response, Exception e) {
        // The page closes once the request returns successfully. On an error the message is
        // shown and the page stays open.
        dismissLoading();
        if (ErrorHandler.handleErrorAndShow(getHostActivity(), response, e, "", false)) {
            finish();
        }
    }

    /**
     * Opens the H5 preview page with the given address passed as "enterUrl".
     */
    @Override
    public void showSubmitResult(String url) {
        //跳到h5预览页
        startActivity(new Intent(getHostActivity(), ExamPreviewH5Activity.class).putExtra("enterUrl", url));
    }

    @Override
    public void showWorkcellForm(String paperId, String title, eWorkcellType workcellType) {
        // Builds the preview address from the paper id and opens it as Exam content with the given
        // title and workcell type.
        String url = ExamUrlUtils.buildPreviewUrl(paperId, true);
        ExerciseActivity.Parameter pms = new ExerciseActivity.Parameter(url, eContentType.Exam, title, workcellType);

        // The launch result goes to onExerciseResult.
        ExerciseActivity.launch(getHostActivity().getHostActivity2(), pms,
                (resultCode, data1) -> onExerciseResult(resultCode, data1));
    }

    /**
     * After the base reset, posts event 34 with no payload on the app event bus.
     */
    @Override
    protected void resetState() {
        super.resetState();
        AppBootstrap.appRuntime.eventBus.post(34, null);
    }

    /**
     * The presenter is built from the host activity.
     */
    @Override
    protected EditTaskPresenter createPresenter() {
        return new EditTaskPresenter(getHostActivity());
    }

    /**
     * The view type from the binder is passed straight into the holder.
     */
    @Override
    public TaskViewHolder createHolder(ViewGroup group, int viewType) {
        return new TaskViewHolder(group, viewType);
    }

    /**
     * Reached from onKeyDown for the back key; passes true so the following code treats this as
     * leaving rather than assigning.
     */
    @Override
    public void onDismiss2() {
        // When opened from a workcell, leaving goes through onSaveRequested; otherwise
        // checkAndExit decides between saving, dialogs and finishing.
        if (fromWorkcell) {
            onSaveRequested(presenter.getWorkcell(), true);
        } else {
            checkAndExit(true, null);
        }
    }

    @Override
    public void clearForm() {
        // In simple homework mode there is no type choice, so a custom task is created at once.
        if (AppBootstrap.subjectModelConfig.isSimpleHomework()) {
            presenter.getModeStrategy().createTask(eTaskType.custom);
            return;
        }
        // Otherwise a type chooser is shown and the picked type is created in onTaskTypePicked.
        new TaskTypeChooser().showTypeSelector(getHostActivity(), false, taskType -> onTaskTypePicked(taskType));
    }

    /**
     * 返回键或标题栏按钮触发的保存
     */
    void onSaveRequested(SWorkcell current, boolean fromBack) {
        // The back path either confirms dropping a new workcell or saves a changed duration; the
        // assign path fetches the workcell detail first.
        if (fromBack) {
            // For a new workcell a confirm dialog is shown; its OK button calls onClearClick,
            // which asks the presenter to delete the workcell.
            if (newCreate) {
                MessageDialog dlg = new MessageDialog(this);
                dlg.setTitleText(SkinUtils.getString(R.string.title_t_shi));
                dlg.setMessage(SkinUtils.getString(R.string.description_sfqdfqghdmb));
                dlg.addCancelButton(SkinUtils.getString(R.string.button_q_xiao));
                dlg.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), view -> onClearClick(view));
                dlg.show();
            } else {
                // The duration field and presenter.duration start equal, both set in onCreate, so
                // the page only saves when the presenter's value has changed since. Example:
                // opened with 30 and now 45 leads to a save with 45; still 30 leads straight to
                // finish.
                if (duration == presenter.duration) {
                    finish();
                } else {
                    // workcell comes from the "sworkcell" extra, which among the launchers here
                    // only startEditFromWorkcell sets; argu is the same object, so the duration
                    // change is also made on workcell.
                    SWorkcellArgu argu = workcell;
                    argu.duration = presenter.duration;
                    createWorkcell(argu);
                }
            }
        } else {
            // The detail fetch is given the current workcell id and a message to show; the
            // callback runs on a returned response.
            WorkcellLauncher.fetchWorkcellDetail(getHostActivity(), current.workcellId,
                    SkinUtils.getString(R.string.message_tst_edit_task_content_first),
                    new ValueCallback2<WorkcellResponse>() {
                        @Override
                        public void onValue(WorkcellResponse response) {
                            // argu aliases current, so the duration set here is carried by the
                            // object handed to CreateCardPracticeSettingActivity.
                            SWorkcellArgu argu = current;
                            argu.duration = presenter.duration;
                            CreateCardPracticeSettingActivity.start(getHostActivity(), current, newCreate, null);
                        }
                    });
        }
    }

    /**
     * Refreshes both lists after the presenter's data changes and restores the category list to
     * wrap_content so the layout listener in initView can measure it and cap it again.
     */
    @Override
    public void setStatus(boolean hasItem, int selectedCount) {
        categoryAdapter.setTaskType(presenter.getSelectedType());
        categoryBinder.refresh();
        resetCategoryHeight();
        taskBinder.refresh();
        // Scrolls to the position equal to selectedCount, e.g. a count of 3 scrolls to index 3; no
        // scroll happens with no items or a count of 0.
        if (hasItem && selectedCount > 0) {
            taskBinder.scrollToPosition(selectedCount, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extras the page returns before reading fields or building views, so nothing is
        // shown or loaded.
        if (getIntent().getExtras() == null) {
            return;
        }

        workcellId = getIntent().getStringExtra("workcellIdKey");
        fromWorkcell = getIntent().getBooleanExtra("fromworkcell", false);
        // Enum and model extras are read through the extras bundle and cast.
        workcellType = (eWorkcellType) getIntent().getExtras().get("workcellType");
        workcellTitle = getIntent().getStringExtra("workcellTitle");
        newCreate = getIntent().getBooleanExtra("newCreate", false);
        fromAutoLearn = getIntent().getBooleanExtra("fromAutoLearn", false);
        workcellHolder = AppUtils.getJsonExtraByClass(getIntent(), HomeworkAssignHelper.class);

        // The presenter is initialised before initView, whose last step calls
        // presenter.loadWorkcell.
        presenter.initTask(workcellId, workcellType, newCreate, null);

        // The duration passed in is kept as a baseline and also given to the presenter;
        // onSaveRequested compares the two later.
        duration = getIntent().getIntExtra("workcellDuration", 0);
        presenter.duration = duration;

        // Each of these is null when its launcher did not set the key.
        workcell = (SWorkcell) getIntent().getExtras().get("sworkcell");
        workcellArgu = (SWorkcellArgu) getIntent().getExtras().get("mSworkcellArgu");
        selectType = (eTaskType) getIntent().getExtras().get("mSelectType");
        taskSetting = (STaskSetting) getIntent().getExtras().get("taskSettings");

        // Views are built before callbacks are registered, so the handlers can find saveDialog and
        // the title bar.
        initView();
        bindCallbacks();
    }

    /**
     * 退出时关闭保存弹窗
     */
    @Override
    protected void onDestroy() {
        // Dismisses a save dialog still showing so it does not outlive the page.
        super.onDestroy();
        if (saveDialog != null) {
            saveDialog.dismiss();
            saveDialog = null;
        }
    }

    private void bindCallbacks() {
        // Codes 89 and 155 share onSaveCallback, which dismisses the save dialog and closes the
        // page.
        registerCallbacks((int resultCode, Object data) -> {
            onSaveCallback(resultCode, data);
        }, 89, 155);
        // Code 90 only dismisses the save dialog and keeps the page open.
        registerCallback(90, (int resultCode, Object data) -> {
            onCancelCallback(resultCode, data);
        });
        // Code 33 dismisses the dialog and closes the page, like the save codes.
        registerCallback(33, (int resultCode, Object data) -> {
            onDiscardCallback(resultCode, data);
        });
        // Unlike the three handlers above, code 73 closes the page without checking that the host
        // activity is alive.
        registerCallback(73, new Callback() {
            @Override
            public void onMessage(int resultCode, Object data) {
                if (saveDialog != null) {
                    saveDialog.dismiss();
                }
                finish();
            }
        });
        // Code 146 reloads the workcell from the presenter when it exists.
        registerCallback(146, new Callback() {
            @Override
            public void onMessage(int resultCode, Object data) {
                if (presenter != null) {
                    presenter.loadWorkcell();
                }
            }
        });

    }

    private void onSaveCallback(int resultCode, Object data) {
        // The callback can arrive when the host is gone; then nothing is touched.
        if (getHostActivity() == null || !getHostActivity().isActivityAlive()) {
            return;
        }

        if (saveDialog != null) {
            saveDialog.dismiss();
        }

        finish();
    }

    /**
     * Leaves the page open after dismissing the dialog.
     */
    private void onCancelCallback(int resultCode, Object data) {
        if (getHostActivity() == null || !getHostActivity().isActivityAlive()) {
            return;
        }

        if (saveDialog != null) {
            saveDialog.dismiss();
        }
    }

    /**
     * Does the same as onSaveCallback: alive check, dismiss the dialog, finish.
     */
    private void onDiscardCallback(int resultCode, Object data) {
        if (getHostActivity() == null || !getHostActivity().isActivityAlive()) {
            return;
        }

        if (saveDialog != null) {
            saveDialog.dismiss();
        }

        finish();
    }

    private void initView() {
        //顶部
        titleBar = new HeaderBarTitle("");
        // The title bar is given a scaled height of 100 and its title scrolls when too long.
        setHeaderWithBinderHeight(titleBar, SizeUtils.scaleWidth(100));
        titleBar.enableWrapMarquee();
        //预览按钮
        titleBar.addStyledButton(SkinUtils.getString(R.string.button_y_lan), R.dimen.spinner_2_length_w).setOnClickListener(this::onPreviewClick);
        // The second button is kept in a local because checkAndExit passes it on as the anchor of
        // the assign panel.
        ColorFiltButton actionButton = titleBar.addStyledButton(SkinUtils.getString(R.string.button_b_zhi), R.dimen.spinner_2_length_w);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                if (fromWorkcell) {
                    onSaveRequested(presenter.getWorkcell(), false);
                } else {
                    checkAndExit(false, actionButton);
                }
            }
        });
        // One scaled spacing value is used for the left, right and bottom margins of the content.
        int space = SizeUtils.scaleWidth(10);
        setContentLayoutWithMargins(R.layout.activity_edit_task, space, 0, space, space);
        RecyclerView taskList = (RecyclerView) findView2(R.id.activity_edit_task_rv);
        AutoRelativeLayout addCategoryLayout = (AutoRelativeLayout) findView2(R.id.activity_edit_task_add_category);
        addCategoryLayout.setOnClickListener((view) -> onAddCategoryClick(view));
        categoryContainer = (AutoLinearLayout) findView2(R.id.activity_edit_task_category_rv_container);
        RecyclerView categoryRV = (RecyclerView) findView2(R.id.activity_edit_task_category_rv);

        AutoLinearLayout categoryRVContainer = (AutoLinearLayout) findView2(R.id.edit_task_category_rv_container);
        //获取高度，控制item现实数量，超过用滚动
        categoryRVContainer.post(new Runnable() {
            @Override
            public void run() {
                // The height is read inside post so both views are already laid out; it is
                // computed once, so later size changes of these two views do not move the limit.
                int maxHeight = categoryRVContainer.getHeight() - addCategoryLayout.getHeight();
                //监听界面改变
                categoryContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener stays registered and runs on every layout; once the
                        // container is capped its height equals maxHeight and the check fails
                        // until resetCategoryHeight sets wrap_content again.
                        if (categoryContainer.getHeight() > maxHeight) {
                            ViewGroup.LayoutParams lp = categoryContainer.getLayoutParams();
                            //超出界面设置成滚动样式
                            lp.height = maxHeight;
                            // lp is the same object returned by getLayoutParams, so this
                            // assignment and the one above set the same field; setLayoutParams
                            // then requests the new layout.
                            categoryContainer.getLayoutParams().height = maxHeight;
                            categoryContainer.setLayoutParams(lp);

                            //选中项靠后时滚动到该项
                            int selectIndex = presenter.getTaskTypes().indexOf(presenter.getSelectedType());
                            // Only a selected type at index 6 or later is scrolled to; index 3,
                            // for example, stays where it is.
                            if (selectIndex >= 6) {
                                categoryBinder.scrollToPosition(selectIndex, false);
                            }
                        }
                    }
                });
            }
        });

        // The category column is hidden in simple homework mode, matching clearForm and
        // addTaskFromType, which then create custom tasks.
        setViewVisible(categoryRVContainer, !AppBootstrap.subjectModelConfig.isSimpleHomework());

        LSDividerItemDecoration ssd = new LSDividerItemDecoration(0, SizeUtils.scaleWidth(10), 0);
        // This activity is both the loader and the binder of the task list.
        taskBinder = new RecyclerViewBinder<>(getHostActivity(), taskList, ssd, 1, 1);
        taskBinder.setup(this, this, -1);

        //作业分类列表
        categoryBinder = new RecyclerViewBinder<>(getHostActivity(), categoryRV, new DefDividerItemDecoration(getHostActivity(), 1, AppBootstrap.appRuntime.dimenScaler.scaleX(7)), 2, 1);
        // The adapter keeps the selected type so the category rows can show which one is chosen.
        categoryAdapter = new TaskTypeSingleAdapter();

        // The loader ignores page and count and returns the whole type list each time.
        categoryBinder.setup(new PagedLoader<eTaskType>() {
            @Override
            public void loadPage(int page, int countPerPage, ListCallback<eTaskType> listCallback) {
                listCallback.onDataLoaded(presenter.getTaskTypes(), null);
            }
        }, categoryAdapter, -1);

        // Category clicks change the selected type and refill the task list.
        categoryBinder.setOnItemClickListener((TaskTypeViewHolder holder, int position, eTaskType taskType) -> onCategorySelected(holder, position, taskType));

        addTaskView = (ColorFiltImageView) findView2(R.id.edit_task_add_view);
        // The add icon is shown in loadPage only while the workcell has tasks.
        addTaskView.setOnClickListener((View view) -> onAddClick(view));

        addTaskContainer = (AutoLinearLayout) findView2(R.id.add_task_container);
        // The empty placeholder is shown instead of the add icon while the workcell has no tasks.
        addTaskContainer.setOnClickListener(view -> onAddContainerClick(view));

        TextView tv_no_data = (TextView) findView2(R.id.add_task_message);
        tv_no_data.setText(SkinUtils.getString(R.string.message_edit_task_no_data_plan));

        // The load starts last so every view exists before results arrive.
        presenter.loadWorkcell();
    }

    private void onAddContainerClick(View v) {
        ClickTracker.onClick(v);
        // ClickThrottle drops quick repeated taps so only one add flow starts.
        if (ClickThrottle.tryClick()) {
            addTask();
        }
    }

    private void onAddCategoryClick(View view) {
        ClickTracker.onClick(view);
        if (ClickThrottle.tryClick()) {

            // This path also plays the click sound before adding.
            AppBootstrap.soundManager.playClick();
            addTask();
        }
    }

    /**
     * 预览
     */
    private void onPreviewClick(View v) {
        // Preview needs a loaded workcell; it fetches the detail first and then opens the preview
        // in loadWorkcellTasks, and without a workcell it only logs.
        ClickTracker.onClick(v);
        if (presenter.getWorkcell() != null) {
            WorkcellLauncher.fetchWorkcellDetail(getHostActivity(),
                    presenter.getWorkcell().workcellId,
                    SkinUtils.getString(R.string.message_alt_no_works_please_add),
                    new ValueCallback2<WorkcellResponse>() {
                        @Override
                        public void onValue(WorkcellResponse response) {
                            EditTaskActivity_H.this.loadWorkcellTasks(
                                    presenter.getWorkcell());
                        }
                    });
        } else {
            LSLogUtils.logicError("previewTask", "mWorkcell==null");
        }
    }

    /**
     * 切换选中的作业分类
     */
    private void onCategorySelected(TaskTypeViewHolder holder, int position, eTaskType taskType) {
        // The new type is set in both the presenter and the adapter before both lists are redrawn.
        presenter.setSelectedType(taskType);
        categoryAdapter.setTaskType(taskType);
        categoryBinder.notifyDataChanged();
        taskBinder.refresh();
        //滚动视图
        int fromPosition = presenter.getTaskMap().get(presenter.getSelectedType()) != null ? ((List) presenter.getTaskMap().get(presenter.getSelectedType())).size() - 1 : 0;
        if (fromPosition > 0) {
            taskBinder.scrollToPosition(fromPosition, false);
        }
    }

    /**
     * 绑定任务项
     */
    @Override
    public void bindHolder(TaskViewHolder holder, int position, STaskSetting data) {
        // A type-specific default image is used when the snapshot address is missing.
        AppBootstrap.contentObserver.displayImage(data.taskSanpShotUrl, holder.snapshotImage, eTaskType.getDefaultImageId(data.taskType));
        // The media title is shown only on the first row of a run of rows sharing it: titles A, A,
        // B show on rows 0 and 2 only.
        boolean showTitle = (!TextUtils.isEmpty(data.mediaTitle) && (position == 0 || !data.mediaTitle.equals(taskBinder.getItem(position - 1).mediaTitle)));
        holder.mediaTitleText.setText(showTitle ? String.format(" | %s", data.mediaTitle) : "");
        // Large screens get a shorter title limit of 19 ems instead of 22.
        if (!ViewStyleHelper.isLargeScreen(getHostActivity())) {
            holder.titleText.setMaxEms(22);
        } else {
            holder.titleText.setMaxEms(19);
        }
        holder.titleText.setText(data.taskTitle);
        // Shows position out of the total for the selected type, e.g. "2/5"; the total is the size
        // of the same list loadPage returned.
        holder.indexText.setText(String.format("%d/%d", position + 1, ((List) presenter.getTaskMap().get(presenter.getSelectedType())).size()));

        // Rename is offered only for topic exams; a null exam type hides it too.
        eExamType examType = data.examType;
        if (examType != null) {
            if (examType == eExamType.topic) {
                holder.renameButton.setVisibility(View.VISIBLE);
            } else {
                holder.renameButton.setVisibility(View.GONE);
            }
        } else {
            holder.renameButton.setVisibility(View.GONE);
        }
        // The listener is set on every row but can only be reached while the button is visible.
        holder.renameButton.setOnClickListener(v -> onTitleEditClick(data, holder, v));//主题时可重命名
        //任务设置
        if (workcellType == eWorkcellType.plan) {
            bindPlanTask(holder, position, data);
        } else {
            bindSerialTask(holder, position, data);
        }

        holder.editButton.setOnClickListener(view -> onUpClick(data, view));
        //删除任务
        holder.deleteButton.setOnClickListener(view -> onDeleteClick(data, view));
        //课堂作业中的测验和试卷，可显示试卷设置
        if (workcellType == eWorkcellType.plan && (data.taskType == eTaskType.exam || eTaskType.examinationPaper == data.taskType)) {
            holder.examSettingButton.setVisibility(View.VISIBLE);
        } else {
            holder.examSettingButton.setVisibility(View.INVISIBLE);
        }
        holder.examSettingButton.setOnClickListener(v -> onSetupClick(data, v));
        //item点击
        holder.itemLayout.setOnClickListener(view -> this.onItemClick(data, view));
        //有子课时标签时显示
        if (data.hasSubLessonTag()) {
            // The sub-lesson tag is shown only when the task has one.
            holder.subLessonTag.setVisibility(View.VISIBLE);
        } else {
            holder.subLessonTag.setVisibility(View.GONE);
        }
    }

    /**
     * Only listen, read and watchVideo tasks show the repeat count, and only those rows get a
     * click listener on it.
     */
    private void bindPlanTask(TaskViewHolder holder, int position, STaskSetting data) {
        holder.itemLayout.setVisibility(View.VISIBLE);
        if (data.taskType == eTaskType.listen ||
                data.taskType == eTaskType.read ||
                data.taskType == eTaskType.watchVideo) {
            // The repeat count is placed into the formatted resource string as text.
            holder.cycleText.setText(String.format(SkinUtils.getString(R.string.description_cfcs_sub), String.valueOf(data.cycle)));
            holder.cycleLayout.setOnClickListener(view -> onCycleClick(data, view));
            holder.hideCycle(false);
        } else {
            holder.hideCycle(true);
        }
    }

    /**
     * Serial rows always show the day layout and hide the repeat layout.
     */
    private void bindSerialTask(TaskViewHolder holder, int position, STaskSetting data) {
        holder.itemLayout.setVisibility(View.VISIBLE);
        holder.dayLayout.setVisibility(View.VISIBLE);
        holder.cycleLayout.setVisibility(View.GONE);
        holder.daysText.setText(data.days);
        holder.taskCountText.setText(String.valueOf(data.taskCount));
    }

    /**
     * Repeat-count taps are passed to the mode strategy together with the task.
     */
    private void onCycleClick(STaskSetting data, View view) {
        ClickTracker.onClick(view);
        presenter.getModeStrategy().onSettingSaved(data);
    }

    private void onItemClick(STaskSetting data, View view) {
        ClickTracker.onClick(view);
        // Tapping the row opens the presenter's task editor.
        presenter.editSetting(data);
    }

    private void onSetupClick(STaskSetting data, View view) {
        ClickTracker.onClick(view);
        // The exam settings button opens the exam preview through the presenter.
        presenter.openExamPreview(data);
    }

    private void onDeleteClick(STaskSetting data, View view) {
        ClickTracker.onClick(view);
        // Deletion waits for confirmation in showDeleteConfirm.
        showDeleteConfirm(data);
    }

    private void onUpClick(STaskSetting data, View view) {
        ClickTracker.onClick(view);
        // The edit button goes to a different presenter method than the row tap.
        presenter.editSettingTask(data);
    }

    /**
     * 重命名任务
     */
    private void onTitleEditClick(STaskSetting data, TaskViewHolder holder, View v) {
        ClickTracker.onClick(v);
        // The new name is limited to 100 characters and submitted through onTitleSubmit.
        new InputDialog(this, SkinUtils.getString(R.string.title_t_shi), data.taskTitle, "", (name) -> onTitleSubmit(data, holder, name)).setMaxLength(100).show();
    }

    /*
     * 添加
     * */
    private void addTask() {
        // Serial workcells use the presenter's type chooser; other workcells go through clearForm.
        if (workcellType == eWorkcellType.serial) {
            presenter.showTypeChooser();
        } else {
            clearForm();
        }
    }

    private void onAddClick(View view) {
        ClickTracker.onClick(view);
        // Plan workcells add a task of the selected category; others ask the presenter for a new
        // setting.
        if (workcellType == eWorkcellType.plan) {
            addTaskFromType();
        } else {
            presenter.addSetting();
        }
    }

    private void addTaskFromType() {
        // Simple mode always creates custom tasks since the category column is hidden.
        if (AppBootstrap.subjectModelConfig.isSimpleHomework()) {
            presenter.getModeStrategy().createTask(eTaskType.custom);
        } else {
            presenter.getModeStrategy().createTask(presenter.getSelectedType());
        }
    }

    /**
     * Setting wrap_content lets the layout listener in initView measure the natural height and cap
     * it again.
     */
    private void resetCategoryHeight() {
        ViewGroup.LayoutParams lp = categoryContainer.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        categoryContainer.setLayoutParams(lp);
    }

    /**
     * 删除任务确认
     */
    private void showDeleteConfirm(STaskSetting data) {
        // Cancel has no listener and only closes the dialog; the message includes the task title.
        MessageDialog dlg = new MessageDialog(getHostActivity());
        dlg.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dlg.setMessage(String.format(SkinUtils.getString(R.string.message_dia_delete_task_enq_s), data.taskTitle));
        dlg.addButton(SkinUtils.getString(R.string.button_q_xiao), null);
        dlg.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), view -> onDeleteConfirm(data, view));
        dlg.show();
    }

    /**
     * 确认删除
     */
    private void onDeleteConfirm(STaskSetting data, View view) {
        // The deletion itself is left to the presenter.
        presenter.deleteSetting(data);
    }

    /**
     * 分页加载
     */
    @Override
    public void loadPage(int page, int countPerPage, ListCallback<STaskSetting> cb) {
        // The whole list for the selected type is given as one page; with no selected type the
        // list is null.
        if (presenter.getTaskTypes() != null) {
            cb.onDataLoaded(presenter.getSelectedType() != null ? (List) presenter.getTaskMap().get(presenter.getSelectedType()) : null, null);
            // hasData looks at all tasks of the workcell, not only the selected type, so the
            // placeholder appears only when the workcell has no tasks at all.
            boolean hasData = (presenter.getWorkcell() != null && presenter.getWorkcell().taskSettings != null && presenter.getWorkcell().taskSettings.size() > 0);
            addTaskView.setVisibility(hasData ? View.VISIBLE : View.GONE);
            addTaskContainer.setVisibility(hasData ? View.GONE : View.VISIBLE);
        } else {
            addTaskView.setVisibility(View.GONE);
            addTaskContainer.setVisibility(View.VISIBLE);
            cb.onDataLoaded(null, null);
        }
    }

    @Override
    public void showWorkcell(SWorkcell mWorkcell) {
        // Chooses the title bar text from whether the workcell is new and whether it has tasks.
        boolean isEmpty = (mWorkcell == null || mWorkcell.taskSettings == null || mWorkcell.taskSettings.size() == 0);
        //设置上传作业名字
        if (titleBar != null) {
            // New and empty shows the create text; new with tasks shows the task summary, or the
            // passed title when the summary is empty.
            if (newCreate) {
                if (isEmpty) {
                    title = SkinUtils.getString(R.string.button_cjzy);
                } else {
                    title = WorkcellSummary.joinTaskSummary(workcellType, presenter.getTaskTypes(), presenter.getTaskMap());
                    if (TextUtils.isEmpty(title)) {
                        title = workcellTitle;
                    }
                }
            } else {
                // Existing workcells use the edit template, filled with the passed title when
                // there are tasks and with the summary when there are none.
                if (!isEmpty) {
                    title = String.format(SkinUtils.getString(R.string.title_edit_task_content_enq), workcellTitle);
                } else {
                    title = String.format(SkinUtils.getString(R.string.title_edit_task_content_enq),
                            WorkcellSummary.joinTaskSummary(workcellType, presenter.getTaskTypes(), presenter.getTaskMap()));
                }
            }

            // For serial workcells the passed title replaces the above, and a loaded workcell's
            // own title replaces that in turn.
            if (workcellType == eWorkcellType.serial && !TextUtils.isEmpty(workcellTitle)) {
                title = workcellTitle;
            }
            if (workcellType == eWorkcellType.serial && mWorkcell != null) {
                title = mWorkcell.title;
            }
            titleBar.setTitle(title);
        }
    }

    /**
     * The preview case shows the same title as a normal load.
     */
    @Override
    public void showWorkcellPreview(SWorkcell mWorkcell) {
        showWorkcell(mWorkcell);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to onDismiss2, so the default finish does not
        // happen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onDismiss2();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回键或标题栏按钮点击时检查并退出
     */
    private void checkAndExit(boolean onlySave, ColorFiltButton b) {
        // Decides what leaving or assigning does from whether there are tasks, whether the
        // workcell is new and whether its title differs from the summary.
        boolean isEmpty = (presenter.getWorkcell() == null || presenter.getWorkcell().taskSettings == null || presenter.getWorkcell().taskSettings.size() == 0);
        if (!isEmpty) {
            // The summary is the default title built from the current task types and tasks.
            String defaultTitle = WorkcellSummary.joinTaskSummary(this.workcellType, presenter.getTaskTypes(), presenter.getTaskMap());
            // titleDiffers is true only when the user has not renamed the workcell and the passed
            // title no longer matches the summary.
            boolean titleDiffers = !presenter.getWorkcell().hasModifyTitle && !defaultTitle.equals(this.workcellTitle);
            if (onlySave) {
                // When leaving, a save is needed for a new workcell, or for a plan whose default
                // title differs.
                if (newCreate || (titleDiffers && presenter.getWorkcell().workcellType == eWorkcellType.plan)) {
                    needsSave = true;
                }
            } else {
                // When assigning with a matching title the assign panel opens at once; otherwise
                // the save dialog comes first.
                if (!titleDiffers) {
                    showAssignPanel(b, presenter.getWorkcell(), EShowViewType.left);
                    return;
                } else {
                    needsSave = true;
                }
            }

            // If needsSave is still false, showSaveDialog simply finishes the page.
            showSaveDialog(presenter.getWorkcell(), onlySave);
        } else {
            // With no tasks, three dialogs are possible: new and leaving, whose OK drops the
            // workcell; new and assigning, whose add button starts adding a task; existing, whose
            // OK just finishes.
            if (newCreate) {
                if (onlySave) {
                    MessageDialog.showTwoButtons(getHostActivity(), null,
                            SkinUtils.getString(R.string.description_no_task_title_confirm),
                            SkinUtils.getString(R.string.button_q_xiao),
                            view -> onEmptyConfirmClick(view),
                            SkinUtils.getString(R.string.button_q_ding),
                            view -> onDiscardConfirm(view));
                } else {
                    MessageDialog.showTwoButtons(getHostActivity(), null, SkinUtils.getString(R.string.message_alt_no_works_please_add),
                            SkinUtils.getString(R.string.button_q_xiao),
                            view -> onEmptyCancelClick(view),
                            SkinUtils.getString(R.string.button_t_jia), view -> onAddTaskClick(view));
                }
            } else {
                MessageDialog.showTwoButtons(getHostActivity(), null,
                        SkinUtils.getString(R.string.description_no_task_content_edit_confirm),
                        SkinUtils.getString(R.string.button_q_xiao),
                        view -> onNoContentCancelClick(view),
                        SkinUtils.getString(R.string.button_q_ding),
                        view -> onExitClick(view));
            }
        }
    }

    /**
     * Opens the preview for a workcell of a known type that has tasks; with no tasks only a toast
     * is shown.
     */
    private void loadWorkcellTasks(SWorkcell workcell) {
        if (workcell == null || workcell.workcellType == null)
            return;
        if (workcell.taskSettings == null || workcell.taskSettings.size() == 0) {
            ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(R.string.message_alt_no_works_please_add), Toast.LENGTH_SHORT).show();
        } else {
            switch (workcell.workcellType) {
                case plan:
                    String titleText = WorkcellSummary.joinTaskSummary(workcellType, presenter.getTaskTypes(), presenter.getTaskMap());
                    // The save flag and the summary title are handed to the plan preview.
                    needsSave = !presenter.getWorkcell().hasModifyTitle && !titleText.equals(workcellTitle);
                    WorkcellLauncher.openPlanTaskLoad(getHostActivity(), workcellHolder, workcell.workcellId, titleText, needsSave, fromAutoLearn);
                    break;
                case serial:
                    // Serial previews use the workcell's own title and the intent values.
                    WorkcellLauncher.fetchWorkcellWithCallback(getHostActivity(), workcellHolder, workcell.workcellId,
                            workcell.title, newCreate, fromWorkcell, workcellArgu);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 面板布置
     */
    private void showAssignPanel(View button, final SWorkcell workcell,
                                 final EShowViewType viewType) {
        // Nothing happens without an assign helper.
        if (workcellHolder == null) {
            return;
        }
        // The reported action depends on whether the workcell is a plan.
        String action = workcell.workcellType == eWorkcellType.plan ? ToolStrings.classroomHomework : ToolStrings.seriesHomework;
        // The logger is created once and reused on later calls.
        if (windowHelper == null) {
            // The logger is named after the host activity's class.
            windowHelper = EventLogger.create(getHostActivity(), getHostActivity().getClass().getSimpleName());
        }

        // Workcells the helper finds without content get a toast instead of the panel.
        if (workcellHolder.isContentMissing(workcell)) {
            String emptyTip = SkinUtils.getString(R.string.message_tst_edit_task_content_first);
            ToastUtils.makeToast(getHostActivity(), emptyTip, Toast.LENGTH_SHORT).show();
        } else if (workcell.workcellType == eWorkcellType.serial && workcell.days != workcell.validDays && !fromWorkcell) {
            workcellHolder.openTaskOverview(button, getHostActivity(), workcell, viewType);
        } else {
            workcellHolder.openTaskOverview(button, getHostActivity(), workcell, viewType);
        }
        // The assign report is sent after every call that gets past the helper check, including
        // the toast case.
        windowHelper.reportMap(action, ToolStrings.assign);
    }


    /**
     * 展示保存弹窗
     */
    private void showSaveDialog(SWorkcell workcell, boolean onlySave) {
        // The proposed name is the task summary, or the workcell's own title for serial workcells.
        String dialogTitle = WorkcellSummary.joinTaskSummary(workcellType, presenter.getTaskTypes(), presenter.getTaskMap());
        if (workcell.workcellType == eWorkcellType.serial) {
            dialogTitle = presenter.getWorkcell().title;
        }
        // Without a pending save the page closes with no dialog.
        if (needsSave) {
            saveDialog = new RenameWorkcellDialog(getHostActivity(), true, false, newCreate);
            saveDialog.setCoverUrl(workcell.snapshotUrl);
            // Button labels depend on the flow: auto learn, leaving a new workcell, or the
            // default.
            if (fromAutoLearn && !fromWorkcell) {
                saveDialog.setOnlySaveText(SkinUtils.getString(R.string.button_q_xiao));
                saveDialog.setDecorateSaveText(SkinUtils.getString(R.string.button_b_zhi));
            } else if (onlySave && newCreate) {
                saveDialog.setOnlySaveText(SkinUtils.getString(R.string.button_fqmb));
                saveDialog.setDecorateSaveText(SkinUtils.getString(R.string.button_bczmb));
            } else {
                saveDialog.setOnlySaveText(SkinUtils.getString(R.string.button_only_save));
                saveDialog.setDecorateSaveText(SkinUtils.getString(R.string.button_decorate_save));
            }
            saveDialog.setName(dialogTitle);
            saveDialog.setAltTitle(false);
            saveDialog.setDescText(presenter.getWorkcell().remark);

            // Serial workcells also show an editable card rule and title.
            if (workcell.workcellType == eWorkcellType.serial) {
                saveDialog.setShowCardRule(true);
                saveDialog.setCardTitleEdit(true);
                saveDialog.setAltTitle(true);
                saveDialog.setCardRuleText(presenter.getWorkcell().desc);
            }

            // Closing the dialog clears contentSaved so the next dialog starts fresh.
            saveDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    contentSaved = false;
                }
            });

            // The proposed name is kept so each save can tell the presenter whether the user
            // edited it.
            final String originaltitle = dialogTitle;
            saveDialog.setSaveListener(new RenameWorkcellDialog.SaveListener() {
                @Override
                public void onSave(String name) {
                    // The plain save button closes for auto learn, drops a new workcell when
                    // leaving, or otherwise saves and finishes.
                    if (fromAutoLearn) {
                        saveDialog.dismiss();
                        finish();
                    } else if (onlySave && newCreate) {
                        saveDialog.dismiss();
                        EditTaskActivity_H.this.presenter.removeWorkcell();
                    } else {
                        String rule = "";
                        if (workcell.workcellType == eWorkcellType.serial) {
                            rule = saveDialog.getCardRule();
                        }
                        // The page closes only from the save callback, after the presenter reports
                        // back.
                        presenter.saveWorkcell(!originaltitle.equals(name), name, saveDialog.getDescription(), rule, saveDialog.getCoverUrl(), new ValueCallback2<WorkcellResponse>() {
                            @Override
                            public void onValue(WorkcellResponse workcellResponse) {
                                saveDialog.dismiss();
                                finish();
                            }
                        });
                    }
                }

                @Override
                public void onDecorateSave(String name) {
                    // The rule is read only for serial workcells; others pass an empty string.
                    String rule = "";
                    if (workcell.workcellType == eWorkcellType.serial) {
                        rule = saveDialog.getCardRule();
                    }
                    // Leaving a new workcell outside auto learn saves it and closes.
                    if (newCreate && !fromAutoLearn && onlySave) {
                        presenter.saveWorkcell(!originaltitle.equals(name), name, saveDialog.getDescription(), rule, saveDialog.getCoverUrl(), new ValueCallback2<WorkcellResponse>() {
                            @Override
                            public void onValue(WorkcellResponse workcellResponse) {
                                saveDialog.dismiss();
                                finish();
                            }
                        });
                    } else {
                        // Each of the four flags is true when the dialog value equals the stored
                        // one or both are null; for example, two null covers make the first flag
                        // true.
                        boolean staticChanged = (workcell.snapshotUrl != null && saveDialog.getCoverUrl() != null && saveDialog.getCoverUrl().equals(workcell.snapshotUrl) ||
                                (workcell.snapshotUrl == null && saveDialog.getCoverUrl() == null));

                        boolean titleChange = (title != null && name != null && name.equals(title) ||
                                (title == null && name == null));

                        boolean descChange = (presenter.getWorkcell().desc != null && rule != null && rule.equals(presenter.getWorkcell().desc)
                                || (presenter.getWorkcell().desc == null && rule == null));

                        boolean remarkChange = (workcell.remark != null && name != null && saveDialog.getDescription().equals(workcell.remark)
                                || (workcell.remark == null && saveDialog.getDescription() == null));

                        // When cover, name, rule and remark all match, no save is made and the
                        // assign panel opens straight away; any difference saves first.
                        contentSaved = staticChanged && titleChange && descChange && remarkChange;
                        if (contentSaved) {
                            showAssignPanel(saveDialog.getRightButton(), presenter.getWorkcell(), EShowViewType.right);
                        } else {
                            presenter.saveWorkcell(!originaltitle.equals(name), name, saveDialog.getDescription(), rule, saveDialog.getCoverUrl(), new ValueCallback2<WorkcellResponse>() {
                                @Override
                                public void onValue(WorkcellResponse workcellResponse) {
                                    // Only a non-null response updates the title, marks the
                                    // content saved and opens the assign panel.
                                    if (workcellResponse != null) {
                                        title = name;
                                        titleBar.setTitle(title);
                                        contentSaved = true;
                                        showAssignPanel(saveDialog.getRightButton(), presenter.getWorkcell(), EShowViewType.right);
                                    }
                                }
                            });
                        }
                    }
                }
            });
            saveDialog.show();
        } else {
            finish();
        }
    }

    private void onTitleUpdated(String name, TaskViewHolder holder, ServiceResponse response, Exception error) {
        // On success a non-empty name is shown at once and the workcell is reloaded.
        if (ErrorHandler.handleErrorAndShow(getHostActivity(), response, error, "", false)) {
            if (!TextUtils.isEmpty(name)) {
                holder.titleText.setText(name);
                presenter.loadWorkcell();
            }
        }
    }

    private static void onExerciseResult(int resultCode, Intent data1) {

    }

    private static void onEmptyConfirmClick(View view) {

    }

    private void onDiscardConfirm(View view) {
        // Drops the workcell through the presenter.
        presenter.removeWorkcell();
    }

    private static void onEmptyCancelClick(View view) {

    }

    private void onAddTaskClick(View view) {
        // Starts the same add flow as the add buttons.
        addTask();
    }

    private static void onNoContentCancelClick(View view) {

    }

    private void onExitClick(View view) {
        // Closes without saving.
        finish();
    }

    private void onTaskTypePicked(eTaskType taskType) {
        // Creates a task of the picked type through the current mode strategy.
        presenter.getModeStrategy().createTask(taskType);
    }

    private void onClearClick(View v) {
        // Deletes the workcell through the presenter.
        presenter.deleteWorkcell();
    }

    /**
     * 任务重命名
     */
    private void onTitleSubmit(STaskSetting data, TaskViewHolder holder, String name) {
        // The task's content id and the workcell id from the intent identify the task to rename.
        ServiceRegistry.qaService.updateWorkcellTitle(data.contentId, workcellId, name,
                (response, error) -> onTitleUpdated(name, holder, response, error));
    }
}
