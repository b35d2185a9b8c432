/*
 * Runs the plan-task editing screen as a subview on edit_plan_task_layout, with a presenter that
 * holds the workcell and its title, description, remark and cover URL. onRootViewReady finds the
 * views, passes the constructor's workcell, editable flag and sourceId to presenter.init, then
 * wires inputs and buttons. Because sourceId is only read there, setSourceId has an effect only if
 * it is called before the root view is ready. Text watchers push every edit into the presenter, a
 * picked cover is uploaded and stored as the snapshot URL, and the task-content box opens either a
 * type picker or EditTaskActivityNew_H. Save, assign and back all go through presenter.submit or
 * presenter.deleteWorkcell and end by finishing the host activity.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.ShadowLayout.AutoShadowLayout;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ShapeDrawableUtils;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;

import app.download.ProgressUpdater;
import app.util.EventLogger;
import app.util.ToastUtils;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.subview.LayoutSubview;
import homework.view.BaseTaskView;

/**
 * As the BaseTaskView, the callbacks below write into specific fields: showWarning fills the
 * title, showTipText the note, showDialog the description, and hideKeyboard redraws the
 * task-content box.
 */
public class EditPlanTaskActivity extends LayoutSubview<BaseTaskView, EditPlanTaskModelPresenter> implements BaseTaskView {
    /**
     * Forwarded to EditTaskActivityNew_H each time the task editor is opened.
     */
    private final String lessonId;
    /**
     * Passed unchanged to presenter.init; nothing else in this class reads it.
     */
    private final boolean editable;
    /**
     * Both this button and saveBtn run the same saveTask path.
     */
    public View saveOtherBtn;
    public View saveBtn;

    /**
     * Created lazily near the end of initInputViews; the edit paths that call reportMap depend on
     * it existing by then.
     */
    private EventLogger eventLogger;
    /**
     * Only the starting value handed to presenter.init; later code reads presenter.workcell
     * instead.
     */
    SWorkcell workcell;
    private String sourceId;

    private EditText titleEdit;
    private TextView explainCountText;
    private EditText explainEdit;
    private EditText noteEdit;
    private RoundImageView coverImage;
    private View taskContentLayout;
    private ImageView addTaskIcon;
    private ImageView editTaskIcon;
    private ImageView previewTaskIcon;
    private TextView taskTypeText;
    private ImageView coverAddIcon;
    private View previewBtn;
    private View saveAndPublishBtn;
    private View assignBtn;
    private AutoShadowLayout coverEditLayout;

    public EditPlanTaskActivity(BaseActivity context, SWorkcell workcell, String lessonId, boolean editable) {
        super(context, R.layout.edit_plan_task_layout);
        this.workcell = workcell;
        this.lessonId = lessonId;
        this.editable = editable;
    }

    /**
     * Returns this for chaining.
     */
    public EditPlanTaskActivity setSourceId(String sourceId) {
        this.sourceId = sourceId;
        return this;
    }

    @Override
    protected EditPlanTaskModelPresenter createPresenter() {
        return new EditPlanTaskModelPresenter(getContext2());
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        titleEdit = findView3(R.id.card_title_edit);
        explainCountText = findView3(R.id.explain_edit_num_tv);
        explainEdit = findView3(R.id.card_explain_edit);
        noteEdit = findView3(R.id.note_info_et);
        previewBtn = findView3(R.id.btn_preview);
        saveBtn = findView3(R.id.btn_save);
        saveOtherBtn = findView3(R.id.btn_save_other);
        saveAndPublishBtn = findView3(R.id.btn_save_and_publish);
        assignBtn = findView3(R.id.btn_assign);
        coverImage = findView3(R.id.iv_cover);
        coverAddIcon = findView3(R.id.course_cover_add);
        coverEditLayout = findView3(R.id.edit_cover);
        taskTypeText = findView3(R.id.select_task_type_2);
        taskContentLayout = findView3(R.id.layout_selected_content);
        addTaskIcon = findView3(R.id.iv_add_task_content);
        editTaskIcon = findView3(R.id.iv_edit_task_content);
        previewTaskIcon = findView3(R.id.iv_preview_content);

        // init has to run before initInputViews, which reads presenter.desc, presenter.remark and
        // presenter.workcell to prefill fields and to decide whether a plan task must be created.
        presenter.init(workcell, editable, sourceId);

        initInputViews();
        bindClickListeners();


    }

