/*
 * Presents a form for configuring a task over a range of lessons in a book: start and end lesson,
 * items per day and a repeat period, with a summary of the lesson total and the resulting day
 * count. onCreate finds the views, fills them from the STaskSetting given to the constructor and
 * wires the buttons. The host then drives selection through the setters and through bindSetting,
 * updateWithSetting and updateForEdit, which all touch views assigned in onCreate and so must run
 * after it. lessonCount, taskCount and period are shared state that the pickers, the summary code
 * and the save button all read and clamp.
 */
package app.homework.dialog;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.LessonExamCountResponse;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import callback.BooleanFinishListener;

import choice.ChoiceItem;

import tracking.ClickTracker;

import pickerdialog.DatePickerDialogs;
import pickerdialog.PickerDialog;

import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;

import resource.SkinUtils;

import app.util.ToastUtils;

public class TaskSettingDialog extends CommonDialog {
    private AutoLinearLayout selectTotalLayout;
    private TextView daysText;
    private TextView totalText;
    private ColorFiltImageView helpButton;
    private Button startButton;
    private Button endButton;
    private Button bookButton;
    private Button countButton, repeatButton;
    private TextView titleText;
    /**
     * These flags are set only by the host through the setters. Save refuses to proceed until all
     * three are true, and lessonCount is derived only when both start and end are true.
     */
    private boolean startSelected, bookSelected, endSelected;
    private String title;
    /**
     * taskCount starts at 3 and period at 1 until a setting or a picker replaces them.
     */
    private int taskCount = 3, period = 1;
    /**
     * -1 marks a lesson index as unset; resetFields restores this value.
     */
    private int startLesson = -1;
    private int endLesson = -1;
    private int lessonCount; // 选中的课程总数
    private SettingListener settingListener;
    private STaskSetting setting;
    private View view;
    private boolean isNew;
    /**
     * Options 1 to 7, shared by the daily-count picker and the repeat picker.
     */
    private List<ChoiceItem<Integer>> choiceItems;

    public interface SettingListener {
        public void onSettingChosen(STaskSetting setting);
    }

    public interface CountListener {
        public void onCountChosen(int count);
    }

    /**
     * Appends rather than replaces, so each call adds seven entries; onCreate makes one call per
     * creation.
     */
    private void initChoiceItems() {
        if (choiceItems == null) {
            choiceItems = new ArrayList<>();
        }
        choiceItems.add(new ChoiceItem(0, 1, "1"));
        choiceItems.add(new ChoiceItem(1, 2, "2"));
        choiceItems.add(new ChoiceItem(2, 3, "3"));
        choiceItems.add(new ChoiceItem(3, 4, "4"));
        choiceItems.add(new ChoiceItem(4, 5, "5"));
        choiceItems.add(new ChoiceItem(5, 6, "6"));
        choiceItems.add(new ChoiceItem(6, 7, "7"));
    }

    private void showCountPicker(final CountListener listener) {
        // Uses the date-picker dialog class as a general list picker over choiceItems.
        DatePickerDialogs dialogs = new DatePickerDialogs<>(getContext());


        dialogs.setOnSelectListener(new PickerDialog.PickerListener<Integer, ChoiceItem<Integer>>() {
            @Override
            public void onPicked(ChoiceItem<Integer> scrollPosition, ChoiceItem<Integer> previousItem, ChoiceItem<Integer> currentItem, View v) {
                // The value of the first callback argument is reported, so callers receive one of
                // the values 1 to 7.
                listener.onCountChosen(scrollPosition.getValue());
            }
        }).show(choiceItems, null, null, "");
    }

    /**
     * Refreshes the form after the host picks a lesson. It recomputes lessonCount from the
     * indices, shows the chosen titles, then clamps the daily count. Example: lessons 3 to 4 give
     * lessonCount 2, so a taskCount of 3 becomes 2 and the count button shows "2".
     */
    public void updateWithSetting(STaskSetting setting, boolean resetLesson) {
        this.setting = setting;
        computeLessonTotal();
        if (this.setting != null) {
            if (!TextUtils.isEmpty(this.setting.taskTitle)) {
                startButton.setText(this.setting.taskTitle);
                colorButtons(false, startButton);
            }
            // The end title is applied only when resetLesson is true; a call with false updates
            // the start side only.
            if (resetLesson && !TextUtils.isEmpty(this.setting.endLessonTitle)) {
                endButton.setText(setting.endLessonTitle);
                colorButtons(false, endButton);
            }

            if (lessonCount < taskCount && lessonCount != 0) {
                taskCount = lessonCount;
                countButton.setText(String.valueOf(lessonCount));
                colorButtons(false, countButton);
            }
            updateSummary();
        }

    }

