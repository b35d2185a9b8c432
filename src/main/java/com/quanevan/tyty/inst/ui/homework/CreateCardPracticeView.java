/*
 * Builds and drives the create-card-practice form in one of two layouts, picked by the presenter's
 * isCard flag. Card mode lets the user pick media, start and end lessons and a lessons-per-day
 * count. By-hand mode has a title, an explanation, a note and a day count. Every user action goes
 * to CreateCardPracticePresenter, and the presenter's view callbacks (showTaskDetail, editTask,
 * deleteTask, saveTasks and others) write results back into the widgets, after which
 * refreshSubmitState re-reads the presenter to enable or disable submit. onRootViewReady must run
 * before anything else, because it looks up the widgets that the other methods use.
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

import androidx.constraintlayout.widget.Group;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.dialog.ModifyWorkcellDaysDialog;

import dialog.MessageDialog;

import resource.SkinUtils;

import homework.view.TaskSettingEditView;

import ui.subview.LayoutSubview;

import app.util.EventLogger;

import app.homework.dialog.RenameWorkcellDialog;

import tracking.ClickTracker;

public class CreateCardPracticeView extends LayoutSubview<TaskSettingEditView, CreateCardPracticePresenter> implements TaskSettingEditView {

    /**
     * Exists only in the by-hand layout and stays null in card mode, which is why setProgress
     * checks it before use.
     */
    private TextView taskTypeHintText;

    /**
     * Its enabled state is changed only through refreshSubmitState, which follows
     * presenter.isSubmitEnabled().
     */
    public ColorFiltButton submitButton;
    private ColorFiltImageView typeImageView;
    private TextView typeText;
    /**
     * Inclusive size of the task's lesson range, so start index 3 and end index 7 give 5. It stays
     * zero until a range has been loaded, and showTaskDetail uses that zero as a guard.
     */
    private int lessonCount;                    //task的总页数
    private ColorFiltImageView repeatExplainIcon;
    private View explainLessonGroup;
    /**
     * Card layout only. It shows presenter.getLessonNum(), and its text watcher re-renders the
     * count explanation.
     */
    private TextView lessonNumText;             //可参加的课数

    /**
     * This field and the four below belong to the by-hand layout and stay null in card mode.
     */
    private TextView daysNumText;
    private TextView noteDescText;
    private EditText noteEdit;
    private EditText titleEdit;
    private EditText explainEdit;

    /**
     * This field and the three below belong to the card layout and stay null in by-hand mode;
     * bindLessonSelectors assigns the last three.
     */
    private TextView taskTitleText;
    private TextView repeatText;
    private TextView endLessonText;
    private TextView mediaTitleText;
    /**
     * By-hand layout only; initTypeSection hides it when the card is locked.
     */
    private Group daysGroup;

    /**
     * The layout is chosen from presenter.isCard before any other setup, so isCard must already
     * hold its final value when this constructor runs. isLocked stays false here, so
     * lockTypeEditing may disable type editing.
     */
    public CreateCardPracticeView(BaseActivity context, CreateCardPracticePresenter presenter) {
        super(context, presenter.isCard?R.layout.create_card_layout_port:R.layout.create_card_byhand_layout_port);
        this.presenter = presenter;
    }

    private TextView explainText;
    private TextView explainTwoText;
    private View previewButton;
    private EventLogger pageTracker;
    /**
     * When true, lockTypeEditing leaves the type controls usable even though
     * presenter.isCardLocked is set.
     */
    private boolean isLocked = false;

    /**
     * Same as the two-argument constructor, but the caller decides whether lockTypeEditing may
     * disable type editing.
     */
    public CreateCardPracticeView(BaseActivity context, CreateCardPracticePresenter presenter, boolean isLocked) {
        super(context, presenter.isCard?R.layout.create_card_layout_port:R.layout.create_card_byhand_layout_port);
        this.presenter = presenter;
        this.isLocked = isLocked;
    }

    /**
     * Hands back the presenter given to the constructor instead of creating a new one.
     */
    @Override
    protected CreateCardPracticePresenter createPresenter() {
        return presenter;
    }

    private void refreshPresenter() {
        presenter.reload();
    }

    /**
     * First looks up the widgets of the active layout, then calls bindListeners, initTypeSection
     * and bindSubmitButton in that order. bindListeners needs those lookups done because it sets
     * hints and watchers on them. initTypeSection assigns typeText and typeImageView, which the
     * refresh calls at the end read.
     */
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();


        if(presenter.isCard){
            repeatExplainIcon = findView(R.id.card_repeat_explain_iv);
            repeatExplainIcon.setOnClickListener(this::onRepeatExplainClick);
            lessonNumText = findView(R.id.card_day_lessonnun_edit);
            repeatText = findView(R.id.card_days_repeat_edit);

            explainText = findView(R.id.card_daylessons_explain_tv);
            explainTwoText = findView(R.id.card_daylessons_explain_tv_two);

            explainLessonGroup = findView(R.id.card_group_explain_lesson);
            // Hidden until a lesson range is known; refreshTaskView, editTask and deleteTask show
            // it again.
            explainLessonGroup.setVisibility(View.GONE);

            bindLessonSelectors();
        }else{
            titleEdit = findView(R.id.card_title_edit);
            explainEdit = findView(R.id.card_explain_edit);
            daysNumText = findView(R.id.card_days_num_edit);
            noteEdit = findView(R.id.note_info_et);
            noteDescText = findView(R.id.note_desc_tv);
            noteEdit.setVisibility(View.VISIBLE);
            noteDescText.setVisibility(View.VISIBLE);
            daysGroup = findView(R.id.layout_card_days);
            taskTypeHintText = findView(R.id.select_task_type_2);
            previewButton = findView(R.id.btn_preview);

            // Called here only to fill daysNumText with the remaining days, so it must come after
            // daysNumText is found above.
            saveTasks();
        }

        bindListeners();
        initTypeSection();
        bindSubmitButton();
        refreshSubmitState();
        // Card mode fills the lesson texts from presenter.getTaskSetting(); by-hand mode only
        // refreshes the type label and its locked look.
        if(presenter.isCard)
            refreshTaskView();
        else
            refreshTypeView();
    }

    /**
     * The dialog title depends on whether presenter.workcellDays is already non-zero, and the
     * input is prefilled with the current value ("0" when none is set). If updateDays throws
     * NumberFormatException, the input is dropped and refreshSubmitState is skipped. The finally
     * block dismisses the dialog on every confirm, whether it succeeded or failed.
     */
    public void showDaysInputDialog() {
        String title = SkinUtils.getString(presenter.workcellDays != 0 ? R.string.title_xgcgts:R.string.title_qszdkts);
        ModifyWorkcellDaysDialog daysDialog = new ModifyWorkcellDaysDialog(getContext2(), title);
        daysDialog.setDaysText(String.valueOf(presenter.workcellDays));
        daysDialog.setCallback(new RenameWorkcellDialog.RenameListener() {
            @Override
            public void onConfirm(String days) {
                try{
                    presenter.updateDays(days);
                    refreshSubmitState();
                }catch (NumberFormatException ignore){
                }finally {
                    daysDialog.dismiss();
                }
            }

            @Override
            public void onCancel() {
                daysDialog.dismiss();
            }
        });
        daysDialog.show();
    }

    /**
     * A count above zero shows the manage-or-add hint and zero or less shows the add hint. In card
     * mode the hint is null and nothing happens.
     */
    @Override
    public void setProgress(int count) {
        if(taskTypeHintText != null)
            if(count > 0)
                taskTypeHintText.setText(SkinUtils.getString(R.string.description_has_task_click_to_manage_or_add));
            else
                taskTypeHintText.setText(SkinUtils.getString(R.string.description_click_to_add));
    }

    @Override
    public void showName(String name) {
        typeText.setText(name);
    }

    /**
     * Card mode only. It writes desc into repeatText and re-renders the explanation texts with the
     * current lessonCount and the presenter's lesson numbers.
     */
    @Override
    public void showDescription(String desc) {
        repeatText.setText(desc);
        presenter.getLessonSelector().showCountInfo(lessonCount, presenter.getLessonNum(), presenter.getMaxLessonNum(),explainText,explainTwoText);
    }


    /**
     * Sets the platform clickable flag and ColorFiltButton's own setCanClickable flag together, so
     * the two never disagree.
     */
    public void refreshSubmitState() {
        if(presenter.isSubmitEnabled()){
            submitButton.setClickable(true);
            submitButton.setCanClickable(true);
        }else{
            submitButton.setClickable(false);
            submitButton.setCanClickable(false);
        }
    }

    /**
     * By-hand refresh. When typeLocked is set, typeText is dimmed through setEnabledAlpha and the
     * type icon is made INVISIBLE, which keeps its space in the layout.
     */
    private void refreshTypeView() {
        if (presenter != null) {
            typeText.setText(presenter.getTypeLabel());
            presenter.getLessonSelector().setEnabledAlpha(!presenter.typeLocked, typeText);
            typeImageView.setVisibility(presenter.typeLocked?View.INVISIBLE:View.VISIBLE);
        }
    }

    /**
     * Card refresh. It expects getTaskSetting() to return a setting, recomputes lessonCount from
     * its indexes (start 0 and end 9 give 10), shows the lesson number and the maximum, and then
     * re-renders the explanation.
     */
    private void refreshTaskView() {
        if (presenter != null) {
            typeText.setText(presenter.getTypeLabel());
            presenter.getLessonSelector().setEnabledAlpha(!presenter.typeLocked, typeText);
            STaskSetting taskSetting = presenter.getTaskSetting();
            typeImageView.setVisibility(presenter.typeLocked?View.INVISIBLE:View.VISIBLE);

            mediaTitleText.setText(taskSetting.mediaTitle);
            taskTitleText.setText(taskSetting.taskTitle);
            endLessonText.setText(taskSetting.endLessonTitle);
            explainLessonGroup.setVisibility(View.VISIBLE);

            int maxLessonNum = presenter.getMaxLessonNum();
            lessonCount = taskSetting.mEndLessonIndex - taskSetting.mStartLessonIndex + 1;
            lessonNumText.setText(String.valueOf(presenter.getLessonNum()));
            // repeatText starts out showing the maximum lesson number; showDescription may later
            // replace it with description text.
            repeatText.setText(String.valueOf(maxLessonNum));

            presenter.getLessonSelector().showCountInfo(lessonCount, presenter.getLessonNum(), maxLessonNum,explainText,explainTwoText);
        }
        refreshSubmitState();
    }

    /**
     * Each selector row has a text and an icon that share one handler, so tapping either does the
     * same thing.
     */
    private void bindLessonSelectors() {
        mediaTitleText = findView(R.id.card_select_edit);
        View mediaEditBtn = findView(R.id.card_practice_select_iv);
        taskTitleText = findView(R.id.card_select_start_edit);
        View taskEditBtn = findView(R.id.card_practice_select_start_iv);
        endLessonText = findView(R.id.card_select_end_edit);
        View endLessonEditBtn = findView(R.id.card_practice_select_end_iv);
        mediaTitleText.setOnClickListener(this::onMediaClick);
        mediaEditBtn.setOnClickListener(this::onMediaClick);
        taskTitleText.setOnClickListener(this::onStartLessonClick);
        taskEditBtn.setOnClickListener(this::onStartLessonClick);
        endLessonText.setOnClickListener(this::onEndLessonClick);
        endLessonEditBtn.setOnClickListener(this::onEndLessonClick);
    }

    /**
     * In by-hand mode, the title is limited to 200 characters and the explanation to 300. Their
     * watchers copy the text into the presenter and refresh submit. In card mode, clicks on lesson
     * number and repeat go to the presenter. Both modes create pageTracker once.
     */
    private void bindListeners() {
        if(!presenter.isCard){
            titleEdit.setHint(SkinUtils.getString(R.string.description_hint_card_title_edit));
            EditTextLimiter.forEditText(titleEdit).setMaxLength(200, CreateCardPracticeView::onTitleLimitChanged);
            // The text is set before the watcher is added, so prefilling does not call
            // setCardTitle or refreshSubmitState.
            titleEdit.setText(presenter.workcellTitle);
            titleEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    presenter.setCardTitle(s.toString());
                    refreshSubmitState();
                }
            });

            explainEdit.setHint(SkinUtils.getString(R.string.description_hint_card_explain_edit));
            EditTextLimiter.forEditText(explainEdit).setMaxLength(300, CreateCardPracticeView::onExplainLimitChanged);
            // Prefilled only when the presenter already holds a non-empty explanation, and again
            // before the watcher is attached.
            if(!TextUtils.isEmpty(presenter.cardExplain))
                explainEdit.setText(presenter.cardExplain);
            explainEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    presenter.cardExplain = s.toString();
                    refreshSubmitState();
                }
            });

            if(!TextUtils.isEmpty(presenter.cardNote)){
                noteEdit.setText(presenter.cardNote);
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
                    // The note goes straight into the presenter without refreshSubmitState, so
                    // editing the note never changes whether submit is enabled.
                    presenter.cardNote = s.toString();
                }
            });

            ((View) findView(R.id.card_days_ll)).setOnClickListener(this::onDaysLayoutClick);

            refreshPresenter();

            taskTypeHintText.setOnClickListener(this::onTaskClick);
            previewButton.setOnClickListener(this::onPreviewClick);
        }
        else
        {
            View repeatIcon = findView(R.id.card_day_lessonnum_iv);
            lessonNumText.setOnClickListener(this::onLessonNumClick);
            repeatIcon.setOnClickListener(this::onLessonNumClick);

            // Fires on any text change, including the setText calls after clampLessonNum. It reads
            // presenter.getLessonNum(), not the typed text.
            lessonNumText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    presenter.getLessonSelector().showCountInfo(lessonCount, presenter.getLessonNum(), presenter.getMaxLessonNum(),explainText,explainTwoText);
                }
            });

            View exitIcon = findView(R.id.card_days_repeat_iv);
            repeatText.setOnClickListener(this::onRepeatClick);
            exitIcon.setOnClickListener(this::onRepeatClick);

        }

        // Named after the hosting activity's simple class name; onWorkcellResult reports through
        // it.
        if (pageTracker == null) {
            pageTracker = EventLogger.create(this.getContext2(), getContext2().getClass().getSimpleName());
        }
    }

    private static void onTitleLimitChanged(int currentLength, int maxLength) {

    }

    private static void onExplainLimitChanged(int currentLength, int maxLength) {

    }

    private void bindSubmitButton() {
        submitButton.setOnClickListener(this::onSubmitClick);
    }

    /**
     * The type row is hidden when the card is locked without allowEdit, or when the subject config
     * is simple homework. In that case the task type is forced to eTaskType.custom. A locked card
     * also hides the repeat and days widgets and returns before any click listener is set, so its
     * type cannot be changed. Otherwise, a selected type's label overrides the plain type name.
     */
    private void initTypeSection() {
        typeImageView = findView(R.id.card_practice_type_iv);
        typeText = findView(R.id.card_tv_type);
        if (presenter != null) {
            typeText.setText(presenter.getTypeName());
        }

        View typeTextLayout = findView(R.id.layout_card_type);
        // isCardLocked true with allowEdit false locks the card; with allowEdit true the card is
        // not locked here, but lockTypeEditing may still disable the type.
        boolean cardLocked = presenter.isCardLocked && !presenter.allowEdit;
        boolean hide = cardLocked ||
                AppBootstrap.subjectModelConfig.isSimpleHomework();
        if(hide){
            setViewShown(typeTextLayout,false);
            setViewShown(typeImageView,false);
            setViewShown(typeText,false);

            if (presenter != null) {
                presenter.initTaskType(eTaskType.custom);
                typeText.setText(presenter.getTypeLabel());
            }
        }
        if(cardLocked){
            setViewShown(repeatText,false);
            setViewShown(daysGroup,false);
            setViewShown(findView(R.id.card_day_descrption_tv),false);
            return;
        }

        typeText.setOnClickListener(this::onTypeClick);
        typeImageView.setOnClickListener(this::onTypeIconClick);

        if (presenter != null && presenter.getSelectedType() != null) {
            typeText.setText(presenter.getSelectedTypeLabel());
        }
        lockTypeEditing();
    }

    /**
     * Reached only when the card is not fully locked. It therefore acts for isCardLocked with
     * allowEdit true, and then only if this view was not built with isLocked true. It dims the
     * type text to half opacity and disables both type controls.
     */
    private void lockTypeEditing() {
        if (presenter.isCardLocked && !isLocked) {
            typeText.setAlpha(0.5f);
            typeText.setClickable(false);
            typeText.setEnabled(false);
            typeImageView.setClickable(false);
            typeImageView.setEnabled(false);
        }
    }

    /**
     * Opens the detail screen with the presenter's current type, title, task id and explanation.
     * The start time is today's date, and "-" is passed as the last argument.
     */
    private void onPreviewClick(View view) {
        ClickTracker.onClick(view);
        TaskDetailActivity_V.startFromParams(getContext2(),presenter.workcell.workcellType,presenter.workcellTitle,presenter.getTaskId(),presenter.cardExplain, DateUtils.dateOnlyFormatter.getStartTimeTextNow(),"-");
    }

    private void onTypeIconClick(View view) {
        ClickTracker.onClick(view);
        showTaskTypePicker();
    }

    private void onTypeClick(View view) {
        ClickTracker.onClick(view);
        showTaskTypePicker();
    }

    /**
     * Without a type label, a toast asks for a type first and media selection does not start;
     * otherwise the presenter selects media with a null argument.
     */
    private void onMediaClick(View view) {
        ClickTracker.onClick(view);
        CharSequence typeLabel = typeText.getText();
        if (TextUtils.isEmpty(typeLabel)) {
            showShortToast(SkinUtils.getString(R.string.description_task_type_select));
            return;
        }
        if(presenter != null) {
            presenter.selectMedia(null);
        }
    }


    private void onStartLessonClick(View view) {
        ClickTracker.onClick(view);
        if(presenter != null) {
            presenter.startLesson();
        }
    }

    private void onEndLessonClick(View view) {
        ClickTracker.onClick(view);
        if(presenter != null) {
            presenter.endLesson();
        }
    }

    /**
     * Reachable only while refreshSubmitState has left the button clickable.
     */
    private void onSubmitClick(View view) {
        ClickTracker.onClick(view);
        if(presenter != null) {
            presenter.submitCard();
        }
    }

    private void onLessonNumClick(View view) {
        ClickTracker.onClick(view);
        if(presenter != null) {
            presenter.selectLessonNum();
        }
    }

    private void onRepeatClick(View view) {
        ClickTracker.onClick(view);
        if(presenter != null) {
            presenter.selectRepeat();
        }
    }

    /**
     * lessonCount is recomputed only when it is already non-zero, meaning a range was loaded
     * earlier. If the lesson number exceeds the new range, it is clamped: lesson number 8 with a
     * range of 5 becomes 5, and the text is updated, which fires the lessonNumText watcher.
     */
    @Override
    public void showTaskDetail(STaskSetting taskSetting) {
        taskTitleText.setText(taskSetting.taskTitle);
        if(lessonCount!=0){
            lessonCount = taskSetting.mEndLessonIndex - taskSetting.mStartLessonIndex + 1;
            if (presenter.getLessonNum() > lessonCount) {
                presenter.clampLessonNum(lessonCount);
                lessonNumText.setText(String.valueOf(presenter.getLessonNum()));
            }
            presenter.getLessonSelector().showCountInfo(lessonCount, presenter.getLessonNum(), presenter.getMaxLessonNum(),explainText,explainTwoText);
        }
        refreshSubmitState();
    }

    /**
     * Clears the selector texts, then refills them from the setting, recomputes lessonCount and
     * clamps the lesson number the same way as showTaskDetail. An empty media title is shown as
     * null text.
     */
    @Override
    public void editTask(STaskSetting taskSetting) {
        resetTaskSetting(taskSetting);
        taskTitleText.setText(taskSetting.taskTitle);
        endLessonText.setText(taskSetting.endLessonTitle);
        lessonCount = taskSetting.mEndLessonIndex - taskSetting.mStartLessonIndex + 1;
        endLessonText.setText(taskSetting.endLessonTitle);
        explainLessonGroup.setVisibility(View.VISIBLE);
        if (presenter.getLessonNum() > lessonCount) {
            presenter.clampLessonNum(lessonCount);
            lessonNumText.setText(String.valueOf(presenter.getLessonNum()));
        }
        presenter.getLessonSelector().showCountInfo(lessonCount, presenter.getLessonNum(), presenter.getMaxLessonNum(),explainText,explainTwoText);
        mediaTitleText.setText(TextUtils.isEmpty(taskSetting.mediaTitle) ? null : taskSetting.mediaTitle);
        refreshSubmitState();
    }

    /**
     * Blanks the start and end texts and hides the explanation group; editTask calls it before
     * refilling.
     */
    private void resetTaskSetting(STaskSetting taskSetting) {
        taskTitleText.setText(null);
        endLessonText.setText(null);
        explainLessonGroup.setVisibility(View.GONE);
        refreshSubmitState();
    }


    /**
     * Recomputes the range from the given setting and clamps the lesson number in the same way as
     * editTask, but leaves the start and media texts unchanged.
     */
    @Override
    public void deleteTask(STaskSetting taskSetting) {
        lessonCount = taskSetting.mEndLessonIndex - taskSetting.mStartLessonIndex + 1;
        endLessonText.setText(taskSetting.endLessonTitle);
        explainLessonGroup.setVisibility(View.VISIBLE);
        if (presenter.getLessonNum() > lessonCount) {
            presenter.clampLessonNum(lessonCount);
            lessonNumText.setText(String.valueOf(presenter.getLessonNum()));
        }
        presenter.getLessonSelector().showCountInfo(lessonCount, presenter.getLessonNum(), presenter.getMaxLessonNum(),explainText,explainTwoText);
        refreshSubmitState();
    }

    /**
     * Formats presenter.getRemainDays() into the string resource and shows the result. It needs
     * daysNumText, so it belongs to the by-hand layout.
     */
    @Override
    public void saveTasks() {
        String daysStringFormat = String.format(SkinUtils.getString(R.string.description_remain_day_enq_s), presenter.getRemainDays());
        daysNumText.setText(daysStringFormat);
    }

    /**
     * The message is written into the lesson number text, which exists only in the card layout.
     */
    @Override
    public void showTitleError(String message) {
        lessonNumText.setText(message);
    }

    @Override
    public void showShortMessage(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    @Override
    public void showLongMessage(String message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    /**
     * Receives the type chosen in the picker, stores it in the presenter and re-checks submit.
     */
    private void setTaskType(eTaskType type) {
        if (presenter != null) {
            presenter.selectType(type);
            refreshSubmitState();
        }
    }

    /**
     * Passes isCard to the chooser; the chosen type comes back through setTaskType.
     */
    private void showTaskTypePicker() {
        new TaskTypeChooser().showTypeSelector(getContext2(), presenter.isCard, tmpType -> setTaskType(tmpType));
    }

    private void onRepeatExplainClick(View view) {
        ClickTracker.onClick(view);
        showRepeatNumberDialog();
    }

    private void onTaskClick(View view) {
        ClickTracker.onClick(view);
        String taskId = presenter.getTaskId();
        openTaskEditor(taskId);
    }

    /**
     * By-hand mode prepares the presenter, opens the by-hand editor, and reloads only when that
     * editor returns RESULT_OK. Card mode fetches the workcell by task id asynchronously, and
     * onWorkcellResult continues from there.
     */
    private void openTaskEditor(String taskId) {
        if (!presenter.isCard) {
            presenter.prepareForEdit();
            BaseActivity context = getContext2();

            CreateCardByHandActivityNew_V.launchDefault(context, presenter.assignHelper, presenter.workcell, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        presenter.reload();
                    }
                }
            });
        }
        else {
            ServiceRegistry.commentService.getWorkcell(taskId, (response, ex) -> onWorkcellResult(taskId, response, ex));
        }
    }

    /**
     * Runs only when ErrorHandler accepts the response. A returned workcell opens the serial task
     * editor for it and sends a page report; a null workcell starts the add-from-workcell screen
     * with that null workcell.
     */
    private void onWorkcellResult(String taskId, WorkcellResponse response, Exception exception) {
        if (ErrorHandler.handleResponse(getContext2(), response, exception, "", false, true)) {
            if (response.workcell != null) {
                EditTaskActivity_H.startEdit(getContext2(), ((CreateCardPracticePresenter)presenter).assignHelper,
                        eWorkcellType.serial, response.workcell.workcellId,response.workcell.title,false);
                pageTracker.reportMap(ToolStrings.reportKey,ToolStrings.reportValue);
            } else {
                CreateCardPracticeActivity_V.launchAddFromWorkcell(getContext2(), taskId, response.workcell, null);
            }
        }
    }



    /**
     * A one-button message dialog. The button callback and the dismiss listener are both empty, so
     * the dialog only shows the message.
     */
    private void showRepeatNumberDialog() {
        String message = SkinUtils.getString(R.string.message_dia_what_repeat_number);
        MessageDialog messageDialog = new MessageDialog(getContext2());
        messageDialog.setMessage(message);
        messageDialog.setTitle(SkinUtils.getString(R.string.title_s_ming));
        messageDialog.addNegativeButton(SkinUtils.getString(R.string.button_zdl), CreateCardPracticeView::onDialogNeutralClick);
        messageDialog.setDismissListener(CreateCardPracticeView::onEmptyAction);
        messageDialog.show();
    }

    private void onDaysLayoutClick(View view) {
        ClickTracker.onClick(view);
        showDaysInputDialog();
    }


    private static void onEmptyAction() {
    }

    private static void onDialogNeutralClick(View view) {

    }

    /**
     * Asks before leaving. Cancel does nothing, and confirm finishes the hosting activity without
     * submitting the form.
     */
    public void confirmExit(){

        MessageDialog.showWithTwoButtons(this.getContext2(), SkinUtils.getString(R.string.title_qxdj), SkinUtils.getString(R.string.message_alt_edit_work_back) ,
                SkinUtils.getString(R.string.cancel),CreateCardPracticeView::onCancelBack, SkinUtils.getString(R.string.button_q_ding), this::onBackConfirm);
    }

    private void onBackConfirm(View view) {
        getContext2().finish();
    }

    private static void onCancelBack(View view) {

    }
}
