package app.homework4;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;
import app.util.ToastUtils;
import resource.SkinUtils;
import tracking.ClickTracker;

/**
 * The dialog that assigns a series task: its title, the class, the start and end times and the
 * days it runs. Picking the times is left to the listener: a tap on the start asks for
 * onPrimaryAction, a tap on the end line for onCancel, and the listener writes the picked time back
 * with setStartTime or setEndTime. Confirm closes the dialog when the listener's onToggle accepts.
 */
public class AssignSeriesHomeworkDialog extends BaseMvpDialog {

    /** Put before the end time. */
    private static final String INLINE_TO = "\u81f3";
    /** The longest title the confirm button takes. */
    private static final int MAX_TITLE_LENGTH = 200;

    private final BaseActivity activity;
    private HomeworkDialogListener listener;

    private TextView subtitleView;
    private EditText titleEdit;
    private View classNameContainer;
    private TextView classNameView;
    private TextView startTimeView;
    private TextView endTimeView;

    private String subtitle;
    private String titleText;
    private String className;
    private String startTime;
    private String endTime;
    /** The days the task runs, counted from 0 (days - 1 of the task). */
    private int days;
    /** The days between start and end that the listener accepted last; -1 until one is. */
    private int finishDays = -1;
    /** An assigned task whose dates are being edited rather than a new one. */
    private boolean locked;
    private boolean editable = true;
    /** -1 for a new task, 1 when an assigned task's dates may still change, 0 when they may not. */
    private int enableState = -1;

    public AssignSeriesHomeworkDialog(BaseActivity activity) {
        super(activity, R.style.FullScreenDialogTheme);
        this.activity = activity;
        setOwnerActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_assign_series_homework_port);
        ViewStyleHelper.setupDialogWindowDefault(this);

        subtitleView = (TextView) findViewById(R.id.s_title_tv);
        titleEdit = (EditText) findViewById(R.id.s_setting_title);
        classNameContainer = findViewById(R.id.s_class_name_container);
        classNameView = (TextView) findViewById(R.id.s_class_name_tv);
        startTimeView = (TextView) findViewById(R.id.tv_start_date);
        endTimeView = (TextView) findViewById(R.id.tv_duration);
        ColorFiltButton confirmButton = (ColorFiltButton) findViewById(R.id.s_confirm);

        findViewById(R.id.btn_back).setOnClickListener(this::onBackClick);
        startTimeView.setOnClickListener(this::onStartTimeClick);
        endTimeView.setOnClickListener(this::onEndTimeClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
        ViewStyleHelper.applyTypeface(activity, subtitleView, confirmButton);
        setCanceledOnTouchOutside(false);
        if (titleText != null) {
            titleEdit.setText(titleText);
        }
        refreshViews();
    }

    /** Shows the stored values; before the views exist it does nothing, and onCreate calls it. */
    private void refreshViews() {
        if (startTimeView == null) {
            return;
        }
        if (subtitle != null) {
            subtitleView.setText(subtitle);
        }
        titleEdit.setEnabled(editable);
        classNameContainer.setVisibility(TextUtils.isEmpty(className) ? View.GONE : View.VISIBLE);
        classNameView.setText(className);

        startTimeView.setText(DateUtils.dateMinuteFormatter.formatDate(startTime, "yy/MM/dd HH:mm"));
        // The day count includes both ends: the accepted span when there is one, else the task's.
        int shownDays = (finishDays >= 0 ? finishDays : days) + 1;
        endTimeView.setText(INLINE_TO + " " + DateUtils.dateMinuteFormatter.formatDate(endTime, "yy/MM/dd HH:mm")
                + " (" + shownDays + SkinUtils.getString(R.string.description_tian) + ")");

        // A new task's times are always picked; an assigned one's only while enableState allows.
        boolean datesEnabled = !locked || enableState != 0;
        startTimeView.setClickable(datesEnabled);
        endTimeView.setClickable(datesEnabled);
        startTimeView.setTextColor(SkinUtils.getColor(datesEnabled ? R.color.ls_new_color_main : R.color.ls_color_black));
    }

    private void onBackClick(View view) {
        ClickTracker.onClick(view);
        dismiss();
    }

    private void onStartTimeClick(View view) {
        ClickTracker.onClick(view);
        if (listener != null) {
            listener.onPrimaryAction();
        }
    }

    private void onEndTimeClick(View view) {
        ClickTracker.onClick(view);
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void onConfirmClick(View view) {
        ClickTracker.onClick(view);
        int length = titleEdit.getText().length();
        if (length == 0 || length > MAX_TITLE_LENGTH) {
            ToastUtils.showToast(activity, String.format(SkinUtils.getString(com.quanevan.tyty.common.R.string.description_qkzz_enqs), MAX_TITLE_LENGTH));
            return;
        }
        if (listener != null && listener.onToggle(false)) {
            dismiss();
        }
    }

    public void setListener(HomeworkDialogListener listener) {
        this.listener = listener;
    }

    public void setEnableState(int enableState) {
        this.enableState = enableState;
        refreshViews();
    }

    public AssignSeriesHomeworkDialog setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        refreshViews();
        return this;
    }

    public AssignSeriesHomeworkDialog setStartTime(String startTime) {
        this.startTime = startTime;
        refreshViews();
        return this;
    }

    public AssignSeriesHomeworkDialog setEndTime(String endTime) {
        this.endTime = endTime;
        refreshViews();
        return this;
    }

    /** The title the edit box starts with; the user's typing is read back with getEditText. */
    public AssignSeriesHomeworkDialog setTitleText(String titleText) {
        this.titleText = titleText;
        if (titleEdit != null) {
            titleEdit.setText(titleText);
        }
        return this;
    }

    public AssignSeriesHomeworkDialog setDays(int days) {
        this.days = days;
        this.finishDays = -1;
        refreshViews();
        return this;
    }

    public AssignSeriesHomeworkDialog setLocked(boolean locked) {
        this.locked = locked;
        refreshViews();
        return this;
    }

    public AssignSeriesHomeworkDialog setClassName(String className) {
        this.className = className;
        refreshViews();
        return this;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        refreshViews();
    }

    public int getDays() {
        return days;
    }

    public void setFinishDays(int finishDays) {
        this.finishDays = finishDays;
        refreshViews();
    }

    /** The title as typed. */
    public String getEditText() {
        return titleEdit == null ? titleText : titleEdit.getText().toString();
    }
}
