/*
 * Shows a dialog for assigning homework. The caller chains setters for title, class name, work
 * title, message and start and end dates, then shows the dialog, and onCreate builds the views
 * from whatever was stored. Four radio options pick the default due period. Each choice is saved
 * to the "setting" preferences as a day count (0 today, 1 tomorrow, 6 week, 2 custom), which the
 * constructor reads back through loadDefaultOption. Date taps, option changes and confirm are
 * forwarded to an iSetCWDateValueListener, and confirm dismisses only when its onToggle(false)
 * returns true. The view-facing setters store their value and, once onCreate has run, also update
 * the matching view.
 */
package com.quanevan.tyty.inst.customView.Assign;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import app.helper.ViewStyleHelper;
import app.util.OrientationUtils;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ViewDrawableUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.Assign.iSetCWDateValueListener.kOption;
import com.zhy.autolayout.AutoLinearLayout;

import tracking.ClickTracker;

import resource.SkinUtils;

import texts.DateTexts;

public class AssignHomeworkDialog extends BaseMvpDialog {

    //默认时间设置
    private static String DEFAULT_DATE_KEY = "defalult_set_date";

    private Activity activity;
    private View workTitleEditView;
    private String className;
    private String workTitleText;
    private String titleText;
    private String messageText;
    private String startDate;
    private String endDate;
    private SpannableStringBuilder messageSpannable;
    private int msgVisibility = View.VISIBLE;
    private boolean titleVisible = true;
    /**
     * Set only through setEditMode. In edit mode the start date button is hidden once
     * startDateDisabled is true, and option changes restyle the option text and description.
     */
    private boolean isEditMode;
    private iSetCWDateValueListener valueListener;
    /**
     * Day count for the current option: 0 today, 1 tomorrow, 6 week, 2 custom. This is the number
     * saved to preferences, so 2 marks custom in that mapping.
     */
    public int  selectedDays=1;

    private TextView titleTv;
    private TextView descriptionTv1;
    private TextView descriptionTv2;
    private TextView messageTv;
    private TextView defaultSetTv;//默认时间
    private TextView workTitleTv;
    private TextView classNameTv;
    private LinearLayout workTitleLayout;
    private LinearLayout classNameLayout;
    private LinearLayout msgLayout;
    private TextView endDateTv;
    private TextView startDateTv;
    private ColorFiltButton endDateBtn;
    private ColorFiltButton startDateBtn;
    private LinearLayout defaultChoiceLayout;

    private ColorFiltButton confirmBtn;
    private ColorFiltButton cancelBtn;

    private RadioButton todayRb, tomorrowRb, weekRb, customRb;
    /**
     * Set by setStartDateChecked when the start date has already begun; updateDateButtons reads it
     * only in edit mode.
     */
    private boolean startDateDisabled;

    /**
     * Resolved once, when the class is first initialised.
     */
    private static String hintTextOne = SkinUtils.getString(R.string.description_qxwcsjw),
            hintTextTwo = SkinUtils.getString(R.string.description_rxggqdjsz);

    private SharedPreferences prefs;

    /**
     * Created lazily by saveSelectedDays and reused for every later write.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * The field starts as kTomarrow, and loadDefaultOption in the constructor replaces it only for
     * stored counts 0, 1, 2 and 6. Any other stored number leaves it at kTomarrow.
     */
    public kOption selectedOption = kOption.kTomarrow; //构造时根据保存的默认设置更新

    /**
     * Preferences are read here, so the default option is known before any setter or onCreate
     * runs.
     */
    public AssignHomeworkDialog(BaseActivity activity) {
        super(activity, R.style.DiscoverDialog);
        this.activity = activity;
        prefs = activity.getSharedPreferences("setting", Context.MODE_PRIVATE);
        loadDefaultOption();
    }

