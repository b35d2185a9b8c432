/*
 * Screen controller for editing a serial (multi-day) task card. It binds title, explanation and
 * note editors, a cover picker, a duration field and task-content buttons to an
 * EditSerialTaskModelPresenter, which holds the workcell state and makes the server calls.
 * onRootViewReady must run before any handler, because it looks up every view, hands the workcell
 * to the presenter and wires the listeners. Each edit pushes text into the presenter and calls
 * markSubmitted, and hasUnsavedChanges reads that flag to decide whether leaving asks for
 * confirmation. Choosing content first creates or modifies the workcell, then opens a type chooser
 * or an editor screen whose result flows back into the presenter.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.subjectmodel.DanceSubjectModel;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.ShadowLayout.AutoShadowLayout;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ShapeDrawableUtils;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.ui.homework.dialog.ModifyWorkcellDaysDialog;

import homework.view.WorkcellListView;
import resource.SkinUtils;
import ui.subview.LayoutSubview;
import app.homework2.TaskHeaderCache;
import tracking.ClickTracker;
import app.util.EventLogger;
import app.util.ToastUtils;
import app.download.ProgressUpdater;
import app.homework.dialog.RenameWorkcellDialog;

/**
 * 编辑连续任务
 */
public class EditSerialTaskActivity extends LayoutSubview<WorkcellListView, EditSerialTaskModelPresenter> implements WorkcellListView {

    /**
     * Workcell handed in by the caller. It reaches the presenter in onRootViewReady, and all later
     * reads go through presenter.workcell rather than this field.
     */
    SWorkcell workcell;

    /**
     * Filled by setTitle; only the value present when onRootViewReady runs is passed to the
     * presenter.
     */
    private String sourceName;

    /**
     * Forwarded unchanged to EditTaskActivityNew_H when a normal workcell's content is opened in
     * openListTask.
     */
    private final String sourceTag;
    private final boolean isEditMode;

    private EditText cardTitleEdit, cardExplainEdit, noteInfoEdit;

    /**
     * Built at most once, at the end of bindEditors, tagged with the host activity's simple class
     * name.
     */
    private EventLogger loadingHelper;

    private View previewButton, saveAndPublishButton;
    /**
     * Both buttons run the same saveTask path.
     */
    public View saveButton, saveOtherButton;
    //--------------------------------------------------------------------------
    private RoundImageView coverImage;
    private ImageView courseCoverAddButton;
    private AutoShadowLayout editCoverLayout;
    private TextView completedDaysText;
    //--------------------------------------------------------------------------
    private TextView selectTaskTypeText;
    private View selectedContentLayout;
    private ImageView addTaskIcon, editTaskIcon, previewContentIcon;
    private View handButton, fastButton;


    /**
     * The super call inflates edit_serial_task_layout; isEditMode and the workcell are only used
     * later, when onRootViewReady passes them to the presenter.
     */
    public EditSerialTaskActivity(BaseActivity context, SWorkcell _workcell, String __sourceTag, boolean _isEditMode) {
        super(context, R.layout.edit_serial_task_layout);
        this.workcell = _workcell;
        this.sourceTag = __sourceTag;
        this.isEditMode = _isEditMode;
    }