    /**
     * Resets the form for a newly chosen book. The book title shows as chosen, start and end go
     * back to grey placeholder text, and the summary is hidden. lessonCount drops to 0, so the
     * pickers no longer clamp against an old range. resetFields then clears both lesson indices
     * and their flags, while bookSelected stays as the host set it.
     */
    public void bindSetting(STaskSetting setting) {
        this.setting = setting;
        lessonCount = 0;

        if (this.setting != null) {
            bookButton.setText(this.setting.mediaTitle);

            startButton.setText(SkinUtils.getString(R.string.button_djccxzqskw));
            endButton.setText(SkinUtils.getString(R.string.button_djccxzjzkw));
            colorButtons(false, bookButton);
            colorButtons(true, startButton, endButton);

            countButton.setText(String.valueOf(taskCount));
            colorButtons(false, countButton);

            repeatButton.setText(String.valueOf(period));
            colorButtons(false, repeatButton);

            selectTotalLayout.setVisibility(View.GONE);
            resetFields();
        }
    }

    /**
     * Edit-mode counterpart of updateWithSetting. The start title is applied only when resetLesson
     * is false, and the end title only when it is true. taskCount is copied from the setting;
     * updateSummary still lowers it if it exceeds lessonCount.
     */
    public void updateForEdit(STaskSetting setting, boolean resetLesson) {
        this.setting = setting;
        computeLessonTotal();

        if (this.setting != null) {
            bookButton.setText(this.setting.mediaTitle);
            colorButtons(false, bookButton);
            if (!resetLesson && !TextUtils.isEmpty(this.setting.taskTitle)) {
                startButton.setText(this.setting.taskTitle);
                colorButtons(false, startButton);
            }

            if (resetLesson && !TextUtils.isEmpty(this.setting.endLessonTitle)) {
                endButton.setText(setting.endLessonTitle);
                colorButtons(false, endButton);
            }

            countButton.setText(String.valueOf(this.setting.taskCount));
            colorButtons(false, countButton);
            taskCount = this.setting.taskCount;
            updateSummary();
        }
    }


    public void resetFields() {
        setEndSelected(false);
        setStartSelected(false);
        setStartLesson(-1);
        setEndLesson(-1);
    }

    /**
     * Skips the days line when no lesson range is known.
     */
    private void updateDaysSummary(int lessonCount, int count, int period) {
        if (lessonCount <= 0) return;
        int days = calcDays(lessonCount, count, period);
        showDaysSummary(days);
    }

