/*
 * Builds and drives one screen for creating or assigning a homework card, with two modes chosen at
 * construction. In design mode (editMode false) the user edits a workcell's title, explanation,
 * remark, day count and cover, and the workcell is created or updated through commentService. In
 * edit mode the user picks a task type, a textbook, start and end lessons, lessons per day and a
 * repeat period into an STaskSetting, which is then submitted. Four constructors seed the shared
 * fields. onRootViewReady then binds views for the mode, wires listeners and fills initial values,
 * and refreshConfirmButton re-checks the form after each relevant change. Each save path ends by
 * setting an activity result or launching another screen, then finishing the host activity.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.ePubTempStatus;
import com.quanevan.service.social.model.ePubTempTypeEnum;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.ui.homework.custom.CustomAttachesActivity;
import com.quanevan.tyty.inst.ui.homework.dialog.WorkTypeSelectDialog;
import com.quanevan.tyty.inst.ui.select.media.SelectBookCreateHomework;
import com.zhy.autolayout.AutoFrameLayout;

import app.download.ProgressUpdater;
import app.homework3.TaskSettingListener;
import app.homework3.TaskSettingPresenter2;
import app.util.ToastUtils;
import callback.BooleanFinishListener;
import callback.ValueCallback2;
import download2.ResultCallback;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.subview.LayoutSubview;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements TaskSettingListener so it can be handed to TaskSettingPresenter2 as the listener.
 * Both interface callbacks are empty here; lesson and book results arrive through the
 * ValueCallback2 objects passed to the presenter instead.
 */
public class HomeworkCardView extends LayoutSubview implements TaskSettingListener {

    /**
     * false selects design mode, where the text fields are bound and filled; true selects edit
     * mode, where the lesson pickers are bound. In the first constructor it also picks the layout.
     */
    private boolean editMode = false;
    private TextView taskTypeText;
    private TextView explainText1;
    private TextView explainText2;
    private TextView startLessonText;
    private TextView endLessonText;
    private TextView repeatDaysText;
    private TextView taskCountText;
    private TextView mediaTitleText;
    private Group lessonGroup;
    public ColorFiltButton confirmButton;
    /**
     * Set only by the template constructor. Together with fromTemplate, false hides the type and
     * day views. In design mode, true also makes isFormValid require a positive day number.
     */
    private boolean repeatable = false;
    /**
     * Set only by the workcell-setting constructor. In submitSettings, false returns the setting
     * to the caller as an activity result, while true saves it to the server through
     * saveTaskSettings.
     */
    private boolean singleUpdate = false;
    /**
     * Chooses between the two save paths: updateWorkcell or saveDraftWorkcell for templates, and
     * saveNewWorkcell or saveHandWorkcell for new workcells.
     */
    private boolean customFlow = false;
    /**
     * Day count for the workcell. It comes from a constructor or from the days field's watcher and
     * is copied into saved workcells and into taskSetting.duration.
     */
    private int duration = 0;
    /**
     * Inclusive range accepted by the days field. For example, typing 0 or 181 clears the field
     * and shows a toast that names 1 and 180.
     */
    private int minRepeat = 1;
    private int maxRepeat = 180;
    private EditText titleEdit;
    private EditText explainEdit;
    private EditText daysNumEdit;
    private EditText remarkEdit;
    private RoundImageView coverImage;
    private View coverDeleteView;
    private AutoFrameLayout coverContainer;
    private ImageView coverAddView;
    private STaskSetting taskSetting;
    /**
     * Created in onRootViewReady, so it is null while the constructors run. It provides the
     * pickers, type labels, the count explanation text and the count used for days and durations.
     */
    private TaskCountHelper settingHelper;
    /**
     * Lessons per day. It is capped to lessonCount whenever a lesson range is chosen; for example,
     * 8 drops to 5 when the range holds 5 lessons.
     */
    private int taskCount = 1;
    /**
     * Repeat value from the week picker, or from the setting in fillExistingSetting. Together with
     * lessonCount and taskCount it feeds the explanation text.
     */
    private int period = 1;
    private eTaskType taskType;
    private ColorFiltImageView repeatExplainIcon;
    private ColorFiltImageView practiceTypeIcon;
    private HomeworkTaskTypes taskTypeMapper = new HomeworkTaskTypes();
    /**
     * Set only by the workcell-setting constructor, from the given setting's type.
     * bindTaskTypeView uses it to show a type name in place of the hint.
     */
    private eTaskType initialTaskType;                         // 初始化任务类型
    private HomeworkAssignHelper hostParam;
    /**
     * Created only in binderLessonPickers, which runs only in edit mode, so it stays null in
     * design mode.
     */
    private TaskSettingPresenter2 lessonSelector;
    /**
     * Inclusive lesson range size, computed as end index minus start index plus one; for example,
     * lessons 3 to 7 give 5. replaceSetting resets it to 0 until a range is chosen again.
     */
    private int lessonCount;
    private String workcellId;
    private String title;
    public String desc;
    public String remark;
    private String coverUrl;
    /**
     * Set by the draft constructor from the setting's id. replaceSetting puts it back onto a fresh
     * setting that arrives without an id.
     */
    private String settingId;
    /**
     * Set only by the template constructor. It sends the confirm button to the update paths, and
     * with published it decides whether the type view is locked.
     */
    private boolean fromTemplate = false;
    /**
     * Gate read by submitSettings. For exam and watchVideo types it holds the result of
     * checkExamCount; for every other type the confirm handler sets it to true.
     */
    private boolean settingsChanged = true;
    private boolean showRepeat = true;
    private boolean showDays = true;
    /**
     * Set by the draft constructor. It dims the type text and hides its icon, and in
     * submitSettings it sends a non-new setting to saveSettingWith.
     */
    private boolean taskTypeLocked = false;
    private boolean fromWorkcellSetting = false;
    /**
     * Set to true only by the first constructor. The other constructors leave it false, so
     * submitSettings takes its update branches for them.
     */
    private boolean newSetting;
    /**
     * Set by the template constructor. When the cover is deleted, true stores an empty string as
     * coverUrl and false stores null, and that value is sent as snapshotUrl on the next save.
     */
    private boolean loadedFromWorkcell;
    private boolean published = false;
    /**
     * Set only by the draft constructor. A non-empty shareId on it sends saves through
     * shareService, and onSettingUpdated and finishWithUpdate return it as the activity result.
     */
    private SWorkcell draftWorkcell;
    private boolean coverUploaded = false;
    private TextView remarkDescText;
    private TextView remarkLimitText;
    /**
     * Workcell being created or edited. The save callbacks replace it with the workcell the server
     * returns, so later saves send the server's copy.
     */
    private SWorkcell workcell;