    @Override
    protected void onRootViewReady() {
        // Called first so the root view exists before the findView3 lookups below.
        super.onRootViewReady();

        cardTitleEdit = findView3(R.id.card_title_edit);
        cardExplainEdit = findView3(R.id.card_explain_edit);
        noteInfoEdit = findView3(R.id.note_info_et);
        previewButton = findView3(R.id.btn_preview);
        saveButton = findView3(R.id.btn_save);
        coverImage = findView3(R.id.iv_cover);
        courseCoverAddButton = findView3(R.id.course_cover_add);
        editCoverLayout = findView3(R.id.edit_cover);
        completedDaysText = findView3(R.id.completed_days_num);
        selectTaskTypeText = findView3(R.id.select_task_type);
        SkinUtils.setTextColor(selectTaskTypeText, R.color.ls_color_white);
        selectedContentLayout = findView3(R.id.layout_selected_content);
        selectedContentLayout.setBackground(ShapeDrawableUtils.createSolidDrawable(10, R.color.ls_color_theme));
        addTaskIcon = findView3(R.id.iv_add_task_content);
        editTaskIcon = findView3(R.id.iv_edit_task_content);
        previewContentIcon = findView3(R.id.iv_preview_content);
        handButton = findView3(R.id.hand_btn);
        handButton.setBackground(ShapeDrawableUtils.createSolidDrawable(10, R.color.ls_color_theme));
        fastButton = findView3(R.id.fast_btn);
        fastButton.setBackground(ShapeDrawableUtils.createSolidDrawable(10, R.color.ls_color_theme));
        // The quick-create button is hidden when the app runs with the dance subject model,
        // leaving only hand-made creation.
        if (AppBootstrap.subjectModelConfig instanceof DanceSubjectModel) {
            fastButton.setVisibility(View.GONE);
        } else {
            fastButton.setVisibility(View.VISIBLE);
        }
        saveOtherButton = findView3(R.id.btn_save_other);
        saveAndPublishButton = findView3(R.id.btn_save_and_publish);
        assignButton = findView3(R.id.btn_assign);
        // Must precede bindEditors, which reads presenter.desc and presenter.remark to prefill the
        // editors.
        presenter.setWorkcell(workcell, isEditMode, sourceName);
        bindEditors();
        bindButtons();
    }


    /**
     * Returns this for chaining; it must be called before the root view is ready for sourceName to
     * reach the presenter.
     */
    public EditSerialTaskActivity setTitle(String sourceName) {
        this.sourceName = sourceName;
        return this;
    }

    @Override
    protected EditSerialTaskModelPresenter createPresenter() {
        return new EditSerialTaskModelPresenter(getContext2());
    }

    /**
     * While the presenter is still creating a draft and no submit is in flight, the draft workcell
     * is deleted on the server before the screen closes. onSavedThenFinish finishes whether or not
     * the delete succeeded.
     */
    private void onBackClick(View view) {
        if (presenter.isCreating && !presenter.submitting) {
            presenter.deleteWorkcell(success -> {
                onSavedThenFinish(success);
            });
        } else {
            finish();
        }
    }

    private void onCompletedDaysClick(View view) {
        ClickTracker.onClick(view);
        // 已有任务内容的普通任务不能再修改周期
        if (!TextUtils.isEmpty(presenter.workcellModel) && "normal".equalsIgnoreCase(presenter.workcellModel)
                && presenter.workcell != null && presenter.workcell.taskSettingsCount > 0)
            return;
        // Reached for custom tasks, for an empty model, or for a normal task whose
        // taskSettingsCount is still zero.
        showDurationDialog();
    }