    /**
     * Does nothing until lessonCount is positive, so the summary stays hidden after bindSetting.
     * When it is shown, a daily count above the lesson total is lowered first: 5 lessons with
     * taskCount 7 becomes 5 before the days are computed.
     */
    private void updateSummary() {
        if (lessonCount > 0) {
            showLessonTotal(lessonCount);
            if (taskCount > 0) {
                if (taskCount > lessonCount) {
                    taskCount = lessonCount;
                    countButton.setText(String.valueOf(lessonCount));
                    colorButtons(false, countButton);
                }
                updateDaysSummary(lessonCount, taskCount, period);
            }
            selectTotalLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showDaysSummary(int days) {
        new SpanHelper();
        // The format string takes the day count as its argument. The number's own text is then
        // passed to SpanHelper with the stress color and the normal content font size.
        String fmt = SkinUtils.getString(R.string.description_gxylxstwc_enq_s);
        String some = String.format(fmt, days);
        SpannableString spannableString = SpanHelper.sizeAndColorFirst(some, String.valueOf(days),
                SkinUtils.getColor(R.color.text_stress_color), ViewStyleHelper.getDimenSize(getContext(), R.dimen.text_content_normal_font));
        daysText.setText(spannableString);
    }

    private void showLessonTotal(int count) {
        new SpanHelper();
        String fmt = SkinUtils.getString(R.string.description_gxzlspkw_enq_s);
        String some = String.format(fmt, count);
        // The color is read through the owner activity, which is why the constructor calls
        // setOwnerActivity.
        SpannableString spannableString = SpanHelper.sizeAndColorFirst(some,
                String.valueOf(count), getOwnerActivity().getResources().getColor(R.color.text_stress_color),
                ViewStyleHelper.getDimenSize(getContext(), R.dimen.text_content_normal_font));
        totalText.setText(spannableString);
    }

    /**
     * The range is inclusive: start 3 and end 7 give 5 lessons. If either end is unselected,
     * lessonCount keeps its previous value.
     */
    private void computeLessonTotal() {
        if (endSelected && startSelected) {
            lessonCount = endLesson - startLesson + 1;
        }
    }

    /**
     * The grey placeholder color marks a button still waiting for a choice; the stress color marks
     * a chosen value.
     */
    private void colorButtons(boolean grey, Button... btns) {
        for (Button b : btns) {
            if (grey) b.setTextColor(SkinUtils.getColor(R.color.text_content_placeholder_color));
            else b.setTextColor(SkinUtils.getColor(R.color.text_stress_color));
        }
    }

    /**
     * Only stores state here, because the views do not exist until onCreate. The caller's default
     * range is kept as the start and end lesson indices.
     */
    public TaskSettingDialog(BaseActivity ownerActivity, STaskSetting setting, boolean isNew, int defaultFromLesson, int defaultEndLesson) {
        super(ownerActivity);
        this.setOwnerActivity(ownerActivity);
        this.setting = setting;
        this.isNew = isNew;
        this.startLesson = defaultFromLesson;
        this.endLesson = defaultEndLesson;
    }

    /**
     * Shows the help text in a separate message dialog. The help button dismisses this dialog
     * right after calling this, and both the confirm button and the message dialog's dismiss
     * callback call show() to bring it back.
     */
    private void showRepeatDialog1() {
        // computed but not used; the message is shown as it is
        getTaskTypeName(setting.taskType);
        Math.ceil((setting.lessonCount - setting.lessonPos) * 1f / taskCount);
        String message = SkinUtils.getString(R.string.message_dia_what_repeat_number);
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setMessageText(message);
        dialog.setTitleText(SkinUtils.getString(R.string.title_s_ming));
        dialog.addConfirmButton(SkinUtils.getString(R.string.button_zdl), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                show();
            }
        });
        dialog.setDismissListener(new MessageDialog.DismissListener() {
            @Override
            public void onDismiss() {
                show();
            }
        });
        dialog.show();
    }

    /**
     * Types without a case here, exam among them, map to an empty string.
     */
    private String getTaskTypeName(eTaskType taskType) {
        switch (taskType) {
            case listen:
                return SkinUtils.getString(R.string.description_ting);
            case read:
                return SkinUtils.getString(R.string.description_y_du);
            case watchVideo:
                return SkinUtils.getString(R.string.enum_etasktype_watchvideo);
            case spell:
                return SkinUtils.getString(R.string.description_zrpd);
            case record:
                return SkinUtils.getString(R.string.description_l_yin);
        }
        return "";
    }