    @Override
    public void clearInput() {

        // Builds the editor argument from the presenter's current fields and opens the task
        // editor. presenter.workcell must be non-null because its workcellType is read. On
        // RESULT_OK, onTaskEditedResult takes over.
        SWorkcellArgu workcellArgu = new SWorkcellArgu();
        workcellArgu.workcellId = presenter.getWorkcellId();

        workcellArgu.title = presenter.title;
        workcellArgu.desc = presenter.desc;
        workcellArgu.remark = presenter.remark;
        workcellArgu.snapshotUrl = presenter.snapshotUrl;

        workcellArgu.workcellType = presenter.workcell.workcellType;


        EditTaskActivityNew_H.startWithType(getContext2(),
                lessonId,
                null,
                workcellArgu,
                true,
                true,
                (resultCode, data) -> onTaskEditedResult(resultCode, data));

        eventLogger.reportMap(ToolStrings.classroomHomework, ToolStrings.edit);
    }

    @Override
    public void showResult(boolean success, String imgUrl) {
        // Both the cover and its edit overlay are shown whatever the value of success, and then
        // imgUrl is loaded with the cover placeholder.
        coverImage.setVisibility(View.VISIBLE);
        coverEditLayout.setVisibility(View.VISIBLE);

        ImageUtils.loadImageWithPlaceholder(imgUrl, 0, R.drawable.ls_check_in_activity_cover, coverImage, getContext2());

    }

    @Override
    public void showWarning(String message) {
        if (titleEdit != null) {
            titleEdit.setText(message);
        }
    }

    @Override
    public void showTipText(String text) {
        if (noteEdit != null) {
            noteEdit.setText(text);
        }
    }

    @Override
    public void showDialog(String dialog) {
        if (explainEdit != null) {
            explainEdit.setText(dialog);
        }
    }

    @Override
    public void showShortMessage(String text) {
        super.showToast(text, Toast.LENGTH_SHORT);
    }

    @Override
    public void showLongMessage(String text) {
        super.showToast(text, Toast.LENGTH_LONG);
    }

    @Override
    public void hideKeyboard() {
        // Redraws the task-content box from presenter.hasTaskSettings. With settings, it shows the
        // edit icon, the edit_box_bg2 background and theme-coloured text. Without settings, it
        // shows the add icon on a solid theme-coloured shape with white text. The preview icon is
        // hidden in both cases. It runs after each successful editor result.
        if (taskTypeText != null) {
            if (presenter.hasTaskSettings()) {
                taskTypeText.setText(SkinUtils.getString(R.string.description_has_task_click_to_manage_or_add));


                addTaskIcon.setVisibility(View.GONE);
                editTaskIcon.setVisibility(View.VISIBLE);
                previewTaskIcon.setVisibility(View.GONE);

                SkinUtils.setViewBackground(taskContentLayout, R.drawable.edit_box_bg2);
                SkinUtils.setTextColor(taskTypeText, R.color.ls_color_theme);
            } else {
                taskTypeText.setText(SkinUtils.getString(R.string.button_t_jia));

                addTaskIcon.setVisibility(View.VISIBLE);
                editTaskIcon.setVisibility(View.GONE);
                previewTaskIcon.setVisibility(View.GONE);

                taskContentLayout.setBackground(ShapeDrawableUtils.createSolidDrawable(10, R.color.ls_color_theme));
                SkinUtils.setTextColor(taskTypeText, R.color.ls_color_white);
            }
        }
    }

    public void finish() {
        getContext2().finish();
    }

    public void assignTaskDefault() {
        assignTask(null, false);
    }

