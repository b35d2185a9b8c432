/*
 * Shows a dialog for assigning or editing a homework, with work title, class name, start and end
 * dates, and a due-date option of today, tomorrow, a week or custom. Callers chain setters before
 * showing it, and each setter stores its value. Once onCreate has run initViews, which reads those
 * stored values, the setters also update the matching view. The chosen option is saved under
 * DEFAULT_SET_DATE_KEY in the "setting" preferences as code 0, 1, 6 or 2, and the constructor
 * restores it unless edit mode forces custom. Date taps and confirm are passed to the
 * iSetCWDateValueListener.
 */
package com.quanevan.tyty.inst.customView.Assign;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ViewDrawableUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import resource.SkinUtils;

import app.helper.ViewStyleHelper;
import app.util.OrientationUtils;
import app.util.ToastUtils;

import tracking.ClickTracker;

public class AssignHomeworkDialog2 extends BaseMvpDialog {
    /**
     * Key under which saveDefaultOption writes the option code and loadDefaultOption reads it
     * back.
     */
    public static String DEFAULT_SET_DATE_KEY = "defalult_set_date";
    private SharedPreferences prefs;
    /**
     * Created on the first save and reused for later saves.
     */
    private SharedPreferences.Editor prefsEditor;

    private TextView titleView;
    private TextView messageView;
    private ColorFiltButton confirmButton;
    private ColorFiltButton cancelButton;

    private TextView description1View;
    private TextView description2View;
    private TextView taskNameView;
    private TextView classNameView;
    private TextView timeView;
    /**
     * Option checked when the views are built; starts as tomorrow and is replaced by
     * loadDefaultOption or setOptionLabel.
     */
    public iSetCWDateValueListener.kOption selectedOption = iSetCWDateValueListener.kOption.kTomarrow;
    private iSetCWDateValueListener listener;
    private String startDate;
    private String endDate;
    /**
     * Both flags are set only by setStartDateChecked, and setStartDate alone leaves them
     * unchanged. startPassed compares the start with today through the minute formatter;
     * startUpcoming checks whether today is before the start through the date-only formatter.
     */
    private boolean startPassed;
    private boolean startUpcoming;
    private TextView startDateView;
    private TextView endDateView;
    private LinearLayout defaultChoiceLayout;
    private LinearLayout msgLayout;
    private LinearLayout workTitleLayout;
    private LinearLayout classNameLayout;
    private TextView classNameText;
    private EditText workTitleEdit;
    private TextView defaultSetView;
    private RadioButton todayRadio;
    private RadioButton tomorrowRadio;
    private RadioButton weekRadio;
    private RadioButton customRadio;

    private boolean editable = true;
    private int msgVisibility = View.VISIBLE;
    private String title, className, workTitle, message;
    private boolean editMode;
    private static String hintTextOne = SkinUtils.getString(R.string.description_qxwcsjw);
    private static String hintTextTwo = SkinUtils.getString(R.string.description_rxggqdjsz);
    /**
     * Code of the option as stored in preferences: 0 today, 1 tomorrow, 6 week, 2 custom. It
     * starts at 1 to match the default tomorrow.
     */
    public int selectedOptionCode = 1;
    private SpannableStringBuilder messageBuilder;
    private Activity activity;

    /**
     * editMode must be known here because loadDefaultOption runs now; calling setEditMode later
     * does not reload the option. The activity supplies the preferences and is reused for sizing,
     * fonts and toasts.
     */
    public AssignHomeworkDialog2(BaseActivity activity, boolean editMode) {
        super(activity, R.style.DiscoverDialog);
        this.activity = activity;
        this.editMode = editMode;
        prefs = activity.getSharedPreferences("setting", Context.MODE_PRIVATE);
        loadDefaultOption();
    }