    /**
     * The book and start buttons only record clicks here. setBookClickListener and
     * setStartClickListener replace these handlers, and because this runs at the end of onCreate,
     * those setters take effect only if called afterwards.
     */
    private void bindClickListeners() {
        bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
            }
        });

        countButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showCountPicker(new CountListener() {
                    @Override
                    public void onCountChosen(int count) {
                        taskCount = count;

                        // A daily count cannot exceed the lesson range: with lessonCount 4,
                        // picking 6 stores 4 and shows a toast. When no range is known (0), the
                        // picked value is kept.
                        if (lessonCount != 0 && taskCount > lessonCount) {
                            taskCount = lessonCount;
                            ToastUtils.makeToast(getOwnerActivity(), SkinUtils.getString(R.string.message_tst_readCount_cannot_more_than_total_count), Toast.LENGTH_SHORT).show();
                        }
                        countButton.setText(String.valueOf(taskCount));
                        colorButtons(false, countButton);
                        updateDaysSummary(lessonCount, taskCount, period);
                    }
                });
            }
        });

        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showCountPicker(new CountListener() {
                    @Override
                    public void onCountChosen(int count) {
                        // The repeat period has no clamp beyond the picker's 1 to 7 range.
                        period = count;
                        repeatButton.setText(String.valueOf(count));
                        colorButtons(false, repeatButton);
                        updateDaysSummary(lessonCount, taskCount, period);
                    }
                });
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(true);

        super.onCreate(savedInstanceState);
        setTitleText(SkinUtils.getString(isNew ? R.string.title_tjxlzy : R.string.title_xgxlzy));
        view = inflateContent(R.layout.dialog_workcell_edit);
        ViewStyleHelper.applyViewStyle(getContext(), view);
        helpButton = (ColorFiltImageView) findViewById(R.id.edit_work_user_help);
        bookButton = (Button) findViewById(R.id.edit_work_book_title);
        startButton = (Button) findViewById(R.id.edit_work_lesson_title_start);
        endButton = (Button) findViewById(R.id.edit_work_lesson_title_end);
        titleText = (TextView) findViewById(R.id.edit_work_lesson_title);

        selectTotalLayout = (AutoLinearLayout) findViewById(R.id.select_lesson_total);
        totalText = (TextView) findViewById(R.id.edit_work_lesson_total);
        daysText = (TextView) findViewById(R.id.edit_work_lesson_days);
        countButton = (Button) findViewById(R.id.edit_work_lesson_count_everyday);
        repeatButton = (Button) findViewById(R.id.edit_work_repeat_days);
        setCloseVisible(false);

        // A title given through setTitle appears only if it was set before creation, since it is
        // applied nowhere else.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        if (this.setting != null) {
            if (!TextUtils.isEmpty(this.setting.mediaTitle))
                bookButton.setText(this.setting.mediaTitle);
            if (!TextUtils.isEmpty(this.setting.taskTitle))
                startButton.setText(this.setting.taskTitle);
            if (!TextUtils.isEmpty(this.setting.endLessonTitle))
                endButton.setText(setting.endLessonTitle);
            // Values from the setting replace the field defaults, so the pickers and buttons start
            // from the saved count and period.
            taskCount = this.setting.taskCount;
            period = this.setting.period;

            countButton.setText(String.valueOf(taskCount));
            repeatButton.setText(String.valueOf(setting.period));

            colorButtons(false, bookButton, startButton, endButton, countButton, repeatButton);

            // When editing, the lesson total and the days come from the stored setting rather than
            // from calcDays. Integer.parseInt throws NumberFormatException if setting.days is not
            // numeric text.
            if (!isNew) {
                lessonCount = this.setting.lessonCount;

                // 显示/隐藏总课数和重修时间
                showDaysSummary(Integer.parseInt(setting.days));
                showLessonTotal(setting.lessonCount);
                selectTotalLayout.setVisibility(View.VISIBLE);
            }
        }
        // Must run before either picker can open, since both read choiceItems.
        initChoiceItems();
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showRepeatDialog1();
                dismiss();
            }
        });

        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                dismiss();
            }
        });

        setRightButtonStyle(SkinUtils.getString(R.string.button_b_cun), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Checks run in the order book, start, end, and only the first missing choice is
                // reported.
                if (!bookSelected) {
                    ToastUtils.makeToast(getOwnerActivity(), SkinUtils.getString(R.string.message_tst_please_choose_textbook), Toast.LENGTH_SHORT).show();
                } else if (!startSelected) {
                    ToastUtils.makeToast(getOwnerActivity(), SkinUtils.getString(R.string.message_tst_select_start_book), Toast.LENGTH_SHORT).show();
                } else if (!endSelected) {
                    ToastUtils.makeToast(getOwnerActivity(), SkinUtils.getString(R.string.message_tst_select_end_book), Toast.LENGTH_SHORT).show();
                } else if (setting != null) {
                    if (startSelected && endSelected) {

                        // The event is posted before the exam check, so it fires even if that
                        // check later fails.
                        AppBootstrap.appRuntime.eventBus.post(34, null);

                        setting.taskCount = taskCount;
                        setting.period = period;
                        // Exam tasks wait for the asynchronous exam-count check and reach the
                        // listener only on success; other tasks are delivered at once. Either path
                        // needs setSettingListener to have been called.
                        if (setting.taskType == eTaskType.exam) {
                            checkExamCount(setting, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    if (success) {
                                        settingListener.onSettingChosen(setting);
                                        dismiss();
                                    }
                                }
                            });
                        } else {
                            settingListener.onSettingChosen(setting);
                            dismiss();
                        }
                    }
                }
            }
        });

        bindClickListeners();
    }

    /**
     * Asks the comment service for exam counts for this setting. When handleErrorWithMessage
     * accepts the response and total exceeds examCount, the user must confirm first; otherwise the
     * listener gets true. A rejected response gives false.
     */
    private void checkExamCount(STaskSetting setting, BooleanFinishListener listener) {
        ServiceRegistry.commentService.getExamCount(setting, new ResponseCallback<LessonExamCountResponse>() {
            @Override
            public void onResult(LessonExamCountResponse lessonExamCountResponse, Exception ex) {
                if (ErrorHandler.handleErrorWithMessage(getActivity(), lessonExamCountResponse, ex, SkinUtils.getString(R.string.tst_q_qiu))) {
                    int total = lessonExamCountResponse.total;
                    int examCount = lessonExamCountResponse.examCount;
                    if (total > examCount) {
                        showExamMismatchDialog(total, examCount, listener);
                    } else {
                        listener.onFinish(true);
                    }
                } else {
                    listener.onFinish(false);
                }
            }
        });
    }

    private void showExamMismatchDialog(int total, int examCount, BooleanFinishListener listener) {
        String message = SkinUtils.getString(R.string.message_tst_lesson_has_not_exam_tips);
        // The shortfall fills both placeholders: total 10 and examCount 7 put 3 into each. Cancel
        // reports false and confirm reports true.
        message = String.format(message, total - examCount, total - examCount);
        MessageDialog.showTwoButtons(getActivity(), null, message, SkinUtils.getString(R.string.button_q_xiao), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFinish(false);
            }
        }, SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFinish(true);
            }
        });
    }

    @Override
    public void onClose() {
        setting = null;
        resetFields();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isStartSelected() {
        return startSelected;
    }

    public void setStartSelected(boolean startSelected) {
        this.startSelected = startSelected;
    }

    public boolean isBookSelected() {
        return bookSelected;
    }

    public void setBookSelected(boolean bookSelected) {
        this.bookSelected = bookSelected;
    }

    public void setSettingListener(SettingListener listener) {
        this.settingListener = listener;
    }




    /**
     * Each of these three setters replaces a button's handler and passes the current setting to
     * the listener. After onClose that setting can be null.
     */
    public void setBookClickListener(SettingListener listener) {
        bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                listener.onSettingChosen(setting);
            }
        });
    }

    /**
     * The end button gets a handler only through this method.
     */
    public void setEndClickListener(SettingListener listener) {
        endButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                listener.onSettingChosen(setting);
            }
        });
    }

    public void setStartClickListener(SettingListener listener) {
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                listener.onSettingChosen(setting);
            }
        });
    }

    public int getEndLesson() {
        return endLesson;
    }

    public void setEndLesson(int endLesson) {
        this.endLesson = endLesson;
    }

    public int getStartLesson() {
        return startLesson;
    }

    public void setStartLesson(int startLesson) {
        this.startLesson = startLesson;
    }

    public void setEndSelected(boolean endSelected) {
        this.endSelected = endSelected;
    }

    /**
     * Days are ceil(lessons / per-day count) times period. Example: 10 lessons at 3 per day with
     * period 2 gives ceil(3.33) = 4, and 4 × 2 = 8.
     */
    private int calcDays(int lessonCount, int taskCount, int period) {
        return ((int) Math.ceil(lessonCount * 1.0 / taskCount)) * period;
    }
}
