/*
 * Combines a month calendar, on which the user marks days, with three option wheels, and reports
 * both when the user confirms. A Builder gathers texts, colors, wheel settings and the container;
 * the constructor copies them and builds every view at once, so the setters below act on live
 * views. Wheel data arrives later through setOptionsData, which also applies the stored start
 * positions. On submit the marked days are taken from the calendar view and, if there are any,
 * passed with the three current wheel items to the OnPickerConfirmListener before dismissing;
 * cancel only dismisses.
 */
package pickerdialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;

import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.CustomCalendarView.DaySignCalendarView;
import com.quanevan.tyty.inst.customView.pickerView.lib.WheelView;

import app.helper.ViewStyleHelper;
import app.picker.PickerItem;
import app.util.ToastUtils;
import pickerview.OptionsWheel;
import pickerview.PickerDialogBase;
import resource.SkinUtils;
import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

/**
 * PICKER_OPTION_TYPE is the wheel item type handed back on confirm; PICKER_DATA_TYPE is the type
 * argument of those PickerItem entries.
 */
public class CalendarPickerDialog<PICKER_DATA_TYPE, PICKER_OPTION_TYPE extends PickerItem<PICKER_DATA_TYPE>> extends PickerDialogBase implements View.OnClickListener {

    private OnPickerConfirmListener<PICKER_DATA_TYPE, PICKER_OPTION_TYPE> listener;
    private String startTime;
    private String maxTime;
    private String submitText;
    private String cancelText;
    private String titleText;
    private int submitTextColor;
    private int cancelTextColor;
    private int titleTextColor;
    private int pickerBackgroundColor;
    private int topBarBackgroundColor;
    private int buttonFontRes = R.dimen.text_button_normal_font;
    private int titleFontRes = R.dimen.text_dialog_title_font;
    /**
     * 32 by default, handed to the wheel's setMaxCount.
     */
    private int maxCount;
    private boolean linkageFirst;
    private boolean linkageSecond;
    private boolean linkageThird;
    private boolean onlySelectOnce;
    /**
     * cancelable drives both outside taps and the back key; loop goes to the OptionsWheel
     * constructor, while cyclic is only reported by isCyclic.
     */
    private boolean cancelable;
    private boolean loop;
    private boolean dividerVisible;
    private String label1;
    private String label2;
    private String label3;
    private Typeface typeface;
    OptionsWheel<PICKER_DATA_TYPE, PICKER_OPTION_TYPE> optionsPicker;
    /**
     * Start positions for the three wheels, applied by notifySelection; setSelectedYearMonth
     * overwrites the first two.
     */
    private int rangeFirst;
    private int rangeSecond;
    private int rangeThird;
    private int maxMonth;
    private int minMonth;
    private int maxDay;
    private int dividerColor;
    private int itemTextSize;
    private int itemTextColor;
    private int itemSpacing;
    private float lineSpacingValue;
    private int layoutRes;
    private boolean cyclic;
    private WheelView.DividerType dividerType;
    private int windowStyle;
    private boolean visibleTitle;
    private Button submitButton;
    private Button cancelButton;
    private ColorFiltButton clearButton;
    private TextView titleView;
    private RelativeLayout topBar;
    private float lineSpacing = 1.6f;