    /**
     * Outside edit mode this method makes the start date tappable in the theme color. In edit mode
     * it is tappable only when startPassed is false and startUpcoming is true, otherwise it turns
     * black and ignores taps. The background is the same in every branch.
     */
    private void applyStartDateStyle() {
        if (editMode) {
            if (!startPassed && startUpcoming) {
                startDateView.setClickable(true);
                startDateView.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
                SkinUtils.setViewBackground(startDateView, R.drawable.edit_box_bg2);
            } else { // 两种置灰情况
                startDateView.setClickable(false);
                startDateView.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
                SkinUtils.setViewBackground(startDateView, R.drawable.edit_box_bg2);
            }
        } else {
            startDateView.setClickable(true);
            startDateView.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
            SkinUtils.setViewBackground(startDateView, R.drawable.edit_box_bg2);
        }
    }

    /**
     * Looks up every view in the inflated layout and applies the values stored by earlier setter
     * calls, so it must run after setContentView. It also wires the option group and both buttons
     * to the listener.
     */
    private void initViews() {
        taskNameView = (TextView) findView(R.id.tv_task_name);
        classNameView = (TextView) findView(R.id.tv_class_name);
        timeView = (TextView) findView(R.id.tv_time);

        // Chinese gets a base size of 26, other languages 22, scaled by the app's dimension scaler
        // and applied in pixels.
        taskNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleX(eLan.ch.equals(AppBootstrap.kidsSetting.language) ? 26 : 22));
        classNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleX(eLan.ch.equals(AppBootstrap.kidsSetting.language) ? 26 : 22));
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleX(eLan.ch.equals(AppBootstrap.kidsSetting.language) ? 26 : 22));

        titleView = (TextView) findViewById(R.id.class_homework_dialgo_title_tv);
        titleView.setText(title);

        description1View = (TextView) findViewById(R.id.description1_tv);
        description2View = (TextView) findViewById(R.id.description2_tv);
        msgLayout = (LinearLayout) findViewById(R.id.msg_layout);
        msgLayout.setVisibility(msgVisibility);

        workTitleLayout = (LinearLayout) findViewById(R.id.work_title_layout);
        classNameLayout = (LinearLayout) findViewById(R.id.class_name_layout);
        workTitleEdit = (EditText) findViewById(R.id.work_title_tv);
        classNameText = (TextView) findViewById(R.id.class_name_tv);
        // A read-only title loses the edit-box background and clickability, though the text is
        // still placed in the EditText.
        if (editable) {
            SkinUtils.setViewBackground(workTitleEdit, R.drawable.edit_box_bg2);
            workTitleEdit.setClickable(true);
        } else {
            workTitleEdit.setClickable(false);
            workTitleEdit.setBackground(null);
        }

        startDateView = (TextView) findViewById(R.id.start_date);
        startDateView.setOnClickListener(this::onStartDateClick);
        endDateView = (TextView) findViewById(R.id.end_date);
        endDateView.setOnClickListener(this::onEndDateClick);
        // The end date starts untappable; only the custom option turns it on, either in the
        // selection handler or in the kCustom case below.
        endDateView.setClickable(false);

        defaultChoiceLayout = (LinearLayout) findViewById(R.id.default_choice_layout);
        defaultSetView = (TextView) findViewById(R.id.default_set_tv);

        todayRadio = findViewById(R.id.today_rb);
        tomorrowRadio = findViewById(R.id.tomarrow_rb);
        weekRadio = findViewById(R.id.week_rb);
        customRadio = findViewById(R.id.custom_btn);

        // Portrait builds use the portrait radio drawable on all four options.
        if (AppBootstrap.isPortraitApp()) {
            ViewDrawableUtils.setRadioIconAndPadding(todayRadio, SkinUtils.getDrawable(R.drawable.ls_bg_rb_portrait));
            ViewDrawableUtils.setRadioIconAndPadding(tomorrowRadio, SkinUtils.getDrawable(R.drawable.ls_bg_rb_portrait));
            ViewDrawableUtils.setRadioIconAndPadding(weekRadio, SkinUtils.getDrawable(R.drawable.ls_bg_rb_portrait));
            ViewDrawableUtils.setRadioIconAndPadding(customRadio, SkinUtils.getDrawable(R.drawable.ls_bg_rb_portrait));
        }

        todayRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(activity, R.dimen.text_content_normal_font));
        weekRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(activity, R.dimen.text_content_normal_font));
        tomorrowRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(activity, R.dimen.text_content_normal_font));
        customRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(activity, R.dimen.text_content_normal_font));
        todayRadio.setText(String.format(" %s", SkinUtils.getString(R.string.button_j_tian)));
        weekRadio.setText(String.format(" %s", SkinUtils.getString(R.string.button_y_zhou)));
        tomorrowRadio.setText(String.format(" %s", SkinUtils.getString(R.string.button_m_tian)));
        customRadio.setText(String.format(" %s", SkinUtils.getString(R.string.button_zdy)));

        // Maps each radio button to its kOption; kMonth has no button, so it cannot be selected
        // through this group.
        RadioButtonGroup<iSetCWDateValueListener.kOption> optionRadioButtonGroup = new RadioButtonGroup<>();
        optionRadioButtonGroup.addButton(todayRadio, iSetCWDateValueListener.kOption.kToday);
        optionRadioButtonGroup.addButton(tomorrowRadio, iSetCWDateValueListener.kOption.kTomarrow);
        optionRadioButtonGroup.addButton(weekRadio, iSetCWDateValueListener.kOption.kWeekly);
        optionRadioButtonGroup.addButton(customRadio, iSetCWDateValueListener.kOption.kCustom);

        // Landscape only. In Chinese all four options share weight 1.0; otherwise today shrinks to
        // 0.9 and tomorrow grows to 1.3.
        if (!AppBootstrap.isPortraitApp()) {
            AutoLinearLayout.LayoutParams linearParams = (AutoLinearLayout.LayoutParams) todayRadio.getLayoutParams();
            linearParams.weight = AppBootstrap.kidsSetting.language == eLan.ch ? 1.0f : 0.9f;
            todayRadio.setLayoutParams(linearParams);

            linearParams = (AutoLinearLayout.LayoutParams) tomorrowRadio.getLayoutParams();
            linearParams.weight = AppBootstrap.kidsSetting.language == eLan.ch ? 1.0f : 1.3f;
            tomorrowRadio.setLayoutParams(linearParams);

            linearParams = (AutoLinearLayout.LayoutParams) weekRadio.getLayoutParams();
            linearParams.weight = 1.0f;
            weekRadio.setLayoutParams(linearParams);

            linearParams = (AutoLinearLayout.LayoutParams) customRadio.getLayoutParams();
            linearParams.weight = 1.0f;
            customRadio.setLayoutParams(linearParams);
        }

        optionRadioButtonGroup.setOnSelectedListener(new RadioButtonGroup.OnSelectedListener<iSetCWDateValueListener.kOption>() {
            @Override
            public void onSelected(iSetCWDateValueListener.kOption option) {
                // Without a listener a selection does nothing, not even saving the option code.
                if (listener == null) {
                    return;
                }
                // Each preset option notifies the listener, locks the end date, restyles the start
                // date and persists its code. For example, picking the week option stores 6, which
                // loadDefaultOption maps back to kWeekly the next time. In edit mode the label and
                // descriptions are refreshed as well.
                if (iSetCWDateValueListener.kOption.kToday == option) {
                    selectedOptionCode = 0;
                    listener.selectOption(iSetCWDateValueListener.kOption.kToday);
                    endDateView.setClickable(false);
                    applyStartDateStyle();
                    saveDefaultOption(selectedOptionCode);
                    if (editMode)
                        updateOptionDisplay(iSetCWDateValueListener.kOption.kToday);
                } else if (iSetCWDateValueListener.kOption.kTomarrow == option) {
                    selectedOptionCode = 1;
                    listener.selectOption(iSetCWDateValueListener.kOption.kTomarrow);
                    endDateView.setClickable(false);
                    applyStartDateStyle();
                    saveDefaultOption(selectedOptionCode);
                    if (editMode)
                        updateOptionDisplay(iSetCWDateValueListener.kOption.kTomarrow);
                } else if (iSetCWDateValueListener.kOption.kWeekly == option) {
                    selectedOptionCode = 6;
                    listener.selectOption(iSetCWDateValueListener.kOption.kWeekly);
                    endDateView.setClickable(false);
                    applyStartDateStyle();
                    saveDefaultOption(selectedOptionCode);
                    if (editMode)
                        updateOptionDisplay(iSetCWDateValueListener.kOption.kWeekly);
                } else if (iSetCWDateValueListener.kOption.kCustom == option) {
                    // Custom differs from the presets in saving before notifying the listener and
                    // in unlocking the end date with the edit-box background.
                    selectedOptionCode = 2;
                    saveDefaultOption(selectedOptionCode);

                    listener.selectOption(iSetCWDateValueListener.kOption.kCustom);
                    applyStartDateStyle();
                    endDateView.setClickable(true);
                    SkinUtils.setViewBackground(endDateView, R.drawable.edit_box_bg2);
                    if (editMode) {
                        updateOptionDisplay(iSetCWDateValueListener.kOption.kCustom);
                    }
                }
            }
        });

        // Reflects the option from loadDefaultOption or setOptionLabel and re-derives
        // selectedOptionCode to match. kMonth falls to default, which leaves every radio
        // unchecked.
        description2View.setVisibility(View.VISIBLE);
        switch (selectedOption) {
            case kToday:
                defaultSetView.setText(SkinUtils.getString(R.string.description_j_tian));
                selectedOptionCode = 0;
                todayRadio.setChecked(true);
                defaultChoiceLayout.setVisibility(View.VISIBLE);
                break;
            case kTomarrow:
                defaultSetView.setText(SkinUtils.getString(R.string.description_m_tian));
                selectedOptionCode = 1;
                tomorrowRadio.setChecked(true);
                defaultChoiceLayout.setVisibility(View.VISIBLE);
                break;
            case kWeekly:
                defaultSetView.setText(SkinUtils.getString(R.string.description_y_zhou));
                selectedOptionCode = 6;
                weekRadio.setChecked(true);
                defaultChoiceLayout.setVisibility(View.VISIBLE);
                break;
            case kCustom:
                defaultSetView.setText(SkinUtils.getString(R.string.description_zdy));
                selectedOptionCode = 2;
                customRadio.setChecked(true);
                defaultChoiceLayout.setVisibility(View.VISIBLE);
                applyStartDateStyle();
                endDateView.setClickable(true);
                SkinUtils.setViewBackground(endDateView, R.drawable.edit_box_bg2);
                break;
            default:
                break;
        }

        // A start date on or before today hides both the default-choice row and the message. Both
        // branches set msgLayout, so the msgVisibility applied earlier is always replaced here.
        if (DateUtils.dateOnlyFormatter.isDateNotAfter(startDate, AppBootstrap.appSettings.clock.getToday())) {
            defaultChoiceLayout.setVisibility(View.GONE);
            msgLayout.setVisibility(View.GONE);
        } else {
            defaultChoiceLayout.setVisibility(View.VISIBLE);
            msgLayout.setVisibility(View.VISIBLE);
        }


        // description1 opens a parenthesis that description2 closes; updateOptionDisplay in edit
        // mode replaces description1 and hides description2.
        description1View.setText("(" + SkinUtils.getString(R.string.description_qszwcsjdqw));
        description2View.setText(")");
        description2View.setVisibility(View.VISIBLE);

        startDateView.setText(DateUtils.dateMinuteFormatter.formatDate(this.startDate, "yy/MM/dd HH:mm"));
        endDateView.setText(DateUtils.dateMinuteFormatter.formatDate(this.endDate, "yy/MM/dd HH:mm"));

        messageView = (TextView) findViewById(R.id.class_homework_dialgo_message_tv);
        // A styled builder takes precedence over the plain message when both are present.
        if (messageBuilder != null) {
            messageView.setText(messageBuilder);
        } else if (message != null) {
            messageView.setText(message);
        }

        // The title and class rows are made visible only when a value was supplied; otherwise they
        // keep their inflated visibility.
        if (workTitle != null) {
            workTitleEdit.setText(workTitle);
            workTitleLayout.setVisibility(View.VISIBLE);
        }
        if (className != null) {
            classNameText.setText(className);
            classNameLayout.setVisibility(View.VISIBLE);
        }

        confirmButton = (ColorFiltButton) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                // The title must be 1 to 200 characters, so an empty or 201-character title shows
                // the toast with 200 filled in. When the title is valid, the dialog closes only if
                // listener.onToggle(false) returns true, which lets the listener keep it open.
                if (workTitleEdit.getText().length() <= 200 && workTitleEdit.getText().length() > 0) {
                    if (listener.onToggle(false)) {
                        dismiss();
                    }

                } else {
                    ToastUtils.showToast(activity, String.format(SkinUtils.getString(com.quanevan.tyty.common.R.string.description_qkzz_enqs), 200));
                }
            }
        });

        cancelButton = (ColorFiltButton) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                dismiss();
            }
        });

        ViewStyleHelper.applyTypeface(activity,
                titleView, confirmButton, cancelButton,
                todayRadio, tomorrowRadio, weekRadio, customRadio
        );
    }

    /**
     * Only notifies the listener through onPrimaryAction; the dialog changes no date itself. It is
     * reached only while the view is clickable, which applyStartDateStyle controls.
     */
    private void onStartDateClick(View v) {
        ClickTracker.onClick(v);

        listener.onPrimaryAction();
    }

    /**
     * End-date taps go to the listener's onCancel; the view is clickable only under the custom
     * option.
     */
    private void onEndDateClick(View v) {
        ClickTracker.onClick(v);

        listener.onCancel();
    }

    /**
     * apply writes asynchronously, so the method returns before the value reaches storage.
     */
    private void saveDefaultOption(int option) {
        if (prefsEditor == null) {
            prefsEditor = prefs.edit();
        }
        prefsEditor.putInt(DEFAULT_SET_DATE_KEY, option);
        prefsEditor.apply();
    }

    /**
     * Use this instead of setStartDate when the start field's tappability should follow the date.
     * It updates startPassed and startUpcoming, which applyStartDateStyle reads, and the new style
     * takes effect the next time that method runs.
     */
    public AssignHomeworkDialog2 setStartDateChecked(String startDate) {
        startPassed = DateUtils.dateMinuteFormatter.isDateBefore(startDate, AppBootstrap.appSettings.clock.getToday());
        startUpcoming = DateUtils.dateOnlyFormatter.isDateBefore(AppBootstrap.appSettings.clock.getToday(), startDate);
        setStartDate(startDate);
        return this;
    }

    /**
     * Does nothing until onCreate has created the radio buttons; after that it simulates a tap on
     * the custom option.
     */
    public void clickCustomRadio() {
        if (customRadio == null)
            return;
        customRadio.performClick();
    }

    /**
     * Outside edit mode this is always true. In edit mode it is true when the start is not before
     * today or the end is after today, both compared by date. It is false only when the start is
     * already past and the end is today or earlier.
     */
    public boolean isDateRangeValid() {
        return !editMode
                || (!DateUtils.dateOnlyFormatter.isDateBefore(startDate, AppBootstrap.appSettings.clock.getToday()))
                || DateUtils.dateOnlyFormatter.isDateBefore(AppBootstrap.appSettings.clock.getToday(), endDate);
    }

    /**
     * Edit mode always starts on custom and ignores the saved value. Otherwise the stored code is
     * read, defaulting to 0 (today) when nothing is saved. At construction, a code other than 0,
     * 1, 2 or 6 leaves selectedOption at kTomarrow, so initViews later resets the code to 1.
     */
    public void loadDefaultOption() {
        if (editMode) {
            selectedOption = iSetCWDateValueListener.kOption.kCustom;
            return;
        }

        selectedOptionCode = prefs.getInt(DEFAULT_SET_DATE_KEY, 0);
        switch (selectedOptionCode) {
            case 0:
                selectedOption = iSetCWDateValueListener.kOption.kToday;
                break;
            case 1:
                selectedOption = iSetCWDateValueListener.kOption.kTomarrow;
                break;
            case 2:
                selectedOption = iSetCWDateValueListener.kOption.kCustom;
                break;
            case 6:
                selectedOption = iSetCWDateValueListener.kOption.kWeekly;
                break;
        }

    }

    /**
     * Works before or after onCreate: the value is kept for initViews and, once the views exist,
     * applied directly. The setters below follow the same pattern.
     */
    public AssignHomeworkDialog2 setClassName(String className) {
        this.className = className;
        if (classNameText != null) {
            classNameText.setText(className);
            classNameLayout.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * The stored end date is also read by isDateRangeValid.
     */
    public AssignHomeworkDialog2 setEndDate(String endDate) {
        this.endDate = endDate;
        if (endDateView != null) {
            endDateView.setText(DateUtils.dateMinuteFormatter.formatDate(endDate, "yy/MM/dd HH:mm"));
        }
        return this;
    }

    public AssignHomeworkDialog2 setMessageText(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
        return this;
    }

    public AssignHomeworkDialog2 setStartDate(String startDate) {
        this.startDate = startDate;
        if (startDateView != null) {
            startDateView.setText(DateUtils.dateMinuteFormatter.formatDate(startDate, "yy/MM/dd HH:mm"));
        }
        return this;
    }

    public AssignHomeworkDialog2 setTitleText(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
        return this;
    }


    public AssignHomeworkDialog2 setWorkTitle(String workTitle) {
        this.workTitle = workTitle;
        if (workTitleEdit != null) {
            workTitleEdit.setText(workTitle);
            workTitleLayout.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Stored for initViews; once classNameText exists it also toggles the title field's background
     * and clickability right away.
     */
    public AssignHomeworkDialog2 setWorkTitleEditable(boolean editable) {
        this.editable = editable;
        if (classNameText != null) {
            if (editable) {
                SkinUtils.setViewBackground(workTitleEdit, R.drawable.edit_box_bg2);
                workTitleEdit.setClickable(true);
            } else {
                workTitleEdit.setClickable(false);
                workTitleEdit.setBackground(null);
            }
        }
        return this;
    }

    /**
     * Skinning is enabled before the base onCreate runs, and the layout is set and fitted to the
     * screen before initViews looks up the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_assign_homework);
        ViewStyleHelper.fitDialogToScreen(activity, this);

        initViews();

        setCanceledOnTouchOutside(false);
    }

    /**
     * Besides writing the label, this replaces selectedOption, so updateOptionDisplay and
     * setDisplayedOption also change the option a later initViews would check. kMonth leaves the
     * label text unchanged.
     */
    public void setOptionLabel(TextView label, iSetCWDateValueListener.kOption option) {
        selectedOption = option;
        switch (selectedOption) {
            case kToday:
                label.setText(SkinUtils.getString(R.string.description_j_tian));
                break;
            case kTomarrow:
                label.setText(SkinUtils.getString(R.string.description_m_tian));
                break;
            case kWeekly:
                label.setText(SkinUtils.getString(R.string.description_y_zhou));
                break;
            case kCustom:
                label.setText(SkinUtils.getString(R.string.description_zdy));
                break;
            default:
                break;
        }
    }

    /**
     * Needs the views from onCreate. It picks one of two label colors by orientation, then in edit
     * mode swaps description1's text and hides the closing-parenthesis view.
     */
    public void updateOptionDisplay(iSetCWDateValueListener.kOption option) {
        defaultSetView.setTextColor(SkinUtils.getColor(OrientationUtils.pickByOrientation(R.color.ls_color_theme, R.color.ls_new_style_left_button_color_portrait)));
        setOptionLabel(defaultSetView, option);
        if (editMode) {
            description1View.setText(SkinUtils.getString(R.string.description_xgzysjw_sub));
            description2View.setVisibility(View.GONE);
        } else {
            description2View.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the live text, so it reflects user edits rather than the value passed to setWorkTitle;
     * it is valid only after onCreate.
     */
    public String getWorkTitleText() {
        return workTitleEdit.getText().toString();
    }

    /**
     * Affects later styling and the validity check, but does not rerun loadDefaultOption.
     */
    public AssignHomeworkDialog2 setEditMode(boolean editMode) {
        this.editMode = editMode;
        return this;
    }

    /**
     * Must be set before the user taps, because the date and confirm handlers call it without a
     * null check.
     */
    public AssignHomeworkDialog2 setListener(iSetCWDateValueListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Updates only the label text and selectedOption; the radio state, the saved preference and
     * selectedOptionCode stay as they are.
     */
    public void setDisplayedOption(iSetCWDateValueListener.kOption option) {
        setOptionLabel(defaultSetView, option);
    }
}