    /**
     * A successful upload counts as an unsaved change, so markSubmitted runs before the new cover
     * URL is stored. On failure only a toast is shown and the old cover stays.
     */
    private void onUploadResult(boolean successful, String url) {
        getContext2().dismissLoading();
        if (successful) {
            presenter.markSubmitted();
            presenter.setSnapshotUrl(url,true);
        } else {
            getContext2().dismissLoading();
            ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_tst_pic_upload_fail_try_later));
        }
    }

    private void onCustomTypeClick(View view) {
        ClickTracker.onClick(view);
        // Setting the model before refreshSelectedContent matters, because that call creates or
        // modifies the workcell with the model held by the presenter.
        presenter.workcellModel = "custom";
        refreshSelectedContent();
    }

    private void onNormalTypeClick(View view) {
        ClickTracker.onClick(view);
        presenter.workcellModel = "normal";
        refreshSelectedContent();
    }

    private void onAddCoverClick(View view) {
        ClickTracker.onClick(view);
        openMediaSelector();
    }

    private void onEditCoverClick(View view) {
        ClickTracker.onClick(view);
        openMediaSelector();
    }


    /**
     * Image-only picker; the chosen local file is passed straight to uploadCover.
     */
    private void openMediaSelector() {
        MediaSelector
                .getInstance()
                .imageOnly()
                .setOptions(MediaSelector.defaultOptions())
                .pickImage(getContext2(), url -> {
                    uploadCover(url);
                });
    }

    /**
     * The loading indicator shown here is closed in onUploadResult. Progress updates are ignored,
     * so the user sees only the spinner.
     */
    private void uploadCover(final String fileName) {
        getContext2().showLoadingOnUi();
        ServiceRegistry.uploadService.upload(fileName, new ProgressUpdater() {
            @Override
            public void update(String phase, long progress, long total) {
            }
        }, (result, url) -> {
            onUploadResult(result, url);
        });
    }

    private void showTaskTypeDialog() {

        // The chosen type is turned into an empty task setting by the presenter through
        // applyTaskType.
        new TaskTypeChooser().showTypeSelector(getContext2(), false, result -> {
            applyTaskType(result);
        });
    }

    private void applyTaskType(final eTaskType taskType) {
        // Guards against a callback arriving when no presenter is attached; the chosen type is
        // then dropped.
        if (presenter !=null ) {
            presenter.addEmptySetting(taskType);
        }
    }

    private void onSelectedContentClick(View view) {
        ClickTracker.onClick(view);
        refreshSelectedContent();
    }

    private void onPreviewClick(View view) {
        ClickTracker.onClick(view);
        // Preview needs at least one task setting. The detail screen gets the current title and
        // description, the current time text as start time and "-" as the end text.
        if (presenter.workcell != null && presenter.workcell.taskSettingsCount > 0) {
            TaskDetailActivity_V.startFromParams(getContext2(), presenter.workcell.workcellType, presenter.title,
                    presenter.getWorkcellId(), presenter.desc, DateUtils.instance.getStartTimeTextNow(), "-");
        } else {
            ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_tst_select_task_content));
        }
    }

    private void onSaveClick(View view) {
        ClickTracker.onClick(view);
        saveTask();
    }

    private void onSaveOtherClick(View view) {
        ClickTracker.onClick(view);
        saveTask();
    }

    private void onAssignClick(View view) {
        ClickTracker.onClick(view);
        assignTaskWithoutGroup();
    }


    /**
     * The success flag is ignored; the screen always closes.
     */
    private void onSavedThenFinish(boolean success) {
        finish();
    }

    //------------------------------------------------------------------------------------------------------------------


    /**
     * 设置控制监听
     */
    private void bindEditors() {
        cardTitleEdit.setHint(SkinUtils.getString(R.string.description_qsrzymc));
        // Titles are capped at 200 characters, explanations at 300 and notes at 100. The length
        // callbacks are no-ops, so the limiter only enforces the cap.
        EditTextLimiter.forEditText(cardTitleEdit).setMaxLength(200, EditSerialTaskActivity::onTitleLengthChanged);

        cardTitleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every keystroke marks the form as changed and pushes the full current title into
                // the presenter.
                presenter.markSubmitted();
                presenter.setTitle(s.toString(), false);
            }
        });

        completedDaysText.setOnClickListener(this::onCompletedDaysClick);

        //创建方式
        handButton.setOnClickListener(this::onCustomTypeClick);
        fastButton.setOnClickListener(this::onNormalTypeClick);
        courseCoverAddButton.setOnClickListener(this::onAddCoverClick);
        editCoverLayout.setOnClickListener(this::onEditCoverClick);

        cardExplainEdit.setHint(SkinUtils.getString(R.string.description_hint_card_explain_edit));
        EditTextLimiter.forEditText(cardExplainEdit).setMaxLength(300, EditSerialTaskActivity::onExplainLengthChanged);
        // The prefill runs before the watcher is attached, so it does not trigger markSubmitted or
        // count as an unsaved change.
        if (!TextUtils.isEmpty(presenter.desc))
            cardExplainEdit.setText(presenter.desc);

        cardExplainEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (presenter != null) {
                    presenter.markSubmitted();
                    // Reads through the static accessor, which returns the same cardExplainEdit
                    // field.
                    presenter.setDesc(getExplainEdit(EditSerialTaskActivity.this).getText().toString(), false);
                }
            }
        });


        EditTextLimiter.forEditText(noteInfoEdit).setMaxLength(100, EditSerialTaskActivity::onNoteLengthChanged);
        // As with the explanation, the saved remark is set before its watcher exists, so the
        // prefill does not mark the form as changed.
        if (!TextUtils.isEmpty(presenter.remark))
            noteInfoEdit.setText(presenter.remark);

        noteInfoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (presenter != null) {
                    presenter.markSubmitted();
                    presenter.setRemark(s.toString(), false);
                }
            }
        });
        selectedContentLayout.setOnClickListener(this::onSelectedContentClick);
        previewButton.setOnClickListener(this::onPreviewClick);

        // The null check keeps a second bindEditors call from creating another logger.
        if (loadingHelper == null)
            loadingHelper = EventLogger.create(getContext2(), getContext2().getClass().getSimpleName());
    }

    private void bindButtons() {
        saveButton.setOnClickListener(this::onSaveClick);
        saveOtherButton.setOnClickListener(this::onSaveOtherClick);
        assignButton.setOnClickListener(this::onAssignClick);
    }

    private View assignButton;

    @Override
    public void clearInput() {
    }

    /**
     * Only positive step counts are shown; zero or negative values leave the previous text in
     * place.
     */
    @Override
    public void setListStep(int nStep) {
        if (nStep > 0) {
            completedDaysText.setText(String.valueOf(nStep));
        }
    }

    @Override
    public void setListCount(int nCountNum) {
        // Writes the same TextView as setListStep, so whichever runs last wins when the value is
        // positive.
        if (nCountNum > 0) {
            completedDaysText.setText(String.valueOf(nCountNum));
        }
    }

    /**
     * true switches to the "has tasks" state: edit icon, outlined background and theme-colored
     * text. false restores the add icon, solid theme background and white text. The null check
     * keeps calls made before the views are bound from failing.
     */
    private void updateTaskSection(boolean showTaskList) {
        if (selectTaskTypeText != null) {
            if (showTaskList) {
                selectTaskTypeText.setText(SkinUtils.getString(R.string.description_has_task_click_to_manage_or_add));
                addTaskIcon.setVisibility(View.GONE);
                editTaskIcon.setVisibility(View.VISIBLE);
                previewContentIcon.setVisibility(View.GONE);
                SkinUtils.setViewBackground(selectedContentLayout, R.drawable.edit_box_bg2);
                SkinUtils.setTextColor(selectTaskTypeText, R.color.ls_color_theme);
            } else {
                selectTaskTypeText.setText(SkinUtils.getString(R.string.button_t_jia));
                addTaskIcon.setVisibility(View.VISIBLE);
                editTaskIcon.setVisibility(View.GONE);
                previewContentIcon.setVisibility(View.GONE);
                selectedContentLayout.setBackground(ShapeDrawableUtils.createSolidDrawable(10, R.color.ls_color_theme));
                SkinUtils.setTextColor(selectTaskTypeText, R.color.ls_color_white);
            }
        }
    }

    @Override
    public void setListProgress(int nProgress) {
        // Any positive progress is treated as existing task content; for example 0 shows the add
        // state and 3 shows the manage state.
        updateTaskSection(nProgress > 0);
    }

    public void saveTask() {
        if (presenter != null) {
            // After the presenter submits, the screen closes; onSaveFinished does not inspect the
            // response.
            presenter.submitWorkcell(response -> {
                onSaveFinished(response);
            });
        }
    }

    private void onSaveFinished(WorkcellResponse response) {
        finish();
    }


    @Override
    public void showWarning(String message) {
        if (cardTitleEdit != null) {
            cardTitleEdit.setText(message);
        }
    }

    @Override
    public void refreshList() {
        // Before content exists, the two creation-method buttons are shown and the content row is
        // hidden. Afterwards this flips, so the creation method can no longer be changed from
        // here.
        if (!presenter.existing) {
            handButton.setVisibility(View.VISIBLE);
            fastButton.setVisibility(View.VISIBLE);
            selectedContentLayout.setVisibility(View.GONE);
        } else {
            handButton.setVisibility(View.GONE);
            fastButton.setVisibility(View.GONE);
            selectedContentLayout.setVisibility(View.VISIBLE);
        }
    }


    public void handleBack() {
        // With changes, a confirm dialog appears whose cancel button does nothing and whose
        // confirm button runs onBackClick. Without changes, the same delete-draft-then-finish rule
        // runs directly.
        if (hasUnsavedChanges()) {
            MessageDialog.showTwoButtons(getContext2(), SkinUtils.getString(R.string.title_qxdj),
                    SkinUtils.getString(R.string.message_alt_creat_work_back),
                    SkinUtils.getString(R.string.cancel), EditSerialTaskActivity::onDialogCancel,
                    SkinUtils.getString(R.string.button_q_ding), this::onBackClick);
        } else {
            if (presenter != null && presenter.isCreating && !presenter.submitting) {
                presenter.deleteWorkcell(success -> {
                    onLeaveCheckFinished(success);
                });
            } else {
                finish();
            }
        }
    }

    private void onLeaveCheckFinished(boolean success) {
        finish();
    }

    @Override
    public void openListTask(eTaskType taskType, SWorkcell workcell) {//打开创建活动页面
        // For custom workcells, the current title, description and cover are copied onto the
        // passed workcell object itself before the hand-made editor opens, so that screen sees
        // unsaved edits.
        if (workcell.checkIsCustom()) {//自定义
            workcell.title = presenter.title;
            workcell.desc = presenter.desc;
            workcell.snapshotUrl = presenter.snapshotUrl;
            CreateCardByHandActivityNew_H.startEditActivity(getContext2(), null, workcell, taskType,
                    1, !presenter.enabled, presenter.getPrefixSource(), (resultCode, data) -> {
                        onCustomTaskResult(resultCode, data);
                    });
        } else {//普通
            // Normal workcells are described by a fresh SWorkcellArgu built from presenter state,
            // with type and model taken from presenter.workcell.
            SWorkcellArgu wa = new SWorkcellArgu();
            wa.workcellId = presenter.getWorkcellId();
            wa.title = presenter.title;
            wa.desc = presenter.desc;
            wa.snapshotUrl = presenter.snapshotUrl;
            wa.workcellType = presenter.workcell.workcellType;
            wa.workcellModel = presenter.workcell.workcellModel;
            EditTaskActivityNew_H.startForResult(getContext2(), sourceTag, wa, true, (resultCode, data) -> {
                onEditTaskResult(resultCode, data);
            });
        }
    }

    private void onCustomTaskResult(int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored and leaves state unchanged. On success the
        // content row is shown and the duration comes from the result, falling back to
        // presenter.days when the extra is absent. Day info is then reloaded and the
        // selected-books header restored from the returned bundle.
        if (resultCode == Activity.RESULT_OK) {
            presenter.existing = true;
            refreshList();
            int duration = data.getIntExtra("extra_workcell_duration", presenter.days);
            presenter.setValidDuration(duration);
            presenter.loadDayInfo();

            Bundle bundle = data.getBundleExtra("task_selected_books");
            presenter.setPrefixSource(TaskHeaderCache.fromBundle(bundle));
        }
    }

    private void onEditTaskResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            presenter.existing = true;
            refreshList();
            // The edited workcell comes back as JSON in the result intent and replaces the
            // presenter's copy.
            SWorkcell workcell = AppUtils.getJsonExtraByClass(data, SWorkcell.class);
            presenter.applyWorkcell(workcell, true);
        }
    }

    public void showDurationDialog() {//设置任务周期
        ModifyWorkcellDaysDialog dialog = new ModifyWorkcellDaysDialog(getContext2());
        // The dialog starts with the current day count; the confirmed text is handed to the
        // presenter unparsed via setDurationFromText.
        dialog.setDaysText(String.valueOf(presenter.days));
        dialog.setCallback(new RenameWorkcellDialog.RenameListener() {
            @Override
            public void onConfirm(String text) {

                dialog.dismiss();
                presenter.setDurationFromText(text);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void showTipText(String message) {
        if (noteInfoEdit != null) {
            noteInfoEdit.setText(message);
        }
    }

    //-------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void showShortMessage(String message) {
        // Short and long messages differ only in the Toast duration passed on.
        showToast(message, Toast.LENGTH_SHORT);
    }

    @Override
    public void showLongMessage(String message) {
        showToast(message, Toast.LENGTH_LONG);
    }


    public void finish() {
        getContext2().finish();
    }

    @Override
    public void hideKeyboard() {
        // Refreshes the task-section state from the presenter's current task-settings count.
        updateTaskSection(presenter.getTaskSettingsCount() > 0);
    }

    public boolean hasUnsavedChanges() {
        if (presenter != null) {
            // Reports the flag set by markSubmitted in the editor watchers and after a successful
            // cover upload; handleBack uses it to decide whether to confirm.
            return presenter.isSubmitted();
        }
        return false;
    }

    @Override
    public void showResult(boolean successful, String url) {
        // Both the cover and its edit overlay become visible; the placeholder drawable shows while
        // the image at url loads.
        coverImage.setVisibility(View.VISIBLE);
        editCoverLayout.setVisibility(View.VISIBLE);
        ImageUtils.loadImageWithPlaceholder(url, 0,
                R.drawable.ls_check_in_activity_cover, coverImage, getContext2());
    }


    @Override
    public void showDialog(String tip) {
        if (cardExplainEdit != null) {
            cardExplainEdit.setText(tip);
        }
    }

    public void refreshSelectedContent() {
        // Three cases: with no workcell yet, one is created; with a workcell but no content, it is
        // modified to apply the chosen model; with existing content, the full task list opens for
        // editing.
        if (presenter.workcell == null) {
            presenter.createWorkcell(response -> {
                onLoadedForSubmit(response);
            });
        } else {
            if (!presenter.existing) {
                presenter.modifyWorkcell(response -> {
                    onLoadedForRefresh(response);
                });
            } else {
                openListTask(eTaskType.all, presenter.workcell);
            }
        }
    }

    private void onLoadedForSubmit(WorkcellResponse response) {
        // Once the server call returns, normal workcells let the presenter pick the task type,
        // while others ask the user through the type dialog. The response itself is not read.
        if (presenter.workcell.checkIsNormal()) {
            presenter.chooseTaskType();
        } else {
            showTaskTypeDialog();
        }
    }

    private void onLoadedForRefresh(WorkcellResponse response) {
        if (presenter.workcell.checkIsNormal()) {
            presenter.chooseTaskType();
        } else {
            showTaskTypeDialog();
        }
    }

    public void assignTask(SGroupInfo groupInfo, boolean privateMessage) {
        if (presenter != null) {
            // The workcell is submitted first, and the assign overview opens with the workcell
            // returned in the response.
            presenter.submitWorkcell(response -> {
                openAssignOverview(groupInfo, privateMessage, response);
            });
        }
    }

    public void assignTaskWithoutGroup() {
        // A null group with privateMessage false opens the overview without a preselected target.
        assignTask(null, false);
    }

    private void openAssignOverview(SGroupInfo groupInfo, boolean privateMessage, WorkcellResponse response) {
        AssignTaskOverviewActivity.startWithGroup(getContext2(),
                response.workcell,
                groupInfo, privateMessage, (resultCode, data) -> onAssignResult(resultCode, data));
    }

    private void onAssignResult(int resultCode, Intent data) {
        // Only a confirmed assignment closes this editor; backing out of the overview returns here
        // with all edits kept.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }


    //------------------------------------------------------------------------------------------------------------------------------------
    static EditText getExplainEdit(EditSerialTaskActivity ESTA) {
        // Static accessor used by the explanation watcher to reach the editor field.
        return ESTA.cardExplainEdit;
    }

    /**
     * Cancel in the leave-confirmation dialog does nothing, so the user stays on the screen.
     */
    private static void onDialogCancel(View v) {

    }

    /**
     * The length callbacks here are empty, so reaching a limit gives no extra feedback beyond the
     * limiter's cap.
     */
    private static void onNoteLengthChanged(int previousLength, int currentLength) {
    }

    private static void onExplainLengthChanged(int previousLength, int currentLength) {

    }

    private static void onTitleLengthChanged(int previousLength, int currentLength) {
    }
}