    /**
     * Submits first and opens the assignment overview only from the submit callback. It does
     * nothing when there is no presenter.
     */
    public void assignTask(SGroupInfo assignedGroup, boolean assignOverview) {
        if (presenter != null) {
            presenter.submit(workcellResponse -> openAssignOverview(assignedGroup, assignOverview, workcellResponse));
        }
    }

    public void saveTask() {
        if (presenter != null) {
            this.presenter.submit(workcellResponse -> onSaveFinished(workcellResponse));
        }
    }

    public void handleBack() {
        // When hasUnsavedChanges is true, a two-button dialog is shown: cancel does nothing and
        // confirm goes to onConfirmExit. Otherwise, a new task that is not being submitted is
        // removed through deleteWorkcell, and the screen finishes once that call reports back,
        // whatever its boolean is. Every other case finishes at once.
        if (hasUnsavedChanges()) {
            MessageDialog.showTwoButtons(getContext2(),
                    SkinUtils.getString(R.string.title_qxdj),
                    SkinUtils.getString(R.string.message_alt_creat_work_back),
                    SkinUtils.getString(R.string.cancel),
                    (v) -> onCancelExit(v),
                    SkinUtils.getString(R.string.button_q_ding),
                    (v) -> onConfirmExit(v)
            );
        } else {
            if (presenter.isNewTask && !presenter.submitting) {
                presenter.deleteWorkcell(aBoolean -> onDraftSavedFinish(aBoolean));
            } else {
                finish();
            }
        }
    }


    /**
     * Reports presenter.isSaved(); the text watchers and a successful cover upload call markSaved.
     * Without a presenter it returns false, so handleBack skips the dialog.
     */
    public boolean hasUnsavedChanges() {
        if (this.presenter != null) {
            return presenter.isSaved();
        }
        return false;
    }

