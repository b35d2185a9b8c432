/*
 * Collects height, weight, birthday and gender for the report kept by a ReportHolder, as one step
 * of an evaluation flow. onRootViewReady looks up the views, registers for report-loaded
 * callbacks, wires the pickers, adds range clamps to the two number inputs and then calls
 * fillFields. fillFields copies reportInfo into the views and shows or hides each field by its has
 * flag. The pickers write back the birthday, birthdate and gender state. isValid checks the
 * required fields and the birthday, then copies the text back into reportInfo.
 */
package app.evaluate;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.evaluatecenter.ReportInfo;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.evaluatecenter.EvaluateSubView;

import app.dialog5.GenderSelectDialog;
import app.helper.ClickThrottle;
import app.helper.StringUtils2;
import tracking.ClickTracker;
import pickerdialog.DatePickerDialogs;
import pickerdialog.DatePickerViews;
import resource.SkinUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 描述：填写基本信息
 *
 */
public class BaseInfoInputView extends EvaluateSubView implements ReportHolder.OnReportLoadedListener {
    /**
     * Shows the chosen birthday as yyyy-MM-dd text; isValid reads this text back as the birthday
     * value.
     */
    private TextView birthdayView;                   // 生日日期
    private EditText heightInput, weightInput;   // 身高，体重
    private ReportHolder listener;
    /**
     * Last known birthday string, from reportInfo or the date picker; when non-empty it seeds the
     * picker's initial date.
     */
    private String birthday;
    private TextView genderView;
    /**
     * Current gender label, passed to GenderSelectDialog as the existing selection.
     */
    private String genderText;
    /**
     * One flag serves both the height and weight watchers; it is set while a clamp rewrites the
     * text, so the nested onTextChanged call returns early.
     */
    private boolean adjusting = false; //是否正在修改输入框中的内容
    private TextView heightLabel, weightLabel, genderLabel, birthdayLabel, heightLimitView, weightUnitView;

    /**
     * Parsed form of the birthday; isValid derives reportInfo.age from it only when it is
     * non-null.
     */
    private Date birthdate;

    public BaseInfoInputView(BaseActivity activity, String title, ReportHolder listener) {
        super(activity, R.layout.layout_input_base_information, title, listener);
        // The holder supplies reportInfo, editMode and the loaded-report callback used throughout
        // this view.
        this.listener = listener;
    }

    @Override
    protected void onRootViewReady() {
        birthdayView = findView3(R.id.layout_date);
        genderView = findView3(R.id.layout_sex);
        heightInput = findView3(R.id.et_height);
        weightInput = findView3(R.id.et_weight);
        heightLabel = findView3(R.id.tv_height);
        heightLimitView = findView3(R.id.tv_lim);
        weightLabel = findView3(R.id.tv_weight);
        weightUnitView = findView3(R.id.tv_kg);
        genderLabel = findView3(R.id.tv_sex);
        birthdayLabel = findView3(R.id.tv_date);

        // Registered so that onReportLoaded refills the fields whenever the holder's report data
        // changes.
        listener.addListener(this);

        // The birthday and gender pickers are wired only when the holder's editMode flag is false;
        // otherwise tapping those fields does nothing.
        if (!listener.editMode) {
            birthdayView.setOnClickListener(v -> onBirthdayClick(v));

            genderView.setOnClickListener(v -> onGenderClick(v));
        }

        // Example: typing 1200 in height is rewritten to 999.99, and typing 0 becomes 1.
        bindRangeWatcher(heightInput, 1, 999.99F);
        bindRangeWatcher(weightInput, 1, 999.99F);

        // Filling right after registering shows data the holder already had before this view
        // existed.
        fillFields();
    }

    private void onGenderClick(View v) {
        ClickTracker.onClick(v);
        // The picker opens only when ClickThrottle.tryClick() returns true, so a rejected tap is
        // only tracked.
        if (!ClickThrottle.tryClick()) return;
        showGenderPicker();
    }