    /**
     * Reads each builder field once and then builds the views, so calendarView and optionsPicker
     * exist when the constructor returns, and later builder changes do not reach this dialog.
     * Start positions are not applied here but on the next setOptionsData or setSelectedYearMonth
     * call.
     */
    public CalendarPickerDialog(Builder<PICKER_DATA_TYPE, PICKER_OPTION_TYPE> builder) {
        super(builder.context);
        this.listener = builder.listener;
        this.submitText = builder.submitText;
        this.cancelText = builder.cancelText;
        this.titleText = builder.titleText;
        this.submitTextColor = builder.submitTextColor;
        this.cancelTextColor = builder.cancelTextColor;
        this.titleTextColor = builder.titleTextColor;
        this.pickerBackgroundColor = builder.pickerBackgroundColor;
        this.topBarBackgroundColor = builder.topBarBackgroundColor;
        this.buttonFontRes = builder.buttonFontRes;
        this.titleFontRes = builder.titleFontRes;
        this.maxCount = builder.maxCount;
        this.linkageFirst = builder.linkageFirst;
        this.linkageSecond = builder.linkageSecond;
        this.linkageThird = builder.linkageThird;
        this.cancelable = builder.cancelable;
        this.loop = builder.loop;
        this.dividerVisible = builder.dividerVisible;
        this.label1 = builder.label1;
        this.label2 = builder.label2;
        this.label3 = builder.label3;
        this.typeface = builder.typeface;
        this.rangeFirst = builder.rangeFirst;
        this.rangeSecond = builder.rangeSecond;
        this.rangeThird = builder.rangeThird;
        this.maxMonth = builder.maxMonth;
        this.minMonth = builder.minMonth;
        this.maxDay = builder.maxDay;
        this.dividerColor = builder.dividerColor;
        this.itemTextSize = builder.itemTextSize;
        this.itemTextColor = builder.itemTextColor;
        this.itemSpacing = builder.itemSpacing;
        this.lineSpacingValue = builder.lineSpacingValue;
        this.lineSpacing = builder.lineSpacing;
        this.layoutRes = builder.layoutRes;
        this.cyclic = builder.cyclic;
        this.dividerType = builder.dividerType;
        this.windowStyle = builder.windowStyle;
        // null unless setDialogMode was called with an activity context and dialog mode off, in
        // which case it is the activity's decor view.
        this.decorView = builder.container;
        this.visibleTitle = builder.visibleTitle;
        initView(builder.context);
    }

    private void notifySelection() {
        if (this.optionsPicker != null) {
            optionsPicker.setCurrentItems(rangeFirst, rangeSecond, rangeThird);
        }
    }

    private DaySignCalendarView calendarView;
    private TextView dateTextView;
    private ColorFiltImageView preMonthButton;
    private ColorFiltImageView nextMonthButton;
    /**
     * currentMonth is 1 to 12; selectedYear and selectedMonth start at today's values and then
     * follow the calendar's DateChangeListener.
     */
    private int currentYear;
    private int currentMonth;
    private int selectedYear;
    private int selectedMonth;

    /**
     * The dialog's own set of marked days. It is cleared and refilled by setSignRecords and on
     * each submit, and this same set object goes to the listener, so a listener that keeps it sees
     * later changes.
     */
    private HashSet<String> signRecords = new HashSet<>();