    private void initInputViews() {
        titleEdit.setHint(SkinUtils.getString(R.string.description_qsrzymc));
        EditTextLimiter fl = EditTextLimiter.forEditText(titleEdit);
        // The title is capped at 200 by EditTextLimiter; its length callback is empty, so no
        // counter is shown for it.
        fl.setMaxLength(200, EditPlanTaskActivity::onEmptyCountChanged);

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // markSaved runs on every change before the new text is stored; handleBack later
                // reads this state through presenter.isSaved().
                presenter.markSaved();
                presenter.setTitle(s.toString(), false);
            }
        });

        coverAddIcon.setOnClickListener((v) -> onCoverAddClick(v));
        coverEditLayout.setOnClickListener((v) -> onEditCoverClick(v));
        fl = EditTextLimiter.forEditText(explainEdit);
        // The description is capped at 300, and its limiter callback refreshes explainCountText
        // through updateCountLabel.
        fl.setMaxLength(300, (count, res) -> updateCountLabel(count, res));

        // Prefill happens before the watcher is attached, so loading stored text does not call
        // markSaved. The same order is used for the note below.
        if (!TextUtils.isEmpty(presenter.desc)) {
            explainEdit.setText(presenter.desc);
        }

        explainEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (presenter != null) {
                    presenter.markSaved();
                    presenter.setDesc(s.toString(), false);
                }
            }
        });

        fl = EditTextLimiter.forEditText(noteEdit);
        // The note is capped at 100 and has an empty length callback, like the title.
        fl.setMaxLength(100, EditPlanTaskActivity::onNoteLengthChanged);

        if (!TextUtils.isEmpty(presenter.remark)) {
            noteEdit.setText(presenter.remark);
        }
        noteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (presenter != null) {
                    presenter.markSaved();
                    presenter.setRemark(s.toString(), false);
                }
            }
        });

        taskContentLayout.setOnClickListener(v -> onTaskContentClick(v));
        previewBtn.setOnClickListener(v -> onPreviewClick(v));

        if (eventLogger == null) {
            eventLogger = EventLogger.create(getContext2(), getContext2().getClass().getSimpleName());
        }

        // With no workcell yet, a plan task is created straight away and the type picker opens
        // when it returns.
        if (presenter.workcell == null) {
            presenter.createPlanTask(this::onWorkcellLoadedAgain);
        }
    }

    private void bindClickListeners() {
        saveBtn.setOnClickListener((v) -> onSaveClick(v));
        saveOtherBtn.setOnClickListener((v) -> onSaveOtherClick(v));
        assignBtn.setOnClickListener((v) -> onAssignClick(v));
    }

    /**
     * Copies the presenter's title, desc, remark and cover onto presenter.workcell so the overview
     * receives the current edits. The submit response itself is not read. If the overview returns
     * RESULT_OK, this screen also finishes.
     */
    private void openAssignOverview(SGroupInfo assignedGroup, boolean multi, WorkcellResponse response) {
        presenter.workcell.title = presenter.title;
        presenter.workcell.desc = presenter.desc;
        presenter.workcell.remark = presenter.remark;
        presenter.workcell.snapshotUrl = presenter.snapshotUrl;
        AssignTaskOverviewActivity.startWithGroup(getContext2(), presenter.workcell, assignedGroup, multi, this::onAssignOverviewResult);
    }

    /**
     * Takes one of three branches. With no workcell, it creates one and then shows the type
     * picker. With a workcell that does not exist yet, it shows the picker directly. Otherwise it
     * opens the editor with the current fields.
     */
    private void openTaskEditor() {
        if (presenter.workcell == null) {
            presenter.createPlanTask(this::onWorkcellLoaded);
        } else if (!presenter.workcellExists) {
            showTaskTypePicker();

        } else {
            SWorkcellArgu workcellArgu = new SWorkcellArgu();

            workcellArgu.workcellId = presenter.getWorkcellId();

            workcellArgu.title = presenter.title;
            workcellArgu.desc = presenter.desc;
            workcellArgu.remark = presenter.remark;
            workcellArgu.snapshotUrl = presenter.snapshotUrl;

            workcellArgu.workcellType = presenter.workcell.workcellType;

            EditTaskActivityNew_H.startWithType(getContext2(),
                    lessonId,
                    null,
                    workcellArgu,
                    true,
                    true,
                    (resultCode, data) -> onTaskEditResult(workcellArgu, resultCode, data));

            eventLogger.reportMap(ToolStrings.classroomHomework, ToolStrings.edit);
        }
    }

    private void openMediaSelector() {
        // Image-only pick with the default options; the chosen local path goes straight to
        // uploadCover.
        MediaSelector.getInstance().imageOnly()
                .setOptions(MediaSelector.defaultOptions())
                .pickImage(getContext2(), path -> uploadCover(path));
    }

    private void showTaskTypePicker() {
        TaskTypeChooser typeProvider = new TaskTypeChooser();
        typeProvider.showDefaultTypeSelector(getContext2(), type -> {
            onTaskTypeSelected(type);
        });
    }

    private void uploadCover(String pathname) {
        // The loading indicator shown here is dismissed in onCoverUploaded; the progress updater
        // ignores progress reports.
        getContext2().showLoadingOnUi();
        ServiceRegistry.uploadService.uploadFile(pathname, new ProgressUpdater() {
            @Override
            public void update(String path, long progress, long total) {

            }
        }, EditPlanTaskActivity.this::onCoverUploaded);
    }

    /**
     * On success, the edit is recorded with markSaved and the URL is stored with the flag true. On
     * failure, dismissLoading runs a second time before the failure toast.
     */
    private void onCoverUploaded(boolean success, String url) {
        getContext2().dismissLoading();
        if (success) {
            presenter.markSaved();
            presenter.setSnapshotUrl(url, true);

        } else {
            getContext2().dismissLoading();
            ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_tst_pic_upload_fail_try_later));

        }
    }


    /**
     * Acts only on RESULT_OK. The workcell decoded from the result JSON gets its desc and remark
     * replaced by the values sent in workcellArgu, so text typed here before opening the editor
     * wins over what comes back. hideKeyboard then redraws the content box.
     */
    private void onTaskEditResult(SWorkcellArgu workcellArgu, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            SWorkcell workcell = AppUtils.getJsonExtraByClass(data, SWorkcell.class);
            workcell.desc = workcellArgu.desc;
            workcell.remark = workcellArgu.remark;
            presenter.setWorkcell(workcell, true);
            hideKeyboard();
        }
    }

    /**
     * Unlike onTaskEditResult, this keeps the returned desc and remark as they are and sets
     * workcellExists. As a result, the next content click opens the editor instead of the type
     * picker.
     */
    private void onTaskEditedResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            SWorkcell workcell = AppUtils.getJsonExtraByClass(data, SWorkcell.class);
            presenter.workcellExists = true;
            presenter.setWorkcell(workcell, true);
            hideKeyboard();
        }
    }

    /**
     * Creation is delegated to the presenter's model helper; it is skipped when there is no
     * presenter.
     */
    private void onTaskTypeSelected(eTaskType type) {
        if (presenter != null) {
            presenter.getModelHelper().createTask(type);
        }
    }

    /**
     * Empty length callback for the title limiter.
     */
    private static void onEmptyCountChanged(int res, int count) {


    }

    /**
     * Empty length callback for the note limiter.
     */
    private static void onNoteLengthChanged(int res, int count) {


    }

    private void updateCountLabel(int count, int res) {
        // Prints the callback's second value, a slash, then its first; for example, a call with
        // (300, 12) shows "12/300".
        String info = String.format("%d/%d", res, count);
        explainCountText.setText(info);
    }

    private void onCoverAddClick(View v) {
        ClickTracker.onClick(v);
        openMediaSelector();
    }

    private void onEditCoverClick(View v) {
        ClickTracker.onClick(v);
        openMediaSelector();
    }

    private void onTaskContentClick(View v) {
        ClickTracker.onClick(v);
        openTaskEditor();
    }

    /**
     * Preview needs task settings. It passes today's date from dateOnlyFormatter and "-" as the
     * last two arguments; without settings, a toast asks the user to pick content.
     */
    private void onPreviewClick(View v) {
        ClickTracker.onClick(v);
        if (presenter.hasTaskSettings()) {
            TaskDetailActivity_V.startFromParams(getContext2(), eWorkcellType.plan, presenter.title, presenter.getWorkcellId(),
                    presenter.desc, DateUtils.dateOnlyFormatter.formatNow(), "-");
        } else {
            ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_tst_select_task_content));
        }
    }

    private void onSaveClick(View v) {
        ClickTracker.onClick(v);
        saveTask();
    }

    /**
     * Behaves exactly like saveBtn.
     */
    private void onSaveOtherClick(View v) {
        ClickTracker.onClick(v);
        saveTask();
    }

    private void onAssignClick(View v) {
        ClickTracker.onClick(v);
        assignTaskDefault();
    }


    /**
     * Same exit rule as handleBack's no-change branch: a new task that is not submitting is
     * deleted first, and any other case finishes at once.
     */
    private void onConfirmExit(View v1) {
        if (presenter.isNewTask && !presenter.submitting) {
            presenter.deleteWorkcell(aBoolean -> onSavedFinish(aBoolean));
        } else {
            finish();
        }
    }

    /**
     * The boolean from deleteWorkcell is ignored; the screen finishes either way.
     */
    private void onSavedFinish(boolean aBoolean) {
        finish();
    }

    private void onDraftSavedFinish(boolean aBoolean) {
        finish();
    }

    private static void onCancelExit(View v) {
    }

    /**
     * Used by openTaskEditor after it creates the plan task.
     */
    private void onWorkcellLoaded(WorkcellResponse workcellResponse) {
        showTaskTypePicker();
    }

    /**
     * Used by initInputViews when the screen opens without a workcell.
     */
    private void onWorkcellLoadedAgain(WorkcellResponse workcellResponse) {
        showTaskTypePicker();
    }

    private void onSaveFinished(WorkcellResponse workcellResponse) {
        finish();
    }

    /**
     * Only RESULT_OK closes this screen; any other result leaves the editor open.
     */
    private void onAssignOverviewResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