    /**
     * 选择生日
     */
    private void showDatePicker() {

        // 如果选过，则使用上一次的选择初始化Dialog
        if (!TextUtils.isEmpty(birthday)) {

            String birthdayValue = this.birthday;

            // A year-month value in yyyy-MM form has -01 appended so the date-only formatter gets
            // a full yyyy-MM-dd day to parse.
            if (birthdayValue.length() < 10) {
                birthdayValue += "-01";
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtils.dateOnlyFormatter.parse(birthdayValue));

            // Calendar.MONTH is zero-based and is passed to showWithDate unchanged.
            DatePickerDialogs.showWithDate(getContext2(), "", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), new DatePickerViews.OnDateSelectListener() {
                @Override
                public void onDateSelected(Date date, View v) {
                    // The Date is kept for the age calculation, and the formatted string is kept
                    // for display and for seeding the next picker.
                    BaseInfoInputView.this.birthdate = date;
                    String dateStr = DateUtils.dateOnlyFormatter.formatDateWithPattern(date, "yyyy-MM-dd");

                    BaseInfoInputView.this.birthday = dateStr;
                    birthdayView.setText(dateStr);
                }
            });

        } else { // 否则使用默认配置
            // Without a prior birthday the picker opens on its own default date.
            DatePickerDialogs.show(getContext2(), "", new DatePickerViews.OnDateSelectListener() {
                @Override
                public void onDateSelected(Date date, View v) {
                    BaseInfoInputView.this.birthdate = date;
                    String dateStr = DateUtils.dateOnlyFormatter.formatDateWithPattern(date, "yyyy-MM-dd");

                    BaseInfoInputView.this.birthday = dateStr;
                    birthdayView.setText(dateStr);
                }
            });

        }
    }

    private void onBirthdayClick(View v) {
        ClickTracker.onClick(v);
        if (!ClickThrottle.tryClick()) return;
        showDatePicker();
    }

    /**
     * 选择性别
     */
    private void showGenderPicker() {
        GenderSelectDialog selectDialog = new GenderSelectDialog(getContext2(), genderText, new GenderSelectDialog.GenderListener() {
            @Override
            public void onGenderSelected(int which, String text) {
                // The selected index is stored as text; index 0 shows the button_nan label and any
                // other index shows button_nv, the same mapping fillFields applies to "0".
                listener.reportInfo.gender = String.valueOf(which);
                genderView.setText(SkinUtils.getString(which == 0 ? R.string.button_nan : R.string.button_nv));
                // Reading the label back from the view lets the next dialog open with the current
                // choice.
                BaseInfoInputView.this.genderText = BaseInfoInputView.this.genderView.getText().toString();

            }
        });
        selectDialog.show();
    }

    @Override
    public boolean isValid() {
        // 将界面输入赋值给ReportInfo对象
        String heightInput = BaseInfoInputView.this.heightInput.getText().toString();
        String weightInput = BaseInfoInputView.this.weightInput.getText().toString();
        String dateInput = BaseInfoInputView.this.birthdayView.getText().toString();
        String genderInput = genderView.getText().toString();

        // A field counts as missing only when it is empty and its has flag is set, so hidden
        // fields may stay blank.
        if ((TextUtils.isEmpty(heightInput) && listener.reportInfo.hasHeight) ||
                (TextUtils.isEmpty(weightInput) && listener.reportInfo.hasWeight) ||
                (TextUtils.isEmpty(dateInput) && listener.reportInfo.hasBirthday) ||
                (TextUtils.isEmpty(genderInput) && listener.reportInfo.hasGender)) {
            showLongToast(SkinUtils.getString(R.string.description_qwscpxx));
            return false;
        }

        // A birthday whose comparison with today is zero or positive is rejected with the
        // cannot-be-later-than-today message.
        if (DateUtils.dateOnlyFormatter.compareWithToday(dateInput) >= 0) {
            showLongToast(SkinUtils.getString(R.string.message_tst_cannot_greater_than_today));
            return false;
        }

        // Without a parsed birthdate, reportInfo.age keeps its previous value.
        if (birthdate != null) {
            int age = DateUtils.getAgeInYears(birthdate);
            listener.reportInfo.age = age;
        }

        // Values are written only after every check passes, so a failed validation leaves height,
        // weight and birthday in reportInfo as they were; gender is stored by the picker instead.
        ReportInfo reportInfo = listener.reportInfo;
        reportInfo.height = heightInput;
        reportInfo.weight = weightInput;
        reportInfo.birthday = dateInput;

        return true;
    }

    @Override
    public void onReportLoaded() {
        // Called by the holder whenever its report data is loaded, so the form tracks the newest
        // reportInfo.
        fillFields();
    }

    public void fillFields() {
        // With a null reportInfo the views and the cached birthday and gender stay untouched.
        if (listener.reportInfo != null) {
            heightInput.setText(!StringUtils2.isBlank(listener.reportInfo.height) ? listener.reportInfo.height : "");
            weightInput.setText(!StringUtils2.isBlank(listener.reportInfo.weight) ? listener.reportInfo.weight : "");
            birthdayView.setText(!StringUtils2.isBlank(listener.reportInfo.birthday) ? listener.reportInfo.birthday : "");
            // Gender "0" shows button_nan, any other non-empty value shows button_nv, and an empty
            // value clears the view.
            genderView.setText(!TextUtils.isEmpty(listener.reportInfo.gender) ? (SkinUtils.getString(TextUtils.equals(listener.reportInfo.gender, "0") ? R.string.button_nan : R.string.button_nv)) : "");

            birthday = listener.reportInfo.birthday;
            genderText = genderView.getText().toString();

            // A blank birthday leaves birthdate at its previous value rather than clearing it.
            if (!StringUtils2.isBlank(birthday)) {
                birthdate = DateUtils.parseDate(birthday, "yyyy-MM-dd");
            }


            // 根据字段标记开启/关闭视图
            heightInput.setVisibility(listener.reportInfo.hasHeight ? View.VISIBLE : View.GONE);
            // Each field's input, label and limit or unit view are toggled together by one flag;
            // GONE also frees their layout space.
            heightLabel.setVisibility(listener.reportInfo.hasHeight ? View.VISIBLE : View.GONE);
            heightLimitView.setVisibility(listener.reportInfo.hasHeight ? View.VISIBLE : View.GONE);

            weightInput.setVisibility(listener.reportInfo.hasWeight ? View.VISIBLE : View.GONE);
            weightLabel.setVisibility(listener.reportInfo.hasWeight ? View.VISIBLE : View.GONE);
            weightUnitView.setVisibility(listener.reportInfo.hasWeight ? View.VISIBLE : View.GONE);

            birthdayView.setVisibility(listener.reportInfo.hasBirthday ? View.VISIBLE : View.GONE);
            birthdayLabel.setVisibility(listener.reportInfo.hasBirthday ? View.VISIBLE : View.GONE);

            genderView.setVisibility(listener.reportInfo.hasGender ? View.VISIBLE : View.GONE);
            genderLabel.setVisibility(listener.reportInfo.hasGender ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Clamps the parsed number into [min, max] on every edit by rewriting the text and moving the
     * cursor to its end.
     */
    private void bindRangeWatcher(EditText et, int min, float max) {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //调整后会重新调用此方法　所以防止重新进入
                if (null == s || TextUtils.isEmpty(s.toString())) {
                    return;
                }

                if (adjusting) {
                    return;
                }
                adjusting = true;

                float value;
                try {
                    // Partial input such as "." or "-" fails to parse and is left as typed until
                    // it forms a number.
                    value = Float.parseFloat(s.toString());
                } catch (NumberFormatException e) {
                    // Partial input such as "." or "-" is left as typed until it forms a number.
                    adjusting = false;
                    return;
                }
                if (value > max) {
                    // String.valueOf(999.99F) gives "999.99", so the cursor is placed after those
                    // six characters.
                    et.setText(String.valueOf(max));
                    et.setSelection(String.valueOf(max).length());
                } else if (value < min) {
                    // For min 1 the text becomes "1"; values inside the range are left as typed.
                    et.setText(String.valueOf(min));
                    et.setSelection(String.valueOf(min).length());
                }
                adjusting = false;
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
