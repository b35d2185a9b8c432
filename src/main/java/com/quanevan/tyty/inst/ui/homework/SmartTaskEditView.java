/*
 * Backs a screen that edits a homework workcell's title, description, teacher note, cover, filter
 * choices and task content, and then saves, assigns or publishes it. The view finds its widgets in
 * onRootViewReady and hands the starting workcell to the EditSerialTaskSmartModelPresenter. It
 * then wires watchers and clicks that push each edit into the presenter, while the presenter calls
 * back through the TaskWorkcellView methods to fill the widgets. Publishing is a chain of server
 * calls: a check request, a confirm dialog, then status polls five seconds apart through
 * PubStatusCallback until the record succeeds, fails or stops, with a push on success that closes
 * the activity. The editMode flag set at construction switches between editing and distributing,
 * which changes the content button, the back prompt and the distribute button.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.ClockInActivityLevelFilteringResponse;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.ePubWorkcellTypeEnum;
import com.quanevan.service.social.model.task.GetPubStatusResponse;
import com.quanevan.service.social.model.task.eRecordStatus;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.ShadowLayout.AutoShadowLayout;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.ClockInFilterManager;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.tools.ShapeDrawableUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.ui.homework.dialog.ModifyWorkcellDaysDialog;

import callback.BooleanFinishListener;
import app.homework.dialog.RenameWorkcellDialog;
import app.download.ProgressUpdater;
import resource.SkinUtils;
import ui.subview.LayoutSubview;
import tracking.ClickTracker;
import app.util.EventLogger;
import app.util.ToastUtils;
import homework.view.TaskWorkcellView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Subview over the layout edit_serial_task_smart_layout; it is both the TaskWorkcellView its
 * presenter talks to and the owner of the publish-polling timer.
 */
public class SmartTaskEditView extends LayoutSubview<TaskWorkcellView, EditSerialTaskSmartModelPresenter> implements TaskWorkcellView {

    private EditText cardTitleEdit; //任务标题
    private TextView selectTaskTypeText; //任务内容

    private View selectedContentLayout;
    private ImageView courseCoverAddIcon;
    private EditText cardExplainEdit; //任务说明（卡片描述）
    private EditText noteInfoEdit;//老师留言
    private RoundImageView coverImage; //封面图片
    public View saveButton; //保存任务
    public View saveOtherButton;

    private View saveAndPublishButton; //保存并发布
    private View distributeView;//分发加号按钮
    private View assignButton; //保存并指派
    private View previewButton;
    private AutoShadowLayout editCoverLayout;

    /**
     * Workcell passed in at construction and handed to the presenter in onRootViewReady; the
     * preview path still reads this field, while editing and saving read presenter.workcell.
     */
    SWorkcell workcell;
    /**
     * Created lazily in initListeners from the hosting activity and its simple class name.
     */
    private EventLogger loadingHelper;
    private boolean editMode;//true--编辑，false-分发

    private View handButton, fastButton;
    /**
     * Holds at most one pending publish-status poll; scheduleCheck creates it on demand and the
     * scheduled task cancels and clears it before running its check.
     */
    private Timer timer;
    private TextView njTypeText, synlDaysText, hardEasyTypeText, kclxTypeText, gradeStageTypeText, njViewText, hardEasyViewText, kclxViewText, gradeStageViewText, synlViewText, jcEditText;

    /**
     * Passed on to EditTaskActivityNew_H when a workcell that is not custom is opened.
     */
    private String sourceId;
    private ImageView editTaskContentIcon, addTaskContentIcon, previewContentIcon;
    private ColorFiltImageView njArrow, hardEasyArrow, kclxArrow, gradeStageArrow, synlArrow;

    /**
     * Only stores the arguments; widgets are not looked up until onRootViewReady, and the
     * presenter comes from createPresenter.
     */
    public SmartTaskEditView(BaseActivity context, SWorkcell workcell, String sourceId, boolean editMode) {
        super(context, R.layout.edit_serial_task_smart_layout);
        this.workcell = workcell;
        this.sourceId = sourceId;
        this.editMode = editMode;
    }

    /**
     * Shows the day count; setCount and setStep write it, and tapping it may open the duration
     * dialog.
     */
    private TextView completedDaysNum;