    /**
     * maxTime is still null here, since the constructor runs this before any setter, so a date
     * limit reaches the calendar only through a later setMaxTime.
     */
    private void initCalendar() {
        // Giving the root a listener makes it clickable, so taps on empty calendar space are
        // consumed there instead of reaching the views behind it.
        findView(R.id.calendar_view_root).setOnClickListener(CalendarPickerDialog::onRootClicked);
        dateTextView = (TextView) findView(R.id.calendar_date);
        calendarView = (DaySignCalendarView) findView(R.id.study_clock_calendarview);
        preMonthButton = (ColorFiltImageView) findView(R.id.calendar_pre_month);
        nextMonthButton = (ColorFiltImageView) findView(R.id.calendar_next_month);
        clearButton = (ColorFiltButton) findView(R.id.calendar_clear);
        // The clear button shows only when visibleTitle is false.
        clearButton.setVisibility(visibleTitle ? View.GONE : View.VISIBLE);

        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January gives 0 and is stored as 1.
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        selectedYear = currentYear;
        selectedMonth = currentMonth;
        calendarView.setOnlySelectOnce(onlySelectOnce);
        calendarView.setStartTime(startTime);
        calendarView.setMaxTime(maxTime);

        // 日历监听
        calendarView.setDateListener(new DaySignCalendarView.DateChangeListener() {
            @Override
            public void onDateChanged(int year, int month) {
                // Keeps the shown year and month and rewrites the header from them.
                selectedYear = year;
                selectedMonth = month;
                dateTextView.setText(String.format(SkinUtils.getString(R.string.description_nian_yue_enq_2s), String.valueOf(selectedYear), String.valueOf(selectedMonth)));
            }
        });

        clearButton.setOnClickListener(CalendarPickerDialog.this::onClearClicked);
        preMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                calendarView.showPreviousMonth();
            }
        });
        nextMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                calendarView.showNextMonth();
            }
        });
    }

    /**
     * Applies the base window settings and inflates layoutRes into contentContainer before any
     * findView lookup, since every view found below comes from that layout; the wheels and the
     * calendar are set up last.
     */
    private void initView(Context context) {
        setOutsideCancelable(cancelable);
        setWindowStyle(windowStyle);
        initViews();
        initAnim();

        LayoutInflater.from(context).inflate(layoutRes, this.contentContainer);

        titleView = (TextView) findView(R.id.tvTitle);
        topBar = (RelativeLayout) findView(R.id.rv_topbar);
        submitButton = (Button) findView(R.id.btnSubmit);
        cancelButton = (Button) findView(R.id.btnCancel);

        // The tags let the shared onClick tell these three views apart.
        titleView.setTag("title");
        submitButton.setTag("submit");
        cancelButton.setTag("cancel");

        titleView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        submitButton.setText(TextUtils.isEmpty(submitText) ? SkinUtils.getString(R.string.button_q_ding) : submitText);
        cancelButton.setText(TextUtils.isEmpty(cancelText) ? SkinUtils.getString(R.string.button_q_xiao) : cancelText);
        titleView.setText(TextUtils.isEmpty(titleText) ? "" : titleText);

        // A color of 0 counts as unset and falls back to the resolved resource color, so fully
        // transparent (0) cannot be chosen; any other value is used as given.
        submitButton.setTextColor(submitTextColor == 0 ? resolveColor(submitButton.getContext(), buttonTextColorRes) : submitTextColor);
        cancelButton.setTextColor(cancelTextColor == 0 ? resolveColor(cancelButton.getContext(), buttonTextColorRes) : cancelTextColor);
        titleView.setTextColor(titleTextColor == 0 ? resolveColor(titleView.getContext(), this.titleTextColorRes) : titleTextColor);
        topBar.setBackgroundColor(topBarBackgroundColor == 0 ? resolveColor(topBar.getContext(), topBarBackgroundColorRes) : topBarBackgroundColor);

        ViewStyleHelper.setTextSizeFromDimen(submitButton.getContext(), submitButton, buttonFontRes);
        ViewStyleHelper.setTextSizeFromDimen(cancelButton.getContext(), cancelButton, buttonFontRes);
        ViewStyleHelper.setTextSizeFromDimen(titleView.getContext(), titleView, titleFontRes);

        // set text
        titleView.setText(titleText);

        LinearLayout optionspicker = (LinearLayout) findView(R.id.optionspicker);
        optionspicker.setBackgroundColor(pickerBackgroundColor == 0 ? resolveColor(optionspicker.getContext(), backgroundColorRes) : pickerBackgroundColor);
        // init pickerView
        optionsPicker = new OptionsWheel<>(optionspicker, loop);
        optionsPicker.setMaxCount(maxCount);
        optionsPicker.setLabels(label1, label2, label3);
        // Arguments go as maximum month, minimum month, maximum day, the reverse of
        // setMonthRange(min, max) for the first two.
        optionsPicker.setMonthDayRange(maxMonth, minMonth, maxDay);
        optionsPicker.setLinkage(linkageFirst, linkageSecond, linkageThird);

        optionsPicker.setTypeface(typeface);
        // The same cancelable flag set for outside taps also governs the back key.
        setKeyBackCancelable(cancelable);

        if (titleView != null) {
            titleView.setText(titleText);
        }
        optionsPicker.setItemSpacing(itemSpacing);
        optionsPicker.setLineSpacingValue(lineSpacingValue);
        optionsPicker.setDividerType(dividerType);
        // lineSpacing is the multiplier, 1.6 by default; the builder's setLineSpacing fills
        // lineSpacingValue instead.
        optionsPicker.setLineSpacingMultiplier(lineSpacing);
        optionsPicker.setTextSize(itemTextSize);
        optionsPicker.setTextColor(itemTextColor);
        optionsPicker.setDividerColor(dividerColor);
        optionsPicker.setDividerVisible(dividerVisible);
        // Runs last because the calendar views are looked up in the layout inflated above.
        initCalendar();
    }

    private void onClearClicked(View view) {
        ClickTracker.onClick(view);
        calendarView.clearSelection();
    }

    /**
     * With no listener it only dismisses. Otherwise the marked days come from the calendar view;
     * when none are marked a long toast is shown and the dialog stays open. The wheels' current
     * items must number at least three, since entries 0 to 2 are read.
     */
    public void submitSelection() {
        if (listener != null) {
            ArrayList<PICKER_OPTION_TYPE> currentItems = optionsPicker.getCurrentItems();
            // Clearing first makes the set match what the calendar view now reports, dropping
            // anything from an earlier setSignRecords call that it no longer returns.
            signRecords.clear();
            signRecords.addAll(calendarView.getSignRecords());
            if (signRecords.isEmpty()) {
                ToastUtils.showLongToast(submitButton.getContext(), SkinUtils.getString(R.string.message_tst_please_select_begin_date));
                return;
            }
            listener.onConfirm(signRecords, currentItems.get(0), currentItems.get(1), currentItems.get(2), clickView);
        }
        dismiss();
    }

    /**
     * Forwards the date to the calendar view, which exists once the constructor has finished.
     */
    public void setCalendarDate(String date) {
        if (calendarView != null) {
            calendarView.setCalendarMoveToData(date);
        }
    }

    /**
     * Stores the limit and forwards it, because initCalendar has already handed the earlier null
     * value to the calendar view.
     */
    public void setMaxTime(String maxTime) {
        this.maxTime = maxTime;
        if (calendarView != null) {
            calendarView.setMaxTime(maxTime);
        }
    }

    /**
     * Replaces the items of all three wheels, then reapplies the stored start positions to the new
     * data.
     */
    public void setOptionsData(List<PICKER_OPTION_TYPE> options1Items, List<PICKER_OPTION_TYPE> options2Items, List<PICKER_OPTION_TYPE> options3Items) {
        optionsPicker.setItems(options1Items, options2Items, options3Items);
        notifySelection();
    }

    /**
     * Goes straight to the calendar view; the onlySelectOnce field, read once in initCalendar, is
     * left unchanged.
     */
    public void setOnlySelectOnce(boolean onlySelectOnce) {
        if (calendarView != null) {
            calendarView.setOnlySelectOnce(onlySelectOnce);
        }
    }

    /**
     * Stores the year and month as the first two start positions and applies them now; the third
     * keeps the builder's value.
     */
    public void setSelectedYearMonth(int selectedYear, int selectedMonth) {
        this.rangeFirst = selectedYear;
        this.rangeSecond = selectedMonth;
        notifySelection();
    }

    /**
     * Copies the given days into the dialog's set, while the calendar view receives the caller's
     * set object itself.
     */
    public void setSignRecords(HashSet<String> signMap) {
        signRecords.clear();
        signRecords.addAll(signMap);
        if (calendarView != null) {
            calendarView.setSignRecords(signMap);
        }
    }

    @Override
    public boolean isCyclic() {
        return cyclic;
    }

    /**
     * Dispatches on the String tags set in initView: submit validates and confirms, title ignores
     * the tap, and any other tag, which here means cancel, dismisses.
     */
    @Override
    public void onClick(View view) {

        ClickTracker.onClick(view);

        String tag = (String) view.getTag();

        if (tag.equals("submit")) {
            submitSelection();
        } else if (tag.equals("title")) {
            return;
        } else {
            dismiss();
        }
    }

    private static void onRootClicked(View view) {
        // blockClick, nothing here
        ClickTracker.onClick(view);
    }

    public void setListener(OnPickerConfirmListener<PICKER_DATA_TYPE, PICKER_OPTION_TYPE> listener) {
        this.listener = listener;
    }

    /**
     * signList holds the marked days as strings, option1 to option3 are the wheels' current items,
     * and selected is the base class's clickView.
     */
    public interface OnPickerConfirmListener<SELECT_TYPE, TYPE extends PickerItem<SELECT_TYPE>> {
        void onConfirm(HashSet<String> signList, TYPE option1, TYPE option2, TYPE option3, View selected);
    }

    /**
     * Defaults: maxCount 32, looping wheels, outside and back-key cancelling on, dividers visible,
     * line spacing 1.6 and the calendar options layout.
     */
    public static class Builder<SELECT_TYPE, TYPE extends PickerItem<SELECT_TYPE>> {

        private Context context;

        private OnPickerConfirmListener<SELECT_TYPE, TYPE> listener;
        private String submitText;
        private String cancelText;
        public ViewGroup container;
        private String titleText;
        private int submitTextColor;
        private int cancelTextColor;
        private int titleTextColor;
        private int pickerBackgroundColor;
        private int topBarBackgroundColor;
        private int layoutRes = R.layout.pickerview_calendar_time_options; //条目
        private int buttonFontRes = R.dimen.text_button_normal_font;
        private int titleFontRes = R.dimen.text_dialog_title_font;
        private int maxCount = 32;
        private boolean linkageFirst = false;
        private boolean linkageSecond = false;
        private boolean linkageThird = false;
        private boolean cyclic;
        private boolean cancelable = true;
        private boolean loop = true;
        private boolean dividerVisible = true;
        private String label1;
        private String label2;
        private String label3;
        private Typeface typeface;
        private int rangeFirst;
        private int rangeSecond;
        private int rangeThird;
        private int maxMonth;
        private int minMonth;
        private int maxDay;
        private WheelView.DividerType dividerType;// 显示样式
        private int dividerColor;
        private int itemTextSize;
        private int itemTextColor;
        private int itemSpacing;
        private float lineSpacingValue;
        private int windowStyle;
        private boolean visibleTitle;
        private float lineSpacing = 1.6f;

        public Builder(Context context, OnPickerConfirmListener<SELECT_TYPE, TYPE> listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * Passed unchanged to the wheel's setLinkage, one flag per wheel.
         */
        public Builder setLinkage(boolean linkage1, boolean linkage2, boolean linkage3) {
            this.linkageFirst = linkage1;
            this.linkageSecond = linkage2;
            this.linkageThird = linkage3;
            return this;
        }

        /**
         * This sets the month bounds handed to the wheel. Initial wheel positions are set through
         * setDateRange.
         */
        public Builder setMonthRange(int minMonth, int maxMonth) {
            this.minMonth = minMonth;
            this.maxMonth = maxMonth;
            return this;
        }

        /**
         * Start positions for the three wheels; they take effect when data is set or
         * setSelectedYearMonth runs.
         */
        public Builder setDateRange(int range1, int range2, int range3) {
            this.rangeFirst = range1;
            this.rangeSecond = range2;
            this.rangeThird = range3;
            return this;
        }

        public CalendarPickerDialog<SELECT_TYPE, TYPE> build() {
            return new CalendarPickerDialog<>(this);
        }

        /**
         * Only returned by isCyclic; wheel looping is the separate loop flag, true by default.
         */
        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public Builder setItemSpacing(int itemSpacing) {
            this.itemSpacing = itemSpacing;
            return this;
        }

        public Builder setDividerType(WheelView.DividerType dividerType) {
            this.dividerType = dividerType;
            return this;
        }

        /**
         * Sets lineSpacingValue; the 1.6 line spacing multiplier is unaffected.
         */
        public Builder setLineSpacing(float spacing) {
            this.lineSpacingValue = spacing;
            return this;
        }

        /**
         * true hides the calendar's clear button; the title view itself is not hidden by it.
         */
        public Builder setVisibleTitle(boolean visibleTitle) {
            this.visibleTitle = visibleTitle;
            return this;
        }

        public Builder setButtonFontRes(@DimenRes int buttonFontRes) {
            this.buttonFontRes = buttonFontRes;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        /**
         * Text size of the wheels, in pixels.
         */
        public Builder setTextSize(int itemTextSize) {
            this.itemTextSize = itemTextSize;
            return this;
        }

        public Builder setTextColor(int itemTextColor) {
            this.itemTextColor = itemTextColor;
            return this;
        }

        /**
         * A column whose flag is false shows no label.
         */
        public Builder setShowLabels(boolean showLabel1, boolean showLabel2, boolean showLabel3) {
            // A false flag clears the label; a true flag keeps whatever label the builder already
            // holds.
            this.label1 = showLabel1 ? label1 : null;
            this.label2 = showLabel2 ? label2 : null;
            this.label3 = showLabel3 ? label3 : null;
            return this;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        /** Color of the title text; 0 keeps the default. */
        public Builder setTitleColor(int titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        /** Size of the title text, as a dimension resource. */
        public Builder setTitleSize(@DimenRes int titleFontRes) {
            this.titleFontRes = titleFontRes;
            return this;
        }

        /**
         * true shows the picker in a dialog window of its own; false lays it over the activity's
         * window when the context is an activity.
         */
        public Builder setDialogMode(boolean dialogMode) {
            // A non-activity context always yields null, so the picker then uses its own window
            // whatever the flag.
            this.container = dialogMode || !(context instanceof android.app.Activity) ? null
                    : (ViewGroup) ((android.app.Activity) context).getWindow().getDecorView();
            return this;
        }

        /**
         * false keeps the dialog open on a tap outside it or on the back key.
         */
        public Builder setOutsideCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }
}
