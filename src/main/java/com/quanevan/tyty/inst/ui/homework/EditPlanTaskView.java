/*
 * Editing screen for a plan-type workcell, with title, description and teacher-only note fields, a
 * task-type entry that opens the task editor, and preview and save buttons. Text changes are
 * pushed into EditPlanTaskModelPresenter as the user types. The presenter fills the fields back
 * through the BaseTaskView methods. onRootViewReady binds the views, wires the inputs, initialises
 * the presenter with the workcell and binds save. saveButton is never assigned inside this class
 * and is dereferenced at that point, so it has to be set from outside beforehand.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.inst.R;

import dialog.MessageDialog;

import resource.SkinUtils;

import homework.view.BaseTaskView;

import ui.subview.LayoutSubview;

import app.util.EventLogger;
import app.util.ToastUtils;

import tracking.ClickTracker;

public class EditPlanTaskView extends LayoutSubview<BaseTaskView, EditPlanTaskModelPresenter> implements BaseTaskView {


    private EditText cardTitleEdit;
    private EditText cardExplainEdit;
    private EditText noteInfoEdit;
    private TextView noteDescView;
    private TextView noteCountView;
    private TextView explainCountView;
    private View previewView; // 预览
    /**
     * Replaced by the workcell the task editor returns. Its taskSettingsCount decides both the
     * preview behaviour and the task-type label.
     */
    SWorkcell workcell;

    private HomeworkAssignHelper cellHelper;
    private TextView taskTypeView;
    /**
     * Created lazily at the end of initInputs, so it exists before any click can reach
     * openTaskEditor.
     */
    private EventLogger helper;

    public ColorFiltButton saveButton;

    public EditPlanTaskView(HomeworkAssignHelper cellHelper, BaseActivity baseActivity, SWorkcell cell) {
        super(baseActivity, R.layout.edit_plan_task_layout_port);
        this.cellHelper = cellHelper;
        this.workcell = cell;
    }

    /**
     * Passes the presenter's workcell id and title to the editor. The edited workcell comes back
     * through onTaskEdited.
     */
    private void openTaskEditor() {
        EditTaskActivityNew_V.launchWithTaskType(getContext2(), eWorkcellType.plan, null, presenter.getWorkcellId(),presenter.title, true, true, (resultCode, data) -> onTaskEdited(resultCode, data));
        helper.reportMap(ToolStrings.classroomHomework, ToolStrings.edit);
    }

    private void initInputs() {
        cardTitleEdit.setHint(SkinUtils.getString(R.string.description_hint_card_title_edit));
        // The title is limited to 200 characters with a callback that does nothing. Instead, the
        // TextWatcher below pushes every edit to the presenter.
        EditTextLimiter.forEditText(cardTitleEdit).setMaxLength(200, (maxLength, nowLength) -> onTitleLimitChanged(maxLength, nowLength));
        cardTitleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                presenter.setTitle(s.toString(), false);
            }
        });
        noteInfoEdit.setHint(SkinUtils.getString(R.string.description_can_see_only_teacher));
        // Note limit is 100 and explanation limit is 300. Each counter callback also pushes the
        // field's full text to the presenter.
        EditTextLimiter.forEditText(noteInfoEdit).setMaxLength(100, (maxLength, nowLength) -> updateNoteCount(maxLength, nowLength));

        cardExplainEdit.setHint(SkinUtils.getString(R.string.description_hint_card_explain_edit));
        EditTextLimiter.forEditText(cardExplainEdit).setMaxLength(300, (maxLength, nowLength) -> updateExplainCount(maxLength, nowLength));
        // This runs before presenter.initWithWorkcell, so only a desc the presenter already holds
        // appears here. Later values arrive through showDialog.
        if (!TextUtils.isEmpty(presenter.desc)) {
            cardExplainEdit.setText(presenter.desc);
        }

        taskTypeView = findView(R.id.select_task_type_2);
        // hideKeyboard only sets the task-type label, so this call just gives the label its
        // initial text.
        this.hideKeyboard();// 初始化文字
        taskTypeView.setOnClickListener(v -> onSelectTaskType(v));
        previewView.setOnClickListener(v -> onTaskDetailClick(v));


        if (helper == null) {
            helper = EventLogger.create(getContext2(), getContext2().getClass().getSimpleName());
        }
    }

    /**
     * On RESULT_OK, the workcell is replaced by the JSON extra and the label is refreshed. Any
     * other result code keeps the old workcell.
     */
    private void onTaskEdited(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            workcell = IntentUtils.getJsonExtraByClass(data, SWorkcell.class);
            this.hideKeyboard();
        }

    }

    private void updateNoteCount(int maxLength, int nowLength) {
        // For example, 12 characters typed against the 100 limit show as "12/100".
        noteCountView.setText(String.format("%d/%d", nowLength, maxLength));
        if (presenter != null) {
            presenter.setRemark(noteInfoEdit.getText().toString(), false);
        }
    }

    private void updateExplainCount(int maxLength, int nowLength) {
        explainCountView.setText(String.format("%d/%d", nowLength, maxLength));
        if (presenter != null) {
            presenter.setDesc(cardExplainEdit.getText().toString(), false);
        }
    }

    private void onSelectTaskType(View v) {
        ClickTracker.onClick(v);
        openTaskEditor();
    }

    private void onTaskDetailClick(View view) {// 跳到预览页面
        ClickTracker.onClick(view);
        // Preview opens only when the workcell has at least one task setting. Otherwise a toast
        // asks the user to select task content.
        if (workcell.taskSettingsCount > 0) {
            TaskDetailActivity_V.startFromParams(getContext2(), workcell.workcellType, presenter.title, workcell.workcellId, presenter.desc, DateUtils.instance.currentDate(), "-");
        } else {
            ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_tst_select_task_content));
        }
    }

    private void onSaveClick(View v) {
        ClickTracker.onClick(v);
        if (presenter != null) {
            // On the submit response, the screen finishes, whatever the response holds.
            presenter.submit(response -> onSubmitted(response));
        }
    }

    /**
     * Cancel does nothing, and confirm finishes the activity.
     */
    public void confirmExit() {
        MessageDialog.showWithTwoButtons(getContext2(), SkinUtils.getString(R.string.title_qxdj), SkinUtils.getString(R.string.message_alt_edit_work_back), SkinUtils.getString(R.string.cancel), EditPlanTaskView::onCancelClick
                , SkinUtils.getString(R.string.button_q_ding), this::onConfirmExit);
    }

    @Override
    public void hideKeyboard() {
        // Sets the label to one of two texts, depending on whether the workcell has any task
        // settings. Before taskTypeView is found, the call does nothing.
        if (taskTypeView != null) {
            if (workcell.taskSettingsCount > 0) {
                taskTypeView.setText(SkinUtils.getString(R.string.description_has_task_click_to_manage_or_add));
            } else {
                taskTypeView.setText(SkinUtils.getString(R.string.description_click_to_add));
            }
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        cardTitleEdit = findView(R.id.card_title_edit);
        noteInfoEdit = findView(R.id.note_info_et);
        noteDescView = findView(R.id.note_desc_tv);
        noteInfoEdit.setVisibility(View.VISIBLE);
        noteDescView.setVisibility(View.VISIBLE);
        noteCountView = findView(R.id.note_edit_num_tv);
        explainCountView = findView(R.id.explain_edit_num_tv);
        cardExplainEdit = findView(R.id.card_explain_edit);
        previewView = findView(R.id.btn_preview);

        initInputs();

        // Must follow initInputs, because the presenter's callbacks write into the fields found
        // above.
        presenter.initWithWorkcell(workcell);
        bindSaveClick();
    }

    private void bindSaveClick() {
        saveButton.setOnClickListener(v -> onSaveClick(v));
    }


    private static void onCancelClick(View view) {
        // 取消
    }

    private void onConfirmExit(View view) {
        getContext2().finish();
    }


    private static void onTitleLimitChanged(int maxLength, int nowLength) {
    }

    private void onSubmitted(WorkcellResponse response) {
        finish();
    }

    /**
     * These presenter callbacks write into the title, explanation and note fields respectively.
     * Each one checks for null so that a call before the views are bound does nothing.
     */
    @Override
    public void showWarning(String title) {
        if (cardTitleEdit != null) {
            cardTitleEdit.setText(title);
        }
    }

    @Override
    public void showDialog(String desc) {
        if (cardExplainEdit != null) {
            cardExplainEdit.setText(desc);
        }
    }

    @Override
    public void showTipText(String remark) {
        if (noteInfoEdit != null) {
            noteInfoEdit.setText(remark);
        }
    }

    @Override
    public void showShortMessage(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void showLongMessage(String msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }

    @Override
    public void showResult(boolean success, String err) {

    }

    @Override
    public void clearInput() {

    }

    public void finish() {
        getContext2().finish();
    }

    @Override
    protected EditPlanTaskModelPresenter createPresenter() {
        // Built with the hosting activity as its context.
        return new EditPlanTaskModelPresenter(getContext2());
    }
}