    /**
     * Called from onRootViewReady after presenter.bindWorkcell, so presenter.desc and
     * presenter.note are read once the workcell is bound. Every text watcher calls markChanged
     * before passing text on, so any later change to these fields, including text written by the
     * presenter's show methods, marks the form as changed.
     */
    private void initListeners() {
        // The distribute button keeps its layout state in edit mode and is shown only for
        // distribution.
        if(!editMode){
            distributeView.setVisibility(View.VISIBLE);
            distributeView.setOnClickListener(v -> onDistributeClick(v));
        }

        cardTitleEdit.setHint(SkinUtils.getString(R.string.description_qsrzymc));

        // Limits the title to 200 characters; the count callback does nothing.
        EditTextLimiter.forEditText(cardTitleEdit).setMaxLength(200,  (currCount, maxCount) -> onTitleCount(currCount, maxCount));
        cardTitleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every keystroke: the form is marked changed first, then the new title is
                // stored with false as the second argument.
                presenter.markChanged();
                presenter.setTitle(s.toString(), false);
            }
        });

        // Tapping the day count opens the duration dialog unless the task mode is normal.
        completedDaysNum.setOnClickListener(v -> onHandClick(v));

        handButton.setOnClickListener(v -> onCustomClick(v));
        fastButton.setOnClickListener(v -> onNormalClick(v));

        courseCoverAddIcon.setOnClickListener(v -> onCoverAddClick(v));
        editCoverLayout.setOnClickListener(v -> onCoverEditClick(v));

        // Limits the description to 300 characters.
        EditTextLimiter.forEditText(cardExplainEdit).setMaxLength(300, (currCount, maxCount) -> onExplainCount(currCount, maxCount));
        // The description is filled before its watcher is attached, so this initial fill does not
        // call markChanged.
        if(!TextUtils.isEmpty(presenter.desc)) {
            cardExplainEdit.setText(presenter.desc);
        }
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
                    presenter.markChanged();
                    presenter.setDesc(cardExplainEdit.getText().toString(), false);
                }
            }
        });

        // Limits the teacher note to 100 characters; like the description, a stored note is filled
        // before the watcher is attached.
        EditTextLimiter.forEditText(noteInfoEdit).setMaxLength(100, (currCount, maxCount) -> onNoteCount(currCount, maxCount));
        if (!TextUtils.isEmpty(presenter.note)) {
            noteInfoEdit.setText(presenter.note);
        }
        noteInfoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (presenter != null) {
                    presenter.markChanged();
                    presenter.setNote(editable.toString(), false);
                }
            }
        });
        // Has no length limit and is not pre-filled here; showDueDate writes it, and that write
        // passes through this watcher.
        jcEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                presenter.markChanged();
                presenter.setJcText(editable.toString(), false);
            }
        });

        // In distribution mode the content button only previews, so its label becomes the preview
        // text and only the preview icon shows.
        if(!editMode) {
            selectTaskTypeText.setText(SkinUtils.getString(R.string.btn_preview_content));
            addTaskContentIcon.setVisibility(View.GONE);
            editTaskContentIcon.setVisibility(View.GONE);
            previewContentIcon.setVisibility(View.VISIBLE);
        }

        // The content layout goes through onPreviewClick and the preview button through
        // onContentClick.
        selectedContentLayout.setOnClickListener(v -> onPreviewClick(v));
        previewButton.setOnClickListener(v -> onContentClick(v));

        if (loadingHelper == null) {
            loadingHelper = EventLogger.create(getContext2(), getContext2().getClass().getSimpleName());
        }

        //年级
        SpannableStringBuilder ssb = new SpannableStringBuilder(njTypeText.getText());
        // Colours the first character of the existing label red; these first three labels must be
        // non-empty, or setSpan over 0 to 1 would throw.
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        ssb.setSpan(redSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        njTypeText.setText(ssb);

        //适用年龄
        SpannableStringBuilder synlSsb = new SpannableStringBuilder(synlDaysText.getText());
        synlSsb.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        synlDaysText.setText(synlSsb);

        //难易程度
        SpannableStringBuilder nycdSsb = new SpannableStringBuilder(hardEasyTypeText.getText());
        nycdSsb.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hardEasyTypeText.setText(nycdSsb);

        //课程类型
        SpannableStringBuilder kclxSsb = new SpannableStringBuilder("*" + kclxTypeText.getText());
        // These two labels get a star prepended before colouring, so a label Type shows as *Type
        // with only the star red.
        kclxSsb.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        kclxTypeText.setText(kclxSsb);

        //书写学段
        SpannableStringBuilder shxdSsb = new SpannableStringBuilder("*" + gradeStageTypeText.getText());
        shxdSsb.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        gradeStageTypeText.setText(shxdSsb);

        // Only these three arrows get the skin's down-arrow drawable; the kclx and grade stage
        // arrows keep the layout's image.
        njArrow.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_date_down_arrow_icon));
        hardEasyArrow.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_date_down_arrow_icon));
        synlArrow.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_date_down_arrow_icon));
    }

    private void onTitleCount(int currCount, int maxCount) {

    }

    private void onExplainCount(int currCount, int maxCount) {

    }

    private void onNoteCount(int currCount, int maxCount) {

    }

    private void onDistributeClick(View v) {
        ClickTracker.onClick(v);
    }

    /**
     * Writes into the teacher note field; after initListeners this also marks the form changed
     * through the note watcher.
     */
    @Override
    public void showTipText(String text) {
        if(noteInfoEdit != null) {
            noteInfoEdit.setText(text);
        }
    }

    /**
     * Fills the kclx picker text and switches it to the header colour; null or empty text leaves
     * the placeholder and its colour unchanged.
     */
    @Override
    public void showReply(String message) {
        if(!TextUtils.isEmpty(message)) {
            kclxViewText.setText(message);
            kclxViewText.setTextColor(SkinUtils.getColor(R.color.list_header_text_color));
        }
    }

    /**
     * Fills the jc field only when the text is non-empty.
     */
    @Override
    public void showDueDate(String dueDate) {
        if(!TextUtils.isEmpty(dueDate)) {
            jcEditText.setText(dueDate);
        }
    }

    /**
     * Adds the suffix 岁 to the value, so 6 shows as 6岁, and recolours the synl picker text.
     */
    @Override
    public void showStatus(String status) {
        if(!TextUtils.isEmpty(status)) {
            synlViewText.setText(status + "岁");
            synlViewText.setTextColor(SkinUtils.getColor(R.color.list_header_text_color));
        }
    }

    /**
     * Fills the nj picker text under the same non-empty rule.
     */
    @Override
    public void showFeedback(String description) {
        if(!TextUtils.isEmpty(description)) {
            njViewText.setText(description);
            njViewText.setTextColor(SkinUtils.getColor(R.color.list_header_text_color));
        }
    }

    /**
     * Fills the hardEasy picker text under the same non-empty rule.
     */
    @Override
    public void showTaskName(String message) {
        if(!TextUtils.isEmpty(message)) {
            hardEasyViewText.setText(message);
            hardEasyViewText.setTextColor(SkinUtils.getColor(R.color.list_header_text_color));
        }
    }

    /**
     * Shows the cover and its edit overlay and loads the url with a placeholder; isSuccess is not
     * read.
     */
    @Override
    public void showResult(boolean isSuccess, String url) {
        coverImage.setVisibility(View.VISIBLE);
        editCoverLayout.setVisibility(View.VISIBLE);
        ImageUtils.loadImageWithPlaceholder(url, 0, R.drawable.ls_check_in_activity_cover, coverImage, getContext2());
    }

    /**
     * Refreshes the content button from the presenter's task count: more than zero shows the
     * has-task state.
     */
    @Override
    public void hideKeyboard() {
        updateTaskSelectedState(presenter.getTaskCount() > 0);
    }

    @Override
    public void clearInput() {

    }

    @Override
    public void showLongMessage(String message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    @Override
    public void showShortMessage(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    /**
     * Fills the grade stage picker text under the same non-empty rule.
     */
    @Override
    public void showTaskDescription(String message) {
        if(!TextUtils.isEmpty(message)) {
            gradeStageViewText.setText(message);
            gradeStageViewText.setTextColor(SkinUtils.getColor(R.color.list_header_text_color));
        }
    }

    /**
     * Always overwrites the day count, zero included.
     */
    @Override
    public void setCount(int count) {
        completedDaysNum.setText(count + "");
    }

    /**
     * Only positive steps update the day count, so setStep(0) keeps the earlier value.
     */
    @Override
    public void setStep(int step) {
        if(step > 0){
            completedDaysNum.setText(step + "");
        }
    }

    /**
     * A progress of 1 or more shows the has-task content state; zero or negative shows the add
     * state.
     */
    @Override
    public void setProgressValue(int progress) {
        updateTaskSelectedState(progress > 0);
    }

    /**
     * Writes into the title field; once initListeners has run this goes through the title watcher
     * and so marks the form changed.
     */
    @Override
    public void showWarning(String message) {
        if (cardTitleEdit != null) {
            cardTitleEdit.setText(message);
        }
    }

    /**
     * Writes into the description field, which likewise reaches the description watcher after
     * initListeners.
     */
    @Override
    public void showDialog(String description) {
        if (cardExplainEdit != null) {
            cardExplainEdit.setText(description);
        }
    }

    /**
     * Without content the hand and fast buttons let the user pick custom or normal mode; once
     * content exists they hide and the content layout shows instead.
     */
    @Override
    public void refreshUi() {
        if (!presenter.hasContent) {
            handButton.setVisibility(View.VISIBLE);
            fastButton.setVisibility(View.VISIBLE);
            selectedContentLayout.setVisibility(View.GONE);
        } else {
            handButton.setVisibility(View.GONE);
            fastButton.setVisibility(View.GONE);
            selectedContentLayout.setVisibility(View.VISIBLE);
        }
    }

    public void finish() {
        getContext2().finish();
    }

    /**
     * Order matters: every widget is found before presenter.bindWorkcell, and binding happens
     * before initListeners so the description and note read there are those of the bound workcell
     * and are filled before their watchers exist.
     */
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        cardTitleEdit = findView(R.id.card_title_edit);
        cardExplainEdit = findView(R.id.card_explain_edit);
        noteInfoEdit = findView(R.id.note_info_et);
        previewButton = findView(R.id.btn_preview);
        saveButton = findView(R.id.btn_save);
        coverImage = findView(R.id.iv_cover);
        courseCoverAddIcon = findView(R.id.course_cover_add);
        editCoverLayout = findView(R.id.edit_cover);
        completedDaysNum = findView(R.id.completed_days_num);
        selectTaskTypeText = findView(R.id.select_task_type);
        SkinUtils.setTextColor(selectTaskTypeText, R.color.ls_color_white);
        selectedContentLayout = findView(R.id.layout_selected_content);
        // Rounded solid theme-coloured background with radius argument 10, the same one
        // updateTaskSelectedState restores for the add state.
        selectedContentLayout.setBackground(ShapeDrawableUtils.createSolidDrawable(10, R.color.ls_color_theme));
        addTaskContentIcon = findView(R.id.iv_add_task_content);
        editTaskContentIcon = findView(R.id.iv_edit_task_content);
        previewContentIcon = findView(R.id.iv_preview_content);
        handButton = findView(R.id.hand_btn);
        handButton.setBackground(ShapeDrawableUtils.createSolidDrawable(10, R.color.ls_color_theme));
        fastButton = findView(R.id.fast_btn);
        fastButton.setBackground(ShapeDrawableUtils.createSolidDrawable(10, R.color.ls_color_theme));
        saveOtherButton = findView(R.id.btn_save_other);
        saveAndPublishButton = findView(R.id.btn_save_and_publish);
        assignButton = findView(R.id.btn_assign);

        njTypeText = findView(R.id.card_nj_type);
        hardEasyTypeText = findView(R.id.card_hard_easy_type);
        synlDaysText = findView(R.id.card_synl_days);
        kclxTypeText = findView(R.id.card_kclx_type);
        gradeStageTypeText = findView(R.id.card_grade_stage_type);

        njViewText = findView(R.id.spinner_nj_view);
        hardEasyViewText = findView(R.id.spinner_hard_easy_view);
        kclxViewText = findView(R.id.spinner_kclx_view);
        gradeStageViewText = findView(R.id.spinner_grade_stage_view);
        synlViewText = findView(R.id.spinner_synl_view);

        jcEditText = findView(R.id.card_jc_edit);

        njArrow = findView(R.id.card_nj_type_iv);
        hardEasyArrow = findView(R.id.cfl_right_view);
        kclxArrow = findView(R.id.card_kclx_type_iv);
        gradeStageArrow = findView(R.id.cfl_grade_stage_iv);
        synlArrow = findView(R.id.card_synl_type_iv);

        // Shown or left alone by initListeners depending on editMode.
        distributeView = findView(R.id.distribute_view_1);

        View njTypePanel = findView(R.id.ll_nj_type);
        View hardEasyPanel = findView(R.id.ll_easy_type);
        View synlDaysPanel = findView(R.id.ll_synl_days);
        View kclxTypePanel = findView(R.id.ll_kclx_type);
        View gradeStageTypePanel = findView(R.id.ll_grade_stage_type);
        //默认不显示课程类型和学段信息
        kclxTypePanel.setVisibility(View.GONE);
        gradeStageTypePanel.setVisibility(View.GONE);

        presenter.bindWorkcell(workcell);

        initListeners();

        bindClicks();

        //根据学科切换各筛选项的显示
        if (AppBootstrap.subjectModelConfig.isArtSubject()) {
            njTypePanel.setVisibility(View.GONE);
            hardEasyPanel.setVisibility(View.GONE);
            synlDaysPanel.setVisibility(View.GONE);
        } else if (AppBootstrap.subjectModelConfig.isCalligraphySubject()) {
            njTypePanel.setVisibility(View.GONE);
            hardEasyPanel.setVisibility(View.GONE);
            synlDaysPanel.setVisibility(View.GONE);
            kclxTypePanel.setVisibility(View.VISIBLE);
            gradeStageTypePanel.setVisibility(View.VISIBLE);
        } else if (AppBootstrap.subjectModelConfig.isChineseSubject()) {
            hardEasyPanel.setVisibility(View.GONE);
            synlDaysPanel.setVisibility(View.GONE);
        }

        // Each picker text opens its menu after the click is tracked.
        njViewText.setOnClickListener(v -> onNjClick(v));
        synlViewText.setOnClickListener(v -> onSynlClick(v));
        hardEasyViewText.setOnClickListener(v -> onHardEasyClick(v));
        kclxViewText.setOnClickListener(v -> onKclxClick(v));
        gradeStageViewText.setOnClickListener(v -> onGradeStageClick(v));
    }

    /**
     * The arrow turns 180 degrees while the menu is open and returns to 0 when it closes, whether
     * or not a value was picked.
     */
    private void showNjPicker() {
        njArrow.setRotation(180);
        // The menu anchors to njViewText and offers presenter.gradeOptions; the picked title goes
        // to applyNjSelection.
        ClockInFilterManager.getInstance().showGradeMenu(getContext2(), presenter.gradeOptions, njViewText, new ClockInFilterManager.FilterSelectListener() {
            @Override
            public void onSelected(ClockInActivityLevelFilteringResponse.Title title) {
                applyNjSelection(title.title);
            }

            @Override
            public void onDismiss() {
                njArrow.setRotation(0);
            }
        });
    }

    private void showHardEasyPicker() {
        hardEasyArrow.setRotation(180);
        ClockInFilterManager.getInstance().showDifficultyMenu(getContext2(), presenter.difficultyOptions, hardEasyViewText, new ClockInFilterManager.FilterSelectListener() {
            @Override
            public void onSelected(ClockInActivityLevelFilteringResponse.Title title) {
                // Passes the picked title with true as the second argument, unlike the text
                // watchers, which pass false.
                presenter.setDifficulty(title.title, true);
            }

            @Override
            public void onDismiss() {
                hardEasyArrow.setRotation(0);
            }
        });

    }

    private void showSynlPicker() {
        synlArrow.setRotation(180);
        ClockInFilterManager.getInstance().showAgeMenu(getContext2(), presenter.ageOptions, synlViewText, new ClockInFilterManager.FilterSelectListener() {
            @Override
            public void onSelected(ClockInActivityLevelFilteringResponse.Title title) {
                presenter.setAge(title.title, true);
            }

            @Override
            public void onDismiss() {
                synlArrow.setRotation(0);
            }
        });
    }

    private void showKclxPicker() {
        kclxArrow.setRotation(180);
        ClockInFilterManager.getInstance().showCourseTypeMenu(getContext2(), presenter.courseTypeOptions, kclxViewText, new ClockInFilterManager.FilterSelectListener() {
            @Override
            public void onSelected(ClockInActivityLevelFilteringResponse.Title title) {
                presenter.setCourseType(title.title, true);
            }

            @Override
            public void onDismiss() {
                kclxArrow.setRotation(0);
            }
        });
    }

    private void showGradeStagePicker() {
        gradeStageArrow.setRotation(180);
        ClockInFilterManager.getInstance().showGradeRangeMenu(getContext2(), presenter.gradeStageOptions, gradeStageViewText, new ClockInFilterManager.FilterSelectListener() {
            @Override
            public void onSelected(ClockInActivityLevelFilteringResponse.Title title) {
                presenter.setGradeStage(title.title, true);
            }

            @Override
            public void onDismiss() {
                gradeStageArrow.setRotation(0);
            }
        });
    }

    /**
     * Pre-fills the dialog with the presenter's current duration; on confirm the dialog is
     * dismissed and the raw entered text goes to setDurationText, while cancel only dismisses.
     */
    public void showDurationDialog() {
        final ModifyWorkcellDaysDialog durationDialog = new ModifyWorkcellDaysDialog(getContext2());
        durationDialog.setDaysText(String.valueOf(presenter.duration));
        durationDialog.setCallback(new RenameWorkcellDialog.RenameListener() {
            @Override
            public void onConfirm(String text) {
                durationDialog.dismiss();
                presenter.setDurationText(text);
            }

            @Override
            public void onCancel() {
                durationDialog.dismiss();
            }
        });
        durationDialog.show();
    }

    /**
     * Handles one publish-status reply. It is static and holds the view explicitly as outer,
     * together with the activity, the workcell and the id used for a follow-up check request;
     * checkPublishStatus passes the workcell id here as sourceId.
     */
    static class PubStatusCallback implements ResponseCallback<GetPubStatusResponse> {
        final private SWorkcell workcell;
        private final BaseActivity activity;
        final SmartTaskEditView outer;
        final String sourceId;

        PubStatusCallback(SmartTaskEditView outer, BaseActivity activity, SWorkcell workcell, String sourceId) {
            this.outer = outer;
            this.activity = activity;
            this.workcell = workcell;
            this.sourceId = sourceId;
        }

        @Override
        public void onResult(GetPubStatusResponse r, Exception e) {
            // Any exception, missing reply or unsuccessful reply ends the flow with a message; the
            // log line is written only when there is no reply at all.
            if (e != null || r == null || !r.isSucess()) {
                if (r == null) {
                    LSLogUtils.d("getCheckPubWorkcell", e != null ? e.getMessage() : "no response");
                }
                showFailure(r);
            } else {
                // While the check is on, wait and ing mean the record is still in progress, so
                // another poll is scheduled five seconds later.
                if (r.onCheck) {
                    if (eRecordStatus.wait != r.recordStatus && eRecordStatus.ing != r.recordStatus) {
                        // A failed record shows its own error text, or the poor-network text when
                        // it has none.
                        if (eRecordStatus.fail == r.recordStatus) {
                            outer.showConfirmDialog(activity, TextUtils.isEmpty(r.errorMessage) ? SkinUtils.getString(R.string.message_poor_network) : r.errorMessage, workcell);
                            activity.dismissLoading();
                        } else {
                            // A successful record is pushed, and CloseOnFinishCallback ends the
                            // loading and closes the activity if the push works; any other status
                            // just stops the loading.
                            if (eRecordStatus.success == r.recordStatus) {
                                outer.pushWorkcell(activity, workcell.workcellId, workcell, new CloseOnFinishCallback(this));

                            } else {
                                activity.dismissLoading();
                            }
                        }

                    } else {
                        outer.scheduleCheck(this.activity, this.workcell, this.sourceId);
                    }

                } else {
                    // When no check is running, a check request is sent first, and
                    // RetryCheckCallback schedules the poll after it.
                    outer.fetchCheckPubWorkcell(sourceId, new RetryCheckCallback(this));
                }
            }
        }

        /**
         * Prefers the server's message and falls back to the generic poor-network text, then ends
         * the loading state.
         */
        void showFailure(ServiceResponse r) {
            outer.showConfirmDialog(activity, (r != null && !TextUtils.isEmpty(r.message)) ? r.message : SkinUtils.getString(R.string.message_poor_network), workcell);
            activity.dismissLoading();
        }

        /**
         * Always ends the loading; only a successful push posts event 155 with no payload and
         * finishes the activity.
         */
        static class CloseOnFinishCallback implements BooleanFinishListener {
            final private PubStatusCallback callback;

            CloseOnFinishCallback(PubStatusCallback callback) {
                this.callback = callback;
            }

            @Override
            public void onFinish(boolean success) {
                callback.activity.dismissLoading();
                if (success) {
                    AppBootstrap.appRuntime.eventBus.post(155, null);
                    callback.activity.finish();
                }
            }
        }

        /**
         * A failed check request shows a message and stops. Otherwise a poll is scheduled after
         * the check request.
         */
        static class RetryCheckCallback implements ResponseCallback<ServiceResponse> {
            final private PubStatusCallback callback;

            RetryCheckCallback(PubStatusCallback callback) {
                this.callback = callback;
            }

            @Override
            public void onResult(ServiceResponse r, Exception e) {
                if (e != null || r == null || !r.isSucess()) {
                    callback.showFailure(r);
                    return;
                }
                callback.outer.scheduleCheck(callback.activity, callback.workcell, callback.sourceId);
            }
        }
    }

    /**
     * Stops the shared timer and drops it so scheduleCheck builds a new one; any exception, such
     * as calling it with no timer, is printed and swallowed.
     */
    private void cancelTimer() {

        try {
            this.timer.cancel();
            timer = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reuses the pending timer if one exists, else creates one, and runs a single status check
     * 5000 ms later. Because the task cancels and nulls the timer before checking, the poll
     * scheduled from that check's reply gets a new Timer, since a cancelled java.util.Timer
     * rejects new tasks.
     */
    private void scheduleCheck(BaseActivity activity, SWorkcell workcell, String sourceId) {
        try {
            if (timer == null) {
                this.timer = new Timer();
            }
            this.timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    cancelTimer();
                    checkPublishStatus(activity, workcell.workcellId, workcell);
                }
            }, 5000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Connects the three save actions: save, save as other, and save and assign.
     */
    private void bindClicks() {
        saveButton.setOnClickListener(v -> onSaveClick(v));
        saveOtherButton.setOnClickListener(v -> onSaveOtherClick(v));
        assignButton.setOnClickListener(v -> onAssignClick(v));
    }

    /**
     * In edit mode this opens the task editor; in distribution mode it loads the workcell detail,
     * with that string as its message argument, and opens a preview of the constructed workcell
     * once the detail call responds.
     */
    private void onPreviewClick(View v) {
        ClickTracker.onClick(v);
        if(editMode){
            openTaskEditor();
        } else {
            HomeworkPreviewHelper.fetchWorkcellDetail(getContext2(), workcell.workcellId, SkinUtils.getString(R.string.description_zwrwnrwffb), (response -> onPreviewResult(response)));
        }
    }

    /**
     * Opens task details only when the presenter's workcell has at least one task setting, passing
     * today's date and a dash as the last two arguments; with none it asks for task content.
     */
    private void onContentClick(View v){
        ClickTracker.onClick(v);
        if(presenter.workcell.taskSettingsCount > 0) {
            TaskDetailActivity_V.startFromParams(getContext2(), presenter.workcell.workcellType, presenter.title,
                    presenter.getWorkcellId(), presenter.desc, DateUtils.dateOnlyFormatter.formatNow(), "-");
        } else {
            ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_tst_select_task_content));
        }
    }

    private void onPreviewResult(WorkcellResponse response){
        HomeworkPreviewHelper.openWorkcell(getContext2(), false, null, workcell);
    }

    /**
     * A task mode of normal, in any letter case, blocks the duration dialog; null, empty or any
     * other mode opens it.
     */
    private void onHandClick(View v) {
        ClickTracker.onClick(v);
        if (!TextUtils.isEmpty(presenter.taskMode) && "normal".equalsIgnoreCase(presenter.taskMode)) {
            return;
        }
        showDurationDialog();
    }

    /**
     * Sets the mode to normal before opening the editor, which also blocks the duration dialog
     * from then on.
     */
    private void onNormalClick(View v) {
        ClickTracker.onClick(v);
        presenter.taskMode = "normal";
        openTaskEditor();
    }

    /**
     * Sets the mode to custom before opening the editor, which keeps the duration dialog
     * available.
     */
    private void onCustomClick(View v) {
        ClickTracker.onClick(v);
        presenter.taskMode = "custom";
        openTaskEditor();
    }

    /**
     * Adding and editing the cover both go to the same image picker.
     */
    private void onCoverAddClick(View v){
        ClickTracker.onClick(v);
        openMediaSelector();
    }

    private void onCoverEditClick(View v){
        ClickTracker.onClick(v);
        openMediaSelector();
    }

    /**
     * Picks an image with the selector's default options and uploads its path.
     */
    private void openMediaSelector() {
        MediaSelector.getInstance().images()
                .setOptions(MediaSelector.defaultOptions())
                .pickImage(getContext2(), (path) -> uploadCover(path));
    }

    /**
     * Shows loading until onUploadResult; upload progress is ignored.
     */
    private void uploadCover(String path) {
        getContext2().showLoadingOnUi();
        ServiceRegistry.uploadService.upload(path, new ProgressUpdater() {
            @Override
            public void update(String file, long progress, long total) {
            }
        }, (r, url) -> onUploadResult(r, url));
    }

    /**
     * On success the returned url becomes the cover and the form is marked changed; on failure a
     * retry-later toast is shown.
     */
    private void onUploadResult(boolean r, String url) {
        getContext2().dismissLoading();
        if (r) {
            presenter.markChanged();
            presenter.setCoverUrl(url, true);
        } else {
            getContext2().dismissLoading();
            ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_tst_pic_upload_fail_try_later));
        }
    }

    /**
     * Shows the task-type selector with false as its second argument and forwards the chosen type
     * to the presenter.
     */
    private void showTaskTypeDialog() {
        new HomeworkTaskTypes().showTypeSelector(getContext2(), false, type -> onTaskTypeSelected(type));
    }

    private void onTaskTypeSelected(eTaskType type){
        if(presenter != null){
            presenter.selectTaskType(type);
        }
    }

    /**
     * Marks the form changed before anything else. With no workcell yet, one is created first;
     * with a workcell but no content it is updated first; either way the callback then opens a
     * normal task directly or asks for a task type. With content, the existing workcell opens with
     * type dubbing.
     */
    public void openTaskEditor() {
        presenter.markChanged();
        if (presenter.workcell == null) {
            presenter.createWorkcell((r) -> onWorkcellLoaded(r));
        } else {
            if(!presenter.hasContent){
                presenter.updateWorkcell((r) -> onWorkcellLoadedForEdit(r));
            } else {
                openTask(eTaskType.dubbing, presenter.workcell);
            }
        }
    }

    /**
     * Reads presenter.workcell, not the response, to choose between the normal task and the type
     * dialog.
     */
    private void onWorkcellLoaded(WorkcellResponse r){
        if (presenter.workcell.checkIsNormal()) {
            presenter.openNormalTask();
        } else {
            showTaskTypeDialog();
        }
    }

    /**
     * Makes the same choice after the update request.
     */
    private void onWorkcellLoadedForEdit(WorkcellResponse r){
        if (presenter.workcell.checkIsNormal()) {
            presenter.openNormalTask();
        } else {
            showTaskTypeDialog();
        }
    }

    /**
     * Custom workcells are edited in place: the presenter's title, description and snapshot url
     * are copied onto the passed workcell before the smart editor starts, with editing allowed
     * unless the presenter is read-only. Others go to the task editor through a fresh
     * SWorkcellArgu built from the presenter, whose type and model come from presenter.workcell
     * rather than the parameter.
     */
    @Override
    public void openTask(eTaskType type, SWorkcell workcell) {
        if (workcell.checkIsCustom()) {
            workcell.title = presenter.title;
            workcell.desc = presenter.desc;
            workcell.snapshotUrl = presenter.snapshotUrl;
            CreateCardByHandActivityNew_H.startSmartEditActivity(getContext2(), null, workcell, type, 1, !presenter.readOnly, true, (requestCode, data) -> onTaskEditResult(requestCode, data));
        } else {
            SWorkcellArgu workcellArgu = new SWorkcellArgu();
            workcellArgu.workcellId = presenter.getWorkcellId();
            workcellArgu.title = presenter.title;
            workcellArgu.desc = presenter.desc;
            workcellArgu.snapshotUrl = presenter.snapshotUrl;
            workcellArgu.workcellType = presenter.workcell.workcellType;
            workcellArgu.workcellModel = presenter.workcell.workcellModel;
            EditTaskActivityNew_H.startForResult(getContext2(), sourceId, workcellArgu, true, (resultCode, data) -> onTaskReplaceResult(resultCode, data));
        }
    }

    /**
     * Only RESULT_OK counts: content is marked present, the buttons are refreshed, the duration
     * falls back to the current one when the extra is missing, and the task list is reloaded.
     */
    private void onTaskEditResult(int resultCode, Intent data){
        if (resultCode == Activity.RESULT_OK) {
            presenter.hasContent = true;
            refreshUi();
            int duration = data.getIntExtra("extra_workcell_duration", presenter.duration);
            presenter.setDuration(duration);
            presenter.refreshTasks();
        }
    }

    /**
     * The result carries the edited workcell as a JSON extra, which is applied with the smart-mode
     * flag false.
     */
    private void onTaskReplaceResult(int resultCode, Intent data){
        if (resultCode == Activity.RESULT_OK) {
            presenter.hasContent = true;
            refreshUi();
            boolean isSmartMode = false;
            presenter.applyWorkcell(AppUtils.getJsonExtraByClass(data, SWorkcell.class), isSmartMode);
        }
    }

    private void onSaveClick(View v) {
        ClickTracker.onClick(v);

        save();
    }

    private void onSaveOtherClick(View v) {
        ClickTracker.onClick(v);

        saveAsOther();
    }

    private void onAssignClick(View v) {
        ClickTracker.onClick(v);

        saveAndAssign();
    }

    private void onNjClick(View v){
        ClickTracker.onClick(v);
        showNjPicker();
    }

    private void onSynlClick(View v){
        ClickTracker.onClick(v);
        showSynlPicker();
    }

    private void onHardEasyClick(View v){
        ClickTracker.onClick(v);
        showHardEasyPicker();
    }

    private void onKclxClick(View v){
        ClickTracker.onClick(v);
        showKclxPicker();
    }

    private void onGradeStageClick(View v){
        ClickTracker.onClick(v);
        showGradeStagePicker();
    }

    /**
     * Reports no changes while there is no presenter.
     */
    public boolean isDirty() {
        if (presenter != null) {
            return presenter.hasChanges();
        }
        return false;
    }

    /**
     * Runs a publish check on the current workcell and, whatever it returns, moves on to
     * onPublishSaved; the workcell is not saved through the presenter on this path.
     */
    public void save() {
        if (presenter != null) {
            getContext2().showLoadingOnUi();
            fetchCheckPubWorkcell(presenter.workcell.workcellId, (response, exception) -> onPublishSaved(response, exception));
        }
    }

    private void applyNjSelection(String title){
        presenter.setGrade(title, true);
    }

    /**
     * Ignores the check result: ends loading, reports success, posts event 155 with no payload and
     * closes the screen.
     */
    private void finishAfterSave(ServiceResponse r, Exception e) {
        getContext2().dismissLoading();
        ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_tst_save_success));
        AppBootstrap.appRuntime.eventBus.post(155, null);
        finish();
    }

    /**
     * Saves through the presenter, then runs a publish check on the saved workcell and closes the
     * screen.
     */
    public void saveAsOther(){
        if(presenter != null){
            getContext2().showLoadingOnUi();
            presenter.saveWorkcell((r) -> onSaveAndCloseResponse(r));
        }
    }

    /**
     * Uses the workcell id from the save response rather than the presenter's.
     */
    private void onSaveAndCloseResponse(WorkcellResponse r){
        fetchCheckPubWorkcell(r.workcell.workcellId, (response, exception) -> finishAfterSave(response, exception));
    }

    /**
     * Saves through the presenter, then runs a publish check and offers to publish instead of
     * closing.
     */
    public void saveAndAssign(){
        if(presenter != null){
            getContext2().showLoadingOnUi();
            presenter.saveWorkcell((r) -> onSaveAndAssignResponse(r));
        }
    }

    private void onSaveAndAssignResponse(WorkcellResponse r){
        fetchCheckPubWorkcell(r.workcell.workcellId, (response, exception) -> onSaveOtherSaved(response, exception));
    }

    /**
     * Asks before leaving only when there are changes and the screen is in edit mode; otherwise it
     * finishes at once.
     */
    public void handleBack() {
        if (isDirty() && editMode) { //分发不提示
            MessageDialog.showTwoButtons(getContext2(), SkinUtils.getString(R.string.title_qxdj), SkinUtils.getString(R.string.message_alt_edit_work_back),
                    SkinUtils.getString(R.string.cancel), (v) -> onBackCancel(v),
                    SkinUtils.getString(R.string.button_q_ding), (v) -> onBackConfirm(v));
        } else {
            finish();
        }
    }

    /**
     * Saves before leaving only when the presenter is changed and not yet saved; in every case the
     * screen finishes, after the save callback when one runs.
     */
    private void onBackConfirm(View v){
        BasePresenter presenter = this.presenter;
        if (((EditSerialTaskSmartModelPresenter) presenter).changed && !((EditSerialTaskSmartModelPresenter) presenter).saved) {
            ((EditSerialTaskSmartModelPresenter) presenter).saveBeforeExit((r) -> onBackSaved(r));
        } else {
            finish();
        }
    }

    /**
     * Finishes whether or not the save succeeded.
     */
    private void onBackSaved(boolean r){
        finish();
    }

    private static void onBackCancel(View v) {
        //nothing to do
    }

    /**
     * Starts one status poll; the callback gets the workcell id in its sourceId slot, so any
     * follow-up check request uses the same id.
     */
    private void checkPublishStatus(BaseActivity activity, String workcellId, SWorkcell workcell) {
        ServiceRegistry.workcellCollector.getCheckPubWorkcellState(ePubWorkcellTypeEnum.workcell, workcellId, new PubStatusCallback(this, activity, workcell, workcellId));
    }

    /**
     * On failure shows the server message or the poor-network text, logs when there is no reply,
     * and reports false; on success shows a long toast and reports true. The listener is called
     * exactly once on either path.
     */
    private void pushWorkcell(BaseActivity activity, String workcellId, SWorkcell workcell, BooleanFinishListener listener) {
        ServiceRegistry.workcellCollector.pushPubWorkCell(ePubWorkcellTypeEnum.workcell, workcellId, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse r, Exception e) {
                if (e != null || r == null || !r.isSucess()) {
                    showConfirmDialog(activity, (r != null && !TextUtils.isEmpty(r.message)) ? r.message : SkinUtils.getString(R.string.message_poor_network), workcell);
                    if (r == null) {
                        LSLogUtils.d("pushPubWorkCell", e != null ? e.getMessage() : "no response");
                    }
                    listener.onFinish(false);

                } else {
                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_exam_share_success), Toast.LENGTH_LONG).show();
                    listener.onFinish(true);
                }
            }
        });
    }

    /**
     * A one-button dialog whose button only dismisses it.
     */
    private void showConfirmDialog(BaseActivity activity, String msg, SWorkcell workcell) {
        final MessageDialog messages = new MessageDialog(activity);
        messages.setMessage(msg);
        messages.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                messages.dismiss();
            }
        });
        messages.create();
        messages.show();
    }

    /**
     * Each check request in this class goes through here with the workcell publish type.
     */
    private void fetchCheckPubWorkcell(String workcellId, ResponseCallback<ServiceResponse> callback) {
        ServiceRegistry.workcellCollector.getCheckPubWorkcell(ePubWorkcellTypeEnum.workcell, workcellId, callback);
    }

    /**
     * Ignores the check result: ends loading, reports success, posts event 146 with the
     * presenter's workcell and asks whether to publish.
     */
    private void onSaveOtherSaved(ServiceResponse r, Exception e){
        getContext2().dismissLoading();
        ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_tst_save_success));
        AppBootstrap.appRuntime.eventBus.post(146, presenter.workcell);
        showPublishConfirm(getContext2(), presenter.workcell);
    }

    /**
     * Same as onSaveOtherSaved without the success toast.
     */
    private void onPublishSaved(ServiceResponse r, Exception e){
        getContext2().dismissLoading();
        AppBootstrap.appRuntime.eventBus.post(146, presenter.workcell);
        showPublishConfirm(getContext2(), presenter.workcell);
    }

    /**
     * The message is formatted with the user's subject name. Cancel only dismisses; confirm makes
     * the loading non-cancelable and starts the status polling handled by PubStatusCallback.
     */
    void showPublishConfirm(BaseActivity activity, SWorkcell workcell) {
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setMessage(String.format(SkinUtils.getString(R.string.description_qdjmbfbxkjg), AppBootstrap.userSession.profile.getSubjectName()));
        messageDialog.addButton(SkinUtils.getString(R.string.button_q_xiao), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        messageDialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                activity.setLoadingCancelableOnUi(false);
                checkPublishStatus(activity, workcell.workcellId, workcell);
            }
        });
        messageDialog.create();
        messageDialog.show();
    }

    /**
     * The presenter is built with the hosting activity.
     */
    @Override
    protected EditSerialTaskSmartModelPresenter createPresenter() {
        return new EditSerialTaskSmartModelPresenter(getContext2());
    }

    /**
     * Does nothing before selectTaskTypeText is found. The has-task state shows the edit icon on a
     * skinned box with theme text; the add state shows the add icon on the rounded theme
     * background with white text.
     */
    private void updateTaskSelectedState(boolean hasTask) {
        if (selectTaskTypeText != null) {
            if (hasTask) {
                selectTaskTypeText.setText(SkinUtils.getString(R.string.description_has_task_click_to_manage_or_add));
                addTaskContentIcon.setVisibility(View.GONE);
                editTaskContentIcon.setVisibility(View.VISIBLE);
                previewContentIcon.setVisibility(View.GONE);
                SkinUtils.setViewBackground(selectedContentLayout, R.drawable.edit_box_bg2);
                SkinUtils.setTextColor(selectTaskTypeText, R.color.ls_color_theme);
            } else {
                selectTaskTypeText.setText(SkinUtils.getString(R.string.button_t_jia));
                addTaskContentIcon.setVisibility(View.VISIBLE);
                editTaskContentIcon.setVisibility(View.GONE);
                previewContentIcon.setVisibility(View.GONE);
                selectedContentLayout.setBackground(ShapeDrawableUtils.createSolidDrawable(10, R.color.ls_color_theme));
                SkinUtils.setTextColor(selectTaskTypeText, R.color.ls_color_white);
            }
        }
    }
}