    /**
     * Order matters: the mode binder must find the views before finderForDesignEdit attaches
     * listeners to them. The type view and confirm button are wired before the first validity
     * check, and the fill runs last so the setting's type label overrides the label set in
     * bindTaskTypeView.
     */
    @Override
    protected void onRootViewReady() {
        // The mapper is told the mode before TaskCountHelper receives it, so the type list matches
        // the mode.
        taskTypeMapper.initTypes(editMode);
        settingHelper = new TaskCountHelper(getContext2(), taskTypeMapper);
        if (!editMode) {
            binderForDesignEdit();
        } else {
            binderForContentEdit();
        }
        finderForDesignEdit();
        bindTaskTypeView();
        bindNextButton();
        refreshConfirmButton();
        if (editMode) {
            fillExistingSetting();
        } else {
            fillTaskType();
        }
    }

    /**
     * Runs only in edit mode. It binds the per-day count and repeat labels and the explanation
     * texts, then the lesson pickers.
     */
    private void binderForContentEdit() {
        repeatExplainIcon = findView3(R.id.card_repeat_explain_iv);
        // The info icon only explains what the repeat number means; it changes no state.
        repeatExplainIcon.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            showRepeatHint();
        });
        taskCountText = findView3(R.id.card_day_lessonnun_edit);
        repeatDaysText = findView3(R.id.card_days_repeat_edit);
        SkinUtils.setTextColor(repeatDaysText, R.color.ls_color_theme);
        SkinUtils.setTextColor(taskCountText, R.color.ls_color_theme);
        explainText1 = findView3(R.id.card_daylessons_explain_tv);
        explainText2 = findView3(R.id.card_daylessons_explain_tv_two);
        lessonGroup = findView3(R.id.card_group_explain_lesson);
        // The explanation group stays hidden until a lesson range exists, whether picked or filled
        // from an existing setting.
        lessonGroup.setVisibility(View.GONE);
        binderLessonPickers();
    }

    /**
     * Despite its name, it wires listeners for both modes. The design branch also fills the text
     * fields from the state the constructors copied in.
     */
    private void finderForDesignEdit() {
        if (!editMode) {
            titleEdit.setHint(SkinUtils.getString(R.string.description_hint_card_title_edit));
            // 设置最大长度
            EditTextLimiter.forEditText(titleEdit).setMaxLength(200, new EditTextLimiter.LengthListener() {
                @Override
                public void onLengthChanged(int current, int max) {
                }
            });
            // Default title built from the institution's title. The next check overwrites it when
            // the constructor supplied a title.
            titleEdit.setText(String.format(SkinUtils.getString(R.string.description_text_card_title_edit),
                    AppBootstrap.userSession.institution.title));

            if (!TextUtils.isEmpty(title)) {
                titleEdit.setText(title);
            }
            // Every edit to the title re-checks the form, because an empty title disables confirm
            // in design mode.
            titleEdit.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable et) {
                    refreshConfirmButton();
                }

                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }
            });

            explainEdit.setHint(SkinUtils.getString(R.string.description_hint_card_explain_edit));
            // 设置最大长度
            EditTextLimiter.forEditText(explainEdit).setMaxLength(300, new EditTextLimiter.LengthListener() {
                @Override
                public void onLengthChanged(int current, int max) {
                }
            });
            if (!TextUtils.isEmpty(desc)) {
                explainEdit.setText(desc);
            }

            if (!TextUtils.isEmpty(remark)) {
                remarkEdit.setText(remark);
            }

            // A non-empty coverUrl shows the image and the delete control. An empty string left by
            // a cleared cover counts as no cover here.
            if (!TextUtils.isEmpty(coverUrl)) {
                ImageUtils.loadImageWithPlaceholder(workcell.snapshotUrl, 0, R.drawable.ls_check_in_activity_cover, coverImage, coverImage.getContext());
                coverDeleteView.setVisibility(View.VISIBLE);
            }

            explainEdit.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable et) {
                    refreshConfirmButton();
                }

                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }
            });

            // Replaces the text binderForDesignEdit set. A duration of 0 leaves the field empty,
            // and isFormValid treats a visible empty field as incomplete.
            daysNumEdit.setText(duration > 0 ? String.valueOf(duration) : null);
            daysNumEdit.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable et) {
                    String newText = et.toString();
                    // Empty text skips parsing. This is also the path taken when the out-of-range
                    // branch clears the field and the watcher runs again.
                    if (!TextUtils.isEmpty(et)) {
                        int newNum = Integer.valueOf(newText);
                        // For example, with the range 1 to 180, typing 200 clears the field and
                        // shows a toast naming both limits.
                        if (newNum > maxRepeat || newNum < minRepeat) {
                            daysNumEdit.setText("");
                            String message = String.format(SkinUtils.getString(com.quanevan.tyty.common.R.string.message_tst_input_number_from_to), minRepeat, maxRepeat);
                            ToastUtils.makeToast(getContext2(), message, Toast.LENGTH_SHORT).show();
                        }
                        duration = Integer.valueOf(newText);
                    }
                    refreshConfirmButton();
                }

                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }
            });

            // The add control always opens the image picker. The chosen file is uploaded before
            // coverUrl changes.
            coverAddView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    pickCover();
                }
            });

            // With a cover already set, tapping the image opens a one-item attachment viewer;
            // without one, it opens the picker.
            coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (!TextUtils.isEmpty(coverUrl)) {
                        openAttachPicker(getContext2(), coverUrl);
                    } else {
                        pickCover();
                    }
                }
            });

            coverDeleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    coverImage.setImageDrawable(null);
                    // Templates loaded from a workcell keep an empty string so that the cleared
                    // cover is still sent as snapshotUrl. New cards go back to null.
                    if (loadedFromWorkcell) {
                        coverUrl = "";
                    } else {
                        coverUrl = null;
                    }
                    coverUploaded = true;
                    coverDeleteView.setVisibility(View.GONE);
                    refreshConfirmButton();
                }
            });
        } else { // EditMode
            // Edit-mode branch: the count picker offers up to 50 values, and a choice above
            // lessonCount is refused with a toast. For example, with 5 lessons a choice of 3 is
            // kept and 6 is refused; with no range yet (lessonCount 0), every positive choice is
            // refused.
            taskCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    settingHelper.showCountPicker(50, new ValueCallback2<Integer>() {
                        @Override
                        public void onValue(Integer count) {
                            // 判断读课文 超过总课文数目
                            if (count > lessonCount) {
                                HomeworkCardView.this.showLongToast(SkinUtils.getString(R.string.message_tst_readCount_cannot_more_than_total_count));
                            } else {
                                taskCount = count;
                                taskCountText.setText(String.valueOf(taskCount));
                            }
                        }
                    });
                }
            });

            // Recomputes the explanation each time the label text is set, including by the pickers
            // and by the fill methods.
            taskCountText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    settingHelper.showCountInfo(lessonCount, taskCount, period, explainText1, explainText2);
                }
            });

            // The week picker sets period, which submitSettings reads back from this label when it
            // saves.
            repeatDaysText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    settingHelper.showWeekPicker(new ValueCallback2<Integer>() {
                        @Override
                        public void onValue(Integer value) {
                            period = value;
                            repeatDaysText.setText(String.valueOf(period));
                            settingHelper.showCountInfo(lessonCount, taskCount, period, explainText1, explainText2);
                        }
                    });
                }
            });
        }
    }

    /**
     * Sets both the standard clickable flag and the button's own flag to the same result of
     * isFormValid.
     */
    public void refreshConfirmButton() {
        boolean isValid = isFormValid();
        if (isValid) {
            confirmButton.setClickable(true);
            confirmButton.setCanClickable(true);
        } else {
            confirmButton.setClickable(false);
            confirmButton.setCanClickable(false);
        }
    }

    /**
     * Returns true only when a task type is chosen and named, a visible days field is non-empty,
     * and the mode's own rule holds: a title (plus a positive day number when repeatable) in
     * design mode, or a setting with both start and end lesson titles in edit mode.
     */
    public boolean isFormValid() {
        // 如果还没选择作业类型
        if (taskType == null || (TextUtils.isEmpty(taskTypeText.getText()))) {
            return false;
        }

        // 显示完成几次，有文本框但是空
        if (daysNumEdit != null && daysNumEdit.getVisibility() == View.VISIBLE && TextUtils.isEmpty(daysNumEdit.getText())) {
            return false;
        }

        if (!editMode) { // 设计时
            if (TextUtils.isEmpty(titleEdit.getText().toString())) {
                return false;
            }
            if (repeatable && (TextUtils.isEmpty(daysNumEdit.getText().toString()) || Integer.valueOf(daysNumEdit.getText().toString()) <= 0)) {
                return false;
            }
        } else { // 布置时
            // taskTitle and endLessonTitle are filled by the start and end lesson picks, so
            // confirm stays disabled until both lessons are chosen.
            if (taskSetting == null || TextUtils.isEmpty(taskSetting.taskTitle) || TextUtils.isEmpty(taskSetting.endLessonTitle)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Two-button dialog: cancel does nothing, and confirm finishes the host activity without
     * saving anything.
     */
    public void confirmExit() {
        String title = SkinUtils.getString(R.string.title_qxdj);
        String message = SkinUtils.getString(R.string.message_alt_edit_work_back);
        MessageDialog.showTwoButtons(getContext2(), title, message, SkinUtils.getString(R.string.cancel),
                new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View v) {
                        getContext2().finish();
                    }
                });
    }

    /**
     * Resets the shared MediaSelector instance and applies default options before picking, so
     * settings from earlier uses do not carry over.
     */
    private void pickCover() {
        MediaSelector.getInstance().reset().setOptions(MediaSelector.defaultOptions())
                .pickImage(getContext2(), path -> uploadCover(path));
    }

    /**
     * Runs only in design mode. It also shows the remark input and its labels.
     */
    private void binderForDesignEdit() {
        coverImage = findView3(R.id.course_cover);
        coverDeleteView = findView3(R.id.cell_pulish_content_delete);
        coverContainer = findView3(R.id.course_cover_container);
        coverAddView = findView3(R.id.course_cover_add);
        titleEdit = findView3(R.id.card_title_edit);
        explainEdit = findView3(R.id.card_explain_edit);
        daysNumEdit = findView3(R.id.card_days_num_edit);
        daysNumEdit.setText(String.valueOf(duration));
        remarkEdit = findView3(R.id.note_info_et);
        remarkDescText = findView3(R.id.note_desc_tv);
        remarkLimitText = findView3(R.id.note_desc_tv_limit);
        SkinUtils.setTextColor(titleEdit, R.color.ls_color_theme);
        SkinUtils.setTextColor(explainEdit, R.color.ls_color_theme);
        SkinUtils.setTextColor(daysNumEdit, R.color.ls_color_theme);
        SkinUtils.setTextColor(remarkEdit, R.color.ls_color_theme);
        remarkEdit.setVisibility(View.VISIBLE);
        remarkDescText.setVisibility(View.VISIBLE);
        remarkLimitText.setVisibility(View.VISIBLE);
    }

    /**
     * Creates lessonSelector with this view as listener, then wires the textbook, start and end
     * pickers.
     */
    private void binderLessonPickers() {
        mediaTitleText = findView3(R.id.card_select_edit);
        startLessonText = findView3(R.id.card_select_start_edit);
        endLessonText = findView3(R.id.card_select_end_edit);
        SkinUtils.setTextColor(mediaTitleText, R.color.ls_color_theme);
        SkinUtils.setTextColor(startLessonText, R.color.ls_color_theme);
        SkinUtils.setTextColor(endLessonText, R.color.ls_color_theme);
        lessonSelector = new TaskSettingPresenter2(getContext2(), this);
        mediaTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Book selection needs a type. With one chosen, applyTaskType reopens selection
                // for the current type, with no callback to update the type.
                if (taskType == null || TextUtils.isEmpty(taskTypeText.getText())) {
                    showLongToast(SkinUtils.getString(R.string.description_task_type_select));
                } else {
                    applyTaskType(taskType, null);
                }
            }
        });
        startLessonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // A setting exists only after a textbook has been chosen or a setting was passed
                // in, hence the toast.
                if (taskSetting == null) {
                    showLongToast(SkinUtils.getString(R.string.message_tst_please_choose_textbook_first));
                    return;
                }
                taskSetting.isAuto = true;
                // Passes the current end index as the limit for the start choice. The result
                // replaces taskSetting.
                lessonSelector.pickLessonIndex(taskSetting, SelectBookCreateHomework.eSelectLessonType.startLesson, taskSetting.mEndLessonIndex,
                        new ValueCallback2<STaskSetting>() {
                            @Override
                            public void onValue(STaskSetting setting) {
                                taskSetting = setting;
                                startLessonText.setText(taskSetting.taskTitle);
                                // Only updates a range that already exists. After replaceSetting
                                // sets lessonCount to 0, a start pick alone leaves it at 0 until
                                // the end is picked.
                                if (lessonCount != 0) {
                                    lessonCount = taskSetting.mEndLessonIndex - taskSetting.mStartLessonIndex + 1;
                                    // 判断读课文 超过总课文数目
                                    if (taskCount > lessonCount) {
                                        taskCount = lessonCount;
                                        taskCountText.setText(String.valueOf(taskCount));
                                    }
                                    settingHelper.showCountInfo(lessonCount, taskCount, period, explainText1, explainText2);
                                }
                                refreshConfirmButton();
                            }
                        });
            }
        });
        endLessonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (taskSetting == null) {
                    showLongToast(SkinUtils.getString(R.string.message_tst_please_choose_textbook_first));
                    return;
                }
                // The end pick needs the start title, so a start lesson must be chosen first.
                if (TextUtils.isEmpty(taskSetting.taskTitle)) {
                    showLongToast(SkinUtils.getString(R.string.message_tst_please_choose_the_beginning_and_ending_text));
                    return;
                }
                taskSetting.isAuto = true;
                lessonSelector.pickLessonIndex(taskSetting, SelectBookCreateHomework.eSelectLessonType.endLesson, taskSetting.mStartLessonIndex,
                        new ValueCallback2<STaskSetting>() {
                            @Override
                            public void onValue(STaskSetting setting) {
                                taskSetting = setting;
                                // For example, a start index of 2 and an end index of 6 give 5
                                // lessons, and a taskCount of 8 is then capped to 5 below.
                                lessonCount = taskSetting.mEndLessonIndex - taskSetting.mStartLessonIndex + 1;
                                endLessonText.setText(taskSetting.endLessonTitle);
                                lessonGroup.setVisibility(View.VISIBLE);
                                // 判断读课文 超过总课文数目
                                if (taskCount > lessonCount) {
                                    taskCount = lessonCount;
                                    taskCountText.setText(String.valueOf(taskCount));
                                }
                                settingHelper.showCountInfo(lessonCount, taskCount, period, explainText1, explainText2);
                                refreshConfirmButton();
                            }
                        });
            }
        });
    }

    /**
     * Sends the confirm tap to one of several save paths depending on the mode, fromTemplate,
     * customFlow and task type.
     */
    private void bindNextButton() {
        View.OnClickListener nextButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (!editMode) {
                    // Template edits update the existing workcell and finish only on success; on
                    // failure the screen stays open.
                    if (fromTemplate) {
                        if (customFlow) {
                            updateWorkcell(new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    if (success) {
                                        getContext2().finish();
                                    }
                                }
                            });
                        } else {
                            saveDraftWorkcell(new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    if (success) {
                                        getContext2().finish();
                                    }
                                }
                            });
                        }
                    } else {
                        // New workcells are created on the server. The chosen method also decides
                        // which editor opens next.
                        if (customFlow) {
                            saveNewWorkcell();
                        } else {
                            saveHandWorkcell();
                        }
                    }
                } else {
                    // exam and watchVideo settings must pass checkExamCount first. If the check
                    // fails, submitSettings is not called and a no-task dialog is shown with a
                    // count of 0.
                    if (taskType == eTaskType.exam || taskType == eTaskType.watchVideo) {
                        settingsChanged = false;
                        settingHelper.checkExamCount(taskSetting, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                settingsChanged = success;
                                if (settingsChanged) {
                                    callSubmitSettings();
                                } else {
                                    settingHelper.showNoTaskDialog(0, taskType, new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean success) {

                                        }
                                    });
                                }
                            }
                        }, taskType);
                    } else {
                        // Other types always submit.
                        settingsChanged = true;
                        callSubmitSettings();
                    }
                }
            }
        };
        confirmButton.setOnClickListener(nextButtonListener);
    }

    /**
     * Posts two event-bus commands, 34 and 49, with no payload. openEditTask calls it after a 1000
     * ms delay.
     */
    private static void notifyWorkcellChanged() {
        AppBootstrap.appRuntime.eventBus.sendCommand(34, null);
        AppBootstrap.appRuntime.eventBus.sendCommand(49, null);
    }

    /**
     * Callback for updating a setting through the share service. Loading is hidden in every case.
     * On success it sets the setting's days from the helper, uses photoUrl as the snapshot when
     * none is set, replaces the draft's entry with the same id (the list is left as is if none
     * matches), and returns the draft with result 110.
     */
    private void onSettingUpdated(STaskSetting taskSetting, ServiceResponse response, Exception e) {
        hideLoadingView();
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.description_gxzy))) {
            taskSetting.days = String.valueOf(settingHelper.getCount());

            if (TextUtils.isEmpty(taskSetting.taskSanpShotUrl) && !TextUtils.isEmpty(taskSetting.photoUrl)) {
                taskSetting.taskSanpShotUrl = taskSetting.photoUrl;
            }
            if (draftWorkcell.taskSettings != null && !draftWorkcell.taskSettings.isEmpty()) {
                List<STaskSetting> settings = draftWorkcell.taskSettings;
                for (int i = 0; i < settings.size(); i++) {
                    if (settings.get(i).id.equals(taskSetting.id)) {
                        settings.set(i, taskSetting);

                        break;
                    }
                }
            }
            Intent intent = new Intent();
            intent.putExtra("workcell_update", draftWorkcell);
            getContext2().setResult(110, intent);
            getContext2().finish();
        }
    }

    /**
     * Ignores success: it always returns the draft with result 111 and finishes.
     */
    private void finishWithUpdate(boolean success) {
        hideLoadingView();
        Intent intent = new Intent();
        intent.putExtra("workcell_update", draftWorkcell);
        getContext2().setResult(111, intent);
        getContext2().finish();
    }

    /**
     * One step of uploadSettingsSeq. A successful response replaces res, while a failure keeps the
     * previous one. The errors are handled with an empty message.
     */
    private void onNextSettingSaved(WorkcellResponse res, BaseActivity activity, List<STaskSetting> settings, String workcellId, ValueCallback2<WorkcellResponse> callback, WorkcellResponse response, Exception e) {
        String message = "";
        if (ErrorHandler.handleErrorWithMessage(activity, response, e, message)) {
            res = response;
        }

        // Removes the head of the caller's list, so the recursion uses up that list.
        settings.remove(0);
        uploadSettingsSeq(activity, workcellId, settings, res, callback);
    }

    /**
     * Copies the current field values onto the workcell, creating a serial one with workcellId
     * when none exists, then updates it. finished is called only on success and gets true; on
     * failure it is never called.
     */
    private void saveDraftWorkcell(BooleanFinishListener finished) {
        if (workcell == null) {
            workcell = new SWorkcell();
            workcell.workcellId = workcellId;
            workcell.workcellType = eWorkcellType.serial;
        }
        workcell.title = (titleEdit.getText().toString());
        workcell.desc = (explainEdit.getText().toString());
        workcell.remark = (remarkEdit.getText().toString());
        ((SWorkcellArgu) workcell).duration = duration;
        ((SWorkcellArgu) workcell).taskType = taskType;
        ((SWorkcellArgu) workcell).snapshotUrl = coverUrl;

        ServiceRegistry.commentService.updatePubWorkcell(((SWorkcellArgu) workcell), new ResponseCallback<WorkcellResponse>() {
            @Override
            public void onResult(WorkcellResponse workcellResponse, Exception e) {
                String message = "";
                if (ErrorHandler.handleErrorInActivity(workcellResponse, e, message)) {
                    workcell = workcellResponse.workcell;
                    finished.onFinish(true);
                }

            }
        });
    }

    /**
     * Opens the card editor with the new workcell, the current type and the cover, explanation and
     * remark text. The editor's result is ignored.
     */
    private void openEditorWithText(String snapshotUrl, String desc, String remark) {
        workcell.taskType = taskType;
        CreateCardByHandActivity.launchWithArgu(getContext2(), hostParam, workcell, customFlow, snapshotUrl, desc, remark, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent resultData) {
            }
        });
    }

    /**
     * Same as saveDraftWorkcell, but it also marks the template as modify with pubEditor and shows
     * a success toast before calling finished.
     */
    private void updateWorkcell(BooleanFinishListener finished) {
        if (workcell == null) {
            workcell = new SWorkcell();
            workcell.workcellId = workcellId;
            workcell.workcellType = eWorkcellType.serial;
        }
        workcell.title = (titleEdit.getText().toString());
        workcell.desc = (explainEdit.getText().toString());
        workcell.remark = (remarkEdit.getText().toString());
        ((SWorkcellArgu) workcell).duration = duration;
        ((SWorkcellArgu) workcell).taskType = taskType;
        ((SWorkcellArgu) workcell).pubTempStatus = ePubTempStatus.modify;
        ((SWorkcellArgu) workcell).pubTempTypeEnum = ePubTempTypeEnum.pubEditor;
        ((SWorkcellArgu) workcell).snapshotUrl = coverUrl;

        ServiceRegistry.commentService.updatePubWorkcell(((SWorkcellArgu) workcell), new ResponseCallback<WorkcellResponse>() {
            @Override
            public void onResult(WorkcellResponse workcellResponse, Exception e) {
                String message = "";
                if (ErrorHandler.handleErrorInActivity(workcellResponse, e, message)) {
                    ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_tst_save_success));
                    workcell = workcellResponse.workcell;
                    finished.onFinish(true);
                }
            }
        });
    }

    /**
     * Creates a workcell. In edit mode it uses model "normal", empty explanation and remark, and
     * the default institution title; in design mode it uses model "custom" and the typed fields.
     * complete is false. On success it posts command 34, then opens the editor (design mode) or
     * creates the single setting and opens the edit-task screen with onlySetting true (edit mode).
     */
    private void saveNewWorkcell() {
        getContext2().showLoadingOnUi();
        SWorkcellArgu workcellArgu = new SWorkcellArgu();

        if (!editMode) {
            workcellArgu.duration = duration;
        }

        workcellArgu.desc = (editMode ? "" : explainEdit.getText().toString());
        workcellArgu.remark = (editMode ? "" : remarkEdit.getText().toString());
        workcellArgu.workcellModel = editMode ? "normal" : "custom";
        workcellArgu.taskType = taskType;
        workcellArgu.title = (editMode ? String.format(SkinUtils.getString(R.string.description_text_card_title_edit), AppBootstrap.userSession.institution.title) : titleEdit.getText().toString());
        workcellArgu.workcellType = eWorkcellType.serial;
        workcellArgu.complete = false;
        workcellArgu.snapshotUrl = coverUrl;

        ServiceRegistry.commentService.saveWorkcell(workcellArgu, new ResponseCallback<WorkcellResponse>() {
            @Override
            public void onResult(WorkcellResponse workcellResponse, Exception e) {
                hideLoadingView();
                String message = SkinUtils.getString(R.string.tst_c_jian);
                if (ErrorHandler.handleErrorAndShow(getContext2(), workcellResponse, e, message, true)) {
                    AppBootstrap.appRuntime.eventBus.sendCommand(34, null);
                    // A success response without a workcell does nothing further, and the loading
                    // view has already been hidden.
                    if (workcellResponse.workcell != null) {
                        if (!editMode) {
                            workcell = workcellResponse.workcell;
                            openEditorWithText(coverUrl, explainEdit.getText().toString(), remarkEdit.getText().toString());
                        } else {
                            List<STaskSetting> settings = new ArrayList<>();
                            settings.add(taskSetting);
                            // workcellId is updated because the new workcell's id is needed for
                            // creating its settings.
                            workcellId = workcellResponse.workcell.workcellId;
                            submitEditTask(workcellArgu, workcellResponse.workcell.workcellId, settings, true);
                        }
                    }
                }

            }
        });

    }

    /**
     * Same request as saveNewWorkcell without the complete flag. On success, design mode opens the
     * hand editor, and edit mode submits the setting with onlySetting false.
     */
    private void saveHandWorkcell() {
        getContext2().showLoadingOnUi();

        SWorkcellArgu workcellArgu = new SWorkcellArgu();

        if (!editMode) {
            workcellArgu.duration = duration;
        }
        workcellArgu.desc = (editMode ? "" : explainEdit.getText().toString());
        workcellArgu.title = (editMode ? String.format(SkinUtils.getString(R.string.description_text_card_title_edit), AppBootstrap.userSession.institution.title) : titleEdit.getText().toString());
        workcellArgu.remark = (editMode ? "" : remarkEdit.getText().toString());
        workcellArgu.workcellType = eWorkcellType.serial;
        workcellArgu.workcellModel = editMode ? "normal" : "custom";
        workcellArgu.taskType = taskType;
        workcellArgu.snapshotUrl = coverUrl;
        ServiceRegistry.commentService.saveWorkcell(workcellArgu, new ResponseCallback<WorkcellResponse>() {
            @Override
            public void onResult(WorkcellResponse workcellResponse, Exception e) {
                hideLoadingView();
                String message = SkinUtils.getString(R.string.tst_c_jian);
                if (ErrorHandler.handleErrorAndShow(getContext2(), workcellResponse, e, message, true)) {
                    AppBootstrap.appRuntime.eventBus.sendCommand(34, null);
                    if (workcellResponse.workcell != null) {
                        if (!editMode) { // 创建
                            workcell = workcellResponse.workcell;
                            openHandEditor();
                        } else {
                            List<STaskSetting> settings = new ArrayList<>();
                            settings.add(taskSetting);
                            workcellId = workcellResponse.workcell.workcellId;
                            submitEditTask(workcellArgu, workcellResponse.workcell.workcellId, settings, false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Launches the hand editor with the workcell carrying the current type. Its result callback is
     * empty.
     */
    private void openHandEditor() {
        workcell.taskType = taskType;
        CreateCardByHandActivity.launch(getContext2(), hostParam, workcell, customFlow, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent resultData) {
            }
        });
    }

    /**
     * Shows the initial type name or a hint. For a non-repeatable template, or when simple
     * homework is configured, the type views are hidden and the type is forced to custom. A
     * non-repeatable template also hides the day views and returns before any listener or lock is
     * applied.
     */
    private void bindTaskTypeView() {
        practiceTypeIcon = findView3(R.id.card_practice_type_iv);
        taskTypeText = findView3(R.id.card_tv_type);
        if (initialTaskType != null) {
            taskTypeText.setText(taskTypeMapper.getTypeName(initialTaskType));
        } else {
            taskTypeText.setHint(SkinUtils.getString(R.string.description_task_type_select));
        }
        SkinUtils.setTextColor(taskTypeText, R.color.ls_color_theme);
        TextView practiceType = findView3(R.id.card_practice_type);
        practiceType.setText(SkinUtils.getString(R.string.messsage_tasktype) + "：");

        boolean hideTypeView = fromTemplate && !repeatable;
        if (hideTypeView || AppBootstrap.subjectModelConfig.isSimpleHomework()) {
            setViewShown(practiceType, false);
            setViewShown(practiceTypeIcon, false);
            setViewShown(taskTypeText, false);
            taskType = eTaskType.custom;
            // The label is set even though the view is hidden, because isFormValid requires
            // non-empty type text.
            taskTypeText.setText(editMode ? settingHelper.getTaskTypeLabel(taskType) : settingHelper.getTaskTypeTitle(taskType));
        }
        if (hideTypeView) {
            setViewShown(repeatDaysText, false);
            setViewShown(daysNumEdit, false);
            setViewShown(findView3(R.id.card_day_descrption_tv), false);
            return;
        }
        View.OnClickListener typeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                taskTypeMapper.showTypeSelector(getContext2(), editMode, new WorkTypeSelectDialog.OnTypeSelectedListener() {
                    @Override
                    public void onTypeSelected(eTaskType selectedType) {
                        // In edit mode the new type takes effect only when applyTaskType's
                        // callback fires after a book is chosen. In design mode it takes effect at
                        // once.
                        if (editMode) {
                            applyTaskType(selectedType, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean cancelable) {
                                    taskType = selectedType;
                                    taskTypeText.setText(taskTypeMapper.getTypeName(selectedType));
                                }
                            });
                        } else {
                            taskType = selectedType;
                            taskTypeText.setText(taskTypeMapper.getTypeName(selectedType));
                        }
                    }
                });
            }
        };
        taskTypeText.setOnClickListener(typeClickListener);
        if (taskType != null) {
            String typeName;
            if (editMode) {
                typeName = settingHelper.getTaskTypeLabel(taskType);
            } else {
                // Design mode prefers names derived from the loaded workcell and falls back to the
                // plain title of the type.
                typeName = workcell != null ? settingHelper.getTaskTypeNames(workcell) : settingHelper.getTaskTypeTitle(taskType);
            }
            taskTypeText.setText(typeName);
        }

        refreshTaskTypeLock();
    }

    /**
     * Only dims and disables, and only for unpublished templates. Nothing here re-enables the
     * view.
     */
    private void refreshTaskTypeLock() {
        // 未发布的模板不可修改作业类型
        if (fromTemplate && !published) {
            taskTypeText.setAlpha(0.5f);
            taskTypeText.setClickable(false);
        }
    }

    /**
     * Starts book selection from a fresh setting for the type. On result it first calls done, then
     * replaces the setting (keeping its id), shows the lesson range, caps taskCount, refreshes the
     * explanation and media title, and re-checks the form.
     */
    private void applyTaskType(eTaskType selectedType, BooleanFinishListener done) {
        STaskSetting initialSetting = STaskSetting.initTaskSetting(selectedType, editMode);
        lessonSelector.startBookSelectPublic(initialSetting, new ValueCallback2<STaskSetting>() {
            @Override
            public void onValue(STaskSetting setting) {
                if (done != null) {
                    done.onFinish(true);
                }
                // replaceSetting has to run before taskSetting is reassigned, so it can copy the
                // old setting's id onto the new one. It also clears the lesson texts that the next
                // lines refill.
                replaceSetting(setting);
                taskSetting = setting;
                startLessonText.setText(taskSetting.taskTitle);
                endLessonText.setText(taskSetting.endLessonTitle);
                lessonCount = taskSetting.mEndLessonIndex - taskSetting.mStartLessonIndex + 1;
                endLessonText.setText(taskSetting.endLessonTitle);
                lessonGroup.setVisibility(View.VISIBLE);
                // 判断读课文 超过总课文数目
                if (taskCount > lessonCount) {
                    taskCount = lessonCount;
                    taskCountText.setText(String.valueOf(taskCount));
                }
                settingHelper.showCountInfo(lessonCount, taskCount, period, explainText1, explainText2);
                // An empty media title is set as null so that the view's hint shows.
                mediaTitleText.setText(TextUtils.isEmpty(taskSetting.mediaTitle) ? null : taskSetting.mediaTitle);
                refreshConfirmButton();
            }
        });
    }

    /**
     * Edit-mode fill from an existing setting; nothing is filled when there is none. The count label shows the
     * field taskCount: 1 by default, or the setting's count when the draft constructor was used.
     * It does not read taskSetting.taskCount.
     */
    private void fillExistingSetting() {
        if (taskSetting == null) {
            return;
        }
        eTaskType typeKey = taskSetting.taskType;
        taskType = typeKey;
        taskTypeText.setText(editMode ? settingHelper.getTaskTypeLabel(typeKey) : settingHelper.getTaskTypeTitle(typeKey));
        // A locked type dims the text and makes the icon INVISIBLE, which keeps its space in the
        // layout.
        settingHelper.setEnabledAlpha(!taskTypeLocked, taskTypeText);
        practiceTypeIcon.setVisibility(taskTypeLocked ? View.INVISIBLE : View.VISIBLE);
        mediaTitleText.setText(taskSetting.mediaTitle);
        startLessonText.setText(taskSetting.taskTitle);
        endLessonText.setText(taskSetting.endLessonTitle);
        lessonGroup.setVisibility(View.VISIBLE);
        period = taskSetting.period;
        lessonCount = taskSetting.mEndLessonIndex - taskSetting.mStartLessonIndex + 1;
        taskCountText.setText(String.valueOf(taskCount));
        repeatDaysText.setText(String.valueOf(period));
        settingHelper.showCountInfo(lessonCount, taskCount, period, explainText1, explainText2);
        refreshConfirmButton();
    }

    /**
     * Keeps the setting id: the previous setting's id is used first, then settingId if the result
     * still has none. It resets lessonCount to 0, clears the lesson labels, hides the explanation
     * group and re-checks the form.
     */
    private void replaceSetting(STaskSetting freshSetting) {
        // 保留原有任务的 id
        if (taskSetting != null && !TextUtils.isEmpty(taskSetting.id)) {
            freshSetting.id = taskSetting.id;
        }
        lessonCount = 0;
        taskSetting = freshSetting;
        if (!TextUtils.isEmpty(settingId) && TextUtils.isEmpty(taskSetting.id)) {
            taskSetting.id = settingId;
        }
        startLessonText.setText(null);
        endLessonText.setText(null);
        lessonGroup.setVisibility(View.GONE);
        refreshConfirmButton();
    }

    /**
     * Design-mode counterpart of fillExistingSetting that fills only the type label and lock state
     * when a setting was given.
     */
    private void fillTaskType() {
        if (taskSetting != null) {
            eTaskType typeKey = taskSetting.taskType;
            taskType = typeKey;
            taskTypeText.setText(editMode ? settingHelper.getTaskTypeLabel(typeKey) : settingHelper.getTaskTypeTitle(typeKey));
            settingHelper.setEnabledAlpha(!taskTypeLocked, taskTypeText);
            practiceTypeIcon.setVisibility(taskTypeLocked ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Opens the attachment screen on a single item at index 0 with selection allowed. The result
     * lambda is empty.
     */
    public void openAttachPicker(BaseActivity activity, String url) {
        int startIndex = 0;
        boolean canSelect = true;
        CustomAttachesActivity.AttachGroup attaches = new CustomAttachesActivity.AttachGroup();
        CustomAttachesActivity.AttachItem attach = new CustomAttachesActivity.AttachItem();
        attach.url = url;
        attaches.addItem(attach);
        CustomAttachesActivity.launchWithBackOption(activity, startIndex, canSelect, attaches, (resultCode, data) -> {

        });
    }

    /**
     * Plain pass-through to submitSettings.
     */
    private void callSubmitSettings() {
        submitSettings();
    }

    /**
     * Reads the count and period back from their labels. An empty or non-numeric label raises
     * NumberFormatException, which is rethrown as a RuntimeException.
     */
    private void submitSettings() {
        if (!settingsChanged) {
            return;
        }
        try {
            taskSetting.taskCount = Integer.parseInt(taskCountText.getText().toString());
            taskSetting.period = Integer.parseInt(repeatDaysText.getText().toString());
            taskSetting.duration = duration;

            // Existing settings that are locked or came from a workcell are updated in place.
            // Everything else, including every setting from the first constructor, creates a new
            // workcell.
            if (!newSetting && (taskTypeLocked || fromWorkcellSetting)) {
                if (fromWorkcellSetting) {
                    if (!singleUpdate) {
                        Intent intent = new Intent();
                        taskSetting.taskType = taskType;
                        intent.putExtra("workcell_update", taskSetting);
                        // The workcell duration is returned along with the setting, taken from the
                        // helper's count.
                        intent.putExtra("workcellDuration", settingHelper.getCount());
                        getContext2().setResult(111, intent);
                        getContext2().finish();
                    } else {
                        List<STaskSetting> settings = new ArrayList<>();
                        settings.add(taskSetting);
                        saveTaskSettings(workcellId, title, settings);
                    }
                } else {
                    saveSettingWith(taskSetting, workcellId);
                }
                return;
            }

            if (customFlow) {
                saveNewWorkcell();
            } else {
                saveHandWorkcell();
            }
        } catch (NumberFormatException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Does nothing for an empty list. When the draft has a shareId, all settings go to the draft
     * through uploadSettings, which needs a draftId. Otherwise they are created one at a time on
     * the workcell, and the edit-task screen opens afterwards.
     */
    private void saveTaskSettings(String workcellId, String title, List<STaskSetting> settings) {
        if (settings.size() == 0) {
            return;
        }
        boolean needShare = draftWorkcell != null && !TextUtils.isEmpty(((SWorkcellArgu) draftWorkcell).shareId);
        if (needShare) {
            if (TextUtils.isEmpty(draftWorkcell.draftId)) {
                ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_alt_get_service_message_failed));
                return;
            }
            getContext2().showLoadingOnUi();
            SWorkcellArgu workcellArgu = (SWorkcellArgu) draftWorkcell;
            uploadSettings(workcellArgu.draftId, workcellArgu.workcellType, settings, false, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    finishWithUpdate(success);
                }
            });
        } else {
            BaseActivity activity = getContext2();
            uploadSettingsSeq(activity, workcellId, settings, null, new ValueCallback2<WorkcellResponse>() {
                @Override
                public void onValue(WorkcellResponse res) {
                    openEditTask(workcellId, title, res);
                }
            });
        }
    }

    /**
     * Launches the edit screen and finishes at once. The workcell-changed notification is posted
     * after 1000 ms only when at least one setting request succeeded, that is, when res is not
     * null.
     */
    private void openEditTask(String workcellId, String title, WorkcellResponse res) {
        EditTaskActivity_H.startEdit(getContext2(), hostParam, eWorkcellType.serial, workcellId, title, false);
        getContext2().finish();
        if (res == null) {
            return;
        }
        AppBootstrap.appRuntime.eventBus.postDelayed(() -> notifyWorkcellChanged(), 1000L);
    }

    /**
     * Plain pass-through to saveSetting.
     */
    private void saveSettingWith(STaskSetting taskSetting, String workcellId) {
        saveSetting(taskSetting, workcellId);
    }

    /**
     * Public entry point for updating one setting. Shared drafts need a draftId and go through
     * shareService, copying the draft's workcellType onto the setting first. Other workcells are
     * updated through commentService, and on success the returned workcell is sent back with
     * result 110.
     */
    public void saveSetting(STaskSetting taskSetting, String workcellId) {
        boolean needShare = draftWorkcell != null && !TextUtils.isEmpty(((SWorkcellArgu) draftWorkcell).shareId);
        if (needShare) {
            // A missing draftId only shows a toast: the loading view is not shown and the screen
            // stays open.
            if (TextUtils.isEmpty(draftWorkcell.draftId)) {
                ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_alt_get_service_message_failed));
            } else {
                taskSetting.workcellType = draftWorkcell.workcellType;
                getContext2().showLoadingOnUi();
                ServiceRegistry.shareService.updateDraftTaskSetting(draftWorkcell.draftId, taskSetting, (response, e) -> onSettingUpdated(taskSetting, response, e));
            }
        } else {
            ServiceRegistry.commentService.updateTaskSetting(workcellId, taskSetting.id, taskSetting, new ResponseCallback<WorkcellResponse>() {
                @Override
                public void onResult(WorkcellResponse response, Exception e) {
                    String message = SkinUtils.getString(R.string.description_gxzy);
                    if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, message)) {
                        Intent intent = new Intent();
                        intent.putExtra("workcell_update", response.workcell);
                        getContext2().setResult(110, intent);
                        getContext2().finish();
                    }
                }
            });
        }
    }

    /**
     * Explanation dialog only; its confirm and dismiss listeners are empty.
     */
    private void showRepeatHint() {
        String message = SkinUtils.getString(R.string.message_dia_what_repeat_number);
        MessageDialog dialog = new MessageDialog(getContext2());
        dialog.setMessageText(message);
        dialog.setTitleText(SkinUtils.getString(R.string.title_s_ming));
        dialog.setConfirmButton(SkinUtils.getString(R.string.button_zdl), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.setDismissListener(new MessageDialog.DismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        dialog.show();
    }

    /**
     * Uploads the settings one at a time by recursion, using up the list from the front. done is
     * called once, with the flag, when the list is empty; for an empty input it is called
     * immediately with the flag as passed.
     */
    public void uploadSettings(String workcellId, eWorkcellType workcellType, List<STaskSetting> settings, boolean failed, BooleanFinishListener done) {
        if (settings.size() == 0) {
            done.onFinish(failed);
        } else {
            STaskSetting setting = settings.get(0);
            setting.workcellType = workcellType;
            ServiceRegistry.shareService.addDraftTaskSetting(workcellId, setting, (taskSetting, e) -> onSettingUploaded(failed, setting, settings, workcellId, workcellType, done, taskSetting, e));
        }
    }

    /**
     * On success the server id is copied onto the local setting, the setting is appended to the
     * draft's list (created if missing), and the flag is set to true. For example, with three
     * settings of which only the second fails, done receives true. The head is removed in every
     * case, so a failed item is not retried.
     */
    private void onSettingUploaded(boolean failed, STaskSetting setting, List<STaskSetting> settings, String workcellId, eWorkcellType workcellType, BooleanFinishListener done, STaskSetting taskSetting, Exception e) {
        String message = "";
        if (ErrorHandler.handleErrorInActivity(taskSetting, e, message)) {
            setting.id = taskSetting.id;

            if (draftWorkcell.taskSettings == null) {
                draftWorkcell.taskSettings = new ArrayList<>();
            }
            draftWorkcell.taskSettings.add(setting);
            failed = true;
        }
        settings.remove(0);
        uploadSettings(workcellId, workcellType, settings, failed, done);
    }

    /**
     * Uploads the picked image with no progress display. On success the returned URL becomes
     * coverUrl and is shown; on failure a toast is shown and the previous cover is kept.
     */
    private void uploadCover(String path) {
        getContext2().showLoadingOnUi();
        ServiceRegistry.uploadService.uploadFile(path, new ProgressUpdater() {
            @Override
            public void update(String tag, long progress, long total) {

            }
        }, new ResultCallback<String>() {
            @Override
            public void onResult(boolean success, String result) {
                getContext2().dismissLoading();
                if (success) {
                    coverUrl = result;
                    coverDeleteView.setVisibility(View.VISIBLE);
                    coverUploaded = true;
                    AppBootstrap.contentObserver.displayImage(result, coverImage, R.drawable.ls_check_in_activity_cover);
                    refreshConfirmButton();
                } else {
                    getContext2().dismissLoading();
                    String message = SkinUtils.getString(R.string.message_tst_pic_upload_fail_try_later);
                    ToastUtils.showToast(getContext2(), message);
                }
            }
        });
    }

    /**
     * Sequential counterpart of uploadSettings through commentService. The callback receives the
     * last successful response, or the initial one (null from saveTaskSettings) if none succeeded.
     */
    private void uploadSettingsSeq(BaseActivity activity, String workcellId, List<STaskSetting> settings, WorkcellResponse response, ValueCallback2<WorkcellResponse> callback) {
        if (settings.size() == 0) {
            callback.onValue(response);
        } else {
            STaskSetting setting = settings.get(0);
            ServiceRegistry.commentService.createTaskSetting(workcellId, setting, (res, e) -> onNextSettingSaved(response, activity, settings, workcellId, callback, res, e));
        }
    }

    /**
     * Creates the settings in order through EditTaskPresenter. When it reports back, it opens the
     * edit-task screen with the workcell arguments, the onlySetting flag and the helper's count,
     * and finishes this activity. The edit screen's result callback is empty.
     */
    private void submitEditTask(SWorkcellArgu workcellArgu, String workcellId, List<STaskSetting> settings, boolean onlySetting) {
        getContext2().showLoadingOnUi();
        EditTaskPresenter.uploadSettingsInOrder(getContext2(), workcellId, settings, null, new ValueCallback2<WorkcellResponse>() {
            @Override
            public void onValue(WorkcellResponse response) {
                hideLoadingView();

                // 跳转编辑界面
                EditTaskActivity_H.startEditWithArgu(getContext2(), hostParam, eWorkcellType.serial, workcellId, workcellArgu.title
                        , workcellArgu, true, onlySetting, settingHelper.getCount(), new ActivityResultDispatcher.ResultCallback() {
                            @Override
                            public void onResult(int resultCode, Intent resultData) {

                            }
                        });

                getContext2().finish();
            }
        });
    }

    @Override
    public void release() {
        // Only delegates; this view holds nothing extra that needs releasing.
        super.release();
    }

    @Override
    public void onTasksCreated(List<STaskSetting> settings) {
    }

    @Override
    public void onTaskEdited(STaskSetting setting) {
    }

    /**
     * General constructor: the layout follows the mode, and newSetting is true, so submitSettings
     * always creates a new workcell.
     */
    public HomeworkCardView(BaseActivity context, HomeworkAssignHelper param, STaskSetting taskSetting, boolean editMode, boolean customFlow, SWorkcell workcell) {
        super(context, editMode ? R.layout.create_card_layout : R.layout.create_card_byhand_layout);
        this.taskSetting = taskSetting;
        this.newSetting = true;
        this.editMode = editMode;
        this.workcell = workcell;
        this.customFlow = customFlow;
        this.hostParam = param;
    }

    /**
     * Draft constructor: always edit mode with a locked type. Both arguments are read directly, so
     * neither may be null. taskCount comes from the setting, and the workcell's title,
     * explanation, duration and cover are copied.
     */
    public HomeworkCardView(BaseActivity context, HomeworkAssignHelper param, STaskSetting taskSetting, SWorkcell draftWorkcell, boolean customFlow) {
        super(context, R.layout.create_card_layout);

        STaskSetting setting = taskSetting;
        this.taskSetting = setting;
        workcellId = draftWorkcell.workcellId;
        title = draftWorkcell.title;
        desc = draftWorkcell.desc;
        duration = draftWorkcell.duration;
        editMode = true;
        coverUrl = draftWorkcell.snapshotUrl;
        settingId = setting.id;
        taskTypeLocked = true;
        taskCount = setting.taskCount;
        this.customFlow = customFlow;
        this.hostParam = param;
        this.draftWorkcell = draftWorkcell;
    }

    /**
     * Template constructor: design mode on the hand layout. It copies the workcell's text, type,
     * duration and cover, so the form opens pre-filled and the save paths update this workcell.
     */
    public HomeworkCardView(BaseActivity context, HomeworkAssignHelper param, SWorkcell workcell, boolean repeatable, boolean published, boolean customFlow) {
        super(context, R.layout.create_card_byhand_layout);

        workcellId = workcell.workcellId;
        title = workcell.title;
        taskType = workcell.taskType;
        duration = workcell.duration;
        desc = workcell.desc;
        remark = workcell.remark;
        coverUrl = workcell.snapshotUrl;
        this.workcell = workcell;
        this.published = published;
        editMode = false;
        fromTemplate = true;
        this.repeatable = repeatable;
        this.customFlow = customFlow;
        this.hostParam = param;
        loadedFromWorkcell = true;
    }

    /**
     * Workcell-setting constructor: edit mode for one setting of an existing workcell. workcell
     * must not be null, while taskSetting may be null, which leaves the initial type unset.
     */
    public HomeworkCardView(BaseActivity context, HomeworkAssignHelper param, String workcellId, SWorkcell workcell, STaskSetting taskSetting, boolean singleUpdate, boolean customFlow) {
        super(context, R.layout.create_card_layout);
        this.editMode = true;

        this.initialTaskType = taskSetting != null ? taskSetting.taskType : null;
        this.taskSetting = taskSetting;
        this.fromWorkcellSetting = true;
        this.singleUpdate = singleUpdate;
        this.workcellId = workcellId;
        this.desc = workcell.desc;
        this.coverUrl = workcell.snapshotUrl;
        this.title = workcell.title;

        // 有已布置任务时取最后一个任务的天数，否则取作业时长
        try {
            int days;
            if (workcell.taskSettings == null || workcell.taskSettings.isEmpty()) {
                days = workcell.duration;
            } else {
                STaskSetting settings = workcell.taskSettings.get(workcell.taskSettings.size() - 1);
                // days is stored as text. For example, a last setting with "14" gives a duration
                // of 14, and a non-numeric value raises NumberFormatException, which is rethrown
                // below.
                days = Integer.parseInt(settings.days);
            }
            this.duration = days;
        } catch (NumberFormatException e) {
            throw new RuntimeException(e);
        }
        this.hostParam = param;
        this.customFlow = customFlow;
    }

}