    /**
     * 编辑模式下开始日期已禁用时隐藏开始日期选择按钮，否则显示
     */
    private void updateDateButtons() {
        // Outside edit mode the start date is always selectable. In edit mode INVISIBLE rather
        // than GONE keeps the button's space in the row.
        if (isEditMode) {
            if (!startDateDisabled) {
                startDateBtn.setVisibility(View.VISIBLE);
                startDateTv.setClickable(true);
            } else {
                startDateBtn.setVisibility(View.INVISIBLE);
                startDateTv.setClickable(false);
            }
        } else {
            startDateBtn.setVisibility(View.VISIBLE);
            startDateTv.setClickable(true);
        }
    }

    /**
     * Every view is looked up by id, so this needs setContentView to have run first. It then
     * copies the values stored by earlier setters into those views.
     */
    private void initViews() {
        titleTv = (TextView) findViewById(R.id.class_homework_dialgo_title_tv);
        titleTv.setText(titleText);
        descriptionTv1 = (TextView) findViewById(R.id.description1_tv);
        descriptionTv2 = (TextView) findViewById(R.id.description2_tv);
        msgLayout = (LinearLayout) findViewById(R.id.msg_layout);
        msgLayout.setVisibility(msgVisibility);

        workTitleLayout = (LinearLayout) findViewById(R.id.work_title_layout);

        classNameLayout = (LinearLayout) findViewById(R.id.class_name_layout);

        workTitleTv = (TextView) findViewById(R.id.work_title_tv);

        // Portrait and landscape builds use different views as the tap target for editing the work
        // title.
        if (AppBootstrap.isPortraitApp()) {
            workTitleEditView = findViewById(R.id.work_title_edit_layout);
        } else {
            workTitleEditView = findViewById(R.id.work_title_edit_title_btn);
        }
        classNameTv = (TextView) findViewById(R.id.class_name_tv);

        if (workTitleEditView != null) {
            workTitleEditView.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
        }

        workTitleEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showTitleEditDialog();
            }
        });

        // The start date button and its text both call onPrimaryAction, and the end date pair both
        // call onCancel. The listener decides what those calls do.
        startDateBtn = (ColorFiltButton) findViewById(R.id.setting_start_date);
        startDateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                valueListener.onPrimaryAction();
            }
        });

        startDateTv = (TextView) findViewById(R.id.start_date);
        startDateTv.setOnClickListener(this::onStartDateClick);
        endDateBtn = (ColorFiltButton) findViewById(R.id.setting_end_date);
        endDateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                valueListener.onCancel();
            }
        });

        endDateTv = (TextView) findViewById(R.id.end_date);
        endDateTv.setOnClickListener(this::onEndDateClick);

        defaultChoiceLayout = (LinearLayout) findViewById(R.id.default_choice_layout);

        defaultSetTv = (TextView) findViewById(R.id.default_set_tv);
        todayRb = (RadioButton) findViewById(R.id.today_rb);
        tomorrowRb = (RadioButton) findViewById(R.id.tomarrow_rb);
        weekRb = (RadioButton) findViewById(R.id.week_rb);
        customRb = (RadioButton) findViewById(R.id.custom_btn);

        if (AppBootstrap.isPortraitApp()) {
            ViewDrawableUtils.setRadioIconAndPadding(todayRb, SkinUtils.getDrawable(R.drawable.ls_bg_rb_portrait));
            ViewDrawableUtils.setRadioIconAndPadding(tomorrowRb, SkinUtils.getDrawable(R.drawable.ls_bg_rb_portrait));
            ViewDrawableUtils.setRadioIconAndPadding(weekRb, SkinUtils.getDrawable(R.drawable.ls_bg_rb_portrait));
            ViewDrawableUtils.setRadioIconAndPadding(customRb, SkinUtils.getDrawable(R.drawable.ls_bg_rb_portrait));
        }

        todayRb.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(activity, R.dimen.text_content_normal_font));
        weekRb.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(activity, R.dimen.text_content_normal_font));
        tomorrowRb.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(activity, R.dimen.text_content_normal_font));
        customRb.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(activity, R.dimen.text_content_normal_font));

        todayRb.setText(String.format(" %s", SkinUtils.getString(R.string.button_j_tian)));
        weekRb.setText(String.format(" %s", SkinUtils.getString(R.string.button_y_zhou)));
        tomorrowRb.setText(String.format(" %s", SkinUtils.getString(R.string.button_m_tian)));
        customRb.setText(String.format(" %s", SkinUtils.getString(R.string.button_zdy)));

        //给rb添加点击事件
        RadioButtonGroup<iSetCWDateValueListener.kOption> buttonGroup = new RadioButtonGroup<>();
        buttonGroup.addButton(todayRb, kOption.kToday);
        buttonGroup.addButton(tomorrowRb, kOption.kTomarrow);
        buttonGroup.addButton(weekRb, kOption.kWeekly);
        buttonGroup.addButton(customRb, kOption.kCustom);

        // In landscape, non-Chinese languages get uneven weights (today 0.9, tomorrow 1.3, week
        // and custom 1), while Chinese keeps all four at 1. The casts expect the buttons' parent
        // to be an AutoLinearLayout.
        if (!AppBootstrap.isPortraitApp()) {
            LinearLayout.LayoutParams todayParams = (AutoLinearLayout.LayoutParams) todayRb.getLayoutParams();
            todayParams.weight = AppBootstrap.kidsSetting.language == eLan.ch ? 1 : 0.9f;
            todayRb.setLayoutParams(todayParams);
            LinearLayout.LayoutParams tomorrowParams = (AutoLinearLayout.LayoutParams) tomorrowRb.getLayoutParams();
            tomorrowParams.weight = AppBootstrap.kidsSetting.language == eLan.ch ? 1 : 1.3f;
            tomorrowRb.setLayoutParams(tomorrowParams);
            LinearLayout.LayoutParams weekParams = (AutoLinearLayout.LayoutParams) weekRb.getLayoutParams();
            weekParams.weight = AppBootstrap.kidsSetting.language == eLan.ch ? 1 : 1;
            weekRb.setLayoutParams(weekParams);
            LinearLayout.LayoutParams customParams = (AutoLinearLayout.LayoutParams) customRb.getLayoutParams();
            customParams.weight = AppBootstrap.kidsSetting.language == eLan.ch ? 1 : 1;
            customRb.setLayoutParams(customParams);
        }

        buttonGroup.setOnSelectedListener(new RadioButtonGroup.OnSelectedListener<kOption>() {
            @Override
            public void onSelected(kOption option) {
                // Without a listener a selection changes nothing else: no day count, no visibility
                // change and no saved preference.
                if (valueListener == null)
                    return;
                //更新事件
                if (kOption.kToday == option) {
                    // Today, tomorrow and week hide both date buttons and stop the date texts from
                    // responding to taps. The count is saved at once, so the next dialog's
                    // constructor starts from this option.
                    selectedDays = 0;
                    valueListener.selectOption(kOption.kToday);
                    startDateBtn.setVisibility(View.GONE);
                    startDateTv.setClickable(false);
                    endDateBtn.setVisibility(View.GONE);
                    endDateTv.setClickable(false);
                    saveSelectedDays(selectedDays);
                    if (isEditMode) {
                        updateOptionView(kOption.kToday);
                    }

                } else if (kOption.kTomarrow == option) {
                    selectedDays = 1;
                    valueListener.selectOption(kOption.kTomarrow);
                    startDateBtn.setVisibility(View.GONE);
                    startDateTv.setClickable(false);
                    endDateBtn.setVisibility(View.GONE);
                    endDateTv.setClickable(false);
                    saveSelectedDays(selectedDays);
                    if (isEditMode) {
                        updateOptionView(kOption.kTomarrow);
                    }
                } else if (kOption.kWeekly == option) {
                    selectedDays = 6;
                    valueListener.selectOption(kOption.kWeekly);
                    startDateBtn.setVisibility(View.GONE);
                    startDateTv.setClickable(false);
                    endDateBtn.setVisibility(View.GONE);
                    endDateTv.setClickable(false);
                    saveSelectedDays(selectedDays);
                    if (isEditMode) {
                        updateOptionView(kOption.kWeekly);
                    }
                } else if (kOption.kCustom == option) {
                    // Custom re-enables the end date and lets updateDateButtons decide the start
                    // date, which stays hidden in edit mode once it has begun.
                    selectedDays = 2;
                    saveSelectedDays(selectedDays);
                    valueListener.selectOption(kOption.kCustom);
                    updateDateButtons();
                    endDateBtn.setVisibility(View.VISIBLE);
                    endDateTv.setClickable(true);
                    if (isEditMode) {
                        updateOptionView(kOption.kCustom);
                    }
                }
            }
        });

        descriptionTv2.setVisibility(View.VISIBLE);

        // Applies the option loaded from preferences. Only the custom case reopens the date
        // controls here; the other cases leave their visibility as the layout defines it.
        switch (selectedOption) {
            case kToday: {
                defaultSetTv.setText(SkinUtils.getString(R.string.description_j_tian));
                selectedDays = 0;
                todayRb.setChecked(true);
                defaultChoiceLayout.setVisibility(View.VISIBLE);
            }
            break;
            case kTomarrow: {
                defaultSetTv.setText(SkinUtils.getString(R.string.description_m_tian));
                selectedDays = 1;
                tomorrowRb.setChecked(true);
                defaultChoiceLayout.setVisibility(View.VISIBLE);
            }
            break;
            case kWeekly: {
                defaultSetTv.setText(SkinUtils.getString(R.string.description_y_zhou));
                selectedDays = 6;
                weekRb.setChecked(true);
                defaultChoiceLayout.setVisibility(View.VISIBLE);

            }
            break;
            case kCustom: {
                defaultSetTv.setText(SkinUtils.getString(R.string.description_zdy));
                selectedDays = 2;
                customRb.setChecked(true);
                defaultChoiceLayout.setVisibility(View.VISIBLE);

                updateDateButtons();
                endDateBtn.setVisibility(View.VISIBLE);
                endDateTv.setClickable(true);
            }
            break;
            default: {

            }
        }

        // The description is split across two views, with the closing bracket in the second. That
        // lets updateOptionView drop the bracket in edit mode by hiding descriptionTv2.
        descriptionTv1.setText("(" + SkinUtils.getString(R.string.description_qszwcsjdqw));
        descriptionTv2.setText(")");
        descriptionTv2.setVisibility(View.VISIBLE);

        // Dates are shown as yyyy/MM/dd plus a start or end suffix; setStartDate and setEndDate
        // build the same text when called later.
        startDateTv.setText(DateUtils.dateOnlyFormatter.formatDate(startDate, "yyyy/MM/dd") + SkinUtils.getString(DateTexts.startDateSuffix));
        endDateTv.setText(DateUtils.dateOnlyFormatter.formatDate(endDate, "yyyy/MM/dd") + SkinUtils.getString(DateTexts.endDateSuffix));

        messageTv = (TextView) findViewById(R.id.class_homework_dialgo_message_tv);

        // A spannable message takes precedence over the plain text when both are present.
        if (messageSpannable != null) {
            messageTv.setText(messageSpannable);
        } else if (messageText != null) {
            messageTv.setText(messageText);
        }

        // The work title and class name rows are made visible only when a value was supplied;
        // otherwise they keep the layout's visibility.
        if (workTitleText != null) {
            workTitleTv.setText(workTitleText);
            workTitleLayout.setVisibility(View.VISIBLE);
        }

        if (className != null) {
            classNameTv.setText(className);
            classNameLayout.setVisibility(View.VISIBLE);
        }

        confirmBtn = (ColorFiltButton) findViewById(R.id.confirm);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The listener's return value decides whether the dialog closes; false keeps it
                // open.
                if (valueListener.onToggle(false)) {
                    AssignHomeworkDialog.this.dismiss();
                }
            }
        });

        cancelBtn = (ColorFiltButton) findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Cancel closes the dialog without calling the listener.
                AssignHomeworkDialog.this.dismiss();
            }
        });

        // The app typeface is applied after the button texts have been set.
        ViewStyleHelper.applyTypeface(activity, titleTv, startDateBtn, endDateBtn, confirmBtn, cancelBtn, todayRb, tomorrowRb, weekRb, customRb);
    }

    private void onStartDateClick(View view) {
        ClickTracker.onClick(view);
        valueListener.onPrimaryAction();
    }

    private void onEndDateClick(View view) {
        ClickTracker.onClick(view);
        valueListener.onCancel();
    }
    /**
     * 保存选中的天数
     * @param selectedDays 选中的天数
     */
    private void saveSelectedDays(int selectedDays) {
        // The editor is created once and reused. apply writes in the background, so the UI thread
        // does not wait on the disk write.
        if (prefsEditor == null) {
            prefsEditor = prefs.edit();
        }
        prefsEditor.putInt(DEFAULT_DATE_KEY, selectedDays);
        prefsEditor.apply();
    }

    /**
     * 根据开始日期决定是否禁用开始日期的选择控件，并设置开始日期
     * @param startDate 开始日期
     */
    public AssignHomeworkDialog setStartDateChecked(String startDate) {
        // isStarted decides whether the start date can still be changed. The flag only matters in
        // edit mode and is read when custom is chosen or restored in initViews.
        this.startDateDisabled = DateUtils.dateOnlyFormatter.isStarted(startDate);
        setStartDate(startDate);
        return this;
    }

    /**
     * 加载默认设置
     */
    public void loadDefaultOption() {
        // A missing key reads as 0, so a first run defaults to today. For example, stored 6 gives
        // kWeekly with selectedDays 6, while stored 3 matches no case: the option stays as it was
        // and selectedDays stays 3.
        selectedDays = prefs.getInt(DEFAULT_DATE_KEY, 0);
        if (selectedDays != 0) {
            switch (selectedDays) {
                case 1:
                    selectedOption = kOption.kTomarrow;
                    break;
                case 6:
                    selectedOption = kOption.kWeekly;
                    break;
                case 2:
                    selectedOption = kOption.kCustom;
                    break;
            }
        } else {
            selectedOption = kOption.kToday;
        }
    }

    /**
     * Before onCreate only the field is kept and initViews applies it later; afterwards the view
     * is updated directly and its row is shown.
     */
    public AssignHomeworkDialog setClassName(String className) {
        this.className = className;
        if (classNameTv != null) {
            classNameTv.setText(className);
            classNameLayout.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public AssignHomeworkDialog setEndDate(String endDate) {
        this.endDate = endDate;
        if (endDateTv != null) {
            endDateTv.setText(DateUtils.dateOnlyFormatter.formatDate(endDate, "yyyy/MM/dd") + SkinUtils.getString(DateTexts.endDateSuffix));
        }
        return this;
    }

    public AssignHomeworkDialog setMessageText(String message) {
        this.messageText = message;

        if (messageTv != null) {
            messageTv.setText(message);
        }

        return this;
    }

    public AssignHomeworkDialog setStartDate(String startDate) {
        this.startDate = startDate;
        if (startDateTv != null) {
            startDateTv.setText(DateUtils.dateOnlyFormatter.formatDate(startDate, "yyyy/MM/dd") + SkinUtils.getString(DateTexts.startDateSuffix));
        }
        return this;
    }

    public AssignHomeworkDialog setDialogTitle(String titleText) {
        this.titleText = titleText;
        if (titleTv != null) {
            titleTv.setText(titleText);
        }
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before fitDialogToScreen and initViews, which work on its views.
        // Outside taps are then disabled so they don't close the dialog.
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_assign_homework_port);

        ViewStyleHelper.fitDialogToScreen(activity,this);
        initViews();
        setCanceledOnTouchOutside(false);
    }

    public AssignHomeworkDialog setWorkTitle(String workTitleText) {
        this.workTitleText = workTitleText;
        if (workTitleTv != null) {
            workTitleTv.setText(workTitleText);
            workTitleLayout.setVisibility(View.VISIBLE);
        }

        return this;
    }

    /**
     * Outside edit mode any dates pass. In edit mode an unexpired start always passes, but an
     * expired start passes only if the end date is expired too. For example, an expired start with
     * an unexpired end returns false.
     */
    public boolean isDateValid() {
        boolean valid = false;
        if (isEditMode) {
            if (DateUtils.dateOnlyFormatter.isExpired(startDate)) {
                if (DateUtils.dateOnlyFormatter.isExpired(endDate)) {
                    valid = true;
                }
            } else {
                valid = true;
            }
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Reads the text view rather than workTitleText, so it returns edits made through the title
     * input dialog. It needs onCreate to have run.
     */
    public String getWorkTitle() {
        return workTitleTv.getText().toString();
    }

    public AssignHomeworkDialog setTitleVisible(boolean visible) {
        this.titleVisible = visible;
        if (workTitleEditView != null) {
            workTitleEditView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * Only stores the flag; set it before show so that initViews and later option changes see it.
     */
    public AssignHomeworkDialog setEditMode(boolean editMode) {
        this.isEditMode = editMode;
        return this;
    }

    /**
     * Must be set before the user taps the date controls or confirm, because those handlers call
     * it directly. Option changes are ignored while it is null.
     */
    public AssignHomeworkDialog setValueListener(iSetCWDateValueListener valueListener) {
        this.valueListener = valueListener;
        return this;
    }

    /**
     * Uses the dialog's own option text view, so it works only after onCreate.
     */
    public void refreshOptionText(iSetCWDateValueListener.kOption nextOption) {
        setOptionText(defaultSetTv,nextOption);


    }

    /**
     * Also records the option as selectedOption, but leaves selectedDays and the saved preference
     * unchanged.
     */
    public void setOptionText(TextView defaultSetTv ,iSetCWDateValueListener.kOption nextOption){
        selectedOption = nextOption;
        switch (selectedOption) {
            case kToday:
                defaultSetTv.setText(SkinUtils.getString(R.string.description_j_tian));
                break;
            case kTomarrow:
                defaultSetTv.setText(SkinUtils.getString(R.string.description_m_tian));
                break;
            case kWeekly:
                defaultSetTv.setText(SkinUtils.getString(R.string.description_y_zhou));
                break;
            case kCustom:
                defaultSetTv.setText(SkinUtils.getString(R.string.description_zdy));
                break;
        }
    }

    /**
     * Called on each option change in edit mode. It recolours the option text with a colour picked
     * by orientation, shows the new option, and replaces the bracketed description with the
     * edit-mode wording.
     */
    public void updateOptionView(iSetCWDateValueListener.kOption nextOption) {
        defaultSetTv.setTextColor(SkinUtils.getColor(OrientationUtils.pickByOrientation(R.color.ls_color_theme, R.color.ls_new_style_left_button_color_portrait)));
        setOptionText(defaultSetTv,nextOption);
        if (isEditMode) {
            descriptionTv1.setText(SkinUtils.getString(R.string.description_xgzysjw_sub));
            descriptionTv2.setVisibility(View.GONE);
        } else {
            descriptionTv2.setVisibility(View.VISIBLE);
        }
    }

    private void showTitleEditDialog() {
        // The title editor is prefilled with the current text and limited to 200 characters; the
        // result goes only into the text view.
        new InputDialog(getActivity(), SkinUtils.getString(R.string.button_x_gai), workTitleTv.getText().toString(),"",text -> {
            setWorkTitleText(text);
        }).setMaxLength(200).show();
    }

    /**
     * workTitleText is left unchanged, but getWorkTitle reads the view, so it still returns the
     * new title.
     */
    private void setWorkTitleText(String workTitle){
        workTitleTv.setText(workTitle);
    }

}
